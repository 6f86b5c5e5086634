/*
 * Shows the image and video files of the directory in Hensu.写真の保存ディレクトリ as a grid. Tapping an item
 * opens it in a photo or video screen. A long press switches into a selection mode for deleting,
 * renaming or selecting all items. Selection state is the selected flag of each FileData in
 * fileDataList, together with the shared Hensu.flag_削除項目の選択, which the click handlers, the button
 * handlers and onDestroy read or reset. The camera button saves the directory and a timestamp to
 * the "地図検索" preferences and starts the system camera, and onActivityResult rebuilds the grid
 * through 写真の表示 when each screen returns. Helper methods rename or delete a file through
 * java.io.File or, for paths on an external storage entry, through a document file, and update or
 * remove the matching MediaStore row.
 */
package jp.welrelin.map.Picasso;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.welrelin.map.Photo.PhotoActivity;
import jp.welrelin.map.R;
import jp.welrelin.map.file.FileData;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.コモン.MovePhotoToDirecotry;
import jp.welrelin.map.メイン.Hensu;

/***
 * 
 * ピカソアクティビティのクリック時の処理をする
 *
 */
public class PicassoActivity  extends AppCompatActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnClickListener{

	// ピカソ
	PicassoActivity picassoActivity=null;

	
	//テキストビュー パス
	public TextView TextViewPath=null;
	
	//gridview写真
	GridView GridView写真=null;

	//ボタン カメラ
	public ImageButton  Buttonカメラ=null;
	// ボタンHome
	public ImageButton  Button戻る=null;

	// ImageView 写真
	public ImageView imageView写真=null;

	//ピカソアダプタ
	public PicassoAdapter picassoAdapter=null;
	
	//ディスプレイの領域
	public int screen_width=0;
	/**
	 * Filled in by onWindowFocusChanged from the size of the layout
	 * picasso_activity_text_linear_layout; both stay 0 until the window first gains focus.
	 */
	public int screen_height=0;
	/**
	 * Set in onCreate; it keeps its default of true when the orientation is neither portrait nor
	 * landscape.
	 */
	boolean flag_縦=true;
	
	// 写真のファイルデータのリスト
	List<FileData> fileDataList=new ArrayList<FileData>();

	
	/**
	 * Read only when the PICASSO_RESULT_CAMERA_INTENT result arrives; while it is null that result
	 * is ignored.
	 */
	private Uri cameraUri;
	/**
	 * Number of selected items in selection mode; it decides whether the rename button is shown,
	 * which happens only at exactly 1.
	 */
	private int 削除項目数=0;
	/**
	 * Select-all toggle; each long press resets it to false, so the first tap on select-all after
	 * a long press selects everything.
	 */
	private boolean flag_全選択=false;


	//ボタン 選択した項目を削除
	public ImageButton Button選択した項目を削除=null;

	//ボタン 名前の変更
	public ImageButton Button名前の変更=null;

	//ボタン 選択した項目を削除の終了
	public ImageButton Button選択した項目を削除の終了=null;

	//ボタン 全選択
	public ImageButton Button全選択=null;

 	
	/**
	 * Once true, the recursive delete stops before touching any further file or directory.
	 */
	public boolean flag_finish=false;

	// 最後に撮られた写真のID
	public int 最後に撮られた写真のID=0;
	
	  // アプリ起動要求コード
	public static final int PICASSO_RESULT_CAMERA_WELRELIN = 1001 ;
	/**
	 * Request codes that onActivityResult uses to tell which screen returned; 1023, 1024 and 1029
	 * pair with the three API-level branches of the storage-access request.
	 */
	public static final int PICASSO_RESULT_CAMERA_INTENT = 1002 ;
	public static final int PICASSO_RESULT_CAMERA_SYSTEM = 1003 ;
	public static final int PICASSO_RESULT_VIDEO = 1005 ;
	public static final int RESULT_PHOTO_PicassoActivity = 1006 ;
	// 外部ストレージへのアクセス
	public static final int REQUEST_CREATE_FOLDER_SD_CARD_29 = 1029 ;
	public static final int REQUEST_CREATE_FOLDER_SD_CARD_24 = 1024 ;
	public static final int REQUEST_CREATE_FOLDER_SD_CARD_23 = 1023 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity keeps a reference to itself so that anonymous dialog listeners and the
		// delete thread can be handed this instance.
		super.onCreate(savedInstanceState);
		picassoActivity=this;

