/*
 * Lets the user pick a folder and a name, then saves the recorded track points as a GPX file
 * there. It also works as a small file browser with a selection mode for deleting, renaming,
 * copying and moving entries. onCreate builds the extension filter and views, restores the last
 * directory from SharedPreferences and calls fill. fill lists the folder (files first, newest
 * first), or the storage list when the path is empty or "/", and redraws the breadcrumb bar.
 * Current directory, selection mode and the SD tree URI live in static Hensu fields shared with
 * other screens. Saving runs onButton保存 → 保存実行 → ファイルに出力 → XMLファイルに出力_XmlSerializer →
 * データベースから読込と書込み, then finishes with RESULT_OK only on success.
 */
package jp.welrelin.map.ファイラー.Save;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.ファイラー.Open.OpenListActivity関数;
import jp.welrelin.map.ファイラー.Open.OpenListAdapter;
import jp.welrelin.map.ファイラー.Save.SaveListFileCopy.CopyDialog;
import jp.welrelin.map.ファイラー.Save.SaveListFileMove.MoveDialog;
import jp.welrelin.map.ファイラー.StrageParent;
import jp.welrelin.map.ファイラー.TitlePath;
import jp.welrelin.map.メイン.Hensu;

import org.xmlpull.v1.XmlSerializer;

/**
 * The activity is its own listener for item taps, long presses and button clicks. onClick tells
 * the buttons apart by comparing the view with each field, and treats any other view as a
 * breadcrumb whose tag holds a path.
 */
