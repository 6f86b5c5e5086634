/*
 * Shows weather pages in eight WebViews stacked in one layout. Each tab handler turns its own
 * button red and the other seven black, hides every other WebView and, only when that tab's static
 * Hensu flag is still false, calls a loader that configures the WebView and builds its URL from
 * Hensu.現在地. When latitude is NaN the loaders fall back to 35.0/135.0 or a fixed page. The flags
 * keep each loaded page in place across tab switches until reload clears one. A 30-second Timer
 * and a battery broadcast receiver keep the clock and battery texts current, and onResume reloads
 * the current-location page after more than five idle minutes.
 */
package jp.welrelin.map.Tenki;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;

/**
 * One onClick serves every button that onCreate registers with setOnClickListener(this), and it
 * tells them apart by reference.
 */
public class TenkiActivity extends AppCompatActivity implements View.OnClickListener {

    // ウエブビュー
    public LinearLayout scrollView現在地 = null;
    /**
     * One WebView per tab, all inflated from tenki_activity. Tabs switch by changing visibility,
     * never by recreating views, so a hidden view keeps its page and back history; onBackPressed
     * and onButton再読込 decide what to act on by which of these is VISIBLE.
     */
    public WebView webView現在地 = null;
    public WebView webView全国 = null;
    public WebView webView雨雲 = null;
    public WebView webView衛星 = null;
    public WebView webView天気図 = null;
    public WebView webView台風 = null;
    public WebView webView警報 = null;
    public WebView webView河川 = null;

    // LocationManager　GPS等の位置情報を操作するクラス
    public LocationManager locationManager = null;

    // 現在地のGPSの使用許可要求　onRequestPermissionsResultのHandleで使用

    public final int REQUEST_ACCESS_FINE_LOCATION = 1;   // 現在地の許可要求

    // GUIボタンのハンドル
    public TextView TextView時間 = null;
    public TextView TextViewバッテリー残量 = null;
    public Button Button戻る = null;
    public Button Button現在地の天気 = null;
    public Button Button全国の天気 = null;
    public Button Button雨雲 = null;
    public Button Button衛星 = null;
    public Button Button天気図 = null;
    public Button Button台風 = null;
    public Button Button警報 = null;
    public Button Button河川 = null;
    public ImageButton Button再読込 = null;

    /**
     * Replaced by Start_時間の表示 and cancelled in onDestroy, so its thread does not outlive the
     * activity.
     */
    Timer timer時計 = null;
    /**
     * Built while the activity is constructed on the main thread, so runnables posted from the
     * Timer thread run on the UI thread where TextView時間 may be touched.
     */
    Handler handler時計 = new Handler();

    /**
     * Of the tab handlers, only onButton現在地の天気 sets this visible; no code here hides it.
     */
    LinearLayout layout_time_battery = null;

    // 前回の表示を開始した時間
    long 前の時間 = 0;

    //====================================================================
    // 初期化
    // ====================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every findViewById and setOnClickListener below needs the layout inflated first, and
        // every later method relies on these fields being non-null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tenki_activity);

        // ウエブビューの宣言
        scrollView現在地 = findViewById(R.id.tenki_activity_ScrollView_現在地);
        webView現在地 = findViewById(R.id.tenki_activity_webview_現在地);
        webView全国 = findViewById(R.id.tenki_activity_webview_全国);
        webView雨雲 = findViewById(R.id.tenki_activity_webview_雨雲);
        webView衛星 = findViewById(R.id.tenki_activity_webview_衛星);
        webView天気図 = findViewById(R.id.tenki_activity_webview_天気図);
        webView台風 = findViewById(R.id.tenki_activity_webview_台風);
        webView警報 = findViewById(R.id.tenki_activity_webview_警報);
        webView河川 = findViewById(R.id.tenki_activity_webview_河川);

        // 時間・バッテリ残量
        TextView時間 = findViewById(R.id.tenki_activity_text_clock);
        TextViewバッテリー残量 = findViewById(R.id.tenki_activity_text_battery);

        // GUIボタンのハンドル
        Button戻る = findViewById(R.id.tenki_activity_button_戻る);
        Button戻る.setOnClickListener(this);

        Button現在地の天気 = findViewById(R.id.tenki_activity_button_現在地の天気);
        Button現在地の天気.setOnClickListener(this);

        Button全国の天気 = findViewById(R.id.tenki_activity_button_全国の天気);
        Button全国の天気.setOnClickListener(this);

        Button雨雲 = findViewById(R.id.tenki_activity_button_雨雲);
        Button雨雲.setOnClickListener(this);

        Button衛星 = findViewById(R.id.tenki_activity_button_衛星);
        Button衛星.setOnClickListener(this);

        Button天気図 = findViewById(R.id.tenki_activity_button_天気図);
        Button天気図.setOnClickListener(this);

        Button台風 = findViewById(R.id.tenki_activity_button_台風);
        Button台風.setOnClickListener(this);

        Button警報 = findViewById(R.id.tenki_activity_button_警報);
        Button警報.setOnClickListener(this);

        Button河川 = findViewById(R.id.tenki_activity_button_河川);
        Button河川.setOnClickListener(this);

        Button再読込 = findViewById(R.id.tenki_activity_button_再読込);
        Button再読込.setOnClickListener(this);

        //　時間・バッテリー表示
        layout_time_battery = findViewById(R.id.tenki_activity_linear_layout_time_battery);

