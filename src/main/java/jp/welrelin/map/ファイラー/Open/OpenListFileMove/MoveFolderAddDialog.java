/*
 * Asks for a folder name, creates that folder inside the directory passed in, then refreshes the
 * MoveDialog that opened it. OK rejects an empty name with an alert. When Hensu.外部SD is set, the
 * SDK is 6.0 or later and an SD URI exists, the folder is made through the shared
 * Hensu.sd_documentFile that MoveDialog.fill prepared. When 外部SD is not set, or the SDK is below
 * 6.0, File.mkdirs is used instead. Touching outside the text field hides the keyboard.
 */
package jp.welrelin.map.ファイラー.Open.OpenListFileMove;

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

public class MoveFolderAddDialog extends Dialog implements View.OnClickListener {

    //呼び出し元のアクティビティ
    OpenListActivity listActivity = null;
    /**
     * This is the dialog whose fill is called after a successful or duplicate-name OK, so its list
     * shows the folder.
     */
    MoveDialog moveDialog = null;

    public TextView text名前 = null;
    public EditText edit名前 = null;
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;

    /**
     * The parent of the new folder, fixed at construction, and also the directory refilled
     * afterwards.
     */
    String 現在のディレクトリ = "";

    private LinearLayout linearLayout;
    private InputMethodManager inputMethodManager;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public MoveFolderAddDialog(Context context, MoveDialog moveDialog, String パス) {

        super(context);

        this.listActivity = (OpenListActivity) context;
        this.moveDialog = moveDialog;

        //タイトルを非表示にします
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        現在のディレクトリ = パス;

        //レイアウトの設定
        setContentView(R.layout.folder_add_dialog);

        linearLayout = (LinearLayout) findViewById(R.id.folder_add_dialog_layout_main);
        // Kept for onTouchEvent, which hides the keyboard through this manager.
        inputMethodManager = (InputMethodManager) listActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        //text名前
        text名前 = (TextView) findViewById(R.id.folder_add_dialog_text_title);

        //editName
        edit名前 = (EditText) findViewById(R.id.folder_add_dialog_edit_name);

        //ButtonＯＫ
        ButtonＯＫ = (Button) findViewById(R.id.folder_add_dialog_button_ok);
        ButtonＯＫ.setOnClickListener(this);


        //Buttonキャンセル
        Buttonキャンセル = (Button) findViewById(R.id.folder_add_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);

    }

    /**
     * ダイアログ作成時のハンドラー
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //キーボードを表示する。
        InputMethodManager inputMethodManager = (InputMethodManager) listActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // MoveDialog asks for the keyboard again from its OnShowListener, once the window is
        // shown.
        inputMethodManager.showSoftInput(edit名前, 0);
    }

    /**
     * クリックリスナー
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        if (v == ButtonＯＫ) {

            /** 入力文字列を取得します。*/
            String 名前 = edit名前.getText().toString();

            /** 名前をチェックします*/
            if (名前.equals("")) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(listActivity);
                alertDialog.setTitle("入力エラー");
                alertDialog.setMessage("空白です。入力してください。");
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton("OK", null);
                alertDialog.show();
                return;
            }

            // An IllegalArgumentException from either branch shows an error alert and leaves this
            // dialog open without refreshing.
            try {
                //android7.0以上で外部ＳＤカードなら
                if (Hensu.外部SD && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    //ＳＤカードのURIがあればDocumentFileで作成します
                    if (Hensu.外部SD && Hensu.sd_card_uri != null) {

                        // findFile looks for an existing entry with the name. A duplicate shows an
                        // alert, but execution still continues to the refresh and dismiss below.
                        if (null == Hensu.sd_documentFile.findFile(名前))
                            Hensu.sd_documentFile.createDirectory(名前);
                        else
                            listActivity.alert("同名のフォルダがあります！");
                    }
                }

                //android6.0で外部ＳＤカードなら
                else if (Hensu.外部SD && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (Hensu.外部SD && Hensu.sd_card_uri != null) {

                        if (null == Hensu.sd_documentFile.findFile(名前))
                            Hensu.sd_documentFile.createDirectory(名前);
                        else
                            listActivity.alert("同名のフォルダがあります！");
                    }
                }

                /*ＳＤカードでないときの処理　ここから----------------------------　*/
                else {

                    // The name is joined with "/", and mkdirs creates any missing parents, so
                    // "a/b" yields the nested folders a and b.
                    File dir = new File(現在のディレクトリ + "/" + 名前);
                    if (!dir.exists()) {
                        // On failure, the early return keeps the dialog open and skips the
                        // refresh.
                        if (!dir.mkdirs()) {  //ディレクトリ作成
                            listActivity.alert("フォルダを作成できませんでした。");
                            return;
                        }
                    } else
                        listActivity.alert("同名のフォルダがあります！");
                }

                /*ＳＤカードでないときの処理　ここまで----------------------------　*/

                //一覧を表示します。
                moveDialog.fill(new File(現在のディレクトリ));

                //ダイアログを閉じます。
                dismiss();

            } catch (IllegalArgumentException e) {

                // Reached only from the try block. The typed name stays in the field for
                // correction.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(listActivity);
                alertDialog.setTitle("エラー");
                alertDialog.setMessage("名前がが正しくありません。");
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton("OK", null);
                alertDialog.show();
            }


        } else if (v == Buttonキャンセル) {

            //ダイアログを閉じます。
            dismiss();
        }
    }

    //スクリーン（フォーカス中以外）がタッチされたとき
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //キーボード隠す
        inputMethodManager.hideSoftInputFromWindow(linearLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        //エディットテキストからフォーカスを外す
        linearLayout.requestFocus();
        // Returning false reports the touch as unhandled after the keyboard is hidden and focus
        // moves to the main layout.
        return false;
    }

}