public class SaveListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    //****************************************************************************************************
    //画面の変数
    SaveListActivity listActivity = null;			//自分自身のクラス
    /**
     * Helper built around this activity in onCreate. It is used for the display size and, in fill
     * and ファイルの削除_サンプル, to decide whether a path lies on an external volume.
     */
    OpenListActivity関数 saveListActivity関数 = null;	//自分自身の関数

    /**
     * Stays null until 拡張子フィルタの作成 finds at least one token. getファイルフィルター treats null as "accept
     * every file".
     */
    private String[] 拡張子の配列 = null;

    /**
     * The item most recently tapped or long-pressed. Each tap replaces it. It is the same object
     * as the matching entry in fileDataList, because the adapter is built on that list.
     */
    private FileData fileData = null;
    /**
     * Number of selected rows, kept in step by taps. The rename button shows only while it equals
     * 1. A long press sets it to 1, and select-all sets it to the list size or 0.
     */
    private int 削除項目数 = 0;
    /**
     * The list currently shown. fill and fill_ストレージ replace it, so list-view positions always
     * index into the newest one. It is public and is handed to the rename dialog.
     */
    public List<FileData> fileDataList = null;
    /**
     * Replaced by a new adapter on every fill and fill_ストレージ, never reused across directories.
     */
    public OpenListAdapter listAdapter = null;

    /**
     * Holds the breadcrumb bar. Both ディレクトリ選択レイアウト builders clear linearLayout横 and refill it,
     * then scroll this view to its right end.
     */
    public HorizontalScrollView horizontalScrollView = null;
    public LinearLayout linearLayout横 = null;

    /**
     * Row clicks and long clicks both come back to this activity.
     */
    private ListView listviewファイル;
    /**
     * Cancel finishes with the RESULT_CANCELED set in onCreate. Save starts the confirm-and-write
     * sequence.
     */
    public Button Buttonキャンセル = null;
    public Button Button保存 = null;

    /**
     * Back moves one level up or to the storage list. Home always shows the storage list.
     */
    public ImageButton Button戻る = null;
    public ImageButton Buttonホーム = null;
    /**
     * Its visibility doubles as a state marker. fill_ストレージ and a long press hide it, and fill
     * restores the storage-list controls only when it is GONE.
     */
    public ImageButton Buttonフォルダ作成 = null;

    /**
     * Selection-mode buttons. A long press shows them, and onButtonファイルの操作の終了 or onDestroy hides
     * them.
     */
    public Button Buttonファイルの削除 = null;
    public Button Buttonファイル名の変更 = null;
    public Button Buttonファイルのコピー = null;
    public Button Buttonファイルの移動 = null;
    public Button Button全選択 = null;
    public Button Buttonファイルの操作の終了 = null;

    /**
     * Holds the save name without extension. onButton保存 reads this field, not Hensu.現在のファイル名, when
     * the user saves.
     */
    public EditText Editファイル名 = null;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    public final static int RESULT_HAJIMENI		= 1;
    /**
     * Used by onActivityResult. Its result carries a "full_folder_path" extra that opens a folder,
     * or the parent of a file.
     */
    public final static int RESULT_SEARCH		= 10;

    /**
     * Each of these codes only relists the current directory when its result is RESULT_OK.
     * RESULT_GRID relists whatever the result code is.
     */
    public final static int RESULT_CAMERA_WELRELIN= 101;
    public final static int RESULT_GRID			= 102;
    public final static int RESULT_PICASSO		= 103;
    public final static int RESULT_PHOTO		= 104;
    public final static int RESULT_VIDEO		= 105;

    /**
     * Also leads to a plain relist of the current directory when it comes back with RESULT_OK.
     */
    public final static int RESULT_FILE_DELETE	= 106;	//ファイルの削除
    public final static int RESULT_FROM_DATABASE	= 107;

    /**
     * Only onButton全選択 changes this. It remembers whether its last press selected everything, so
     * the next press does the opposite.
     */
    public boolean flag_全選択 = false;

    /**
     * Stay 0 until onWindowFocusChanged runs after layout. They are read again on every focus
     * change.
     */
    public int screen_width = 0;
    public int screen_height = 0;

    /**
     * Static, so the value is shared by every instance of this activity and outlives any one of
     * them.
     */
    public static String コピー先 = "";
    public static String 移動先 = "";
    /**
     * Public and false at start. データベースのみ削除_再帰 returns at once while it is true.
     */
    public boolean flag_finish = false;
    /**
     * Cleared when an XML write starts and set by any exception inside the serializer helpers.
     * ファイルに出力 turns it into its return value.
     */
    private boolean flag_出力エラー = false;

    /**
     * Kept in a field so the activity still holds the spinner after the delete confirmation
     * handler returns and the delete thread is running.
     */
    public ProgressDialog progressDialog = null;

    private Uri cameraUri ;

    //****************************************************************************************************
    //外部ストレージのアクセス許可のリクエストコード
    public final static int REQUEST_CREATE_FOLDER_SD_CARD_29 = 1029; // @see #onActivityResult
    /**
     * Each Android version range reports its storage-access result under its own code. That lets
     * onActivityResult apply the right checks, such as the extra URI test for 23.
     */
    public final static int REQUEST_CREATE_FOLDER_SD_CARD_24 = 1024; // @see #onActivityResult
    public final static int REQUEST_CREATE_FOLDER_SD_CARD_23 = 1023; // @see #onActivityResult

    /*******************************************************************
     * onCreate 			OnCreate			onCreate
     * ******************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base call must come first, before the window, content view or views are touched.
        super.onCreate(savedInstanceState);

        // Lets the anonymous listeners and onDestroy refer to the activity itself.
        listActivity = this;
        // The helper must exist before its display-size call a few lines below.
        saveListActivity関数 = new OpenListActivity関数(this);

        // This must be set before 拡張子フィルタの作成 reads it, or the filter would use whatever extension
        // the last screen left there.
        Hensu.拡張子 = "gpx";

        // Keeps the keyboard closed when the screen opens, even though the name field can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        /*----------------------------------------------------
         * 画面サイズの取得
         * ----------------------------------------------------*/
        saveListActivity関数.ディスプレーのサイズを取得();

        /*----------------------------------------------------
         * RESULTの指定
         * ----------------------------------------------------*/
        setResult(RESULT_CANCELED);

        /*************************************************
         * フィルターの作成
         * ************************************************/
        拡張子フィルタの作成();

        /*----------------------------------------------------
         * レイアウトの作成
         * ----------------------------------------------------*/
        setContentView(R.layout.save_list_activity);

        // Taps and long presses on rows are handled by onItemClick and onItemLongClick below.
        listviewファイル = this.findViewById(R.id.save_list_activity_list_view);
        listviewファイル.setScrollingCacheEnabled(false);
        listviewファイル.setPadding(0, 0, 0, 0);
        listviewファイル.setOnItemClickListener(this);
        listviewファイル.setOnItemLongClickListener(this);

        // Every button gets this activity as its listener. onClick tells them apart by reference,
        // so a new button needs its own branch there.
        Buttonキャンセル = this.findViewById(R.id.save_list_activity_button_キャンセル);
        Buttonキャンセル.setOnClickListener(this);

        Button保存 = this.findViewById(R.id.save_list_activity_button_保存);
        Button保存.setOnClickListener(this);

        Button戻る = this.findViewById(R.id.save_list_activity_button_modoru);
        Button戻る.setOnClickListener(this);

        Buttonホーム = this.findViewById(R.id.save_list_activity_button_home);
        Buttonホーム.setOnClickListener(this);

        Buttonファイルの削除 = this.findViewById(R.id.save_list_activity_button_delete);
        Buttonファイルの削除.setOnClickListener(this);

        Buttonファイル名の変更 = this.findViewById(R.id.save_list_activity_button_rename);
        Buttonファイル名の変更.setOnClickListener(this);

        Buttonファイルのコピー = this.findViewById(R.id.save_list_activity_button_copy);
        Buttonファイルのコピー.setOnClickListener(this);

        Buttonファイルの移動 = this.findViewById(R.id.save_list_activity_button_move);
        Buttonファイルの移動.setOnClickListener(this);

        Button全選択 = this.findViewById(R.id.save_list_activity_button_select_all);
        Button全選択.setOnClickListener(this);

        Buttonファイルの操作の終了 = this.findViewById(R.id.save_list_activity_button_back);
        Buttonファイルの操作の終了.setOnClickListener(this);

        // Filled below with a timestamp name, and later by tapping an existing file.
        Editファイル名 = this.findViewById(R.id.save_list_activity_edit_file_name);

        // Selection buttons stay visible only if the shared selection flag is still set when the
        // screen is created.
        if(Hensu.flag_削除項目の選択 == false){
            // Hides all six selection buttons together so the bar matches the flag.
            // onItemLongClick shows the same six again.
            Buttonファイルの削除.setVisibility(View.GONE);
            Buttonファイル名の変更.setVisibility(View.GONE);
            Buttonファイルのコピー.setVisibility(View.GONE);
            Buttonファイルの移動.setVisibility(View.GONE);
            Button全選択.setVisibility(View.GONE);
            Buttonファイルの操作の終了.setVisibility(View.GONE);
        }

        // Stays visible here. Only fill_ストレージ or a long press hides it.
        Buttonフォルダ作成 = this.findViewById(R.id.save_list_activity_button_add_folder);
        Buttonフォルダ作成.setOnClickListener(this);

        horizontalScrollView = this.findViewById(R.id.save_list_activity_horizontal_scroll_view);
        linearLayout横 = this.findViewById(R.id.save_list_activity_linear_layout_yoko);
        // Draws the bar from whatever Hensu.現在のディレクトリ holds before the stored value is read. The
        // fill call at the end of onCreate redraws it for the restored directory.
        ディレクトリ選択レイアウトの作成();

        /*---------------------------------------------------------------------
         * 前回の歩行記録
         * 現在のディレクトリ・ファイル名の取得
         * ---------------------------------------------------------------------*/
        SharedPreferences settings = getSharedPreferences("地図検索", Activity.MODE_PRIVATE);
        // An empty stored directory means the storage list. new File("") resolves against the
        // working directory, and when that is "/" the checks in fill route it to fill_ストレージ.
        Hensu.現在のディレクトリ = settings.getString("現在のディレクトリ", "");
        // This value is only kept for the preferences. The next statements replace it with a
        // timestamp.
        Hensu.現在のファイル名 = settings.getString("現在のファイル名", "");
        // Logs the directory that is about to be listed.
        Log.d("Hensu.現在のディレクトリ", "onCreate " + Hensu.現在のディレクトリ);

        /*----------------------------------------------------
         * 現在のファイル名を日付にする。
         * ----------------------------------------------------*/
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日H時m分");
        // The current device time, formatted in the default time zone.
        Date date = new Date();
        // The remembered name is always replaced by the current time. The pattern has no zero
        // padding, so single-digit months, hours and minutes take one digit.
        Hensu.現在のファイル名 = sdf.format(date);
        // The field and the shared name hold the same text from here until the user edits the
        // field.
        Editファイル名.setText(Hensu.現在のファイル名);

        /*----------------------------------------------------
         * ListViewにリストを登録
         * ----------------------------------------------------*/
        fill(new File(Hensu.現在のディレクトリ));

    }

    /****************************************************************
     * onActivityResult
     * ****************************************************************
     * 画面を切り替えたときの再表示
     ****************************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The base call runs before any request code is matched.
        super.onActivityResult(requestCode, resultCode, intent);

        // The first branch relists the directory whatever resultCode is, so a cancelled return
        // still refreshes the list.
        if (requestCode == RESULT_HAJIMENI) {
            fill(new File(Hensu.現在のディレクトリ));
        }
        /**************************************************
         *
         * 外部ストレージ Android29 権限許可
         *
         **************************************************/
        else if (requestCode == REQUEST_CREATE_FOLDER_SD_CARD_29) {
            // Only a successful pick with a non-null Intent stores a URI. A RESULT_OK with no
            // Intent changes nothing.
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {

                    // The tree URI picked on the volume, kept in shared state for DocumentFile
                    // lookups in fill.
                    Hensu.sd_card_uri = intent.getData();

                    /*-----------------------------------------
                     * 権限を保持し続ける。
                     * ------------------------------------------*/
                    final ContentResolver resolver = getContentResolver();
                    // Both read and write are taken because the save writes through this grant.
                    int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    // Taking the persistable grant keeps read and write access to the tree after
                    // the app restarts. The URI is saved under "sd_card_uri" so it can be reused
                    // later.
                    resolver.takePersistableUriPermission(Hensu.sd_card_uri, takeFlags);

                    // Same preference file that onCreate and onPause use for the directory and
                    // name.
                    SharedPreferences settings = getSharedPreferences("地図検索", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    // Guards against getData returning null, in which case no key is written.
                    if (Hensu.sd_card_uri != null) {
                        editor.putString("sd_card_uri", Hensu.sd_card_uri.toString());
                    }
                    // commit writes at once, so the grant survives even if the app stops right
                    // after.
                    editor.commit();

                    Hensu.flag_外部ストレージへのアクセス許可 = true;
                    // fill returned early while the grant was missing, so the listing is retried
                    // here now that the flag is set.
                    fill(new File(Hensu.現在のディレクトリ));
                }
            } else {
                // On denial the URI and flag are cleared and no relist happens. The next fill sees
                // the flag false and asks again.
                alert("29 このアプリを使用するには、外部ストレージへのアクセスの許可が必要です。");
                Hensu.sd_card_uri = null;
                Hensu.flag_外部ストレージへのアクセス許可 = false;
            }


        }
        /**************************************************
         *
         * 外部ストレージ Android24・25 権限許可
         *
         **************************************************/
        else if (requestCode == REQUEST_CREATE_FOLDER_SD_CARD_24) {
            // Same handling as the 29 branch. Only the request code and the alert text differ.
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {

                    // The volume-access URI returned by createAccessIntent, stored exactly as in
                    // the 29 branch.
                    Hensu.sd_card_uri = intent.getData();

                    /*-----------------------------------------
                     * 権限を保持し続ける。
                     * ------------------------------------------*/
                    final ContentResolver resolver = getContentResolver();
                    int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    // Makes the volume grant persistable, as in the 29 branch.
                    resolver.takePersistableUriPermission(Hensu.sd_card_uri, takeFlags);

                    SharedPreferences settings = getSharedPreferences("地図検索", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    if (Hensu.sd_card_uri != null) {
                        editor.putString("sd_card_uri", Hensu.sd_card_uri.toString());
                    }
                    editor.commit();

                    Hensu.flag_外部ストレージへのアクセス許可 = true;
                    // fill returned early while the grant was missing, so it is run again now that
                    // the flag is true.
                    fill(new File(Hensu.現在のディレクトリ));

                }
            } else {
                // Denial clears the URI and flag, as in the 29 branch.
                alert("24 このアプリを使用するには、外部ストレージへのアクセスの許可が必要です。");
                Hensu.sd_card_uri = null;
                Hensu.flag_外部ストレージへのアクセス許可 = false;
            }


        }
        /**************************************************
         *
         * 外部ストレージ Android23 権限許可
         *
         **************************************************/
        else if (requestCode == REQUEST_CREATE_FOLDER_SD_CARD_23) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {

                    // On 23 the user picks any tree, so the URI is checked before it is kept.
                    Hensu.sd_card_uri = intent.getData();

                    /*---------------------------------------------------
                     * 外部SDのuriか?できなければリターンする。
                     * ---------------------------------------------------*/
                    String[] sdcardpaths = Hensu.sd_card_uri.getLastPathSegment().split(":");

                    // String.split drops trailing empty strings, so a last segment ending in ':'
                    // (a volume root picked as the tree) gives one part and is accepted. A segment
                    // such as "primary:GPX" gives two parts and is rejected.
                    if (sdcardpaths.length == 1) {

                        /*-----------------------------------------
                         * 権限を保持し続ける。
                         * ------------------------------------------*/
                        final ContentResolver resolver = getContentResolver();
                        int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                        resolver.takePersistableUriPermission(Hensu.sd_card_uri, takeFlags);

                        SharedPreferences settings = getSharedPreferences("地図検索", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();

                        if (Hensu.sd_card_uri != null) {
                            editor.putString("sd_card_uri", Hensu.sd_card_uri.toString());
                        }
                        editor.commit();

                        // Same as the other branches once the URI has passed the check.
                        Hensu.flag_外部ストレージへのアクセス許可 = true;
                        fill(new File(Hensu.現在のディレクトリ));

                    } else {
                        // A rejected pick clears the URI and flag without an alert and without
                        // relisting.
                        Hensu.flag_外部ストレージへのアクセス許可 = false;
                        Hensu.sd_card_uri = null;
                    }
                }
            } else {
                // Cancelling the picker shows the alert and clears state, as in the other
                // branches.
                alert("23 このアプリを使用するには、外部ストレージへのアクセスの許可が必要です。");
                Hensu.sd_card_uri = null;
                Hensu.flag_外部ストレージへのアクセス許可 = false;
            }
        }
        /*-----------------------------------------
         * 検索したディレクトリから戻ってきたとき
         * ------------------------------------------*/
        else if (resultCode == RESULT_OK && requestCode == RESULT_SEARCH) {

            // Reads the folder path from the extras. If the path is neither a directory nor a
            // file, nothing changes.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Used only to test existence and kind. The shared directory changes only when one
                // of the two checks passes.
                String full_folder_path = extras.getString("full_folder_path");
                File fileMusic = new File(full_folder_path);
                if ((fileMusic.exists()) && ((fileMusic.isDirectory()))) {
                    Hensu.現在のディレクトリ = full_folder_path;
                    fill(new File(Hensu.現在のディレクトリ));
                } else if ((fileMusic.exists()) && ((fileMusic.isFile()))) {
                    // When a file was chosen, its parent directory is opened.
                    Hensu.現在のディレクトリ = fileMusic.getParentFile().getAbsolutePath();
                    fill(new File(Hensu.現在のディレクトリ));
                }
            }
        }

        else if (resultCode == RESULT_OK && requestCode == RESULT_FROM_DATABASE) {
            // An empty directory goes straight to the storage list without going through fill.
            if (Hensu.現在のディレクトリ.equals("")) {
                // fill_ストレージ also clears Hensu.現在のディレクトリ and disables the name field.
                fill_ストレージ();
            } else {
                fill(new File(Hensu.現在のディレクトリ));
            }
        }

        /*-----------------------------------------
         * カメラ
         * ------------------------------------------*/
        else if (resultCode == RESULT_OK && requestCode == RESULT_CAMERA_WELRELIN) {
            // The camera, photo, Picasso, delete and video returns below all simply relist the
            // current directory.
            fill(new File(Hensu.現在のディレクトリ));
        }

        /*-----------------------------------------
         * 写真
         * ------------------------------------------*/
        else if (resultCode == RESULT_OK && requestCode == RESULT_PHOTO) {
            fill(new File(Hensu.現在のディレクトリ));
        }

        /*-----------------------------------------
         * 写真 Picasso
         * ------------------------------------------*/
        else if (resultCode == RESULT_OK && requestCode == RESULT_PICASSO) {
            fill(new File(Hensu.現在のディレクトリ));
        }

        /*-----------------------------------------
         * ファイル削除
         * ------------------------------------------*/
        else if (resultCode == RESULT_OK && requestCode == RESULT_FILE_DELETE) {
            fill(new File(Hensu.現在のディレクトリ));
        }

        /*-----------------------------------------
         * 動画
         * ------------------------------------------*/
        else if (resultCode == RESULT_OK && requestCode == RESULT_VIDEO) {
            fill(new File(Hensu.現在のディレクトリ));
        } else if (requestCode == RESULT_GRID) {
            fill(new File(Hensu.現在のディレクトリ));
        }
    }

    /*******************************************************************
     *
     * パーミッション要求の結果
     *
     * *****************************************************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards to the base class. Storage access here comes back through
        // onActivityResult, not through runtime permissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /*******************************************************************
     * SDカードアクセス権限の許可
     *
     * Androidのバージョンにより、次のリクエストコードで結果が戻る。
     * - requestCode == REQUEST_CREATE_FOLDER_SD_CARD_29
     * - requestCode == REQUEST_CREATE_FOLDER_SD_CARD_24
     * - requestCode == REQUEST_CREATE_FOLDER_SD_CARD_23
     ** **************************************************************/
    public void requestPermission外部ストレージ() {
        // Each API range returns through its own request code. On 29+ the volume's tree picker
        // opens, on 24–28 createAccessIntent(null) asks for the whole volume, on 23 an instruction
        // dialog comes first, and below 23 nothing happens.
        if (Build.VERSION.SDK_INT >= 29) {
            // Hensu.外部ストレージのディレクトリ picks which volume the request is for.
            StorageManager storageManagern = (StorageManager) getSystemService(STORAGE_SERVICE);
            StorageVolume volume = storageManagern.getStorageVolume(new File(Hensu.外部ストレージのディレクトリ));
            // The tree picker opens on that volume. The chosen URI returns under
            // REQUEST_CREATE_FOLDER_SD_CARD_29.
            Intent intent = volume.createOpenDocumentTreeIntent();
            startActivityForResult(intent, REQUEST_CREATE_FOLDER_SD_CARD_29);

        } else if (Build.VERSION.SDK_INT >= 24) {
            StorageManager storageManager = (StorageManager) getSystemService(STORAGE_SERVICE);
            StorageVolume volume = storageManager.getStorageVolume(new File(Hensu.外部ストレージのディレクトリ));
            // createAccessIntent with a null directory asks for access to the whole volume.
            Intent intent = volume.createAccessIntent(null);
            startActivityForResult(intent, REQUEST_CREATE_FOLDER_SD_CARD_24);

        } else if (Build.VERSION.SDK_INT >= 23) {
            // Supplies the single inline icon that the instruction HTML refers to.
            Html.ImageGetter myGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // Only the "camera" image source is served. Any other <img src> in the HTML
                    // makes this throw.
                    if (source.equalsIgnoreCase("camera")) {
                        Drawable myicon = getResources().getDrawable(R.drawable.ic_menu_black_white_web);
                        // Bounds must be set or the drawable would not show. Here it is 128 × 128
                        // pixels.
                        int newp = 128;
                        myicon.setBounds(0, 0, newp, newp);
                        return myicon;
                    } else {
                        throw new IllegalArgumentException();
                    }
                }
            };
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
            // Html.fromHtml gets the image getter and no tag handler, so only the standard tags in
            // the text are styled.
            alertDlg.setMessage(Html.fromHtml(
                    "<H1>ＳＤカードへのアクセスを許可する手順</H1>" +
                            "<p>１.画面左上の　<img src=\"camera\"></img>　をタップ</p>" +
                            "<p>２.画面左の「ＳＤカード」をタップ</p>" +
                            "<p>３.画面右下の「選択」をタップ</p>" +
                            "<p><font color=red><small>このアプリを使用するには、ＳＤカードへのアクセスの許可が必要です。</small></font></p>",
                    myGetter, null));

            alertDlg.setPositiveButton(
                    "ＯＫ",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A plain tree picker with no starting volume. The steps in the dialog
                            // lead the user to the card.
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                            startActivityForResult(intent, REQUEST_CREATE_FOLDER_SD_CARD_23);
                        }
                    }
            );

            // The dialog cannot be dismissed without OK, which is the only way on to the picker.
            alertDlg.setCancelable(false);
            // The dialog shows once, and its OK button is the only way on.
            alertDlg.show();
        }
    }

    /*******************************************************************
     * onRestart 			OnRestart			onRestart
     * ******************************************************************/
    @Override
    protected void onRestart() {
        // Lifecycle callbacks below onRestart only log, apart from onPause and onDestroy.
        super.onRestart();
        Log.d("イベント", "onRestart");
    }

    /*******************************************************************
     * onStart 			OnStart			onStart
     * ******************************************************************/
    @Override
    protected void onStart() {
        // Logs only. No list refresh happens on start.
        super.onStart();

        Log.d("イベント", "onStart");
        Log.d("DIRECTORY_DCIM", Environment.DIRECTORY_DCIM);

    }

    /*******************************************************************
     * onResume 			OnResume			onResume
     * ******************************************************************/
    @Override
    protected void onResume() {
        // Logs and forwards. The list is not refreshed on resume.
        Log.d("イベント", "onResume");

        super.onResume();
    }

    /*******************************************************************
     * onPause 			OnPause			onPause
     * ******************************************************************/
    @Override
    protected void onPause() {
        // Saving happens in onPause, so the directory is stored whenever the screen leaves the
        // foreground, not only on finish.
        super.onPause();

        Log.d("イベント", "onPause");
        /*----------------------------------------------------------
         * 前回の歩行記録
         * 現在のディレクトリ・ファイル名を記録
         * ---------------------------------------------------------*/
        SharedPreferences settings = getSharedPreferences("地図検索", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // An empty string is stored while the storage list is shown, and onCreate later reads it
        // back as the storage list.
        editor.putString("現在のディレクトリ", Hensu.現在のディレクトリ);
        editor.putString("現在のファイル名", Hensu.現在のファイル名);
        // commit writes synchronously, so onCreate of the next instance reads these values.
        editor.commit();

        Log.d("現在のディレクトリ", Hensu.現在のディレクトリ);

    }

    /*******************************************************************
     * onStop 			OnStop			onStop
     * ******************************************************************/
    @Override
    protected void onStop() {
        // Logs and forwards only.
        Log.d("イベント", "onStop");
        super.onStop();
    }

    /*******************************************************************
     * OnDestroy 			OnDestroy			OnDestroy
     * ******************************************************************/
    @Override
    protected void onDestroy() {
        // The views still exist at this point, so the selection buttons can be hidden before the
        // base call.
        Log.d("イベント", "onDestroy");

        // Hensu.flag_削除項目の選択 is shared state that outlives this activity. It is cleared here so
        // the next instance does not open in selection mode.
        Buttonファイルの削除.setVisibility(View.GONE);
        Buttonファイル名の変更.setVisibility(View.GONE);
        Buttonファイルのコピー.setVisibility(View.GONE);
        Buttonファイルの移動.setVisibility(View.GONE);
        Button全選択.setVisibility(View.GONE);
        Buttonファイルの操作の終了.setVisibility(View.GONE);
        Buttonフォルダ作成.setVisibility(View.VISIBLE);

        // fileDataList is still null if fill returned early for a missing grant and no list was
        // ever built.
        if (listActivity.fileDataList != null) for (FileData data : listActivity.fileDataList) {
            data.selected = false;
        }

        Hensu.flag_削除項目の選択 = false;
        // The adapter can be null for the same reason.
        if (listAdapter != null) listAdapter.notifyDataSetChanged();

        super.onDestroy();
    }

    /**********************************************************
     * ListViewの項目をクリックしたときのイベント 				OnItemClickListener
     * ***********************************************************/
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);

        // In selection mode a tap toggles the item and keeps 削除項目数 in step. Rename is offered only
        // when exactly one item is selected.
        fileData = listAdapter.getItem(position);
        // Directories and files share the toggle logic in selection mode. They differ only when
        // selection mode is off.
        if (fileData.getFile().isDirectory()) {

            if (Hensu.flag_削除項目の選択 == true) {
                // The position indexes fileDataList directly, which works because the adapter is
                // built on that same list.
                if (fileDataList.get(position).selected == true) {
                    fileDataList.get(position).selected = false;
                    // The color goes straight onto the row view. A later fill or notify redraws
                    // rows from the adapter.
                    v.setBackgroundColor(Color.WHITE);
                    削除項目数 =削除項目数 -1;
                } else {
                    fileDataList.get(position).selected = true;
                    v.setBackgroundColor(Color.YELLOW);
                    削除項目数 =削除項目数 +1;
                }

                // After the toggle, a count of exactly 1 shows rename. For example, going from 2
                // to 1 shows it, and going from 1 to 0 hides it.
                if(削除項目数 == 1){
                    Buttonファイル名の変更.setVisibility(View.VISIBLE);
                } else {
                    Buttonファイル名の変更.setVisibility(View.GONE);
                }
            } else {
                // Outside selection mode, a tap on a directory, including a storage entry on the
                // storage list, opens it.
                fill(fileData.getFile());
            }

        } else if (fileData.getFile().isFile()) {

                /*---------------------------------------------------
                 * 選択項目の状態
                 * ---------------------------------------------------*/
            if (Hensu.flag_削除項目の選択) {
                // Same toggle and counter rules as the directory branch above.
                if (fileDataList.get(position).selected == true) {
                    fileDataList.get(position).selected = false;
                    v.setBackgroundColor(Color.WHITE);
                    削除項目数 =削除項目数 -1;

                } else {
                    fileDataList.get(position).selected = true;
                    v.setBackgroundColor(Color.YELLOW);
                    削除項目数 =削除項目数 +1;
                }

                // Rename follows the same rule: visible only when exactly one row is selected.
                if(削除項目数 == 1){
                    Buttonファイル名の変更.setVisibility(View.VISIBLE);
                } else {
                    Buttonファイル名の変更.setVisibility(View.GONE);
                }

            } else {
                Kansu.ファイル名から拡張子を取得(fileData.getFile().getAbsolutePath());
                // Tapping a file puts its name without extension into the name field, so saving
                // targets that file and goes through the overwrite prompt.
                String title = Kansu.ファイル名から拡張子を取り除く(fileData.getFile().getName());

                // The shared name is updated too, but saving reads the field.
                Hensu.現在のファイル名 = title;
                Editファイル名.setText(Hensu.現在のファイル名);
            }
        }
    }

    /**********************************************************
     * ListViewの項目をロングクリックしたときのイベント 				OnItemLongClickListener
     * ***********************************************************/
    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {

        // 画面が横のときは何もしない。
        if (Hensu.flag_画面よこ) {
            // Returning false lets the press go on as a normal tap.
            return false;
        }

        /*---------------------------------------------------------------------
         * ストレージが表示されているときは何ら処理をしない。
         * ---------------------------------------------------------------------*/
        if (Hensu.現在のディレクトリ.equals("")) {
            // Both checks mean the storage list, where entries are volume roots and cannot be
            // edited.
            return false;
        }
        if (Hensu.現在のディレクトリ.equals("/")) {
            return false;
        }

        // Once selection mode is on, long presses fall through to onItemClick, which toggles items
        // instead of restarting the selection.
        if(Hensu.flag_削除項目の選択 == true){
            return false;
        }


        // Taken from the adapter, so it is the same object as fileDataList.get(position).
        fileData = listAdapter.getItem(position);
        // The long-pressed item is the first selection, so the counter starts at 1 and the rename
        // button is shown.
        削除項目数 = 1;

        // Set before the buttons appear, so the next tap toggles rows instead of navigating.
        Hensu.flag_削除項目の選択 = true;
        Buttonファイルの削除.setVisibility(View.VISIBLE);
        Buttonファイル名の変更.setVisibility(View.VISIBLE);
        Buttonファイルのコピー.setVisibility(View.VISIBLE);
        Buttonファイルの移動.setVisibility(View.VISIBLE);
        Button全選択.setVisibility(View.VISIBLE);
        Buttonファイルの操作の終了.setVisibility(View.VISIBLE);
        // Hiding this button is also what makes a later fill restore the storage-list controls.
        // onButtonファイルの操作の終了 makes it visible before it calls fill.
        Buttonフォルダ作成.setVisibility(View.GONE);

        // Marks the shared FileData, so select-all, rename and the delete or copy dialogs see it.
        fileData.selected = true;
        // The row background shows the selection until the next relist.
        v.setBackgroundColor(Color.YELLOW);

        // Returning true consumes the gesture, so onItemClick does not also run for this press and
        // flip the item straight back to unselected.
        return true;
    }

    /*******************************************************************
     * fill 			FILL					fill
     * 複数端末・SDAccessに対応
     * ******************************************************************/
    public void fill(File f) {

        /*---------------------------------------------------------------------
         * 外部ストレージがあるのに、外部ストレージへのアクセス許可が得られない場合は、
         * リターン。
         * 許可を求める。
         * ---------------------------------------------------------------------*/
        if (Hensu.flag_外部ストレージの有無 == true) {
            // Stops before touching Hensu.現在のディレクトリ, so the current list and path stay as they
            // were until the grant arrives.
            if (Hensu.flag_外部ストレージへのアクセス許可 == false) {
                if (Build.VERSION.SDK_INT >= 29) {
                    // On 29 and up a help dialog is shown instead of starting the picker here.
                    SaveSDcardHelp help = new SaveSDcardHelp(this);
                    help.setCancelable(false);
                    help.show();
                } else {
                    // Below 29 the picker or instruction dialog for that version starts here.
                    requestPermission外部ストレージ();
                }

                // The onActivityResult branches call fill again once access is granted.
                return;
            }
        }

        /*---------------------------------------------------------------------
         * ストレージ・一覧を表示させる
         * ---------------------------------------------------------------------*/
        Hensu.現在のディレクトリ = f.getAbsolutePath();
        // new File("/") and a relative empty path resolved at "/" both land here as the storage
        // list.
        if (Hensu.現在のディレクトリ.equals("/")) {
            fill_ストレージ();
            return;
        }
        // Any path that resolves to "" also counts as the storage list.
        if (Hensu.現在のディレクトリ.equals("")) {
            fill_ストレージ();
            return;
        }

        /*---------------------------------------------------------------------
         * どのSDカードのDocumentFileを作成するかを決める。
         * 例)/storage/9C33-6BBD/
         * ---------------------------------------------------------------------*/
        Hensu.外部SD = saveListActivity関数.外部かどうかの判定(Hensu.現在のディレクトリ);
        // Only external paths need a DocumentFile. Internal ones are written with java.io.
        if(Hensu.外部SD == true) {
            if (Hensu.sd_card_uri != null) {
                // ファイルに出力 writes into this DocumentFile. fill must therefore have run for the
                // target directory before a save on the card.
                Hensu.sd_documentFile = Kansu_File.get_documentFile_SD_Card(this, Hensu.現在のディレクトリ);
            }
        }

        /*-----------------------------------------------------------
         * 最終更新時間の降順に並び替え
         * -----------------------------------------------------------*/
        File[] files = f.listFiles(getファイルフィルター());
        // listFiles returns null when f is not a readable directory. The empty array then gives an
        // empty list instead of an exception.
        if (files == null) files = new File[0];

        // lastModified is read live during the sort, so a file changing mid-sort can make the
        // comparator inconsistent. The catch keeps whatever order the sort reached.
        try {
            // For example, times 200 and 100 give Long.compare(100, 200) < 0, so the newer file at
            // 200 comes first.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    //大きい -> 小さい
                    return Long.compare(o2.lastModified(), o1.lastModified());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Files are listed before directories, and each group keeps the newest-first order from
        // the sort.
        List<File> dirs = new ArrayList<File>();
        // Entries that are neither directories nor plain files are skipped by both passes and
        // never listed.
        for (File file : files) {
            if (file.isDirectory()) {
                dirs.add(file);
            }
        }
        List<File> files2 = new ArrayList<File>();
        for (File file : files) {
            if (file.isFile()) {
                files2.add(file);
            }
        }

        // A new list, so selection flags from the previous directory do not carry over.
        fileDataList = new ArrayList<FileData>();

        for (File file : files2) {
            fileDataList.add(new FileData(file.getName(), file));
        }

        for (File file : dirs) {
            fileDataList.add(new FileData(file.getName(), file));
        }

        // A new adapter on every fill drops any selection flags held by the old list.
        listAdapter = new OpenListAdapter(this, R.layout.save_list_adapter, fileDataList);
        // The view switches to the new adapter at once, and scroll position starts from the top.
        listviewファイル.setAdapter(listAdapter);
        // Runs after Hensu.現在のディレクトリ has been updated, so the crumbs match the list just shown.
        ディレクトリ選択レイアウトの作成();
        // Restores the controls that fill_ストレージ hid. They are touched only when the folder button
        // is GONE, which is how the storage-list state is detected.
        if (Buttonフォルダ作成.getVisibility() == View.GONE) {
            Button戻る.setVisibility(View.VISIBLE);
            Editファイル名.setEnabled(true);
            Buttonフォルダ作成.setVisibility(View.VISIBLE);
        }

        // Explicit return with nothing after it.
        return;
    }

    /*******************************************************************
     * fill_ストレージ 				fill_ストレージ
     * *******************************************************************/
    public void fill_ストレージ() {

        // On the storage list there is no parent, no place for a folder and no place to save, so
        // back, create folder and the name field are disabled.
        Button戻る.setVisibility(View.GONE);
        // This GONE state is the marker that fill checks when it restores the controls.
        Buttonフォルダ作成.setVisibility(View.GONE);

        // Disabling the field, together with the empty directory check in onButton保存, blocks
        // saving on the storage list.
        Editファイル名.setEnabled(false);

        // The empty string is the storage-list marker read by save, folder creation, back, home
        // and long press.
        Hensu.現在のディレクトリ = "";
        fileDataList = new ArrayList<FileData>();

            /*-----------------------------------------------------------
             * ストレージのリストを作成
             * -----------------------------------------------------------*/
        if (Hensu.ストレージリスト != null) {
            // Each storage entry becomes one row. Any value of 内部外部 other than "内部" is shown as
            // external.
            for (StrageParent parent : Hensu.ストレージリスト) {
                if (parent.内部外部.equals("内部")) {
                    // The label differs from the real name of parent.file. A tap still opens
                    // parent.file itself.
                    fileDataList.add(new FileData("内部ストレージ", parent.file));
                } else {
                    fileDataList.add(new FileData("外部ストレージ", parent.file));
                }
            }
            // Uses FileData's natural ordering to order the internal and external entries.
            Collections.sort(fileDataList);
        }

        // The storage list uses the same adapter and row layout as a normal folder.
        listAdapter = new OpenListAdapter(this, R.layout.save_list_adapter, fileDataList);
        listviewファイル.setAdapter(listAdapter);
        ディレクトリ選択レイアウトの作成();
    }

    /*******************************************************************
     * onClick 						OnClick     onClick
     * ******************************************************************/
    @Override
    public void onClick(View v) {

        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);

        // Every click first closes the keyboard, then dispatches by identity against the button
        // fields.
        if (v == Buttonホーム) {
            onButtonホーム();
        } else if (v == Button戻る) {
            onButton戻る();
        } else if (v == Buttonフォルダ作成) {
            onButtonフォルダ作成();
        } else if (v == Buttonファイルの削除) {
            onButtonファイルの削除();
        } else if (v == Buttonファイル名の変更) {
            onButtonファイル名の変更();
        } else if (v == Buttonファイルの操作の終了) {
            onButtonファイルの操作の終了();
        } else if (v == Button全選択) {
            onButton全選択();
        } else if (v == Buttonファイルのコピー) {
            onButtonファイルのコピー();
        } else if (v == Buttonファイルの移動) {
            onButtonファイルの移動();
        } else if (v == Buttonキャンセル) {
            // Finishes with whatever result is set, which is RESULT_CANCELED unless a save
            // succeeded.
            finish();
        } else if (v == Button保存) {
            onButton保存();
        } else {

            // A breadcrumb tap in selection mode first leaves it. That call relists the current
            // folder before the tapped path is opened.
            if (Hensu.flag_削除項目の選択) {
                onButtonファイルの操作の終了();
            }

            /*-------------------------------------------------------------------
             * ディレクトリ選択の処理
             * -------------------------------------------------------------------*/
            String path = v.getTag().toString();
            if(path == null){
                return;
            }
            if(path.equals("")){
                return;
            }
            // fill applies the grant check and the storage-list cases to the crumb path as well.
            fill(new File(path));
        }
    }

    /*******************************************************************
     * onButtonホーム 						onButtonホーム     onButtonホーム
     * ******************************************************************/
    public void onButtonホーム() {
        // Ends selection mode first, so the buttons and flags are reset before the storage list is
        // shown.
        if (Hensu.flag_削除項目の選択) {
            onButtonファイルの操作の終了();
        }

        // Goes to the storage list directly, without the grant check in fill.
        fill_ストレージ();
    }

    /*******************************************************************
     * onButton戻る 						onButton戻る     onButton戻る
     * ******************************************************************/
    public void onButton戻る() {
        // Selection ends before the move, as on home.
        if (Hensu.flag_削除項目の選択) {
            onButtonファイルの操作の終了();
        }

        // Already on the storage list, so there is no level above.
        if (Hensu.現在のディレクトリ.equals("")) {
            return;
        }

        // A storage root goes back to the storage list rather than to its real parent directory.
        if (Kansu.ルートかどうかの判定(Hensu.現在のディレクトリ)) {
            fill_ストレージ();
        } else {
            // getAbsoluteFile keeps the path absolute, so fill stores a full path as the new
            // current directory.
            fill(new File(Hensu.現在のディレクトリ).getParentFile().getAbsoluteFile());
        }
    }

    /*******************************************************************
     * onButtonフォルダ作成 					onButtonフォルダ作成
     * ******************************************************************/
    public void onButtonフォルダ作成() {
        /*---------------------------------------------------------------------
         * 外部ストレージがあるのに、外部ストレージへのアクセス許可が得られない場合は、
         * リターン。
         * 許可を求める。
         * ---------------------------------------------------------------------*/
        if (Hensu.flag_外部ストレージの有無 == true) {
            // Uses the same grant check as fill and asks for access instead of opening the dialog.
            if (Hensu.flag_外部ストレージへのアクセス許可 == false) {
                if (Build.VERSION.SDK_INT >= 29) {
                    SaveSDcardHelp help = new SaveSDcardHelp(this);
                    help.setCancelable(false);
                    help.show();
                } else {
                    requestPermission外部ストレージ();
                }

                return;
            }
        }

        // Folders cannot be created on the storage list itself.
        if (Hensu.現在のディレクトリ.equals("")) {
            // A folder cannot be created without a real parent directory.
            alert("ここには作成できません。もう一段下層のディレクトリに移動してください。");
            return;
        }

        // The dialog receives the directory the folder will go into.
        final SaveListFolderAddDialog addDlg = new SaveListFolderAddDialog(listActivity, Hensu.現在のディレクトリ);
        // showSoftInput needs the field in a visible window, so it runs from onShow rather than
        // before show.
        addDlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(addDlg.edit名前, 0);
            }
        });

        /*---------------------------------------------------------------------
         * ダイヤログの幅を画面の８割にする。
         * ---------------------------------------------------------------------*/
        WindowManager.LayoutParams params = addDlg.getWindow().getAttributes();
        // For example, a 1080 px display gives a 864 px dialog.
        params.width = (int) (Hensu.ディスプレーの幅 * 0.8d);
        // The width is applied to the window attributes before show.
        addDlg.getWindow().setAttributes(params);
        addDlg.show();

    }

    /*******************************************************************
     * onButton保存 						onButton保存     onButton保存
     * ******************************************************************/
    public void onButton保存() {

        // The storage list has no real folder to write into.
        if (Hensu.現在のディレクトリ.equals("")) {
            alert("ここには保存できません。「内部ストレージ」又は「外部ストレージ」のどちらかを選んでください。");
            return;
        }

        /****************************************************************
         * ファイル名の入力状態を調べる
         * 空欄は、不可
         * ****************************************************************/
        if (String.valueOf(Editファイル名.getText()).equals("")) {
            // Only an exactly empty field is rejected. A name of spaces passes this check.
            alert("ファイル名が空白です。");
            return;
        }

        /****************************************************************
         * ファイル名に使えない記号 \/:*?"<>| を全角に変換
         * ****************************************************************/
        Hensu.現在のファイル名 = ファイル名に使えない記号を全角に変換(String.valueOf(Editファイル名.getText()));

        /*---------------------------------------------------------------------
         * ファイル名の重複チェック
         * --------------------------------------------------------------------*/
        final String 保存ファイル名 = Hensu.現在のディレクトリ + "/" + Hensu.現在のファイル名 + "." + "gpx";

        // The existence check always uses java.io.File, also for external-volume paths. For
        // example, dir "/storage/emulated/0/GPX" and name "walk" give
        // "/storage/emulated/0/GPX/walk.gpx".
        File file = new File(保存ファイル名);
        /*********************************************************
         * 既存のファイルの場合
         * ********************************************************/
        if (file.exists()) {
            // The overwrite and new-file prompts call 保存実行 with the same arguments. Only the
            // wording differs.
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
            alertDlg.setTitle("確認");
            // The message shows the converted name, so the user sees any full-width replacements.
            alertDlg.setMessage(Hensu.現在のファイル名 + "." + "gpx" + " は存在しています。上書きしますか？");
            alertDlg.setPositiveButton("はい",
                    new DialogInterface.OnClickListener() {
                        // Hensu.現在のファイル名 is read when OK is tapped, so it is still the converted
                        // name set above.
                        public void onClick(DialogInterface dialog, int which) {
                            //*****************************************************************
                            // XMLファイル出力
                            //*****************************************************************
                            保存実行(保存ファイル名, Hensu.現在のファイル名 + "." + "gpx", Hensu.現在のファイル名);
                        }
                    });
            // "いいえ" only closes the prompt, so the user stays on this screen to pick another name.
            alertDlg.setNegativeButton("いいえ", null);
            // Both prompts cannot be dismissed by tapping outside. One of the two buttons must be
            // chosen.
            alertDlg.setCancelable(false);
            alertDlg.show();
        }
        /*********************************************************
         * 新規ファイルの場合
         * ********************************************************/
        else {
            // A new name gets a plain confirmation before anything is written.
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
            alertDlg.setTitle("確認");
            alertDlg.setMessage(Hensu.現在のファイル名 + "." + "gpx" + " を保存します。");
            alertDlg.setPositiveButton("ＯＫ",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //*****************************************************************
                            // XMLファイル出力
                            //*****************************************************************
                            保存実行(保存ファイル名, Hensu.現在のファイル名 + "." + "gpx", Hensu.現在のファイル名);
                        }
                    });
            // Cancel only closes the prompt. No file is written.
            alertDlg.setNegativeButton("キャンセル", null);
            alertDlg.setCancelable(false);
            alertDlg.show();
        }
    }

    /*******************************************************************
     * 保存実行 						onButton保存     onButton保存
     * ******************************************************************/
    private void 保存実行(String 保存ファイル名, String filename, String ルート名) {
        // android.net.ParseException is unchecked. Catching it still finishes with
        // RESULT_CANCELED.
        try {
            // Only a successful write ends the in-progress recording and persists that flag.
            // RESULT_OK is returned only then, and the activity finishes on both paths.
            if (ファイルに出力(保存ファイル名, filename, ルート名)) {
                // 歩行記録中を終了する。
                Hensu.flag_現在の歩行記録の開始 = false;
                // Same preference file as the directory and name keys. The stored recording flag
                // turns false.
                SharedPreferences settings_BounceClick = getSharedPreferences("地図検索", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor_BounceClick = settings_BounceClick.edit();

                editor_BounceClick.putBoolean("flag_現在の歩行記録の開始", Hensu.flag_現在の歩行記録の開始);

                editor_BounceClick.commit();

                // An empty Intent. The caller gets only the result code.
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            } else {
                // Failed writes also close the screen, with RESULT_CANCELED.
                Intent data = new Intent();
                setResult(RESULT_CANCELED, data);
                finish();
            }
        } catch (ParseException e) {
            Intent data = new Intent();
            setResult(RESULT_CANCELED, data);
            finish();
            e.printStackTrace();
        }
    }

    /*******************************************************************
     * onButtonファイルの削除 					onButtonファイルの削除
     * ******************************************************************/
    public void onButtonファイルの削除() {
        //確認ダイヤログ
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        // The message is parsed as HTML so the warning part is shown in red.
        alertDlg.setTitle("確認");
        alertDlg.setMessage(Html.fromHtml("完全に削除します。<font color=red>元に戻せません。</font>よろしいか？"));
        alertDlg.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog is built and shown on the UI thread before the
                        // delete thread starts.
                        progressDialog = new ProgressDialog(listActivity);
                        progressDialog.setMessage("実行中・・・");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCancelable(false);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();

                        // The thread gets the activity, so it can reach the list, the adapter and
                        // the progress dialog.
                        Thread thread = new SaveListFileDeleteThread(listActivity);
                        thread.start();

                    }
                });
        // Cancel also leaves selection mode and relists the directory.
        alertDlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Cancel resets selection the same way onButtonファイルの操作の終了 does, button by button.
                Buttonファイルの削除.setVisibility(View.GONE);
                Buttonファイル名の変更.setVisibility(View.GONE);
                Buttonファイルのコピー.setVisibility(View.GONE);
                Buttonファイルの移動.setVisibility(View.GONE);
                Button全選択.setVisibility(View.GONE);
                Buttonファイルの操作の終了.setVisibility(View.GONE);
                Buttonフォルダ作成.setVisibility(View.VISIBLE);

                // The flags are cleared before the list is rebuilt by the fill below.
                for (FileData data : listActivity.fileDataList) {
                    data.selected = false;
                }

                Hensu.flag_削除項目の選択 = false;
                listAdapter.notifyDataSetChanged();
                // The rebuilt adapter draws rows without the yellow backgrounds set during
                // selection.
                fill(new File(Hensu.現在のディレクトリ));
            }
        });
        alertDlg.setCancelable(false);
        alertDlg.show();
    }

    /*******************************************************************
     * onButtonファイル名の変更 					onButtonファイル名の変更
     * ******************************************************************/
    public void onButtonファイル名の変更() {

        // Rename acts on the first selected item in list order. With nothing selected, nothing
        // happens.
        int index = -1;
        // Scans in list order. Files come before directories, so with several rows selected a file
        // wins over a directory.
        for (int i = 0; i < fileDataList.size(); i++) {
            if (fileDataList.get(i).selected) {
                index = i;
                break;
            }
        }

        if (index > -1) {
            // The dialog receives the whole list and the index of the item to rename.
            final SaveListFileRenameDialog edial = new SaveListFileRenameDialog(this, fileDataList, index);

            if (fileDataList.get(index).getFile().isDirectory()) {
                // Directories show their full name. Files show their name without extension.
                edial.edit名前.setText(fileDataList.get(index).getFile().getName());
            } else if (fileDataList.get(index).getFile().isFile()) {
                String title = Kansu.ファイル名から拡張子を取り除く(fileDataList.get(index).getFile().getName());
                edial.edit名前.setText(title);
            }

            // The rename dialog must be closed with its own buttons.
            edial.setCancelable(false);
            edial.show();
        }
    }

    /*******************************************************************
     * 操作の終了
     * *******************************************************************/
    public void onButtonファイルの操作の終了() {

        // Mirrors onItemLongClick: the six selection buttons go away and the folder button comes
        // back.
        Buttonファイルの削除.setVisibility(View.GONE);
        Buttonファイル名の変更.setVisibility(View.GONE);
        Buttonファイルのコピー.setVisibility(View.GONE);
        Buttonファイルの移動.setVisibility(View.GONE);
        Button全選択.setVisibility(View.GONE);
        Buttonファイルの操作の終了.setVisibility(View.GONE);
        Buttonフォルダ作成.setVisibility(View.VISIBLE);

        // The flag is cleared before the fill below, so fill does not treat the screen as in
        // selection mode.
        Hensu.flag_削除項目の選択 = false;
        for (FileData data : listActivity.fileDataList) {
            data.selected = false;
        }
        listAdapter.notifyDataSetChanged();
        // Rebuilds the list from disk and resets row colors, since fill makes a fresh adapter.
        fill(new File(Hensu.現在のディレクトリ));
    }

    /*******************************************************************
     * 全選択
     * *******************************************************************/
    public void onButton全選択() {
        // Toggles between all and none. Rename is hidden in both cases, even when the list holds a
        // single item.
        if (flag_全選択 == false) {
            flag_全選択 = true;
            Buttonファイル名の変更.setVisibility(View.GONE);
            // The count includes directories. For example, 3 files and 2 folders give 5.
            削除項目数 = fileDataList.size();
            for (FileData data : fileDataList) {
                data.selected = true;
            }
        } else {
            flag_全選択 = false;
            Buttonファイル名の変更.setVisibility(View.GONE);
            削除項目数 = 0;
            for (FileData data : fileDataList) {
                data.selected = false;
            }
        }

        // Lets the adapter redraw rows from the new selected flags.
        listAdapter.notifyDataSetChanged();
    }


    /*******************************************************************
     * onButtonファイルのコピー 					onButtonファイルのコピー
     * ******************************************************************/
    public void onButtonファイルのコピー() {

        // The dialog gets this activity. Its code decides where the selected items go.
        final CopyDialog copyDialog = new CopyDialog(this);
        copyDialog.setCancelable(false);
        copyDialog.show();
        // The title is set after show, on the already created dialog.
        copyDialog.setタイトル("コピー先を選択");
    }

    /*******************************************************************
     *
     * onButtonファイルの移動 					onButtonファイルの移動
     * ******************************************************************/
    public void onButtonファイルの移動() {

        // Same pattern as copy, using the move dialog.
        final MoveDialog moveDialog = new MoveDialog(this);
        moveDialog.setCancelable(false);
        moveDialog.show();
        moveDialog.setタイトル("移動先を選択");
    }

    /*******************************************************************
     *
     * 拡張子によるフィルター
     * return FileFilter
     * ******************************************************************/
    private FileFilter getファイルフィルター() {
        // A new filter is built per call and reads 拡張子の配列 as it stands when listFiles runs.
        return new FileFilter() {
            @Override
            public boolean accept(File file) {

                // With no extension list every file is shown. Directories are always accepted so
                // navigation still works.
                if (拡張子の配列 == null) {
                    // The null check comes before the directory test, so with no extensions
                    // anything that exists passes.
                    return true;
                }

                // Directories pass whatever their name, so the user can navigate into them.
                if (file.isDirectory()) {
                    return true;
                } else {
                    for (String extension : 拡張子の配列) {
                        // Only the file name is lowercased, so "track.GPX" matches "gpx", but an
                        // uppercase token in the list would never match.
                        if (file.getName().toLowerCase().endsWith("." + extension)) {
                            return true;
                        }
                    }
                }
                // A file whose name ends with no listed extension is hidden.
                return false;
            }
        };
    }

    /**
     * このパスがマウントされているか
     */
    private boolean isMountedBasePath(String basePath){
        // Reads the kernel mount table as plain text.
        File procMounts = new File("/proc/mounts");
        // Returns false when /proc/mounts is missing or cannot be read. Any line that contains
        // basePath as a substring counts as mounted.
        if(!procMounts.exists()) return false;

        boolean result = false;
        BufferedReader bufferedReader = null;

        try {
            // The reader is closed in the finally block whether the loop ends normally or throws.
            bufferedReader = new BufferedReader(new FileReader(procMounts));

            String line;

            while((line = bufferedReader.readLine()) != null){
                // Substring match. For example, "/storage" matches any line that mentions that
                // text anywhere.
                if (!line.contains(basePath)) continue;

                result = true;
                break;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is null if opening failed, so close is skipped then.
            try {
                if(bufferedReader != null){
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /*************************************************
     * 拡張子フィルターの作成
     * ************************************************/
    public void 拡張子フィルタの作成() {

        // A null extension leaves 拡張子の配列 unchanged. On a fresh activity that means null, which
        // accepts every file.
        if (Hensu.拡張子 == null) {
            return;
        }

        // ******************************************
        // 拡張子の数を数える
        // ******************************************
        int 文字数 = 0;
        // Extensions are counted in a first pass and stored in a second, split on ';' and ' '. For
        // example "gpx; kml" gives ["gpx", "kml"]. If there is no token, the array stays null and
        // the filter accepts every file.
        StringTokenizer stringTokenizer1 = new StringTokenizer(Hensu.拡張子, "; ");
        // The first pass only counts tokens so the array can be sized exactly.
        while (stringTokenizer1.hasMoreTokens()) {
            String strToken = stringTokenizer1.nextToken();
            文字数++;
        }

        if (文字数 == 0) {
            return;
        }

        // onCreate sets the extension to "gpx", which gives a one-element array.
        拡張子の配列 = new String[文字数];
        int index = 0;

        // ******************************************
        // トークンに分解
        // ******************************************
        StringTokenizer stringTokenizer = new StringTokenizer(Hensu.拡張子, "; ");
        // A second tokenizer over the same string yields the same tokens in the same order, so
        // index stays within the array.
        while (stringTokenizer.hasMoreTokens()) {
            String strToken = stringTokenizer.nextToken();
            拡張子の配列[index] = strToken;
            index++;
        }
        return;
    }

    /*******************************************************************
     * alert
     * *******************************************************************/
    public void alert(String メッセージ) {
        // Each call builds a new dialog. Calls in a row stack dialogs.
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setTitle("確認");
        // The message is parsed as HTML, so '<' and '&' in it are not shown as typed.
        alertDlg.setMessage(Html.fromHtml(メッセージ));
        // The neutral button only dismisses the dialog.
        alertDlg.setNeutralButton("OK", null);

        Log.d("イベント", "Showing alert dialog: " + メッセージ);
        // create and then show. No reference is kept after this method.
        AlertDialog dialog = alertDlg.create();
        dialog.show();
    }

    /*******************************************************************
     * getRealPathFromURI
     * *******************************************************************/
    //URIからフルパスを取得する
    public String getRealPathFromURI(Uri contentUri) {

        //String[]配列で取得するファイルのパスを指定
        String[] columns = {MediaStore.Images.Media.DATA};

        // Asks the content resolver for only the DATA column of the given URI.
        Cursor cursor = getContentResolver().query(contentUri, columns, null, null, null);

        String realPath = null;
        // Returns null when the query finds no row.
        if (cursor.moveToFirst()) {
            // Throws if the provider did not return a DATA column.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            realPath = cursor.getString(column_index);
        }
        // The cursor is closed whether or not a row was found.
        cursor.close();
        return realPath;
    }

    /*******************************************************************
     * onWindowFocusChanged
     * *******************************************************************/
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus change, on losing focus as well as gaining it.
        super.onWindowFocusChanged(hasFocus);


        Rect rect = new Rect();
        Window window = getWindow();
        // Fills rect with the part of the window not covered by system bars.
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is the status bar height. The content top minus it gives
        // the title bar height.
        int statusBarHeight = rect.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();   // 上辺座標=Top
        int titleBarHeight = contentViewTop - statusBarHeight;  // タイトルバーの高さを取得

        Log.d("ディスプレー", "onWindowFocusChanged titleBarHeight=" + titleBarHeight);
        // Logs the list view height for debugging only.
        Log.d("ディスプレー", "fileTextViewPath=" + window.findViewById(R.id.save_list_activity_list_view).getHeight());

        // Sizes are read here because views have no width or height until layout, which has not
        // happened in onCreate.
        screen_width = window.findViewById(R.id.save_list_activity_relative_layout).getWidth();
        screen_height = window.findViewById(R.id.save_list_activity_relative_layout).getHeight();
    }

    public void ファイルの削除_サンプル(String filename) {

        // External paths are deleted through their DocumentFile, after which only the MediaStore
        // rows are walked. Internal paths are deleted file by file.
        boolean flag = saveListActivity関数.外部かどうかの判定(filename);
        if (flag == true) {
            Log.d("GalleryList", "外部");

            // Resolves the DocumentFile for this path through the stored tree URI. Null means it
            // could not be reached.
            Hensu.sd_documentFile = Kansu_File.get_documentFile_SD_Card(this, filename);
            if (Hensu.sd_documentFile != null) {
                if (Hensu.sd_documentFile.exists()) {
                    // The DocumentFile delete goes through the document provider. MediaStore rows
                    // are then removed by walking the java.io path.
                    Hensu.sd_documentFile.delete();
                    データベースのみ削除_再帰(new File(filename));
                } else {
                    Log.d("GalleryList", "外部 削除失敗");
                }
            }

        } else {
            Log.d("GalleryList", "内部");

            // Internal paths use java.io directly and need no tree grant.
            File file = new File(filename);
            if (file.exists()) {
                ファイルの削除_再帰(file);
            }
        }
    }

    private void ファイルの削除_再帰(File file) {

        // Missing paths are skipped quietly, which also covers children removed earlier in the
        // walk.
        if (!file.exists()) return;

        // Children are removed first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            // Depth-first: each child's MediaStore row and file go before the parent.
            for (File child : file.listFiles()) {
                ファイルの削除_再帰(child);
            }
        }
        // データベースから削除
        getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});

        /*-------------------------------------------------
         * 内部ストレージのみファイルの削除
         * -------------------------------------------------*/
        file.delete();
    }

    /**
     * Walks like ファイルの削除_再帰 but only removes MediaStore rows and never deletes files.
     */
    private void データベースのみ削除_再帰(File file) {
        // flag_finish stops the walk part-way.
        if (flag_finish == true) return;

        // The walk needs the java.io path to exist in order to visit it.
        if (!file.exists()) return;

        // Children are visited before the parent's own row is removed.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                データベースのみ削除_再帰(child);
            }
        }
        // データベースから削除
        getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
    }

    /*****************************************************************************************
     *  ディレクトリ選択レイアウト 				ImageView
     * ******************************************************************************************/
    private void ディレクトリ選択レイアウトの作成_イメージ() {

        // Clears the bar before checking for the storage list, so an empty directory leaves the
        // bar blank.
        if (linearLayout横 != null) {
            linearLayout横.removeAllViews();
        }

        // The storage list has no path segments to show.
        if (Hensu.現在のディレクトリ.equals("")) {
            return;
        }

        // Each piece of the split path becomes one crumb.
        final List<String> dirList = new ArrayList<>();
        // A limit of 0 drops trailing empty strings but keeps the leading one, e.g.
        // "/storage/emulated/0" → ["", "storage", "emulated", "0"].
        String[] title = Hensu.現在のディレクトリ.split("/", 0);
        for (String t : title) {
            dirList.add(t);
        }

        // The tag is only the segment text, not a full path. The leading "" segment makes onClick
        // return without moving.
        for (String t : dirList) {
            LinearLayout linearLayout = new LinearLayout(this);
            //イベントセット
            linearLayout.setOnClickListener(this);
            linearLayout.setTag(t);

            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            linearLayout横.addView(linearLayout);

            TextView textView = new TextView(this);
            textView.setText(t);
            // Text size is scaled by Hensu.Density密度.
            textView.setTextSize(10 * Hensu.Density密度);
            textView.setTextColor(Color.BLACK);
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.mipmap.ic_right_black_tomei);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            linearLayout.addView(textView);
            linearLayout.addView(imageView);
        }

        /*-----------------------------------------------------------
         * スクロールを右端にさせる。
         * -----------------------------------------------------------*/
        horizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the new crumbs have been laid out and the scroll range
                // includes them.
                horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /*****************************************************************************************
     *  ディレクトリ選択レイアウト 				TextView
     * ******************************************************************************************/
    private void ディレクトリ選択レイアウトの作成() {

        Log.d("現在のディレクトリ", "現在のディレクトリ=" + Hensu.現在のディレクトリ);


        // Cleared first, so crumbs never pile up across calls.
        if (linearLayout横 != null) {
            linearLayout横.removeAllViews();
        }

        // The storage list shows an empty bar.
        if (Hensu.現在のディレクトリ.equals("")) {
            return;
        }

        // Each TitlePath pairs a label with the full path that a tap opens.
        final List<TitlePath> titlePaths = new ArrayList<>();

        /*-----------------------------------------------------------
         * ホーム部分 	title=内部＞ 　	path=/storage/emulated/0
         * -----------------------------------------------------------*/
        String path = "";
        // Stays "" when no storage dir prefixes the current path. The home crumb then has an empty
        // label and path.
        String title = "";
        // The first storage whose dir is a prefix of the current path wins, so the order of
        // ストレージリスト matters when one dir is a prefix of another.
        for (int i = 0; i < Hensu.ストレージリスト.size(); i++) {
            // indexOf(...) == 0 is a prefix test on the raw string, with no check for a separator
            // after it.
            if (Hensu.現在のディレクトリ.indexOf(Hensu.ストレージリスト.get(i).dir) == 0) {
                path = Hensu.ストレージリスト.get(i).dir;
                // The label depends only on whether the entry is marked external.
                title = Hensu.ストレージリスト.get(i).内部外部.equals("外部") ? "外部＞ " : "内部＞ ";
                break;
            }
        }
        // Logs the home path chosen.
        Log.d("現在のディレクトリ", "path=" + path);
        // Example: with dir "/storage/emulated/0" and current "/storage/emulated/0/GPX/walks", the
        // crumbs are "内部＞ " → /storage/emulated/0, "GPX＞ " → …/GPX and "walks＞ " → …/GPX/walks.
        titlePaths.add(new TitlePath(title, path));

        /*-----------------------------------------------------------
         * ホーム部以降
         * -----------------------------------------------------------*/
        String other = Hensu.現在のディレクトリ.replaceFirst(path + "/", "");
        // replaceFirst treats path + "/" as a regular expression. For example, current "/a/b" with
        // path "" removes the first "/", which gives "a/b".
        Log.d("現在のディレクトリ", "ホームを除いたパス=" + other);

        // Equality means nothing was removed. For example, the current directory is exactly the
        // storage root, which has no trailing "/", so only the home crumb is drawn.
        if (Hensu.現在のディレクトリ.equals(other)) {
            /*-----------------------------------------------------------
            * ホーム部分だけ表示させる。
            * -----------------------------------------------------------*/
        } else {

            // Continuing the example, "GPX/walks" splits into "GPX" and "walks", and each one
            // extends path by one level.
            String[] title2 = other.split("/");
            for (String s : title2) {
                // Each crumb's path builds on the previous one, so tapping it opens that exact
                // ancestor.
                title = s + "＞ ";
                path = path + "/" + s;
                titlePaths.add(new TitlePath(title, path));

                Log.d("現在のディレクトリ", "title=" + title);
                Log.d("現在のディレクトリ", "path=" + path);
            }
        }


        // Crumbs are added in order from storage root to current folder.
        for (TitlePath s : titlePaths) {
            TextView textView = new TextView(this);
            textView.setText(s.title);
            // The tag carries the full path of the crumb. onClick reads it back and passes it to
            // fill.
            textView.setTag(s.path);
            // 20 sp, with no density factor, unlike the image variant.
            textView.setTextSize(20);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.TRANSPARENT);

            //イベントセット
            textView.setClickable(true);
            // Breadcrumbs reach the final else branch of onClick, since they match no button
            // field.
            textView.setOnClickListener(this);
            linearLayout横.addView(textView);
        }

        /*-----------------------------------------------------------
         * スクロールを右にさせる。
         * -----------------------------------------------------------*/
        horizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the scroll runs after layout and the deepest crumb stays in view.
                horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /*****************************************************************************************
     * onKeyDown 				onKeyDown
     * ******************************************************************************************/
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // Both cases delegate, so the back key still reaches onBackPressed through the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /*******************************************************************
     * 外部かどうかの判定
     * ******************************************************************/
    public boolean 外部かどうかの判定(String 現在のディレクトリ){
        /*-------------------------------------------------------
         * 内部か？外部かの判定をする。
         * 例) /storage/9C33-6BBD/_GPX_ここ_通常.gpx
         * -------------------------------------------------------*/
        boolean flag = false;
        // Checks entries in list order and stops at the first external match.
        for (int i = 0; i < Hensu.ストレージリスト.size(); i++) {
            // A path counts as external only if it starts with an external storage dir.
            // sd_card_name is set to that dir as a side effect.
            int index = 現在のディレクトリ.indexOf(Hensu.ストレージリスト.get(i).dir);
            // Internal entries are skipped even when they are a prefix of the path.
            if(Hensu.ストレージリスト.get(i).内部外部.equals("外部")){
                if(index == 0){
                    Hensu.sd_card_name = Hensu.ストレージリスト.get(i).dir;
                    flag = true;
                    break;
                }
            }
        }

        // False also when Hensu.ストレージリスト has no external entry.
        return flag;
    }

    /*******************************************************************
     * onBackPressed 								// OnBackPressed onBackPressed
     *
     * 削除項目の選択が終了
     * 最上位の画面で終了
     * *******************************************************************/
    @Override
    public void onBackPressed() {

        // In selection mode one back press both ends the selection and moves up a level or closes
        // the screen.
        if (Hensu.flag_削除項目の選択) {
            // That call relists the current folder. The moves below then use the same
            // Hensu.現在のディレクトリ.
            onButtonファイルの操作の終了();
        }


        /*---------------------------------------------------------------------
         * ストレージが表示されているときは終了する。
         * ---------------------------------------------------------------------*/
        if (Hensu.現在のディレクトリ.equals("")) {
            // Back on the storage list closes the screen with the result already set.
            finish();
        } else {

            // A storage root goes to the storage list, the same way onButton戻る handles it.
            if (Kansu.ルートかどうかの判定(Hensu.現在のディレクトリ)) {
                fill_ストレージ();
            } else {
                // Any deeper folder moves up one level through fill, which rechecks the grant.
                fill(new File(Hensu.現在のディレクトリ).getParentFile().getAbsoluteFile());
            }

        }
    }

    /********************************************************************************
     * 全角に変換 ファイル名に使えない記号
     ***************************************************************************
     * メモ
     * 半角 					全角
     * | 										｜
     * < 										＜
     * > 										＞
     * * 										＊
     * ? 										？
     * "										”
     * : 										：
     * / 										／
     * \ 										￥
     ******************************************************************************/
    public String ファイル名に使えない記号を全角に変換(String ファイル名) {

        // Each half-width symbol is replaced on its own, so order does not matter, e.g. "a/b:c" →
        // "a／b：c".
        String filename = ファイル名;

        /*---------------------------------------------------
         * １．￥
         * ---------------------------------------------------*/
        filename = filename.replace("\\", "￥");

        /*---------------------------------------------------
         * ２．／
         * ---------------------------------------------------*/
        filename = filename.replace("/", "／");

        /*---------------------------------------------------
         * ３．：
         * ---------------------------------------------------*/
        filename = filename.replace(":", "：");

        /*---------------------------------------------------
         * ４．＊
         * ---------------------------------------------------*/
        filename = filename.replace("*", "＊");

        /*---------------------------------------------------
         * ５．？
         * ---------------------------------------------------*/
        filename = filename.replace("?", "？");

        /*---------------------------------------------------
         * ６．”
         * ---------------------------------------------------*/
        filename = filename.replace("\"", "”");

        /*---------------------------------------------------
         * ７．＜
         * ---------------------------------------------------*/
        filename = filename.replace("<", "＜");

        /*---------------------------------------------------
         * ８．＞
         * ---------------------------------------------------*/
        filename = filename.replace(">", "＞");

        /*---------------------------------------------------
         * ９．｜
         * ---------------------------------------------------*/
        filename = filename.replace("|", "｜");

        // Only the nine listed symbols change. Dots and spaces stay, so "a.b" is saved as
        // "a.b.gpx".
        return filename;
    }

    /*****************************************************************************************
     * ファイルに出力
     * ******************************************************************************************/
    public boolean ファイルに出力(String 保存ファイル名, String file_name, String trk_name) {

        // Logs the target path before any branch is taken.
        Log.d("地図の表示", 保存ファイル名);

        // Stays false on every early return, and 保存実行 then reports RESULT_CANCELED.
        boolean flag = false;

        try {
            /*-----------------------------------------------------------------------
             * 外部SDカードへの書き込み
             * -----------------------------------------------------------------------*/
            if (Hensu.外部SD == true && Build.VERSION.SDK_INT >= 24) {

                /*------------------------------------------------------
                 * 外部SDの URI が取得されているか
                 * 外部SDの DocumentFile が作成されているか
                 * -------------------------------------------------------*/
                if (Hensu.sd_card_uri == null) {
                    // Without a tree URI or a DocumentFile for this folder there is nowhere to
                    // write, so no file is created.
                    return flag;
                }

                if (Hensu.sd_documentFile == null) {
                    return flag;
                }

                try {
                    // 同じ名前があれば、それに上書きする
                    DocumentFile new_documentFile = Hensu.sd_documentFile.findFile(file_name);
                    // findFile matches by display name. When no such document exists, a new one is
                    // created in the current folder.
                    if (new_documentFile == null) new_documentFile = Hensu.sd_documentFile.createFile(null, file_name);
                    Uri uri = new_documentFile.getUri();
                    ContentResolver cr = getContentResolver();
                    OutputStream outputStream;
                    // Mode "wt" truncates, so overwriting a longer old file leaves none of its old
                    // bytes at the end.
                    outputStream = cr.openOutputStream(uri, "wt");
                    // The helper closes the stream itself and records errors in flag_出力エラー.
                    XMLファイルに出力_XmlSerializer(outputStream, trk_name);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                    // Opening the stream failed. The method returns false before the flag is read.
                    return flag;
                }
            }


            /****************************************************************
             * 外部SDへの書き込み
             *
             * ****************************************************************/
            else if (Hensu.外部SD == true && Build.VERSION.SDK_INT >= 23) {

                /*------------------------------------------------------
                 * 外部SDの URI が取得されているか
                 * 外部SDの DocumentFile が作成されているか
                 * -------------------------------------------------------*/
                if (Hensu.sd_card_uri == null) {
                    // API 23 checks the same URI and DocumentFile state as 24 and up.
                    return flag;
                }

                if (Hensu.sd_documentFile == null) {
                    return flag;
                }

                try {
                    // 同じ名前があれば、それに上書きする
                    DocumentFile new_documentFile = Hensu.sd_documentFile.findFile(file_name);
                    // Same find-or-create and overwrite logic as the branch above.
                    if (new_documentFile == null) new_documentFile = Hensu.sd_documentFile.createFile(null, file_name);
                    Uri uri = new_documentFile.getUri();
                    ContentResolver cr = getContentResolver();
                    OutputStream outputStream;
                    outputStream = cr.openOutputStream(uri, "wt");
                    XMLファイルに出力_XmlSerializer(outputStream, trk_name);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                    // Returns false as in the branch above.
                    return flag;
                }

            } else {
                /****************************************************************
                 * 内部ストレージへの書き込み
                 * ****************************************************************/
                XMLファイルに出力_XmlSerializer(new FileOutputStream(new File(保存ファイル名)), trk_name);
            }

            // This is reached once the XML helper returns. Serializer errors recorded inside it
            // turn this into false.
            flag = !flag_出力エラー;

        } catch (IOException e) {
            // Reached when the internal FileOutputStream cannot open the path, for example when a
            // folder is missing. The result stays false.
            e.printStackTrace();
        }

        // True only when a branch wrote and no serializer exception was recorded.
        return flag;
    }

    /*******************************************************************
     * XMLファイルに出力_XmlSerializer
     * xml形式でファイルに書き込む
     * ******************************************************************/

    public void XMLファイルに出力_XmlSerializer(OutputStream outputStream, String trk_name) {

        // Writes gpx > trk > name and trkseg, with one trkpt (lat, lon, ele, time) per database
        // row. The stream is closed whether or not every step succeeds.
        XmlSerializer serializer = Xml.newSerializer();
        // Cleared for each write, so an error from an earlier save does not affect this one.
        flag_出力エラー = false;

        try {
            // The stream is encoded as UTF-8, which matches the encoding declared in the header
            // below.
            serializer.setOutput(outputStream, "UTF-8");
            // The second argument writes standalone="yes" in the XML header.
            serializer.startDocument("UTF-8", true);

            // Gpx タグ
            serializer.startTag("", "gpx");
            // Root attributes are fixed. Only the track name and the points change between saves.
            serializer.attribute("", "version", "1.0");
            serializer.attribute("", "creator", "jp.welrelin.map");

            // Trk タグ
            serializer.startTag("", "trk");

            // Name タグ
            serializer.startTag("", "name");
            // The track name is the save name without ".gpx". The serializer escapes any markup
            // characters in it.
            serializer.text(trk_name);
            serializer.endTag("", "name");

            // 歩いた場所の書き込み
            serializer.startTag("", "trkseg");

            /****************************************************************************
             * XMLファイルに書き込み GPSの取得ポイントを保存する。
             ****************************************************************************/
            データベースから読込と書込み(serializer);

            // Closing tags run only if every earlier step succeeded. An exception jumps to the
            // catch and leaves the document unfinished.
            serializer.endTag("", "trkseg");
            serializer.endTag("", "trk");
            serializer.endTag("", "gpx");

            // endDocument closes any tags still open before the flush.
            serializer.endDocument();
            serializer.flush();
            // Closed here on success. The finally block closes the stream again on every path.
            outputStream.close();
        } catch (Exception e) {
            // Any failure, including one from the database read, marks the save as failed.
            flag_出力エラー = true;
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /*****************************************************************************************
     * データベースの読込と書込み
     * ******************************************************************************************/
    public void データベースから読込と書込み(XmlSerializer serializer) {

        /**********************************************
         * 記録時刻をUTCで
         * 'Z'付きの時刻として書き込む
         * **********************************************/
        DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Without this the formatter would use the device zone while still printing a 'Z' suffix.
        dfm.setTimeZone(TimeZone.getTimeZone("UTC"));

        long date;
        double longitude, latitude, altitude;

        String time;

        // Only tracklog rows whose name_id is null are exported, in the order the query returns
        // them.
        Cursor cursor = Hensu.DB.rawQuery("select date,latitude,longitude,elevation from tracklog where name_id is null", null);
        // Each row is serialized as soon as it is read. No points are buffered.
        while (cursor.moveToNext()) {
            // The stored date goes straight into new Date(long), so it is taken as milliseconds
            // since the epoch.
            date = cursor.getLong(0);
            latitude = cursor.getDouble(1);
            longitude = cursor.getDouble(2);
            altitude = cursor.getDouble(3);

            // The pattern prints in UTC, so on a device set to UTC+9 a point taken at 10:00 local
            // is written as "…T01:00:00Z".
            time = dfm.format(new Date(date));

            try {
                serializer.startTag("", "trkpt");
                // Double.toString writes coordinates at full double precision. For example, 35.5
                // is written as "35.5".
                serializer.attribute("", "lat", Double.toString(latitude));
                serializer.attribute("", "lon", Double.toString(longitude));

                serializer.startTag("", "ele");
                serializer.text(Double.toString(altitude));
                serializer.endTag("", "ele");

                serializer.startTag("", "time");
                serializer.text(time);
                serializer.endTag("", "time");

                serializer.endTag("", "trkpt");
            } catch (Exception e) {
                flag_出力エラー = true;
                e.printStackTrace();
            }
        }
        // The cursor is closed after the last row. An exception from the query itself skips this
        // and reaches the caller's catch.
        cursor.close();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only forwards to the base class. Layout and list are not rebuilt here.
        super.onConfigurationChanged(newConfig);
    }

}
