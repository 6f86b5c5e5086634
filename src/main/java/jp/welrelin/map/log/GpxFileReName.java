/*
 * Dialog that renames a GPS log file: the user types a base name, and the file is moved to that
 * name plus ".gpx" in its current folder, after which the owning activity's list is refilled. It
 * must be built with a GpxFileOpenActivity as its context because the constructor casts it. The
 * activity shows the soft keyboard on et名前 when the dialog opens, and touching the dialog hides it
 * again.
 */
package jp.welrelin.map.log;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import jp.welrelin.map.file.FileOpenData;

public class GpxFileReName extends Dialog implements View.OnClickListener{
	GpxFileOpenActivity gpxFileOpenActivity = null;
	private FileOpenData fileinfo       = null;

	public TextView 		tv名前         = null;		 	//メッセージ表示用
	public  EditText 		et名前          = null;
	Button 			    Button名前の変更     = null;
	Button 			    Buttonキャンセル   = null;

	final private int WC = LayoutParams.WRAP_CONTENT;
	final private int FP = LayoutParams.FILL_PARENT;

	private LinearLayout linearLayout;
	private InputMethodManager inputMethodManager;

	/**
	 * Lays out the dialog vertically: a prompt, a name field that takes the spare height, and a
	 * row with the rename and cancel buttons sharing the width equally.
	 */
	public GpxFileReName(Context context,FileOpenData fileinfo) {
		super(context);

		gpxFileOpenActivity = (GpxFileOpenActivity)context;
		this.fileinfo     = fileinfo;
		setTitle( "ファイル名の変更" );
		linearLayout = new LinearLayout(context);	//全体のレイアウト

		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.LEFT);
		setContentView(linearLayout);


		this.inputMethodManager = (InputMethodManager)gpxFileOpenActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		tv名前 =new TextView(context);
		tv名前.setPadding(10,10,10,10);
		tv名前.setText("新しい名前を入力してください");
		linearLayout.addView(tv名前,new LinearLayout.LayoutParams(FP,WC,0f));

		et名前  = new EditText(context);
		et名前.setTag("ch_read_from_file");
		et名前.setPadding(10,10,10,10);
		linearLayout.addView(et名前,new LinearLayout.LayoutParams(FP,WC,1f));

		LinearLayout linearlayoutActivity = new LinearLayout(context);

		Button名前の変更     = new Button(context);
		Button名前の変更.setText("名前の変更");
		Button名前の変更.setOnClickListener(this);
		linearlayoutActivity.addView(Button名前の変更,new LinearLayout.LayoutParams(FP,WC,1f));

		Buttonキャンセル   = new Button(context);
		Buttonキャンセル.setText("キャンセル");
		Buttonキャンセル.setOnClickListener(this);
		linearlayoutActivity.addView(Buttonキャンセル,new LinearLayout.LayoutParams(FP,WC,1f));

		linearLayout.addView(linearlayoutActivity);
	}//end GpxFileReName(Context context, FileOpenData fileinfo)

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}//end onCreate(Bundle savedInstanceState)

	/**
	 * Buttons are recognised by identity, not by tag. Rename validates the input and tries the
	 * move, while cancel just closes the dialog.
	 */
	public void onClick( View v ){

		String 名前;
		if(v == Button名前の変更) { //名前の変更ボタンが押されたときの処理
			名前 = et名前.getText().toString();
			// Only a completely empty field is rejected; a name made of spaces passes on to
			// renameTo.
			if(名前.equals("")) {
				AlertDialog.Builder oDialog = new AlertDialog.Builder(gpxFileOpenActivity);
				oDialog.setTitle("入力エラー");
				oDialog.setMessage("空白です。入力してください。");
				oDialog.setCancelable(false);
				oDialog.setPositiveButton("OK",null);
				oDialog.show();
			} else {
				try {
					// For example, entering "run1" for /sdcard/a.gpx targets /sdcard/run1.gpx. If
					// renameTo returns false, an error is shown and the dialog stays open so the
					// user can try another name.
					if(!fileinfo.getFile().renameTo(new File(fileinfo.getFile().getParent() + "/" + 名前 + ".gpx"))) {
						AlertDialog.Builder oDialog = new AlertDialog.Builder(gpxFileOpenActivity);
						oDialog.setTitle("エラー");
						oDialog.setMessage("名前の変更に失敗しました。");
						oDialog.setCancelable(false);
						oDialog.setPositiveButton("OK",null);
						oDialog.show();
						return;
					}
					// The list is refilled from the parent folder and the dialog closes once the
					// rename has succeeded.
					gpxFileOpenActivity.fill( fileinfo.getFile().getParentFile() );
					dismiss();
				} catch (IllegalArgumentException e) {
					AlertDialog.Builder oDialog = new AlertDialog.Builder(gpxFileOpenActivity);
					oDialog.setTitle("エラー");
					oDialog.setMessage("名前がが正しくありません。");
					oDialog.setCancelable(false);
					oDialog.setPositiveButton("OK",null);
					oDialog.show();
				}
			}

		} else if(v == (Buttonキャンセル))	{
			dismiss();
		}


	}

	/**
	 * A touch anywhere in the dialog hides the soft keyboard and moves focus to the layout.
	 * Returning false leaves the event unhandled here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		inputMethodManager.hideSoftInputFromWindow(linearLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        linearLayout.requestFocus();
        return false;
	}

}