        //全画面表示にする
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.picasso_activity);
		
		// finish() only schedules the close, so with no extras the rest of onCreate still runs.
		Bundle extras = getIntent().getExtras();
 		// データ無いなら終了
 		if(extras == null){
 			finish();
 		}
 		
		// グリッドビュー 写真の取得
		GridView写真=(GridView)findViewById(R.id.picasso_activity_gridview_photo);
		// This activity handles both short and long clicks on grid items.
		GridView写真.setOnItemClickListener(this);
		GridView写真.setOnItemLongClickListener(this);

		// テキストビュー パスの取得
		TextViewPath=(TextView)findViewById(R.id.picasso_activity_text_view_path);
		
		// ボタンカメラの取得
		Buttonカメラ=(ImageButton)findViewById(R.id.picasso_activity_button_camera);
		Buttonカメラ.setOnClickListener(this);
		
		// ボタン戻るの取得
		Button戻る=(ImageButton)findViewById(R.id.picasso_activity_button_home);
		Button戻る.setOnClickListener(this);

		// image view 写真の取得
		imageView写真=(ImageView)findViewById(R.id.picasso_activity_image_view_photo);

		// 画面の向きを設定
        // 縦向き
  	    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
  	    	Log.d("SurfaceView_photo", "縦向き");
  	    	flag_縦=true;
  	    	// Portrait shows 2 columns and landscape 4.
  	    	GridView写真.setNumColumns(2);
  	    // 横向き
  	    }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			Log.d("SurfaceView_photo", "横向き");
			flag_縦=false;
			GridView写真.setNumColumns(4);
		}
  	    
  	  //ボタン 選択した項目を削除
		Button選択した項目を削除=(ImageButton)findViewById(R.id.picasso_activity_button_delete);
		Button選択した項目を削除.setOnClickListener(this);

		
	  //ボタン 名前の変更
		Button名前の変更=(ImageButton)findViewById(R.id.picasso_activity_button_rename);
		Button名前の変更.setOnClickListener(this);

		// ボタン 全選択
		Button全選択=(ImageButton)findViewById(R.id.picasso_activity_button_select_all);
		Button全選択.setOnClickListener(this);

		// ボタン 選択の終了
		Button選択した項目を削除の終了=(ImageButton)findViewById(R.id.picasso_activity_button_delete_end);
		Button選択した項目を削除の終了.setOnClickListener(this);


	    // 削除項目選択モード
		if(Hensu.flag_削除項目の選択==false){
			Button選択した項目を削除.setVisibility(View.GONE);
			Button名前の変更.setVisibility(View.GONE);
			Button全選択.setVisibility(View.GONE);
			Button選択した項目を削除の終了.setVisibility(View.GONE);
		}

		// パスの表示
		TextViewPath.setText(Hensu.写真の保存ディレクトリ);

		// 写真の表示
		写真の表示();
		
	}
	
	
	
    // カメラアクティビティが終了したとき呼び出される
    // requestCode : 起動するときに指定したリクエストIDイベント
	// resultCode  : 呼び出されたアクティビティが返却したイベント
	// data        : 呼び出されたアクティビティが返却したインテント
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	// インテントカメラから
    	if(requestCode == PICASSO_RESULT_CAMERA_INTENT) {

    		// intentカメラを起動したことがあるなら（そうでないときは、cameraUriはnull）
    	    if(cameraUri != null){
    	    	// Saving the captured image is handed to a separate thread together with the URI.
    	    	new IntentCameraSaveToFileThread(this,cameraUri).start();
    	    }

    		// システムカメラから
    	}else if(requestCode == PICASSO_RESULT_CAMERA_SYSTEM) {

    		// 画像の移動
    		new MovePhotoToDirecotry(this);
    		// 写真の表示
    		写真の表示();

    		// 写真画面から
    	}else if (resultCode == RESULT_OK && requestCode == RESULT_PHOTO_PicassoActivity){

    		// The directory is listed again only when the photo screen returns RESULT_OK.
    		写真の表示();
    		
    		// カメラから戻ったら再読み込み
    	}else if(resultCode == RESULT_OK && requestCode == PICASSO_RESULT_CAMERA_WELRELIN){
    		
    		// A camera result with RESULT_OK recreates this activity from its own intent instead
    		// of refreshing the grid in place.
    		reload_sample_2();

    		// フォルダ選択
    	}else if(requestCode == REQUEST_CREATE_FOLDER_SD_CARD_29){
		    // For the Android Q+ tree picker: when the result is OK and data is present, the
		    // chosen URI is stored, a persistable read/write grant is taken, the URI is saved as
		    // "sd_card_uri", the access flag is set and the camera is started again; an OK result
		    // with null data does nothing.
		    if (resultCode == RESULT_OK) {
		        if (data != null) {
		            //選択されたディレクトリのuriを取得する
		                Hensu.sd_card_uri = data.getData();
		          //選択されたフォルダの権限、読み込み、書き込み権限のみを取得する
		                getContentResolver().takePersistableUriPermission(Hensu.sd_card_uri,Intent.FLAG_GRANT_READ_URI_PERMISSION
		                                                                                        |Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		          // commit() writes synchronously, so the URI is on disk before the camera starts.
		          SharedPreferences pref = getSharedPreferences("地図検索",Context.MODE_PRIVATE);
		          SharedPreferences.Editor editor = pref.edit();
		          if(Hensu.sd_card_uri!=null){editor.putString("sd_card_uri",Hensu.sd_card_uri.toString());}
		           editor.commit();
		    	  Hensu.flag_外部ストレージへのアクセス許可 =true;
  
		          // カメラを起動する
		          onButtonカメラ();
		        }
		    } else {
		          // On refusal both the shared URI and the access flag are cleared, so later
		          // checks see that access is not granted.
		          alert("29 このアプリを使用するには、外部ストレージへのアクセスの許可が必要です。");
		          Hensu.sd_card_uri=null;
		    	  Hensu.flag_外部ストレージへのアクセス許可 =false;
		    }
    	}else if(requestCode == REQUEST_CREATE_FOLDER_SD_CARD_24){
		    // Same flow as the Q+ branch, for the result of the Android N to P access intent.
		    if (resultCode == RESULT_OK) {
		        if (data != null) {

		                Hensu.sd_card_uri = data.getData();
		                getContentResolver().takePersistableUriPermission(Hensu.sd_card_uri,Intent.FLAG_GRANT_READ_URI_PERMISSION
		                                                                                        |Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		          SharedPreferences pref = getSharedPreferences("地図検索",Context.MODE_PRIVATE);
		          SharedPreferences.Editor editor = pref.edit();
		          if(Hensu.sd_card_uri!=null){editor.putString("sd_card_uri",Hensu.sd_card_uri.toString());}
		          editor.commit();
		          Hensu.flag_外部ストレージへのアクセス許可 =true;
		          
		          // カメラを起動する
		          onButtonカメラ();
		        }
		    } else {
		          alert("カメラを使用するには、許可が必要です。");
		          Hensu.sd_card_uri=null;
		    	  Hensu.flag_外部ストレージへのアクセス許可 =false;
		    }
			
    	}else if(requestCode == REQUEST_CREATE_FOLDER_SD_CARD_23){
      	    if (resultCode == RESULT_OK) {
	            if (data != null) {
    			      Hensu.sd_card_uri = data.getData();

  					  // The grant is kept only when the last path segment holds no text after a
  					  // colon; for example "ABCD-1234:" splits into 1 part and is accepted, while
  					  // "ABCD-1234:DCIM" splits into 2 and is rejected. The camera is started in
  					  // both cases.
  					  if(Hensu.sd_card_uri.getLastPathSegment().split(":").length == 1){
 		               getContentResolver().takePersistableUriPermission(
 		                            		   Hensu.sd_card_uri,
 		                            		   Intent.FLAG_GRANT_READ_URI_PERMISSION
 		                            		   |Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							
		        	  SharedPreferences pref =				
		    		  getSharedPreferences("地図検索", Context.MODE_PRIVATE);
		        	  SharedPreferences.Editor editor = pref.edit();
		              if(Hensu.sd_card_uri!=null){editor.putString("sd_card_uri",Hensu.sd_card_uri.toString());}
		        	  editor.commit();
		    	  	  Hensu.flag_外部ストレージへのアクセス許可 =true;
					}else{
			    	  	  Hensu.flag_外部ストレージへのアクセス許可 =false;
		         	      Hensu.sd_card_uri=null;
					}
		          // カメラを起動する
		          onButtonカメラ();
	    		}
    		}else{
  		          // A cancelled picker clears the URI and the access flag, just as the other two
  		          // branches do.
  		          alert("カメラを使用するには、許可が必要です。");
		          Hensu.sd_card_uri=null;
		    	  Hensu.flag_外部ストレージへのアクセス許可 =false;
  			}
   		}
    	
    }


    
	/**
	 * The lifecycle overrides here only log the event name and otherwise defer to the superclass.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("イベント","onRestart");
	}



	@Override
	protected void onStart() {
		super.onStart();
		Log.d("イベント","onStart");
	}



	@Override
	protected void onResume() {
		Log.d("イベント","onResume");
		super.onResume();
	}



	@Override
	protected void onPause() {
		Log.d("イベント","onPause");
		super.onPause();
	}



	@Override
	protected void onStop() {
		Log.d("イベント","onStop");
		super.onStop();
	}



	@Override
	protected void onDestroy() {
		
		//削除の項目選択モードをfalseにする
		Hensu.flag_削除項目の選択=false;
		Log.d("イベント","onDestroy");
		super.onDestroy();
	}



	/**
	 * In selection mode a tap toggles the item's selected flag, sets its background color and
	 * adjusts the count; otherwise it opens the file. Any exception, such as a bad position, is
	 * only logged.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		
		try{
			
		// 削除項目の選択
		if(Hensu.flag_削除項目の選択==true){
			
			//項目が選択されていたら
			if(fileDataList.get(position).selected==true){
				//選択の解除
				fileDataList.get(position).selected=false;
				view.setBackgroundColor(Color.WHITE);
				//削除項目数
				削除項目数=削除項目数-1;
				
			// 項目が選択されていなかったら
			}else{
				//項目を選択する
				fileDataList.get(position).selected=true;
				view.setBackgroundColor(Color.RED);
				//削除項目数
				削除項目数=削除項目数+1;
			}
			
			// Rename needs exactly one item; for example, selecting A gives 1 and shows the
			// button, adding B gives 2 and hides it, and removing B brings it back.
			if(削除項目数==1){
				Button名前の変更.setVisibility(View.VISIBLE);
			}else{
				Button名前の変更.setVisibility(View.GONE);
			}
			
		}else{
			
			// ピカソ　アダプターから　選択された　写真のファイルデータを取得
			FileData fileData=picassoAdapter.getItem(position);
			
			// ファイル名から拡張子を取得
			String extension=PicassoMoveCommon.ファイル名から拡張子を取得(fileData.getFile().getAbsolutePath());

			// The extension is compared without regard to case, so "MP4" or "3Gp" also open the
			// video screen; every other file goes to the photo screen.
			if(extension.equalsIgnoreCase("mp4")||extension.equalsIgnoreCase("3gp")){
				//ピカソビデオ　アクティビティ　の呼び出し
				Intent intent = new Intent(this, PicassoVideoActivity.class);
				// フルファイル名
				intent.putExtra("full_file_name", fileData.getFile().getAbsolutePath());
				startActivityForResult(intent, PICASSO_RESULT_VIDEO);
				
			}else{
			// 写真 ImageView を隠す
			imageView写真.setVisibility(View.GONE);
			
			// フルファイル名
			String full_file=fileData.getFile().getAbsolutePath();
			
			//写真アクティビティに写真を表示させる
			//インテント
			Intent intent = new Intent(this, PhotoActivity.class);
			//写真の保存ディレクトリ
			intent.putExtra("写真の保存ディレクトリ", Hensu.写真の保存ディレクトリ);
			// 写真のフルファイル名					
			intent.putExtra("写真のフルファイル名",full_file);
			// ポジション
			intent.putExtra("position", -1);
			// 呼び出し元
			intent.putExtra("呼び出し元", "file");
			// The photo screen receives the directory, the full path, position -1 and the caller
			// tag "file"; its RESULT_OK reply is handled in onActivityResult by listing the
			// directory again.
			startActivityForResult(intent, RESULT_PHOTO_PicassoActivity);
			}
			
		}
		
		}catch(Exception e){
			Log.e("PicassoActivity", "onItemClick", e);
		}
	}


	/**
	 * Long press starts selection mode with the pressed item as the only selected one and shows
	 * the selection buttons in place of the camera and back buttons.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {

		//削除項目の選択のときは
		if(Hensu.flag_削除項目の選択==true){
			// Already in selection mode, the long press is not consumed and the selection stays as
			// it is.
			return false;
		}
		
		//選択解除
        for(FileData fileData : fileDataList){
            // Earlier selections are cleared, so the count of 1 set below matches the flags.
            fileData.selected = false;
        }

		//選択された写真のファイルデータを取得
		FileData fileData=picassoAdapter.getItem(position);
		
		// 削除項目数
		削除項目数=1;
		
		// 削除モード
		Hensu.flag_削除項目の選択=true;
		//全選択
		flag_全選択=false;
  	    // 選択した項目を削除ボタン表示
  	    Button選択した項目を削除.setVisibility(View.VISIBLE);
		
		// 名前の変更ボタン表示
		Button名前の変更.setVisibility(View.VISIBLE);

		// 全選択ボタン表示
		Button全選択.setVisibility(View.VISIBLE);

  	    // 選択終了ボタン表示
		Button選択した項目を削除の終了.setVisibility(View.VISIBLE);

  		// ボタンカメラ
		Buttonカメラ.setVisibility(View.GONE);
		// 戻るボタン
		Button戻る.setVisibility(View.GONE);

		//選択されたアイテムを赤くして、選択する
        fileData.selected = true;
        // Only the pressed row is recolored directly; the other rows keep the colors they already
        // had.
        view.setBackgroundColor(Color.RED);

		// Returning true consumes the long press.
		return true;
	}
	

	/**
	 * Rebuilds fileDataList from the directory and attaches a new adapter, so every selected flag
	 * starts fresh.
	 */
	public void 写真の表示(){
		
		//写真のファイルフィルター
		FilenameFilter filter =new FilenameFilter(){
    	    // Suffix matching is case-sensitive, so only the listed spellings pass; "a.Jpg" is
    	    // excluded, while a name ending in "jpg" with no dot is accepted.
    	    public boolean accept(File dir,String name){
    		    return name.endsWith("jpg")
        		   		||name.endsWith("jpeg")
        		   		||name.endsWith("mp4")
    		   			||name.endsWith("3gp")
    		   			||name.endsWith("JPG")
    		   			||name.endsWith("JPEG")
    		   			||name.endsWith("MP4")
    		   			||name.endsWith("3GP");
    	    }
        };

     	// Any exception while listing is logged, and the grid keeps its previous contents.
     	try{
     
		//保存ディレクトリからフォルダ内の画像名をfilterで検索して、files配列に代入
    	File[] files = new File(Hensu.写真の保存ディレクトリ).listFiles(filter);
        //画像がなかった場合
        if(files == null)return;

        // listFiles returns null for a missing or unreadable directory, which leaves the old grid
        // unchanged. File ordering compares path names, so the reverse order lists names in
        // descending order; for example "20240102.jpg" comes before "20240101.jpg".
        Arrays.sort(files,Collections.reverseOrder());//逆順に並べ替え

        //fileDataListの初期化
        fileDataList.clear();

        //fileDataListにfiles配列を格納
        for(int i=0;i<files.length;i++){
     	    // New FileData objects are created here, so no selection carries over from the
     	    // previous list.
     	    fileDataList.add(new FileData(files[i].getName(), files[i]));
        }
        // アダプターのビューを作成
        picassoAdapter = new PicassoAdapter(this,getApplicationContext(),R.layout.picasso_activity_adapter,fileDataList);
        //グリッドビューに設定
        GridView写真.setAdapter(picassoAdapter);
        
     	}catch(Exception e){
     		Log.e("PicassoActivity", "写真の表示", e);
     	}
	}
	

	/******************************************************
	 * 
	 * onButtonカメラ()
	 * 
	 */
	public void onButtonカメラ(){

		// システムカメラに設定
		// 最後に撮られた写真の日付
		Hensu.最後に撮られた写真の日付 =new Date();
		// The directory and the time the camera was started are saved in the same "地図検索"
		// preferences file that holds the storage URI; commit() writes them before the camera is
		// launched.
		SharedPreferences pref=picassoActivity.getSharedPreferences("地図検索",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString("写真の保存ディレクトリ",Hensu.写真の保存ディレクトリ);
		editor.putLong("最後に撮られた写真の日付_Long",Hensu.最後に撮られた写真の日付.getTime());
	    editor.commit();

    	//システムカメラの起動
        Intent camera_intent=new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        // Whatever the camera returns, the result arrives as PICASSO_RESULT_CAMERA_SYSTEM, whose
        // branch in onActivityResult does not check the result code.
        startActivityForResult(camera_intent, PICASSO_RESULT_CAMERA_SYSTEM);
		
	}



	@Override
	public void onClick(View view) {

		// Dispatch compares view identity against the button fields assigned in onCreate.
		if(view==Buttonカメラ){
			onButtonカメラ();
			
		}else if(view==Button戻る){
			onButton戻る();
			
		}else if(view==Button選択した項目を削除){
			onButton選択した項目を削除();
			
		}else if(view==Button名前の変更){
			onButton名前の変更();
			
		}else if(view==Button全選択){
			onButton全選択();
			
		}else if(view==Button選択した項目を削除の終了){
			onButton選択した項目を削除の終了();
			
		}
		
	}

	
    /**************************************
     * 
     * 戻る
     * 
     */
	public void onButton戻る(){
		
		//自分自身
  		setResult(RESULT_OK, new Intent());
		// The back button returns RESULT_OK with an empty intent, whereas the back key also puts
		// the folder path into the result.
		finish();
	}

	
	/**************************************
	 * 
	 * ボタン 選択した項目を削除
	 * 
	 */
	public void onButton選択した項目を削除(){

		// Asks for confirmation before deleting permanently. OK hands the work to a delete thread;
		// Cancel leaves selection mode the same way the selection-end button does.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("確認");
		alertDialogBuilder.setMessage(Html.fromHtml("完全に削除します。<font color=red>元に戻せません。</font>よろしいか？"));

		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The activity reference is passed so that the thread can reach fileDataList and
				// this class's helpers.
				new PicassoFileDeleteThread(picassoActivity).start();
			}
		});

		alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// ボタン 選択した項目を削除
				Button選択した項目を削除.setVisibility(View.GONE);
				// ボタン 名前の変更
				Button名前の変更.setVisibility(View.GONE);
				// ボタン 全選択
				Button全選択.setVisibility(View.GONE);

				//終了ボタン
				Button選択した項目を削除の終了.setVisibility(View.GONE);
				//カメラボタン
				Buttonカメラ.setVisibility(View.VISIBLE);
				//戻るボタン
				Button戻る.setVisibility(View.VISIBLE);

				// Clearing every flag before notifyDataSetChanged lets the adapter redraw all rows
				// as unselected.
				for(FileData fileData : fileDataList){
					fileData.selected = false;
				}
				Hensu.flag_削除項目の選択=false;

				picassoAdapter.notifyDataSetChanged();
			}
		});

		//ダイアログをキャンセルできないように
		alertDialogBuilder.setCancelable(false);
		// The dialog cannot be dismissed by back or an outside tap, so one of the two buttons
		// always runs.
		alertDialogBuilder.show();

		
	}

	
	/**************************************
	 * 
	 * ボタン 名前の変更
	 * 
	 */
	public void onButton名前の変更(){
		
		//選択されている項目を探す（見つからなければ先頭）
		int i=0;
		// The index of the first selected item is used; when none is selected it falls back to 0.
		for(i=0;i<fileDataList.size();i++){
			if(fileDataList.get(i).selected==true){
				break;
			}
		}
		if(i>=fileDataList.size()){
			i=0;
		}

		if( fileDataList.get(i)!=null){
				//フォトリネームダイアログを表示する
				PicassoFileRenameDialog fileRenameDialog
				=new PicassoFileRenameDialog(this,fileDataList,i);
				// A directory's edit box shows its full name, while a file's shows the name
				// without its extension.
				if(fileDataList.get(i).getFile().isDirectory()){
					fileRenameDialog.edit名前.setText(fileDataList.get(i).getFile().getName());
				}else if(fileDataList.get(i).getFile().isFile()){
					String 拡張子なしのファイル名=
					Kansu.ファイル名から拡張子を取り除く(fileDataList.get(i).getFile().getName());
					fileRenameDialog.edit名前.setText(拡張子なしのファイル名);
				}
				// キャンセルできない
				fileRenameDialog.setCancelable(false);
				// The rename dialog cannot be cancelled by back or an outside tap.
				fileRenameDialog.show();
			}
		
	}


	/**************************************
	 * 
	 *  ボタン 全選択
	 * 
	 */
	public void onButton全選択(){

		//全選択　OFF
		if(flag_全選択==false){
			// Turning select-all on sets the count to the list size, so later taps stay
			// consistent; for example, with 10 items, select-all gives 10 and one tap then gives
			// 9. Rename is hidden in both directions because the count is either the full list or
			// 0.
			flag_全選択=true;
			Button名前の変更.setVisibility(View.GONE);
			削除項目数=fileDataList.size();
	        for(FileData fileData : fileDataList){
	            fileData.selected = true;
	        }
		//全選択ON
		}else{
			flag_全選択=false;
			Button名前の変更.setVisibility(View.GONE);
			削除項目数=0;
		    for(FileData fileData : fileDataList){
    	        fileData.selected = false;
		    }
		}

		// The adapter redraws every row from the new flags.
		picassoAdapter.notifyDataSetChanged();
	}


	/**************************************
	 * 
	 * ボタン 選択の終了
	 * 
	 */
	public void onButton選択した項目を削除の終了(){

		// Leaves selection mode: flags cleared, selection buttons hidden, camera and back buttons
		// shown again, and the shared flag reset.
		for(FileData fileData : fileDataList){
            fileData.selected = false;
        }
		Button選択した項目を削除.setVisibility(View.GONE);
		Button名前の変更.setVisibility(View.GONE);
		Button全選択.setVisibility(View.GONE);
		Button選択した項目を削除の終了.setVisibility(View.GONE);
		Buttonカメラ.setVisibility(View.VISIBLE);
		Button戻る.setVisibility(View.VISIBLE);

		Hensu.flag_削除項目の選択=false;

		picassoAdapter.notifyDataSetChanged();

	}


	/**************************************
	 * 
	 * 【戻るキーを押したとき】
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns RESULT_OK with the directory in "full_folder_path" and consumes the
		// key; any other key returns false and is left unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    Log.d("finish", "finish");

	  		//自分自身
	  		Intent intent=new Intent();
	  		intent.putExtra("full_folder_path", Hensu.写真の保存ディレクトリ);
	  	  	setResult(RESULT_OK, intent);
	    	finish();
	        return true;
		}
		return false;
	}
	


	// 確認ダイアログを表示する
    public void alert( String message ) {
    	// A simple dialog that shows the message with a single OK button that does nothing.
    	AlertDialog.Builder builder=
   			new AlertDialog.Builder( this );
        builder.setTitle( "確認" );
        builder.setMessage( message );
        builder.setNeutralButton( "OK", null );
        Log.d( "イベント", "Showing alert dialog: " + message );
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }
	
	
    
    /**
     * The layout has real dimensions only once the window has focus, so the sizes are taken here
     * rather than in onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect r = new Rect();
    	Window window = getWindow();
        View v = window.getDecorView();
        v.getWindowVisibleDisplayFrame(r);

    	screen_width=window.findViewById(R.id.picasso_activity_text_linear_layout).getWidth();
    	screen_height=window.findViewById(R.id.picasso_activity_text_linear_layout).getHeight();
    	Log.d("ディスプレー", "picasso_activity_text_linear_layout =" +screen_height);
    	Log.d("ディスプレー", "picasso_activity_text_linear_layout =" +screen_height);
    }


    

    
	// 許可されなかったときに表示して、OKで終了する
	public void alertFinish() {
		
            // A dialog that cannot be cancelled, whose OK closes this activity.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("確認");
            alertDialogBuilder.setMessage("許可されないとこの機能は使用できません。");
			alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	finish();
                }
            });
        	//ダイアログをキャンセルできないように
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();

	}

	
	
    /**
     * Recreates the screen by finishing and restarting it with its own intent.
     */
    public void reload_sample_1() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    } 
    
    
    /**
     * Does the same as reload_sample_1, but with the transition animations turned off around both
     * the finish and the start, so the restart does not flash.
     */
    public void reload_sample_2() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }
     
    
    //ファイル名の変更
 	public void ファイル名の変更(String 変更前ファイル名,String 変更後ファイル名){

 		//内部 外部 を判定する
 		if(外部かどうかの判定(変更前ファイル名)==true){
 			Log.d("GalleryList","外部");

 				Hensu.sd_documentFile =
	      	  Kansu_File.get_documentFile_SD_Card(this,変更前ファイル名);

  			if(Hensu.sd_documentFile!=null){
  			if(Hensu.sd_documentFile.exists()){
  				// The document file receives only the new name, not a path.
  				Hensu.sd_documentFile.renameTo(変更後ファイル名);
  			}else{
  				Log.d("GalleryList","外部 ファイル名の変更　失敗");
  			}
  			}

  	  	// 内部 メモリの変更
 		}else{
 			Log.d("GalleryList","内部");

  			// The parameter is reused to hold the target path; for example "/a/DCIM/x.jpg" with
  			// new name "y.jpg" becomes "/a/DCIM/y.jpg".
  			File file= new File(変更前ファイル名);
  			if(file.exists()==true){
  	 			
  	 			//フォルダ名作成
  	 			変更前ファイル名=file.getParentFile().getAbsolutePath()+"/"+変更後ファイル名;
  	 			
  	 			File file_rename=new File(変更前ファイル名);
  	 	  		file.renameTo(file_rename);
  	 	  		
  			}

 		}

 	}
 	
  //名前の変更_データベースの変更
  	public int 名前の変更_データベースの変更(String 変更前ファイル名,String 変更後ファイル名,String lastPathSegment){

  		// Returns -1 when no MediaStore row matches the old path or a SQLiteException occurs, and
  		// otherwise the number of rows the update changed.
  		int 戻り値=-1;
  		try{
  		int レコード数=-1;
  		int id = 0;

  
			final String[] ProjectionArrays = new String[] 
			{MediaStore.Images.ImageColumns._ID};
	        String selection = MediaStore.Images.ImageColumns.DATA + "=?";

	        // Looks up the row whose DATA equals the old path with the highest _id first; only
	        // that first row is used.
	        Cursor cursor = getContentResolver().query(
	           MediaStore.Files.getContentUri("external"), ProjectionArrays, selection, new String[]{変更前ファイル名}, "_id DESC");
            
	        /* Cursorがデータベースへのインデックスを意味する */
			if(cursor != null && cursor.moveToNext() == true){
	        	レコード数=1;
	        	int columnIndex=cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
	
	        	id= cursor.getInt(columnIndex);

	        }

	        Log.d("名前の変更_データベースの変更",""+id);
	        
	        cursor.close();
			/* レコードナンバーが存在する場合 */
			if(レコード数==1){

		        //変更する項目を  contentValuesに　put
		        //タイトル名
		        ContentValues contentValues = new ContentValues();
                // DISPLAY_NAME receives the new name, and DATA receives the lastPathSegment
                // argument.
                contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, 変更後ファイル名);
	        	contentValues.put(MediaStore.Images.Media.DATA, lastPathSegment);


		      //SQLのWhere条件を生成します ＝id
		        String whereClause = MediaStore.Images.Media._ID + " = " + id;

		       /* データの更新を行います */
		        レコード数 = getContentResolver().update(
		        		MediaStore.Files.getContentUri("external"), contentValues, whereClause, null);

	        }

			戻り値=レコード数;

  		}catch (SQLiteException e) {
  			Log.e("sql_erro", "Catch a SQLiteException when update: ", e);
  		}

		return 戻り値;
    }

  	
 	//ファイルの削除
 	public void ファイルの削除(String filename){

 		//内部 外部 を判定する
 		if(外部かどうかの判定(filename)==true){
 			// Removes the file or directory and then the MediaStore rows whose DATA equals the
 			// path.
 			Log.d("GalleryList","外部");
 			//DocumentFileのインスタンスを取得
 	      	Hensu.sd_documentFile = Kansu_File.get_documentFile_SD_Card(this,filename);

  	  		if(Hensu.sd_documentFile!=null){
  	  		if(Hensu.sd_documentFile.exists()){
  	  			Hensu.sd_documentFile.delete();
  	  		}else{
  	  			Log.d("GalleryList","外部 削除失敗");
  	  			}
  	  		}

  	  	// 内部ディレクトリの削除
 		}else{
 			Log.d("GalleryList","内部");

 			File file = new File(filename);
     	  	if(file.exists()==true){
     	    	// A directory is emptied through the recursive helper before it is removed.
     	    	if(file.isDirectory())ディレクトリを削除_再帰_内部( file );
     	    	else file.delete();
     	  	}
 		}
        // find the uri
        Uri baseUri = MediaStore.Files.getContentUri("external");
        // The MediaStore delete runs after both branches, whether or not the file itself was
        // removed.
        String selection = MediaStore.Files.FileColumns.DATA + "=?";
        // delete from
        getContentResolver().delete(baseUri, selection, new String[] {filename});

 	}
 	
  	// 外部かどうかの判定
     public boolean 外部かどうかの判定(String filename){
     	
     	// Returns true when the path starts with the dir of a storage entry marked "外部", and
     	// records that dir in Hensu.sd_card_name as a side effect; for example, dir
     	// "/storage/ABCD-1234" and path "/storage/ABCD-1234/DCIM/a.jpg" give indexOf 0.
     	boolean flag=false;
      	//外部ストレージがあるかないか
     	
		for( int i=0 ; i < Hensu.ストレージリスト.size() ; i++ ) {

			int 検索結果=filename.indexOf(Hensu.ストレージリスト.get(i).dir);

			if(Hensu.ストレージリスト.get(i).内部外部.equals("外部")){
				if(検索結果==0){
					Log.d("ストレージが外部かどうか","ストレージリスト　"+Hensu.ストレージリスト.get(i).内部外部);
					Log.d("ストレージが外部かどうか","ストレージリスト　"+filename);
					Log.d("ストレージが外部かどうか","ストレージリスト　"+Hensu.ストレージリスト.get(i).dir);
					Hensu.sd_card_name=Hensu.ストレージリスト.get(i).dir;
    				flag=true;
    				break;

				}
			}
        }
 		return flag;
     }
     

  //内部メモリのディレクトリの中にあるファイルを削除
   	public void ディレクトリを削除_再帰_内部( File dir ) {
   		
   	    // Checked on every call, so setting flag_finish stops the walk at the next file.
   	    if( flag_finish ) return;
   	    
   	    if( !dir.exists() ) return;

   	    if( dir.isFile() ) {
     	    dir.delete();
   	    }else if( dir.isDirectory() ) {
    	        // Depth-first: the children are removed first so that the directory is empty when
    	        // its own delete runs.
    	        File[] files = dir.listFiles();
   	        for( int i=0 ; i< files.length && !flag_finish ; i++ ) {
   	        	ディレクトリを削除_再帰_内部(files[i] );
    	        }
   	        	dir.delete();
    	    }
    	}
   	
   
    // 外部ストレージへのアクセスを許可してください
    private void requestPermission外部ストレージ(){

       // Each branch starts its own request with the code that the matching onActivityResult
       // branch expects; below Android M no request is made.
       if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
	    	  StorageManager sm =  (StorageManager)getSystemService(STORAGE_SERVICE);
	    	  startActivityForResult(sm.getStorageVolume(new File(Hensu.外部ストレージのディレクトリ)).createOpenDocumentTreeIntent(), REQUEST_CREATE_FOLDER_SD_CARD_29 );

       }else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
	    	  StorageManager sm =  (StorageManager)getSystemService(STORAGE_SERVICE);
	    	  startActivityForResult(sm.getStorageVolume(new File(Hensu.外部ストレージのディレクトリ)).createAccessIntent(null), REQUEST_CREATE_FOLDER_SD_CARD_24 );

	      }else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
		    	// Supplies the inline image for the HTML message; only the source "camera" is
		    	// accepted and any other source throws.
		    	android.text.Html.ImageGetter imgGetter = new android.text.Html.ImageGetter() {
					@Override
		    	    public Drawable getDrawable(String source) {
		    	        if (!source.equalsIgnoreCase ("camera")) {
		    	                                 throw new IllegalArgumentException();
		    	        }
		    	        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu_black_white_web);

		    	        // The icon is drawn at 128×128 pixels inside the text.
		    	        drawable.setBounds(0, 0, 128, 128);
		    	        return drawable;
		    	      }
		    	   };
		    
		    	   AlertDialog.Builder alert = new AlertDialog.Builder(this);
		    	   // Shows step-by-step instructions; OK then opens the system folder-tree picker,
		    	   // whose result arrives as REQUEST_CREATE_FOLDER_SD_CARD_23.
		    	   alert.setMessage(Html.fromHtml(
		                  "<H1>ＳＤカードへのアクセスを許可する手順</H1><p>１.画面左上の　<img src=\"camera\"></img>　をタップ</p><p>２.画面左の「ＳＤカード」をタップ</p><p>３.画面右下の「選択」をタップ</p><p><font color=red><small>このアプリを使用するには、ＳＤカードへのアクセスの許可が必要です。</small></font></p>",
						      imgGetter, null));
		    	   alert.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
		    	        public void onClick(DialogInterface dialog, int whichButton) {
		    	        	Intent intent=  new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE );
		  					 startActivityForResult(intent, REQUEST_CREATE_FOLDER_SD_CARD_23);
		    	        }
		    	    });
		    	   alert.setCancelable(false);
		    	   alert.show();
	      }
    }


    /**
     * Permission results are passed straight to the superclass without any handling here.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
      super.onRequestPermissionsResult( requestCode, permissions, grantResults );  
    }
     
     
}
