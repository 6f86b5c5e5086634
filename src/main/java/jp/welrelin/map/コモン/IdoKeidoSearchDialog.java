/*
 * Lets the user type a latitude and longitude and either move the main map there or pass the point
 * to an external app. The constructor needs the context to be a MainActivity and takes its
 * mainView; onCreate inflates the layout and wires the three buttons to onClick. onClick only goes
 * on when both fields are non-empty; onButtonOK then writes the parsed point into the shared
 * Hensu.検索地 and redraws the map, while onButtonGoogleEarth passes the raw text in a geo URI.
 */
package jp.welrelin.map.コモン;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import jp.welrelin.map.R;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;
import jp.welrelin.map.メイン.MainActivity_関数;

//緯度経度で位置検索するダイアログ
public class IdoKeidoSearchDialog extends Dialog implements View.OnClickListener {
    public MainActivity mainActivity = null;
    public MainView mainView = null;
    EditText editText緯度 = null;
    EditText editText経度 = null;
    Button ButtonOK = null;
    Button ButtonCancel = null;
    Button ButtonGoogleEarth = null;

    String 文字列_住所 = "";

    public IdoKeidoSearchDialog(Context context) {
        super(context);
        // The cast throws ClassCastException unless the dialog is created from a MainActivity.
        mainActivity = (MainActivity) context;
        mainView = mainActivity.mainView;
        setTitle("緯度経度で位置検索");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ido_keido_search_dialog);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The width is 90% of ディスプレーの高さ when Hensu.flag_画面よこ is set and of ディスプレーの幅 otherwise;
        // e.g. 1080 gives (int) 972.0 = 972.
        if (Hensu.flag_画面よこ) {
            layoutParams.width = (int) (Hensu.ディスプレーの高さ * 0.9);
        } else {
            layoutParams.width = (int) (Hensu.ディスプレーの幅 * 0.9);
        }
        getWindow().setAttributes(layoutParams);

        editText緯度 = (EditText) this.findViewById(R.id.ido_keido_search_dialog_text_緯度);
        editText経度 = (EditText) this.findViewById(R.id.ido_keido_search_dialog_text_経度);
        ButtonOK = (Button) this.findViewById(R.id.ido_keido_search_dialog_button_ok);
        ButtonOK.setOnClickListener(this);
        ButtonCancel = (Button) this.findViewById(R.id.ido_keido_search_dialog_button_cancel);
        ButtonCancel.setOnClickListener(this);
        ButtonGoogleEarth = (Button) this.findViewById(R.id.ido_keido_search_dialog_button_google_earth);
        ButtonGoogleEarth.setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v == ButtonOK) {
            Editable 文字列_緯度 = editText緯度.getText();
            Editable 文字列_経度 = editText経度.getText();
            String 緯度 = 文字列_緯度.toString();
            String 経度 = 文字列_経度.toString();
            // With an empty field the click does nothing and the dialog stays open; non-numeric
            // text is handled later in onButtonOK.
            if (!緯度.equals("") && !経度.equals("")) {
                onButtonOK();
            }
        } else if (v == ButtonGoogleEarth) {
            Editable 文字列_緯度 = editText緯度.getText();
            Editable 文字列_経度 = editText経度.getText();
            String 緯度 = 文字列_緯度.toString();
            String 経度 = 文字列_経度.toString();
            if (!緯度.equals("") && !経度.equals("")) {
                onButtonGoogleEarth();
            }
        } else if (v == ButtonCancel) {
            dismiss();
        }
    }

    //OKボタンクリック
    private void onButtonOK() {
        try{
            // When Hensu.flag_追従 is on it is cleared and the main buttons get back their normal
            // visibility before the map is moved.
            if (Hensu.flag_追従) {
                Hensu.flag_追従 = false;
                mainActivity.Button追従.setVisibility(View.VISIBLE);
                mainActivity.Button追従終了.setVisibility(View.GONE);
                mainActivity.ButtonMENU.setVisibility(View.VISIBLE);
                mainActivity.Button現在地.setVisibility(View.VISIBLE);
                mainActivity.Button登録地一覧.setVisibility(View.VISIBLE);
                mainActivity.Buttonカメラ登録地.setVisibility(View.VISIBLE);
            }


            Editable 文字列_緯度 = editText緯度.getText();
            Editable 文字列_経度 = editText経度.getText();
            String 緯度 = 文字列_緯度.toString();
            String 経度 = 文字列_経度.toString();
            // parseDouble throws NumberFormatException, a subclass of IllegalArgumentException, so
            // bad text lands in the catch below; any parsable number is accepted without a range
            // check.
            double 緯度_double = Double.parseDouble(緯度);
            double 経度_double = Double.parseDouble(経度);
            Hensu.flag_検索ダイアログを表示 = true;
            Hensu.検索地.緯度 = 緯度_double;
            Hensu.検索地.経度 = 経度_double;
            // The searched point is placed at the screen centre, e.g. 1080 by 1920 gives px 540
            // and py 960; the float division keeps the half for odd sizes.
            Hensu.検索地.px = Hensu.ディスプレーの幅 / (float) 2;
            Hensu.検索地.py = Hensu.ディスプレーの高さ / (float) 2;

            try {
                // The connectivity check picks map 202 with zoom 3 to 21 or map 101 with zoom 3 to
                // 18; if the check throws, the previous map settings stay.
                if (MainActivity_関数.インターネット接続確認(mainActivity)) {
                    Hensu.表示中の地図 = 202;
                    Hensu.最小ズームレベル = 3;
                    Hensu.最大ズームレベル = 21;
                } else {
                    Hensu.表示中の地図 = 101;
                    Hensu.最小ズームレベル = 3;
                    Hensu.最大ズームレベル = 18;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //地図の再表示
            MainView.mainRenderer.地図の再表示_地図切替(Hensu.検索地.緯度, Hensu.検索地.経度);
            // The text overlay and the map view are both refreshed after the renderer has been
            // moved to the new centre.
            mainActivity.mainTextView.invalidate();
            mainView.requestRender();
            this.dismiss();
        } catch (IllegalArgumentException e) {
            AlertDialog.Builder ad = new AlertDialog.Builder(mainActivity);
            ad.setTitle("エラー");
            ad.setMessage("緯度経度が正しくありません。");
            ad.setCancelable(false);
            ad.setPositiveButton("OK", null);
            ad.show();
        }
        // This runs on both paths, so after a parse error the dialog closes and only the alert
        // remains.
        this.dismiss();
    }

    //GoogleEarthクリック
    private void onButtonGoogleEarth() {
        Editable 文字列_緯度 = editText緯度.getText();
        Editable 文字列_経度 = editText経度.getText();
        String 緯度 = 文字列_緯度.toString();
        String 経度 = 文字列_経度.toString();
        // The raw field text goes into the URI unchanged, e.g. 35.6 and 139.7 give
        // geo:35.6,139.7?z=15.
        String geo = "geo:" + 緯度 + "," + 経度 + "?z=15";
        Uri uri = Uri.parse(geo);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setClassName targets one specific activity; resolveActivity below returns null when it
        // is not installed, which leads to the alert instead.
        intent.setClassName("com.google.earth", "com.google.earth.EarthActivity");
        intent.setDataAndType(uri, mainActivity.getContentResolver().getType(uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(mainActivity.getPackageManager()) != null) {
            mainActivity.startActivity(intent);
            // After handing off to the other app, the MainActivity itself is finished.
            mainActivity.finish();
        } else {
            mainActivity.alert("Google Earthをインストールしてください。");
        }
        // Dismissed in both branches.
        this.dismiss();
    }
}
