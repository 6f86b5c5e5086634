/*
 * Shows a hazard map web page in a full-screen WebView, centred on the current location when one
 * is known. onCreate wires the on-screen back button and then calls ハザードマップの表示. That method
 * configures the WebView, limits geolocation grants to the map's own origin and picks the URL from
 * Hensu.現在地. The on-screen back button closes the screen directly. The back key first steps back
 * through the WebView history and closes the screen only once no history is left.
 */
package jp.welrelin.map.Tenki;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;

public class WebHazardActivity extends Activity implements View.OnClickListener{

    private WebView webViewハザードマップ = null;		// WebView
    public Button Button戻る = null;		// Button

    //***********************************************************************************
    // onCreate
    //***********************************************************************************
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);		// タイトルバーを非表示にする

        setContentView(R.layout.web_hazard_activity);				// レイアウトファイルを適用する

        Button戻る = (Button)findViewById( R.id.web_hazard_activity_button_戻る);
        Button戻る.setOnClickListener( this );

        ハザードマップの表示();
    }
    /**
     * Must run after setContentView, since it looks up the WebView in the inflated layout and
     * stores it in webViewハザードマップ, which onKeyDown reads later.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void ハザードマップの表示() {
        // webView
        webViewハザードマップ = (WebView) findViewById(R.id.web_hazard_activity_webview_ハザードマップ);
        WebSettings settings = webViewハザードマップ.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        // 位置情報機能を有効にする
        settings.setGeolocationEnabled(true);

        webViewハザードマップ.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside the WebView, so the back key can
                // step through it.
                return false;
            }
        });
        // A geolocation prompt is granted at once for the hazard map origin and denied for any
        // other origin. The last argument, false, means the grant is not retained, so the page is
        // asked again next time.
        webViewハザードマップ.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // 位置情報の利用を許可する
                Uri uri = Uri.parse(origin);
                // Scheme and host must both match exactly; any other scheme or host, or an origin
                // that yields no host, gives allow false.
                boolean allow = "https".equals(uri.getScheme()) && "disaportal.gsi.go.jp".equals(uri.getHost());
                callback.invoke(origin, allow, false);
            }
        });

        // 現在位置を代入
        if ( Double.isNaN(Hensu.現在地.緯度) ) {
            // A NaN latitude means no current position is known, so the map opens without
            // coordinates.
            webViewハザードマップ.loadUrl("https://disaportal.gsi.go.jp/maps");
        }else {
            // Otherwise the coordinates go into the query as ll=latitude,longitude with zoom 13;
            // for 35.5 and 139.7 the query begins ll=35.5,139.7&z=13, followed by two fixed
            // parameters passed as they stand.
            String str = "https://disaportal.gsi.go.jp/maps/?ll=" + Hensu.現在地.緯度 + "," + Hensu.現在地.経度 + "&z=13" + "&base=pale" + "&vs=c1j0l0u0";
            webViewハザードマップ.loadUrl(str);
        }
    }
    @Override
    public void onClick(View v) {
        if (v == Button戻る){
            onButton戻る();
        }
    }

    private void onButton戻る(){
        finish();
    }

    // 戻るボタンは何もしない
    @Override
    public void onBackPressed() {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only while the WebView is visible. With history it logs the current URL, goes back
        // and consumes the key. Without history it finishes the activity and still passes the key
        // to the default handling.
        if (webViewハザードマップ.getVisibility() == View.VISIBLE){
            if (keyCode == KeyEvent.KEYCODE_BACK && webViewハザードマップ.canGoBack()) {
                // 履歴があったら戻す
                Log.d("webViewハザードマップ", webViewハザードマップ.getUrl());
                webViewハザードマップ.goBack();
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK && !webViewハザードマップ.canGoBack()){
                // 履歴がなかったら終了
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
