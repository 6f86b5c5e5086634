/*
 * Shows a title-less dialog where the user types a folder name and, on OK, creates that folder,
 * then reloads the list of the CopyDialog passed in and closes. When Hensu.外部SD is set on API 23
 * or later, the folder is made through Hensu.sd_documentFile. Otherwise it is made with
 * java.io.File under the directory given to the constructor.
 */
package jp.welrelin.map.ファイラー.Open.OpenListFileCopy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import jp.welrelin.map.R;
import jp.welrelin.map.ファイラー.Open.OpenListActivity;
import jp.welrelin.map.メイン.Hensu;

/*
 * フォルダの作成
 */
public class CopyFolderAddDialog extends Dialog
		implements View.OnClickListener{

	OpenListActivity listActivity = null;
	CopyDialog copyDialog = null;

	public TextView  text名前 = null;
	public EditText edit名前 = null;

	Button ButtonＯＫ       = null;
	Button Buttonキャンセル = null;

	String 現在のディレクトリ = "";

    private InputMethodManager inputMethodManager;
    private LinearLayout		linearLayout;

public CopyFolderAddDialog(final Context context,
		CopyDialog _copyDialog, String _現在のディレクトリ){
	super(context);
	// The context must be an OpenListActivity, because it is cast here and later owns the alerts
	// and supplies the input method service.
	this.listActivity = (OpenListActivity) context;
	copyDialog = _copyDialog;

	requestWindowFeature(Window.FEATURE_NO_TITLE);

	現在のディレクトリ = _現在のディレクトリ;

	setContentView(R.layout.folder_add_dialog);

	linearLayout = (LinearLayout) findViewById(R.id.folder_add_dialog_layout_main);
	inputMethodManager = (InputMethodManager) listActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

	text名前 = (TextView) findViewById(R.id.folder_add_dialog_text_title);
	edit名前 = (EditText) findViewById(R.id.folder_add_dialog_edit_name);

	// ボタン
	ButtonＯＫ = (Button) findViewById(R.id.folder_add_dialog_button_ok);
	ButtonＯＫ.setOnClickListener(this);

	Buttonキャンセル = (Button) findViewById(R.id.folder_add_dialog_button_cancel);
	Buttonキャンセル.setOnClickListener(this);
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
}

@Override
public void onClick(View v) {
	if(v==ButtonＯＫ){
		String フォルダ名 = edit名前.getText().toString();
		// An empty name shows an alert and returns, so this dialog stays open and the user can
		// retry.
		if(フォルダ名.equals("")){
			AlertDialog.Builder alert = new AlertDialog.Builder(listActivity);
			alert.setTitle("入力エラー");
			alert.setMessage("空白です。入力してください。");
			alert.setCancelable(false);
			alert.setPositiveButton("OK", null);
			alert.show();
			return;
		}

		try{
			if((Hensu.外部SD) && (Build.VERSION.SDK_INT >= 24)){
				// With no SD card URI nothing is created, yet the list below is still refreshed
				// and the dialog closed.
				if((Hensu.外部SD) && (Hensu.sd_card_uri != null)){
					// findFile looks for an existing child with that name, so a duplicate raises
					// an alert instead of making a second folder.
					if(Hensu.sd_documentFile.findFile(フォルダ名)==null)	Hensu.sd_documentFile.createDirectory(フォルダ名);
					else{
						listActivity.alert("同名のフォルダがあります！");
					}
				}
			}else if((Hensu.外部SD) && (Build.VERSION.SDK_INT >= 23)){
				if((Hensu.外部SD) && (Hensu.sd_card_uri != null)){
					if(Hensu.sd_documentFile.findFile(フォルダ名)==null)	Hensu.sd_documentFile.createDirectory(フォルダ名);
					else{
						listActivity.alert("同名のフォルダがあります！");
					}
				}
			}else{
				File file = new File(現在のディレクトリ +"/"+ フォルダ名);
				if(file.exists()==false){
					// mkdirs also creates missing parents, so a name such as a/b makes two levels;
					// if it fails, the dialog stays open.
					if(file.mkdirs()==false){
						listActivity.alert("フォルダを作成できませんでした。");
						return;
					}
				}
				else{
					listActivity.alert("同名のフォルダがあります！");
				}
			}

			// This is also reached after a duplicate-name alert, so the copy dialog is reloaded
			// and this dialog closes in that case too.
			copyDialog.fill(new File(現在のディレクトリ));
			dismiss();
		}
		catch (IllegalArgumentException e){
			// An IllegalArgumentException thrown while creating the folder ends here and leaves
			// the dialog open.
			AlertDialog.Builder alert = new AlertDialog.Builder(listActivity);
			alert.setTitle("エラー");
			alert.setMessage("名前がが正しくありません。");
			alert.setCancelable(false);
			alert.setPositiveButton("OK", null);
			alert.show();
		}
	}else if(v==Buttonキャンセル){
		dismiss();
	}
}

@Override
public boolean onTouchEvent(MotionEvent event) {
	inputMethodManager.hideSoftInputFromWindow(linearLayout.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
    linearLayout.requestFocus();
    // Returning false leaves the touch unconsumed after the keyboard is hidden.
    return false;
}
}
