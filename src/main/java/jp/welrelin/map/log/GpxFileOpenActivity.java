/*
 * Lets the user browse folders and pick a GPS log file, then returns the file's absolute path to
 * the caller. onCreate collects storage volumes into ストレージリスト, parses the requested extensions
 * into m_astrExt, and calls fill on the starting folder. fill and fill_ストレージ rebuild the list
 * adapter and record 現在のディレクトリ, which onItemClick compares with the storage roots to decide where
 * ".." leads. Tapping a file asks for confirmation and finishes with RESULT_OK. Long-pressing a
 * file offers rename through GpxFileReName or delete, and both refill the folder through fill.
 */
package jp.welrelin.map.log;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import jp.welrelin.map.R;
import jp.welrelin.map.file.FileOpenData;
import jp.welrelin.map.ファイラー.StrageParent;
import jp.welrelin.map.メイン.Hensu;

/**
 * Acts as its own listener for list taps, long presses and the cancel button. The fields fileinfo
 * and ActiveLineView carry the tapped entry and row into dialog callbacks that run later.
 */
public class GpxFileOpenActivity extends AppCompatActivity implements AdapterView.OnItemClickListener , AdapterView.OnItemLongClickListener, View.OnClickListener {

	private static final int BUTTONTAG_BACK  = 0;//	ボタンタグ　戻るボタン
	private static final int BUTTONTAG_CANCEL = 1;//	ボタンタグ　キャンセルボタン

	/**
	 * Holds this activity so the anonymous dialog listeners can pass it to GpxFileReName as its
	 * Context.
	 */
	GpxFileOpenActivity gpxFileOpenActivity = null;
	private ListView m_listview;//ファイルのリスト
	private TextView   m_textview;	//フォルダ位置

	private GpxFileOpenArrayAdapter 	 m_fileinfoarrayadapter;

	final private int WC = LayoutParams.WRAP_CONTENT;
	final private int   FP = LayoutParams.FILL_PARENT;

	private FileOpenData 親ディレクトリの情報 = null;
	private FileOpenData fileinfo             = null;
	private View    ActiveLineView   	      = null;

	/**
	 * Extensions without the leading dot, e.g. {"gpx"}; when this is null, getFileFilter lets
	 * every file through.
	 */
	private String[] m_astrExt;

	private Button    buttonキャンセル;
	//////////////////


	List<StrageParent> ストレージリスト = new ArrayList<StrageParent>();

	/**
	 * Absolute path of the folder now listed, or "/" while the storage list is shown; onItemClick
	 * compares it with each storage root's dir as plain strings.
	 */
	private String 現在のディレクトリ = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//ストレージの情報の取得
		ストレージのの取得_内部と外部();


		gpxFileOpenActivity = this;

		// Cancelled is the default result, so leaving by the cancel button or the back key returns
		// RESULT_CANCELED with no path.
		setResult(RESULT_CANCELED);
		Bundle	extras	= getIntent().getExtras();
		String	strDir	= "/";

		String strParamDir = "";
		String  s拡張子    = "";//後で抜き取った拡張子を代入する
		// With extras, initialdir gets a trailing slash, and a missing extension extra leaves
		// m_astrExt null so all files show. Without extras, only gpx files are listed.
		if( extras != null )
		{
			strDir 			= extras.getString("initialdir") + "/";
			strParamDir     = strDir;
			String 拡張子 = extras.getString("extension");//呼び出し元で指定された拡張子
			s拡張子 = 拡張子;
		} else {
			s拡張子 = "gpx";//指定がないときは gpx のみを読む
			strParamDir = "/sdcard/";
		}

		// A start path that is not a directory falls back to /sdcard/, then to the root; a missing
		// initialdir becomes "null/" by string concatenation and falls back the same way.
		if(Boolean.valueOf(new File(strParamDir).isDirectory()) ) {
			strDir = strParamDir;
		} else {
			if(Boolean.valueOf(new File("/sdcard/").isDirectory()) ) {
				strDir = "/sdcard/";
			} else {
				strDir = "/";
			}
		}

		if( s拡張子 != null )
		{
			StringTokenizer st;
			// The extension string is split on semicolons and spaces in two passes, one to size
			// the array and one to fill it: "gpx; kml" gives {"gpx", "kml"}. A string with no
			// tokens leaves m_astrExt null.
			st = new StringTokenizer ( s拡張子, "; ") ;
			int 拡張子の数   = 0;
			int 拡張子の位置 = 0;

			//拡張子の数の取得
			for(拡張子の数=0; st.hasMoreTokens() ;拡張子の数++) {
				st.nextToken();
			}
			if(拡張子の数 != 0){
				m_astrExt = new String[拡張子の数];
				//拡張子の取得
				st = new StringTokenizer(s拡張子, "; ") ;
				for(拡張子の位置=0; st.hasMoreTokens() ;拡張子の位置++) {
					m_astrExt[拡張子の位置] = st.nextToken();
				}
			}
		}

