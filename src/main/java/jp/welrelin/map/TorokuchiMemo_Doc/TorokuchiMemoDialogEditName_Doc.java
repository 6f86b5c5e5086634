/*
 * Lets the user rename one registered place. The dialog opens with the parent
 * TorokuchiMemoDialog_Doc's title text, selected in full when the field gains focus, and the save
 * button shows a confirmation alert. Confirming copies the new name to the parent's title view and
 * Edit名前 field, to the 名前 field of the ListPlace entry at place_no, and to the name column of the
 * matching torokupoints row. Only when the database write changes a row is 画像の変更 called on that
 * place and its icon flags set. In both outcomes the dialog then closes.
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

public class TorokuchiMemoDialogEditName_Doc extends Dialog implements View.OnClickListener {
    MainActivity mainActivity=null;
    TorokuchiMemoDialog_Doc torokuchiDialogMemo_New=null;

    private LinearLayout nameLayout;
    private InputMethodManager inputMethodManager;
    public EditText EditText名前 = null;
    Button Button閉じる = null;
    Button Button更新 = null;

    /**
     * Index into Hensu.Class登録地.ListPlace. It is used only after confirmation, both to rename the
     * in-memory entry and to find its row _id, so it must still be valid then.
     */
    public int place_no=0;

    /**
     * The context is cast to MainActivity and kept for the alert builder and the input method
     * service, so it must be that activity.
     */
    public TorokuchiMemoDialogEditName_Doc(Context context, TorokuchiMemoDialog_Doc torokuchiDialogMemo_New, int place_no) {
        super(context);
        //---Activityへの参照
        mainActivity = (MainActivity) context;
        this.torokuchiDialogMemo_New=torokuchiDialogMemo_New;
        this.place_no=place_no;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("名前の変更");
        super.setContentView(R.layout.torokuchi_memo_dialog_edit_name);

        nameLayout = (LinearLayout) this.findViewById(R.id.torokuchi_memo_dialog_edit_name_layout);
        inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        //---テキスト編集を設定
        EditText cEditText = (EditText) this.findViewById(R.id.torokuchi_memo_dialog_edit_name_edit);
        EditText名前 = cEditText;

        if (torokuchiDialogMemo_New != null) {
            cEditText.setText(torokuchiDialogMemo_New.TextViewタイトル.getText());  //　テキスト編集の中身を、現在の名前のテキストの中身と同じにする。
            EditText名前.setSelectAllOnFocus(true); //　フォーカス時にテキストの中身を全選択する。
        }

        //---閉じるボタンを設定
        Button Button閉じる = (Button) findViewById(R.id.torokuchi_memo_dialog_edit_name_button_cancel);
        Button閉じる.setOnClickListener(this);
        this.Button閉じる = Button閉じる;

        //---更新を設定
        Button ButtonOK = (Button) findViewById(R.id.torokuchi_memo_dialog_edit_name_button_save);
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
            // The keyboard is closed before the confirmation alert is built and shown.
            inputMethodManager.hideSoftInputFromWindow(clickedView.getWindowToken(), 0);

            名前の更新の実行();
        }
    }


    private void 名前の更新の実行() {
        //---確認のアラート
        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(mainActivity);
        alertDialogBuilder.setTitle("確認");
        alertDialogBuilder.setMessage("名前を更新します。");

        //---Yesを選択
        alertDialogBuilder.setPositiveButton("はい",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //---変更を完了させるボタンを選択

                        if (torokuchiDialogMemo_New != null) {
                            //------タイトルのTextViewを変更する
                            torokuchiDialogMemo_New.TextViewタイトル.setText(EditText名前.getText().toString());
                            //------Edit名前をテキスト編集の内容に変更。
                            torokuchiDialogMemo_New.Edit名前.setText(EditText名前.getText().toString());
                        }

                        //---ListPlace(リスト配列)の中のデータの名前を変更;
                        Hensu.Class登録地.ListPlace.get(place_no).名前 = EditText名前.getText().toString();

                        //---データベースの中のネーム列を変更する(タブは空白4つに置き換える)
                        ContentValues values = new ContentValues();
                        // Only the stored column has tabs turned into four spaces; for example a,
                        // tab, b is stored as a, four spaces, b. The parent views and the
                        // ListPlace entry above keep the name exactly as typed.
                        values.put("name", EditText名前.getText().toString().replace("\t","    "));
                        // The row is chosen by the _id of the ListPlace entry that was just
                        // renamed, so the in-memory name has already changed even if this write
                        // then fails.
                        long update = Hensu.DB.update("torokupoints", values, "_id = " + Hensu.Class登録地.ListPlace.get(place_no)._id, null);
                        // update returns the count of changed rows. Zero or less means no row had
                        // that _id: only a log entry is made, and the image and flags are left
                        // untouched.
                        if (update <= 0 )  {
                            //---データの更新に失敗の場合
                            Log.e("データの更新に失敗", "データの更新に失敗"+Hensu.Class登録地.ListPlace.get(place_no)._id);
                        }else{
                            //---データの更新に成功の場合
                            Hensu.Class登録地.画像の変更(Hensu.Class登録地.ListPlace.get(place_no));  //---登録地の画像を変更
                            // Cleared right after 画像の変更 runs for this same entry, and the global
                            // flag_登録地のアイコン追加 is raised next. Both happen only after a successful
                            // write.
                            Hensu.Class登録地.ListPlace.get(place_no).TextureID_登録=false;

                            Hensu.flag_登録地のアイコン追加 = true;
                        }

                        // Runs after success and after failure alike, closing the edit dialog. The
                        // confirmation alert closes itself once its button is pressed.
                        TorokuchiMemoDialogEditName_Doc.this.dismiss();
                    }
                }
        );
        // A null listener means Cancel only closes the alert. The edit dialog stays open, and
        // nothing has been changed at that point.
        alertDialogBuilder.setNegativeButton("キャンセル", null);
        //---キャンセル不可にする
        alertDialogBuilder.setCancelable(false);
        //---表示
        alertDialogBuilder.show();
    }

    //---画面にタッチすると、キーボードが消える
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focusing the layout moves focus off the name field. Returning false leaves the touch
        // unconsumed, so the normal dialog handling still receives it.
        inputMethodManager.hideSoftInputFromWindow(nameLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        nameLayout.requestFocus();
        return false;
    }

}
