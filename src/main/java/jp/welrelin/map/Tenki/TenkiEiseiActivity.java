/*
 * Shows three weather web pages in one screen, one at a time, under the labels 雨雲, 衛星 and 天気図.
 * onCreate finds the back button, the three tab buttons and the three WebViews. It sets each
 * WebView up the same way and starts loading all three pages at once. The tab buttons then only
 * switch which WebView is visible and which button text is red, so each page keeps its own history
 * while hidden. The hardware back key steps back through the history of the visible WebView and
 * closes the screen once that history is empty.
 */
package jp.welrelin.map.Tenki;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import jp.welrelin.map.R;

public class TenkiEiseiActivity  extends AppCompatActivity implements View.OnClickListener{
    /**
     * Each WebView is set up once in onCreate and never reloaded by this class; switching tabs
     * only hides or shows it, so its page and history persist.
     */
    private WebView webView雨雲 = null;		// WebView
    private WebView webView衛星 = null;		// WebView
    private WebView webView天気図 = null;		// WebView

    public ImageButton Button戻る = null;	// Button
    public Button Button雨雲 = null;	    // Button
    public Button Button衛星 = null;	    // Button
    public Button Button天気図 = null;	    // Button


    //***********************************************************************************
    // onCreate
    //***********************************************************************************
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because a window feature cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);		// タイトルバーを非表示にする

        setContentView(R.layout.tenki_eisei_activity);				// レイアウトファイルを適用する

        Button戻る = (ImageButton)findViewById( R.id.tenki_eisei_activity_button_戻る);
        Button戻る.setOnClickListener( this );
        Button雨雲 = (Button)findViewById( R.id.tenki_eisei_activity_button_雨雲);
        Button雨雲.setOnClickListener( this );
        Button衛星 = (Button)findViewById( R.id.tenki_eisei_activity_button_衛星);
        Button衛星.setOnClickListener( this );
        Button天気図 = (Button)findViewById( R.id.tenki_eisei_activity_button_天気図);
        Button天気図.setOnClickListener( this );

        // １）雨雲
        webView雨雲 = (WebView) findViewById(R.id.tenki_eisei_activity_webview_雨雲);
        // JavaScript and DOM storage are on so the page's scripts can run, and zoom controls are
        // off; the other two views repeat these same settings.
        WebSettings settings = webView雨雲.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        // Each view gets its own helpViewClient, so clicked links open inside that view and load
        // errors show a toast.
        webView雨雲.setWebViewClient(new helpViewClient());
        // Loading starts at once for all three views, visible or not, so a page has already begun
        // loading when its tab is chosen later.
        webView雨雲.loadUrl("https://www.jma.go.jp/jp/highresorad/index.html");

        // ２）衛星
        webView衛星 = (WebView) findViewById(R.id.tenki_eisei_activity_webview_衛星);
        WebSettings settings2 = webView衛星.getSettings();
        settings2.setJavaScriptEnabled(true);
        settings2.setDomStorageEnabled(true);
        settings2.setBuiltInZoomControls(false);
        webView衛星.setWebViewClient(new helpViewClient());
        webView衛星.loadUrl("https://www.jma.go.jp/jp/gms/smallc.html");

        // ３）天気図
        webView天気図 = (WebView) findViewById(R.id.tenki_eisei_activity_webview_天気図);
        WebSettings settings3 = webView天気図.getSettings();
        settings3.setJavaScriptEnabled(true);
        settings3.setDomStorageEnabled(true);
        settings3.setBuiltInZoomControls(false);
        webView天気図.setWebViewClient(new helpViewClient());
        webView天気図.loadUrl("https://www.jma.go.jp/jp/g3/");

    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the stored button fields; a click from any other
        // view does nothing.
        if (v == Button戻る){
            onButton戻る();
        }else if (v == Button雨雲){
            onButton雨雲();
        }else if (v == Button衛星){
            onButton衛星();
        }else if (v == Button天気図){
            onButton天気図();
        }
    }

    private void onButton戻る(){
        finish();
    }
    private void onButton雨雲(){
        // Each tab handler sets all three views and buttons explicitly, so afterwards exactly one
        // WebView is VISIBLE and only its button is red, whatever the state was before.
        webView雨雲.setVisibility(View.VISIBLE);
        Button雨雲.setTextColor(Color.RED);
        webView衛星.setVisibility(View.GONE);
        Button衛星.setTextColor(Color.BLACK);
        webView天気図.setVisibility(View.GONE);
        Button天気図.setTextColor(Color.BLACK);
    }
    private void onButton衛星(){
        webView雨雲.setVisibility(View.GONE);
        Button雨雲.setTextColor(Color.BLACK);
        webView衛星.setVisibility(View.VISIBLE);
        Button衛星.setTextColor(Color.RED);
        webView天気図.setVisibility(View.GONE);
        Button天気図.setTextColor(Color.BLACK);
    }
    private void onButton天気図(){
        webView雨雲.setVisibility(View.GONE);
        Button雨雲.setTextColor(Color.BLACK);
        webView衛星.setVisibility(View.GONE);
        Button衛星.setTextColor(Color.BLACK);
        webView天気図.setVisibility(View.VISIBLE);
        Button天気図.setTextColor(Color.RED);
    }
    /**
     * Shows a dialog titled 確認 with the given message and a single OK button that only closes it;
     * the message is also logged.
     */
    public void alert( String str ) {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( "確認" );
        builder.setMessage( str );
        builder.setNeutralButton( "OK", null );
        Log.d("イベント", "Showing alert dialog: " + str);
        AlertDialog alert = builder.create();
        alert.show();
    }

    //***********************************************************************************
    // helpViewClient
    //***********************************************************************************
    private class helpViewClient extends WebViewClient {
        // ウェブビューでページ読み込み中にエラーが発生した時に呼ばれる
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows a long toast with the fixed text onReceivedError; the error code, description
            // and failing URL are not shown to the user.
            Context context = view.getContext();
            Toast.makeText(context, "onReceivedError", Toast.LENGTH_LONG).show();
        }

        // ユーザーがWebviewのリンクをクリックした時に呼ばれ、クリックされたURLに移動する
        @Override
        public boolean shouldOverrideUrlLoading( WebView  view, String url )
        {
            // Returning false lets the WebView load the clicked URL itself, so navigation stays
            // inside this screen and adds to that view's back history.
            return false;
        }

    }
    // 戻るボタンは何もしない
    @Override
    public void onBackPressed() {

    }
    /**
     * Checks the views in the order 雨雲, 衛星, 天気図 and acts only on the first visible one. Back with
     * history goes one page back in that view and consumes the key. Back without history finishes
     * the activity and still passes the key on to the default handling. Other keys, or no visible
     * view, go straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView雨雲.getVisibility() == View.VISIBLE){
            if (keyCode == KeyEvent.KEYCODE_BACK && webView雨雲.canGoBack()) {
                webView雨雲.goBack();
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK && !webView雨雲.canGoBack()){
                finish();
            }
        }else if (webView衛星.getVisibility() == View.VISIBLE){
            if (keyCode == KeyEvent.KEYCODE_BACK && webView衛星.canGoBack()) {
                webView衛星.goBack();
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK && !webView衛星.canGoBack()){
                finish();
            }
        }else if (webView天気図.getVisibility() == View.VISIBLE){
            if (keyCode == KeyEvent.KEYCODE_BACK && webView天気図.canGoBack()) {
                webView天気図.goBack();
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK && !webView天気図.canGoBack()){
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
