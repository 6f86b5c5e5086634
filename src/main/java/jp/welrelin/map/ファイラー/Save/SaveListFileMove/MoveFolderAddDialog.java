/*
 * Shows a dialog that asks for a folder name, creates that folder and then refreshes the move
 * dialog's listing of the current directory. The constructor casts its context to
 * SaveListActivity, loads the layout and routes both buttons to onClick, so the dialog can only be
 * built from that activity. On OK, an empty name raises an error box. Otherwise the folder is
 * created either through the shared SD card DocumentFile in Hensu (when Hensu.外部SD is set and the
 * API level is 23 or higher) or through java.io.File under the directory passed in. Touches that
 * no view handles hide the soft keyboard.
 */
package jp.welrelin.map.ファイラー.Save.SaveListFileMove;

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

public class MoveFolderAddDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * The owning activity, used for system services, alerts and as the owner of the error dialogs.
     */
    SaveListActivity listActivity=null;
    /**
     * Its fill is called with the current directory after a create attempt so the move listing
     * shows the new folder.
     */
    MoveDialog moveDialog =null;

    public TextView text名前=null;
    public EditText edit名前=null;
    Button ButtonＯＫ=null;
    Button Buttonキャンセル=null;

    private LinearLayout linearLayout; //メインのレイアウト
    private InputMethodManager inputMethodManager; // キーボード表示を制御するためのオブジェクト

    /**
     * Used as the parent for the java.io.File branch and for the refresh; the SD card branches
     * create under Hensu.sd_documentFile and do not read it.
     */
    String 現在のディレクトリ="";

    //コンストラクタ
    public MoveFolderAddDialog(Context context, MoveDialog m, String 現在のディレクトリ) {

        super(context);

        // A context that is not a SaveListActivity throws ClassCastException here.
        listActivity =(SaveListActivity) context;
        this.moveDialog =m;

        // Titleを表示しない
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.現在のディレクトリ=現在のディレクトリ;

        //カスタムダイアログのレイアウト
        setContentView(R.layout.folder_add_dialog);


        //ここから　キーボードを閉じるコード----------------------------------------ー--------ー--------

        // LinearLayoutを取得
        linearLayout = (LinearLayout) findViewById(R.id.folder_add_dialog_layout_main);
        // Kept in a field so onTouchEvent can hide the keyboard later.
        this.inputMethodManager = (InputMethodManager)this.listActivity.getSystemService((Context.INPUT_METHOD_SERVICE));

        //ここまで　キーボードを閉じるコード----------------------------------------ー--------ー--------


        // フォルダの名前表示
        text名前 = (TextView) findViewById(R.id.folder_add_dialog_text_title);

        // EditTextオブジェクトの取得
        edit名前 = (EditText) findViewById(R.id.folder_add_dialog_edit_name);

        // ボタン オブジェクトの取得
        ButtonＯＫ = (Button) findViewById(R.id.folder_add_dialog_button_ok);
        // Both buttons share this listener; onClick tells them apart by object identity.
        ButtonＯＫ.setOnClickListener(this);

        Buttonキャンセル = (Button) findViewById(R.id.folder_add_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);

    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        //キーボードを表示する
        InputMethodManager inputMethodManager = (InputMethodManager)listActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on the name field while the dialog is being created.
        inputMethodManager.showSoftInput(edit名前,0);

    }

    @Override
    public void onClick(View v) {

        if( v == ButtonＯＫ){

            // The text is used as typed with no trimming, so a name of only spaces passes the
            // empty check below.
            String フォルダ名 =edit名前.getText().toString();

            //空かどうかを判定する
            if (フォルダ名.equals("")){

                AlertDialog.Builder dlg = new AlertDialog.Builder(listActivity);
                dlg.setTitle("入力エラー");
                dlg.setMessage("空白です。入力してください。");
                dlg.setCancelable(false);
                dlg.setPositiveButton("OK",null);
                dlg.show();

                // Returning keeps this dialog open so the user can type a name and press OK again.
                return;
            }

            // Only IllegalArgumentException is caught; it is reported as a bad name and the dialog
            // stays open.
            try {

                //外部SDで、Nougat以上である場合
                if( Hensu.外部SD && Build.VERSION.SDK_INT >= 24 ){

                    // If sd_card_uri is null nothing is created, yet control still reaches the
                    // refresh and dismiss below.
                    if( Hensu.外部SD && Hensu.sd_card_uri!=null){

                        // findFile on the SD root decides whether the name is taken; a taken name
                        // only raises an alert.
                        if ( Hensu.sd_documentFile.findFile(フォルダ名) ==null) {

                            Hensu.sd_documentFile.createDirectory(フォルダ名);
                        }else {
                            listActivity.alert("同名のフォルダがあります！");
                        }
                    }
                }
                //外部SDで、MarshmallowからNougatより前である場合
                else if( Hensu.外部SD && Build.VERSION.SDK_INT >= 23 )
                {

                    if( Hensu.外部SD && Hensu.sd_card_uri!=null){

                        if ( Hensu.sd_documentFile.findFile(フォルダ名) ==null) {
                            Hensu.sd_documentFile.createDirectory(フォルダ名);
                        }else {

                            listActivity.alert("同名のフォルダがあります！");
                        }
                    }
                }
                //それ以外の場合
                else
                {
                    // The path is the current directory, a slash and the name; mkdirs also creates
                    // missing parents, so a name such as "a/b" makes two nested folders.
                    File file= new File(現在のディレクトリ+ "/" + フォルダ名);

                    if (!file.exists()) {
                        if (!file.mkdirs()) {
                            listActivity.alert("フォルダを作成できませんでした。");
                            // On failure this returns before the refresh, leaving the dialog open.
                            return;
                        }
                    }else {
                        // A duplicate is reported, but execution still continues to the refresh
                        // and dismiss.
                        listActivity.alert("同名のフォルダがあります！");
                    }
                }

                // Reached after a create, after a duplicate alert, or after no action in the SD
                // card branches.
                moveDialog.fill(new File(現在のディレクトリ));
                dismiss();

            }catch (IllegalArgumentException e){

                AlertDialog.Builder dlg = new AlertDialog.Builder(listActivity);
                dlg.setTitle("エラー");
                dlg.setMessage("名前がが正しくありません。");
                dlg.setCancelable(false);
                dlg.setPositiveButton("OK",null);
                dlg.show();

                return;
            }
        }else if( v == Buttonキャンセル){
            dismiss();
        }
    }


    //ここから　キーボードを閉じるコード----------------------------------------ー--------ー--------
    @Override
    public boolean onTouchEvent(MotionEvent event){

        //　キーボードを隠す
        this.inputMethodManager.hideSoftInputFromWindow(this.linearLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        //　背景にフォーカスを移す
        this.linearLayout.requestFocus();

        // Returning false leaves the event unconsumed; Dialog calls this only for touches its
        // views did not handle.
        return false;
    }

    //ここまで　キーボードを閉じるコード----------------------------------------ー--------ー--------

}
