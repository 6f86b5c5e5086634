/*
 * Shows and edits one registered place, tied to an entry of the shared in-memory place list and to
 * its torokupoints row. onCreate reads the row once, fills the form and keeps a snapshot of each
 * editable value. On close, the form is compared with that snapshot and the user is offered a
 * save, which writes the row and then patches the matching in-memory Place. Photos and videos of
 * the place are listed newest first from its own folder, in a grid or in a vertical layout
 * depending on the SDK level. The list is rebuilt on create and each time the window regains
 * focus. The buttons hand off to other dialogs or activities: visit records, group, icon, name,
 * weather, navigation, web search and camera; the weather, navigation and web-search hand-offs
 * also dismiss this dialog.
 */
package jp.welrelin.map.TorokuchiMemo_Doc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.welrelin.map.Photo.PhotoActivity;
import jp.welrelin.map.Photo_Doc.PhotoActivity_Doc;
import jp.welrelin.map.Picasso.PicassoMoveCommon;
import jp.welrelin.map.Picasso.PicassoVideoActivity;
import jp.welrelin.map.R;
import jp.welrelin.map.Torokuchi.Place;
import jp.welrelin.map.TorokuchiGroup.TorokuchiGroupDialog;
import jp.welrelin.map.TorokuchiIcon.IconDialog;
import jp.welrelin.map.Torokuchi記録.TorokuchiKirokuDialog;
import jp.welrelin.map.file.FileData;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;
import jp.welrelin.map.メイン.VideoShowActivity;
import jp.welrelin.map.web.WeatherWebActivity;

import org.apache.commons.io.FilenameUtils;

/**
 * Edit dialog for one registered place: the entry at index place_no in Hensu.Class登録地.ListPlace
 * and its torokupoints row. From SDK 30 on, photos are read through DocumentFile under
 * Hensu.Welrelin_Uri. Below that, they are read as plain files under Hensu.Gacoolフォルダ. Both use the
 * folder map/photo/<place_id>.
 */
public class TorokuchiMemoDialog_Doc extends Dialog implements View.OnClickListener {

    /**
     * The constructor casts the passed context to this type, so the dialog can only be built from
     * a MainActivity. It is used to start activities, reach system services and change the map's
     * place button after a delete.
     */
    MainActivity mainActivity = null;

    private RelativeLayout mainLayout;

    /**
     * Replaced by a new instance on every grid refresh, wrapping documentFileListImages as it
     * stands at that moment.
     */
    public GridViewAdapter_Doc gridViewAdapter = null;
    /**
     * Replaced by a new list on each DocumentFile refresh, then filled newest first with names
     * ending in a jpg, jpeg, mp4 or 3gp suffix.
     */
    public List<DocumentFile> documentFileListImages = null;

    public List<FileData> fileDataListImage = new ArrayList<FileData>();

    public ExpandableHeightGridView_Doc gridview_memo;

    /**
     * Holds the photo list below SDK 30: each file adds an ImageView followed by its label
     * TextView, and deleting a photo removes both views.
     */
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
    public TextView TextViewアイコン = null;

    public Button Buttonアイコン = null;

    public EditText Edit名前 = null;
    public EditText Edit府県 = null;
    public EditText Edit住所 = null;
    public EditText Editメモ = null;

    Button Buttonキーボード = null;

    Button Button閉じる = null;

    /**
     * Position in Hensu.Class登録地.ListPlace, not a database key. Several handlers read the list at
     * this index again when clicked, so it must still point at this place when they run.
     */
    public int place_no = 0;

    /**
     * Decimal text of the place's _id, spliced into SQL where clauses and into the folder path
     * map/photo/<place_id>.
     */
    public String place_id = "";

    public String place_name = "";
    /**
     * Loaded from the row in onCreate and used only for the weather page; navigation reads its
     * coordinates from the in-memory Place instead.
     */
    private double 登録地の緯度 = 0;
    private double 登録地の経度 = 0;

    /**
     * Icon file name as read from the row, passed to IconDialog as the current choice. setIcon
     * changes the label and the preview but not this field.
     */
    public String アイコンのファイル名 = "";

    private InputMethodManager inputMethodManager;

    /**
     * Set by the layout listener from the measured height difference, and cleared whenever this
     * code hides the keyboard. onButtonキーボード and onButton閉じる only hide the keyboard while it is
     * true.
     */
    private boolean flag_キーボードオープン = false;

    /**
     * Plain-file path of this place's photo folder, set in the constructor. Both camera handlers
     * store it in preferences, and it is passed to PhotoActivity.
     */
    private String 写真の保存ディレクトリ = "";

    /**
     * Values as loaded in onCreate; they stay empty strings if no row was found. onButton閉じる
     * compares the current form text with each one to decide whether to ask about saving.
     */
    private String 変更前_グループ = "";
    private String 変更前_名前 = "";
    private String 変更前_府県 = "";
    private String 変更前_住所 = "";
    private String 変更前_メモ = "";
    private String 変更前_アイコン = "";

