/*
 * Shows a small dialog with no title that offers cancel, delete and rename for one path inside
 * PhotoActivity. Delete goes through a second, non-cancellable confirmation whose OK passes the
 * work to the activity's surface view. Rename opens PhotoFileRenameDialog prefilled with the
 * current name, then closes this dialog. The context passed in must be a PhotoActivity, because
 * the constructor casts it and both actions call back into that activity.
 */
package jp.welrelin.map.Photo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import java.io.File;

import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.メイン.Hensu;

public class PhotoFileDeleteRenamelDialog extends Dialog implements android.view.View.OnClickListener {

    PhotoActivity photoActivity = null;

    Button Buttonキャンセル    = null;
    Button Button削除          = null;
    Button Button名前の変更    = null;

    String full_path  ="";
    String name  = "";

    public PhotoFileDeleteRenamelDialog(Context context, String full_path) {
        super(context);

        // Kept for later use: the delete and rename paths both call methods and services on the
        // activity.
        photoActivity = (PhotoActivity)context;
        this.full_path = full_path;

        // タイトル、サブタイトル非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 画面サイズ設定
        this.setContentView(R.layout.ok_cancel_dialog);
        // requestWindowFeature above has to come before setContentView, because Android throws if
        // a feature is requested after content is added. The layout must be set before the
        // findViewById calls below, or they find no buttons. The width is then set to 90% of
        // Hensu.ディスプレーの幅, for example 972 pixels when that width is 1080.
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.width = (int)(Hensu.ディスプレーの幅 * 0.9);
        getWindow().setAttributes(lp);

        // 各ボタン割り当て
        Buttonキャンセル    = findViewById(R.id.ok_cancel_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);

        Button削除          = findViewById(R.id.ok_cancel_dialog_button_delete);
        Button削除.setOnClickListener(this);

        Button名前の変更    = findViewById(R.id.ok_cancel_dialog_button_rename);
        Button名前の変更.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        // Buttons are told apart by identity against the three stored references; a click from any
        // other view does nothing.
        if( v ==Buttonキャンセル)
        {
            dismiss();
        }
        else if( v ==Button削除)
        {
            // This dialog stays open behind the confirmation and closes only when one of the
            // confirmation's buttons is pressed.
            削除の確認ダイアログ();
        }
        else if( v ==Button名前の変更)
        {
            final PhotoFileRenameDialog renameDlg = new PhotoFileRenameDialog(photoActivity, full_path);

            final File file = new File(full_path);

            // Folders show their whole name, while files lose their extension, which the rename
            // dialog adds back on OK; a path that is neither leaves the field empty.
            if (file.isDirectory())
            {
                renameDlg.edit名前.setText(file.getName());
            }
            else if (file.isFile())
            {
                String s = Kansu.ファイル名から拡張子を取り除く(file.getName());
                renameDlg.edit名前.setText(s);
            }

            // The keyboard is requested in onShow, so the edit field is already displayed when it
            // asks for input.
            renameDlg.setOnShowListener(new OnShowListener()
            {
                @Override
                public void onShow(DialogInterface arg0)
                {
                    InputMethodManager imm = (InputMethodManager) photoActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(renameDlg.edit名前, 0);
                }
            });

            WindowManager.LayoutParams lp = renameDlg.getWindow().getAttributes();

            lp.width = (int)(Hensu.ディスプレーの幅 * 0.8);
            renameDlg.getWindow().setAttributes(lp);

            renameDlg.show();

            // Closing here leaves only the rename dialog on screen.
            dismiss();
        }
    }

    // 削除の確認ダイアログ
    public void 削除の確認ダイアログ()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(photoActivity);
        dialog.setTitle("確認");
        // Html.fromHtml renders the font tag, so the warning part of the message shows in red.
        dialog.setMessage( Html.fromHtml("削除します。<font color=red>元に戻せません。</font>よろしいか？"));

        dialog.setPositiveButton("ＯＫ",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion is handed to the activity's surface view with no arguments, and
                        // then this option dialog closes as well.
                        photoActivity.photoSurfaceView.削除実行_delete();
                        dismiss();
                    }
                }
        );
        dialog.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                }
        );
        // Not cancellable, so the back key or a tap outside cannot close it; one of the two
        // buttons must be pressed.
        dialog.setCancelable(false);
        dialog.show();
    }
}
