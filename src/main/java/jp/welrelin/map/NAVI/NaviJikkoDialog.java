/*
 * Asks the user to confirm navigation over the points in Hensu.Classナビ.ListIchi and passes the
 * route to Google Maps. The constructor sizes the dialog and wires both buttons to onClick. OK
 * builds a directions URL from "/lat,lng" segments, opens it with an ACTION_VIEW intent and then
 * leaves navigation mode. Cancel leaves navigation mode and clears the registered points. In both
 * cases the main screen's usual buttons are restored and the dialog dismisses itself.
 */
package jp.welrelin.map.NAVI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class NaviJikkoDialog extends Dialog implements View.OnClickListener {
    public MainActivity mainActivity=null;
    LinearLayout linearLayout=null;
    TextView textViewタイトル=null;
    Button ButtonOK=null;
    Button Buttonキャンセル=null;
    CheckBox checkBox現在地を出発地=null;

    public NaviJikkoDialog(Context context) {
        super(context);
        // The context must be a MainActivity because onClick drives its buttons; any other Context
        // throws ClassCastException here.
        mainActivity = (MainActivity)context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.navi_jikko_dialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is in pixels at 80% of the display; a display 1080 wide gives 864.
        lp.width = (int)(Hensu.ディスプレーの幅 * 0.8);
        getWindow().setAttributes(lp);

        //レイアウト系ガジェットの設定
        linearLayout = findViewById(R.id.navi_jikko_dialog_linearlayout);

        //テキスト系ガジェットの設定
        textViewタイトル = findViewById(R.id.navi_jikko_dialog_text_title);
        textViewタイトル.setText(HtmlCompat.fromHtml("ナビを起動します。現在地を出発地にしないと、<font color=red>「ナビ開始」</font>は表示されません。",HtmlCompat.FROM_HTML_MODE_COMPACT));

        //ボタン系ガジェットの設定
        ButtonOK = findViewById(R.id.navi_jikko_dialog_button_ok);
        ButtonOK.setOnClickListener(this);

        Buttonキャンセル = findViewById(R.id.navi_jikko_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);

        //チェックボックス系ガジェットの設定
        checkBox現在地を出発地 = findViewById(R.id.navi_jikko_dialog_checkBox_genzaichi);
        // Hides linearLayout under the same condition that sends onClick into its first branch,
        // and that branch never reads the checkbox.
        if (Hensu.Classナビ.ListIchi.size()==1  //開始地点のみ
            && !Double.isNaN(Hensu.現在地.緯度)  //現在地が取得できている
            && !Double.isNaN(Hensu.現在地.経度)  //現在地が取得できている
        ) linearLayout.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        if (v == ButtonOK) {
            String 地点 ="";
            // First branch: exactly one registered point and a known current location. The route
            // goes from the current location to that point, e.g. /35.0,139.0/35.1,139.1.
            if ( Hensu.Classナビ.ListIchi.size()==1 //1か所だけ登録されている
                    && !Double.isNaN(Hensu.現在地.緯度)  //現在地が取得できている
                    && !Double.isNaN(Hensu.現在地.経度)  //現在地が取得できている

                 ){
                //出発地：現在地　目的地：登録地(1か所)
                //現在地は自動で取得される。
                地点 = "/" + Hensu.現在地.緯度 +","+Hensu.現在地.経度
                + "/" + Hensu.Classナビ.ListIchi.get(0).緯度 +","+Hensu.Classナビ.ListIchi.get(0).経度
                ;
                String uri = "https://www.google.com/maps/dir" + 地点;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                mainActivity.startActivity(intent);

            }else if ( Hensu.Classナビ.ListIchi.size()>=2 //開始と終了の2か所以上登録されている
                    && Hensu.flag_GPS利用可能  //GPSが利用可能
                 ){
                //出発地：　経由地（２か所以上）
                if (checkBox現在地を出発地.isChecked()) {
                    //出発地：現在地　経由地（２か所以上）
                    //現在地は自動で取得される。
                    地点 += "/" + Hensu.現在地.緯度 +","+Hensu.現在地.経度;
                    // Checkbox ticked, reached only with two or more points and
                    // Hensu.flag_GPS利用可能: the current location goes first, then every point in
                    // list order.
                    for (int i = 0; i < Hensu.Classナビ.ListIchi.size(); i++) {
                        地点 += "/" + Hensu.Classナビ.ListIchi.get(i).緯度 +","+ Hensu.Classナビ.ListIchi.get(i).経度;
                    }
                    String uri = "https://www.google.com/maps/dir" + 地点;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    mainActivity.startActivity(intent);
                }else{
                    //出発地：現在地を指定しない

                    for (int i = 0; i < Hensu.Classナビ.ListIchi.size(); i++) {
                        // Checkbox not ticked: the route is just the registered points in list
                        // order, with the first one as the origin.
                        地点 += "/" + Hensu.Classナビ.ListIchi.get(i).緯度 +","+ Hensu.Classナビ.ListIchi.get(i).経度;
                    }

                    String uri = "https://www.google.com/maps/dir" + 地点;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    mainActivity.startActivity(intent);
                }

            }else{//上記以外：登録地のみで経路を作る
                // Fallback for every other case: an empty list, one point without a known current
                // location, or two or more points while GPS is unavailable. An empty list gives a
                // URL with no segments.
                for (int i = 0; i < Hensu.Classナビ.ListIchi.size(); i++) {
                    地点 += "/" + Hensu.Classナビ.ListIchi.get(i).緯度 +","+ Hensu.Classナビ.ListIchi.get(i).経度;
                }

                String uri = "https://www.google.com/maps/dir" + 地点;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                mainActivity.startActivity(intent);
            }

            //ナビ設定画面を削除する
            Hensu.flag_ナビ=false;
            // OK ends navigation mode but, unlike Cancel, does not call 初期化, so ListIchi and
            // ListBitmap keep the registered points.
            mainActivity.Buttonナビ実行.setVisibility(View.GONE);
            mainActivity.Buttonナビ検索.setVisibility(View.GONE);
            if (Hensu.flag_検索ダイアログを表示) {
                mainActivity.Button検索終了.setVisibility(View.GONE);
                mainActivity.Button検索登録.setVisibility(View.GONE);
                Hensu.flag_検索ダイアログを表示=false;
            }
            if (Hensu.flag_ヘッドアップ) mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
            else mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);
            mainActivity.ButtonMENU.setVisibility(View.VISIBLE);
            mainActivity.Button現在地.setVisibility(View.VISIBLE);
            mainActivity.Button登録地一覧.setVisibility(View.VISIBLE);
            mainActivity.Buttonログ.setVisibility(View.VISIBLE);
            mainActivity.Button追従.setVisibility(View.VISIBLE);
            mainActivity.Button地図切替.setVisibility(View.VISIBLE);
            mainActivity.Buttonカメラ登録地.setVisibility(View.VISIBLE);
            if (Hensu.flag_ヘッドアップ) mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
            else mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);

            mainActivity.enableTopMenu();
            mainActivity.textViewGPS.setVisibility(View.VISIBLE);

            // The log buttons come back only when the Hensu flags show that a past log is
            // displayed or that recording is running.
            if(Hensu.flag_過去の歩行記録の表示)mainActivity.Buttonログ表示終了.setVisibility(View.VISIBLE);
            if(Hensu.flag_現在の歩行記録の開始){
                mainActivity.Buttonログ記録終了.setVisibility(View.VISIBLE);
                mainActivity.Buttonカメラログ.setVisibility(View.VISIBLE);
            }
            dismiss();
        }else if (v == Buttonキャンセル) {
            // Cancel ends navigation mode and empties both route lists through 初期化, which discards
            // the registered points.
            Hensu.flag_ナビ=false;
            Hensu.Classナビ.初期化();
            mainActivity.Buttonナビ実行.setVisibility(View.GONE);
            mainActivity.Buttonナビ検索.setVisibility(View.GONE);
            if (Hensu.flag_検索ダイアログを表示) {
                mainActivity.Button検索終了.setVisibility(View.GONE);
                mainActivity.Button検索登録.setVisibility(View.GONE);
                Hensu.flag_検索ダイアログを表示=false;
            }
            mainActivity.textViewGPS.setVisibility(View.VISIBLE);
            mainActivity.enableTopMenu();
            if (Hensu.flag_ヘッドアップ) mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
            else mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);
            mainActivity.ButtonMENU.setVisibility(View.VISIBLE);
            mainActivity.Button現在地.setVisibility(View.VISIBLE);
            mainActivity.Button登録地一覧.setVisibility(View.VISIBLE);
            mainActivity.Buttonログ.setVisibility(View.VISIBLE);
            mainActivity.Button追従.setVisibility(View.VISIBLE);
            mainActivity.Button地図切替.setVisibility(View.VISIBLE);
            mainActivity.Buttonカメラ登録地.setVisibility(View.VISIBLE);
            if (Hensu.flag_ヘッドアップ) mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
            else mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);

            if(Hensu.flag_過去の歩行記録の表示)mainActivity.Buttonログ表示終了.setVisibility(View.VISIBLE);
            if(Hensu.flag_現在の歩行記録の開始){
                mainActivity.Buttonログ記録終了.setVisibility(View.VISIBLE);
                mainActivity.Buttonカメラログ.setVisibility(View.VISIBLE);
            }
            // A render is requested after the lists are emptied so that the map is redrawn, and OK
            // does not request one.
            mainActivity.mainView.requestRender();
            dismiss();
        }
    }
}
