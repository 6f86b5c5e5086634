/*
 * Shows and edits one registered place. onCreate loads its torokupoints row by _id into the views
 * and keeps a snapshot of the loaded values. Buttons pass place_no and place_id on to other
 * dialogs and activities for visit records, group, icon, weather, navigation, web search and the
 * camera. Closing compares the fields with the snapshot, offers to save when they differ, and
 * saving updates both the database row and the matching Place in Hensu.Class登録地.ListPlace. Below
 * API 30, media files from the place's photo folder are listed in the grid at creation and again
 * whenever the window regains focus. A global layout listener infers whether the soft keyboard is
 * open from the view heights and swaps the visible buttons to match.
 */
package jp.welrelin.map.TorokuchiMemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.welrelin.map.Photo.PhotoActivity;
import jp.welrelin.map.Picasso.PicassoMoveCommon;
import jp.welrelin.map.Picasso.PicassoVideoActivity;
import jp.welrelin.map.R;
import jp.welrelin.map.Torokuchi.Place;
import jp.welrelin.map.TorokuchiGroup.TorokuchiGroupDialog;
import jp.welrelin.map.TorokuchiIcon.IconDialog;
import jp.welrelin.map.TorokuchiMemo_Doc.ExpandableHeightGridView_Doc;
import jp.welrelin.map.Torokuchi記録.TorokuchiKirokuDialog;
import jp.welrelin.map.file.FileData;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;
import jp.welrelin.map.web.WeatherWebActivity;

/**
 * One View.OnClickListener (this dialog) serves every button and the title, and onClick dispatches
 * on view identity. The other dialogs it opens receive this instance so they can call back into
 * it, for example through setIcon.
 */
public class TorokuchiMemoDialog extends Dialog implements View.OnClickListener {

    /**
     * Set from the constructor's context by a cast, so constructing the dialog from any context
     * other than MainActivity throws ClassCastException.
     */
    MainActivity mainActivity = null;
    public GridViewAdapter gridViewAdapter = null;
    public ExpandableHeightGridView_Doc gridview_memo;
    /**
     * Backs gridViewAdapter; 写真のグリッドの更新 clears and refills this same list object rather than
     * replacing it.
     */
    public List<FileData> fileDataListImages = new ArrayList<>();
    public LinearLayout linearLayout縦 = null;

    public ImageButton Buttonスタンプ = null;
    public Button Button削除 = null;

    public Button Button天気 = null;
    public Button Buttonナビ = null;
    public Button Buttonグーグル = null;
    public ImageButton Buttonカメラ = null;
    public TextView TextViewID = null;
    public TextView TextViewタイトル = null;

    public TextView TextViewグループ = null;
    public Button Buttonグループ = null;
    public ImageView ImageViewアイコン = null;
    public TextView TextViewアイコン = null;  //アイコンのファイル名を格納する。
    public Button Buttonアイコン = null;
    public EditText Edit名前 = null;
    public EditText Edit府県 = null;
    public EditText Edit住所 = null;
    public EditText Editメモ = null;

    Button Buttonキーボード = null;
    Button Button閉じる = null;
    /**
     * place_no is an index into Hensu.Class登録地.ListPlace and place_id is that Place's _id as text,
     * used in SQL, in the photo path and in intents; both are fixed in the constructor.
     */
    public int place_no = 0;
    public String place_id = "";

    public String place_name = "";
    /**
     * Latitude and longitude come from the database row in onCreate and are only passed to the
     * weather activity; they stay 0 if no row was found.
     */
    private double 登録地の緯度 = 0;
    private double 登録地の経度 = 0;
    public String アイコンのファイル名 = "";

    /**
     * Set and cleared by the global layout listener, and also cleared by touches and the keyboard
     * button; onButton閉じる uses it to decide whether to hide the keyboard first.
     */
    private boolean flag_キーボードオープン = false;
    /**
     * Path of this place's media folder, e.g. place_id "12" gives Hensu.Gacoolフォルダ +
     * "/map/photo/12"; the grid, the vertical list, the camera preferences and PhotoActivity all
     * read it.
     */
    private String 写真の保存ディレクトリ = "";

    /**
     * Snapshot of the loaded row; onButton閉じる compares the six current field texts against these
     * to decide whether to prompt for saving.
     */
    private String 変更前_グループ = "";
    private String 変更前_名前 = "";
    private String 変更前_府県 = "";
    private String 変更前_住所 = "";
    private String 変更前_メモ = "";
    private String 変更前_アイコン = "";
    private RelativeLayout mainLayout;
    private InputMethodManager inputMethodManager;


