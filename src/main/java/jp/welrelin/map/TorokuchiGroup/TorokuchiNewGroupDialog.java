/*
 * Asks for a new group name and, on OK, rejects an empty name or one already in gurupu with an
 * alert that leaves the dialog open. Otherwise it inserts the name with hyoji 1 and closes. When
 * opened from TorokuchiGroupDialog it also selects the new name there and refreshes that list. The
 * Kanri constructor only records its caller, and nothing here uses that caller after the insert.
 */
package jp.welrelin.map.TorokuchiGroup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import jp.welrelin.map.R;
import jp.welrelin.map.TorokuchiGroupKanri.TorokuchiGroupKanriDialog;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class TorokuchiNewGroupDialog extends Dialog implements View.OnClickListener {

    MainActivity mainActivity = null;
    TorokuchiGroupDialog torokuchiGroupDialog = null;
    TorokuchiGroupKanriDialog torokuchiGroupKanriDialog = null;

    EditText editText名前 = null;
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;

    /**
     * Both constructors cast the context to MainActivity, so they throw for any other context.
     */
    public TorokuchiNewGroupDialog(Context context, TorokuchiGroupDialog torokuchiGroupDialog) {
        super(context);

        mainActivity = (MainActivity) context;
        this.torokuchiGroupDialog = torokuchiGroupDialog;
        torokuchiGroupKanriDialog = null;
    }


    public TorokuchiNewGroupDialog(Context context, TorokuchiGroupKanriDialog torokuchiGroupKanriDialog) {
        super(context);

        mainActivity = (MainActivity) context;
        torokuchiGroupDialog = null;
        this.torokuchiGroupKanriDialog = torokuchiGroupKanriDialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("登録地グループの追加");

        setContentView(R.layout.torokuchi_new_group_dialog);



        // ダイアログの幅を画面の95%にする
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // When Hensu.flag_画面よこ is set, the width is based on the height value. Example: a value of
        // 1080 gives (int)(1080 * 0.95) = 1026.
        if (Hensu.flag_画面よこ)
            lp.width = (int) (Hensu.ディスプレーの高さ * 0.95);
        else
            lp.width = (int) (Hensu.ディスプレーの幅 * 0.95);
        getWindow().setAttributes(lp);

        EditText editText名前 = findViewById(R.id.torokuchi_new_group_dialog_edit);
        this.editText名前 = editText名前;

        Button ButtonＯＫ = findViewById(R.id.torokuchi_new_group_dialog_button_ok);
        this.ButtonＯＫ = ButtonＯＫ;
        ButtonＯＫ.setOnClickListener(this);

        Button Buttonキャンセル = findViewById(R.id.torokuchi_new_group_dialog_button_cancel);
        this.Buttonキャンセル = Buttonキャンセル;
        Buttonキャンセル.setOnClickListener(this);
    }


    /***********************************************************
     * ボタンクリック処理
     */
    @Override
    public void onClick(View v) {
        ContentValues values;
        if (v == ButtonＯＫ) {
            String 追加名前 = editText名前.getText().toString();
            // The query runs before the empty check, so a cursor is open on every OK path and is
            // closed once at the end.
            Cursor cursor = Hensu.DB.rawQuery("select _id from gurupu where name=?", new String[]{追加名前});
            // Only the exact empty string is rejected, so a name made only of spaces is accepted.
            if (追加名前.equals("")) {
                AlertDialog.Builder ad = new AlertDialog.Builder(mainActivity);
                ad.setTitle("入力エラー");
                ad.setMessage("名前が空白です。入力してください。");
                ad.setCancelable(false);
                ad.setPositiveButton("OK", null);
                ad.show();
            } else if (cursor.moveToNext()) {
                AlertDialog.Builder ad = new AlertDialog.Builder(mainActivity);
                ad.setTitle("確認");
                ad.setMessage("名前は既に使用されています。別の名前を入力してください!");
                ad.setCancelable(false);
                ad.setPositiveButton("OK", null);
                ad.show();
            } else {
                values = new ContentValues();
                values.put("name", 追加名前);
                values.put("hyoji", 1);
                Hensu.DB.insert("gurupu", null, values);

                // グループ is set before the refresh so that the new row is the one checked. Because
                // the list is ordered newest _id first, the new group appears at the top.
                if (torokuchiGroupDialog != null) {
                    torokuchiGroupDialog.グループ = 追加名前;
                    torokuchiGroupDialog.リストビューにグループを追加();
                }
                // Reached only after a successful insert. On the error paths the dialog and its
                // text stay open for another try.
                dismiss();
            }
            cursor.close();
        } else if (v == Buttonキャンセル) {
            dismiss();
        }
    }
}
