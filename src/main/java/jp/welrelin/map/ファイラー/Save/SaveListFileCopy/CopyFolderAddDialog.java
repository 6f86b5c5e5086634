/*
 * Asks for a folder name and creates that folder inside the directory passed in, then refreshes
 * the owning CopyDialog and closes. On external SD (Hensu.外部SD) with API 23 or later, the folder
 * is made through Hensu.sd_documentFile, which CopyDialog.fill set for the same directory;
 * otherwise File.mkdirs is used. Both routes refuse a name that already exists and alert instead.
 * An empty name or an IllegalArgumentException shows an error and leaves the dialog open.
 */
package jp.welrelin.map.ファイラー.Save.SaveListFileCopy;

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
import jp.welrelin.map.ファイラー.Save.SaveListActivity;
import jp.welrelin.map.メイン.Hensu;

public class CopyFolderAddDialog extends Dialog implements View.OnClickListener//ButtonＯＫ, Buttonキャンセル
{
    SaveListActivity listActivity = null;
    CopyDialog copyDialog = null;

    //文字列
    public TextView text名前 = null;
    public EditText edit名前 = null;//入力される値

    //ボタン
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;

    /**
     * Holds the parent directory for the new folder, taken from the constructor's third argument.
     */
    String 現在のディレクトリ = "";

    private LinearLayout linearLayout;
    private InputMethodManager inputMethodManager;

    public CopyFolderAddDialog(Context context, CopyDialog copyDialog, String 入力される値) {
        super(context);

        // The context must be a SaveListActivity, or this cast throws ClassCastException.
        listActivity = (SaveListActivity)context;
        this.copyDialog = copyDialog;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.現在のディレクトリ = 入力される値;

        //レイアウト
        this.setContentView(R.layout.folder_add_dialog);

        linearLayout = (LinearLayout)findViewById(R.id.folder_add_dialog_layout_main);
        inputMethodManager = (InputMethodManager)listActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        text名前 = (TextView)this.findViewById(R.id.folder_add_dialog_text_title);
        edit名前 = (EditText)this.findViewById(R.id.folder_add_dialog_edit_name);

        ButtonＯＫ = (Button) this.findViewById(R.id.folder_add_dialog_button_ok);
        ButtonＯＫ.setOnClickListener(this);
        Buttonキャンセル = (Button)this.findViewById(R.id.folder_add_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //入力欄のソフトキーボードを表示する
        InputMethodManager imm = (InputMethodManager)listActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested here and again by CopyDialog's show listener.
        imm.showSoftInput(edit名前, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == ButtonＯＫ) {
            String name = edit名前.getText().toString();

            // Only an exactly empty string is rejected; a name of spaces passes through to
            // creation.
            if (name.equals("")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(listActivity);
                alertDialog.setTitle("入力エラー");
                alertDialog.setMessage("空白です。入力してください。");
                alertDialog.setCancelable(false);
                // 1つしかないけど、OKボタンを設定
                alertDialog.setPositiveButton("OK", null);
                alertDialog.show();

            } else {
                try {
                    // The API 24 and API 23 branches do the same work; below 23, or on internal
                    // storage, the File branch runs.
                    if ((Hensu.外部SD) && (Build.VERSION.SDK_INT >= 24))
                    {

                        if (Hensu.外部SD) {
                            // Without a granted SD uri nothing is created and a message is shown,
                            // then the dialog still closes. findFile is the duplicate check.
                            if (Hensu.sd_card_uri == null) {
                                listActivity.alert("SDカードへのアクセスが許可されていません！");
                            } else {
                                //ファルダの重複のチェック
                                if (Hensu.sd_documentFile.findFile(name) == null) {
                                    //ファルダの作成
                                    Hensu.sd_documentFile.createDirectory(name);
                                } else {
                                    listActivity.alert("同名のフォルダがあります！");
                                }
                            }
                        }
                    }
                    else if ((Hensu.外部SD) && (Build.VERSION.SDK_INT >= 23)) {

                        if (Hensu.外部SD) {
                            if (Hensu.sd_card_uri == null) {
                                // Same rules as the branch above.
                                listActivity.alert("SDカードへのアクセスが許可されていません！");
                            } else {
                                //ファルダの重複のチェック
                                if (Hensu.sd_documentFile.findFile(name) == null) {
                                    //ファルダの作成
                                    Hensu.sd_documentFile.createDirectory(name);
                                } else {
                                    listActivity.alert("同名のフォルダがあります！");
                                }
                            }
                        }
                    }
                    else
                    {
                        // The path is joined with "/" onto the directory given at construction.
                        File file = new File(現在のディレクトリ + "/" + name);//Fileの作成

                        if (file.exists() == false) {
                            // mkdirs returns false on failure and also creates any missing
                            // parents.
                            if (!file.mkdirs()) {
                                listActivity.alert("フォルダを作成できませんでした！");
                            }
                        } else {
                            listActivity.alert("同名のフォルダがあります！");
                        }
                    }

                    // Runs after every branch, including the alert ones, so the list is refreshed
                    // and the dialog closes whether or not a folder was made.
                    copyDialog.fill(new File(現在のディレクトリ));
                    dismiss();
                } catch (IllegalArgumentException e) {

                    // Reached only on IllegalArgumentException; dismiss is skipped, so the user
                    // can correct the name.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(listActivity);
                    alertDialog.setTitle("エラー");
                    alertDialog.setMessage("名前がが正しくありません。");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("OK", null);
                    alertDialog.show();
                }
            }

        } else if (v == Buttonキャンセル) {
            dismiss();
        }
    }


    /**
     * 画面タッチでキーボードを閉じるようにする
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Touching the dialog outside its child views hides the keyboard; returning false leaves
        // the event unconsumed.
        inputMethodManager.hideSoftInputFromWindow(linearLayout.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        linearLayout.requestFocus();
        return false;
    }
}
