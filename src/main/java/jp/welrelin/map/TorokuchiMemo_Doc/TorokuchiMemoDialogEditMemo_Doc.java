/*
 * Lets the user rewrite the memo of one registered place. The dialog opens with the memo text
 * taken from the parent TorokuchiMemoDialog_Doc, and the save button asks for confirmation before
 * anything is written. On confirmation the text, with each tab turned into four spaces, goes both
 * into the parent's Editメモ field and into the memo column of the torokupoints row whose _id comes
 * from the Hensu.Class登録地.ListPlace entry at place_no. The parent reference may be null, in which
 * case only the database row is changed.
 */
package jp.welrelin.map.TorokuchiMemo_Doc;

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

public class TorokuchiMemoDialogEditMemo_Doc extends Dialog implements View.OnClickListener {
    MainActivity mainActivity=null;
    TorokuchiMemoDialog_Doc torokuchiDialogMemo_New=null;

    private LinearLayout memoLayout;
    private InputMethodManager inputMethodManager;
    public EditText EditTextメモ = null;
    Button Button閉じる = null;
    Button Button更新 = null;

    /**
     * Index into Hensu.Class登録地.ListPlace that picks the place whose _id selects the database row.
     * It is read only when the user confirms, so it must still be a valid index at that moment.
     */
    public int place_no=0;

    /**
     * The context must be the MainActivity itself: it is cast to that type and later used to build
     * the confirmation alert and to fetch the input method service, so any other Context fails
     * here with a ClassCastException.
     */
    public TorokuchiMemoDialogEditMemo_Doc(Context context, TorokuchiMemoDialog_Doc torokuchiDialogMemo_New, int place_no) {
        super(context);
        //---Activityへの参照
        mainActivity = (MainActivity) context;
        this.torokuchiDialogMemo_New=torokuchiDialogMemo_New;
        this.place_no=place_no;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("メモの更新");
        super.setContentView(R.layout.torokuchi_memo_dialog_edit_memo);

        memoLayout = (LinearLayout) this.findViewById(R.id.torokuchi_memo_dialog_edit_memo_layout);
        inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        //---テキスト編集を設定
        EditText cEditText = (EditText) this.findViewById(R.id.torokuchi_memo_dialog_edit_memo_edit);
        EditTextメモ = cEditText;

        // Without a parent dialog the field starts empty.
        if (torokuchiDialogMemo_New != null) {
            cEditText.setText(torokuchiDialogMemo_New.Editメモ.getText());
        }

        //---閉じるボタンを設定
        Button Button閉じる = (Button) findViewById(R.id.torokuchi_memo_dialog_edit_button_cancel);
        Button閉じる.setOnClickListener(this);
        this.Button閉じる = Button閉じる;

        //---更新を設定
        Button ButtonOK = (Button) findViewById(R.id.torokuchi_memo_dialog_edit_button_save);
        ButtonOK.setOnClickListener(this);
        this.Button更新 = ButtonOK;
    }

    @Override
    public void onClick(View clickedView) {
        if (clickedView == Button閉じる) {
            //---閉じるを選択
            dismiss();
        } else if (clickedView == Button更新) {
            //---更新を選択
            InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is closed before the confirmation alert appears, whatever the user then
            // chooses there.
            inputMethodManager.hideSoftInputFromWindow(clickedView.getWindowToken(), 0);

            メモの更新の実行();
        }
    }


    private void メモの更新の実行() {
        //---確認のアラート
        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(mainActivity);
        alertDialogBuilder.setTitle("確認");
        alertDialogBuilder.setMessage("メモを更新します。");

        //---Yesを選択
        alertDialogBuilder.setPositiveButton("はい",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (torokuchiDialogMemo_New != null) {
                            //---メモを変更する(タブは空白4つに置き換える)
                            torokuchiDialogMemo_New.Editメモ.setText(EditTextメモ.getText().toString().replace("\t","    "));

                        }

                        //---データベースのデータを、変更する。
                        ContentValues values = new ContentValues();
                        // The same tab conversion as for the parent field, so both hold identical
                        // text; for example a, tab, b is stored as a, four spaces, b.
                        values.put("memo",  EditTextメモ.getText().toString().replace("\t","    "));
                        long update = Hensu.DB.update("torokupoints", values, "_id = " + Hensu.Class登録地.ListPlace.get(place_no)._id, null);
                        // update returns the number of changed rows. Zero means no row had that
                        // _id; only a log entry is made, and the dialog still closes.
                        if (update <= 0 )  {
                            Log.e("データの更新に失敗", "データの更新に失敗"+Hensu.Class登録地.ListPlace.get(place_no)._id);}

                        TorokuchiMemoDialogEditMemo_Doc.this.dismiss();
                    }
                }
        );
        // A null listener means Cancel just closes the alert and leaves this dialog open with the
        // edited text.
        alertDialogBuilder.setNegativeButton("キャンセル", null);
        //---キャンセル不可にする
        alertDialogBuilder.setCancelable(false);
        //---表示
        alertDialogBuilder.show();
    }

    //---画面にタッチすると、キーボードが消える
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focusing the layout takes focus away from the EditText. Returning false leaves the touch
        // unhandled here, so the usual dialog handling still gets it.
        inputMethodManager.hideSoftInputFromWindow(memoLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        memoLayout.requestFocus();
        return false;
    }

}
