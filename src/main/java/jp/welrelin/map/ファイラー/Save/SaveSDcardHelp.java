/*
 * A full-screen dialog shows an HTML help page from the app assets, and OK stays disabled until
 * the page has been scrolled to its end. OK asks the activity to request storage permission.
 * Cancel requests nothing, and both buttons dismiss the dialog.
 */
package jp.welrelin.map.ファイラー.Save;

import android.app.Dialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import jp.welrelin.map.R;

/**
 * SDカードのアクセス許可の説明（アセットのHTML）。最後までスクロールするとＯＫが押せて、許可を求める。
 */
public class SaveSDcardHelp extends Dialog implements View.OnClickListener {

    SaveListActivity listActivity;

    WebView webView = null;
    Button buttonCancel = null;
    Button buttonOK = null;

    public SaveSDcardHelp(SaveListActivity listActivity) {
        super(listActivity, R.style.MyThemeNoActionBar);
        this.listActivity = listActivity;
        setContentView(R.layout.sd_card_help);

        buttonCancel = (Button) findViewById(R.id.sd_card_help_button_cancel);
        buttonCancel.setOnClickListener(this);
        buttonOK = (Button) findViewById(R.id.sd_card_help_button_ok);
        buttonOK.setOnClickListener(this);
        // Starts disabled; nothing disables it again once it is enabled.
        buttonOK.setEnabled(false);

        webView = (WebView) findViewById(R.id.sd_card_help_web_view);
        // canScrollVertically(1) being false means the view cannot scroll further down, so the end
        // has been reached.
        webView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // 一番下までスクロールされたらＯＫを押せるようにする
                if (!webView.canScrollVertically(1)) {
                    buttonOK.setEnabled(true);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A page that fits the screen never scrolls, so the end is checked here as well.
                if (!webView.canScrollVertically(1)) {
                    buttonOK.setEnabled(true);
                }
            }
        });
        webView.loadUrl("file:///android_asset/sdcard/sd.html");
    }

    @Override
    public void onClick(View view) {
        if (view == buttonOK) {
            // The permission request is left to the activity; this dialog only triggers it.
            listActivity.requestPermission外部ストレージ();
        }
        // Runs for both buttons.
        dismiss();
    }
}