        // Starting colours for the tab row: current location selected, the rest black.
        // 現在地の表示_ウエザーニュース repaints all eight buttons a few lines later, including Button河川.
        Button現在地の天気.setTextColor(Color.RED);
        Button全国の天気.setTextColor(Color.BLACK);
        Button雨雲.setTextColor(Color.BLACK);
        Button警報.setTextColor(Color.BLACK);
        Button衛星.setTextColor(Color.BLACK);
        Button天気図.setTextColor(Color.BLACK);
        Button台風.setTextColor(Color.BLACK);

        // The Hensu flags are static and can still be true from an earlier instance of this
        // activity, whose WebViews were different. Clearing them makes every tab in this new
        // instance load its page on first selection.
        Hensu.flag_現在 = false;
        Hensu.flag_全国 = false;
        Hensu.flag_雨雲 = false;
        Hensu.flag_衛星 = false;
        Hensu.flag_天気図 = false;
        Hensu.flag_台風 = false;
        Hensu.flag_警報 = false;
        Hensu.flag_河川 = false;

        // LocationManager インスタンス生成
        // システムの位置情報サービスを取得します。
        this.locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // バッテリー状態を調べて表示
        Start_バッテリー残量();
        // Starts the clock; the first tick has zero delay, so the time shows right away.
        Start_時間の表示();

        // Set before the first load so an onResume straight after onCreate measures close to zero
        // minutes and does not load the page a second time.
        前の時間 = System.currentTimeMillis();