    /**
     * place_no must be a valid index into ListPlace at construction, because the id is read from
     * that entry here. A context that is not a MainActivity makes the cast throw
     * ClassCastException.
     */
    public TorokuchiMemoDialog_Doc(Context context, int place_no) {

        super(context, R.style.MyThemeNoActionBar);

        mainActivity = (MainActivity) context;
        this.place_no = place_no;

        place_id = Integer.toString(Hensu.Class登録地.ListPlace.get(place_no)._id);

        写真の保存ディレクトリ = Hensu.Gacoolフォルダ + "/map/photo/" + place_id;

        inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!hasFocus) {
            Log.i("レイアウトに変化", "hasFocus==false");
        } else {
            Log.i("レイアウトに変化", "hasFocus==true");

            // Focus comes back, for example, when a started camera or photo activity returns, so
            // files added or deleted there show up here. Losing focus only logs.
            if (Build.VERSION.SDK_INT >= 30) {
                写真のグリッドの更新_Doc();
            } else {
                レイアウト縦にImageViewを追加();
            }

            Log.d("レイアウトに変化", "レイアウト横にImageViewを追加()");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.torokuchi_memo_dialog_doc);

        gridview_memo = (ExpandableHeightGridView_Doc) findViewById(R.id.torokuchi_memo_dialog_grid_view);

        gridview_memo.setScrollingCacheEnabled(false);
        gridview_memo.setPadding(0, 0, 0, 0);

        // The same listener class serves both taps and long presses, as two separate instances,
        // each given this dialog.
        gridview_memo.setOnItemClickListener(new GridViewListener_Doc(mainActivity, this));
        gridview_memo.setOnItemLongClickListener(new GridViewListener_Doc(mainActivity, this));


        TextViewID = (TextView) findViewById(R.id.torokuchi_memo_dialog_text_id);
        TextViewタイトル = (TextView) findViewById(R.id.torokuchi_memo_dialog_text_title);
        TextViewタイトル.setOnClickListener(this);

        linearLayout縦 = findViewById(R.id.torokuchi_memo_dialog_linear_yoko);
        mainLayout = (RelativeLayout) findViewById(R.id.torokuchi_memo_dialog_layout_main);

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

        Cursor cur;

        // place_id is built from an int, so the concatenated where clause holds only digits. The
        // selected column order fixes the indexes 0 to 8 read below.
        cur = Hensu.DB.rawQuery("select _id,name,fuken,jusho,memo,icon,gurupu,latitude,longitude from torokupoints where _id=" + place_id, null);
        // If no row matches, none of the fields below is set: the snapshots stay empty strings,
        // the coordinates stay 0 and the icon preview is left as the layout defines it.
        if (cur.moveToNext()) {
            // This local int hides the place_id field only inside this block.
            int place_id = cur.getInt(0);
            TextViewID.setText("" + place_id);

            Edit名前.setText(cur.getString(1));
            // Each snapshot is read from the same column as the view it belongs to, so an
            // untouched form compares equal in onButton閉じる.
            変更前_名前 = cur.getString(1);
            Edit府県.setText(cur.getString(2));
            変更前_府県 = cur.getString(2);
            Edit住所.setText(cur.getString(3));
            変更前_住所 = cur.getString(3);
            Editメモ.setText(cur.getString(4));
            変更前_メモ = cur.getString(4);
            TextViewアイコン.setText(cur.getString(5));
            変更前_アイコン = cur.getString(5);
            TextViewグループ.setText(cur.getString(6));
            変更前_グループ = cur.getString(6);

            アイコンのファイル名 = cur.getString(5);

            登録地の緯度 = cur.getDouble(7);
            登録地の経度 = cur.getDouble(8);

            // A missing or undecodable icon file yields null, which leaves the ImageView without
            // an image.
            ImageViewアイコン.setImageBitmap(アイコンの読み込み_From_File(アイコンのファイル名));

            TextViewタイトル.setText(cur.getString(1));
            place_name =cur.getString(1);
        }

        cur.close();

        // Loads the photos once here. onWindowFocusChanged makes the same SDK choice again
        // whenever focus returns.
        if (Build.VERSION.SDK_INT >= 30) {
            写真のグリッドの更新_Doc();
        } else {
            レイアウト縦にImageViewを追加();
        }

        final View activityRootView = findViewById(R.id.torokuchi_memo_dialog_layout_main);

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Log.d("activityRootView", "TorokuchiKirokuDialog");
                // Root view height minus this layout's height; the difference grows when the soft
                // keyboard shrinks the layout. Example: root 2000 px and layout 1300 px give 700.
                // If 200 dp converts to 600 px, 700 exceeds it and the keyboard counts as open.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > Kansu.dpToPx(mainActivity, 200)) {

