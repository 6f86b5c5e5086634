/*
 * Creates a folder from the name typed into a dialog. When Hensu.外部SD is set and the SDK is at
 * least M, the folder is made inside Hensu.sd_documentFile through DocumentFile; otherwise
 * File.mkdirs makes it under the directory given to the constructor. Empty or existing names raise
 * alerts. After any outcome that does not return early, the activity refills its list from that
 * directory and the dialog closes.
 */
package jp.welrelin.map.ファイラー.Open;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;

public class OpenListFolderAddDialog extends Dialog implements View.OnClickListener {
    /**
     * Cast from the constructor's context, so a context that is not an OpenListActivity throws
     * ClassCastException there.
     */
    OpenListActivity listActivity = null;

    public TextView text名前 = null;
    public EditText edit名前 = null;
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;
    /**
     * Parent path for new folders on the File branch and the directory the list is refilled from;
     * the SD branches do not use it.
     */
    String 現在のディレクトリ = "";

    private InputMethodManager inputMethodManager;
    private LinearLayout linearLayout;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch the dialog gets hides the soft keyboard and pulls focus to the layout;
        // returning false leaves the event unconsumed.
        inputMethodManager.hideSoftInputFromWindow(
                linearLayout.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS
        );
        linearLayout.requestFocus();


        return false;
    }

    public OpenListFolderAddDialog(Context context, String dir) {
        super(context);
        listActivity = (OpenListActivity)context;

        // Must come before setContentView below, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        現在のディレクトリ = dir;

        setContentView(R.layout.folder_add_dialog);

        linearLayout = findViewById(R.id.folder_add_dialog_layout_main);
        inputMethodManager = (InputMethodManager)listActivity.getSystemService(Context.INPUT_METHOD_SERVICE);


        text名前 = (TextView) findViewById(R.id.folder_add_dialog_text_title);
        edit名前 = (EditText) findViewById(R.id.folder_add_dialog_edit_name);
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
    public void onClick(View view) {
        if( view == ButtonＯＫ ){

            Editable 新しい名前 = edit名前.getText();


            // Empty input only shows an alert and leaves the dialog open; a name of spaces passes
            // this test.
            if(新しい名前.toString().equals("")){

                AlertDialog.Builder builder = new AlertDialog.Builder(listActivity);
                builder.setTitle("入力エラー");
                builder.setMessage("空白です。入力してください。");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", null);
                builder.show();                                                                 //表示

            }else {
                try {

                    // Both SD branches do the same work. With 外部SD set but sd_card_uri null,
                    // nothing is created, yet the list is still refilled and the dialog closed.
                    // With 外部SD on an SDK below M, the File branch is used.
                    if (Hensu.外部SD && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        if(Hensu.外部SD && Hensu.sd_card_uri != null){

                            // findFile matches any child of that name, file or folder, so either
                            // one blocks the new folder.
                            DocumentFile existingFile = Hensu.sd_documentFile.findFile( 新しい名前.toString());
                            if(existingFile == null){
                                Hensu.sd_documentFile.createDirectory( 新しい名前.toString() );
                            }else{
                                listActivity.alert("同名のフォルダがあります！");
                            }

                        }

                    }else if (Hensu.外部SD && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if(Hensu.外部SD && Hensu.sd_card_uri != null){

                            DocumentFile existingFile = Hensu.sd_documentFile.findFile( 新しい名前.toString());
                            if(existingFile == null){
                                Hensu.sd_documentFile.createDirectory( 新しい名前.toString() );
                            }else{
                                listActivity.alert("同名のフォルダがあります！");
                            }

                        }

                    }else{
                        // mkdirs also makes missing parents, so a name such as "a/b" creates two
                        // nested folders.
                        File fileMusicDir = new File(現在のディレクトリ + "/" + 新しい名前.toString());


                        //make a directory
                        if(!fileMusicDir.exists()){
                            if(!fileMusicDir.mkdirs()){
                                listActivity.alert("フォルダを作成できませんでした。");
                                // Returns with the dialog open and the list not refilled.
                                return;
                            }

                        }else{
                            listActivity.alert("同名のフォルダがあります！");
                        }

                    }

                    // This runs even after a clash alert, so the list is refilled and the dialog
                    // closed in every case that does not throw or fail to make the folder.
                    listActivity.fill(new File(現在のディレクトリ));


                    dismiss();
                } catch (IllegalArgumentException e) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(listActivity);
                    builder.setTitle("エラー");
                    builder.setMessage("名前がが正しくありません。");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", null);
                    builder.show();                                                                 //表示

                }
            }
        } else if( view == Buttonキャンセル ) {
            // Cancel only closes, without calling anything on the activity.
            dismiss(); //キャンセル
        }
    }
}