		setContentView( R.layout.file_open_activity );


		// The label size is a twentieth of Hensu.ディスプレーの幅 in pixels; for example, 1080 gives 54
		// px, the same size the adapter's rows use.
		float textSize = Hensu.ディスプレーの幅/20f;
		m_textview	= (TextView) findViewById(R.id.fileTextViewPath);
		m_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		m_textview.setGravity(Gravity.LEFT);
		m_textview.setText("フォルダ位置");

		m_listview 	= (ListView) findViewById(R.id.fileListView);
		m_listview.setScrollingCacheEnabled( false );
		m_listview.setPadding(0, 0, 0, 0);
		m_listview.setOnItemClickListener( this );
		m_listview.setOnItemLongClickListener(this);

		buttonキャンセル    = (Button) findViewById(R.id.fileButtonCancel);
		buttonキャンセル.setText("キャンセル");
		// The Integer tag is what onClick switches on to recognise this button.
		buttonキャンセル.setTag( BUTTONTAG_CANCEL );
		buttonキャンセル.setGravity(Gravity.CENTER);
		buttonキャンセル.setPadding(0, 0, 0, 0);
		buttonキャンセル.setOnClickListener( this );

		File file = new File(strDir);
		fill(file);
	}//End onCreate()



	/**
	 * Handles a tap on any list row. Inside a storage root, ".." returns to the storage list
	 * instead of the real parent. Folders are highlighted blue and opened with fill, and a file
	 * opens a confirmation whose OK button finishes with the file's path.
	 */
	public void onItemClick(AdapterView<?> parentView,View view, int position, long id)
	{
		fileinfo   = m_fileinfoarrayadapter.getItem( position );
		ActiveLineView = view;

		boolean ストレージの判定 = false;
		for (int i = 0; i < ストレージリスト.size(); i++) {
			if (ストレージリスト.get(i).dir.equals(現在のディレクトリ)) {
				Log.d("親ストレージリスト", "ストレージリスト　" + ストレージリスト.get(i).dir);
				Log.d("親ストレージリスト", "現在のディレクトリ　" + 現在のディレクトリ);
				ストレージの判定 = true;
				break;
			}
		}

		if (ストレージの判定 == true) {
			if (fileinfo.getName().equals("..")) {
				fill_ストレージ();
			} else {
				if(fileinfo.getFile().isDirectory()) {//ファイルを触ると色が青くなる
					view.setBackgroundColor(Color.BLUE);
					fill(fileinfo.getFile());
				} else if(fileinfo.getFile().isFile()) {
					view.setBackgroundColor(Color.BLUE);
					AlertDialog.Builder oDialog = new AlertDialog.Builder( this );
					oDialog.setTitle("確認");
					oDialog.setMessage("GPSログを読み込みます。");
					oDialog.setPositiveButton("ＯＫ",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							Intent	i		= new Intent();
							// The caller reads the chosen file's absolute path from the "return"
							// extra.
							i.putExtra("return", fileinfo.getFile().getAbsolutePath() );//フルパスのファイル名の引渡し
							setResult( RESULT_OK ,i);
							finish();
						}
					});
					oDialog.setNegativeButton("キャンセル",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							// Restores the white background that the adapter gives new rows,
							// undoing the blue highlight.
							ActiveLineView.setBackgroundColor(Color.WHITE);
						}
					});
					oDialog.setCancelable( false );//ダイアログの外を触ってもキャンセルしない
					oDialog.show();
				}
			}
		} else {//ストレージのディレクトリではない
			// Outside a storage root, ".." is an ordinary directory entry, so it is opened with
			// fill like any other folder.
			if(fileinfo.getFile().isDirectory()) {//ファイルを触ると色が青くなる
				view.setBackgroundColor(Color.BLUE);
				fill(fileinfo.getFile());
			} else if(fileinfo.getFile().isFile()) {
				view.setBackgroundColor(Color.BLUE);
				AlertDialog.Builder oDialog = new AlertDialog.Builder( this );
				oDialog.setTitle("確認");
				oDialog.setMessage("GPSログを読み込みます。");
				oDialog.setPositiveButton("ＯＫ",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						Intent	i		= new Intent();
						i.putExtra("return", fileinfo.getFile().getAbsolutePath() );//フルパスのファイル名の引渡し
						setResult( RESULT_OK ,i);
						finish();
					}
				});
				oDialog.setNegativeButton("キャンセル",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						ActiveLineView.setBackgroundColor(Color.WHITE);
					}
				});
				oDialog.setCancelable( false );//ダイアログの外を触ってもキャンセルしない
				oDialog.show();
			}
		}
	}

	/**
	 * Lists the folder through getFileFilter, sorted in FileOpenData's natural order, and puts a
	 * ".." entry first when the folder has a parent; the root "/" gets none. listFiles returns
	 * null for an unreadable folder, which leaves only "..".
	 */
	public void fill(File file) {


		現在のディレクトリ = file.getAbsolutePath();
		setTitle(file.getAbsolutePath());
		m_textview.setText( file.getAbsolutePath() );

		File[] files = file.listFiles(getFileFilter());
		List<FileOpenData> fileinfos = new ArrayList<>();

		if(files != null){
			for(File obj : files) {
				fileinfos.add(new FileOpenData( obj.getName(), obj));
			}
			Collections.sort(fileinfos);
		}

		if(file.getParent() != null){
			//親ディレクトリへの項目を先頭に追加
			fileinfos.add(0, new FileOpenData( ".." , new File(file.getParent()) ) );
			親ディレクトリの情報 =  new FileOpenData( ".." , new File(file.getParent()) );
		}
		// Each call builds a new adapter, so the list shows the folder's contents as they are at
		// this moment.
		m_fileinfoarrayadapter = new GpxFileOpenArrayAdapter(this,  fileinfos );
		m_listview.setAdapter( m_fileinfoarrayadapter );

	}//end fill()


	/**
	 * Shows one entry per volume in ストレージリスト, named 内部ストレージ or 外部ストレージ, with no ".." entry.
	 * Setting 現在のディレクトリ to "/" makes a tap on a volume open its folder through fill.
	 */
	public void fill_ストレージ() {
		現在のディレクトリ = "/";
		setTitle("/");
		m_textview.setText( "/" );

		List<FileOpenData> fileinfos = new ArrayList<>();

		if(ストレージリスト != null){
			Iterator i = ストレージリスト.iterator();
			while ( i.hasNext() ) {
				StrageParent p = (StrageParent)i.next();
				fileinfos.add(new FileOpenData( p.内部外部 + "ストレージ", p.file));
			}
			Collections.sort(fileinfos);
		}

		m_fileinfoarrayadapter = new GpxFileOpenArrayAdapter(this,  fileinfos );
		m_listview.setAdapter( m_fileinfoarrayadapter );
	}




	/**
	 * Only files get the rename and delete menu. Returning true consumes the press in every case,
	 * so onItemClick does not also run.
	 */
	public boolean onItemLongClick(AdapterView<?> parentView,  View  view, int position, long id)
	{
		fileinfo = m_fileinfoarrayadapter.getItem( position );

		if (fileinfo.getFile().isFile()) {
			AlertDialog.Builder oDialog = new AlertDialog.Builder( this );
			oDialog.setTitle("名前の変更と削除");
			oDialog.setNegativeButton("キャンセル", new  DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
				}
			});
			oDialog.setPositiveButton("名前の変更", new  DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					GpxFileReName renameDlg;
					renameDlg = new GpxFileReName(gpxFileOpenActivity,fileinfo);
					// Shows the soft keyboard only after the dialog is visible, aiming it at the
					// dialog's public et名前 field.
					renameDlg.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							//名前入力時にソフトキーボード表示
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(renameDlg.et名前, 0);
						}
					});
					renameDlg.show();
				}
			});
			// Delete goes through a second confirmation before anything is removed.
			oDialog.setNeutralButton("削除", new  DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					削除の確認ダイアログ();
				}
			});
			oDialog.setCancelable(false);//ダイアログの外を触ってもキャンセルしない
			oDialog.show();
		}//end if(fileinfo.getFile().isFile()){
		return true;
	}//end onItemLongClick




	public void  onClick( View v )
	{
		// The tag must be an Integer; only the cancel tag is acted on, and any other value falls
		// through and does nothing.
		switch( ((Integer)v.getTag()).intValue() )
		{
			case BUTTONTAG_CANCEL:
				finish();	//キャンセルのときはなにもせずに抜ける
				break;
		}//end switch

	}//onClick

	private FileFilter getFileFilter()
	{
		return new FileFilter()
		{
			public boolean accept(File file)
			{
				// With no extension list, every entry passes, files included.
				if(m_astrExt == null){
					return true;
				}

				// Directories always pass so the user can keep navigating into them.
				if( file.isDirectory() ) {	//ディレクトリなら
					return true;			//対象
				}/*end if( file.isDirectory() )*/


				//ファイル名を小文字にして
				//指定された拡張子を順にチェックする
				for(String strExt : m_astrExt)
				{
					// Only the file name is lower-cased, so the extensions match only if they were
					// given in lower case. For example, "Track.GPX" becomes "track.gpx" and
					// matches ".gpx".
					if(file.getName().toLowerCase().endsWith("." + strExt)){
						return true;
					}
				}/*for(String strExt : m_astrExt)*/

				return false;
			}/*public boolean accept( File oFile )*/
		};/*return new FileFilter()*/
	}/*private FileFilter getFileFilter()*/

	/**
	 * OK deletes the long-pressed file and relists its parent folder so the list is rebuilt
	 * without it; キャンセル only closes the dialog.
	 */
	public void 削除の確認ダイアログ() {

		//ダイアログ表示、処理はここに記述
		AlertDialog.Builder oDialog = new AlertDialog.Builder( this );
		oDialog.setTitle("確認");
		oDialog.setMessage( "削除します。よろしいか？" );
		oDialog.setPositiveButton("ＯＫ",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				fileinfo.getFile().delete();
				fill( fileinfo.getFile().getParentFile() );
			}
		});/*end  oDialog.setPositiveButton(*/
		oDialog.setNegativeButton("キャンセル", null );
		oDialog.setCancelable( false );//ダイアログの外を触ってもキャンセルしない
		oDialog.show();
	}//public void 削除の確認ダイアログ()

	/**
	 * Fills ストレージリスト with one StrageParent per volume reported by StorageManager, labelled 内部 or
	 * 外部 with the volume's mount path.
	 */
	public void ストレージのの取得_内部と外部(){
		// 取得可能なストレージ一覧
		List<String> paths = new ArrayList<String> ();

		StorageManager storageManager = (StorageManager)getSystemService(STORAGE_SERVICE);

		// storage パスをリフレクションで列挙
		try {
			Class<?> clazz  = storageManager.getClass();
			Method vols;
			// getVolumeList and the per-volume methods are looked up by reflection. If a lookup or
			// call fails, the exception is printed and ストレージリスト keeps only the volumes added so
			// far.
			vols   = clazz.getDeclaredMethod("getVolumeList");
			Object[] array  = (Object[])vols.invoke(storageManager);

			for (Object v : array) {
				// getPathFile()は、ストレージマウントポイントを返す
				Method gPF   = v.getClass().getDeclaredMethod("getPathFile");
				File f = (File)gPF.invoke(v);
				String path = f.getAbsolutePath();

				// isRemovable()リムーバブルなストレージかを判定
				Method mIR   = v.getClass().getDeclaredMethod("isRemovable");
				// Removable volumes are added as 外部 only when their path shows up in /proc/mounts.
				if((Boolean)mIR.invoke(v)) {
					// マウントされているものだけを対象にする
					boolean result = isMountedBasePath(path);
					if(result == true){
						if (!paths.contains(path)) {
							paths.add("外部　" + path);
							StrageParent strageParent = new StrageParent("外部",path);
							ストレージリスト.add(strageParent);
						}
					}

				} else {
					// Non-removable volumes are added as 内部 with no mount check.
					paths.add("内部　" + path);
					StrageParent strageParent = new StrageParent("内部",path);
					ストレージリスト.add(strageParent);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			getExternalFilesDirs(null);
		}
	}//public void ストレージのの取得_内部と外部(){

	/**
	 * Returns true when the folder now listed is exactly one of the storage roots, using the same
	 * comparison that onItemClick makes inline.
	 */
	public boolean ストレージの判定() {
		boolean ストレージの判定 = false;
		for (int i = 0; i < ストレージリスト.size(); i++) {
			if (ストレージリスト.get(i).dir.equals(現在のディレクトリ)) {
				Log.d("親ストレージリスト", "ストレージリスト　" + ストレージリスト.get(i).dir);
				Log.d("親ストレージリスト", "現在のディレクトリ　" + 現在のディレクトリ);
				ストレージの判定 = true;
				break;
			}
		}
		return ストレージの判定;
	}

	/**
	 * Reports whether basePath appears in /proc/mounts. It returns false when that file is missing
	 * or when a read error happens before a match, and the reader is closed in every case.
	 */
	private boolean isMountedBasePath(final String basePath) {
		final File file = new File("/proc/mounts");

		if (!file.exists()) {
			return false;
		}

		boolean returnValue = false;
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// This is a substring test on the whole line, so a path like "/storage/sd" also
				// matches a line containing "/storage/sdcard1".
				if (line.contains(basePath)) {
					returnValue = true;
					break;
				}
			}
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

		return returnValue;
	}
}//end  public class
