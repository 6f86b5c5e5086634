/*
 * Shows a full-screen dialog listing registered places from the torokupoints table, which can be
 * filtered by name search, prefecture or group. Each list is handed to a new
 * TorokuchiIchiranAdapter bound to the ListView. onCreate builds the views, sets Hensu.flag_登録地編集中
 * and fills the list with every place, newest _id first; each filter then rebuilds ListData登録地
 * from a fresh query and swaps in a new adapter. A global layout listener tracks whether the soft
 * keyboard is open, which decides whether the close button hides the keyboard or dismisses the
 * dialog. The adapter calls back into this dialog to dismiss it and to remove deleted rows through
 * torokuchiAdapter.
 */
package jp.welrelin.map.TorokuchiIchiran;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.TorokuchiGroupKanri.TorokuchiGroupKanriDialog;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class TorokuchiIchiranDialog  extends Dialog implements View.OnClickListener {

    private InputMethodManager inputMethodManager;
    private LinearLayout mainLayout;

    MainActivity mainActivity = null;
    MainView mainView = null;

    // *****************************************************************************
    // 定数
    private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final int MP = ViewGroup.LayoutParams.MATCH_PARENT;

    // *****************************************************************************
    // グローバル変数
    // *****************************************************************************
    TextView TextViewタイトル = null;
    Button Buttonグループ管理 = null;
    Button Button都道府県 = null;
    Button Buttonグループ = null;
    Button Button閉じる =null;
    Button Button検索 =null;
    EditText EditText検索 = null;

    /**
     * True while the global layout listener judges the keyboard to be open; the close button reads
     * it to choose between hiding the keyboard and dismissing.
     */
    private boolean flag_キーボードオープン = false;

    /**
     * Replaced by a new adapter every time the list is rebuilt, always together with setAdapter,
     * so it refers to the adapter currently on the ListView; the adapter's delete handler removes
     * rows through this field.
     */
    TorokuchiIchiranAdapter torokuchiAdapter = null;
    // リストビュー
    ListView ListView登録地 = null;
    // リストデータ生成
    List<TorokuchiIchiranData> ListData登録地 = null;



    // *****************************************************************************
    // コンストラクタ
    // *****************************************************************************
    public TorokuchiIchiranDialog(Context context, MainView m) {
        super(context, R.style.MyThemeNoActionBar);
        // Constructing the dialog from a context that is not a MainActivity throws
        // ClassCastException here.
        mainActivity = (MainActivity) context;
        mainView = m;
    }



    // *****************************************************************************
    // オーバーライドした関数
    // *****************************************************************************
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            Log.i("レイアウトに変化", "TorokuchiIchiranDialog hasFocus==false");

        } else {Log.i("レイアウトに変化", "TorokuchiIchiranDialog hasFocus==true");
            // Regaining focus, for example when a dialog opened over this one closes, re-binds
            // every visible row from the current list; torokuchiAdapter is already set by onCreate
            // at this point.
            torokuchiAdapter.notifyDataSetChanged();
        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // タイトルバーを非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Comes after requestWindowFeature because window features can only be requested before
        // the content view is set.
        setContentView(R.layout.torokuchi_ichiran_dialog);

        mainLayout = (LinearLayout) findViewById(R.id.torokuchi_ichiran_dialog_layout_main);
        inputMethodManager = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // タイトル
        TextViewタイトル = (TextView) findViewById(R.id.torokuchi_ichiran_dialog_text_title);

        Buttonグループ管理 = (Button) findViewById(R.id.torokuchi_ichiran_dialog_button_gurupu);
        Buttonグループ管理.setOnClickListener(this);

        Button都道府県 = (Button) findViewById(R.id.torokuchi_ichiran_dialog_button_fuken);
        Button都道府県.setOnClickListener(this);
        Buttonグループ = (Button) findViewById(R.id.torokuchi_ichiran_dialog_button_group);
        Buttonグループ.setOnClickListener(this);
        Button閉じる =(Button) findViewById(R.id.torokuchi_ichiran_dialog_close_button);
        Button閉じる.setOnClickListener(this);
        Button検索 = (Button) findViewById(R.id.torokuchi_ichiran_dialog_search_button);
        Button検索.setOnClickListener(this);


        // 検索文字列
        EditText検索 = (EditText) findViewById(R.id.torokuchi_ichiran_dialog_search_edit);
        String intent_string = "";
        EditText検索.setText(intent_string);

        // リストビュー
        this.ListView登録地 = (ListView)findViewById(R.id.torokuchi_ichiran_dialog_listview);

        // The edit flag stays set while this dialog is open. It is cleared when a place is tapped,
        // when the close button dismisses or when the back key closes the dialog.
        Hensu.flag_登録地編集中 = true;

        // リストデータ
        this.ListData登録地 = new ArrayList<TorokuchiIchiranData>();
        // Needs ListView登録地 and the empty list assigned above, because it fills that list and sets
        // the adapter on that ListView.
        リストデータ作成();



        final View activityRootView = findViewById(R.id.torokuchi_ichiran_dialog_layout_main);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Log.d("activityRootView", "TorokuchiKirokuDialog");

                        // The extra height the root has beyond this layout grows when the soft
                        // keyboard shrinks the layout; for example, a 1920 px root and an 1100 px
                        // layout give 820 px.
                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

                        // The threshold is 200 dp converted to pixels by Kansu.dpToPx, so it
                        // scales with screen density.
                        if (heightDiff > Kansu.dpToPx(mainActivity, 200)) { // if more than 200 dp, it's probably a keyboard...
                            // The flag and the close button's label are recomputed on every layout
                            // pass, so they follow the keyboard as it opens and closes.
                            flag_キーボードオープン = true;
                            Button閉じる.setText("キーボードを閉じる");

                        }
                        else {
                            flag_キーボードオープン = false;
                            Button閉じる.setText("閉じる");

                        }
                    }
                });

    }



    @Override
    public void onBackPressed() {
        Hensu.flag_登録地編集中 = false;
        super.onBackPressed();
    }

    //ボタンを押したときのリスナーを作成
    @Override
    public void onClick(View v) {
        // All five buttons share this listener and are told apart by object identity.
        if (v == Buttonグループ管理) {
            onButtonグループ管理();
        }
        else if (v == Button閉じる){
            // With the keyboard open, the first tap only hides it and moves focus to the main
            // layout; a second tap, with the flag now false, dismisses the dialog.
            if(flag_キーボードオープン){
                inputMethodManager.hideSoftInputFromWindow(mainLayout.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                mainLayout.requestFocus();
                flag_キーボードオープン = false;
            }
            else {
                // 新規登録ポイントを表示
                Hensu.flag_登録地編集中 = false;
                dismiss();
            }
        }
        else if (v == Button検索) {
            String str = EditText検索.getText().toString();
            // ソフトキーボードを非表示に
            InputMethodManager imm = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            // The list is cleared in place before the query and is then handed to a fresh adapter.
            ListData登録地.clear();

            // The search text is bound as a parameter and wrapped in % on both sides, so 駅 matches
            // 東京駅前. An empty box matches every place with a non-null name, and % or _ typed by the
            // user act as LIKE wildcards.
            String sql = "select _id,name,icon from torokupoints where name like ?";

            Cursor cursor = Hensu.DB.rawQuery( sql,  new String[]{"%"+str+"%"});

            while ( cursor.moveToNext() ) {
                // _id is read by column name, while name and icon use positions 1 and 2, which
                // follow the select order.
                int id = cursor.getInt( cursor.getColumnIndex( "_id" ) );
                String name = cursor.getString( 1 );
                String iconfilename = cursor.getString( 2 );

                TorokuchiIchiranData data = new TorokuchiIchiranData(id, name, iconfilename);
                ListData登録地.add(data);
            }
            cursor.close();

            torokuchiAdapter = new TorokuchiIchiranAdapter(mainActivity, mainView,this, 0, ListData登録地);
            ListView登録地.setAdapter(torokuchiAdapter);

        }
        else if (v == Button都道府県) {
            onButton都道府県();
        }
        else if (v == Buttonグループ) {
            onButtonグループ();
        }
    }







    // *****************************************************************************
    // グルー管理ボタンクリック
    // *****************************************************************************
    public void onButtonグループ管理(){
        // The group dialog opens over this one; when it closes, onWindowFocusChanged re-binds the
        // rows.
        new TorokuchiGroupKanriDialog(mainActivity,this).show();
    }




    // *****************************************************************************
    public void onButton都道府県() {
        try {
            Cursor cursor = Hensu.DB.rawQuery( "select distinct fuken FROM torokupoints order by _id",  null);
            String[] items;
            try {
                // The array is sized from getCount before iterating, so each fetched value has a
                // slot.
                items = new String[cursor.getCount()];

                int ii = 0;
                while ( cursor.moveToNext() ) {
                    String work = new String();
                    work = cursor.getString(0);
                    // A null fuken is stored as an empty string. The handler shows it under the
                    // 登録地一覧 title and queries it as %%, which matches every place whose fuken is
                    // not null.
                    items[ii] = work == null ? "" : new String (work);
                    ii ++;
                }
            } finally {
                cursor.close();
            }

            //アラートダイアログ作成
            AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
            dialog.setTitle("都道府県選択");
            // Choosing an item sets both the window title and the title TextView, then rebuilds
            // the list for that prefecture.
            dialog.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("都道府県選択",items[which]);
                    String remotePathName = items[which];
                    if(remotePathName.equals("")){
                        setTitle("登録地一覧");
                        TextViewタイトル.setText("登録地一覧");
                    }else {
                        setTitle(remotePathName);
                        TextViewタイトル.setText(remotePathName);
                    }

                    // リストデータ
                    ListData登録地 = new ArrayList<TorokuchiIchiranData>();

                    // With % on both sides, the query matches any fuken that contains the chosen
                    // value, not only equal ones.
                    String sql = "select _id,name,icon from torokupoints where fuken like ? order by _id";
                    Cursor cursor = Hensu.DB.rawQuery( sql,  new String[]{"%"+remotePathName+"%"});

                    while ( cursor.moveToNext() ) {
                        int id = cursor.getInt( cursor.getColumnIndex( "_id" ) );
                        String name = cursor.getString( 1 );
                        String iconfilename = cursor.getString( 2 );

                        TorokuchiIchiranData data = new TorokuchiIchiranData(id, name, iconfilename);
                        ListData登録地.add(data);
                    }
                    cursor.close();

                    // Must run after ListData登録地 is replaced, because it binds the new adapter to
                    // whatever that field holds.
                    データ変更();
                }
            });

            // キャンセルボタンの止まり木
            dialog.setPositiveButton("キャンセル", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // アラート表示
            dialog.show();

        } catch (Exception e) {
        }
    }

    // *****************************************************************************
    public void onButtonグループ() {
        try {
            // Follows the same flow as onButton都道府県 but over the gurupu column; a null or empty
            // group is listed as an empty item and retitles the dialog グループ一覧.
            Cursor cursor = Hensu.DB.rawQuery( "select distinct gurupu FROM torokupoints order by _id",  null);
            String[] items;
            try {
                items = new String[cursor.getCount()];

                int ii = 0;

                while ( cursor.moveToNext() ) {
                    String work = new String();
                    work = cursor.getString(0);
                    items[ii] = work == null ? "" : new String (work);
                    ii ++;
                }
            } finally {
                cursor.close();
            }

            //アラートダイアログ作成
            AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
            dialog.setTitle("グループ選択");
            dialog.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String remotePathName = items[which];
                    if(remotePathName.equals("")){
                        setTitle("グループ一覧");
                        TextViewタイトル.setText("グループ一覧");
                    } else {
                        setTitle(remotePathName);
                        TextViewタイトル.setText(remotePathName);
                    }

                    // リストデータ
                    ListData登録地 = new ArrayList<TorokuchiIchiranData>();

                    // With % on both sides, the query matches any gurupu that contains the chosen
                    // value, ordered by ascending _id.
                    String sql = "select _id,name,icon from torokupoints where gurupu like ? order by _id";
                    Cursor cursor = Hensu.DB.rawQuery( sql,  new String[]{"%"+remotePathName+"%"});

                    while ( cursor.moveToNext() ) {
                        int id = cursor.getInt( cursor.getColumnIndex( "_id" ) );
                        String name = cursor.getString( 1 );
                        String iconfilename = cursor.getString( 2 );

                        TorokuchiIchiranData data = new TorokuchiIchiranData(id, name, iconfilename);
                        ListData登録地.add(data);
                    }
                    cursor.close();

                    データ変更();
                }
            });

            // キャンセルボタンの止まり木
            dialog.setPositiveButton("キャンセル", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // アラート表示
            dialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Builds a new adapter over the current ListData登録地 and binds it to the ListView, so callers
     * must assign the list first.
     */
    public void データ変更(){
        torokuchiAdapter = new TorokuchiIchiranAdapter(mainActivity, mainView,this, 0, ListData登録地);
        ListView登録地.setAdapter(torokuchiAdapter);
    }








    // *****************************************************************************
    @Override
    public boolean onTouchEvent(MotionEvent event) {
         // Any touch that reaches the dialog itself hides the keyboard and moves focus to the main
         // layout; returning false leaves the event unconsumed.
         inputMethodManager.hideSoftInputFromWindow(mainLayout.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
         mainLayout.requestFocus();

        return false;
    }




    // *****************************************************************************
    public void リストデータ作成() {
        // Clears the list in place, so ListData登録地 must already be non-null, as onCreate ensures
        // before calling.
        ListData登録地.clear();
        try {
            // Lists newest places first by descending _id, unlike the prefecture and group lists,
            // which sort ascending.
            String sql = "select _id,name,icon from torokupoints order by _id DESC";
            Cursor cursor = Hensu.DB.rawQuery( sql,  null);

            while ( cursor.moveToNext() ) {
                int id = cursor.getInt( cursor.getColumnIndex( "_id" ) );
                String name = cursor.getString( 1 );
                String iconfilename = cursor.getString( 2 );

                TorokuchiIchiranData data = new TorokuchiIchiranData(id, name, iconfilename);
                ListData登録地.add(data);
            }
            cursor.close();
        } catch (SQLException e) {
        }

        // Runs after the query whether or not it succeeded, binding a new adapter over the rows
        // read so far.
        torokuchiAdapter = new TorokuchiIchiranAdapter(mainActivity, mainView,this, 0, ListData登録地);
        ListView登録地.setAdapter(torokuchiAdapter);
    }


}
