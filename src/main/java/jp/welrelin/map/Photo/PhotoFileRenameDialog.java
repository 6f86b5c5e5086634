/*
 * Asks for a new name for one file or folder and applies it through PhotoActivity. On OK it builds
 * the target name, appending the old extension for files, and checks it against the entries in the
 * same folder. It then either shows an error box and stays open, or calls the activity's rename
 * method and closes. edit名前 is public so a caller can prefill it before showing the dialog, and
 * touches that reach the dialog itself hide the soft keyboard.
 */
package jp.welrelin.map.Photo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.メイン.Hensu;

public class PhotoFileRenameDialog extends Dialog implements View.OnClickListener {

    PhotoActivity photoActivity = null;

    public TextView text名前            = null;
    public EditText edit名前            = null;

    Button ButtonＯＫ                   = null;
    Button Buttonキャンセル             = null;

    String full_path  ="";

    /**
     * Fetched once in the constructor and used by onTouchEvent to hide the keyboard.
     */
    private InputMethodManager inputMethodManager;          // キーボード制御
    private LinearLayout linearLayout;

    // コンストラクタ
    public PhotoFileRenameDialog(Context context, String full_path)
    {
        super(context);

        // The cast requires a PhotoActivity, which is used for the error boxes, the keyboard
        // service and the rename call.
        photoActivity = (PhotoActivity)context;
        this.full_path = full_path;

        // タイトル、サブタイトル非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 画面サイズ設定
        this.setContentView(R.layout.file_rename_dialog);

        // キーボード解除のためのレイアウト
        linearLayout           = (LinearLayout)findViewById(R.id.file_rename_dialog_layout_main);

        // キーボード制御
        inputMethodManager = (InputMethodManager) photoActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.width = (int)(Hensu.ディスプレーの幅 * 0.8);
        getWindow().setAttributes(lp);

        // 各ボタン割り当て
        text名前  = (TextView)findViewById(R.id.file_rename_dialog_text_title);
        edit名前  = (EditText)findViewById(R.id.file_rename_dialog_edit_name);

        ButtonＯＫ = (Button) findViewById(R.id.file_rename_dialog_button_ok);
        ButtonＯＫ.setOnClickListener(this);

        Buttonキャンセル    = (Button) findViewById(R.id.file_rename_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v)
    {
        if( v ==ButtonＯＫ)
        {
            Editable edit  = edit名前.getText();        // 新しい名前

            File file = new File(full_path);

            String s1 = file.getName();                 // フル名前
            String s2 = edit.toString();                // 新しい名前

            // For a file, the old extension is appended, so an old name of IMG_01.jpg with input
            // trip gives trip.jpg; a folder takes the input as it is.
            if( file.isFile() )                         // ファイルの場合拡張子を付加する
            {
                s2 = s2 + "." + Kansu.ファイル名から拡張子を取得( s1);
            }

            boolean 存在 = false;

            // When the target equals the current name, the scan is skipped so the entry's own name
            // is not reported as a clash, and the rename call is still made with that same name.
            if( !s1.equals(s2) )                        // 変更する場合のみ以下をチェック
            {
                // Names are compared with String.equals, so a match must be exact and
                // case-sensitive; a null listing counts as no clash.
                File[] listFiles = file.getParentFile().listFiles();

                if (listFiles != null) {
                    for (File f : listFiles) {
                        if (f.getName().equals(s2)) {
                            存在 = true;
                            break;
                        }
                    }
                }
            }

            // Tests the raw input rather than s2, so an empty entry for a file is caught even
            // though s2 already holds a dot and an extension. This check takes priority over the
            // clash message.
            if( edit.toString().equals(""))
            {
                // Each error box has a single OK with no listener, which closes only the box and
                // leaves this dialog open for correction.
                AlertDialog.Builder builder = new AlertDialog.Builder(photoActivity);
                builder.setTitle("入力エラー");
                builder.setMessage("空白です。入力してください。");
                builder.setCancelable(false);
                builder.setPositiveButton("OK",null);
                builder.show();
            }
            else if( 存在 == true )
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(photoActivity);
                builder.setTitle("入力エラー");
                if (file.isDirectory())
                {
                    builder.setMessage("同じ名前のフォルダがあります。名前を変更してください。");
                }
                else
                {
                    builder.setMessage("同じ名前のファイルがあります。名前を変更してください。");
                }
                builder.setCancelable(false);
                builder.setPositiveButton("OK", null);
                builder.show();
            }
            else
            {
                try
                {
                    // The dialog closes only when the activity returns normally; an
                    // IllegalArgumentException keeps it open and shows an error instead.
                    photoActivity.ファイルの名前の変更( full_path, s2);
                    dismiss();
                }
                catch( IllegalArgumentException e)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(photoActivity);
                    builder.setTitle("エラー");
                    builder.setMessage("名前がが正しくありません。");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",null);
                    builder.show();
                }
            }
        }
        else if( v ==Buttonキャンセル)
        {
            dismiss();
        }
    }

    // 画面をタッチした時にキーボードを隠す
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // キーボード隠す
        inputMethodManager.hideSoftInputFromWindow(linearLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // フォーカスを外す
        linearLayout.requestFocus();

        // The keyboard is hidden and focus moved to the main layout first; returning false leaves
        // the touch unconsumed.
        return false;
    }
}