    /**
     * Constructor
     *
     * @param context The context the dialog is to run in.
     */
    public TorokuchiMemoDialog(Context context, int place_no) {
        // Uses the no-action-bar theme, so the dialog is drawn with that theme instead of the
        // default dialog frame.
        super(context, R.style.MyThemeNoActionBar);


        this.mainActivity = (MainActivity) context;
        this.place_no = place_no;
        // Throws IndexOutOfBoundsException if place_no is outside ListPlace, so callers must pass
        // a current index.
        this.place_id = Integer.toString(Hensu.Class登録地.ListPlace.get(place_no)._id);
        写真の保存ディレクトリ = Hensu.Gacoolフォルダ + "/map/photo/" + place_id;
        //キーボードを閉じる為に必要
        inputMethodManager = (InputMethodManager) this.mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The superclass call is kept first so normal focus handling runs before the refresh.
        super.onWindowFocusChanged(hasFocus);

        if (!hasFocus) {
            Log.i("レイアウトに変化", "hasFocus==false");
        } else {
            Log.i("レイアウトに変化", "hasFocus==true");
            // Regaining focus rescans the photo folder on API levels below 30, so files added by
            // the camera or deleted in another activity show up when the user returns here.
            if (Build.VERSION.SDK_INT < 30) {

                写真のグリッドの更新();

            }

            Log.d("レイアウトに変化", "レイアウト横にImageViewを追加()");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.torokuchi_memo_dialog);


        // GridView の取得
        gridview_memo =  findViewById (R.id.torokuchi_memo_dialog_grid_view);
        // Scrolling cache off and zero padding make the grid lay out flush inside its expanded
        // parent.
        gridview_memo.setScrollingCacheEnabled(false);
        gridview_memo.setPadding(0, 0, 0, 0); //左,上,右,下

        // Two separate GridViewListener instances handle item clicks and long clicks; each gets
        // the activity and this dialog.
        gridview_memo.setOnItemClickListener(new GridViewListener(mainActivity,this));
        gridview_memo.setOnItemLongClickListener(new GridViewListener(mainActivity,this));

        TextViewID = (TextView) findViewById(R.id.torokuchi_memo_dialog_text_id);
        TextViewタイトル = (TextView) findViewById(R.id.torokuchi_memo_dialog_text_title);
        TextViewタイトル.setOnClickListener(this);
        // The vertical container that レイアウト縦にImageViewを追加 fills and clears.
        linearLayout縦 = (LinearLayout) this.findViewById(R.id.torokuchi_memo_dialog_linear_yoko);
        mainLayout = (RelativeLayout) this.findViewById(R.id.torokuchi_memo_dialog_layout_main);
        Buttonスタンプ = (ImageButton) findViewById(R.id.torokuchi_memo_dialog_button_スタンプ);
        Buttonスタンプ.setOnClickListener(this);

        Button削除 = (Button) findViewById(R.id.torokuchi_memo_dialog_button_削除);
        Button削除.setOnClickListener(this);
        Button天気 = (Button) findViewById(R.id.torokuchi_memo_dialog_button_天気);
        Button天気.setOnClickListener(this);
        Buttonナビ = (Button) findViewById(R.id.torokuchi_memo_dialog_button_ナビ);
        Buttonナビ.setOnClickListener(this);
        Buttonグーグル = (Button) findViewById(R.id.torokuchi_memo_dialog_button_グーグル);
        Buttonグーグル.setOnClickListener(this);
        Buttonカメラ = (ImageButton) findViewById(R.id.torokuchi_memo_dialog_button_カメラ);
        Buttonカメラ.setOnClickListener(this);

        TextViewグループ = (TextView) findViewById(R.id.torokuchi_memo_dialog_text_group);
        Buttonグループ = (Button) findViewById(R.id.torokuchi_memo_dialog_button_group);
        Buttonグループ.setOnClickListener(this);
        ImageViewアイコン = (ImageView) findViewById(R.id.torokuchi_memo_dialog_image_icon);
        TextViewアイコン = (TextView) findViewById(R.id.torokuchi_memo_dialog_text_icon);
        Buttonアイコン = (Button) findViewById(R.id.torokuchi_memo_dialog_button_icon);
        Buttonアイコン.setOnClickListener(this);
        Edit名前 = (EditText) findViewById(R.id.torokuchi_memo_dialog_text_name);
        Edit府県 = (EditText) findViewById(R.id.torokuchi_memo_dialog_text_fuken);
        Edit住所 = (EditText) findViewById(R.id.torokuchi_memo_dialog_text_jusho);
        Editメモ = (EditText) findViewById(R.id.torokuchi_memo_dialog_text_memo);

        Buttonキーボード = (Button) findViewById(R.id.torokuchi_memo_dialog_button_キーボード);
        Buttonキーボード.setOnClickListener(this);
        Button閉じる = (Button) findViewById(R.id.torokuchi_memo_dialog_button_閉じる);
        Button閉じる.setOnClickListener(this);

        String id_torokupoints = place_id;
        // Columns are read back by index 0 to 8, so changing the select list means changing every
        // getString and getDouble index below.
        String query = "select _id,name,fuken,jusho,memo,icon,gurupu,latitude,longitude from torokupoints where _id=" + id_torokupoints;
        Cursor cursor = Hensu.DB.rawQuery(query, null);


        // Only the first row is used; if the _id has no row, the views keep their layout defaults
        // and the snapshot fields stay "".
        if (cursor.moveToNext()) {
            int _id = cursor.getInt(0);
            this.TextViewID.setText(_id + "");
            this.Edit名前.setText(cursor.getString(1));
            変更前_名前 = cursor.getString(1);
            this.Edit府県.setText(cursor.getString(2));
            変更前_府県 = cursor.getString(2);
            this.Edit住所.setText(cursor.getString(3));
            変更前_住所 = cursor.getString(3);
            this.Editメモ.setText(cursor.getString(4));
            変更前_メモ = cursor.getString(4);
            this.TextViewアイコン.setText(cursor.getString(5));
            変更前_アイコン = cursor.getString(5);
            this.TextViewグループ.setText(cursor.getString(6));
            変更前_グループ = cursor.getString(6);

            // The icon file name is also kept in a field because IconDialog is given it when the
            // icon button is pressed.
            this.アイコンのファイル名 = cursor.getString(5);
            登録地の緯度 = cursor.getDouble(7);
            登録地の経度 = cursor.getDouble(8);
            // A missing or undecodable icon file yields a null bitmap, which leaves the ImageView
            // empty.
            this.ImageViewアイコン.setImageBitmap(アイコンの読み込み_From_File(アイコンのファイル名));
            this.TextViewタイトル.setText(cursor.getString(1));
            this.place_name = cursor.getString(1);
        }
        // The cursor is closed before the grid refresh so no query stays open while files are
        // scanned.
        cursor.close();


        // Same API gate as onWindowFocusChanged and the camera button, so on API 30 and above the
        // grid is never filled from this dialog.
        if(Build.VERSION.SDK_INT<30){
            //写真のグリッドの更新
            写真のグリッドの更新();

        }

        final View activityRootView = findViewById(R.id.torokuchi_memo_dialog_layout_main);
        // The listener runs on every layout pass for the life of the dialog, so button visibility
        // follows the keyboard as it opens and closes.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Log.d("activityRootView", "TorokuchiKirokuDialog");
                        // Difference between the root view height and this layout's height, e.g. a
                        // 2000 px root and a 1100 px layout give 900; if 200 dp converts to 600 px
                        // on that screen, the keyboard counts as open.
                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

                        if (heightDiff > Kansu.dpToPx(mainActivity, 200)) { // if more than 200 dp, it's probably a keyboard...
                            // While the keyboard is open only the keyboard button shows in place
                            // of close and camera, so the user dismisses the keyboard before
                            // closing or taking photos.
                            flag_キーボードオープン = true;
                            Buttonキーボード.setVisibility(View.VISIBLE);
                            Button閉じる.setVisibility(View.GONE);
                            Buttonカメラ.setVisibility(View.GONE);

                        } else {
                            flag_キーボードオープン = false;
                            Buttonキーボード.setVisibility(View.GONE);
                            Button閉じる.setVisibility(View.VISIBLE);
                            Buttonカメラ.setVisibility(View.VISIBLE);
                        }
                    }
                });


    }


    @Override
    public void onClick(View v) {

        // The branches compare references to the views stored in onCreate, so a view not wired
        // there falls through and does nothing.
        if (v == TextViewタイトル) {
            onTextViewタイトル();
        } else if (v == Buttonスタンプ) {
            onButtonスタンプ();
        } else if (v == Button削除) {
            onButton削除();
        } else if (v == Button天気) {
            onButton天気();
        } else if (v == Buttonナビ) {
            onButtonナビ();
        } else if (v == Buttonグーグル) {
            onButtonグーグル();
        } else if (v == Buttonカメラ) {
            // The camera button is ignored on API 30 and above, matching the API level below which
            // the grid is filled.
            if(Build.VERSION.SDK_INT<30) {
                onButtonカメラ();
            }
        } else if (v == Buttonグループ) {
            // The group dialog receives the currently shown group text, not the saved one, so an
            // unsaved group change carries over into it.
            TorokuchiGroupDialog groupDialog = new TorokuchiGroupDialog(mainActivity, this, TextViewグループ.getText().toString(), place_no);
            groupDialog.show();
        } else if (v == Buttonアイコン) {
            // IconDialog receives アイコンのファイル名, which setIcon does not change, so it always starts
            // from the icon loaded in onCreate.
            IconDialog iconDialog = new IconDialog(mainActivity, this, place_id, アイコンのファイル名, place_no);
            iconDialog.show();
        } else if (v == Button閉じる) {
            onButton閉じる();
        } else if (v == Buttonキーボード) {
            onButtonキーボード();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // タッチでキーボードを閉じる
        inputMethodManager.hideSoftInputFromWindow(mainLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mainLayout.requestFocus();
        flag_キーボードオープン = false;
        // Returning false leaves the event unconsumed, so the default dialog touch handling still
        // sees it.
        return false;
    }


    private void onTextViewタイトル() {
        // The name edit dialog is not cancelable, so it can only be left through its own buttons.
        TorokuchiMemoDialogEditName nameEditDialog = new TorokuchiMemoDialogEditName(mainActivity, this, place_no);


        nameEditDialog.setCancelable(false);
        // The keyboard is requested in onShow because the name EditText has no window to receive
        // input until the dialog is shown.
        nameEditDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(nameEditDialog.EditText名前, 0); //キーボーが出る
            }
        });

        nameEditDialog.show();



    }

    //	▶▶▶▶▶▶▶▶▶▶▶▶▶▶　キロク
    private void onButtonスタンプ() {

        // The visit record dialog is not opened while places are hidden on the map, while
        // Hensu.flag_追従 is set, or while the elevation thread is still loading; each case returns
        // without feedback.
        if (!Hensu.flag_登録地を地図上に表示) return;

        if (Hensu.flag_追従) return;
        if (Hensu.Thread標高取得.読込中) return; // 読込中ならボタンを押せない。


        // The selected place index is stored globally before the visit record dialog is created.
        Hensu.選択中の登録地のNO = place_no;


        String name = Hensu.Class登録地.ListPlace.get(place_no).名前;
        TorokuchiKirokuDialog torokuchiKirokuDialog;

        // place_id is parsed back to an int because the visit record dialog takes the numeric id
        // along with the list index.
        torokuchiKirokuDialog = new TorokuchiKirokuDialog(mainActivity, place_no, Integer.parseInt(place_id));
        torokuchiKirokuDialog.setCancelable(false);
        torokuchiKirokuDialog.setTitle("訪問記録（" + name + "）");
        torokuchiKirokuDialog.show();


    }


    //	▶▶▶▶▶▶▶▶▶▶▶▶▶▶　削除
    private void onButton削除() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        String title = "登録地を削除";
        String text = Hensu.Class登録地.ListPlace.get(place_no).名前 + "とその記録を削除します。";
        builder.setTitle(title);
        builder.setMessage(text);

        builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The _id is read from ListPlace before remove(place_no); swapping these two steps
                // would delete the row of the entry that slides into that index.
                String query = "delete from torokupoints where _id=" + Hensu.Class登録地.ListPlace.get(place_no)._id;
                Hensu.DB.execSQL(query);
                Hensu.Class登録地.ListPlace.remove(place_no);
                // Removes every kiroku row whose torokupoints_id no longer matches any place, so
                // it also clears rows left by earlier deletions, not only this place's.
                query = "DELETE FROM kiroku WHERE NOT EXISTS (SELECT _id FROM torokupoints WHERE torokupoints._id = kiroku.torokupoints_id)";
                Hensu.DB.execSQL(query);
                // When the last place is gone, the map button shows the white flag icon and places
                // are no longer drawn.
                if (Hensu.Class登録地.ListPlace.size() == 0) {
                    mainActivity.Button登録地.setImageResource(R.mipmap.ic_flag_white);
                    Hensu.flag_登録地を地図上に表示 = false;

                }
                // Redraw the map so the removed place disappears; the dialog is dismissed because
                // place_no now indexes a different entry or none.
                mainActivity.mainView.requestRender();
                dismiss();
            }
        });

        builder.setNegativeButton("キャンセル", null);
        builder.setCancelable(false);
        builder.show();
    }


    private void onButton天気() {

        // Passes the name and coordinates loaded from the database in onCreate, not the values
        // held in ListPlace.
        Intent intent = new Intent(mainActivity, WeatherWebActivity.class);
        intent.putExtra("name", place_name);
        intent.putExtra("lat", 登録地の緯度);
        intent.putExtra("lon", 登録地の経度);
        mainActivity.startActivity(intent);
        dismiss();
    }


    private void onButtonナビ() {


        // ナビする目的地を、登録地の緯度経度とする
        double 緯度 = Hensu.Class登録地.ListPlace.get(place_no).緯度;
        double 経度 = Hensu.Class登録地.ListPlace.get(place_no).経度;


        // If either coordinate is NaN, nothing is launched and this dialog stays open.
        if (Double.isNaN(緯度) || Double.isNaN(経度)) {
            return;
        }
        Toast.makeText(mainActivity, "Backキー で戻ってください。", Toast.LENGTH_LONG).show();
        // Doubles are concatenated with Double.toString, e.g. destination 35.0,135.0 and current
        // position 34.9,135.1 give "daddr=35.0,135.0&saddr=34.9,135.1".
        String url = "http://maps.google.com/maps?"
                + "daddr=" + 緯度 + "," + 経度
                + "&saddr=" + Hensu.現在地.緯度 + "," + Hensu.現在地.経度;


        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setPackage restricts the view intent to the maps app package named here instead of
        // offering a chooser.
        intent.setPackage("com.google.android.apps.maps");
        mainActivity.startActivity(intent);
        dismiss();

    }

    private void onButtonグーグル() {
        Toast.makeText(mainActivity, "Backキー で戻ってください。", Toast.LENGTH_LONG).show();

        // Sends the place name as a web search query to the search activity named by the explicit
        // class name below.
        Intent intent = new Intent("android.intent.action.WEB_SEARCH");
        intent.setClassName(
                "com.google.android.googlequicksearchbox",
                "com.google.android.googlequicksearchbox.SearchActivity");
        intent.putExtra("query", Hensu.Class登録地.ListPlace.get(place_no).名前);
        mainActivity.startActivity(intent);
        dismiss();
    }

    public void onButtonキーボード() {
        // Does nothing unless the layout listener has marked the keyboard as open.
        if (flag_キーボードオープン) {
            inputMethodManager.hideSoftInputFromWindow(mainLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mainLayout.requestFocus();
            flag_キーボードオープン = false;
        }

    }

    //▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶カメラ▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶
    public void onButtonカメラ() {


        // The photo date and the stamp photo flag are set globally before the camera starts.
        Hensu.最後に撮られた写真の日付 = new Date();
        Hensu.flag_スタンプ写真更新 = true;
        写真の保存ディレクトリ = Hensu.Gacoolフォルダ + "/map/photo/" + place_id;


        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("写真の保存ディレクトリ", 写真の保存ディレクトリ);
        editor.putLong("最後に撮られた写真の日付_Long", Hensu.最後に撮られた写真の日付.getTime());
        // The folder and date are written with commit, which finishes before the camera activity
        // is started, so both are stored in the "地図検索" preferences before the app can lose focus.
        editor.commit();

        Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
        // The result goes to MainActivity.onActivityResult under RESULT_CAMERA_SYSTEM_DIALOG_MEMO,
        // not to this dialog.
        mainActivity.startActivityForResult(intent, MainActivity.RESULT_CAMERA_SYSTEM_DIALOG_MEMO);

    }


    public void onButton閉じる() {

        // The keyboard is hidden first whenever the listener reports it open, before the
        // comparison below.
        if (flag_キーボードオープン) {
            inputMethodManager.hideSoftInputFromWindow(mainLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mainLayout.requestFocus();
        }

        // 変更前の記憶と比較し同じ場合は記憶をアップデートしないで閉じる。
        boolean 変更あり = false;
        // String.valueOf turns each view's text into a plain String so it can be compared with the
        // snapshot strings.
        String グループ = String.valueOf(TextViewグループ.getText());
        String 名前 = String.valueOf(Edit名前.getText());
        String 府県 = String.valueOf(Edit府県.getText());
        String 住所 = String.valueOf(Edit住所.getText());
        String メモ = String.valueOf(Editメモ.getText());
        String アイコン = String.valueOf(TextViewアイコン.getText());
        // Any difference in one of the six fields sends the user to the save prompt; otherwise the
        // dialog just closes.
        if (グループ.equals(変更前_グループ)
                && 名前.equals(変更前_名前)
                && 府県.equals(変更前_府県)
                && 住所.equals(変更前_住所)
                && メモ.equals(変更前_メモ)
                && アイコン.equals(変更前_アイコン)
        ) {
            変更あり = false;
        } else {
            変更あり = true;
        }


        if (変更あり == false) {
            dismiss();
            return;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        String title = "";
        String text = "変更内容を保存しますか？";
        builder.setTitle(title);
        builder.setMessage(text);

        // Neutral saves, negative discards and closes, and positive, labelled cancel, does
        // nothing, so the prompt closes but this dialog stays open with the edits.
        builder.setNeutralButton("保存する", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                onButton保存_実行();


            }
        });

        builder.setNegativeButton("保存しない", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                dismiss();
            }
        });


        builder.setPositiveButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        // The prompt is not cancelable, so one of its three buttons must be chosen.
        builder.setCancelable(false);
        builder.show();

    }

    //保存ボタンの実行
    public void onButton保存_実行() {
        String グループ = String.valueOf(TextViewグループ.getText());
        String 名前 = String.valueOf(Edit名前.getText());
        String 府県 = String.valueOf(Edit府県.getText());
        String 住所 = String.valueOf(Edit住所.getText());
        String メモ = String.valueOf(Editメモ.getText());
        String アイコン = String.valueOf(TextViewアイコン.getText());

        ContentValues value = new ContentValues();

        //キーと値
        value.put("gurupu", グループ);
        value.put("name", 名前);
        value.put("fuken", 府県);
        value.put("jusho", 住所);
        value.put("memo", メモ);
        value.put("icon", アイコン);

        // update returns the number of rows changed; 0, when no row had this _id, still takes the
        // branch below.
        long 更新行番号 = Hensu.DB.update("torokupoints", value, "_id = " + place_id, null);
        if (更新行番号 >= 0) {

            //グループが変わった場合は、最初から表示・非表示のフラグを修正する必要がある。
            int 表示フラグ = 0;

            // The group's hyoji value is looked up by name with a bound argument; if no group row
            // matches, 表示フラグ stays 0.
            String query = "select hyoji from gurupu where name=?";
            Cursor cursor = Hensu.DB.rawQuery(query, new String[]{グループ});
            if (cursor.moveToFirst()) {
                表示フラグ = cursor.getInt(0);

            }
            cursor.close();

            for (Place place : Hensu.Class登録地.ListPlace) {

                // Matches the Place by _id instead of trusting place_no, and stops at the first
                // match.
                if (place._id != Integer.parseInt(place_id)) continue;

                // Only group and name are written into the Place before 画像の変更 is called on it;
                // fuken, jusho and memo live only in the database.
                place.グループ = グループ;
                place.名前 = 名前;
                //画像の変更をしないと、アイコンが変になる。
                Hensu.Class登録地.画像の変更(place);


                // The texture flag is reset and the icon name taken from the icon text view, along
                // with the group's display flag.
                place.TextureID_登録 = false;
                place.icon = TextViewアイコン.getText()+"";
                place.表示 = 表示フラグ;

                break;


            }
            //アイコンの追加為にフラグON
            Hensu.flag_登録地のアイコン追加 = true;

        } else {
            //データの更新に失敗
            Log.e("データの更新に失敗", "データの更新に失敗" + 名前);
        }

        // The dialog closes whether or not the update branch ran.
        dismiss();

    }

    private Bitmap アイコンの読み込み_From_File(String icon_name) {
        Bitmap bitmap = null;
        // The icon path is Hensu.アプリケーションフォルダ + "/Icon/" + icon_name.
        String filename = Hensu.アプリケーションフォルダ + "/Icon/" + icon_name;
        boolean isExist = new File(filename).exists();
        // A missing file returns null before decoding; a decode failure or exception also leaves
        // the result null.
        if (isExist == false) return bitmap;

        try {
            bitmap = BitmapFactory.decodeFile(filename);
        } catch (Exception e) {

        }
        return bitmap;


    }

    public void setIcon(String icon_name) {
        // The icon text view is what onButton保存_実行 saves, so this change is persisted only if the
        // user later chooses to save.
        this.TextViewアイコン.setText(icon_name);
        this.ImageViewアイコン.setImageBitmap(アイコンの読み込み_From_File(icon_name));

    }


    //写真と動画を、ファイル名付きでレイアウトに並べるメソッド
    public void レイアウト縦にImageViewを追加() {

        // Names are matched by suffix without a dot and only in all lower or all upper case, so
        // "clip.Mp4" is skipped while a name ending in "xjpg" is accepted.
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith("jpg")
                        || name.endsWith("jpeg")
                        || name.endsWith("mp4")
                        || name.endsWith("3gp")
                        || name.endsWith("JPG")
                        || name.endsWith("JPEG")
                        || name.endsWith("MP4")
                        || name.endsWith("3GP")
                        ;
            }
        };


        final List<FileData> fileData = new ArrayList<>();

        try {

            File[] files = new File(写真の保存ディレクトリ).listFiles(filter);
            // Sorting in reverse File order puts names in descending order, e.g. IMG_20.jpg before
            // IMG_10.jpg.
            Arrays.sort(files, Collections.reverseOrder());
            if (files == null) {
                return;
            }
            fileData.clear();
            for (int i = 0; i < files.length; i++) {
                FileData data = new FileData(files[i].getName(), files[i]);
                fileData.add(data);
            }
        } catch (Exception e) {
            // Exceptions are swallowed, and the loop below uses whatever entries were collected
            // before the failure.
            e.getStackTrace();
        }

