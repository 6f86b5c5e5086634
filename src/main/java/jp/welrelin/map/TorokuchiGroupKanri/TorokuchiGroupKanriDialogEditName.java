/*
 * Dialog for renaming one group, prefilled with its current name. On the change button it hides
 * the keyboard, then rejects an empty name or one already present in gurupu. Otherwise it asks for
 * confirmation and rewrites the gurupu row, every torokupoints row, and every in-memory Place that
 * used the old name. It then updates the parent dialog's list entry at the given position,
 * refreshes its adapter, and dismisses. Touching the dialog hides the keyboard and moves focus to
 * the name layout.
 */
package jp.welrelin.map.TorokuchiGroupKanri;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.welrelin.map.R;
import jp.welrelin.map.Torokuchi.Place;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class TorokuchiGroupKanriDialogEditName extends Dialog implements View.OnClickListener {
  MainActivity mainActivity = null;
  TorokuchiGroupKanriDialog torokuchiGroupKanriDialog = null;

  public EditText EditText名前 = null;
  Button Buttonクリアー = null;
  Button Button閉じる = null;
  Button Button変更 = null;

  /**
   * The old name is the key that matches rows in all three updates: gurupu, torokupoints and the
   * Place objects.
   */
  private String 旧グループ = "";
  /**
   * Index of this group in the parent dialog's ListDataグループ, used to update the entry after the
   * rename.
   */
  int position = 0;

  private InputMethodManager inputMethodManager;
  private LinearLayout nameLayout;

  public TorokuchiGroupKanriDialogEditName(Context context,
                                           TorokuchiGroupKanriDialog torokuchiGroupKanriDialog,String name,int pos) {
    super(context);

    mainActivity = (MainActivity) context;
    this.torokuchiGroupKanriDialog = torokuchiGroupKanriDialog;
    position = pos;
    旧グループ = name;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("グループ名の変更");

    setContentView(R.layout.torokuchi_group_kanri_dialog_edit_name);

    nameLayout = (LinearLayout) findViewById(R.id.torokuchi_group_kanri_dialog_edit_name_layout);

    // Kept so onTouchEvent can hide the keyboard without looking the service up again.
    inputMethodManager = (InputMethodManager) mainActivity.getSystemService(mainActivity.INPUT_METHOD_SERVICE);

    EditText名前 = (EditText) findViewById(R.id.torokuchi_group_kanri_dialog_edit_name_edit);
    EditText名前.setText(旧グループ);
    Button閉じる = (Button) findViewById(R.id.torokuchi_group_kanri_dialog_edit_name_button_cancel);
    Button閉じる.setOnClickListener(this);

    Button変更 = (Button) findViewById(R.id.torokuchi_group_kanri_dialog_edit_name_button_henko);
    Button変更.setOnClickListener(this);


  }

  public void onClick(View v) {
    if (v == Buttonクリアー) {
      EditText名前.setText("");
    } else if (v == Button閉じる) {
      dismiss();
    }else if(v == Button変更) {

      InputMethodManager inputMethodManager1 = (InputMethodManager)mainActivity.getSystemService(mainActivity.INPUT_METHOD_SERVICE);
      inputMethodManager1.hideSoftInputFromWindow(v.getWindowToken(), 0);

      String name = EditText名前.getText().toString();
      // The lookup runs before the empty check, and the cursor is closed after whichever branch is
      // taken.
      String sql = "select _id from gurupu where name=?";
      Cursor cursor = Hensu.DB.rawQuery(sql, new String[]{name});
      // An unchanged name also counts as a duplicate: if old and new are both "A", the query finds
      // A's own row, so the "already in use" alert is shown.
      if (name.equals("")) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("入力エラー");
        builder.setMessage("名前が空白です。入力してください。");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", null);

        builder.show();
      } else if (cursor.moveToNext()) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("確認");
        builder.setMessage("名前は既に使用されています。別の名前を入力してください!");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", null);
        builder.show();
      } else {
        名前の変更の実行();
      }
      cursor.close();
    }
  }
  private void 名前の変更の実行() {
    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
    builder.setTitle("確認");
    builder.setMessage("名前を変更します。");
    builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialogInterface, int i) {
        // Without a parent dialog nothing is written; the user only sees an error alert, and the
        // dialog is still dismissed.
        if(torokuchiGroupKanriDialog != null) {
          // The name is read again from the field when "はい" is pressed, so this is the text that
          // was validated unless it was edited in the meantime.
          String name = EditText名前.getText().toString();
          ContentValues cv = new ContentValues();
          cv.put("name", name);
          // The gurupu row is renamed first, then the points that reference it, so both tables end
          // up using the new name.
          Hensu.DB.update("gurupu", cv, "name = ?", new String[]{旧グループ});

          String sql = "update torokupoints set gurupu=? where gurupu=?";
          Hensu.DB.execSQL(sql, new Object[]{name, 旧グループ});

          // Only グループ is rewritten; 表示 keeps its value, unlike the delete path.
          for (Place place : Hensu.Class登録地.ListPlace) {
            if (place.グループ.equals(旧グループ)) {
              place.グループ = name;
            }
          }

          // Changing the shared entry in place and notifying redraws the row without a reload.
          // This relies on position still pointing at the same entry.
          torokuchiGroupKanriDialog.ListDataグループ.get(position).setName(name);
          torokuchiGroupKanriDialog.torokuchiGroupKanriAdapter.notifyDataSetChanged();
        } else {
          mainActivity.alert("エラー");
        }
        // Dismisses on both branches, so the dialog closes even after the error alert.
        dismiss();
      }
    });
    builder.setNegativeButton("キャンセル", null);
    builder.setCancelable(false);
    builder.show();
  }

  public boolean onTouchEvent(MotionEvent event)   {
    // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
    inputMethodManager.hideSoftInputFromWindow(nameLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    // 指定したViewへフォーカスを移動
    nameLayout.requestFocus();
    // Returning false reports the touch as unhandled.
    return false;
  }
}