        // The current-location tab is the start screen; this call also sets its visibility and
        // sets Hensu.flag_現在.
        現在地の表示_ウエザーニュース();

    }

    //=============================================================================================================
    // 現在地 ウエザーニュースのWebViewの表示 ======================================================================
    //=============================================================================================================
    public void 現在地の表示_ウエザーニュース() {

        Button現在地の天気.setTextColor(Color.RED);
        Button全国の天気.setTextColor(Color.BLACK);
        Button雨雲.setTextColor(Color.BLACK);
        Button衛星.setTextColor(Color.BLACK);
        Button天気図.setTextColor(Color.BLACK);
        Button台風.setTextColor(Color.BLACK);
        Button警報.setTextColor(Color.BLACK);
        Button河川.setTextColor(Color.BLACK);

        scrollView現在地.setVisibility(View.VISIBLE);
        webView現在地.setVisibility(View.VISIBLE);
        webView全国.setVisibility(View.GONE);
        webView雨雲.setVisibility(View.GONE);
        webView衛星.setVisibility(View.GONE);
        webView天気図.setVisibility(View.GONE);
        webView台風.setVisibility(View.GONE);
        webView警報.setVisibility(View.GONE);
        webView河川.setVisibility(View.GONE);

        //Web表示
        WebSettings webSettings = webView現在地.getSettings();
        // JavaScript, DOM storage and geolocation are turned on for this page; zoom controls stay
        // off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setGeolocationEnabled(true);

        // WebViewClient (ページの読み込みを検知するイベントリスナ)の設定
        webView現在地.setWebViewClient(new WebViewClient() {
            // Returning false lets the WebView follow every link itself instead of passing it to
            // another app, so navigation stays in this tab and builds the history onBackPressed
            // walks back through.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //  ここで指定したURLはアプリのwebviewに必ずロードされるようにする
                return false;
            }
        });

        // WebChromeClient　JavaScriptのアラートやページの読み込み進捗を検知するイベントリスナ)の設定
        webView現在地.setWebChromeClient(new WebChromeClient() {

            //位置情報の「許可」
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // 天気サイトに位置情報の利用を許可する
                callback.invoke(origin, isWeatherOrigin(origin), false);
            }
        });

        String url;
        // NaN in Hensu.現在地.緯度 marks that no position is available. In that case the bundled
        // loading.html asset is requested and url is left empty.
        if (Double.isNaN(Hensu.現在地.緯度)) {
            webView現在地.loadUrl("file:///android_asset/loading.html");
            url = "";
        } else {
            // Coordinates go into the path as Java renders a double. For example, 35.68 and 139.76
            // give …/onebox/35.68/139.76.
            url = "https://weathernews.jp/onebox/" + Hensu.現在地.緯度 + "/" + Hensu.現在地.経度;//緯度経度
        }
        webView現在地.loadUrl(url);
        // Marks the tab as loaded so onButton現在地の天気 switches to it without loading again;
        // onButton再読込 clears it to force a fresh load.
        Hensu.flag_現在 = true;

    }

    //=============================================================================================================
    // 全国のウエザーニュースの天気 ======================================================================
    //=============================================================================================================
    private void 全国の表示_ウエザーニュース() {

        // WebViewの設定
        WebSettings webSettings = webView全国.getSettings();
        // Pinch zoom works here but the on-screen zoom buttons stay hidden, unlike the other tabs,
        // where built-in zoom is off.
        webSettings.setBuiltInZoomControls(true);       // 組み込みの拡大縮小を許可
        webSettings.setDisplayZoomControls(false);      // 組み込みの拡大縮小を表示しない。
        webSettings.setJavaScriptEnabled(true);         // 全国のウエザーニュースは JavaScript

        webSettings.setAllowContentAccess(true);

        // WebViewClient (ページの読み込みを検知するイベントリスナ)の設定
        webView全国.setWebViewClient(new WebViewClient() {
            // Runs after each finished load, and may run more than once for one page. Each time it
            // injects a javascript: URL that passes document.documentElement.outerHTML to
            // window.MyWebViewActivity.viewSource.
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished は複数回呼ばれる可能性がある。
                view.loadUrl("javascript:window.MyWebViewActivity.viewSource" +
                        "(document.documentElement.outerHTML);");
            }
        });

        // Fixed URL with no coordinates, so the location flags and NaN checks play no part in this
        // tab.
        webView全国.loadUrl("https://weathernews.jp/s/forecast/");
        Hensu.flag_全国 = true;
    }

    //=============================================================================================================
    // 全国の気象庁の天気 ======================================================================
    //=============================================================================================================
    public void 全国の表示_気象庁() {


        //Web表示
        WebSettings webSettings = webView全国.getSettings();
        // Same settings as the current-location view: JavaScript, DOM storage and geolocation on,
        // built-in zoom off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setGeolocationEnabled(true);

        // WebViewClient (ページの読み込みを検知するイベントリスナ)の設定
        webView全国.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //  ここで指定したURLはアプリのwebviewに必ずロードされるようにする
                return false;
            }
        });

        // WebChromeClient　JavaScriptのアラートやページの読み込み進捗を検知するイベントリスナ)の設定
        webView全国.setWebChromeClient(new WebChromeClient() {

            //位置情報の「許可」
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // 天気サイトに位置情報の利用を許可する
                callback.invoke(origin, isWeatherOrigin(origin), false);
            }
        });

        String url;
        if (Double.isNaN(Hensu.現在地.緯度)) {
            // Without a position the map centres on fixed coordinates 35.0/135.0.
            url = "https://www.jma.go.jp/bosai/wdist/#zoom:4/lat:35.0/lon:135.0/colordepth:deep/elements:wm";
        } else {
            // Latitude and longitude replace the lat: and lon: parts of the hash fragment. For
            // example, 35.68 and 139.76 give #zoom:4/lat:35.68/lon:139.76/…
            url = "https://www.jma.go.jp/bosai/wdist/#zoom:4/lat:"
                    + Hensu.現在地.緯度
                    + "/lon:"
                    + Hensu.現在地.経度
                    + "/colordepth:deep/elements:wm";
        }
        webView全国.loadUrl(url);
        Hensu.flag_全国 = true;
    }

    //=============================================================================================================
    // 雨雲の表示　JMA 天気予報、降雨・降雪レーダ ======================================================================
    //=============================================================================================================
    public void 雨雲の表示() {

        //Web表示
        WebSettings webSettings = webView雨雲.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setGeolocationEnabled(true);

        // WebViewClient (ページの読み込みを検知するイベントリスナ)の設定
        webView雨雲.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //  ここで指定したURLはアプリのwebviewに必ずロードされるようにする
                return false;
            }
        });

        // WebChromeClient　JavaScriptのアラートやページの読み込み進捗を検知するイベントリスナ)の設定
        webView雨雲.setWebChromeClient(new WebChromeClient() {

            //位置情報の「許可」
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // 天気サイトに位置情報の利用を許可する
                callback.invoke(origin, isWeatherOrigin(origin), false);
            }
        });
        String url;
        // The coordinates are copied into locals before the URL is built; the NaN test still reads
        // the Hensu field.
        double 緯度 = Hensu.現在地.緯度;
        double 経度 = Hensu.現在地.経度;
        if (Double.isNaN(Hensu.現在地.緯度)) {
            // No position: the map centres on fixed coordinates 35.0/135.0.
            url = "https://www.jma.go.jp/bosai/nowc/m_index.html#zoom:5/lat:35.0/lon:135.0/colordepth:deep/elements:amds_rain10m&hrpns";
        } else {
            url = "https://www.jma.go.jp/bosai/nowc/m_index.html#zoom:5/lat:"
                    + 緯度
                    + "/lon:"
                    + 経度
                    + "/colordepth:deep/elements:amds_rain10m&hrpns";
        }

        // Visibility is set here as well as in onButton雨雲, so the result is the same whichever
        // caller runs this.
        scrollView現在地.setVisibility(View.GONE);
        webView現在地.setVisibility(View.GONE);
        webView全国.setVisibility(View.GONE);
        webView雨雲.setVisibility(View.VISIBLE);
        webView警報.setVisibility(View.GONE);
        webView衛星.setVisibility(View.GONE);
        webView天気図.setVisibility(View.GONE);
        webView台風.setVisibility(View.GONE);
        webView河川.setVisibility(View.GONE);

        webView雨雲.loadUrl(url);
        // Set after loadUrl is issued, not when the page finishes, so a page that fails still
        // counts as loaded until reload clears the flag.
        Hensu.flag_雨雲 = true;
    }

    //=============================================================================================================
    // 衛星の表示 ======================================================================
    //=============================================================================================================
    public void 衛星の表示() {

        //Web表示
        WebSettings webSettings = webView衛星.getSettings();
        // No geolocation setting and no WebChromeClient for this view. helpViewClient only handles
        // errors and keeps links inside the view.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);

        // WebViewClient (ページの読み込みを検知するイベントリスナ)の設定
        webView衛星.setWebViewClient(new helpViewClient());

        // Without a position the hash path uses fixed coordinates 35.0/135.0.
        if (Double.isNaN(Hensu.現在地.緯度)) {
            webView衛星.loadUrl("https://www.jma.go.jp/bosai/map.html#5/35.0/135.0/&elem=ir&contents=himawari");
        } else {
            double 緯度 = Hensu.現在地.緯度;
            double 経度 = Hensu.現在地.経度;
            // The coordinates fill the two middle segments of the hash path. For example, 35.68
            // and 139.76 give map.html#5/35.68/139.76/&elem=ir…
            webView衛星.loadUrl("https://www.jma.go.jp/bosai/map.html#5/" + 緯度 + "/" + 経度 + "/&elem=ir&contents=himawari");
        }

        Hensu.flag_衛星 = true;
    }

    //=============================================================================================================
    // 天気図の表示 ======================================================================
    //=============================================================================================================
    public void 天気図の表示() {

        //Web表示
        WebSettings webSettings = webView天気図.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);


        // WebViewClient (ページの読み込みを検知するイベントリスナ)の設定
        webView天気図.setWebViewClient(new helpViewClient());

        // Fixed URL; flag_天気図 then keeps the page until reload clears the flag.
        webView天気図.loadUrl("https://www.jma.go.jp/bosai/weather_map/");
        Hensu.flag_天気図 = true;
    }

    //=============================================================================================================
    // 台風情報　表示 ======================================================================
    //=============================================================================================================
    public void 台風の表示() {

        //Web表示
        WebSettings webSettings = webView台風.getSettings();
        // JavaScript, DOM storage and geolocation on, built-in zoom off; the same set as the other
        // JMA map tabs with a chrome client.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setGeolocationEnabled(true);

        // WebViewClient (ページの読み込みを検知するイベントリスナ)の設定
        webView台風.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //  ここで指定したURLはアプリのwebviewに必ずロードされるようにする
                return false;
            }
        });

        // WebChromeClient　JavaScriptのアラートやページの読み込み進捗を検知するイベントリスナ)の設定
        webView台風.setWebChromeClient(new WebChromeClient() {

            //位置情報の「許可」
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // 天気サイトに位置情報の利用を許可する
                callback.invoke(origin, isWeatherOrigin(origin), false);
            }
        });
        String url;
        if (Double.isNaN(Hensu.現在地.緯度)) {
            url = "https://www.jma.go.jp/bosai/map.html#4/35.0/135.0/&elem=typhoon_all&typhoon=all&contents=typhoon";
        } else {
            // For example, 35.68 and 139.76 give map.html#4/35.68/139.76/&elem=typhoon_all…
            url = "https://www.jma.go.jp/bosai/map.html#4/"
                    + Hensu.現在地.緯度 + "/" + Hensu.現在地.経度
                    + "/&elem=typhoon_all&typhoon=all&contents=typhoon";
        }
        webView台風.loadUrl(url);
        Hensu.flag_台風 = true;
    }

    //=============================================================================================================
    // 警報の表示 ======================================================================
    //=============================================================================================================
    public void 警報の表示() {

        //Web表示
        WebSettings webSettings = webView警報.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setGeolocationEnabled(true);

        // WebViewClient (ページの読み込みを検知するイベントリスナ)の設定
        webView警報.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //  ここで指定したURLはアプリのwebviewに必ずロードされるようにする
                return false;
            }
        });

        // WebChromeClient　JavaScriptのアラートやページの読み込み進捗を検知するイベントリスナ)の設定
        webView警報.setWebChromeClient(new WebChromeClient() {

            //位置情報の「許可」
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // 天気サイトに位置情報の利用を許可する
                callback.invoke(origin, isWeatherOrigin(origin), false);
            }
        });
        String url;
        if (Double.isNaN(Hensu.現在地.緯度)) {
            // No position: fixed coordinates 35.0/135.0.
            url = "https://www.jma.go.jp/bosai/map.html#5/35.0/135.0/&elem=all&contents=warning";
        } else {
            // For example, 35.68 and 139.76 give
            // map.html#5/35.68/139.76/&elem=all&contents=warning.
            url = "https://www.jma.go.jp/bosai/map.html#5/" + Hensu.現在地.緯度 + "/" + Hensu.現在地.経度 + "/&elem=all&contents=warning";
        }
        webView警報.loadUrl(url);
        Hensu.flag_警報 = true;
    }


    //=============================================================================================================
    // 河川の表示 ======================================================================
    //=============================================================================================================
    public void 河川の表示() {

        //Web表示
        WebSettings webSettings = webView河川.getSettings();
        // JavaScript, DOM storage and geolocation on, built-in zoom off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setGeolocationEnabled(true);

        // WebViewClient (ページの読み込みを検知するイベントリスナ)の設定
        webView河川.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //  ここで指定したURLはアプリのwebviewに必ずロードされるようにする
                return false;
            }
        });

        // WebChromeClient　JavaScriptのアラートやページの読み込み進捗を検知するイベントリスナ)の設定
        webView河川.setWebChromeClient(new WebChromeClient() {

            //位置情報の「許可」
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // 天気サイトに位置情報の利用を許可する
                callback.invoke(origin, isWeatherOrigin(origin), false);
            }
        });
        String url;
        double 緯度 = Hensu.現在地.緯度;
        double 経度 = Hensu.現在地.経度;
        if (Double.isNaN(Hensu.現在地.緯度)) {
            url = "https://www.jma.go.jp/bosai/risk/m_index.html#zoom:9/lat:35.0/lon:135.0/colordepth:normal/elements:flood";
        } else {
            url = "https://www.jma.go.jp/bosai/risk/m_index.html#zoom:9/lat:"
                    + 緯度
                    + "/lon:"
                    + 経度
                    + "/colordepth:normal/elements:flood";
        }

        // Makes this view the only visible one, whether the caller is onButton河川 or reload.
        scrollView現在地.setVisibility(View.GONE);
        webView現在地.setVisibility(View.GONE);
        webView全国.setVisibility(View.GONE);
        webView雨雲.setVisibility(View.GONE);
        webView警報.setVisibility(View.GONE);
        webView衛星.setVisibility(View.GONE);
        webView天気図.setVisibility(View.GONE);
        webView台風.setVisibility(View.GONE);
        webView河川.setVisibility(View.VISIBLE);

        webView河川.loadUrl(url);
        Hensu.flag_河川 = true;
    }


    //=============================================================================================================
    // 許可の結果
    //=============================================================================================================
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // An empty grantResults makes grantResults[0] throw; the catch below absorbs it, so
        // nothing changes on screen.
        try {
            if (requestCode == REQUEST_ACCESS_FINE_LOCATION) {
                // 現在地の使用許可要求
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //使用許可されなかった。
                    alert("現在地の天気予報を表示するには、、許可が必要です。");
                    // Only the current-location and nationwide views and their two buttons change
                    // here. If flag_全国 is false, webView全国 becomes visible with nothing loaded
                    // yet.
                    Button全国の天気.setTextColor(Color.RED);
                    Button現在地の天気.setTextColor(Color.BLACK);
                    scrollView現在地.setVisibility(View.GONE);
                    webView現在地.setVisibility(View.GONE);
                    webView全国.setVisibility(View.VISIBLE);

                }
            } else {
                // Request codes this activity does not own go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            // Reads the stack trace but neither logs nor rethrows it, so a failure here is silent.
            e.getStackTrace();
        }
    }

    // ------------------------------------------------------------------------------------
    // アラートダイアログを表示する
    // ------------------------------------------------------------------------------------
    public void alert(String message) {
        // Builds the dialog on this activity's context, so it must be called on the UI thread
        // while the activity is alive.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("確認");
        alertDialog.setMessage(message);
        // The null listener leaves only the default dismissal on OK.
        alertDialog.setNeutralButton("OK", null);
        Log.d("イベント", "Showing alert dialog: " + message);
        alertDialog.create().show();
    }

    //=============================================================================================================
    // ライフサイクルのオーバライドメソッド
    //=============================================================================================================
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("イベント", "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("イベント", "onStart");
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and after every return to the activity.
        Log.d("イベント", "onResume");
        super.onResume();

        // The shown code never sets this shared flag to true; onResume, the current-location tab
        // and reload only clear it.
        Hensu.flag_現在地の天気表示中 = false;

        long 現在の時間 = System.currentTimeMillis();
        // Integer division rounds down to whole minutes. A gap of 359,000 ms gives 359 s and then
        // 5 min, which is not over 5, so nothing reloads. A gap of 360,000 ms gives 6 min, which
        // reloads. At least six full minutes are needed.
        long 経過時間分 = ((現在の時間 - 前の時間) / 1000) / 60;
        if (経過時間分 > 5) {
            // 5分以上経ったら、再表示　ウエザーニュース
            現在地の表示_ウエザーニュース();
        }
        // Updated on every resume, so the timer measures the gap since the last resume, not since
        // the last reload.
        前の時間 = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        Log.d("イベント", "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d("イベント", "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("イベント", "onDestroy");
        // Cancelling stops the 30-second clock thread, which otherwise keeps posting to handler時計
        // after the activity is gone.
        timer時計.cancel();
        super.onDestroy();
    }

    //====================================================================
    // GUIボタンクリック
    // ====================================================================
    @Override
    public void onClick(View v) {
        // Tests each button in turn and runs the first match; a view that matches none does
        // nothing.
        if (v == Button現在地の天気) {
            onButton現在地の天気();
        } else if (v == Button全国の天気) {
            onButton全国の天気();
        } else if (v == Button雨雲) {
            onButton雨雲();
        } else if (v == Button衛星) {
            onButton衛星();
        } else if (v == Button天気図) {
            onButton天気図();
        } else if (v == Button台風) {
            onButton台風();
        } else if (v == Button警報) {
            onButton警報();
        } else if (v == Button河川) {
            onButton河川();
        } else if (v == Button再読込) {
            onButton再読込();
        } else if (v == Button戻る) {
            // Closes only this activity; whatever opened it shows again.
            finish();// 地図の表示に戻る
        }
    }

    //================================================================================================
    // 現在地
    //================================================================================================
    private void onButton現在地の天気() {
        // When Hensu.flag_GPS利用可能 is false the click does nothing, and colours and views stay as
        // they were.
        if (Hensu.flag_GPS利用可能 == false) {
        } else {
            Button現在地の天気.setTextColor(Color.RED);
            Button全国の天気.setTextColor(Color.BLACK);
            Button雨雲.setTextColor(Color.BLACK);
            Button衛星.setTextColor(Color.BLACK);
            Button天気図.setTextColor(Color.BLACK);
            Button台風.setTextColor(Color.BLACK);
            Button警報.setTextColor(Color.BLACK);
            Button河川.setTextColor(Color.BLACK);

            scrollView現在地.setVisibility(View.VISIBLE);
            webView現在地.setVisibility(View.VISIBLE);
            webView全国.setVisibility(View.GONE);
            webView雨雲.setVisibility(View.GONE);
            webView衛星.setVisibility(View.GONE);
            webView天気図.setVisibility(View.GONE);
            webView台風.setVisibility(View.GONE);
            webView警報.setVisibility(View.GONE);
            webView河川.setVisibility(View.GONE);

            // Clears the shared flag again; nothing in this class sets it to true.
            Hensu.flag_現在地の天気表示中 = false;
            // Shows the clock and battery strip. No handler here hides it.
            layout_time_battery.setVisibility(View.VISIBLE);

            // Loads only when the page has not been loaded yet; otherwise the WebView keeps its
            // page and scroll state.
            if (Hensu.flag_現在 == false) {
                現在地の表示_ウエザーニュース();
            }
        }
    }

    //================================================================================================
    //全国の天気
    //================================================================================================
    private void onButton全国の天気() {

        Button現在地の天気.setTextColor(Color.BLACK);
        Button全国の天気.setTextColor(Color.RED);
        Button雨雲.setTextColor(Color.BLACK);
        Button警報.setTextColor(Color.BLACK);
        Button衛星.setTextColor(Color.BLACK);
        Button天気図.setTextColor(Color.BLACK);
        Button台風.setTextColor(Color.BLACK);
        Button河川.setTextColor(Color.BLACK);

        scrollView現在地.setVisibility(View.GONE);
        webView現在地.setVisibility(View.GONE);
        webView全国.setVisibility(View.VISIBLE);
        webView雨雲.setVisibility(View.GONE);
        webView警報.setVisibility(View.GONE);
        webView衛星.setVisibility(View.GONE);
        webView天気図.setVisibility(View.GONE);
        webView台風.setVisibility(View.GONE);
        webView河川.setVisibility(View.GONE);

        // The first selection loads the nationwide page through 全国の表示_ウエザーニュース, not through the
        // JMA variant.
        if (Hensu.flag_全国 == false) {
            全国の表示_ウエザーニュース();
        }
    }

    //================================================================================================
    //　雨雲
    //================================================================================================
    private void onButton雨雲() {
        // Same pattern as the other tabs: recolour, show only webView雨雲, then load on first use.
        Button現在地の天気.setTextColor(Color.BLACK);
        Button全国の天気.setTextColor(Color.BLACK);
        Button雨雲.setTextColor(Color.RED);
        Button警報.setTextColor(Color.BLACK);
        Button衛星.setTextColor(Color.BLACK);
        Button天気図.setTextColor(Color.BLACK);
        Button台風.setTextColor(Color.BLACK);
        Button河川.setTextColor(Color.BLACK);

        scrollView現在地.setVisibility(View.GONE);
        webView現在地.setVisibility(View.GONE);
        webView全国.setVisibility(View.GONE);
        webView雨雲.setVisibility(View.VISIBLE);
        webView警報.setVisibility(View.GONE);
        webView衛星.setVisibility(View.GONE);
        webView天気図.setVisibility(View.GONE);
        webView台風.setVisibility(View.GONE);
        webView河川.setVisibility(View.GONE);

        // WebViewの表示
        if (Hensu.flag_雨雲 == false) {
            // 雨雲の表示 sets the visibility again; that repeats what was done above and changes
            // nothing.
            雨雲の表示();
        }
    }

    //================================================================================================
    //　衛星
    //================================================================================================
    public void onButton衛星() {
        // Satellite tab; the view is made visible here before 衛星の表示 runs, because that loader does
        // not touch visibility.
        Button現在地の天気.setTextColor(Color.BLACK);
        Button全国の天気.setTextColor(Color.BLACK);
        Button雨雲.setTextColor(Color.BLACK);
        Button警報.setTextColor(Color.BLACK);
        Button衛星.setTextColor(Color.RED);
        Button天気図.setTextColor(Color.BLACK);
        Button台風.setTextColor(Color.BLACK);
        Button河川.setTextColor(Color.BLACK);

        scrollView現在地.setVisibility(View.GONE);
        webView現在地.setVisibility(View.GONE);
        webView全国.setVisibility(View.GONE);
        webView雨雲.setVisibility(View.GONE);
        webView警報.setVisibility(View.GONE);
        webView衛星.setVisibility(View.VISIBLE);
        webView天気図.setVisibility(View.GONE);
        webView台風.setVisibility(View.GONE);
        webView河川.setVisibility(View.GONE);

        // WebViewの表示
        if (Hensu.flag_衛星 == false) {
            // The map position comes from Hensu.現在地 at first load only; later position changes
            // need reload.
            衛星の表示();
        }
    }

    //================================================================================================
    //　天気図
    //================================================================================================
    public void onButton天気図() {
        // Weather-chart tab; visibility is set here because 天気図の表示 does not set it.
        Button現在地の天気.setTextColor(Color.BLACK);
        Button全国の天気.setTextColor(Color.BLACK);
        Button雨雲.setTextColor(Color.BLACK);
        Button警報.setTextColor(Color.BLACK);
        Button衛星.setTextColor(Color.BLACK);
        Button天気図.setTextColor(Color.RED);
        Button台風.setTextColor(Color.BLACK);
        Button河川.setTextColor(Color.BLACK);

        scrollView現在地.setVisibility(View.GONE);
        webView現在地.setVisibility(View.GONE);
        webView全国.setVisibility(View.GONE);
        webView雨雲.setVisibility(View.GONE);
        webView警報.setVisibility(View.GONE);
        webView衛星.setVisibility(View.GONE);
        webView天気図.setVisibility(View.VISIBLE);
        webView台風.setVisibility(View.GONE);
        webView河川.setVisibility(View.GONE);

        // WebViewの表示
        if (Hensu.flag_天気図 == false) {
            天気図の表示();
        }
    }

    //================================================================================================
    //　ハザードマップ
    //================================================================================================
    public void onButtonハザードマップ() {
        // Opens WebHazardActivity on top of this activity; nothing in this class changes, so
        // returning shows the same tab.
        Intent intent = new Intent(TenkiActivity.this, WebHazardActivity.class);
        startActivity(intent);
    }

    //================================================================================================
    //　台風
    //================================================================================================
    public void onButton台風() {
        // Typhoon tab; visibility is set here, and 台風の表示 only configures and loads.
        Button現在地の天気.setTextColor(Color.BLACK);
        Button全国の天気.setTextColor(Color.BLACK);
        Button雨雲.setTextColor(Color.BLACK);
        Button警報.setTextColor(Color.BLACK);
        Button衛星.setTextColor(Color.BLACK);
        Button天気図.setTextColor(Color.BLACK);
        Button台風.setTextColor(Color.RED);
        Button河川.setTextColor(Color.BLACK);

        scrollView現在地.setVisibility(View.GONE);
        webView現在地.setVisibility(View.GONE);
        webView全国.setVisibility(View.GONE);
        webView雨雲.setVisibility(View.GONE);
        webView警報.setVisibility(View.GONE);
        webView衛星.setVisibility(View.GONE);
        webView天気図.setVisibility(View.GONE);
        webView台風.setVisibility(View.VISIBLE);
        webView河川.setVisibility(View.GONE);

        // WebViewの表示
        if (Hensu.flag_台風 == false) {
            台風の表示();
        }
    }

    //================================================================================================
    //　警報
    //================================================================================================
    private void onButton警報() {
        // Warnings tab; visibility is set here, and 警報の表示 only configures and loads.
        Button現在地の天気.setTextColor(Color.BLACK);
        Button全国の天気.setTextColor(Color.BLACK);
        Button雨雲.setTextColor(Color.BLACK);
        Button警報.setTextColor(Color.RED);
        Button衛星.setTextColor(Color.BLACK);
        Button天気図.setTextColor(Color.BLACK);
        Button台風.setTextColor(Color.BLACK);
        Button河川.setTextColor(Color.BLACK);

        scrollView現在地.setVisibility(View.GONE);
        webView現在地.setVisibility(View.GONE);
        webView全国.setVisibility(View.GONE);
        webView雨雲.setVisibility(View.GONE);
        webView警報.setVisibility(View.VISIBLE);
        webView衛星.setVisibility(View.GONE);
        webView天気図.setVisibility(View.GONE);
        webView台風.setVisibility(View.GONE);
        webView河川.setVisibility(View.GONE);

        // WebViewの表示
        if (Hensu.flag_警報 == false) {
            警報の表示();
        }
    }

    //================================================================================================
    //　河川
    //================================================================================================
    private void onButton河川() {
        // River tab; 河川の表示 repeats this visibility on first load.
        Button現在地の天気.setTextColor(Color.BLACK);
        Button全国の天気.setTextColor(Color.BLACK);
        Button雨雲.setTextColor(Color.BLACK);
        Button衛星.setTextColor(Color.BLACK);
        Button天気図.setTextColor(Color.BLACK);
        Button台風.setTextColor(Color.BLACK);
        Button警報.setTextColor(Color.BLACK);
        Button河川.setTextColor(Color.RED);

        scrollView現在地.setVisibility(View.GONE);
        webView現在地.setVisibility(View.GONE);
        webView全国.setVisibility(View.GONE);
        webView雨雲.setVisibility(View.GONE);
        webView衛星.setVisibility(View.GONE);
        webView天気図.setVisibility(View.GONE);
        webView台風.setVisibility(View.GONE);
        webView警報.setVisibility(View.GONE);
        webView河川.setVisibility(View.VISIBLE);

        // WebViewの表示
        if (Hensu.flag_河川 == false) {
            河川の表示();
        }
    }

    //================================================================================================
    //　再読込　表示中の画面の再読込
    //================================================================================================
    public void onButton再読込() {
        // Finds the first visible WebView in this order, clears its flag and calls its loader,
        // which rebuilds the URL from the latest Hensu.現在地. If no view is visible, nothing
        // reloads.
        if (webView現在地.getVisibility() == View.VISIBLE) {
            Hensu.flag_現在地の天気表示中 = false;
            Hensu.flag_現在 = false;
            現在地の表示_ウエザーニュース();
        } else if (webView全国.getVisibility() == View.VISIBLE) {
            Hensu.flag_全国 = false;
            // Reloads with the nationwide loader even if 全国の表示_気象庁 produced the current page.
            全国の表示_ウエザーニュース();
        } else if (webView雨雲.getVisibility() == View.VISIBLE) {
            Hensu.flag_雨雲 = false;
            雨雲の表示();
        } else if (webView衛星.getVisibility() == View.VISIBLE) {
            Hensu.flag_衛星 = false;
            衛星の表示();
        } else if (webView天気図.getVisibility() == View.VISIBLE) {
            Hensu.flag_天気図 = false;
            天気図の表示();
        } else if (webView台風.getVisibility() == View.VISIBLE) {
            Hensu.flag_台風 = false;
            台風の表示();
        } else if (webView警報.getVisibility() == View.VISIBLE) {
            Hensu.flag_警報 = false;
            警報の表示();
        } else if (webView河川.getVisibility() == View.VISIBLE) {
            Hensu.flag_河川 = false;
            河川の表示();
        }
    }

    //================================================================================================
    // 現在地の許可要求
    //================================================================================================
    private void requesPermission現在地() {
        // ACCESS_FINE_LOCATION が未許可なら許可を求める
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                /*
                 * 明示的に拒否されている場合
                 */
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_FINE_LOCATION);
            } else {
                /*
                 * 許可を求めるシステムダイアログを表示します。
                 */
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_FINE_LOCATION);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defers to the default key handling, so the Back key still reaches onBackPressed.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The current-location view closes the activity straight away, even if its WebView has
        // history.
        if (webView現在地.getVisibility() == View.VISIBLE) {
            finish();
        } else if (webView全国.getVisibility() == View.VISIBLE) {
            // The other tabs step back through their own WebView history first and close the
            // activity only when none is left. If no WebView is visible, Back does nothing.
            if (webView全国.canGoBack() == true) {
                webView全国.goBack();
            } else {
                finish();
            }
        } else if (webView雨雲.getVisibility() == View.VISIBLE) {
            if (webView雨雲.canGoBack() == true) {
                webView雨雲.goBack();
            } else {
                finish();
            }
        } else if (webView衛星.getVisibility() == View.VISIBLE) {
            if (webView衛星.canGoBack() == true) {
                webView衛星.goBack();
            } else {
                finish();
            }
        } else if (webView天気図.getVisibility() == View.VISIBLE) {
            if (webView天気図.canGoBack() == true) {
                webView天気図.goBack();
            } else {
                finish();
            }
        } else if (webView台風.getVisibility() == View.VISIBLE) {
            if (webView台風.canGoBack() == true) {
                webView台風.goBack();
            } else {
                finish();
            }
        } else if (webView警報.getVisibility() == View.VISIBLE) {
            if (webView警報.canGoBack() == true) {
                webView警報.goBack();
            } else {
                finish();
            }
        } else if (webView河川.getVisibility() == View.VISIBLE) {
            if (webView河川.canGoBack() == true) {
                webView河川.goBack();
            } else {
                finish();
            }
        }
    }

    public void Start_バッテリー残量() {

        // The battery-changed broadcast is sticky, so registering delivers the current state at
        // once and later changes as they happen.
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        registerReceiver(broadcastReceiver, filter);

    }

    /**
     * Reads level and scale from each battery broadcast and writes a whole-number percentage to
     * TextViewバッテリー残量.
     */
    public final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {


            // -1 is the default when an extra is missing.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Skips the update if either extra is missing, leaving the previous text in place.
            if (level == -1 || scale == -1)
                return;
            // Divides in float and then truncates to int. For example, level 3 and scale 4 give
            // 0.75 × 100 = 75, shown as バッテリー 75%.
            TextViewバッテリー残量.setText("バッテリー " + (int) (((float) level / (float) scale) * 100) + "%");
        }
    };

    public void Start_時間の表示() {
        // Cancelling any earlier timer before replacing it keeps a second call from leaving two
        // clock threads running.
        if (timer時計 != null) {       // タイマーが既に存在するなら、一旦終了させる
            timer時計.cancel();
            timer時計 = null;
        }
        timer時計 = new Timer();
        // First run has zero delay, then one run every 30,000 ms. With minute resolution the shown
        // time lags the real minute by up to 30 seconds.
        timer時計.schedule(new TimerTask時刻表示(TenkiActivity.this), 0, 30000);

    }

    /**
     * Inner class, so run reaches the enclosing activity's handler時計 and TextView時間. The
     * constructor argument is stored but never read.
     */
    class TimerTask時刻表示 extends TimerTask {

        TenkiActivity tenkiActivity;

        public TimerTask時刻表示(TenkiActivity tenkiActivity) {
            this.tenkiActivity = tenkiActivity;
        }

        /**
         * Runs on the Timer thread, which must not touch views, so the actual update is posted to
         * the main-thread handler.
         */
        @Override
        public void run() {
            // 画面操作部はhandlerで処理
            handler時計.post(new Runnable() {
                @Override
                public void run() {
                    // KK is the hour within AM or PM, 00 to 11, with no AM/PM marker; 15:05 shows
                    // as 03:05. E is the short weekday name in the default locale.
                    DateFormat df = new SimpleDateFormat("M月d日 KK:mm E");
                    // メイン処理
                    Date date = new Date(System.currentTimeMillis());
                    TextView時間.setText(df.format(date));
                }
            });
        }
    }

    //===============================================================================
    // 位置情報を渡す天気サイトのオリジンか
    //===============================================================================
    private static boolean isWeatherOrigin(String origin) {
        // With a null origin the answer is false, so the page gets no location.
        if (origin == null) {
            return false;
        }
        // Only the scheme and host are compared. Port and path are ignored.
        Uri uri = Uri.parse(origin);
        String host = uri.getHost();
        return "https".equals(uri.getScheme())
                && ("weathernews.jp".equals(host) || "www.jma.go.jp".equals(host));
    }

    //===============================================================================
    // webViewClient
    //===============================================================================
    private class helpViewClient extends WebViewClient {

        /**
         * Uses the older callback that takes an int error code and a description. It shows a long
         * Toast with the fixed text onReceivedError, not the code, description or URL.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(view.getContext(), "onReceivedError", Toast.LENGTH_LONG).show();
        }

        /**
         * Returning false keeps link navigation inside the satellite and weather-chart views,
         * which builds the history onBackPressed steps back through.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            // ここで指定したURLはアプリのwebviewに必ずロードされるようにする
            return false;

        }

    }

}
