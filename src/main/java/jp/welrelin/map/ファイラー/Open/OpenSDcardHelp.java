package jp.welrelin.map.ファイラー.Open;

import android.app.Dialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import jp.welrelin.map.R;

/**
 * Full-screen help page loaded from the app assets. OK becomes usable only once the end of the page
 * is on screen, after loading or scrolling. It then asks for external storage permission.
 */
public class OpenSDcardHelp extends Dialog implements View.OnClickListener {

    OpenListActivity openListActivity;

    WebView webView = null;
    Button buttonCancel = null;
    Button buttonOK = null;

    public OpenSDcardHelp(OpenListActivity openListActivity) {
        super(openListActivity, R.style.MyThemeNoActionBar);
        this.openListActivity = openListActivity;
        setContentView(R.layout.sd_card_help);

        buttonCancel = (Button) findViewById(R.id.sd_card_help_button_cancel);
        buttonCancel.setOnClickListener(this);
        buttonOK = (Button) findViewById(R.id.sd_card_help_button_ok);
        buttonOK.setOnClickListener(this);
        // Kept disabled until the end of the page is reached.
        buttonOK.setEnabled(false);

        webView = (WebView)findViewById(R.id.sd_card_help_web_view);
        webView.getViewTreeObserver()
                .addOnScrollChangedListener(
                        new ViewTreeObserver.OnScrollChangedListener() {
                            @Override
                            public void onScrollChanged() {
                                // Checked when a scroll change fires and when the page has
                                // loaded. Once enabled, OK is never disabled again.
                                if (!webView.canScrollVertically(1)) {
                                    // webView が一番下までスクロールされたときの処理
                                    buttonOK.setEnabled(true);
                                }
                            }
                        }
                );

        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebViewClient(new SDClient());
        webView.loadUrl( "file:///android_asset/sdcard/sd.html" );

    }

    @Override
    public void onClick(View view) {

        if( view == buttonOK ){

            // The permission request is started before the dialog closes.
            openListActivity.requestPermission外部ストレージ();

            dismiss();

        }else if( view == buttonCancel ){
            dismiss();
        }

    }


    private class SDClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // false lets this WebView load the link itself instead of handing it to another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A page that fits the screen never scrolls, so the end is checked here as well.
            if (!webView.canScrollVertically(1)) {
                buttonOK.setEnabled(true);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(view.getContext(), "onReceivedError", Toast.LENGTH_LONG).show();
        }

    }



}
