/*
 * Dialog for registering a named point at given coordinates, optionally attaching a photo just
 * taken by the camera. The constructor sizes the window, binds the name field and buttons, and
 * routes clicks to onClick. On 登録, the name is checked for blank or duplicate against the
 * torokupoints table; if it passes, the point is added and the photo copied. After that an icon
 * picker opens, the map is re-rendered with points shown, and the dialog closes.
 */
package jp.welrelin.map.Tourokuchi登録;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import jp.welrelin.map.R;
import jp.welrelin.map.Torokuchi.Torokuchi_Move_JPEG_Channel_Doc;
import jp.welrelin.map.TorokuchiGroup.TorokuchiGroupDialog;
import jp.welrelin.map.TorokuchiIcon.IconDialog;
import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class TorokuchiTorokuDialog extends Dialog implements View.OnClickListener {

	MainActivity mainActivity  =null;

	/**
	 * When true, a successful registration also copies the camera photo into a folder named after
	 * the new row id.
	 */
	public boolean flag_カメラから = false;

	public double 引数緯度 = 0;
	public double 引数経度 = 0;

	/**
	 * Group sent with the new point, and handed to the group picker as its current choice.
	 */
	public String グループ = "未設定";

	public TextView TextViewInfo = null;
	public EditText EditText名前 = null;
	public TextView TextViewグループ=  null;

	public Button Buttonグループ選択 = null;
	public Button Button登録 = null;
	public Button Buttonキャンセル = null;

	public TorokuchiTorokuDialog(
			Context context,
			double 緯度,
			double 経度,
			String 名前,
			boolean flagParameter_カメラから) {
		super(context);
		// The context must be a MainActivity, or this cast throws ClassCastException.
		mainActivity = (MainActivity)context;
		this.flag_カメラから = flagParameter_カメラから;

		引数緯度 = 緯度;
		引数経度 = 経度;

		setTitle("位置を登録");

		setContentView(R.layout.torokuchi_toroku_dialog);

		//----------------------------------------------
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// In landscape the height is used as the width basis, so the dialog is 95% of the screen's
		// other dimension.
		if(Hensu.flag_画面よこ == true){
			lp.width = (int)(Hensu.ディスプレーの高さ * 0.95);
		}else{
			lp.width = (int)(Hensu.ディスプレーの幅 * 0.95);
		}
		getWindow().setAttributes(lp);
		//---------------------------------

		//グループ名
		this.TextViewグループ = (TextView)findViewById(R.id.torokuchi_toroku_dialog_text_group);

		//グループ選択
		Buttonグループ選択 = (Button)findViewById(R.id.torokuchi_toroku_dialog_button_group);
		Buttonグループ選択.setOnClickListener(this);

		//情報・名前
		this.TextViewInfo = (TextView)findViewById(R.id.torokuchi_toroku_dialog_text_info);
		EditText名前 = (EditText)findViewById(R.id.torokuchi_toroku_dialog_edit_name);
		EditText名前.setText(名前);

		//キャンセル
		Buttonキャンセル = (Button)findViewById(R.id.torokuchi_toroku_dialog_buton_キャンセル);
		Buttonキャンセル.setOnClickListener(this);
		//OK ボタン
		Button登録 = (Button)findViewById(R.id.torokuchi_toroku_dialog_buton_OK);
		Button登録.setOnClickListener(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//---------------------------------------------
		//キーボードを表示
		//---------------------------------------------
		InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is requested as soon as the dialog is created, so the name can be
		// typed right away.
		inputMethodManager.showSoftInput(EditText名前, 0);
	}

	@Override
	public void onClick(View v) {
		if(v == Button登録){
			onButton登録();
		}else if(v == Buttonグループ選択){
			TextViewグループ.setTextColor(Color.BLUE);

			// The dialog passes itself so the group picker can act on it while this dialog stays
			// open.
			new TorokuchiGroupDialog(this.mainActivity,this,グループ).show();

		}else if(v == Buttonキャンセル){
			dismiss();
		}
	}

	//キーボード以外をタッチでキーボードを閉じる
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(this.getCurrentFocus() != null){
			InputMethodManager imm = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Returning false leaves the touch unconsumed after hiding the keyboard.
		return false;
	}
	private void onButton登録() {
		String name = EditText名前.getText().toString();

		//重複チェック
		String SQL = "select _id from torokupoints where name=?";
		// The query runs before the blank check so the cursor is opened on every path; it is
		// closed once at the end of the method.
		Cursor cursor = Hensu.DB.rawQuery(SQL,new String[]{name});

		if(name.equals("")){
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setTitle("入力エラー"); //タイトルを設定
			builder.setMessage("名前が空白です。入力してください。"); //メッセージを設定
			builder.setCancelable(false);
			builder.setPositiveButton("OK", null); //肯定ボタンの処理
			builder.show(); //ダイアログを表示
		}
		else if (cursor.moveToNext()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setTitle("確認"); //タイトルを設定
			builder.setMessage("名前は既に使用されています。別の名前を入力してください!"); //メッセージを設定
			builder.setCancelable(false);
			builder.setPositiveButton("OK", null); //肯定ボタンの処理
			builder.show(); //ダイアログを表示
		}
		else{
			// The returned row id names the photo folder and is given to the icon dialog.
			long _id = Hensu.Class登録地.登録地を追加と表示_ここの位置(name, グループ, 引数緯度, 引数経度);

			//カメラで撮影した写真を登録地のフォルダへコピー
			if(flag_カメラから == true){

				String Rirekipain = Hensu.Gacoolフォルダ + "/map/photo/" + _id;

				//写真の保存先をプリファレンスに保存
				SharedPreferences pref = mainActivity.getSharedPreferences("地図検索",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("写真の保存ディレクトリ", Rirekipain);
				editor.commit();

				Torokuchi_Move_JPEG_Channel_Doc hJpeg = new Torokuchi_Move_JPEG_Channel_Doc(mainActivity);
				// On API 30 (Android 11) and above, the folder is reached through DocumentFile. An
				// existing folder for this id is reused, otherwise a new one is created.
				if(Build.VERSION.SDK_INT  >=  30) {
					DocumentFile RootDirectry1 = Kansu_File.get_DocumentFile_No_Replace(mainActivity, "map/photo");
					DocumentFile RootPhotoDirectry = RootDirectry1.findFile(_id + "");
					if(RootPhotoDirectry == null){
						RootPhotoDirectry = RootDirectry1.createDirectory(_id + "");
					}

					// The folder Uri goes into shared Hensu state before the copy starts.
					Hensu.写真の保存先_Uri = RootPhotoDirectry.getUri();

					hJpeg.カメラが保存した写真をコピー_Adnroid_11();
				}else{
					hJpeg.カメラが保存した写真をコピー_Adnroid_10();
				}
			}

			//アイコン選択
			new IconDialog(mainActivity,this,Long.toString(_id),"red.png").show();

			mainActivity.mainView.requestRender();

			// The points layer is switched on and its button shows the red flag, so the new point
			// is visible.
			Hensu.flag_登録地を地図上に表示 = true;
			mainActivity.Button登録地.setImageResource(R.mipmap.ic_flag_red);

			//標高を非表示にする
			Hensu.Thread標高取得.表示 = false;
			mainActivity.mainView.requestRender();

			dismiss();
		}
		cursor.close();
	}
}
