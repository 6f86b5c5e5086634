/*
 * Shows the rows of the gurupu table as a single-choice list, newest first, with the group passed
 * by the caller checked. Tapping a row stores its name in グループ. A long press deletes a group after
 * confirmation, moving its places to "未設定" both in the database and in the in-memory place list.
 * OK writes the chosen name back to the caller, and the add button opens TorokuchiNewGroupDialog,
 * which inserts a group and calls back into this dialog to reselect and refresh. There is one
 * constructor per caller type, and each sets its own caller field. Every constructor casts the
 * context to MainActivity.
 */
package jp.welrelin.map.TorokuchiGroup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;

import jp.welrelin.map.R;
import jp.welrelin.map.Torokuchi.Place;
import jp.welrelin.map.TorokuchiIchiran.TorokuchiIchiranEditDialog;
import jp.welrelin.map.TorokuchiMemo.TorokuchiMemoDialog;
import jp.welrelin.map.TorokuchiMemo_Doc.TorokuchiMemoDialog_Doc;
import jp.welrelin.map.Tourokuchi登録.TorokuchiTorokuDialog;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class TorokuchiGroupDialog extends Dialog implements View.OnClickListener {
    MainActivity mainActivity = null;
    TorokuchiTorokuDialog torokuchiTorokuDialog = null;
    TorokuchiIchiranEditDialog torokuchiIchiranEditDialog = null;
    TorokuchiMemoDialog torokuchiMemoDialog =null;
    TorokuchiMemoDialog_Doc torokuchiMemoDialog_Doc =null;


    ListView listView登録地グループ = null;
    ArrayList<String> List登録地グループ = new ArrayList<>();

    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;
    ImageButton Button新規作成 = null;

    /**
     * Public so that TorokuchiNewGroupDialog can set it to a newly added name. Read when OK is
     * pressed.
     */
    public String グループ = "";
    int place_no=-1;

    /**
     * The cast throws if the context is not a MainActivity.
     */
    public TorokuchiGroupDialog(Context context, TorokuchiIchiranEditDialog torokuchiIchiranEditDialog, String グループ) {
        super(context, R.style.MyThemeNoActionBar);
        mainActivity = (MainActivity) context;
        torokuchiTorokuDialog = null;
        this.torokuchiIchiranEditDialog = torokuchiIchiranEditDialog;
        this.グループ = グループ;
    }


    /**
     * The memo variants also record place_no.
     */
    public TorokuchiGroupDialog(Context context,TorokuchiMemoDialog torokuchiMemoDialog, String グループ,int place_no) {
        super(context, R.style.MyThemeNoActionBar);
        mainActivity = (MainActivity) context;
        torokuchiTorokuDialog = null;
        torokuchiIchiranEditDialog = null;
        this.torokuchiMemoDialog = torokuchiMemoDialog;
        this.place_no=place_no;
        this.グループ = グループ;
    }

    public TorokuchiGroupDialog(Context context,TorokuchiMemoDialog_Doc torokuchiMemoDialog_Doc, String グループ,int place_no) {
        super(context, R.style.MyThemeNoActionBar);
        mainActivity = (MainActivity) context;
        torokuchiTorokuDialog = null;
        torokuchiIchiranEditDialog = null;
        this.torokuchiMemoDialog_Doc = torokuchiMemoDialog_Doc;
        this.place_no=place_no;
        this.グループ = グループ;
    }


    public TorokuchiGroupDialog(Context context, TorokuchiTorokuDialog torokuchiTorokuDialog, String グループ) {
        super(context, R.style.MyThemeNoActionBar);
        mainActivity = (MainActivity) context;
        this.torokuchiTorokuDialog = torokuchiTorokuDialog;
        torokuchiIchiranEditDialog =null;
        this.グループ = グループ;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.torokuchi_group_dialog);

        // Each button is kept in a field because onClick tells the buttons apart by comparing
        // references with these fields.
        Button ButtonＯＫ = findViewById(R.id.torokuchi_group_dialog_button_ok);
        this.ButtonＯＫ = ButtonＯＫ;
        ButtonＯＫ.setOnClickListener(this);

        Button Buttonキャンセル = findViewById(R.id.torokuchi_group_dialog_button_cancel);
        this.Buttonキャンセル = Buttonキャンセル;
        Buttonキャンセル.setOnClickListener(this);

        ImageButton Button新規作成 = findViewById(R.id.torokuchi_group_dialog_button_append);
        this.Button新規作成 = Button新規作成;
        Button新規作成.setOnClickListener(this);


        this.listView登録地グループ = findViewById(R.id.torokuchi_group_dialog_listview);

        // Called last, because it needs listView登録地グループ to be set.
        リストビューにグループを追加();
    }

    /**
     * Refills the list from the database and rebuilds the adapter and listeners, so it can be
     * called again after an insert or delete. Example: rows _id 1 "未設定", 2 "A", 3 "B" are listed
     * as B, A, 未設定, and a グループ of "A" checks position 1.
     */
    public void リストビューにグループを追加() {
        List登録地グループ.clear();
        int i = 0;
        int グループ位置 = 0;
        Cursor cursor = Hensu.DB.rawQuery("select name from gurupu order by _id desc", null);
        while (cursor.moveToNext()) {
            String グループ名 = cursor.getString(0);
            // When no name matches, グループ位置 stays 0, so the top row is checked while the グループ field
            // keeps its value until a row is tapped. When names repeat, the later row wins.
            if (this.グループ.equals(グループ名)  )   グループ位置 = i;

            List登録地グループ.add(グループ名);
            i++;
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(this.mainActivity, android.R.layout.simple_list_item_single_choice, List登録地グループ);
        listView登録地グループ.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView登録地グループ.setAdapter(arrayAdapter);
        listView登録地グループ.setItemChecked(グループ位置, true);


        listView登録地グループ.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listItem = (ListView) parent;
                String str = (String) listItem.getItemAtPosition(position);
                // Only updates the field; the caller is not told until OK.
                グループ = str;
            }
        });


        // グループの削除処理
        listView登録地グループ.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) parent;
                final String name = (String) listView.getItemAtPosition(position);

                // "未設定" cannot be deleted because places from deleted groups are moved into it.
                if (name.equals("未設定")) {
                    mainActivity.alert("グループ「未設定」は削除できません！");
                } else {

                    AlertDialog.Builder ad = new AlertDialog.Builder(mainActivity);
                    ad.setTitle("確認");
                    ad.setMessage("「" + name + "」 を削除します。よろしいか？");
                    ad.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 登録地のグループ名を、「未設定」に変更する
                            String sql_string = "update torokupoints set gurupu='未設定' where gurupu=?;";
                            // Places are moved to "未設定" before their group row is deleted, so no
                            // place row keeps the deleted name.
                            Hensu.DB.execSQL(sql_string, new Object[]{name});

                            // 登録地グループのグループ名を削除
                            sql_string = "delete from gurupu where name=?;";
                            Hensu.DB.execSQL(sql_string, new Object[]{name});

                            int 表示 = 0;
                            // Looks up the hyoji value of "未設定" so that the moved places also take
                            // its display setting. Stays 0 when that row is missing.
                            Cursor gurupu = Hensu.DB.rawQuery("select hyoji from gurupu where name='未設定'", null);
                            if (gurupu.moveToNext())     表示 =gurupu.getInt(0);
                            gurupu.close();

                            // Brings the in-memory places in line with the SQL update without
                            // reloading them.
                            for (Place place : Hensu.Class登録地.ListPlace) {
                                if (place.グループ.equals(name)) {
                                    place.グループ = "未設定";
                                    place.表示 =表示;
                                }
                            }


                            リストビューにグループを追加();
                        }
                    });
                    ad.setNegativeButton("キャンセル", null);
                    ad.setCancelable(false);
                    ad.show();
                }
                // Returning true consumes the long press.
                return true;
            }
        });

        // The listeners do not use this cursor, so it can be closed once the list is built.
        cursor.close();
    }



    /***********************************************************
     * ボタンクリック処理
     */
    @Override
    public void onClick(View v) {
        // Passes this dialog so the new-group dialog can select the added name and refresh this
        // list.
        if (v == Button新規作成) {
            TorokuchiNewGroupDialog dialog_group_new = new TorokuchiNewGroupDialog(mainActivity, this);
            dialog_group_new.show();
        } else if (v == ButtonＯＫ) {
            // Only the registration dialog also gets the グループ field. The other callers only have
            // their text shown in red.
            if (torokuchiTorokuDialog != null) {
                torokuchiTorokuDialog.グループ = this.グループ;
                torokuchiTorokuDialog.TextViewグループ.setText(this.グループ);
            }
            if (torokuchiIchiranEditDialog != null) {
                torokuchiIchiranEditDialog.TextViewグループ.setText(this.グループ);
                torokuchiIchiranEditDialog.TextViewグループ.setTextColor(Color.RED);
            }

            if (torokuchiMemoDialog != null) {
                torokuchiMemoDialog.TextViewグループ.setText(this.グループ);
                torokuchiMemoDialog.TextViewグループ.setTextColor(Color.RED);
            }

            if (torokuchiMemoDialog_Doc != null) {
                torokuchiMemoDialog_Doc.TextViewグループ.setText(this.グループ);
                torokuchiMemoDialog_Doc.TextViewグループ.setTextColor(Color.RED);
            }

            dismiss();

        } else if (v == Buttonキャンセル) {
            // Cancel leaves every caller unchanged, even if a row was tapped.
            dismiss();

        }
    }
}
