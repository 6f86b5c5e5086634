/*
 * Shows web search results for the mountain currently selected on the map, read from the shared
 * list at index Hensu.選択中の日本の山のNO. Results load in a WebView with JavaScript and DOM storage
 * enabled. Buttons step back and forward through the WebView history, return to the map by
 * finishing, or open directions from the current location to the mountain in another app and then
 * finish. The selected index must be valid in Hensu.Class日本の山.ListYama when onCreate runs.
 */
package jp.welrelin.map.Yama;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;

/* YamaWebActivity.java  山の検索結果をＷＥＢ表示 */
public class YamaWebActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate and used by onClick for history navigation, so clicks rely on onCreate
     * having completed.
     */
    private WebView webView;

    YamaWebActivity yamaWebActivity = null;
    TextView TextView山名 = null;
    Button Button戻る = null;
    Button Button前頁 = null;
    Button Button次頁 = null;
    Button Buttonナビ = null;

    /**
     * Copies of the selected mountain's fields taken once at creation; a later change of selection
     * does not update them.
     */
    public int yama_id = 0;
    public String yama_name = "";
    public String yama_fuken = "";
    public String 検索キーワード = "";
    String Encoded検索キーワード = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        yamaWebActivity = YamaWebActivity.this;

        // 選択中の山情報を保持
        yama_id = Hensu.Class日本の山.ListYama.get(Hensu.選択中の日本の山のNO)._id;
        yama_name = Hensu.Class日本の山.ListYama.get(Hensu.選択中の日本の山のNO).名前;
        yama_fuken = Hensu.Class日本の山.ListYama.get(Hensu.選択中の日本の山のNO).都道府県;
        // The keyword is a fixed prefix word, a space, then the mountain name.
        検索キーワード = "ヤマレコ " + yama_name;

        // 検索キーワードを、url文字列にエンコード
        try {
            // Form encoding turns the space into "+" and each non-ASCII character into its UTF-8
            // bytes, so "あ" becomes "%E3%81%82". If encoding failed, the encoded keyword would
            // stay "" and the search would run with an empty query.
            Encoded検索キーワード = URLEncoder.encode(検索キーワード, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // タイトルバーを消す。
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.yama_web_activity);

        // WebViewのインスタンスを取得
        webView = findViewById(R.id.yama_web_activity_webview);
        WebSettings webSettings = webView.getSettings();
        // ズームをサポート
        webSettings.setBuiltInZoomControls(true);
        // ズームボタンの表示　off
        webSettings.setDisplayZoomControls(false);

        // TextViewインスタンスを取得
        TextView山名 = findViewById(R.id.yama_web_activity_textview);
        // 山名の文字が長い時に、表示幅を短くする。
        if (yama_name.length() >= 10) {
            TextView山名.setText(yama_name.substring(0, 10));    // 山名
        } else {
            TextView山名.setText(yama_name);    // 山名
        }
        TextView山名.setTextColor(Color.RED);            // 山名表示の色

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

        // Buttonナビインスタンスの取得、イベントの追加。
        Buttonナビ = findViewById(R.id.yama_web_activity_navi_button);
        Buttonナビ.setText("ナビ");
        Buttonナビ.setOnClickListener(this);

        // 設定処理
        WebSettings webSettings2 = webView.getSettings();
        webSettings2.setJavaScriptEnabled(true);                      // JavaScriptを有効化
        webSettings2.setDomStorageEnabled(true);                      // ローカルストレージ(DOM storage)を有効化
        webSettings2.setBuiltInZoomControls(true);                    // ズーム操作可

        // WebViewClientを設定
        webView.setWebViewClient(new WebViewClient() {

            public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                           SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(YamaWebActivity.this);
                builder.setMessage("SSL証明書が正しくありません。開きますか？");
                builder.setPositiveButton("はい",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                handler.proceed();
                            }
                        });
                builder.setNegativeButton("いいえ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP &&
                                keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // ヤマレコ選択山の検索画面を起動。
        String url = "https://www.google.com/search?q=" + Encoded検索キーワード;

        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // finish runs whatever ナビ did, so the activity closes right after launching the directions
        // app or after showing the alert.
        if (v == Buttonナビ) {
            ナビ();
            finish(); // 地図へ戻る。
        } else if (v == Button戻る) {
            finish(); // 地図へ戻る。
        } else if (v == Button前頁) {
            // canGoBack and canGoForward make a press at either end of the history do nothing.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (v == Button次頁) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        }
    }

    // 方向ナビ
    private void ナビ() {
        // The URL sets daddr to the selected mountain and saddr to the current position. Doubles
        // are concatenated with Double.toString, giving values like "35.3606,138.7274".
        if (Hensu.flag_GPS利用可能 == true) {
            Toast.makeText(this, "Backキー で戻ってください。", Toast.LENGTH_LONG).show();
            //mapに経路を表示
            final String url =
                    "https://maps.google.com/maps?daddr="
                            + Hensu.Class日本の山.ListYama.get(Hensu.選択中の日本の山のNO).緯度
                            + ","
                            + Hensu.Class日本の山.ListYama.get(Hensu.選択中の日本の山のNO).経度
                            + "&saddr="
                            + Hensu.現在地.緯度
                            + ","
                            + Hensu.現在地.経度;

            // ACTION_VIEW lets the system choose an app that can open the URL; if none exists,
            // startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(intent);
        } else {
            alert("GPSが準備中です！");
        }
    }

    // アラートを画面に表示
    public void alert(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("確認");
        alertDialog.setMessage(msg);
        // A null listener on the neutral button means pressing OK only dismisses the dialog.
        alertDialog.setNeutralButton("OK", null);
        Log.d("イベント", "Showing alert dialog: " + msg);
        alertDialog.create().show();
    }

}// END YamaWebActivity