                    // While the keyboard is open, only the hide-keyboard button shows in place of
                    // the close and camera buttons; when it closes, the reverse applies.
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


        // Dispatches by identity against the views bound in onCreate; a click from any other view
        // does nothing.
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

            // The camera follows the same SDK 30 split as the photo list: a DocumentFile target
            // folder from 30 on, a plain path below.
            if (Build.VERSION.SDK_INT >= 30) {
                onButtonカメラ_Doc();
            } else {
                onButtonカメラ();
            }


        } else if (v == Buttonグループ) {

            // The group dialog receives this dialog and the label's current text, which may
            // already differ from the saved group.
            TorokuchiGroupDialog torokuchiGroupDialog = new TorokuchiGroupDialog(mainActivity, this, TextViewグループ.getText().toString(), place_no);
            torokuchiGroupDialog.show();

        } else if (v == Buttonアイコン) {

            // The icon dialog receives アイコンのファイル名, which holds the value loaded from the row, not
            // the label text.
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

        // Dialog calls onTouchEvent only for touches that no child view consumed, so tapping empty
        // space hides the keyboard and moves focus to the main layout. Returning false leaves the
        // event unhandled.
        inputMethodManager.hideSoftInputFromWindow(mainLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mainLayout.requestFocus();

        flag_キーボードオープン = false;

        return false;
    }


    private void onTextViewタイトル() {

        final TorokuchiMemoDialogEditName_Doc d = new TorokuchiMemoDialogEditName_Doc(mainActivity, this, place_no);
        // The name editor cannot be cancelled. Once it is shown, the keyboard is requested for its
        // EditText名前.
        d.setCancelable(false);
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(d.EditText名前, 0);
            }
        });
        d.show();

    }


    private void onButtonスタンプ() {

        // Three shared states block the visit-record dialog: places hidden on the map, follow
        // mode, or an elevation load in progress. Any one of them makes this return silently, with
        // no message.
        if (!(Hensu.flag_登録地を地図上に表示)) return;
        if (Hensu.flag_追従) return;
        if (Hensu.Thread標高取得.読込中) return;

        // Marks this place as the selected one in shared state before the record dialog opens.
        Hensu.選択中の登録地のNO = place_no;

        String memoTitle = Hensu.Class登録地.ListPlace.get(place_no).名前;
        // place_id is parsed back to the int it was built from, so this parse cannot fail.
        TorokuchiKirokuDialog torokuchiKirokuDialog = new TorokuchiKirokuDialog(mainActivity, place_no, Integer.parseInt(place_id));
        torokuchiKirokuDialog.setCancelable(false);
        torokuchiKirokuDialog.setTitle("訪問記録（" + memoTitle + "）");
        torokuchiKirokuDialog.show();

    }


    private void onButton削除() {

        AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);

        alert.setTitle("登録地を削除");
        alert.setMessage(Hensu.Class登録地.ListPlace.get(place_no).名前 + "とその記録を削除します。");

        alert.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // The _id is read before the list entry at place_no is removed. After the remove,
                // that index points at the next place, if there is one.
                String sql = "delete from torokupoints where _id=" + Hensu.Class登録地.ListPlace.get(place_no)._id;
                Hensu.DB.execSQL(sql);

                Hensu.Class登録地.ListPlace.remove(place_no);

                // Runs after the torokupoints delete, so this place's kiroku rows now match NOT
                // EXISTS and are removed. Any other rows whose place is already gone are removed
                // too.
                Hensu.DB.execSQL("DELETE FROM kiroku WHERE NOT EXISTS (SELECT _id FROM torokupoints WHERE torokupoints._id = kiroku.torokupoints_id)");

                // With no places left, the map toggle shows the plain flag icon and the
                // show-places flag is cleared.
                if (Hensu.Class登録地.ListPlace.size() == 0) {
                    mainActivity.Button登録地.setImageResource(R.mipmap.ic_flag_white);
                    Hensu.flag_登録地を地図上に表示 = false;
                }

                // Asks the map view to redraw so the deleted place disappears from it.
                mainActivity.mainView.requestRender();

                dismiss();

            }
        });

        alert.setNegativeButton("キャンセル", null);
        alert.setCancelable(false);

        alert.show();

    }


    private void onButton天気() {

        Intent intent = new Intent(mainActivity, WeatherWebActivity.class);
        // Passes the name shown in the title and the coordinates read from the row. The
        // coordinates go as double extras under lat and lon.
        intent.putExtra("name", place_name);
        intent.putExtra("lat", 登録地の緯度);
        intent.putExtra("lon", 登録地の経度);

        mainActivity.startActivity(intent);
        dismiss();

    }


    private void onButtonナビ() {

        double lat = Hensu.Class登録地.ListPlace.get(place_no).緯度;
        double lng = Hensu.Class登録地.ListPlace.get(place_no).経度;

        // NaN in either coordinate means there is no position to route to, so nothing happens and
        // this dialog stays open.
        if (Double.isNaN(lat) || Double.isNaN(lng))
            return;

        Toast.makeText(mainActivity, "Backキー で戻ってください。", Toast.LENGTH_LONG).show();

        // daddr is the place and saddr is the current location from Hensu.現在地. Doubles concatenate
        // in Java's decimal form, e.g. 35.5 and 139.25 give daddr=35.5,139.25.
        String uri =
                "http://maps.google.com/maps?"
                        + "daddr=" + lat + "," + lng
                        + "&saddr=" + Hensu.現在地.緯度 + "," + Hensu.現在地.経度;

        //地図アプリ起動
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Setting the package limits the intent to the Google Maps app.
        intent.setPackage("com.google.android.apps.maps");
        mainActivity.startActivity(intent);

        dismiss();
    }


    private void onButtonグーグル() {

        Toast.makeText(mainActivity, "Backキー で戻ってください。", Toast.LENGTH_LONG).show();

        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        // Targets the Google app's search activity by explicit class name, with the place name
        // from the in-memory list as the query.
        intent.setClassName("com.google.android.googlequicksearchbox",
                "com.google.android.googlequicksearchbox.SearchActivity");
        intent.putExtra(SearchManager.QUERY, Hensu.Class登録地.ListPlace.get(place_no).名前);

        mainActivity.startActivity(intent);

        dismiss();

    }


    public void onButtonキーボード() {    //キーボード隠す

        // Acts only when the layout listener has marked the keyboard as open; otherwise the tap
        // does nothing.
        if (flag_キーボードオープン) {

            inputMethodManager.hideSoftInputFromWindow(mainLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mainLayout.requestFocus();

            flag_キーボードオープン = false;
        }
    }


    public void onButtonカメラ() {

        // The time of the tap and the photo refresh flag go to shared state and are also saved in
        // the 地図検索 preferences.
        Hensu.最後に撮られた写真の日付 = new Date();
        Hensu.flag_スタンプ写真更新 = true;

        // Rebuilt from the same parts as in the constructor, so the path does not change.
        写真の保存ディレクトリ = Hensu.Gacoolフォルダ + "/map/photo/" + place_id;

        SharedPreferences prefs = mainActivity.getSharedPreferences("地図検索",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("写真の保存ディレクトリ", 写真の保存ディレクトリ);
        editor.putLong("最後に撮られた写真の日付_Long", Hensu.最後に撮られた写真の日付.getTime());
        // commit() writes synchronously, so the values are stored before the camera starts.
        editor.commit();

        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        // Opens the still-image camera app without naming an output file. The result is delivered
        // to MainActivity under RESULT_CAMERA_SYSTEM_DIALOG_MEMO.
        mainActivity.startActivityForResult(intent, MainActivity.RESULT_CAMERA_SYSTEM_DIALOG_MEMO);

    }

    public void onButtonカメラ_Doc() {

        Hensu.最後に撮られた写真の日付 = new Date();
        Hensu.flag_スタンプ写真更新 = true;


        SharedPreferences prefs = mainActivity.getSharedPreferences("地図検索",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("写真の保存ディレクトリ", 写真の保存ディレクトリ);
        editor.putLong("最後に撮られた写真の日付_Long", Hensu.最後に撮られた写真の日付.getTime());
        // Unlike the path below SDK 30, this one also saves the refresh flag in the preferences.
        editor.putBoolean("flag_スタンプ写真更新", Hensu.flag_スタンプ写真更新);
        editor.commit();

        // Creates map, then photo, then the place-id folder under the granted tree wherever one is
        // missing. The nested folders are looked up and created in that order; e.g. place 12 ends
        // at map/photo/12.
        DocumentFile documentFile = DocumentFile.fromTreeUri(mainActivity, Hensu.Welrelin_Uri);

        DocumentFile documentFile_map = documentFile.findFile("map");
        if (documentFile_map == null) {
            documentFile_map = documentFile.createDirectory("map");
        }

        DocumentFile documentFile_map_photo = documentFile_map.findFile("photo");
        if (documentFile_map_photo == null) {
            documentFile_map_photo = documentFile_map.createDirectory("photo");
        }


        DocumentFile documentFile_temp = documentFile_map_photo.findFile("" + place_id);
        if (documentFile_temp == null) {
            documentFile_temp = documentFile_map_photo.createDirectory("" + place_id);
        }


        // The folder Uri goes to shared state, where the code that handles
        // RESULT_INTENT_ACTION_CAMERA can pick it up.
        Hensu.写真の保存先_Uri = documentFile_temp.getUri();

        Log.d("onButtonカメラ_Doc", "Hensu.写真の保存先_Uri=" + Hensu.写真の保存先_Uri.getPath());

        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);

        mainActivity.startActivityForResult(intent, MainActivity.RESULT_INTENT_ACTION_CAMERA);

    }


    public void onButton閉じる() {

        if (flag_キーボードオープン) {
            inputMethodManager.hideSoftInputFromWindow(mainLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //キーボード隠す
            mainLayout.requestFocus();//フォーカスをはずす
        }

        boolean 変更有 = true;

        // The nested ifs act as one AND: 変更有 becomes false only when all six values equal their
        // snapshots. Editing only the memo, for example, leaves it true.
        if (String.valueOf(TextViewグループ.getText()).equals(変更前_グループ))
            if (String.valueOf(Edit名前.getText()).equals(変更前_名前))
                if (String.valueOf(Edit府県.getText()).equals(変更前_府県))
                    if (String.valueOf(Edit住所.getText()).equals(変更前_住所))
                        if (String.valueOf(Editメモ.getText()).equals(変更前_メモ))
                            if (String.valueOf(TextViewアイコン.getText()).equals(変更前_アイコン))
                                変更有 = false;

        if (変更有) {

            AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);

            alert.setTitle("");
            alert.setMessage("変更内容を保存しますか？");

            // The button roles do not follow the labels. Neutral saves, negative closes without
            // saving, and positive (キャンセル) has an empty handler, so only the alert closes and this
            // dialog stays open.
            alert.setNeutralButton("保存する", new DialogInterface.OnClickListener() {    //保存する
                public void onClick(DialogInterface dialog, int whichButton) {

                    onButton保存_実行();

                }
            });

            alert.setNegativeButton("保存しない", new DialogInterface.OnClickListener() {    //保存せずに閉じる

                public void onClick(DialogInterface dialog, int whichButton) {

                    dismiss();
                }
            });

            alert.setPositiveButton("キャンセル", new DialogInterface.OnClickListener() {    //キャンセル（スルー）

                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            // Not cancelable, so back or an outside tap cannot close the alert without one of the
            // three choices.
            alert.setCancelable(false);
            alert.show();

        } else {

            dismiss();
        }

    }


    public void onButton保存_実行() {

        String gurupu_name = String.valueOf(TextViewグループ.getText());
        String name = String.valueOf(Edit名前.getText());
        String fuken = String.valueOf(Edit府県.getText());
        String jusho = String.valueOf(Edit住所.getText());
        String memo = String.valueOf(Editメモ.getText());
        String icon = String.valueOf(TextViewアイコン.getText());

        ContentValues values = new ContentValues();

        values.put("gurupu", gurupu_name);
        values.put("name", name);
        values.put("fuken", fuken);
        values.put("jusho", jusho);
        values.put("memo", memo);
        values.put("icon", icon);

        // update returns the number of rows changed. place_id holds only digits, so the where
        // clause selects rows by that exact _id.
        long id = Hensu.DB.update("torokupoints", values, "_id = " + place_id, null);

        if (0 <= id) {

            int 表示 = 0;

            // The group name is bound as a parameter. If no gurupu row has that name, 表示 stays 0.
            String sql = "select hyoji from gurupu where name=?";
            Cursor cur = Hensu.DB.rawQuery(sql, new String[]{gurupu_name});

            if (cur.moveToFirst()) {
                表示 = cur.getInt(0);
            }
            cur.close();

            // Only the first Place with this _id is patched. fuken, jusho and memo are written
            // only to the database, not to the Place.
            for (Place place : Hensu.Class登録地.ListPlace) {
                if (place._id == Integer.parseInt(place_id)) {
                    place.グループ = gurupu_name;
                    place.名前 = name;
                    // 画像の変更 is called after the group and name are set on the Place, and
                    // TextureID_登録 is cleared after it.
                    Hensu.Class登録地.画像の変更(place);
                    place.TextureID_登録 = false;
                    place.icon = String.valueOf(TextViewアイコン.getText());
                    place.表示 = 表示;
                    break;
                }
            }

            // This shared flag is set after any update that takes this branch, whether or not a
            // Place matched.
            Hensu.flag_登録地のアイコン追加 = true;

        } else {

            Log.e("データの更新に失敗", "データの更新に失敗" + name);
        }

        // Dismisses in both branches, so a failed update also closes the dialog, with only a log
        // entry.
        dismiss();

    }


    /**
     * Returns null when the file under アプリケーションフォルダ/Icon is missing. decodeFile also returns null
     * for data it cannot decode, and any exception thrown is swallowed.
     */
    private Bitmap アイコンの読み込み_From_File(String name) {

        Bitmap bmp = null;

        String full_name = Hensu.アプリケーションフォルダ + "/Icon/" + name;

        boolean isFile = new File(full_name).exists();

        if (isFile) {

            try {
                bmp = BitmapFactory.decodeFile(full_name);
            } catch (Exception e) {

            }
        }


        return bmp;
    }


    /**
     * Updates the icon label, which onButton閉じる and onButton保存_実行 read, and its preview;
     * アイコンのファイル名 keeps its earlier value.
     */
    public void setIcon(String icon) {

        TextViewアイコン.setText(icon);
        ImageViewアイコン.setImageBitmap(アイコンの読み込み_From_File(icon));
    }



    public void レイアウト縦にImageViewを追加() {

        List<FileData> fileDataList = new ArrayList<>();


// 画像絞り込み（ファイル一覧）
        FilenameFilter filenameFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matches by suffix only, in all-lower or all-upper case. For example, a.jpg and
                // B.MP4 pass, but c.Jpg does not.
                return name.endsWith("jpg") || name.endsWith("jpeg") || name.endsWith("mp4") || name.endsWith("3gp") || name.endsWith("JPG") || name.endsWith("JPEG") || name.endsWith("MP4") || name.endsWith("3GP");
            }
        };


        try {
            // 絞り込み後ファイル一覧を取得
            File files[] = new File(写真の保存ディレクトリ).listFiles(filenameFilter);

            if (files == null) {
                return;
            }

            // Reverse natural File order sorts paths by name in descending order, e.g. b.jpg
            // before a.jpg; modification time is not used here.
            Arrays.sort(files, Collections.<File>reverseOrder());

            fileDataList.clear();

            // ファイル一覧をリストに追加
            for (int i = 0; i < files.length; i++) {

                fileDataList.add(new FileData(files[i].getName(), files[i]));

            }

        } catch (Exception e) {
            // getStackTrace only reads the trace, so the exception is otherwise ignored and the
            // list keeps the files added so far.
            e.getStackTrace();
        }


        if (linearLayout縦 != null) {
            linearLayout縦.removeAllViews();
        }

        // Example: density 3 and width 1080 give a margin of 60 and a size of 900 (1080 − 180). In
        // landscape the size halves to 450.
        final int margin = (int) (Hensu.Density密度 * 20);
        int layout縦サイズ = (int) (Hensu.ディスプレーの幅 - Hensu.ディスプレーの幅 / 6.0f);

        LinearLayout.LayoutParams param_縦 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param_縦.setMargins(margin, margin / 3, margin, margin);

        int 配置方向 = mainActivity.getResources().getConfiguration().orientation;
        // Any other orientation value leaves the label at WRAP_CONTENT, while the images still use
        // the unhalved size.
        if (配置方向 == Configuration.ORIENTATION_PORTRAIT) {
            param_縦.width = layout縦サイズ;
        } else if (配置方向 == Configuration.ORIENTATION_LANDSCAPE) {
            layout縦サイズ /= 2;
            param_縦.width = layout縦サイズ;    //横画面では横幅は縦画面の上下長さ幅の半分にする。
        }


        // Each file adds its image, then its path label, so the container holds the two in that
        // order for every file.
        for (final FileData fileData : fileDataList) {

            final TextView textView_横 = new TextView(mainActivity);
            textView_横.setText(fileData.getFile().getAbsolutePath());
            textView_横.setLayoutParams(param_縦);

            // The images get their own params because their margins differ from the labels: full
            // margin on top and none below.
            LinearLayout.LayoutParams param_ImageView_縦 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param_ImageView_縦.setMargins(margin, margin, margin, 0);

            final ImageView imageView = new ImageView(this.getContext());
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setLayoutParams(param_ImageView_縦);
            imageView.setClickable(true);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap opens the viewer by absolute path; the String overload picks the
                    // viewer from the extension.
                    TorokuchiMemoDialog_Doc.this.写真の表示(fileData.file.getAbsolutePath());

                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);

                    alert.setTitle("確認");
                    alert.setMessage("写真を削除します。");

                    alert.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // The views are removed before the file is deleted. If the delete
                            // fails, the file stays on disk and appears again on the next refresh.
                            linearLayout縦.removeView(imageView);
                            linearLayout縦.removeView(textView_横);

                            File file = new File(fileData.file.getAbsolutePath());
                            if (file.exists()) {
                                file.delete();
                            }

                        }
                    });

                    alert.setNegativeButton("キャンセル", null);

                    alert.setCancelable(false);
                    alert.show();

                    return true;
                }
            });


            // Glide decodes each file at a square of layout縦サイズ and centre-crops it, so every
            // thumbnail has the same square size whatever the photo's shape.
            Glide.with(mainActivity).load(fileData.getFile().getAbsolutePath()).override(layout縦サイズ, layout縦サイズ).centerCrop().into(imageView);

            linearLayout縦.addView(imageView);
            linearLayout縦.addView(textView_横);

        }
    }


    public void レイアウト縦にImageViewを追加_Doc() {

        List<FileData> fileDataList = new ArrayList<>();
        // The shared list is replaced before listing, so after an exception it holds only the
        // files added so far. The layout is still rebuilt from it.
        documentFileListImages = new ArrayList<>();


        try {
            // Resolves the folder through Kansu_File's helper, not through this class's method of
            // the same name.
            DocumentFile documentFileImageDir = Kansu_File.get_DocumentFile_No_Replace(mainActivity, "map/photo/" + place_id);
            DocumentFile[] documentFiles = documentFileImageDir.listFiles();


            if (documentFiles == null) {
                return;
            }

            // Sorts by lastModified in descending order, newest first. Arrays.sort on objects is
            // stable, so files with equal times keep their listed order.
            Arrays.sort(documentFiles, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {

                    DocumentFile documentFile1 = (DocumentFile) o1;
                    DocumentFile documentFile2 = (DocumentFile) o2;

                    if (documentFile1.lastModified() < documentFile2.lastModified()) return 1;
                    if (documentFile1.lastModified() > documentFile2.lastModified()) return -1;
                    return 0;
                }
            });

            for (DocumentFile documentFile : documentFiles) {

                // Applies the same suffix rule as the plain-file filter, after sorting, so the
                // kept files stay newest first.
                if (documentFile.getName().endsWith("mp4") || documentFile.getName().endsWith("MP4") || documentFile.getName().endsWith("3gp") || documentFile.getName().endsWith("3GP") || documentFile.getName().endsWith("jpeg") || documentFile.getName().endsWith("JPEG") || documentFile.getName().endsWith("jpg") || documentFile.getName().endsWith("JPG")) {
                    documentFileListImages.add(documentFile);
                }

            }

        } catch (Exception e) {
            e.getStackTrace();
        }

        if (linearLayout縦 != null) {
            linearLayout縦.removeAllViews();
        }

        final int margin = (int) (Hensu.Density密度 * 20);
        int layout縦サイズ = (int) (Hensu.ディスプレーの幅 - Hensu.ディスプレーの幅 / 6.0f);

        LinearLayout.LayoutParams param_縦 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param_縦.setMargins(margin, margin / 3, margin, margin);

        int 配置方向 = mainActivity.getResources().getConfiguration().orientation;
        if (配置方向 == Configuration.ORIENTATION_PORTRAIT) {
            param_縦.width = layout縦サイズ;
        } else if (配置方向 == Configuration.ORIENTATION_LANDSCAPE) {
            layout縦サイズ /= 2;
            param_縦.width = layout縦サイズ;    //横画面では横幅は縦画面の上下長さ幅の半分にする。
        }


        for (final DocumentFile documentFile_横 : documentFileListImages) {

            final TextView textView_横 = new TextView(mainActivity);
            // The label shows only the document's name, not a path.
            textView_横.setText(documentFile_横.getName());
            textView_横.setLayoutParams(param_縦);

            LinearLayout.LayoutParams param_ImageView_縦 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param_ImageView_縦.setMargins(margin, margin, margin, 0);

            final ImageView imageView = new ImageView(this.getContext());
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setLayoutParams(param_ImageView_縦);
            imageView.setClickable(true);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap opens the DocumentFile overload, which starts a video or photo
                    // activity depending on the extension.
                    TorokuchiMemoDialog_Doc.this.写真の表示(documentFile_横);

                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);

                    alert.setTitle("確認");
                    alert.setMessage("写真を削除します。");

                    alert.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            linearLayout縦.removeView(imageView);
                            linearLayout縦.removeView(textView_横);

                            if (documentFile_横 != null) {

                                documentFile_横.delete();
                            }

                        }
                    });

                    alert.setNegativeButton("キャンセル", null);

                    alert.setCancelable(false);
                    alert.show();

                    return true;
                }
            });


            // Glide loads from the content Uri and uses the same square size and crop as the
            // plain-file version.
            Glide.with(mainActivity).load(documentFile_横.getUri()).override(layout縦サイズ, layout縦サイズ).centerCrop().into(imageView);

            linearLayout縦.addView(imageView);
            linearLayout縦.addView(textView_横);

        }
    }


    public void 写真の表示(String full_file_name) {

        // The extension comes from the shared helper and is compared ignoring case. mp4 or 3gp
        // open the video activity with the full path; anything else opens PhotoActivity on this
        // place's folder.
        String 拡張子 = PicassoMoveCommon.ファイル名から拡張子を取得(full_file_name);


        if (拡張子.equalsIgnoreCase("mp4") || 拡張子.equalsIgnoreCase("3gp")) {

            Intent intent = new Intent(mainActivity, PicassoVideoActivity.class);
            intent.putExtra("full_file_name", full_file_name);
            mainActivity.startActivityForResult(intent, MainActivity.RESULT_VIDEO_TOROKUCHI);

        } else {

            Intent intent = new Intent(mainActivity, PhotoActivity.class);
            intent.putExtra("写真の保存ディレクトリ", 写真の保存ディレクトリ);
            intent.putExtra("写真のフルファイル名", full_file_name);
            intent.putExtra("position", -1);
            intent.putExtra("呼び出し元", "file");
            mainActivity.startActivityForResult(intent, MainActivity.RESULT_PHOTO_TOROKUCHI);

        }

    }

    public void 写真の表示(DocumentFile file) {

        String 拡張子 = FilenameUtils.getExtension(file.getName());
        // Builds the matching plain-file path from the name, e.g. <Gacoolフォルダ>/map/photo/12/a.jpg
        // for place 12.
        String locale_uri = Hensu.Gacoolフォルダ + "/map/photo/" + place_id + "/" + file.getName();

        // The parent is wrapped again as a tree from its Uri. Only the photo branch uses it,
        // passing its Uri as dir_Uri.
        DocumentFile documentFile_parent = DocumentFile.fromTreeUri(mainActivity, file.getParentFile().getUri());


        if (拡張子.equalsIgnoreCase("mp4") || 拡張子.equalsIgnoreCase("3gp")) {    //動画の場合

            Intent intent = new Intent(mainActivity, VideoShowActivity.class);
            intent.putExtra("video_file_uri", file.getUri());
            mainActivity.startActivityForResult(intent, MainActivity.RESULT_VIDEO_TOROKUCHI);

        } else {

            // Photos are handed over through shared Hensu fields, set right before the activity
            // starts; videos only pass the file Uri as an extra.
            Hensu.表示中の写真のフルファイル名 = locale_uri;
            Hensu.写真の保存先 = Hensu.Gacoolフォルダ + "/map/photo/" + place_id;
            Hensu.表示中の写真の_Uri = file.getUri();
            Hensu.Photoの呼び出し元 = "file";

            Intent intent = new Intent(mainActivity, PhotoActivity_Doc.class);
            intent.putExtra("dir_Uri", documentFile_parent.getUri());

            mainActivity.startActivityForResult(intent, MainActivity.RESULT_PHOTO_TOROKUCHI);

        }

    }

    /**
     * Rebuilds the grid from this place's folder: files sorted newest first by lastModified,
     * filtered by suffix, then wrapped in a new adapter.
     */
    private void 写真のグリッドの更新_Doc() {

        try {
            DocumentFile documentFileImageDir = Kansu_File.get_DocumentFile_No_Replace(mainActivity, "map/photo/" + place_id);
            DocumentFile[] documentFiles = documentFileImageDir.listFiles();

            // A null listing returns early, leaving the previous adapter and list on screen.
            if (documentFiles == null) {
                return;
            }

            Arrays.sort(documentFiles, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {

                    DocumentFile documentFile1 = (DocumentFile) o1;
                    DocumentFile documentFile2 = (DocumentFile) o2;

                    if (documentFile1.lastModified() < documentFile2.lastModified()) return 1;
                    if (documentFile1.lastModified() > documentFile2.lastModified()) return -1;
                    return 0;
                }
            });

            // The list is created only after a successful listing and sort, so an early return
            // keeps the old list the adapter holds.
            documentFileListImages = new ArrayList<>();

            for (DocumentFile documentFile : documentFiles) {

                if (documentFile.getName().endsWith("mp4") || documentFile.getName().endsWith("MP4") || documentFile.getName().endsWith("3gp") || documentFile.getName().endsWith("3GP") || documentFile.getName().endsWith("jpeg") || documentFile.getName().endsWith("JPEG") || documentFile.getName().endsWith("jpg") || documentFile.getName().endsWith("JPG")) {

                    documentFileListImages.add(documentFile);

                }

            }

            gridViewAdapter = new GridViewAdapter_Doc(mainActivity, this, R.layout.torokuchi_memo_grid_view_adapter, documentFileListImages);

            // Expanded mode is switched on before the adapter is set.
            gridview_memo.setExpanded(true);
            gridview_memo.setAdapter(gridViewAdapter);

            gridViewAdapter.notifyDataSetChanged();

        } catch (Exception e) {

            // Exceptions are ignored. If one is thrown before setAdapter, the grid keeps showing
            // its previous contents.
            e.getStackTrace();
        }
    }


    /**
     * Walks path under Hensu.Welrelin_Uri one segment at a time. Example: "map/photo/12" does three
     * findFile lookups. Empty segments from leading, doubled or trailing slashes are skipped. A
     * missing segment makes the result null, and the later lookups on null throw, which is caught,
     * so null is returned.
     */
    public DocumentFile get_DocumentFile_No_Replace(Context context, String path) {//Replaceしない。

        Log.d("内部ストレージ", path);
        // pathを/で区切って配列にする。

        String[] suburis = path.split("/", -1);
        DocumentFile documentFile_temp = DocumentFile.fromTreeUri(context, Hensu.Welrelin_Uri);

        for (String suburi : suburis) {

            if (suburi == null || suburi.equals("")) {    //ルートフォルダ等の場合は〇

            } else {

                try {
                    // Each findFile call lists the current folder's children and compares their
                    // names, so every path segment costs one folder listing.
                    documentFile_temp = documentFile_temp.findFile(suburi);

                } catch (Exception e) {

                    e.printStackTrace();
                    Log.d("チェック外部ストレージ", "エラー");

                }
            }
        }

        return documentFile_temp;

    }

}
