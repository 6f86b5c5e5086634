package jp.welrelin.map.メイン;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.welrelin.map.CSV.ImportTorokuchiFileToDb_Uri;
import jp.welrelin.map.CalledFromFiler.GaibuApp;
import jp.welrelin.map.Coco.CocoData;
import jp.welrelin.map.Coco.GenzaichiDialog;
import jp.welrelin.map.Coco.ThreadGetAddress;
import jp.welrelin.map.Coco.ThreadGetElevation;
import jp.welrelin.map.Geo.ShowLocationByMGRS;
import jp.welrelin.map.KML.KmlDialog_Doc;
import jp.welrelin.map.Kyori.KyoriEndDialog;
import jp.welrelin.map.NAVI.NaviJikkoDialog;
import jp.welrelin.map.R;
import jp.welrelin.map.Setting.SettingDialog;
import jp.welrelin.map.Tenki.TenkiActivity;
import jp.welrelin.map.Torokuchi.TorokuchiToMemoryActivity;
import jp.welrelin.map.Torokuchi.Torokuchi_Move_JPEG_Channel_Doc;
import jp.welrelin.map.TorokuchiIchiran.TorokuchiIchiranDialog;
import jp.welrelin.map.Torokuchi記録一覧.KirokuIchiranDialog;
import jp.welrelin.map.Tourokuchi登録.TorokuchiThreadGetAddress;
import jp.welrelin.map.Tourokuchi登録.TorokuchiTorokuDialog;
import jp.welrelin.map.gpx.Gpx_Import_Dialog;
import jp.welrelin.map.log.GpxFileToMemoryActivity;
import jp.welrelin.map.log.LogDialog;
import jp.welrelin.map.log.LogDialogLinePoints_R;
import jp.welrelin.map.log.LogExportToFile;
import jp.welrelin.map.log.LogKyoriAlertDialog;
import jp.welrelin.map.log.LogNowDialog;
import jp.welrelin.map.log.LogPastDialog;
import jp.welrelin.map.savemap.SaveMapDialog;
import jp.welrelin.map.search.SearchDialog;
import jp.welrelin.map.search.メインGPS.GpsService;
import jp.welrelin.map.search.メインGPS.SatelliteShow;
import jp.welrelin.map.コモン.ClassLatLng;
import jp.welrelin.map.コモン.Dababase;
import jp.welrelin.map.コモン.DialogMessage;
import jp.welrelin.map.コモン.Gazo;
import jp.welrelin.map.コモン.IdoKeidoSearchDialog;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.コモン.MainSQLiteOpenHelper;
import jp.welrelin.map.コモン.MovePhotoToDirecotry;
import jp.welrelin.map.コモン.SDCard;
import jp.welrelin.map.コモン.圏外チェック_Thread;
import jp.welrelin.map.ビュー.MainTextView;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.LogPhotoShow.PhotoCopyToWelrelinLog;
import jp.welrelin.map.レンダラ.MainRenderer;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Set only in onServiceConnected once the GpsService binding is up, and null before that. The
     * camera buttons refuse to start while it is null, and a location broadcast marks GPS usable
     * only when it is set.
     */
    public GpsService fusedGpsService = null;


    /**
     * Replaced by a new SatelliteShow on every onStart, so each return to the foreground gets a
     * fresh listener built with this activity.
     */
    public SatelliteShow gpsLocationListener = null;
    /**
     * Toggled by the extra button shown in satellite view; entering that view resets it to false
     * and leaving it sets it to true.
     */
    public boolean flag_利用可能な衛星のみ表示 = false;

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. Each value
     * must stay distinct from every other code handled there, because the switch and both
     * if-chains compare requestCode against them.
     */
    public static final int KYORI_KEISOKU = 0;
    public static final int Kakin_Class = 1;
    public static final int Gpx_Import_Activity = 2;
    public static final int NOWCAST = 3;


    /**
     * Returned by MainProgressDialogActivity, started when the mountain layer is on at startup or
     * turned on with no mountains loaded; its branch in onActivityResult does nothing.
     */
    public static final int MAIN_PROGRESS_DIALOG_ACTIVITY = 220;

    /**
     * Matched in onActivityResult with no work to do.
     */
    public static final int RESULT_PICASSO = 210;

    /**
     * Returned by the still-image camera launched from the log camera button; on return the photo
     * copy thread starts whatever the result code is.
     */
    public static final int MAIN_RESULT_CAMERA_SYSTEM_Log = 260;
    /**
     * Returned by the still-image camera launched from the place-registration camera button; on
     * return the registration dialog opens at the current position.
     */
    public static final int MAIN_RESULT_CAMERA_SYSTEM_Torokuchi = 270;

    public static final int RESULT_CAMERA_SYSTEM_DIALOG_MEMO = 280;

    public static final int RESULT_CAMERA_SYSTEM_DIALOG_KIROKU = 290;

    public static final int RESULT_VIDEO_TOROKUCHI = 300;

    public static final int RESULT_PHOTO_TOROKUCHI = 310;

    /**
     * On return, Torokuchi_Move_JPEG_Channel_Doc copies the photo the camera saved, with the copy
     * method picked by API level.
     */
    public static final int RESULT_INTENT_ACTION_CAMERA = 420;

    /**
     * Public and static so other classes can read the camera window without an instance; set just
     * before the log camera starts and read as a pair with カメラ停止時刻.
     */
    public static long カメラ起動時刻;
    /**
     * Set when either camera returns, just before the photo copy thread or the registration dialog
     * starts, so whatever reads it sees the moment the camera closed.
     */
    public static long カメラ停止時刻;


    /**
     * Its result is acted on only on API 30 and above, where the GPX file is written to the chosen
     * document Uri.
     */
    public static final int RUSULT_CREATE_DOCUMENT_GPXファイル = 440;

    /**
     * Result of a document pick for importing registered places; only a Uri whose path ends in csv
     * goes on to ImportTorokuchiFileToDb_Uri.
     */
    public static final int TOROKUCHI_IMPORT_FILE_Android_11 = 22;

    /**
     * The three export results below open an OutputStream on the returned Uri and write place,
     * record or distance data into it.
     */
    public static final int RUSULT_CREATE_DOCUMENT_MAP_CSV = 23;
    public static final int RUSULT_CREATE_DOCUMENT_MAP_KIROKU_CSV = 24;
    public static final int RUSULT_KYORI_SAVE_TO_FILE_R = 25;
    /**
     * GPX_FILE_OPEN_ACTIVITY returns a file path that is then loaded by GpxFileToMemoryActivity,
     * whose own result arrives as GPX_FILE_TO_MEMORY_ACTIVITY.
     */
    public static final int GPX_FILE_OPEN_ACTIVITY = 6;
    public static final int GPX_FILE_TO_MEMORY_ACTIVITY = 4;
    public static final int FILE_OPEN_ACTIVITY_IMPORT = 5;
    public static final int SAVE_LIST_ACTIVITY = 250;
    /**
     * A successful import into the database is followed by TOROKUCHI_TO_MEMORY_ACTIVITY, which
     * loads the places into memory before they are drawn.
     */
    public static final int TOROKUCHI_IMPORT_FILE_TO_DB = 200;
    public static final int TOROKUCHI_TO_MEMORY_ACTIVITY = 201;

    /**
     * Permission request codes, checked only in onRequestPermissionsResult and never in
     * onActivityResult.
     */
    public static final int REQUEST_MULTI_PERMISSIONS = 450;
    public static final int REQUEST_ACTION_OPEN_DOCUMENT_GPX = 20;
    public static final int REQUEST_ACTION_OPEN_DOCUMENT_KML = 21;

    public static final int REQUEST_ACCESS_FINE_LOCATION = 10;
    public static final int REQUEST_ACCESS_FINE_LOCATION_BACKGROUND = 11;
    /**
     * Both mainView and mainTextView are added to the frame layout with wrap-content width and
     * height.
     */
    private final int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * On return the map is only redrawn, and only when a result Intent came back.
     */
    public static final int WEB_YAMA_ACTIVITY_SHOW = 230;

    /**
     * The three helpers are built first in onCreate with this activity, so every later step of
     * onCreate can call them.
     */
    public MainActivity_Permission mainActivity_permission = null;
    public MainActivity_Sub mainActivity_sub = null;

    public MainActivity_File mainActivity_file = null;
    /**
     * Created in onCreate, started in each onResume and stopped in each onPause.
     */
    public MainSensor_New mainSensor = null;
    /**
     * Points back at this activity; assigned in onCreate and used by the anonymous listeners and
     * dialog callbacks below.
     */
    MainActivity mainActivity = null;
    public MainView mainView = null;
    public MainTextView mainTextView = null;
    /**
     * Built in onCreate and reused by ログダイアログ_表示; after a successful track save its start and end
     * buttons are reset.
     */
    public LogDialog logDialog = null;
    /**
     * Replaced with a new dialog each time the recording button is tapped, and dismissed once the
     * track log save reports RESULT_OK.
     */
    public LogNowDialog logNowtDataDialog = null;
    /**
     * Never assigned in this class; it receives the elevation and GPS detail text in 現在地の更新 and is
     * hidden in landscape, satellite view and navigation mode.
     */
    public TextView textViewGPS = null;

    public Button ButtonGPS衛星の表示 = null;

    public ImageButton Button天気予報 = null;
    public ImageButton Button日本の山 = null;
    public ImageButton Button登録地 = null;
    public ImageButton Button検索 = null;
    public ImageButton Buttonトップメニュー = null;
    public ImageButton Button逸脱雑警告 = null;
    public ImageButton Buttonカメラログ = null;
    public ImageButton Buttonカメラ登録地 = null;

    public ImageButton Buttonナビ実行 = null;
    public ImageButton Buttonナビ検索 = null;

    public ImageButton Buttonレベルアップ = null;
    public ImageButton Buttonレベルダウン = null;

    public ImageButton Button画面の回転 = null;

    public ImageButton Button現在地 = null;

    public Button ButtonMENU = null;
    public Button Buttonログ = null;
    public Button Button地図切替 = null;
    public Button Button追従 = null;
    public Button Button追従終了 = null;

    public Button Buttonログ記録終了 = null;
    public Button Buttonログ表示終了 = null;

    public Button Button範囲選択を完了 = null;
    public Button Button範囲選択をキャンセル = null;

    public Button Button検索終了 = null;
    public Button Button検索登録 = null;

    public Button Button距離終了 = null;
    public Button Button距離グラフ = null;
    public Button Button距離ゴミ箱 = null;
    public Button Button距離戻す = null;
    public Button Button距離ナビ = null;


    public Button Button登録地一覧 = null;

    /**
     * Created once in onCreate as non-cancelable and reused each time a map range is confirmed.
     */
    SaveMapDialog saveMapDialog = null;

    public SearchDialog searchDialog = null;

    public String m_strInitialDir = "/";

    /**
     * Hidden in landscape and whenever Hensu.flag_機能制限解除 is set; shown in portrait otherwise.
     */
    public AdView AdMobAdView = null;
    public RelativeLayout トップメニュー = null;
    public LinearLayout レイアウト左下 = null;
    public LinearLayout LayoutLeftTop = null;
    public LinearLayout レイアウト下 = null;
    private FrameLayout MainFrameLayout;

    /**
     * Rebuilt from the stored current position, elevation and the current time on every location
     * update.
     */
    public GeomagneticField geomagnetic = null;

    /**
     * Result of the data-folder pick; a granted tree Uri is kept in Hensu.Welrelin_Uri and written
     * to preferences.
     */
    public static final int request_open_new_install = 400;

    /**
     * Handed to ThreadGetAddress or TorokuchiThreadGetAddress; it is cleared before each
     * long-press or current-place lookup so rows from an earlier lookup do not carry over.
     */
    public List<CocoData> cocoDataList = new ArrayList<>();
    public TextToSpeech speech_圏外チェック = null;
    public 圏外チェック_Thread 圏外チェック_thread = null;
    /**
     * Holds the dialog opened by onOption設定; onButton設定 opens a dialog of its own without storing
     * it here.
     */
    public SettingDialog settingDialog;
    /**
     * Set only in onCreate from the starting orientation; onConfigurationChanged updates
     * Hensu.flag_画面よこ instead.
     */
    public boolean flag_縦 = true;
    /**
     * Both receivers are registered with LocalBroadcastManager in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver receiver;
    private BroadcastReceiver stopped;

    /**
     * Builds the screen in a fixed order: helpers, layout, map views, buttons, preferences,
     * storage, marker images and database, then startup work such as exporting a leftover log,
     * handling a view Intent, reloading a past log and registering the GPS receivers, with the
     * permission check last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity_permission = new MainActivity_Permission(this);
        mainActivity_sub = new MainActivity_Sub(this);
        mainActivity_file = new MainActivity_File(this);

        // Screen density is stored in Hensu before MainView and the buttons are created.
        Hensu.Density密度 = this.getResources().getDisplayMetrics().density;

        mainActivity = this;
        Log.d("イベント", "onCreate");

        // The sensor object exists from here on, but it only runs between onResume and onPause.
        mainSensor = new MainSensor_New(MainActivity.this);

        // Every findViewById below depends on this layout being set first; called earlier, they
        // would return null.
        setContentView(R.layout.activity_main);

        // バナー広告
        MobileAds.initialize(this);
        // The ad is requested at once; whether it is visible is decided further down by
        // orientation and Hensu.flag_機能制限解除.
        AdMobAdView = (AdView) findViewById(R.id.adView);

        // 広告リクエストを作成
        AdRequest adRequest = new AdRequest.Builder().build();
        // 広告読み込み
        AdMobAdView.loadAd(adRequest);

        // The listener callbacks are empty, so ad events change nothing on screen.
        AdMobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        MainFrameLayout = (FrameLayout) findViewById(R.id.main_frame_layout);
        トップメニュー = (RelativeLayout) findViewById(R.id.main_relative_トップメニュー);
        レイアウト左下 = (LinearLayout) findViewById(R.id.activity_main_layout_左下);
        レイアウト下 = (LinearLayout) findViewById(R.id.activity_main_メニュー下);

        // Each top-bar button is registered with this activity, and onClick tells them apart by
        // comparing the clicked view with these fields.
        Button画面の回転 = (ImageButton) findViewById(R.id.activity_main_button_画面の回転);
        Button画面の回転.setOnClickListener(this);

        ButtonGPS衛星の表示 = (Button) findViewById(R.id.main_button_GPS衛星の表示);
        ButtonGPS衛星の表示.setOnClickListener(this);

        Button天気予報 = (ImageButton) findViewById(R.id.main_button_天気予報);
        Button天気予報.setOnClickListener(this);

        Button日本の山 = (ImageButton) findViewById(R.id.main_button_日本の山);
        Button日本の山.setOnClickListener(this);

        Button登録地 = (ImageButton) findViewById(R.id.main_button_登録地);
        Button登録地.setOnClickListener(this);

        Button検索 = (ImageButton) findViewById(R.id.main_button_検索);
        Button検索.setOnClickListener(this);

        Buttonトップメニュー = (ImageButton) findViewById(R.id.main_button_トップメニュー);
        Buttonトップメニュー.setOnClickListener(this);


        // Shared Hensu state is reset before MainView and MainTextView are constructed, so the new
        // views start from initial values.
        Hensu.初期化();
        // Lifts every StrictMode thread check on the main thread, so disk and network calls made
        // there are not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The map view is added first and the text view second, so in the frame layout the text is
        // drawn on top of the map.
        mainView = new MainView(this);
        mainTextView = new MainTextView(this);

        MainFrameLayout.addView(mainView, new ViewGroup.LayoutParams(wrapContent, wrapContent));
        MainFrameLayout.addView(mainTextView, new ViewGroup.LayoutParams(wrapContent, wrapContent));

        // Only the width is taken here; Hensu.ディスプレーの幅 is later halved to put the current position
        // at the horizontal screen centre.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        Hensu.ディスプレーの幅 = point.x;

        // These calls lay out the button groups of each screen region; ButtonMENU, the zoom
        // buttons, textViewGPS and the other button fields read later in onCreate are not assigned
        // anywhere in this class.
        mainActivity_sub.ボタン作成_Right_Top();
        mainActivity_sub.ボタン作成_Right_Bottom();
        mainActivity_sub.ボタン作成_Left_Top();
        mainActivity_sub.ボタン作成_Left_Center();
        mainActivity_sub.ボタン作成_Left_Bottom();
        mainActivity_sub.ボタン作成_Center_Bottom();

        saveMapDialog = new SaveMapDialog(this);
        saveMapDialog.setCancelable(false);

        // Loads saved settings into Hensu before the storage, map-id and orientation steps below
        // read them.
        mainActivity_sub.プリファレンスの読込();

        // The storage list is built one way on API 30 and above and another way below it.
        if (Build.VERSION.SDK_INT >= 30) {
            mainActivity_file.ストレージリストの作成_R();
        } else {
            mainActivity_file.ストレージリストの作成();
        }
        mainActivity_file.アプリケーションディレクトリの作成();

        // The older fixed directory is created only below API 30.
        if (Build.VERSION.SDK_INT < 30) {
            mainActivity_file.Gacoolディレクトリの作成();
        }

        // The marker images are made once here, before the first render.
        Gazo.画像作成_現在地();
        Gazo.画像作成_登録地(mainActivity);

        Gazo.画像作成_検索地();
        Gazo.画像作成_距離計測();
        Gazo.画像作成_地図の整理();

        // Without an internet connection the map falls back to map 101 with zoom levels 3 to 18,
        // and the choice is committed so the next start begins there too; onRestart, onStart and
        // onResume repeat the same check.
        if (!MainActivity_関数.インターネット接続確認(mainActivity)) {
            Hensu.表示中の地図 = 101;
            Hensu.最小ズームレベル = 3;
            Hensu.最大ズームレベル = 18;
            SharedPreferences sp5 = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPreferencesEditor5 = sp5.edit();
            sharedPreferencesEditor5.putInt("表示中の地図", Hensu.表示中の地図);
            sharedPreferencesEditor5.putInt("最小ズームレベル", Hensu.最小ズームレベル);
            sharedPreferencesEditor5.putInt("最大ズームレベル", Hensu.最大ズームレベル);
            sharedPreferencesEditor5.commit();
        }

        // The writable database is kept in Hensu.DB for the rest of the process and initialised
        // before anything reads its tables.
        Hensu.DB = new MainSQLiteOpenHelper(this).getWritableDatabase();
        Dababase.データベース初期化();

        // Normalises the map id and its zoom limits: 201 and 202 allow zoom 3 to 21, while 101 and
        // any other value get 3 to 18, so an unknown id such as 305 is replaced by 101.
        switch (Hensu.表示中の地図) {
            case 101:
                Hensu.最小ズームレベル = 3;
                Hensu.最大ズームレベル = 18;
                break;
            case 201:
                Hensu.最小ズームレベル = 3;
                Hensu.最大ズームレベル = 21;
                break;
            case 202:
                Hensu.最小ズームレベル = 3;
                Hensu.最大ズームレベル = 21;
                break;
            default:
                Hensu.表示中の地図 = 101;
                Hensu.最小ズームレベル = 3;
                Hensu.最大ズームレベル = 18;
        }

        /**
         *  ログデータが残っていたら
         */
        LogExportToFile l = new LogExportToFile();
        // A log left in the database is exported to a GPX file at startup, unless
        // Hensu.flag_ログをファイルに書出 is set.
        if (!Hensu.flag_ログをファイルに書出) {
            if (l.ログの有無のチェック()) {
                l.GPXファイルにエクスポート();
            }
        }


        /**
         * 他のアプリから起動された場合
         */
        Intent intent = getIntent();
        // An ACTION_VIEW launch, such as a file opened from another app, is handed to GaibuApp.
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            GaibuApp gaibuApp = new GaibuApp(this);
            gaibuApp.他のアプリから起動();
        }

        // If the mountain layer was on in the last session, its data is loaded again through
        // MainProgressDialogActivity.
        if (Hensu.flag_日本の山の表示) {
            Intent intent220 = new Intent(mainActivity, MainProgressDialogActivity.class);
            mainActivity.startActivityForResult(intent220, MAIN_PROGRESS_DIALOG_ACTIVITY);
        }

        // Created after any startup activities above have been started, so it exists by the time
        // their results come back.
        logDialog = new LogDialog(MainActivity.this);

        // Sets the views for the starting orientation; onConfigurationChanged makes the same
        // choices, so a change here must be made there too. Portrait shows the top menu and GPS
        // text, shows the zoom buttons when Hensu.flag_縮小拡大ボタンの表示 is set and hides the ad when
        // Hensu.flag_機能制限解除 is set; landscape hides all of these.
        int flag_画面の向き = getResources().getConfiguration().orientation;
        if (flag_画面の向き == Configuration.ORIENTATION_PORTRAIT) {
            mainActivity_sub.プリファレンスの保存();
            Hensu.flag_画面よこ = false;
            flag_縦 = true;
            トップメニュー.setVisibility(View.VISIBLE);
            textViewGPS.setVisibility(View.VISIBLE);
            if (Hensu.flag_ヘッドアップ) {
                mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
            } else {
                mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);
            }
            if (Hensu.flag_縮小拡大ボタンの表示) {
                Buttonレベルアップ.setVisibility(View.VISIBLE);
                Buttonレベルダウン.setVisibility(View.VISIBLE);
            } else {
                Buttonレベルアップ.setVisibility(View.GONE);
                Buttonレベルダウン.setVisibility(View.GONE);
            }
            if (Hensu.flag_機能制限解除) {
                mainActivity.AdMobAdView.setVisibility(View.GONE);
            } else {
                AdMobAdView.setVisibility(View.VISIBLE);
            }


        } else if (flag_画面の向き == Configuration.ORIENTATION_LANDSCAPE) {
            mainActivity_sub.プリファレンスの保存();
            Hensu.flag_画面よこ = true;
            flag_縦 = false;
            トップメニュー.setVisibility(View.GONE);
            textViewGPS.setVisibility(View.GONE);
            if (Hensu.flag_ヘッドアップ) {
                mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
            } else {
                mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);
            }
            Buttonレベルアップ.setVisibility(View.GONE);
            Buttonレベルダウン.setVisibility(View.GONE);
            AdMobAdView.setVisibility(View.GONE);
        }

        /**
         * 前回、過去ログが表示されていた場合は、再度取り込み直す。
         */
        if (Hensu.flag_過去の歩行記録の表示) {
            // A past log shown last time is reloaded only when its saved path is non-empty and the
            // file still exists; the result returns as GPX_FILE_TO_MEMORY_ACTIVITY.
            if (!Hensu.過去の歩行記録のファイル.equals("")) {
                Log.d("過去の歩行記録のファイル", Hensu.過去の歩行記録のファイル);

                File gpxFile = new File(Hensu.過去の歩行記録のファイル);
                if (gpxFile.exists()) {
                    Intent intentGpxFileToMemoryActivity = new Intent(mainActivity, GpxFileToMemoryActivity.class);
                    intentGpxFileToMemoryActivity.putExtra("FullFileName", Hensu.過去の歩行記録のファイル);
                    mainActivity.startActivityForResult(intentGpxFileToMemoryActivity, GPX_FILE_TO_MEMORY_ACTIVITY);
                }
            }
        }

        /**
         * GPSサービスからの位置情報と停止通知の受信
         */
        receiver = new BroadcastReceiver() {
            // Receives fixes from GpsService; an Intent without a "location" extra is ignored.
            @Override
            public void onReceive(Context context, Intent intent) {
                Location location = intent.getParcelableExtra("location");
                if (location != null) {
                    GPSブロードキャスト受信(location);
                }
            }
        };
        // Registered locally, so only broadcasts sent inside this app process with action
        // "LocationUpdated" reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("LocationUpdated"));

        // Updates the recording button label: the paused label when "flag_記録停止" is true in
        // preferences, otherwise the text sent in the "stopped" extra.
        stopped = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sp = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
                boolean flag = sp.getBoolean("flag_記録停止", false);
                if (flag) {
                    Buttonログ記録終了.setText("ログ記録停止中");
                } else {
                    String s = intent.getStringExtra("stopped");
                    mainActivity.Buttonログ記録終了.setText(s);
                }

            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(stopped, new IntentFilter("Stopped_GPS"));


        /**
         * データ保存先のUri
         */

        if (Build.VERSION.SDK_INT >= 30) {
            // On API 30 and above, a missing data-folder Uri starts the flow that asks the user
            // for one.
            if (Hensu.Welrelin_Uri == null) {
                MainActivity_File_移行.新規_データ保存先作成_11以上(this);
            }
        }

        // Runs after the views exist and asks only for the storage or media permissions not yet
        // granted.
        Check_パーミッション();


    }


    /**
     * Handles results in three passes: the switch takes camera, export and data-folder results;
     * the first if-chain takes GPX loading and document picks; the second chain, reached only when
     * a result Intent exists, takes the remaining codes. Each request code is matched in exactly
     * one pass, so a new code belongs in one of them only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Bundle bundle;

        switch (requestCode) {
            /** ログ用に写真を記録　*/
            case (MAIN_RESULT_CAMERA_SYSTEM_Log): {
                // Runs whatever resultCode is, so the copy thread also starts when the user backed
                // out of the camera.
                カメラ停止時刻 = System.currentTimeMillis();

                new PhotoCopyToWelrelinLog(mainActivity).start();
                break;
            }

            case (RESULT_INTENT_ACTION_CAMERA): {

                // The copy method is picked by API level: 30 and above uses the Android 11 path,
                // anything lower the Android 10 path.
                Torokuchi_Move_JPEG_Channel_Doc torokuchi_move_jpeg_channel = new Torokuchi_Move_JPEG_Channel_Doc(this);
                if (Build.VERSION.SDK_INT >= 30) {
                    torokuchi_move_jpeg_channel.カメラが保存した写真をコピー_Adnroid_11();
                } else {
                    torokuchi_move_jpeg_channel.カメラが保存した写真をコピー_Adnroid_10();
                }

                break;
            }

            case (RUSULT_CREATE_DOCUMENT_GPXファイル): {
                // The file is written only on API 30 and above; on older versions this result does
                // nothing.
                if (resultCode == RESULT_OK && intent.getData() != null) {
                    Uri uri = intent.getData();
                    if (Build.VERSION.SDK_INT >= 30) {
                        MainActivity_関数.GPXファイルの保存_Doc(this, uri, "登山地図");
                    }
                }

                break;
            }
            /*** データの保存先の許可　*/
            case (request_open_new_install): {
                // Without a grant Hensu.Welrelin_Uri stays null, so the next onCreate on API 30+
                // asks for the data folder again.
                if (resultCode != RESULT_OK) {
                    alert("保存してた写真等を表示するには許可が必要です。");
                } else {

                    // Taking the persistable read and write grant keeps access to the picked tree
                    // across restarts. The URI string is saved under "Welrelin_Uri" in "地図検索".
                    Hensu.Welrelin_Uri = intent.getData();
                    DocumentFile documentFile = DocumentFile.fromTreeUri(this, Hensu.Welrelin_Uri);
                    if (documentFile != null) {
                        int takeFlags = (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getContentResolver().takePersistableUriPermission(Hensu.Welrelin_Uri, takeFlags);
                        SharedPreferences sp5 = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
                        SharedPreferences.Editor sharedPreferencesEditor5 = sp5.edit();
                        sharedPreferencesEditor5.putString("Welrelin_Uri", Hensu.Welrelin_Uri.toString());
                        sharedPreferencesEditor5.commit();

                        // The map folder is created under the new tree only after the Uri and its
                        // grant are stored.
                        MainActivity_File_移行.国土地図のフォルダ作成_Doc(this);

                        alert("データの保存先が作成されました。名前を変更するとデータが保存できなくなります。");
                    } else {
                        // If the tree cannot be opened, an empty string is stored under
                        // "Welrelin_Uri", while Hensu.Welrelin_Uri still holds the returned URI for
                        // this session.
                        SharedPreferences sp5 = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
                        SharedPreferences.Editor sharedPreferencesEditor5 = sp5.edit();
                        sharedPreferencesEditor5.putString("Welrelin_Uri", "");
                        sharedPreferencesEditor5.commit();

                        // Non-cancelable, so the user must acknowledge the failure before going
                        // on.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
                        dialog.setTitle("登山地図");
                        String s1 = "データの保存先の作成に失敗しました。" +
                                "写真等の表示・保存ができません。" +
                                "<b><font color=red>画面右上の三点メニューの「データの保存先の再設定」</font></b>" +
                                "を再度実行してください。";
                        dialog.setMessage(HtmlCompat.fromHtml(s1, HtmlCompat.FROM_HTML_MODE_COMPACT));

                        dialog.setPositiveButton("ＯＫ", null);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
                break;
            }

            // Both dialog camera results are handled only by constructing MovePhotoToDirecotry
            // with this activity.
            case (RESULT_CAMERA_SYSTEM_DIALOG_KIROKU): {
                MovePhotoToDirecotry movePhotoToDirecotry = new MovePhotoToDirecotry(this);
                break;
            }

            case (RESULT_CAMERA_SYSTEM_DIALOG_MEMO): {
                MovePhotoToDirecotry movePhotoToDirecotry = new MovePhotoToDirecotry(this);
                break;
            }
            case (MAIN_RESULT_CAMERA_SYSTEM_Torokuchi): {
                カメラ停止時刻 = System.currentTimeMillis();
                // Registers at Hensu.現在地 as it is now. Its 住所 was cleared before the camera opened,
                // and an address lookup started only when online: offline it stays empty.
                Hensu.ここの位置.住所 = Hensu.現在地.住所;
                Hensu.ここの位置.都道府県 = Hensu.現在地.都道府県;
                // The last argument is true on this camera path and false on the search-result
                // path in onButton検索登録.
                TorokuchiTorokuDialog torokuchiTorokuDialog = new TorokuchiTorokuDialog(this, Hensu.現在地.緯度, Hensu.現在地.経度, Hensu.現在地.住所, true);
                torokuchiTorokuDialog.show();
                break;
            }

            /** 距離計測の結果をファイルに出力*/
            case (RUSULT_KYORI_SAVE_TO_FILE_R): {
                // The distance measurement is cleared only after the export succeeded.
                // A null stream writes nothing and shows no message.
                if (resultCode == RESULT_OK) {
                    if (intent.getData() != null) {
                        Uri uri = intent.getData();
                        // The stream is closed by try-with-resources whether the export succeeds
                        // or throws; any exception ends in the failure alert.
                        try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
                            if (outputStream != null) {
                                if (MainActivity_関数.エクスポート_R_KYORI_Result(MainActivity.this, outputStream))
                                    Hensu.Class距離計測.初期化();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            alert("エクスポートに失敗しました！");
                        }
                    }
                }
                break;
            }
            /** 記録をCSVファイルに出力*/
            case (RUSULT_CREATE_DOCUMENT_MAP_KIROKU_CSV): {
                // A RESULT_OK without a Uri shows the failure alert here, while the distance
                // export above stays silent in that case.
                if (resultCode == RESULT_OK) {
                    if (intent.getData() != null) {
                        Uri uri = intent.getData();
                        try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
                            if (outputStream != null) {
                                MainActivity_関数.エクスポート_R_Kiroku_Result(MainActivity.this, outputStream);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            alert("エクスポートに失敗しました！");
                        }
                    } else {
                        alert("エクスポートに失敗しました！");
                    }
                }
                break;
            }

            /** 登録地をCSVファイルに出力*/
            case (RUSULT_CREATE_DOCUMENT_MAP_CSV): {
                // Same flow as the record export, writing registered places instead.
                if (resultCode == RESULT_OK) {
                    if (intent.getData() != null) {
                        Uri uri = intent.getData();
                        try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
                            if (outputStream != null) {
                                MainActivity_関数.エクスポート_R_Torokupoints_Result(MainActivity.this, outputStream);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            alert("エクスポートに失敗しました！");
                        }
                    } else {
                        alert("エクスポートに失敗しました！");
                    }
                }
                break;
            }
        }

        // A cancelled load turns the past-log display off and clears its saved path; any other
        // result is treated as success and the screen is set up for the loaded log.
        if (requestCode == GPX_FILE_TO_MEMORY_ACTIVITY) {
            if (resultCode == RESULT_CANCELED) {
                alert("GPXファイルの読込みに失敗しました。");
                Hensu.flag_過去の歩行記録の表示 = false;
                mainActivity.mainActivity_sub.setプリファレンス個別("flag_過去の歩行記録の表示", Hensu.flag_過去の歩行記録の表示);
                Hensu.過去の歩行記録のファイル = "";
                mainActivity.mainActivity_sub.setプリファレンス個別("過去の歩行記録のファイル", Hensu.過去の歩行記録のファイル);
            } else {
                Log.d("ファイラーから起動", "GPXファイルの読込みに成功しました。");

                // Loading a past log stops following, so the map can be moved to the log.
                Hensu.flag_追従 = false;
                Button追従終了.setVisibility(View.GONE);

                ButtonMENU.setVisibility(View.VISIBLE);
                Button現在地.setVisibility(View.VISIBLE);
                Button登録地一覧.setVisibility(View.VISIBLE);
                Buttonログ.setVisibility(View.VISIBLE);
                Button追従.setVisibility(View.VISIBLE);
                Buttonカメラ登録地.setVisibility(View.VISIBLE);


                if (Hensu.flag_ヘッドアップ) {
                    mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
                } else {
                    mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);
                }

                if (Hensu.flag_現在の歩行記録の開始) {
                    Buttonログ記録終了.setVisibility(View.VISIBLE);
                    Buttonカメラログ.setVisibility(View.VISIBLE);
                }

                Hensu.flag_過去の歩行記録の表示 = true;
                mainActivity.mainActivity_sub.setプリファレンス個別("flag_過去の歩行記録の表示", true);

                // The route-deviation timer restarts only when the service is bound and the
                // warning is on.
                if (fusedGpsService != null) {
                    if (Hensu.flag_ルート逸脱警告) {
                        fusedGpsService.Timeコース逸脱_開始();
                    }
                }

                /**
                 * 過去ログの中心位置に地図を移動させる
                 */
                int midlle = Hensu.過去ログの位置.length / 2;
                // The map centres on the middle point of the loaded log: for 7 points the index is
                // 7 / 2 = 3, for 8 points it is 4. That point is drawn at zoom 15 at the screen
                // centre.
                double wido = Hensu.過去ログの位置[midlle].緯度;
                double keido = Hensu.過去ログの位置[midlle].経度;
                int y = (int) (Hensu.ディスプレーの高さ / 2.0f);
                int x = (int) (Hensu.ディスプレーの幅 / 2.0f);
                int size = 15;
                mainView.mainRenderer.地図の再表示_レベル変更(wido, keido, x, y, size);

                /**
                 * 保存
                 */
                mainActivity_sub.プリファレンスの保存();

                // The elevation graph image is rebuilt from the past log, and Hensu.flag_標高グラフの登録
                // is cleared after the new image, as it is wherever else this image is replaced.
                MainRenderer.AltituedePNG = Gazo.画像作成_標高グラフ_過去ログ();
                Hensu.flag_標高グラフの登録 = false;
                mainView.requestRender();
                // Recording delete is disabled while a past log is shown, and the log dialog
                // offers only the end-of-display button.
                logDialog.Buttonログ記録削除.setEnabled(false);
                logDialog.Buttonログ表示開始.setVisibility(View.GONE);
                logDialog.Buttonログ表示終了.setVisibility(View.VISIBLE);
                Buttonログ表示終了.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == REQUEST_ACTION_OPEN_DOCUMENT_GPX && resultCode == RESULT_OK) {
            // Picked through the GPX document request; a .gpx file opens LogDialogLinePoints_R on
            // the Uri.
            Uri uri = intent.getData();
            // The extension comes from the display name, or the Uri path when none is given.
            // .gpx opens LogDialogLinePoints_R, .kml goes to Google Earth, and anything else
            // shows a message.
            String displayName = getContentName(getContentResolver(), uri);
            String ext = Kansu.ファイル名から拡張子を取得(displayName != null ? displayName : uri.getPath());
            if ("gpx".equalsIgnoreCase(ext)) {
                LogDialogLinePoints_R ld = new LogDialogLinePoints_R(mainActivity, uri);
                ld.show();
            } else if ("kml".equalsIgnoreCase(ext)) {
                // The explicit class picks one viewer app, and the read grant lets it open the
                // picked Uri; this activity finishes after starting it. When nothing resolves, an
                // alert is shown instead.
                Intent earthIntent = new Intent(Intent.ACTION_VIEW);
                earthIntent.setClassName("com.google.earth", "com.google.earth.EarthActivity");
                earthIntent.setDataAndType(uri, mainActivity.getContentResolver().getType(uri));
                earthIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (earthIntent.resolveActivity(mainActivity.getPackageManager()) != null) {
                    mainActivity.startActivity(earthIntent);
                    mainActivity.finish();
                } else {
                    mainActivity.alert("Google Earthをインストールしてください。");
                }
            } else {
                alert("拡張子が「gpx」のファイルを選んでください！");
            }
        } else if (requestCode == REQUEST_ACTION_OPEN_DOCUMENT_KML && resultCode == RESULT_OK) {
            // Picked through the KML document request; a .gpx file opens KmlDialog_Doc, and a .kml
            // file goes to the same external viewer as above.
            Uri uri = intent.getData();
            String displayName = getContentName(getContentResolver(), uri);
            String ext = Kansu.ファイル名から拡張子を取得(displayName != null ? displayName : uri.getPath());
            if ("gpx".equalsIgnoreCase(ext)) {
                KmlDialog_Doc kd = new KmlDialog_Doc(mainActivity, uri);
                kd.show();
            } else if ("kml".equalsIgnoreCase(ext)) {
                Intent earthIntent = new Intent(Intent.ACTION_VIEW);
                earthIntent.setClassName("com.google.earth", "com.google.earth.EarthActivity");
                earthIntent.setDataAndType(uri, mainActivity.getContentResolver().getType(uri));
                earthIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (earthIntent.resolveActivity(mainActivity.getPackageManager()) != null) {
                    mainActivity.startActivity(earthIntent);
                    mainActivity.finish();
                } else {
                    mainActivity.alert("Google Earthをインストールしてください。");
                }
            } else {
                alert("表示出来ないファイルです！");
            }
        } else if (requestCode == TOROKUCHI_IMPORT_FILE_Android_11 && resultCode == RESULT_OK) {
            // Unlike the two picks above, the extension is read from the Uri path only, and a path
            // that does not end in csv is ignored without a message.
            Uri uri = intent.getData();
            String extension = Kansu.ファイル名から拡張子を取得(uri.getPath());

            if (extension.equalsIgnoreCase("csv")) {
                Intent import_torokuchi_intent = new Intent(mainActivity, ImportTorokuchiFileToDb_Uri.class);
                // The Uri itself is passed as a Parcelable extra under "FullFileName", and the
                // import result returns as TOROKUCHI_IMPORT_FILE_TO_DB.
                import_torokuchi_intent.putExtra("FullFileName", uri);
                mainActivity.startActivityForResult(import_torokuchi_intent, TOROKUCHI_IMPORT_FILE_TO_DB);
            }
        }

        // Every branch below runs only when a result Intent came back; a result without one, even
        // for KYORI_KEISOKU or SAVE_LIST_ACTIVITY, stops here.
        if (intent == null) {
            return;
        }

        if (requestCode == WEB_YAMA_ACTIVITY_SHOW) {
            mainView.requestRender();

        } else if (requestCode == RESULT_PICASSO) {
            // 処理なし

        } else if (requestCode == KYORI_KEISOKU) { // 距離計測
            // Ending a distance measurement clears it, stops following and brings back the normal
            // buttons, with the log buttons only for logs that are active.
            if (resultCode == RESULT_OK) {

                Log.d("イベント", "アクティビティーフィニシュ");
                Hensu.Class距離計測.初期化();
                Hensu.flag_距離計測 = false;
                if (Hensu.flag_追従) {
                    Hensu.flag_追従 = false;
                    Button追従終了.setVisibility(View.GONE);
                }

                ButtonMENU.setVisibility(View.VISIBLE);
                Button現在地.setVisibility(View.VISIBLE);
                Button登録地一覧.setVisibility(View.VISIBLE);
                Buttonログ.setVisibility(View.VISIBLE);
                Button追従.setVisibility(View.VISIBLE);
                Buttonカメラ登録地.setVisibility(View.VISIBLE);

                if (Hensu.flag_ヘッドアップ) {
                    mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
                } else {
                    mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);
                }

                if (Hensu.flag_現在の歩行記録の開始) {
                    Buttonログ記録終了.setVisibility(View.VISIBLE);
                    Buttonカメラログ.setVisibility(View.VISIBLE);
                }
                if (Hensu.flag_過去の歩行記録の表示) {
                    Buttonログ表示終了.setVisibility(View.VISIBLE);
                }

                mainActivity.enableTopMenu();

                Button距離終了.setVisibility(View.GONE);
                Button距離グラフ.setVisibility(View.GONE);
                Button距離ゴミ箱.setVisibility(View.GONE);
                Button距離戻す.setVisibility(View.GONE);
                Button距離ナビ.setVisibility(View.GONE);

                mainView.requestRender();
            }
        } else if (requestCode == Kakin_Class) { // 課金処理が終了
            if (resultCode == RESULT_OK) {
                Log.d("イベント", "ActivityMain 課金処理が終了しました。");
            }
        } else if (requestCode == NOWCAST) {
            Log.d("イベント", "ナウキャストが終了しました。");
        } else if (requestCode == FILE_OPEN_ACTIVITY_IMPORT) {
            if (resultCode == RESULT_OK) {
                // The picker returns the chosen File as a Serializable under "return".
                bundle = intent.getExtras();
                if (bundle != null) {
                    File file = (File) bundle.getSerializable("return");
                    Gpx_Import_Dialog gpx_import_dialog = new Gpx_Import_Dialog(mainActivity, file);
                    gpx_import_dialog.show();
                }
            }
        } else if (requestCode == GPX_FILE_OPEN_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                bundle = intent.getExtras();
                if (bundle != null) {
                    // Here "return" holds a path String; it is saved to preferences before
                    // loading, so a restart can reload the same file.
                    final String FullFileName = (String) bundle.getSerializable("return");
                    Hensu.過去の歩行記録のファイル = FullFileName;
                    mainActivity_sub.setプリファレンス個別("過去の歩行記録のファイル", Hensu.過去の歩行記録のファイル);

                    Intent intentGpxFileToMemoryActivity = new Intent(mainActivity, GpxFileToMemoryActivity.class);
                    intentGpxFileToMemoryActivity.putExtra("FullFileName", FullFileName);
                    mainActivity.startActivityForResult(intentGpxFileToMemoryActivity, GPX_FILE_TO_MEMORY_ACTIVITY);
                }
            }
        } else if (requestCode == TOROKUCHI_IMPORT_FILE_TO_DB) {

            // A successful database import is followed by loading the places into memory; a
            // failure shows an alert.
            if (resultCode == RESULT_OK) {
                startActivityForResult(new Intent(mainActivity, TorokuchiToMemoryActivity.class), TOROKUCHI_TO_MEMORY_ACTIVITY);
            } else {
                alert("登録地のインポートが失敗しました。");
            }
        } else if (requestCode == TOROKUCHI_TO_MEMORY_ACTIVITY) {

            if (resultCode == RESULT_OK) {

                // The place layer is switched on and persisted only when the load produced at
                // least one place.
                if (Hensu.Class登録地.ListPlace.size() > 0) {
                    mainActivity.Button登録地.setImageResource(R.mipmap.ic_flag_red);
                    Hensu.flag_登録地を地図上に表示 = true;

                    SharedPreferences sp = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
                    SharedPreferences.Editor sharedPreferencesEditor = sp.edit();
                    sharedPreferencesEditor.putBoolean("flag_登録地を地図上に表示", Hensu.flag_登録地を地図上に表示);
                    sharedPreferencesEditor.commit();

                    mainView.requestRender();
                    Log.d("イベント", "TOROKUCHI_TO_MEMORY_ACTIVITY");
                }
            }
        } else if (requestCode == MAIN_PROGRESS_DIALOG_ACTIVITY) {

        } else if (requestCode == SAVE_LIST_ACTIVITY) {
            if (resultCode == RESULT_CANCELED) {
                alert("トラックログの保存に失敗しました。");
            } else if (resultCode == RESULT_OK) {

                // A successful save ends recording and persists that, then removes the unnamed
                // track rows and every row of tracklog_photo_now.
                Hensu.flag_現在の歩行記録の開始 = false;
                SharedPreferences sp = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
                SharedPreferences.Editor sharedPreferencesEditor = sp.edit();
                sharedPreferencesEditor.putBoolean("flag_現在の歩行記録の開始", Hensu.flag_現在の歩行記録の開始);
                sharedPreferencesEditor.commit();

                alert("トラックログの保存が完了しました。");
                Hensu.DB.execSQL("delete from tracklog where name_id is null");
                Hensu.DB.execSQL("delete from tracklog_photo_now");

                // logDialog is touched only when it exists.
                if (logDialog != null) {
                    logDialog.Buttonログ記録開始.setVisibility(View.VISIBLE);
                    logDialog.Buttonログ記録終了.setVisibility(View.GONE);
                }
                mainActivity.Buttonログ記録終了.setVisibility(View.GONE);
                mainActivity.Buttonカメラログ.setVisibility(View.GONE);
                mainActivity.mainView.requestRender();
                if (logNowtDataDialog != null) {
                    logNowtDataDialog.dismiss();
                }
            }
        }
    }

    /**
     * Repeats the offline fallback to map 101 when the activity comes back from the stopped state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        Log.d("イベント", "onRestart");

        if (!MainActivity_関数.インターネット接続確認(mainActivity)) {
            Hensu.表示中の地図 = 101;
            Hensu.最小ズームレベル = 3;
            Hensu.最大ズームレベル = 18;
            SharedPreferences sp5 = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPreferencesEditor5 = sp5.edit();
            sharedPreferencesEditor5.putInt("表示中の地図", Hensu.表示中の地図);
            sharedPreferencesEditor5.putInt("最小ズームレベル", Hensu.最小ズームレベル);
            sharedPreferencesEditor5.putInt("最大ズームレベル", Hensu.最大ズームレベル);
            sharedPreferencesEditor5.commit();
        }
    }

    /**
     * Refreshes the satellite listener, repeats the offline fallback and sets the mountain and
     * place icons from their flags before the screen shows.
     */
    @Override
    protected void onStart() {
        super.onStart();

        Log.d("イベント", "onStart");

        gpsLocationListener = new SatelliteShow(MainActivity.this);

        if (!MainActivity_関数.インターネット接続確認(mainActivity)) {
            Hensu.表示中の地図 = 101;
            Hensu.最小ズームレベル = 3;
            Hensu.最大ズームレベル = 18;
            SharedPreferences sp5 = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPreferencesEditor5 = sp5.edit();
            sharedPreferencesEditor5.putInt("表示中の地図", Hensu.表示中の地図);
            sharedPreferencesEditor5.putInt("最小ズームレベル", Hensu.最小ズームレベル);
            sharedPreferencesEditor5.putInt("最大ズームレベル", Hensu.最大ズームレベル);
            sharedPreferencesEditor5.commit();
        }

        if (Hensu.flag_日本の山の表示) {
            Button日本の山.setImageResource(R.mipmap.ic_launcher_yama_red);
        } else {
            Button日本の山.setImageResource(R.mipmap.ic_launcher_yama_white);
        }

        if (Hensu.flag_登録地を地図上に表示) {
            Button登録地.setImageResource(R.mipmap.ic_flag_red);
        } else {
            Button登録地.setImageResource(R.mipmap.ic_flag_white);
        }

        // Marks in preferences that this activity is alive, and onDestroy writes false; the
        // location-use prompt after it runs on every start.
        SharedPreferences sp5 = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor5 = sp5.edit();
        sharedPreferencesEditor5.putBoolean("flag_MainActivityAlive", true);
        sharedPreferencesEditor5.commit();

        // パーミッション要求
        mainActivity_permission.位置情報の利用について();

    }

    /**
     * Reloads preferences and restores every mode-dependent piece of the screen, then resumes the
     * map view last, after super.onResume.
     */
    @Override
    protected void onResume() {

        Log.d("イベント", "onResume");

        // Preferences are reloaded first so every check below sees the saved values.
        mainActivity_sub.プリファレンスの読込();

        // Paired with mainSensor.stop in onPause.
        mainSensor.start();
        mainActivity_sub.地図の保存先の設定();

        // The ad is hidden when Hensu.flag_機能制限解除 is set. Right after, GPS is marked unusable
        // again; the next broadcast received with the service bound sets it back.
        if (Hensu.flag_機能制限解除) {
            mainActivity.AdMobAdView.setVisibility(View.GONE);
        }

        /** GPS利用可能・不可能 */
        Hensu.flag_GPS利用可能 = false;

        if (!MainActivity_関数.インターネット接続確認(mainActivity)) {
            Hensu.表示中の地図 = 101;
            Hensu.最小ズームレベル = 3;
            Hensu.最大ズームレベル = 18;
            SharedPreferences sp5 = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPreferencesEditor5 = sp5.edit();
            sharedPreferencesEditor5.putInt("表示中の地図", Hensu.表示中の地図);
            sharedPreferencesEditor5.putInt("最小ズームレベル", Hensu.最小ズームレベル);
            sharedPreferencesEditor5.putInt("最大ズームレベル", Hensu.最大ズームレベル);
            sharedPreferencesEditor5.commit();
        }

        SharedPreferences sp = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        // The position interval defaults to 10 seconds when none is saved.
        Hensu.測位間隔秒 = sp.getInt("測位間隔秒", 10);
        boolean flag = sp.getBoolean("flag_記録停止", false);

        // When the database holds places but the in-memory list is empty, they are loaded through
        // TorokuchiToMemoryActivity; otherwise the layer flag follows 登録地の表示チェック.
        if (Hensu.Class登録地.登録地数の取得() > 0) {
            if (Hensu.Class登録地.ListPlace == null || Hensu.Class登録地.ListPlace.size() < 1) {
                Intent torokuchi_intent = new Intent(mainActivity, TorokuchiToMemoryActivity.class);
                mainActivity.startActivityForResult(torokuchi_intent, TOROKUCHI_TO_MEMORY_ACTIVITY);
            } else {
                if (Hensu.Class登録地.ListPlace.size() > 0) {
                    if (MainActivity_関数.登録地の表示チェック()) {
                        Hensu.flag_登録地を地図上に表示 = true;
                        mainActivity.mainView.requestRender();
                    } else {
                        Hensu.flag_登録地を地図上に表示 = false;
                    }
                }
            }
        }

        // ヘッドアップボタンを表示する
        if (Hensu.flag_ヘッドアップ) {
            mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
        } else {
            mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);
        }

        if (Hensu.flag_日本の山の表示) {
            Button日本の山.setImageResource(R.mipmap.ic_launcher_yama_red);
        } else {
            Button日本の山.setImageResource(R.mipmap.ic_launcher_yama_white);
        }

        if (Hensu.flag_登録地を地図上に表示) {
            Button登録地.setImageResource(R.mipmap.ic_flag_red);
        } else {
            Button登録地.setImageResource(R.mipmap.ic_flag_white);
        }

        // While recording, the logged positions are reloaded from the database into memory, and
        // the recording and camera-log buttons are shown.
        if (Hensu.flag_現在の歩行記録の開始) {

            Intent intent = getIntent();
            boolean isFromNotification = intent.getBooleanExtra("FromNotification", false);

            Kansu.現在の歩行記録の位置を更新_DBからMemory();
            Buttonログ記録終了.setVisibility(View.VISIBLE);
            Buttonカメラログ.setVisibility(View.VISIBLE);
        }

        // The label follows the saved "flag_記録停止" value.
        if (flag) {
            Buttonログ記録終了.setText("ログ記録停止中");
        } else {
            Buttonログ記録終了.setText("ログ記録中");
        }

        // The deviation button appears only while a past log is loaded and shown; its icon is red
        // when the warning is on.
        if (Hensu.過去ログの位置 != null && Hensu.flag_過去の歩行記録の表示) {
            Button逸脱雑警告.setVisibility(View.VISIBLE);
            if (Hensu.flag_ルート逸脱警告) {
                Button逸脱雑警告.setImageResource(R.mipmap.ic_log_speak_red);
            } else {
                Button逸脱雑警告.setImageResource(R.mipmap.ic_log_speak_black);
            }
        } else {
            Button逸脱雑警告.setVisibility(View.GONE);
        }

        // Following mode survives a resume: the screen is kept on and the following layout is
        // restored.
        if (Hensu.flag_追従) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            disableTopMenu();
            Hensu.flag_追従 = true;
            Button追従終了.setVisibility(View.VISIBLE);
            Button追従.setVisibility(View.GONE);

            ButtonMENU.setVisibility(View.GONE);
            Button現在地.setVisibility(View.GONE);
            Button登録地一覧.setVisibility(View.GONE);
            Buttonログ.setVisibility(View.GONE);
        }

        // super.onResume runs after the UI has been set, and the map view resumes last.
        super.onResume();
        mainView.onResume();
    }

    /**
     * Hides the elevation display, saves preferences and stops the sensor before pausing the map
     * view.
     */
    @Override
    protected void onPause() {
        Log.d("イベント", "onPause");
        Hensu.Thread標高取得.表示 = false;
        mainActivity_sub.プリファレンスの保存();
        mainSensor.stop();
        super.onPause();
        mainView.onPause();
    }

    /**
     * Decides whether the GPS service keeps running once the screen is no longer visible.
     */
    @Override
    protected void onStop() {

        Log.d("イベント", "onStop");

        // The recording flags are reread from preferences rather than taken from memory.
        SharedPreferences sp = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        Hensu.flag_現在の歩行記録の開始 = sp.getBoolean("flag_現在の歩行記録の開始", false);
        boolean flag_記録停止 = sp.getBoolean("flag_記録停止", false);


        // When the GPS service is running, the binding is released in every branch; the service
        // itself is stopped unless the deviation warning is on with a past log loaded, or
        // recording is on and not paused. For example, recording with "flag_記録停止" true and no
        // warning stops the service.
        if (MainActivity_関数.GPSサービスが起動中かチェック(this)) {
            if (Hensu.flag_ルート逸脱警告 && Hensu.過去ログの位置 != null) {
                unbindService(mainActivity.GpsServiceConnection);
                Log.d("イベント", "unbindService");
            } else if (Hensu.flag_現在の歩行記録の開始 && !flag_記録停止) {
                unbindService(mainActivity.GpsServiceConnection);
                Log.d("イベント", "unbindService");
            } else {
                unbindService(mainActivity.GpsServiceConnection);
                Intent intent = new Intent(mainActivity, GpsService.class);
                stopService(intent);
                Log.d("イベント", "unbindService stopService");
            }
        }

        super.onStop();

    }

    /**
     * Removes the receivers registered in onCreate, clears navigation mode and records in
     * preferences that the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopped);
        Hensu.flag_ナビ = false;
        SharedPreferences sp5 = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor5 = sp5.edit();
        sharedPreferencesEditor5.putBoolean("flag_MainActivityAlive", false);
        sharedPreferencesEditor5.commit();

        Log.d("イベント", "onDestroy");
    }

    /**
     * Both state callbacks only call the parent; screen state is kept in Hensu and preferences.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Disables the five top-bar buttons; enableTopMenu turns the same five back on when a mode
     * ends.
     */
    public void disableTopMenu() {
        Button天気予報.setEnabled(false);
        Button日本の山.setEnabled(false);
        Button登録地.setEnabled(false);
        Button検索.setEnabled(false);
        Buttonトップメニュー.setEnabled(false);
    }

    public void enableTopMenu() {
        Button天気予報.setEnabled(true);
        Button日本の山.setEnabled(true);
        Button登録地.setEnabled(true);
        Button検索.setEnabled(true);
        Buttonトップメニュー.setEnabled(true);
    }

    /**
     * Dispatches a tap by comparing the clicked view with the button fields; the first matching
     * branch runs.
     */
    @Override
    public void onClick(View v) {
        // Any tap on a registered button hides the elevation display first.
        Hensu.Thread標高取得.表示 = false;

        if (v == ButtonGPS衛星の表示) {
            onButtonGPS衛星の表示();
        } else if (v == Button天気予報) {
            onOption現在地の天気();
        } else if (v == Button日本の山) {
            onOption日本の山の表示();
        } else if (v == Button登録地) {
            onOption登録地の表示();
        } else if (v == Button検索) {
            onOption検索();
        } else if (v == Buttonトップメニュー) {
            // The top menu dialog is placed at the top right, and the left menu below at the
            // vertical centre on the left.
            MainActivity_Menu_Top mainActivity_menu_top = new MainActivity_Menu_Top(this);
            WindowManager.LayoutParams params = mainActivity_menu_top.getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            mainActivity_menu_top.getWindow().setAttributes(params);
            mainActivity_menu_top.show();
        } else if (v == ButtonMENU) {
            MainActivity_Menu_Left mainActivity_menu_left = new MainActivity_Menu_Left(this);
            WindowManager.LayoutParams params = mainActivity_menu_left.getWindow().getAttributes();
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            mainActivity_menu_left.getWindow().setAttributes(params);
            mainActivity_menu_left.show();
        } else if (v == Buttonレベルアップ) {
            // Zoom in works only below the maximum, so at level 18 on map 101 the tap does
            // nothing; zoom out likewise stops at the minimum.
            if (Hensu.ズームレベル < Hensu.最大ズームレベル) {
                ボタンレベル_拡大_緯度経度();
            }
        } else if (v == Buttonレベルダウン) {
            if (Hensu.ズームレベル > Hensu.最小ズームレベル) {
                ボタンレベル_縮小_緯度経度();
            }
        } else if (v == Button現在地) {
            onButton現在地();
        } else if (v == Button登録地一覧) {
            if (Hensu.flag_ヘッドアップ) {
                Button画面の回転.setImageResource(R.mipmap.ic_head_up);
            } else {
                Button画面の回転.setImageResource(R.mipmap.ic_north_up);
            }
            onButton登録地一覧();
        } else if (v == Button追従) {
            onButton追従();
        } else if (v == Button追従終了) {
            onButton追従終了();

        } else if (v == Button範囲選択を完了) {
            onButton保存範囲選択を完了();
        } else if (v == Button範囲選択をキャンセル) {
            onButton保存範囲選択をキャンセル();

        } else if (v == Button距離終了) {
            // Ending a measurement resets the graph button colour to black.
            Button距離グラフ.setTextColor(Color.BLACK);
            onButton距離終了();
        } else if (v == Button距離ゴミ箱) {
            onButton距離ゴミ箱();
        } else if (v == Button距離グラフ) {
            // The colour is set from the old value before the flag flips: red when the graph is
            // being turned on, black when it is turned off.
            if (Hensu.flag_標高グラフの表示) {
                Button距離グラフ.setTextColor(Color.BLACK);
            } else {
                Button距離グラフ.setTextColor(Color.RED);
            }
            Hensu.flag_標高グラフの表示 = !Hensu.flag_標高グラフの表示;
            mainView.requestRender();


        } else if (v == Button距離戻す) {
            onButton距離戻す();
        } else if (v == Button距離ナビ) {
            onButton距離ナビ();
        } else if (v == Button検索終了) {
            onButton検索終了();
        } else if (v == Button検索登録) {
            onButton検索登録();
        } else if (v == Buttonログ) {
            onButtonログ();
        } else if (v == Buttonログ表示終了) {
            if (Hensu.flag_過去の歩行記録の表示) {
                onButtonログ表示終了();
            }
        } else if (v == Buttonログ記録終了) {
            if (Hensu.flag_現在の歩行記録の開始) {
                onButtonログ記録終了();
            }
        } else if (v == Button地図切替) {
            onButton地図切替();

        } else if (v == Buttonナビ実行) {
            onButtonナビ実行();

        } else if (v == Buttonナビ検索) {
            onOption検索();


        } else if (v == Button画面の回転) {
            onButton画面の回転();
        } else if (v == Button日本の山) {
            onButton日本の山();
        } else if (v == Buttonカメラログ) {
            onButtonカメラログ();
        } else if (v == Buttonカメラ登録地) {
            onButtonカメラ登録地();
        } else if (v == Button逸脱雑警告) {
            onButton逸脱雑警告();
        }
    }

    /**
     * Before the first fix the user gets a notice; afterwards the address of Hensu.ここの位置 is looked
     * up on a thread. Returning true consumes the long press.
     */
    @Override
    public boolean onLongClick(View v) {
        if (!Hensu.flag_GPS利用可能) {
            DialogMessage dialogMessage = new DialogMessage(MainActivity.this, "確認", "GPSは準備中です。");
            dialogMessage.show();
        } else {
            mainActivity.cocoDataList.clear();
            ThreadGetAddress threadGetAddress = new ThreadGetAddress(mainActivity, Hensu.ここの位置.緯度, Hensu.ここの位置.経度, mainActivity.cocoDataList);
            threadGetAddress.start();
        }

        return true;
    }

    /**
     * Handles each received fix: refreshes the recording label from preferences, and updates the
     * map only once GPS counts as usable.
     */
    private void GPSブロードキャスト受信(Location location) {

        Log.d("速度", "GPSブロードキャスト受信");

        SharedPreferences sp = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        boolean flag = sp.getBoolean("flag_記録停止", false);
        if (flag) {
            Buttonログ記録終了.setText("ログ記録停止中");
        } else {
            Buttonログ記録終了.setText("ログ記録中");
        }
        try {
            // The first fix received after the service binds only marks GPS as usable; the map
            // follows from the next fix on. Without a bound service no fix is shown.
            if (!Hensu.flag_GPS利用可能) {
                if (fusedGpsService != null) {
                    Hensu.flag_GPS利用可能 = true;
                }
            } else {
                現在地の更新(location);
            }

        } catch (Exception e) {
            // Any exception from the update is printed and dropped, so one failing fix does not
            // stop later ones.
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the GPS text and redraws the map; it returns at once while the user drags or
     * pinches, so the map does not move under the finger.
     */
    public void 現在地の更新(Location location) {
        if (Hensu.flag_マウスムーブ || Hensu.flag_ピンチ) {
            return;
        }

        if (Hensu.flag_マウスムーブ || Hensu.flag_ピンチ) {
            ;
        } else {
            int バッテリー残量 = mainActivity_sub.バッテリー充電量の取得();

            int ログの数 = Hensu.現在ログの位置.size();

            // Built from the values in Hensu.現在地, not from the passed Location, with the current
            // time in milliseconds.
            mainActivity.geomagnetic = new GeomagneticField(
                    (float) Hensu.現在地.緯度, (float) Hensu.現在地.経度, (float) Hensu.現在地.標高, new Date().getTime()
            );

            float a速度 = Hensu.現在地.速度;
            // Eight decimals, so a speed of 1.5 becomes 1.50000000.
            String gps速度 = String.format("%.8f", a速度);

            SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
            boolean flag_GPS_Dataの表示 = sharedPreferences.getBoolean("flag_GPS_Dataの表示", false);

            // With no required integer digit, 1234.5 formats as 1234.50 and 0.5 as .50.
            DecimalFormat df = new DecimalFormat("###.00");

            String s = "標高(GPS)" + df.format(Hensu.現在地.標高);
            // The MGRS position is added on its own line when Hensu.flag_MGRSの表示 is set.
            if (Hensu.flag_MGRSの表示) {
                s += "\n" + Kansu.MGRSFromLatLon(Hensu.現在地.緯度, Hensu.現在地.経度);
            }

            String s2;
            // When "flag_GPS_Dataの表示" is true in preferences, the text adds heading, battery
            // percent, interval, logged point count, accuracy and speed.
            if (flag_GPS_Dataの表示) {
                s2 = s + "\n方位=" + df.format(Hensu.現在地.方位) + "\nバッテリー=" + バッテリー残量 + "%" + "\n測位間隔=" + Hensu.測位間隔秒 + "\nポイント数=" + ログの数 + "\n精度=" + Hensu.現在地.精度 + "\n速度=" + gps速度;
            } else {
                s2 = s;
            }
            mainActivity.textViewGPS.setText(s2);

            // While following, the current position is placed at the screen centre and the map
            // redrawn around it.
            if (Hensu.flag_追従) {
                Hensu.現在地.px = Hensu.ディスプレーの幅 / 2.0f;
                Hensu.現在地.py = Hensu.ディスプレーの高さ / 2.0f;
                mainView.mainRenderer.地図の再表示(Hensu.現在地.緯度, Hensu.現在地.経度, Hensu.現在地.px, Hensu.現在地.py);
            }
            mainActivity.mainView.requestRender();
        }


    }

    /**
     * Keeps the GpsService instance once bound, and when GPS is not yet usable calls
     * GPSの起動と測位間隔の変更 on it with 0.001.
     */
    public ServiceConnection GpsServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            // Only a component whose class name ends in "GpsService" is accepted, and its binder
            // is cast to GpsService.GpsBinder.
            if (className.getClassName().endsWith("GpsService")) {
                Log.d("速度", "onServiceConnected");

                GpsService.GpsBinder gb = (GpsService.GpsBinder) service;
                fusedGpsService = gb.getService();
                if (!Hensu.flag_GPS利用可能) {
                    mainActivity.fusedGpsService.GPSの起動と測位間隔の変更(0.001);
                }
            }
        }

        // Only logs the disconnect.
        public void onServiceDisconnected(ComponentName className) {
            Log.d("速度", "onServiceDisconnected");

            if (className.getClassName().equals("GpsService")) {
                ;
            }
        }
    };

    /**
     * Toggles the satellite view. Entering hides the map controls and shows two extra buttons;
     * leaving, by a second tap or by the return-to-map button, restores them.
     */
    public void onButtonGPS衛星の表示() {

        // Below API 26 the button does nothing.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        // The camera-log button is looked up by id here; it is hidden on entry and shown again on
        // return only while recording.
        ImageButton Buttonカメラログログ = (ImageButton) findViewById(R.id.activity_main_button_カメラログ);

        Button button利用可能のみ表示 = (Button) findViewById(R.id.main_button_利用可能のみ表示);
        button利用可能のみ表示.setVisibility(View.VISIBLE);

        Button button地図に戻る = (Button) findViewById(R.id.main_button_地図に戻る);
        button地図に戻る.setVisibility(View.VISIBLE);

        if (!Hensu.flag_GPS衛星の表示) {
            Buttonカメラログログ.setVisibility(View.GONE);
            Buttonカメラ登録地.setVisibility(View.GONE);

            Hensu.flag_GPS衛星の表示 = true;
            mainActivity.flag_利用可能な衛星のみ表示 = false;

            ButtonGPS衛星の表示.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_satellite_red, 0, 0, 0);
            textViewGPS.setVisibility(View.GONE);
            Button天気予報.setVisibility(View.GONE);
            Button日本の山.setVisibility(View.GONE);
            Button登録地.setVisibility(View.GONE);
            Button検索.setVisibility(View.GONE);
            Buttonトップメニュー.setVisibility(View.GONE);
            レイアウト左下.setVisibility(View.GONE);
            LayoutLeftTop.setVisibility(View.GONE);
            レイアウト下.setVisibility(View.GONE);

            // The listeners are set again on each entry; setOnClickListener replaces the previous
            // one, so handlers do not pile up.
            button利用可能のみ表示.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!mainActivity.flag_利用可能な衛星のみ表示) {
                                mainActivity.flag_利用可能な衛星のみ表示 = true;
                                button利用可能のみ表示.setText("全ての衛星を表示");
                            } else {
                                mainActivity.flag_利用可能な衛星のみ表示 = false;
                                button利用可能のみ表示.setText("利用可能な衛星のみ表示");
                            }
                        }
                    }
            );

            // Restores the map controls the same way as the else branch below.
            button地図に戻る.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Buttonカメラ登録地.setVisibility(View.VISIBLE);
                            if (Hensu.flag_現在の歩行記録の開始) {
                                Buttonカメラログログ.setVisibility(View.VISIBLE);
                            }

                            Hensu.flag_GPS衛星の表示 = false;
                            mainActivity.flag_利用可能な衛星のみ表示 = true;
                            mainActivity.ButtonGPS衛星の表示.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_satellite_blue, 0, 0, 0);
                            textViewGPS.setVisibility(View.VISIBLE);
                            Button天気予報.setVisibility(View.VISIBLE);
                            Button日本の山.setVisibility(View.VISIBLE);
                            Button登録地.setVisibility(View.VISIBLE);
                            Button検索.setVisibility(View.VISIBLE);
                            Buttonトップメニュー.setVisibility(View.VISIBLE);
                            レイアウト左下.setVisibility(View.VISIBLE);
                            LayoutLeftTop.setVisibility(View.VISIBLE);
                            レイアウト下.setVisibility(View.VISIBLE);

                            button利用可能のみ表示.setVisibility(View.GONE);
                            button地図に戻る.setVisibility(View.GONE);
                        }
                    }
            );
        } else {
            if (Hensu.flag_現在の歩行記録の開始) {
                Buttonカメラログ.setVisibility(View.VISIBLE);
            }
            Buttonカメラ登録地.setVisibility(View.VISIBLE);

            Hensu.flag_GPS衛星の表示 = false;
            mainActivity.flag_利用可能な衛星のみ表示 = true;
            mainActivity.ButtonGPS衛星の表示.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_satellite_blue, 0, 0, 0);
            textViewGPS.setVisibility(View.VISIBLE);
            Button天気予報.setVisibility(View.VISIBLE);
            Button日本の山.setVisibility(View.VISIBLE);
            Button登録地.setVisibility(View.VISIBLE);
            Button検索.setVisibility(View.VISIBLE);
            Buttonトップメニュー.setVisibility(View.VISIBLE);
            レイアウト左下.setVisibility(View.VISIBLE);
            LayoutLeftTop.setVisibility(View.VISIBLE);
            レイアウト下.setVisibility(View.VISIBLE);

            button利用可能のみ表示.setVisibility(View.GONE);
            button地図に戻る.setVisibility(View.GONE);
        }
        mainTextView.invalidate();
    }

    /**
     * Centres the map on the current position after three checks in order: location turned on in
     * settings, location permission, and GPS already usable. Each failed check opens the matching
     * settings screen or prompt and returns.
     */
    public void onButton現在地() {

        /** GPSをオンにする */
        if (!MainActivity_関数.isGPSEnabled(mainActivity)) {
            mainActivity_permission.設定の位置情報画面を開く();
            return;
        }

        /** 安全対策 GPS位置情報の利用許可をパーミッションでもう一度確認する */
        if (!mainActivity.mainActivity_permission.GPSの有効無効の確認()) {
            mainActivity.mainActivity_permission.位置情報の利用について();
            return;
        } else {
            /** パーミッション許可と、GPS有効を確認してから、測位を作動させる */
            if (Hensu.flag_GPS利用可能) {
                ; // 今の所、必要が無いので無し
            } else {
                mainActivity.mainActivity_permission.位置情報の利用について();
                return;
            }
        }

        /** 緯度経度の取得が否の場合は、ここに来ない筈だが、安全の為、無処理 */
        if (!Hensu.flag_GPS利用可能) {
            mainActivity.mainActivity_permission.位置情報の利用について();
            return;
        }

        Hensu.現在地.px = Hensu.ディスプレーの幅 / 2.0f;
        Hensu.現在地.py = Hensu.ディスプレーの高さ / 2.0f;
        mainView.mainRenderer.地図の再表示(Hensu.現在地.緯度, Hensu.現在地.経度, Hensu.現在地.px, Hensu.現在地.py);
        mainView.requestRender();

        // The elevation bubble appears only when tap elevation is on, following is off and no
        // lookup is pending.
        if (Hensu.flag_タップで標高表示 && !Hensu.flag_追従) {
            if (!Hensu.Thread標高取得.読込中) {

                現在地の吹出しの表示();
            }
        }


        // The current interval is written back to preferences.
        SharedPreferences sp5 = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);

        SharedPreferences.Editor sharedPreferencesEditor5 = sp5.edit();
        sharedPreferencesEditor5.putInt("測位間隔秒", Hensu.測位間隔秒);
        sharedPreferencesEditor5.commit();

        // Positioning is restarted by calling the service with 0.001.
        mainActivity.fusedGpsService.GPSの起動と測位間隔の変更(0.001);

    }


    /**
     * Copies the current position into Hensu.ここの位置 before starting the lookup, so the bubble and
     * the lookup refer to the same point.
     */
    private void 現在地の吹出しの表示() {

        Hensu.ここの位置.px = Hensu.現在地.px;
        Hensu.ここの位置.py = Hensu.現在地.py;
        Hensu.ここの位置.緯度 = Hensu.現在地.緯度;
        Hensu.ここの位置.経度 = Hensu.現在地.経度;
        // ThreadGetElevation takes the longitude before the latitude. It sets 読込中 so onButton現在地
        // does not start a second lookup while this one is pending.
        Hensu.Thread標高取得 = new ThreadGetElevation(mainActivity, Hensu.現在地.経度, Hensu.現在地.緯度);
    }

    /**
     * Opens the non-cancelable place list dialog, given the map view.
     */
    public void onButton登録地一覧() {
        TorokuchiIchiranDialog torokuchi_ichiran_dialog = new TorokuchiIchiranDialog(mainActivity, mainView);
        torokuchi_ichiran_dialog.setTitle("登録地");
        torokuchi_ichiran_dialog.setCancelable(false);
        torokuchi_ichiran_dialog.show();
    }

    public void onButton記録一覧() {
        KirokuIchiranDialog ichiran_dialog = new KirokuIchiranDialog(this);
        ichiran_dialog.setCancelable(false);
        ichiran_dialog.show();
    }

    /**
     * Starts following after the same three checks as onButton現在地; then keeps the screen on,
     * disables the top bar and hides the normal buttons.
     */
    public void onButton追従() {
        /** GPSをオンにする */
        if (!MainActivity_関数.isGPSEnabled(mainActivity)) {
            mainActivity_permission.設定の位置情報画面を開く();
            return;
        }

        /** 安全対策 GPS位置情報の利用許可をパーミッションでもう一度確認する */
        if (!mainActivity.mainActivity_permission.GPSの有効無効の確認()) {
            mainActivity.mainActivity_permission.位置情報の利用について();
            return;
        } else {
            /** パーミッション許可と、GPS有効を確認してから、測位を作動させる */
            if (Hensu.flag_GPS利用可能) {
                ; // 今の所、必要が無いので無し
            } else {
                mainActivity.mainActivity_permission.位置情報の利用について();
                return;
            }
        }

        /** 緯度経度の取得が否の場合は、ここに来ない筈だが、安全の為、無処理 */
        if (!Hensu.flag_GPS利用可能) {
            mainActivity.mainActivity_permission.位置情報の利用について();
            return;
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        disableTopMenu();

        Button追従終了.setVisibility(View.VISIBLE);
        Button追従.setVisibility(View.GONE);

        ButtonMENU.setVisibility(View.GONE);
        Button現在地.setVisibility(View.GONE);
        Button登録地一覧.setVisibility(View.GONE);
        Buttonログ.setVisibility(View.GONE);

        Hensu.flag_追従 = true;
        // The map is centred once here; later fixes keep it centred through 現在地の更新.
        Kansu.現在地をスクリーンの中心に表示(mainView);
    }

    /**
     * Undoes onButton追従: clears keep-screen-on and restores the top bar and the normal buttons,
     * including the place-camera button.
     */
    public void onButton追従終了() {

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        enableTopMenu();

        Hensu.flag_追従 = false;

        Button追従.setVisibility(View.VISIBLE);
        Button追従終了.setVisibility(View.GONE);

        ButtonMENU.setVisibility(View.VISIBLE);
        Button現在地.setVisibility(View.VISIBLE);
        Button登録地一覧.setVisibility(View.VISIBLE);
        Buttonカメラ登録地.setVisibility(View.VISIBLE);
        Buttonログ.setVisibility(View.VISIBLE);

    }


    /**
     * 地図の保存
     */
    public void onButton地図の保存() {

        // Saving map tiles needs a connection, so offline only a message appears.
        if (!MainActivity_関数.インターネット接続確認(mainActivity)) {
            DialogMessage dm = new DialogMessage(MainActivity.this, "接続", "ネットに接続してください！");
            dm.show();
        } else {

            // The corners are reset before the dialog so a cancelled selection leaves none behind.
            Hensu.保存する位置の左上.初期化();
            Hensu.保存する位置の右下.初期化();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("地図の保存");
            builder.setMessage("ドラッグして地図を保存する範囲を指定してください。");
            builder.setCancelable(false);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    ButtonMENU.setVisibility(View.GONE);
                    Button現在地.setVisibility(View.GONE);
                    Button登録地一覧.setVisibility(View.GONE);
                    Buttonログ.setVisibility(View.GONE);
                    Buttonログ表示終了.setVisibility(View.GONE);
                    Buttonログ記録終了.setVisibility(View.GONE);
                    Buttonカメラログ.setVisibility(View.GONE);
                    Buttonカメラ登録地.setVisibility(View.GONE);

                    Button追従.setVisibility(View.GONE);
                    Button追従終了.setVisibility(View.GONE);
                    Button地図切替.setVisibility(View.GONE);

                    Button画面の回転.setVisibility(View.GONE);
                    // Range selection forces north-up, stops following, hides the mode buttons and
                    // sets Hensu.flag_地図を保存.
                    Hensu.flag_ヘッドアップ = false;

                    Hensu.flag_追従 = false;

                    disableTopMenu();
                    Button範囲選択を完了.setVisibility(View.VISIBLE);
                    Button範囲選択をキャンセル.setVisibility(View.VISIBLE);

                    Hensu.flag_地図を保存 = true;

                    // Zero corners mean no range chosen yet, which onButton保存範囲選択を完了 rejects.
                    Hensu.保存する位置の左上.py = 0;
                    Hensu.保存する位置の左上.px = 0;
                    Hensu.保存する位置の右下.py = 0;
                    Hensu.保存する位置の右下.px = 0;
                }
            });


            builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            // アラートを表示
            builder.show();
        }
    }

    /**
     * Rejects the range when the top-left corner has either coordinate below 1, or when both
     * bottom-right coordinates are below 1. A top-left px of 0 is rejected whatever its py, while
     * top-left px 40, py 60 with bottom-right px 0, py 300 passes.
     */
    public void onButton保存範囲選択を完了() {

        if (Hensu.保存する位置の左上.py < 1 || Hensu.保存する位置の左上.px < 1 || (Hensu.保存する位置の右下.py < 1 && Hensu.保存する位置の右下.px < 1)) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setTitle("範囲選択エラー");
            builder2.setMessage("ドラッグして地図を保存する範囲を選択してください。");
            builder2.setCancelable(false);

            builder2.setPositiveButton("OK", null);
            builder2.show();
        } else {
            // The save dialog opens only while range-selection mode is on.
            if (Hensu.flag_地図を保存) {
                saveMapDialog.初期設定();
                saveMapDialog.show();
            }
        }
    }

    /**
     * Leaves range selection: clears the flag and the corners and restores the buttons, with the
     * log buttons only for active logs.
     */
    public void onButton保存範囲選択をキャンセル() {

        Button範囲選択を完了.setVisibility(View.GONE);
        Button範囲選択をキャンセル.setVisibility(View.GONE);

        Hensu.flag_地図を保存 = false;

        Hensu.保存する位置の左上.py = 0;
        Hensu.保存する位置の左上.px = 0;
        Hensu.保存する位置の右下.py = 0;
        Hensu.保存する位置の右下.px = 0;

        ButtonMENU.setVisibility(View.VISIBLE);
        Button現在地.setVisibility(View.VISIBLE);
        Button登録地一覧.setVisibility(View.VISIBLE);
        Buttonログ.setVisibility(View.VISIBLE);
        Button追従.setVisibility(View.VISIBLE);
        Button地図切替.setVisibility(View.VISIBLE);
        Buttonカメラ登録地.setVisibility(View.VISIBLE);
        Button画面の回転.setVisibility(View.VISIBLE);

        if (Hensu.flag_現在の歩行記録の開始) {
            Buttonログ記録終了.setVisibility(View.VISIBLE);
            Buttonカメラログ.setVisibility(View.VISIBLE);
        }
        if (Hensu.flag_過去の歩行記録の表示) {
            Buttonログ表示終了.setVisibility(View.VISIBLE);
        }

        if (Hensu.flag_ヘッドアップ) {
            mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
        } else {
            mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);
        }

        enableTopMenu();
        mainTextView.invalidate();
    }

    /**
     * After confirmation, clears every measured point and its bitmap and resets the graph image;
     * unsaved points are lost.
     */
    public void onButton距離ゴミ箱() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("確認");
        builder.setMessage("保存していないルートは削除されます。");

        builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Hensu.Class距離計測.ListIchi.clear();
                Hensu.Class距離計測.ListBitmap.clear();

                MainRenderer.AltituedePNG = Gazo.画像作成_標高グラフ_初期化();
                Hensu.flag_標高グラフの登録 = false;
                mainView.requestRender();
            }
        });

        builder.setNegativeButton("キャンセル", null);

        // アラートを表示
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Removes the last point only while more than one remains, so the first point stays: 3 points
     * become 2, and 1 stays 1.
     */
    public void onButton距離戻す() {
        if (Hensu.Class距離計測.ListIchi.size() > 1) {
            Hensu.Class距離計測.ListIchi.remove(Hensu.Class距離計測.ListIchi.size() - 1);
            Hensu.Class距離計測.ListBitmap.remove(Hensu.Class距離計測.ListBitmap.size() - 1);

            // The graph is rebuilt from the points left.
            MainRenderer.AltituedePNG = Gazo.画像作成_標高グラフ_距離計測();
            Hensu.flag_標高グラフの登録 = false;
            mainView.requestRender();
        }
    }

    /**
     * Opens the MGRS dialog and raises the keyboard on its 名前 field once it shows.
     */
    public void onButtonMGRS() {

        final ShowLocationByMGRS dlgMGRS = new ShowLocationByMGRS(MainActivity.this, mainView);


        dlgMGRS.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                InputMethodManager manager = (InputMethodManager)
                        mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(dlgMGRS.et名前, 0);
            }
        });
        dlgMGRS.setCancelable(false);
        dlgMGRS.show();
    }


    /**
     * After confirmation, resets the graph, hides the normal controls, shows the five measurement
     * buttons, stops following and starts an empty measurement with Hensu.flag_距離計測 set.
     */
    public void onButton距離開始() {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setTitle("ルート作成開始");
        builder2.setMessage(Html.fromHtml("<html>地図を" + "<font color=red>" + "タップ" + "</font>" + "してください。</html>"));

        builder2.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainRenderer.AltituedePNG = Gazo.画像作成_標高グラフ_初期化();
                Hensu.flag_標高グラフの登録 = false;
                mainView.requestRender();

                ButtonMENU.setVisibility(View.GONE);
                Button現在地.setVisibility(View.GONE);
                Button登録地一覧.setVisibility(View.GONE);
                Buttonログ.setVisibility(View.GONE);
                Buttonログ表示終了.setVisibility(View.GONE);
                Buttonログ記録終了.setVisibility(View.GONE);
                Buttonカメラログ.setVisibility(View.GONE);
                Buttonカメラ登録地.setVisibility(View.GONE);

                Button追従.setVisibility(View.GONE);
                Button追従終了.setVisibility(View.GONE);
                Button地図切替.setVisibility(View.GONE);

                Button距離終了.setVisibility(View.VISIBLE);
                Button距離グラフ.setVisibility(View.VISIBLE);
                Button距離ゴミ箱.setVisibility(View.VISIBLE);
                Button距離戻す.setVisibility(View.VISIBLE);
                Button距離ナビ.setVisibility(View.VISIBLE);

                Button画面の回転.setVisibility(View.GONE);
                Hensu.flag_追従 = false;

                disableTopMenu();
                Hensu.flag_距離計測 = true;
                Hensu.Class距離計測.初期化();
            }
        });

        builder2.setNegativeButton("キャンセル", null);
        builder2.setCancelable(false);
        builder2.show();

    }

    public void onButton距離終了() {
        KyoriEndDialog kyoriEndDialog = new KyoriEndDialog(this, mainView);

        /**
         * ダイアログの幅設定（画面の幅の90%）
         */
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // The dialog is 90% of the screen width, so 1080 px becomes 972.
        double width = metrics.widthPixels * 0.90;
        WindowManager.LayoutParams params = kyoriEndDialog.getWindow().getAttributes();
        params.width = (int) width;
        kyoriEndDialog.getWindow().setAttributes(params);

        kyoriEndDialog.setTitle("距離計測");
        kyoriEndDialog.setCancelable(false);
        kyoriEndDialog.show();
    }

    /**
     * Builds a Google Maps directions URL from "/lat,lng" segments. No points shows a help
     * message; one point with a known current position routes from the current position to it; two
     * or more with GPS usable asks whether to start from the current position; otherwise the route
     * runs through the points alone. Current 35.0,139.0 and one point 35.1,139.1 give the path
     * /35.0,139.0/35.1,139.1 after the dir prefix.
     */
    public void onButton距離ナビ() {

        if (Hensu.Class距離計測.ListIchi.size() <= 0) {
            alert("タップしたポイントが一か所なら現在地からそのポイントまでの、2か所以上ならポイント間の経路がグーグルマップで表示されます。");

        } else {

            // NaN in either coordinate means no current position; a single point then falls to the
            // last branch and the URL holds only that point.
            if (Hensu.Class距離計測.ListIchi.size() == 1 && !Double.isNaN(Hensu.現在地.緯度) && !Double.isNaN(Hensu.現在地.経度)) {
                String path = "";
                path += "/" + Hensu.現在地.緯度 + "," + Hensu.現在地.経度;
                path += "/" + Hensu.Class距離計測.ListIchi.get(0).緯度 + "," + Hensu.Class距離計測.ListIchi.get(0).経度;
                String url = "https://www.google.com/maps/dir" + path;
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);

            } else if (Hensu.Class距離計測.ListIchi.size() >= 2 && Hensu.flag_GPS利用可能) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("確認");
                builder.setMessage("出発地を現在地にしますか？");

                builder.setPositiveButton("する", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String path = "";
                        path += "/" + Hensu.現在地.緯度 + "," + Hensu.現在地.経度;
                        for (int i = 0; i < Hensu.Class距離計測.ListIchi.size(); ++i) {
                            path += "/" + Hensu.Class距離計測.ListIchi.get(i).緯度 + "," + Hensu.Class距離計測.ListIchi.get(i).経度;
                        }
                        String url = "https://www.google.com/maps/dir" + path;
                        Uri uri = Uri.parse(url);

                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(i);

                    }
                });

                builder.setNegativeButton("しない", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String path = "";
                        for (int i = 0; i < Hensu.Class距離計測.ListIchi.size(); ++i) {
                            path += "/" + Hensu.Class距離計測.ListIchi.get(i).緯度 + "," + Hensu.Class距離計測.ListIchi.get(i).経度;
                        }
                        String url = "https://www.google.com/maps/dir" + path;
                        Uri uri = Uri.parse(url);

                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(i);

                    }
                });
                builder.setCancelable(false);
                builder.show();

            } else {
                String path = "";
                for (int i = 0; i < Hensu.Class距離計測.ListIchi.size(); ++i) {
                    path += "/" + Hensu.Class距離計測.ListIchi.get(i).緯度 + "," + Hensu.Class距離計測.ListIchi.get(i).経度;
                }
                String url = "https://www.google.com/maps/dir" + path;
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        }
    }

    public void onButton設定() {
        SettingDialog settingDialog = new SettingDialog(this);
        settingDialog.setTitle("設定");
        settingDialog.setCancelable(false);
        settingDialog.show();
    }

    /**
     * Shows the background-logging notice unless the user has turned it off.
     */
    void onButtonログ() {
        ログダイアログ_Alert_今後表示しない();
    }

    /**
     * Shows the same notice every time, with OK going on to the log dialog.
     */
    public void ログダイアログ_Alert_毎回表示() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("ログを記録する上での注意");

        String s = "<p>" +
                "■トラックログの記録は、<font color=red>バックグラウンド</font>で実行されますので、アプリを終了しても位置情報を取得し、記録し続けます。位置情報の使用は、このアプリ内のみです。" +
                "</P>" +
                "<p>" +
                "■トラックログの<font color=red>記録を終了</font>する場合は、アプリを<font color=red>再度起動</font>して、画面左上の「ログ記録中」ボタンをタップして終了してください。" +
                "<P>" +
                "■「保存終了」ボタンをタップすると、<font color=red>GPXファイル</font>（緯度・経度・標高・時間で構成）として保存されます。" +
                "保存先は、内部ストレージの「Yamabiko」フォルダです。" +
                "</p>" +
                "<p>" +
                "■GPSの測位間隔が短いほど、バッテリの消耗が早くなります。" +
                "</P>";

        builder.setMessage(Html.fromHtml(s));
        builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ログダイアログ_表示();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }


    /**
     * The neutral button only stores the opt-out; it does not open the log dialog, so the user
     * taps the log button again.
     */
    public void ログダイアログ_Alert_今後表示しない() {
        if (Hensu.flag_バックグラウンドの注意) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle("ログを記録する上での注意");

            String s = "<p>" +
                    "■トラックログの記録は、<font color=red>バックグラウンド</font>で実行されますので、アプリを終了しても位置情報を取得し、記録し続けます。位置情報の使用は、このアプリ内のみです。" +
                    "</P>" +
                    "<p>" +
                    "■トラックログの<font color=red>記録を終了</font>する場合は、アプリを<font color=red>再度起動</font>して、画面左上の「ログ記録中」ボタンをタップして終了してください。" +
                    "<P>" +
                    "■「保存終了」ボタンをタップすると、<font color=red>GPXファイル</font>（緯度・経度・標高・時間で構成）として保存されます。" +
                    "保存先は、内部ストレージの「Yamabiko」フォルダです。" +
                    "</p>" +
                    "<p>" +
                    "■GPSの測位間隔が短いほど、バッテリの消耗が早くなります。" +
                    "</P>";

            builder.setMessage(Html.fromHtml(s));
            builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ログダイアログ_表示();
                }
            });
            builder.setNeutralButton("今後表示しない。", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Hensu.flag_バックグラウンドの注意 = false;
                    SharedPreferences sp = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
                    SharedPreferences.Editor sharedPreferencesEditor = sp.edit();
                    sharedPreferencesEditor.putBoolean("flag_バックグラウンドの注意", Hensu.flag_バックグラウンドの注意);
                    sharedPreferencesEditor.commit();
                }
            });

            builder.setCancelable(false);
            builder.show();

        } else {
            ログダイアログ_表示();
        }
    }

    /**
     * On API 29 and above, and on 23 to 28, the permission helper is asked first and this method
     * returns; only below 23 is the log dialog shown here directly, created if needed.
     */
    void ログダイアログ_表示() {
        /**
         * バックグラウンドで使用するのでlocationpermissionが必要
         */
        //  Android 10 以上
        if (Build.VERSION.SDK_INT >= 29) {
            mainActivity_permission.requestLocationPermission_ログ_29();
            return;
        }

        //  Android 6 - 9
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mainActivity_permission.requestLocationPermission_ログ_23();
            return;
        }

        //  Android 5 以下
        if (logDialog == null) {
            logDialog = new LogDialog(MainActivity.this);
            logDialog.show();
        } else {
            logDialog.show();
        }
    }

    void onButtonログ表示終了() {
        LogPastDialog logPastDialog = new LogPastDialog(mainActivity);
        logPastDialog.show();
    }

    void onButtonログ記録終了() {
        logNowtDataDialog = new LogNowDialog(mainActivity);
        logNowtDataDialog.show();
    }

    /**
     * Cycles the maps 101, 201, 202 and back to 101 with their zoom limits; any other id goes to
     * 101. Offline, the map is forced to 101 with an alert. The map is redrawn either way.
     */
    void onButton地図切替() {

        if (MainActivity_関数.インターネット接続確認(mainActivity)) {

            /* 地図切替の処理 */
            if ((Hensu.表示中の地図 == 101)) {
                Hensu.表示中の地図 = 201;
                Hensu.最小ズームレベル = 3;
                Hensu.最大ズームレベル = 21;

            } else if ((Hensu.表示中の地図 == 201)) {
                Hensu.表示中の地図 = 202;
                Hensu.最小ズームレベル = 3;
                Hensu.最大ズームレベル = 21;

            } else if ((Hensu.表示中の地図 == 202)) {
                Hensu.表示中の地図 = 101;
                Hensu.最小ズームレベル = 3;
                Hensu.最大ズームレベル = 18;

            } else {
                Hensu.表示中の地図 = 101;
                Hensu.最小ズームレベル = 3;
                Hensu.最大ズームレベル = 18;
            }

        } else {
            alert("インターネットに接続されていません。事前に保存した地理院地図以外は表示できません。");
            Hensu.表示中の地図 = 101;
            Hensu.最小ズームレベル = 3;
            Hensu.最大ズームレベル = 18;
        }
        mainView.mainRenderer.地図の再表示_地図切替();
        mainTextView.invalidate();
    }


    /**
     * Once GPS is usable, shows MGRS, latitude and longitude in a WebView table inside a
     * non-cancelable dialog.
     */
    public void onButton現在地の緯度経度_HTML_Sample() {
        if (!Hensu.flag_GPS利用可能) {
            alert("GPSは準備中です！");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("現在地の緯度経度");

            WebView webView = new WebView(MainActivity.this);
            String HTML_Code;

            HTML_Code =
                    "<!DOCTYPE html>"
                            + "<html lang=\"jp\">" +
                            "<head>" +
                            "<meta charset=\"utf-8\">" +
                            "<title>現在地の緯度経度</title>" +
                            "</head>" +
                            "<body>" +
                            "<table>" +

                            "<tr>" +
                            "<td style=\"font-size:100%;\">MGSR</td>" +
                            "<td style=\"font-size:140%;\">" + Kansu.MGRSFromLatLon(Hensu.現在地.緯度, Hensu.現在地.経度).trim() + "</td>" +
                            "</tr>" +

                            "<tr>" +
                            "<td style=\"font-size:100%;\">緯度</td>" +
                            "<td style=\"font-size:140%;\">" + Hensu.現在地.緯度 + "</td>" +
                            "</tr>" +

                            "<tr>" +
                            "<td style=\"font-size:100%;\">経度</td>" +
                            "<td style=\"font-size:140%;\">" + Hensu.現在地.経度 + "</td>" +
                            "</tr>" +

                            "</table>" +
                            "</body>" +
                            "</html>";

            webView.loadData(HTML_Code, "text/html", "UTF8");

            // Link taps load inside the same WebView rather than in another app.
            webView.setWebViewClient(
                    new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    }
            );

            builder.setView(webView);
            builder.setNegativeButton("閉じる", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Without GPS the permission check runs; offline a local dialog opens; online, MGRS and both
     * coordinates at eight decimals go into cocoDataList before ThreadGetAddress starts with it.
     */
    public void onButton現在地の情報() {
        if (!Hensu.flag_GPS利用可能) {
            mainActivity_permission.位置情報の利用の確認();
        } else {

            if (!MainActivity_関数.インターネット接続確認(mainActivity)) {
                GenzaichiDialog dialog = new GenzaichiDialog(this);
                dialog.setCancelable(false);
                dialog.show();

            } else {
                mainActivity.cocoDataList.clear();
                cocoDataList.add(new CocoData("MGRS", Kansu.MGRSFromLatLon(Hensu.現在地.緯度, Hensu.現在地.経度)));
                cocoDataList.add(new CocoData("緯度", String.format("%.8f", Hensu.現在地.緯度)));
                cocoDataList.add(new CocoData("経度", String.format("%.8f", Hensu.現在地.経度)));
                ThreadGetAddress threadGetAddress = new ThreadGetAddress(mainActivity, Hensu.現在地.緯度, Hensu.現在地.経度, mainActivity.cocoDataList);
                threadGetAddress.start();
            }
        }
    }

    /**
     * ナビの開始 メニューから選択された時の処理
     */
    public void onButtonナビ開始() {

        // Explains the navigation mode and enters it on OK.
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("ナビ起動");
        builder.setMessage(HtmlCompat.fromHtml(
                "タップした場所を経由地として、Google Mapを起動します。複数の経由地可能。現在地を出発地にしないと、" +
                        "<font color=red>「ナビ開始」は表示されません</font>" +
                        "。シュミレーションのみです。"
                , HtmlCompat.FROM_HTML_MODE_COMPACT));

        builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onButtonナビ開始_ほんまに();
            }
        });
        builder.setNegativeButton("キャンセル", null);
        builder.setCancelable(false);
        builder.show();


    }

    /**
     * ナビの開始 地図へのタップで起動
     */
    public void onButtonナビ開始_ほんまに() {
        // Saves preferences, hides the normal controls and shows only the run and search buttons,
        // then starts navigation with an empty point list.
        mainActivity_sub.プリファレンスの保存();
        textViewGPS.setVisibility(View.GONE);
        disableTopMenu();

        Button画面の回転.setVisibility(View.GONE);

        ButtonMENU.setVisibility(View.GONE);
        Button現在地.setVisibility(View.GONE);
        Button登録地一覧.setVisibility(View.GONE);
        Buttonログ.setVisibility(View.GONE);
        Buttonログ表示終了.setVisibility(View.GONE);
        Buttonログ記録終了.setVisibility(View.GONE);
        Buttonカメラログ.setVisibility(View.GONE);
        Buttonカメラ登録地.setVisibility(View.GONE);

        Button追従.setVisibility(View.GONE);
        Button追従終了.setVisibility(View.GONE);
        Button地図切替.setVisibility(View.GONE);

        Buttonナビ実行.setVisibility(View.VISIBLE);
        Buttonナビ検索.setVisibility(View.VISIBLE);

        Hensu.flag_ナビ = true;
        Hensu.flag_追従 = false;

        Hensu.Classナビ.初期化();
    }

    /**
     * ナビでのポイントの実行 地図へのタップで起動
     */
    public void onButtonナビ実行() {
        // With at least one point the run dialog opens; with none, navigation mode ends, a search
        // in progress is closed too, and the normal controls return.
        if (Hensu.Classナビ.ListIchi.size() >= 1) {
            NaviJikkoDialog naviJikkoDialog = new NaviJikkoDialog(this);
            naviJikkoDialog.setCancelable(false);
            naviJikkoDialog.show();

        } else {
            Hensu.flag_ナビ = false;
            Hensu.Classナビ.初期化();

            Buttonナビ実行.setVisibility(View.GONE);
            Buttonナビ検索.setVisibility(View.GONE);
            if (Hensu.flag_検索ダイアログを表示) {
                Button検索終了.setVisibility(View.GONE);
                Button検索登録.setVisibility(View.GONE);
                Hensu.flag_検索ダイアログを表示 = false;
            }

            textViewGPS.setVisibility(View.VISIBLE);
            enableTopMenu();

            ButtonMENU.setVisibility(View.VISIBLE);
            Button現在地.setVisibility(View.VISIBLE);
            Button登録地一覧.setVisibility(View.VISIBLE);
            Buttonログ.setVisibility(View.VISIBLE);
            Button追従.setVisibility(View.VISIBLE);
            Button地図切替.setVisibility(View.VISIBLE);
            Buttonカメラ登録地.setVisibility(View.VISIBLE);

            if (Hensu.flag_ヘッドアップ) {
                mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
            } else {
                mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);
            }
            if (Hensu.flag_過去の歩行記録の表示) {
                mainActivity.Buttonログ表示終了.setVisibility(View.VISIBLE);
            }
            if (Hensu.flag_現在の歩行記録の開始) {
                mainActivity.Buttonログ記録終了.setVisibility(View.VISIBLE);
                mainActivity.Buttonカメラログ.setVisibility(View.VISIBLE);
            }

            mainActivity.mainView.requestRender();

        }
    }


    /**
     * Ends search mode; the main buttons return only outside navigation, which keeps its own
     * layout.
     */
    public void onButton検索終了() {
        Button検索終了.setVisibility(View.GONE);
        Button検索登録.setVisibility(View.GONE);
        Hensu.flag_検索ダイアログを表示 = false;

        if (!Hensu.flag_ナビ) {
            ButtonMENU.setVisibility(View.VISIBLE);
            mainActivity.Button現在地.setVisibility(View.VISIBLE);
            mainActivity.Button登録地一覧.setVisibility(View.VISIBLE);
            mainActivity.Buttonログ.setVisibility(View.VISIBLE);
            mainActivity.Button追従.setVisibility(View.VISIBLE);
            mainActivity.Button地図切替.setVisibility(View.VISIBLE);
            mainActivity.Buttonカメラ登録地.setVisibility(View.VISIBLE);
        }

        if (Hensu.flag_ヘッドアップ) {
            mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
        } else {
            mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);
        }

        if (Hensu.flag_現在の歩行記録の開始) {
            mainActivity.Buttonログ記録終了.setVisibility(View.VISIBLE);
            mainActivity.Buttonカメラログ.setVisibility(View.VISIBLE);
        }
        if (Hensu.flag_過去の歩行記録の表示) {
            mainActivity.Buttonログ表示終了.setVisibility(View.VISIBLE);
        }

        mainActivity.enableTopMenu();
    }

    /**
     * Decodes the search text from URL form, so a+b%20c becomes "a b c"; with an unsupported
     * encoding the stored search result text is used instead.
     */
    public void onButton検索登録() {

        String kensaku = "";

        try {
            kensaku = URLDecoder.decode(Hensu.検索文字, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            kensaku = Hensu.検索結果;
            e1.printStackTrace();
        }

        // The address of the search point is copied into Hensu.ここの位置 before the registration
        // dialog opens at the search coordinates.
        Hensu.ここの位置.住所 = Hensu.検索地.住所;
        Hensu.ここの位置.都道府県 = Hensu.検索地.都道府県;
        final TorokuchiTorokuDialog saveDlg = new TorokuchiTorokuDialog(mainActivity, Hensu.検索地.緯度, Hensu.検索地.経度, kensaku, false);
        saveDlg.setCancelable(false);
        // The keyboard is raised for the name field once the dialog shows.
        saveDlg.setOnShowListener(
                new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                        InputMethodManager manager = (InputMethodManager)
                                mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.showSoftInput(saveDlg.EditText名前, 0);
                    }
                }
        );

        saveDlg.show();

        Button検索終了.setVisibility(View.GONE);
        Button検索登録.setVisibility(View.GONE);
        if (!Hensu.flag_ナビ) {
            ButtonMENU.setVisibility(View.VISIBLE);
            mainActivity.Button現在地.setVisibility(View.VISIBLE);
            mainActivity.Button登録地一覧.setVisibility(View.VISIBLE);
            mainActivity.Buttonログ.setVisibility(View.VISIBLE);
            mainActivity.Button追従.setVisibility(View.VISIBLE);
            mainActivity.Button地図切替.setVisibility(View.VISIBLE);
            mainActivity.Buttonカメラ登録地.setVisibility(View.VISIBLE);

            if (Hensu.flag_ヘッドアップ) {
                mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
            } else {
                mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);
            }
        }
        Hensu.flag_検索ダイアログを表示 = false;

        if (Hensu.flag_現在の歩行記録の開始) {
            mainActivity.Buttonログ記録終了.setVisibility(View.VISIBLE);
            mainActivity.Buttonカメラログ.setVisibility(View.VISIBLE);
        }
        if (Hensu.flag_過去の歩行記録の表示) {
            mainActivity.Buttonログ表示終了.setVisibility(View.VISIBLE);
        }


        mainActivity.enableTopMenu();
    }

    public void onButton緯度経度で検索() {
        IdoKeidoSearchDialog idoKeidoSearchDialog = new IdoKeidoSearchDialog(this);
        idoKeidoSearchDialog.setCancelable(false);
        idoKeidoSearchDialog.show();

    }

    /**
     * Flips between head-up and north-up, updates the icon, persists the choice and redraws.
     */
    public void onButton画面の回転() {

        if (!Hensu.flag_ヘッドアップ) {
            Hensu.flag_ヘッドアップ = true;
            Button画面の回転.setImageResource(R.mipmap.ic_head_up);
            SharedPreferences sp = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPreferencesEditor = sp.edit();
            sharedPreferencesEditor.putBoolean("flag_ヘッドアップ", Hensu.flag_ヘッドアップ);
            sharedPreferencesEditor.commit();
            mainView.requestRender();
        } else if (Hensu.flag_ヘッドアップ) {
            Hensu.flag_ヘッドアップ = false;
            Button画面の回転.setImageResource(R.mipmap.ic_north_up);
            SharedPreferences sp = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPreferencesEditor = sp.edit();
            sharedPreferencesEditor.putBoolean("flag_ヘッドアップ", Hensu.flag_ヘッドアップ);
            sharedPreferencesEditor.commit();
            mainView.requestRender();
        }

    }

    /**
     * Toggles the mountain layer; turning it on with no mountains loaded starts the loading
     * activity, and the new state is persisted.
     */
    public void onButton日本の山() {

        if (Hensu.flag_日本の山の表示) {
            Hensu.flag_日本の山の表示 = false;
            Button日本の山.setImageResource(R.mipmap.ic_launcher_yama_white);

        } else {
            Hensu.flag_日本の山の表示 = true;
            Button日本の山.setImageResource(R.mipmap.ic_launcher_yama_red);
            if (Hensu.Class日本の山.ListYama.size() < 1) {
                Intent dl_intent = new Intent(mainActivity, MainProgressDialogActivity.class);
                mainActivity.startActivityForResult(dl_intent, MAIN_PROGRESS_DIALOG_ACTIVITY);
            }
        }
        mainView.requestRender();

        SharedPreferences sp = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor5 = sp.edit();
        sharedPreferencesEditor5.putBoolean("flag_日本の山の表示", Hensu.flag_日本の山の表示);
        sharedPreferencesEditor5.commit();

    }

    /**
     * Starts the camera for a log photo, only when GPS is usable and the service is bound.
     */
    public void onButtonカメラログ() {

        if (!Hensu.flag_GPS利用可能) {
            mainActivity_permission.位置情報の利用の確認();
            alert("Hensu.flag_GPS利用可能 == false");
            return;
        }

        if (fusedGpsService == null) {
            alert("fusedGpsService==null");
            return;
        }

        // The launch time is kept both in memory and in preferences as a long.
        Hensu.最後に撮られた写真の日付 = new Date();

        カメラ起動時刻 = System.currentTimeMillis();

        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putLong("最後に撮られた写真の日付_Long", Hensu.最後に撮られた写真の日付.getTime());
        sharedPreferencesEditor.commit();

        Intent intent_Camera = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        startActivityForResult(intent_Camera, MAIN_RESULT_CAMERA_SYSTEM_Log);
    }

    /**
     * Starts the camera for registering a place, after the same checks as onButton現在地 plus a bound
     * service.
     */
    public void onButtonカメラ登録地() {

        /** GPSをオンにする */
        if (!MainActivity_関数.isGPSEnabled(mainActivity)) {
            mainActivity_permission.設定の位置情報画面を開く();
            return;
        }

        /** 安全対策 GPS位置情報の利用許可をパーミッションでもう一度確認する */
        if (!mainActivity.mainActivity_permission.GPSの有効無効の確認()) {
            mainActivity.mainActivity_permission.位置情報の利用について();
            return;
        } else {
            /** パーミッション許可と、GPS有効を確認してから、測位を作動させる */
            if (Hensu.flag_GPS利用可能) {
                ; // 今の所、必要が無いので無し
            } else {
                mainActivity.mainActivity_permission.位置情報の利用について();
                return;
            }
        }


        /** 緯度経度の取得が否の場合は、ここに来ない筈だが、安全の為、無処理 */
        if (!Hensu.flag_GPS利用可能) {
            mainActivity_permission.位置情報の利用の確認();
            alert("現在地が取得出来ません！");
            return;
        }


        if (fusedGpsService == null) {
            alert("GPSが利用できません！");
            return;
        }

        Hensu.最後に撮られた写真の日付 = new Date();

        Hensu.flag_スタンプ写真更新 = true;

        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putLong("最後に撮られた写真の日付_Long", Hensu.最後に撮られた写真の日付.getTime());
        sharedPreferencesEditor.commit();

        Intent intent_camera_allow;

        // The address is cleared, and looked up again only when online.
        Hensu.現在地.住所 = "";
        Hensu.現在地.都道府県 = "";
        if (MainActivity_関数.インターネット接続確認(mainActivity)) {
            TorokuchiThreadGetAddress torokuchiThreadGetAddress = new TorokuchiThreadGetAddress(mainActivity, Hensu.現在地.緯度, Hensu.現在地.経度, mainActivity.cocoDataList);
            torokuchiThreadGetAddress.start();
        }

        intent_camera_allow = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);

        startActivityForResult(intent_camera_allow, MAIN_RESULT_CAMERA_SYSTEM_Torokuchi);
    }

    /**
     * Opens the deviation warning dialog without a title, and only while the button is visible.
     */
    private void onButton逸脱雑警告() {
        if (Button逸脱雑警告.getVisibility() == View.VISIBLE) {
            if (!Hensu.flag_ルート逸脱警告) {
                LogKyoriAlertDialog dialog = new LogKyoriAlertDialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
            } else {
                LogKyoriAlertDialog dialog = new LogKyoriAlertDialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
            }
        }
    }

    /**
     * After confirmation, turns the deviation warning off, persists it, stops the service timer
     * and switches the icon to black.
     */
    private void onButton逸脱雑警告_停止() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setMessage(Html.fromHtml("逸脱警告を<b><big><font color=red>オフ</big></b></font>にします"));
        builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Hensu.flag_ルート逸脱警告 = false;
                SharedPreferences sp5 = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
                SharedPreferences.Editor sharedPreferencesEditor5 = sp5.edit();
                sharedPreferencesEditor5.putBoolean("flag_ルート逸脱警告", Hensu.flag_ルート逸脱警告);
                sharedPreferencesEditor5.commit();

                mainActivity.fusedGpsService.Timeコース逸脱_終了();
                Button逸脱雑警告.setImageResource(R.mipmap.ic_log_speak_black);
            }
        });
        builder.setNegativeButton("キャンセル", null);
        builder.show();
    }


    /**
     * Does the same as onButton日本の山: toggles the layer, loads data when none is loaded, redraws
     * and persists.
     */
    public void onOption日本の山の表示() {

        if (Hensu.flag_日本の山の表示) {
            Hensu.flag_日本の山の表示 = false;
            Button日本の山.setImageResource(R.mipmap.ic_launcher_yama_white);

        } else {
            Hensu.flag_日本の山の表示 = true;
            Button日本の山.setImageResource(R.mipmap.ic_launcher_yama_red);
            if (Hensu.Class日本の山.ListYama.size() < 1) {
                Intent dl_intent = new Intent(mainActivity, MainProgressDialogActivity.class);
                mainActivity.startActivityForResult(dl_intent, MAIN_PROGRESS_DIALOG_ACTIVITY);
            }
        }
        mainView.requestRender();

        SharedPreferences sp = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor5 = sp.edit();
        sharedPreferencesEditor5.putBoolean("flag_日本の山の表示", Hensu.flag_日本の山の表示);
        sharedPreferencesEditor5.commit();
    }

    /**
     * Weather needs GPS and a connection; offline the local current-place dialog opens instead.
     */
    public void onOption現在地の天気() {

        if (!Hensu.flag_GPS利用可能) {
            mainActivity_permission.位置情報の利用の確認();
        } else if (!MainActivity_関数.インターネット接続確認(mainActivity)) {
            GenzaichiDialog dialog = new GenzaichiDialog(this);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            Hensu.Thread標高取得.表示 = false;
            mainView.requestRender();
            Intent intent_nowcast = new Intent(MainActivity.this, TenkiActivity.class);
            startActivity(intent_nowcast);
        }
    }


    /**
     * Opens the settings dialog and keeps it in settingDialog.
     */
    public void onOption設定() {
        settingDialog = new SettingDialog(this);
        settingDialog.setTitle("設定");
        settingDialog.setCancelable(false);
        settingDialog.show();
    }

    /**
     * With no places an alert shows; otherwise the layer flag is refreshed before the display
     * dialog opens.
     */
    public void onOption登録地の表示() {

        if (Hensu.Class登録地.ListPlace.size() < 1) {
            alert("登録地はありません！");
        } else {
            Hensu.flag_登録地を地図上に表示 = MainActivity_関数.登録地の表示チェック();

            TorokuchiHyojiDialog torokuchiHyojiDialog = new TorokuchiHyojiDialog(this);
            torokuchiHyojiDialog.show();
        }


    }

    /**
     * Enters search mode: hides the normal controls, stops following, disables the top bar and
     * opens the search dialog.
     */
    public void onOption検索() {
        ButtonMENU.setVisibility(View.GONE);
        Button現在地.setVisibility(View.GONE);
        Button登録地一覧.setVisibility(View.GONE);
        Buttonログ.setVisibility(View.GONE);
        Buttonログ表示終了.setVisibility(View.GONE);
        Buttonログ記録終了.setVisibility(View.GONE);
        Buttonカメラログ.setVisibility(View.GONE);
        Buttonカメラ登録地.setVisibility(View.GONE);

        Button追従.setVisibility(View.GONE);
        Button追従終了.setVisibility(View.GONE);
        Button地図切替.setVisibility(View.GONE);

        Button画面の回転.setVisibility(View.GONE);
        Hensu.flag_追従 = false;
        disableTopMenu();

        // NaN coordinates mark that no search point has been found yet.
        Hensu.検索地.緯度 = Double.NaN;
        Hensu.検索地.経度 = Double.NaN;

        Hensu.flag_検索ダイアログを表示 = true;
        searchDialog = new SearchDialog(this);
        searchDialog.setTitle("検索  登録地に追加");
        searchDialog.setCancelable(false);

        searchDialog.setOnShowListener(
                new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                }
        );
        searchDialog.show();
    }

    /**
     * Builds the help text from HTML paragraphs and shows it with a single close button.
     */
    public void onOptionヘルプ() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle("ヘルプ");
        String
                string1 = "<html>";

        string1 += "<p>" +
                "<font color=blue>" + "<BIG>" +
                "圏外" +
                "</BIG>" + "</font>" + "<br>" +
                "　圏外が予想される場所へ出かけられる場合は、表示したい範囲の地図をあらかじめ保存してお出かけください。" + "<br>" +
                "保存できるのは、国土地理院の標準地図のみです。" + "<br>" + "<br>" +
                "　　　メニュー　→　地図の保存" +
                "</p>";

        string1 += "<p>" +
                "<font color=blue>" + "<BIG>" +
                "メニューの表示" +
                "</BIG>" + "</font>" + "<br>" +
                "　画面左端から右方向へスワイプします。" +
                "</p>";

        string1 += "<p>" +
                "<font color=blue>" + "<BIG>" +
                "地図の拡大縮小" +
                "</BIG>" + "</font>" + "<br>" +
                "1.画面をダブルタップします。" + "<br>" + "" +
                "2.ダブルタップの２回目に、指を離さないで、上下に移動します。上で縮小、下で拡大です。機種により" +
                "できない場合があります。" +
                "</p>";

        string1 += "<p>" +
                "<font color=blue>" + "<BIG>" +
                "位置情報" +
                "</BIG>" + "</font>" + "<br>" +
                "　画面をタップすると、その位置の住所・標高が表示されます。標高は、国土地理院より取得しています。" +
                "<br>" +
                "</p>";

        string1 += "</html>";

        build.setMessage(Html.fromHtml(string1));
        build.setNeutralButton("閉じる", null);

        build.show();

    }

    /**
     * Shows only the free space through SDCard.
     */
    public void onOption空き容量の表示() {
        new SDCard(MainActivity.this).空き容量のみ表示();
    }


    /**
     * On API 30 and above the export goes through a document the user creates; below it, files are
     * written directly after confirmation.
     */
    public void onOption登録地のエクスポート() {

        if (Build.VERSION.SDK_INT >= 30) {
            MainActivity_関数.エクスポート_R_Torokupoints_Action(mainActivity);
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("登録地のエクスポート");
            String message = "内部ストレージの「 Yamabiko 」フォルダに map.csvとmap_kiroku.csv という名前で保存されます。同じ名前のファイルがあれば上書きされます。";
            dialog.setMessage(message);
            dialog.setPositiveButton("実行", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int w) {
                    MainActivity_関数.エクスポートCSV(mainActivity);
                }
            });

            dialog.setNegativeButton("キャンセル", null);
            dialog.setCancelable(false);
            dialog.show();

        }
    }


    /**
     * The message and the import path both depend on API level 30; the import starts only after
     * the run button is tapped.
     */
    public void onOption登録地のインポート() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("登録地のインポート");
        String message;

        if (Build.VERSION.SDK_INT >= 30) {
            message = "次に表示される画面で内部ストレージの「 Documents/Yamabiko 」フォルダの map.csvを選んでください。map_kiroku.csv があ" +
                    "る場合は、map.csvのインポートが完了してから map_kiroku.csv をインポートしてください。" +
                    "インポートすると現在の登録地は削除されます。";
        } else {
            message = "内部ストレージの「 Yamabiko 」フォルダの map.csv と map_kiroku.csv から登録地をインポートします。現在の登録地は削除されます。";
        }

        dialog.setMessage(message);

        dialog.setPositiveButton("実行", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= 30) {
                    MainActivity_関数.インポートCSV_R(mainActivity);
                } else {
                    MainActivity_関数.インポートCSV(mainActivity);
                }
            }
        });

        dialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Both tables are emptied in one try; flag_SQL becomes 1 only when both deletes return, and
     * only then are the in-memory list, the icon and the layer flag reset.
     */
    public void onOption登録地の初期化() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("登録地の初期化");

        String s = "登録地とその記録は全て削除されます。";
        dialog.setMessage(s);

        dialog.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int flag_SQL = 0;
                try {
                    Hensu.DB.execSQL("delete from torokupoints");
                    Hensu.DB.execSQL("delete from kiroku");

                    flag_SQL = 1;

                } catch (SQLException e) {
                    e.printStackTrace();
                }

                if (flag_SQL == 1) {
                    Hensu.Class登録地.ListPlace.clear();
                    mainActivity.Button登録地.setImageResource(R.mipmap.ic_flag_white);
                    Hensu.flag_登録地を地図上に表示 = false;
                    mainView.requestRender();
                    alert("初期化が完了しました。");

                } else {
                    alert("初期化が失敗しました。");
                }
            }
        });
        dialog.setNegativeButton("キャンセル", null);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * The storage-location options need API 21; below it, an alert is shown.
     */
    public void onOption地図の保存先をＳＤカードへ変更() {
        if (Build.VERSION.SDK_INT >= 21) {
            new SDCard(MainActivity.this).外部SDカードへ変更();
        } else {
            alert("この機能は Android 5.0 以上でないと使用できません。");
        }
    }

    public void onOption地図の保存先を既定値に戻す() {
        if (Build.VERSION.SDK_INT >= 21) {
            new SDCard(MainActivity.this).内部ストレージへ変更();
        } else {
            alert("この機能は Android 5.0 以上でないと使用できません。");
        }
    }

    public void onOption地図の保存先の確認() {
        if (Build.VERSION.SDK_INT >= 21) {
            alert("ストレージ　" + Hensu.地図の保存先_外部or内部 + "\n\n保存先　" + Hensu.地図の保存先 + "\n\n既定値　" + Hensu.地図の保存先_既定値);
        } else {
            alert("この機能は Android 5.0 以上でないと使用できません。");
        }
    }


    /**
     * Opens the privacy policy page in a browser.
     */
    public void onOptionプライバシーポリシー() {
        Uri uri = Uri.parse("https://app.example/policy/map.html");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }


    /**
     * Zooms in one level around the screen centre, or around the current position while following.
     * The centre is converted to world pixels at the 256-pixel tile scale: with Hensu.今のサイズ 512,
     * e2 is 0.5, so a left-top px of 1000 plus a centre px of 540 gives e3x = 770. The latitude
     * and longitude found there are redrawn at the screen centre at the new level.
     */
    public void ボタンレベル_拡大_緯度経度() {
        double 緯度;
        double 経度;
        if (Hensu.flag_追従) {
            緯度 = Hensu.現在地.緯度;
            経度 = Hensu.現在地.経度;
        } else {
            double e2 = (256.0) / Hensu.今のサイズ;
            double e3x = (Hensu.display_LeftTop.px + Hensu.画面の中心.px) * e2;
            double e3y = (Hensu.display_LeftTop.py + Hensu.画面の中心.py) * e2;
            // fromPointToLatLng takes the y value before the x value.
            ClassLatLng latlon = Keisan.fromPointToLatLng(e3y, e3x, Hensu.ズームレベル);
            緯度 = latlon.緯度;
            経度 = latlon.経度;
        }
        Hensu.ズームレベル++;
        mainView.mainRenderer.地図の再表示(緯度, 経度, (float) Hensu.画面の中心.px, (float) Hensu.画面の中心.py);
        mainView.requestRender();
        mainTextView.invalidate();
    }

    /**
     * Same as the zoom-in method but one level down.
     */
    public void ボタンレベル_縮小_緯度経度() {
        double 緯度;
        double 経度;

        if (Hensu.flag_追従) {
            緯度 = Hensu.現在地.緯度;
            経度 = Hensu.現在地.経度;
        } else {
            double e2 = (256.0) / Hensu.今のサイズ;
            double e3x = (Hensu.display_LeftTop.px + Hensu.画面の中心.px) * e2;
            double e3y = (Hensu.display_LeftTop.py + Hensu.画面の中心.py) * e2;
            ClassLatLng latlon = Keisan.fromPointToLatLng(e3y, e3x, Hensu.ズームレベル);
            緯度 = latlon.緯度;
            経度 = latlon.経度;
        }

        Hensu.ズームレベル--;
        mainView.mainRenderer.地図の再表示(緯度, 経度, (float) Hensu.画面の中心.px, (float) Hensu.画面の中心.py);
        mainView.requestRender();
        mainTextView.invalidate();
    }


    /**
     * Shows a single-button dialog and logs the message.
     */
    public void alert(String string) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("確認");
        dialog.setMessage(string);
        dialog.setNeutralButton("OK", null);
        Log.d("イベント", "Showing alert dialog: " + string);
        dialog.create().show();
    }

    /**
     * Applies the same layout choices as onCreate for the new orientation; it does not update
     * flag_縦.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d("イベント", "回転");

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 縦向きの時の処理
            mainActivity_sub.プリファレンスの保存();
            Hensu.flag_画面よこ = false;

            トップメニュー.setVisibility(View.VISIBLE);
            mainActivity.textViewGPS.setVisibility(View.VISIBLE);

            if (Hensu.flag_ヘッドアップ) {
                mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
            } else {
                mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);
            }

            // ボタンの表示非表示
            if (Hensu.flag_縮小拡大ボタンの表示) {
                Buttonレベルアップ.setVisibility(View.VISIBLE);
                Buttonレベルダウン.setVisibility(View.VISIBLE);
            } else {
                Buttonレベルアップ.setVisibility(View.GONE);
                Buttonレベルダウン.setVisibility(View.GONE);
            }

            // バナー広告の表示非表示
            if (Hensu.flag_機能制限解除) {
                mainActivity.AdMobAdView.setVisibility(View.GONE);
            } else {
                AdMobAdView.setVisibility(View.VISIBLE);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横向きの時の処理
            mainActivity_sub.プリファレンスの保存();
            Hensu.flag_画面よこ = true;

            トップメニュー.setVisibility(View.GONE);
            textViewGPS.setVisibility(View.GONE);

            if (Hensu.flag_ヘッドアップ) {
                mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
            } else {
                mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);
            }

            Buttonレベルアップ.setVisibility(View.GONE);
            Buttonレベルダウン.setVisibility(View.GONE);

            AdMobAdView.setVisibility(View.GONE);
        }
    }


    /**
     * Returns the display name of a content Uri, used to read a picked file's extension; null when
     * the provider gives none.
     */
    public static String getContentName(ContentResolver resolver, Uri uri) {
        String name = null;

        // Only DISPLAY_NAME is projected, so column 0 of the cursor is that column. A missing
        // column gives index -1 and null is returned. A null cursor or no row also gives null.
        final String column = MediaStore.MediaColumns.DISPLAY_NAME;
        final String[] projection = {column};

        Cursor cursor = resolver.query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                // column = getColumnNames() [ 0 ]　つまり、 column == _display_name を取得
                int columnIndex = cursor.getColumnIndex(cursor.getColumnNames()[0]);
                if (columnIndex >= 0)
                    name = cursor.getString(columnIndex);
            }
        } finally {
            // Closed in finally even when reading the row throws.
            cursor.close();
        }

        return name;
    }

    /**
     * For the storage request only the first grant result is checked, so on API 33 and above, when
     * images, audio and video were all requested, the images answer decides. A refusal shows a
     * message that closes the app once acknowledged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_MULTI_PERMISSIONS) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 許可されている時の処理 ストレージへのアクセスが許可された
                if (Build.VERSION.SDK_INT < 30) {
                    // Below API 30 the directory is created on grant when it does not exist yet.
                    if (!new File(Hensu.Gacoolフォルダ).exists()) {
                        mainActivity_file.Gacoolディレクトリの作成();
                    }
                }

            } else {
                // 許可されなかった時の処理 ストレージへのアクセスが許可されなかった
                String s;
                s = "ストレージへのアクセスが拒否されました。<font color=blue>" +
                        "許可がないとこのアプリは使用できません" +
                        "</font>。" +
                        "終了します。このアプリを使用される場合は、" +
                        "<font color=red>" + "再度このアプリを起動して許可してください" + "</font>" + "。";

                s += "<br><br>" +
                        "また、<font color=red>許可ダイアログが表示されなくなった場合は</font>、" +
                        "設定→アプリと通知→登山地図→権限→ファイルとメディア→メディアへのアクセスのみを許可" +
                        "<font color=blue>（機種により異なる場合があります）</font>" +
                        "<br><br>で許可してください。";

                メッセージを表示してアプリ終了(s);
            }
        } else if (requestCode == REQUEST_ACCESS_FINE_LOCATION) {

            // With both coarse and fine location granted the GPS service starts, whether or not
            // background location is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mainActivity.mainActivity_permission.GPSサービスを起動();

                } else {
                    mainActivity.mainActivity_permission.GPSサービスを起動();
                }

            } else {
                alert("現在地の取得には「許可」が必要です。");
            }
        } else if (requestCode == REQUEST_ACCESS_FINE_LOCATION_BACKGROUND) {
            Log.d("位置情報の利用の確認", "onRequestPermissionsResult");

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mainActivity.mainActivity_permission.GPSサービスを起動();

                } else {
                    mainActivity.mainActivity_permission.GPSサービスを起動();
                }
            } else {
                alert("GPSを使用するには、位置情報へのアクセスに許可が必要です。" + "次の手順で許可してください。" + "「設定」「アプリと通知」「登山地図」「権限」" + "「位置情報」" +
                                "「常に許可」" + "又は「アプリの使用中のみ許可」の順" + "に選択してください。ログの記録には「常に許可」が必要です。");
            }

        } else if (requestCode == 2929) {
            // Logging needs background location too; with all three granted the log dialog opens,
            // with only coarse and fine an alert explains what is missing.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    ログダイアログ_表示();
                } else {
                    alert("ログの記録には、位置情報へのアクセスに「常に許可」が必要です。");
                }
            } else {
                alert("現在地を地図上に表示するには、「許可」が必要です。");
            }

        } else if (requestCode == 3333) {
            // Coarse and fine location are enough here to start the GPS service.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mainActivity.mainActivity_permission.GPSサービスを起動();
            } else {
                alert("現在地を地図上に表示するには、「許可」が必要です。");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * The dialog cannot be cancelled; OK ends the app, on API 21 and above by finishing and
     * removing the task.
     */
    public void メッセージを表示してアプリ終了(String string) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
        dialog.setTitle("確認");
        dialog.setMessage(HtmlCompat.fromHtml(string, HtmlCompat.FROM_HTML_MODE_COMPACT));
        dialog.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= 21) {
                    mainActivity.finishAndRemoveTask();
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    mainActivity.finish();                    // 終わる
                    mainActivity.moveTaskToBack(true);
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Collects only the permissions not yet granted: the three media permissions on API 33 and
     * above, write storage below it. Nothing is requested when all are granted.
     */
    private void Check_パーミッション() {

        //  付与されていないパーミッションを確認
        ArrayList<String> permissions = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {    // >= 33
            // メディアの許可
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            }

        } else {
            // ストレージの許可
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_MULTI_PERMISSIONS);
        }
    }
}
