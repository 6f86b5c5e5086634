/*
 * Shows in a WebView the weather page for a place that the caller passes as the extras name, lat
 * and lon, using the same screen layout as the mountain web view. onCreate fills in the title,
 * relabels the return, back and forward buttons, hides the navi button, and turns on JavaScript,
 * DOM storage and pinch zoom. It then loads a URL built from the coordinates. onClick either
 * closes the screen or steps through the WebView's history.
 */
package jp.welrelin.map.web;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import jp.welrelin.map.R;

/* WeatherWebActivity.java  指定した位置(ここの位置・登録地)の天気をＷＥＢ表示 */
public class WeatherWebActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept as a field so that onClick can move through its history.
     */
    private WebView webView;

    TextView TextView名前 = null;
    Button Button戻る = null;
    Button Button前頁 = null;
    Button Button次頁 = null;

    public String name = "";
    public double 緯度 = 0;
    public double 経度 = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 呼び出し元からの名前と緯度経度
        name = getIntent().getStringExtra("name");
        緯度 = getIntent().getDoubleExtra("lat", 0);
        // Missing coordinates default to 0, so the page would then be for 0, 0.
        経度 = getIntent().getDoubleExtra("lon", 0);

        // タイトルバーを消す。
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 山のＷＥＢ表示と同じレイアウト(WebView, 名前, 戻る・前頁・次頁ボタン)を使う
        setContentView(R.layout.yama_web_activity);

        // WebViewのインスタンスを取得
        webView = findViewById(R.id.yama_web_activity_webview);

        // 名前の表示
        TextView名前 = findViewById(R.id.yama_web_activity_textview);
        TextView名前.setText(name);
        TextView名前.setTextColor(Color.RED);

        // Button戻るインスタンスの取得、イベントの追加。
        Button戻る = findViewById(R.id.yama_web_activity_return_button);
        Button戻る.setText("地図に戻る");
        Button戻る.setOnClickListener(this);

        // Button前頁インスタンスの取得、イベントの追加。
        Button前頁 = findViewById(R.id.yama_web_activity_goback_button);
        Button前頁.setText("＜");
        Button前頁.setOnClickListener(this);

        // Button次頁インスタンスの取得、イベントの追加。
        Button次頁 = findViewById(R.id.yama_web_activity_forward_button);
        Button次頁.setText("＞");
        Button次頁.setOnClickListener(this);

        // ナビボタンは使わない
        findViewById(R.id.yama_web_activity_navi_button).setVisibility(View.GONE);

        // 設定処理
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);                      // JavaScriptを有効化
        webSettings.setDomStorageEnabled(true);                      // ローカルストレージ(DOM storage)を有効化
        webSettings.setBuiltInZoomControls(true);                    // ズーム操作可
        webSettings.setDisplayZoomControls(false);                   // ズームボタンの表示　off

        // ページ内のリンクもこのWebViewで開く
        webView.setWebViewClient(new WebViewClient());

        // ウエザーニュースのその位置の天気 (TenkiActivity の現在地の天気と同じ形のurl)
        String url = "https://weathernews.jp/onebox/" + 緯度 + "/" + 経度;
        // The doubles are joined with Double.toString, so lat 35.5 and lon 139.7 give
        // .../onebox/35.5/139.7.
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Finishing returns to the activity that started this one, with no result set.
        if (v == Button戻る) {
            finish(); // 地図へ戻る。
        } else if (v == Button前頁) {
            // Back and forward move only when the WebView has history in that direction; otherwise
            // the press does nothing.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (v == Button次頁) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        }
    }

}// END WeatherWebActivity
