/*
 * Shows a help dialog whose layout holds a WebView and an OK button. The WebView loads the bundled
 * page log_photo.html from the app assets through a private WebViewClient, and the OK button only
 * dismisses the dialog.
 */
package jp.welrelin.map.log;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.MainActivity;

// ヘルプ - ログ情報 - 写真の追加方法  の表示
public class LogPhotoSetumei extends Dialog implements View.OnClickListener {
    WebView webView=null;
    Button buttonOK=null;
    MainActivity mainActivity;

    public LogPhotoSetumei(MainActivity mainActivity) {
        super(mainActivity,R.style.MyThemeNoActionBar);

        this.mainActivity=mainActivity;

        setContentView(R.layout.log_photo_setumei);

        //ＯＫボタン
        buttonOK = findViewById(R.id.log_photo_setumei_button_ok);
        buttonOK.setOnClickListener(this);

        // ＷＥＢビュー
        webView = findViewById(R.id.log_photo_setumei_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false); //webview上にズームアップを表示させるかどうかの設定
        // With this client set, links open inside the WebView instead of an outside browser.
        webView.setWebViewClient(new LogPhotoSetumei.LogPhotoClient());
        String url_str	= "file:///android_asset/log_photo.html";
        webView.loadUrl(url_str);
    }

    // ボタンタップ
    @Override
    public void onClick(View v) {
        if(v==buttonOK){
            // クローズ
            dismiss();
        }
    }

    private class LogPhotoClient extends WebViewClient{

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error is reported only as a long toast with the fixed text onReceivedError.
            Toast.makeText(view.getContext(), "onReceivedError", Toast.LENGTH_LONG).show();
        }

        //WebViewで、外部ブラウザを呼び出させないようにする。
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Returning false lets the WebView load every URL itself.
            return false;
        }
    }


}
