/*
 * Shows a dialog for renaming a registered place, filled in with the title shown in the parent
 * memo dialog. Save hides the keyboard and opens a confirmation. On yes, the new name goes to the
 * parent dialog's two views, to the in-memory place at place_no and to the torokupoints table. A
 * successful database update then calls the place's image-change method and sets the icon flags.
 * The context given to the constructor must be the MainActivity, and place_no must be a valid
 * index into Hensu.Class登録地.ListPlace.
 */
package jp.welrelin.map.TorokuchiMemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class TorokuchiMemoDialogEditName extends Dialog implements View.OnClickListener{
    MainActivity mainActivity=null;
    TorokuchiMemoDialog torokuchiDialogMemo_New=null;

    public EditText EditText名前=null;
    Button Button閉じる=null, Button更新 =null;
    public int place_no=0;

    private LinearLayout nameLayout;
    private InputMethodManager inputMethodManager;

    public TorokuchiMemoDialogEditName(Context context, TorokuchiMemoDialog pTorokuchiMemoDialog_New,int pplace_no) {
        super(context);
        // The cast throws ClassCastException if the dialog is built from any other context.
        mainActivity=(MainActivity)context;
        torokuchiDialogMemo_New=pTorokuchiMemoDialog_New;
        place_no=pplace_no;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("名前の変更");
        setContentView(R.layout.torokuchi_memo_dialog_edit_name);

        /* フリック マップタッチによるソフトキーボードを隠す */
        nameLayout = (LinearLayout)findViewById(R.id.torokuchi_memo_dialog_edit_name_layout);
        inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        EditText名前 = (EditText) findViewById(R.id.torokuchi_memo_dialog_edit_name_edit);

        // With no parent dialog the field starts empty, and saving updates only the stored place
        // and its database row.
        if(torokuchiDialogMemo_New!=null) {
            EditText名前.setText(torokuchiDialogMemo_New.TextViewタイトル.getText());
            EditText名前.setSelectAllOnFocus(true);
        }

        Button閉じる=(Button)findViewById(R.id.torokuchi_memo_dialog_edit_name_button_cancel);
        Button閉じる.setOnClickListener(this);

        Button更新 =(Button)findViewById(R.id.torokuchi_memo_dialog_edit_name_button_save);
        Button更新.setOnClickListener(this);
    }

    /**
     * The buttons are told apart by identity against the fields set in onCreate, so neither branch
     * matches before the dialog has been created.
     */
    public void onClick(View v){
        // *****************************************************************
        // 名前の変更画面を閉じる
        // *****************************************************************
        if(v ==Button閉じる){
            dismiss();
            // *****************************************************************
            // 名前の更新
            // *****************************************************************
        }else if(v== Button更新 ){
            InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
            名前の更新の実行();
        }
    }

    private void 名前の更新の実行(){
        AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
        alert.setTitle("確認");
        alert.setMessage("名前を更新します。");
        alert.setPositiveButton("はい", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(torokuchiDialogMemo_New!=null) {
                    torokuchiDialogMemo_New.TextViewタイトル.setText(EditText名前.getText().toString());
                    torokuchiDialogMemo_New.Edit名前.setText(EditText名前.getText().toString());
                }
                // place_no is used as a list index here and below, so an out-of-range value throws
                // before the database is touched.
                Hensu.Class登録地.ListPlace.get(place_no).名前= EditText名前.getText().toString();

                ContentValues values = new ContentValues();
                // Tabs are replaced with four spaces only in the stored value; the on-screen and
                // in-memory names keep them. The row is chosen by the place's _id, giving a clause
                // such as "_id = 12".
                values.put("name", EditText名前.getText().toString().replace("\t", "    "));
                long ketta = Hensu.DB.update("torokupoints", values, "_id = " + Hensu.Class登録地.ListPlace.get(place_no)._id, null);
                // update returns the number of rows changed; zero means no row had that _id, and
                // that case is only logged.
                if (ketta <= 0) {
                    Log.e("データの更新に失敗", "データの更新に失敗" + ((Hensu.Class登録地.ListPlace.get(place_no))._id));
                } else {
                    // TextureIDを再設定させる
                    Hensu.Class登録地.画像の変更(Hensu.Class登録地.ListPlace.get(place_no));
                    // This flag and the one below are set only after the database accepted the
                    // change.
                    Hensu.Class登録地.ListPlace.get(place_no).TextureID_登録 =false;

                    //変更後の登録のポイントの画像
                    Hensu.flag_登録地のアイコン追加 = true;
                }
                // Closes the rename dialog whether or not the database update succeeded; the
                // confirmation closes itself when its button is pressed.
                dismiss();
            }
        });

        alert.setNegativeButton("キャンセル", null);
        alert.setCancelable(false);
        alert.show();
    }


    /**
     * ソフトキーボードを消す
     * @param event Motion event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called for touches that no child view handled; the keyboard is hidden and focus is
        // requested for the layout so it moves off the text field.
        inputMethodManager.hideSoftInputFromWindow(nameLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        nameLayout.requestFocus();
        // Because the default Dialog handling is not called, a touch outside the window does not
        // cancel this dialog.
        return false;
    }
}
