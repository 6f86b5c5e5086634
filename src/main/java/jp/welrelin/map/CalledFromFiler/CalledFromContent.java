/*
 * Shows a modal name-entry dialog for content that another app hands over as a URI and, on save,
 * copies that content into Hensu.Gacoolフォルダ as <name>.gpx. The constructor fills in a default name
 * from the content's display name. onClick checks the folder for a name clash and copies the
 * stream on the calling thread. It then has MainActivity start GpxFileToMemoryActivity with the
 * GPX_FILE_TO_MEMORY_ACTIVITY request code. The context passed in must be the MainActivity,
 * because the dialog uses it to open the URI and to launch the next activity.
 */
package jp.welrelin.map.CalledFromFiler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.welrelin.map.log.GpxFileToMemoryActivity;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * 他のアプリから起動された場合の、入力ダイアログの制御を行う
 */

public class CalledFromContent extends Dialog implements View.OnClickListener {

	MainActivity mainActivity = null ;
	public TextView tv名前 = null ;
	public EditText et名前 = null ;
	Button Button保存 = null ;
	Button Buttonキャンセル = null ;

	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;

	Uri uri = null ;
	String fileName = "" ;
	private LinearLayout linearLayout;
	private InputMethodManager inputMethodManager;

	public CalledFromContent(Context context, Uri uri){
		
		super(context);
		// Any other Context type fails here with a ClassCastException, since MainActivity is
		// needed for the content resolver and for startActivityForResult.
		mainActivity = (MainActivity) context ;
		this.uri = uri ;		

		setTitle("名前を付けて保存");

		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.LEFT);
		setContentView(linearLayout);				

	    inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);

		//メッセージ
		tv名前 = new TextView(context);
		tv名前.setPadding(10,10,10,10);
		tv名前.setText("名前を入力してください。");
		linearLayout.addView(tv名前,  new LinearLayout.LayoutParams(FP,WC,0.0f));

		//マスタ名
		et名前 = new EditText(context);
		et名前.setTag("ch_read_from_file");
		et名前.setPadding(10,10,10,10);
		// [2] Uriからファイル名を取得する
		String cursor = MainActivity.getContentName(mainActivity.getContentResolver(), uri);
		Log.d("他のアプリから起動",cursor);

		String name = "名前を入力" ;
		// Only a gpx extension, matched without regard to case, supplies the default: 'track.GPX'
		// gives 'track', while 'photo.jpg' leaves the placeholder text in the field.
		if (FilenameUtils.getExtension(cursor).equalsIgnoreCase("gpx")) {
			name = FilenameUtils.getBaseName(cursor);;
		}
		et名前.setText(name);

		linearLayout.addView(et名前,  new LinearLayout.LayoutParams(FP,WC,1.0f));				

		// This local layout shadows the field and keeps LinearLayout's default horizontal
		// orientation, so the two buttons sit side by side; the row is then added to the vertical
		// field layout.
		LinearLayout linearLayout = new LinearLayout(context);
		//<?,?,重み>

		//保存
		Button保存 = new Button(context);
		Button保存.setText("保　　存");
		Button保存.setOnClickListener(this);
		linearLayout.addView(Button保存, new LinearLayout.LayoutParams(FP ,WC,1.0f));//<?,?,重み>

		//キャンセル
		Buttonキャンセル = new Button(context);
		Buttonキャンセル.setText("キャンセル");
		Buttonキャンセル.setOnClickListener(this);
		linearLayout.addView(Buttonキャンセル, new LinearLayout.LayoutParams(FP,WC,1.0f));//<?,?,重み>

		this.linearLayout.addView(linearLayout);
		
	    // Back presses and outside touches cannot close the dialog, so only the two buttons end
	    // it.
	    setCancelable(false);
	    
		
	}
	/**
	 * クリックイベント処理リスナ
	 */
	@Override
	public void onClick(View view) {
		boolean result = false ;

		if(view == Button保存) {
			fileName = et名前.getText().toString() ;
			// A zero-length name keeps the dialog open with no message; a name made only of spaces
			// is not rejected.
			if (fileName.isEmpty()) return;

			// 同じ名前のファイルが既にあるか調べる
			File sdFolder = new File(Hensu.Gacoolフォルダ);
			// listFiles returns null when the folder is missing or cannot be read, and the clash
			// check is then skipped. Base names are compared exactly, so 'route' clashes with both
			// 'route.gpx' and 'route.txt', while 'Route' and 'route' count as different.
			File[] files = sdFolder.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					String bName = FilenameUtils.getBaseName(files[i].getName());
					Log.d("GPXファイル名",bName);
					if (bName.equals(fileName)) {
						result = true;
						break;
					}
				}
			}
			if (result == true) {
				// The dialog stays open after this alert, so the user can change the name and
				// press save again.
				AlertDialog alertDialog = new AlertDialog.Builder(mainActivity)
						.setTitle("確認")
						.setMessage("名前は既に使用されています。別の名前を入力してください!")
						.setCancelable(false)
						.setPositiveButton("OK", null)
						.show();
			} else {
				// [2] URIからファイルを読み込む
				InputStream inputStream = null;
				FileOutputStream outputStream = null;
				try {
					inputStream = mainActivity.getContentResolver().openInputStream(uri);
					// [3] ファイルに書き出す
					outputStream = new FileOutputStream(Hensu.Gacoolフォルダ + "/" + fileName + "." + "gpx");
					IOUtils.copy(inputStream, outputStream);
					// The streams are closed here so that the file is complete before the next
					// activity reads it; the finally block only matters when the copy throws.
					outputStream.close();
					inputStream.close();

					try {
						String str = Hensu.Gacoolフォルダ + "/" + fileName + "." + "gpx";
						Intent intent = new Intent(mainActivity, GpxFileToMemoryActivity.class);
						intent.putExtra("FullFileName", str);    //フルパスのファイル名
						mainActivity.startActivityForResult(intent, MainActivity.GPX_FILE_TO_MEMORY_ACTIVITY);
					} catch (Exception e) {
						Log.d("GPXファイル名", e.toString());
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					IOUtils.closeQuietly(outputStream);
					IOUtils.closeQuietly(inputStream);
				}
				// This line runs after a successful copy and also after an IOException has been
				// printed, so the dialog closes in both cases.
				CalledFromContent.this.dismiss();
			}
			
		} else if(view == Buttonキャンセル) {
			CalledFromContent.this.dismiss();
		}
		
	}

	/**
	 * Cuts off everything from the last dot unless there is no dot or the dot comes first:
	 * 'a.b.gpx' gives 'a.b', and '.gpx' stays '.gpx'.
	 */
	public String removeFileExtension(String filename) {
		int dotIndex = filename.lastIndexOf('.'); // 最後の . のインデックスを取得

		if (dotIndex == -1) { // 拡張子がない場合
			return filename;
		}

		if (dotIndex == 0) { // ドットファイルの場合
			return filename;
		}

		return filename.substring(0, dotIndex);
	}

	/**
	 * 画面タッチ時のイベント処理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // キーボードを閉じて編集を終了する。
        inputMethodManager.hideSoftInputFromWindow(linearLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        linearLayout.requestFocus();		
        // このイベントは他のViewに流す
        return false;

	}

}