// 表示レイアウト今回はLinearLayout
        if (linearLayout縦 != null) {
            // Clearing first means a repeated call replaces the list instead of appending to it.
            linearLayout縦.removeAllViews();
        }


        // ImageViewの作成パラメータ

        int 隙間 = (int) (Hensu.Density密度 * 20);
        // Thumbnail size is the display width minus a sixth, e.g. 1080 gives 1080 - 180 = 900;
        // landscape halves it to 450.
        int imageViewの幅 = (int) (Hensu.ディスプレーの幅 - Hensu.ディスプレーの幅 / 6);

        LinearLayout.LayoutParams textView用パラメータ = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // 隙間 is 20 times Hensu.Density密度, e.g. 60 px at density 3, so the text gets 60 px left,
        // right and bottom and 20 px on top.
        textView用パラメータ.setMargins(隙間, 隙間 / 3, 隙間, 隙間); //左,上,右,下


        LinearLayout.LayoutParams imageView用パラメータ = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        imageView用パラメータ.setMargins(隙間, 隙間, 隙間, 0); //左,上,右,下

        //画面の向きに合わせて幅を変える。横向きでは半分にする。
        final Resources rsc = mainActivity.getResources();
        final Configuration cnf = rsc.getConfiguration();
        final int orientation = cnf.orientation;
        // Orientations other than portrait and landscape leave the text width as wrap_content and
        // the image size unhalved.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            textView用パラメータ.width = imageViewの幅;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imageViewの幅 = imageViewの幅 / 2;
            textView用パラメータ.width = imageViewの幅;
        }


        // Every view created in this loop shares the same two LayoutParams objects.
        for (final FileData fileD : fileData) {

            final TextView textView = new TextView(mainActivity);
            textView.setText(fileD.getFile().getAbsolutePath());
            textView.setLayoutParams(textView用パラメータ);


            final ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundColor(0x00000000);
            imageView.setLayoutParams(imageView用パラメータ);
            imageView.setClickable(true);

            // Tapping a thumbnail opens the file through 写真の表示, which picks the video or photo
            // activity.
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    写真の表示(fileD.getFile().getAbsolutePath());
                }


            });

            // A long press asks for confirmation; on OK both the image and its path label are
            // removed and the file is deleted if it still exists; the result of delete is not
            // checked.
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    String title = "確認";
                    String text = "写真を削除します。";

                    builder.setTitle(title);
                    builder.setMessage(text);

                    builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //Viewを削除
                            linearLayout縦.removeView(v);
                            linearLayout縦.removeView(textView);
                            //写真の削除
                            File file = new File(fileD.getFile().getAbsolutePath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    });
                    builder.setNegativeButton("キャンセル", null);
                    builder.setCancelable(false);
                    builder.show();

                    return true;
                }

            });

            // Glide loads the file asynchronously into a square of imageViewの幅 on each side,
            // center-cropped, so the loop does not wait for decoding.
            Glide.with(mainActivity)
                    .load(fileD.getFile().getAbsolutePath())
                    .override(imageViewの幅, imageViewの幅)
                    .centerCrop()
                    .into(imageView); // 表示先imageViewをセット


            // Each file adds two children, the image followed by its path text, which the
            // long-press handler removes as a pair.
            linearLayout縦.addView(imageView);
            linearLayout縦.addView(textView);


        }

    }


    public void 写真の表示(String full_file_name) {

        //見ている写真の、拡張子を取得する。
        String 拡張子 = PicassoMoveCommon.ファイル名から拡張子を取得(full_file_name);

        // Only "mp4" and "3gp", in any case, open the video player. Everything else goes to the photo
        // viewer.
        if (拡張子.equalsIgnoreCase("mp4") || 拡張子.equalsIgnoreCase("3gp")) {
            //アクティビティを開く。
            Intent intent = new Intent(mainActivity, PicassoVideoActivity.class);
            intent.putExtra("full_file_name", full_file_name);
            // The video activity receives only the full path, and its result returns to
            // MainActivity as RESULT_VIDEO_TOROKUCHI.
            mainActivity.startActivityForResult(intent, MainActivity.RESULT_VIDEO_TOROKUCHI);
        } else {
            // アクティビティを開く。
            Intent intent = new Intent(mainActivity, PhotoActivity.class);


            // The photo activity gets the folder and the chosen file, with position -1 and the
            // caller tag "file"; its result returns to MainActivity as RESULT_PHOTO_TOROKUCHI.
            intent.putExtra("写真の保存ディレクトリ", 写真の保存ディレクトリ);
            intent.putExtra("写真のフルファイル名", full_file_name);
            intent.putExtra("position", -1);
            intent.putExtra("呼び出し元", "file");
            mainActivity.startActivityForResult(intent, MainActivity.RESULT_PHOTO_TOROKUCHI);
        }
    }

    private void 写真のグリッドの更新() {

        // Uses the same suffix filter and descending order as the vertical list, so both views
        // show the same files.
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith("jpg")
                        || name.endsWith("jpeg")
                        || name.endsWith("mp4")
                        || name.endsWith("3gp")
                        || name.endsWith("JPG")
                        || name.endsWith("JPEG")
                        || name.endsWith("MP4")
                        || name.endsWith("3GP")
                        ;
            }
        };

        try {

            File[] files = new File(写真の保存ディレクトリ).listFiles(filter);
            Arrays.sort(files, Collections.reverseOrder());
            if (files == null) {
                return;
            }
            // Cleared in place because this list object is the one handed to the adapter below.
            fileDataListImages.clear();
            for (int i = 0; i < files.length; i++) {
                FileData data = new FileData(files[i].getName(), files[i]);
                fileDataListImages.add(data);
            }
            // A new adapter is built on each refresh around the same list, with this dialog so
            // GridViewAdapter can reach back to it.
            gridViewAdapter = new GridViewAdapter(
                    mainActivity,
                    this,
                    R.layout.torokuchi_memo_grid_view_adapter,
                    fileDataListImages
            );
            gridview_memo.setExpanded(true);
            gridview_memo.setAdapter(gridViewAdapter);
            // notifyDataSetChanged right after setAdapter makes the grid read the refilled list.
            gridViewAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.getStackTrace();
        }

    }


    public DocumentFile get_DocumentFile_No_Replace(final Context context, String fullPathName) {
        Log.d("内部ストレージ", fullPathName);
        // Split with limit -1 keeps empty segments, which the loop skips, e.g. "/map//photo/"
        // walks "map" then "photo".
        String[] folderSplit = fullPathName.split("/", -1);

        DocumentFile df;
        // The walk starts at the granted tree root, so fullPathName must be relative to
        // Hensu.Welrelin_Uri.
        df = DocumentFile.fromTreeUri(context, Hensu.Welrelin_Uri);

        for (String s : folderSplit) {
            if (s == null || s.equals("")) continue;

            try {
                // findFile returns null when a name is absent; any following segment then fails
                // inside this try, df stays null, and null is returned.
                df = df.findFile(s);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("チェック外部ストレージ", "エラー");
            }
        }
        return df;
    }


}
