/*
 * Shows the rectangle chosen for saving map data, read from the shared corners in Hensu, and lets
 * the user pick the highest zoom level. It also shows an estimate of how many files and how long
 * the download needs, and starts that download. The constructor inflates the layout and fills the
 * four corner values. 初期設定 refreshes those values and runs ダウンロード数計算, which also runs after each
 * level change and stores the count in ファイル数. The update and save buttons hand that count, Zoom最大値
 * and the shown time text to SaveMapActivity, and differ only in the hozon_or_kosin value. The end
 * button clears the selection state in Hensu and restores MainActivity's buttons before closing.
 */
package jp.welrelin.map.savemap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;

import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

/**
 * Every button reports to this one onClick, which tells them apart by comparing the clicked view
 * with the button fields, so a button must be assigned to its field before its clicks can be
 * matched.
 */
public class SaveMapDialog extends Dialog implements View.OnClickListener {

    /**
     * Taken from the constructor's context; the dialog reads and changes MainActivity's buttons
     * and text view directly through it.
     */
    MainActivity mainActivity = null;
    MainView mainView = null;

    TextView tv左上の緯度_title = null;
    TextView tv左上の緯度_value = null;
    TextView tv左上の経度_title = null;
    TextView tv左上の経度_value = null;
    TextView tv右下の緯度_title = null;
    TextView tv右下の緯度_value = null;
    TextView tv右下の経度_title = null;
    TextView tv右下の経度_value = null;

    TextView tvレベル_head = null;
    TextView tvレベル_value = null;
    TextView tvレベル_foot = null;
    Button Buttonレベル変更 = null;
    Button Button終了 = null;
    Button Button更新 = null;
    Button Button保存 = null;
    Button Button範囲 = null;

    TextView tvファイル数_title = null;
    TextView tvファイル数_value = null;
    TextView tv所要時間_title = null;
    TextView tv所要時間_value = null;
    /**
     * Tile count from the last ダウンロード数計算. It is a float, cast to int both for display and when
     * passed to SaveMapActivity as FileNumber.
     */
    public float ファイル数 = 0f;
    /**
     * Highest zoom level included in the count and the download; it starts at 15, and the level
     * list sets it to a value from 5 to 18.
     */
    public int Zoom最大値 = 15;
    boolean stop_zoom = false;

    /**
     * The context must be a MainActivity because it is cast without a check; any other Context
     * makes this throw ClassCastException.
     */
    public SaveMapDialog(Context context) {
        super(context);
        mainActivity = (MainActivity) context;
        mainView = mainActivity.mainView;
        setTitle("地図の保存");

        // The views below are looked up after setContentView; before it, findViewById would return
        // null and the setOnClickListener calls would fail.
        setContentView(R.layout.save_map_dialog);

        tv左上の緯度_title = (TextView) findViewById(R.id.savemap_left_ido_title);
        tv左上の緯度_value = (TextView) findViewById(R.id.savemap_left_ido_value);
        tv左上の経度_title = (TextView) findViewById(R.id.savemap_left_keido_title);
        tv左上の経度_value = (TextView) findViewById(R.id.savemap_left_keido_value);
        tv右下の緯度_title = (TextView) findViewById(R.id.savemap_right_ido_title);
        tv右下の緯度_value = (TextView) findViewById(R.id.savemap_right_ido_value);
        tv右下の経度_title = (TextView) findViewById(R.id.savemap_right_keido_title);
        tv右下の経度_value = (TextView) findViewById(R.id.savemap_right_keido_value);

        tvレベル_head = (TextView) findViewById(R.id.savemap_level_text_head);
        tvレベル_value = (TextView) findViewById(R.id.savemap_level_text_value);
        tvレベル_foot = (TextView) findViewById(R.id.savemap_level_text_foot);
        Buttonレベル変更 = (Button) findViewById(R.id.savemap_level_button_henko);
        Buttonレベル変更.setOnClickListener(this);
        Button終了 = (Button) findViewById(R.id.savemap_button_shuryou);
        Button終了.setOnClickListener(this);
        Button更新 = (Button) findViewById(R.id.savemap_button_kousin);
        Button更新.setOnClickListener(this);
        Button保存 = (Button) findViewById(R.id.savemap_button_hozon);
        Button保存.setOnClickListener(this);
        Button範囲 = (Button) findViewById(R.id.savemap_button_hanni);
        Button範囲.setOnClickListener(this);

        tvファイル数_title = (TextView) findViewById(R.id.savemap_file_title);
        tvファイル数_value = (TextView) findViewById(R.id.savemap_file_value);
        tv所要時間_title = (TextView) findViewById(R.id.savemap_time_title);
        tv所要時間_value = (TextView) findViewById(R.id.savemap_time_value);

        // Eight fixed decimal places with optional integer digits, so 35.6812 shows as 35.68120000
        // and 0.5 as .50000000. The file count and time views are not computed here; they keep the
        // layout's text until 初期設定 or a level change runs ダウンロード数計算.
        DecimalFormat format = new DecimalFormat("###.00000000");
        tv左上の緯度_value.setText(format.format(Hensu.保存する位置の左上.緯度));
        tv左上の経度_value.setText(format.format(Hensu.保存する位置の左上.経度));
        tv右下の緯度_value.setText(format.format(Hensu.保存する位置の右下.緯度));
        tv右下の経度_value.setText(format.format(Hensu.保存する位置の右下.経度));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Builds the level, file count, time and button widgets in code inside a ScrollView, replaces
     * the content view and reassigns those view fields. Running it after the constructor would
     * detach the inflated views, while the corner value fields keep pointing at views that are no
     * longer shown.
     */
    private void レイアウト作成_未使用(Context context) {
        // dp10 turns 10 dp into pixels through the stored density, so density 3.0 gives a 30 px
        // margin.
        final int dp10 = (int) (Hensu.Density密度 * 10);
        final int buttonSize = (int) (Hensu.ディスプレーの幅 / 8f);
        final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
        final float w1 = (float) 1;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        layoutParams.setMargins(dp10, dp10, dp10, dp10);

        // Width 0 with weight 1 makes every view added with these params share the row's leftover
        // width equally; the same params object is reused for several views.
        LinearLayout.LayoutParams FP_WC_weight1 = new LinearLayout.LayoutParams(0, WC);
        FP_WC_weight1.weight = w1;

        //スクロールビュー
        ScrollView scrollView = new ScrollView(context);
        this.setContentView(scrollView);
        //垂直線形レイアウト
        LinearLayout vertical = new LinearLayout(context);
        vertical.setOrientation(LinearLayout.VERTICAL);
        vertical.setGravity(Gravity.CENTER);
        scrollView.addView(vertical);

        //　水平線形レイアウトレベル
        LinearLayout horizontal = new LinearLayout(context);
        horizontal.setOrientation(LinearLayout.HORIZONTAL);
        horizontal.setGravity(Gravity.CENTER);
        vertical.addView(horizontal);
        {
            //　テキストヘッド
            tvレベル_head = new TextView(context);
            tvレベル_head.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tvレベル_head.setText("レベル");
            horizontal.addView(tvレベル_head, new ViewGroup.LayoutParams(WC, WC));
            //　テキスト値
            tvレベル_value = new TextView(context);
            tvレベル_value.setTextColor(Color.RED);
            tvレベル_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tvレベル_value.setText("15");
            horizontal.addView(tvレベル_value, new ViewGroup.LayoutParams(WC, WC));
            //　テキストフット
            tvレベル_foot = new TextView(context);
            tvレベル_foot.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tvレベル_foot.setText("まで保存");
            horizontal.addView(tvレベル_foot, FP_WC_weight1);
            //　変更ボタン
            Buttonレベル変更 = new Button(context);
            Buttonレベル変更.setText("変更");
            Buttonレベル変更.setOnClickListener(this);
            horizontal.addView(Buttonレベル変更, new ViewGroup.LayoutParams(WC, WC));
        }

        // 水平線形レイアウトファイル数
        horizontal = new LinearLayout(context);
        horizontal.setOrientation(LinearLayout.HORIZONTAL);
        horizontal.setGravity(Gravity.LEFT);
        vertical.addView(horizontal);
        {
            // テキストファイル数タイトル
            tvファイル数_title = new TextView(context);
            tvファイル数_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tvファイル数_title.setText("ファイル数");
            horizontal.addView(tvファイル数_title, new ViewGroup.LayoutParams(WC, WC));

            // テキストファイル数値
            tvファイル数_value = new TextView(context);
            tvファイル数_value.setGravity(Gravity.RIGHT);
            tvファイル数_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tvファイル数_value.setText("ファイル数");
            horizontal.addView(tvファイル数_value, FP_WC_weight1);
        }

        // 水平線形レイアウト所要時間
        horizontal = new LinearLayout(context);
        horizontal.setOrientation(LinearLayout.HORIZONTAL);
        horizontal.setGravity(Gravity.LEFT);
        vertical.addView(horizontal);
        {
            // テキスト所要時間タイトル
            tv所要時間_title = new TextView(context);
            tv所要時間_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tv所要時間_title.setText("所要時間");
            horizontal.addView(tv所要時間_title, new ViewGroup.LayoutParams(WC, WC));

            // テキスト所要時間値
            tv所要時間_value = new TextView(context);
            tv所要時間_value.setGravity(Gravity.RIGHT);
            tv所要時間_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tv所要時間_value.setText("");
            horizontal.addView(tv所要時間_value, FP_WC_weight1);
        }

        // 水平線形レイアウトボタン
        horizontal = new LinearLayout(context);
        horizontal.setOrientation(LinearLayout.HORIZONTAL);
        horizontal.setGravity(Gravity.CENTER);
        vertical.addView(horizontal);
        // ボタン終了
        Button終了 = new Button(context);
        Button終了.setText("終了");
        Button終了.setOnClickListener(this);
        horizontal.addView(Button終了, FP_WC_weight1);
        // ボタン更新
        Button更新 = new Button(context);
        Button更新.setText("更新");
        Button更新.setOnClickListener(this);
        horizontal.addView(Button更新, FP_WC_weight1);

        // ボタン保存
        Button保存 = new Button(context);
        Button保存.setText("保存");
        Button保存.setOnClickListener(this);
        horizontal.addView(Button保存, FP_WC_weight1);
        // ボタン範囲
        Button範囲 = new Button(context);
        Button範囲.setText("範囲");
        Button範囲.setOnClickListener(this);
        horizontal.addView(Button範囲, FP_WC_weight1);
    }


    @Override
    public void onClick(View v) {
        // Ends the range selection: hides its two buttons, clears the save flag and both corners,
        // and redraws mainTextView so the selection no longer shows.
        if (v == Button終了) {
            //Button終了が押されたらこのダイアログを閉じる
            mainActivity.Button範囲選択を完了.setVisibility(View.GONE);
            mainActivity.Button範囲選択をキャンセル.setVisibility(View.GONE);
            Hensu.flag_地図を保存 = false;
            Hensu.保存する位置の左上.初期化();
            Hensu.保存する位置の右下.初期化();
            mainActivity.mainTextView.invalidate();

            // Brings back MainActivity's usual buttons.
            mainActivity.ButtonMENU.setVisibility(View.VISIBLE);
            mainActivity.Button現在地.setVisibility(View.VISIBLE);
            mainActivity.Button登録地一覧.setVisibility(View.VISIBLE);
            mainActivity.Buttonログ.setVisibility(View.VISIBLE);
            mainActivity.Button追従.setVisibility(View.VISIBLE);
            mainActivity.Button地図切替.setVisibility(View.VISIBLE);
            mainActivity.Buttonカメラ登録地.setVisibility(View.VISIBLE);
            mainActivity.Button画面の回転.setVisibility(View.VISIBLE);
            //画面の回転ボタンの画像
            if (Hensu.flag_ヘッドアップ) {
                mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
            } else {
                mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);
            }
            // The log buttons return only when a walk recording is still running or a past record
            // is still on display.
            if (Hensu.flag_現在の歩行記録の開始) {
                mainActivity.Buttonログ記録終了.setVisibility(View.VISIBLE);
                mainActivity.Buttonカメラログ.setVisibility(View.VISIBLE);
            }
            if (Hensu.flag_過去の歩行記録の表示) {
                mainActivity.Buttonログ表示終了.setVisibility(View.VISIBLE);
            }
            mainActivity.enableTopMenu();

            this.dismiss();
        } else if (v == Button更新) {
            // 更新ボタンが押されたら確認して上書きダウンロードを開始する
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle("地図の保存");
            builder.setMessage("すでに端末に保存されている地図もダウンロードし上書きします。");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(mainActivity, SaveMapActivity.class);
                    // FileNumber is the truncated float count and ZoomMax the chosen level.
                    // Needed_Time is the CharSequence currently shown as the time estimate, so it
                    // carries whatever the last ダウンロード数計算 displayed.
                    intent.putExtra("FileNumber", (int) ファイル数);
                    intent.putExtra("ZoomMax", Zoom最大値);
                    intent.putExtra("Needed_Time", tv所要時間_value.getText());
                    intent.putExtra("hozon_or_kosin", 1);
                    mainActivity.startActivity(intent);
                }
            });
            builder.setNegativeButton("キャンセル", null);
            builder.setCancelable(false);
            builder.show();
        } else if (v == Button保存) {
            // 保存ボタンが押されたら確認して未保存の地図のダウンロードを開始する
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle("地図の保存");
            builder.setMessage("すでに端末に保存されている地図以外をダウンロードし保存します。");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(mainActivity, SaveMapActivity.class);
                    intent.putExtra("FileNumber", (int) ファイル数);
                    intent.putExtra("ZoomMax", Zoom最大値);
                    intent.putExtra("Needed_Time", tv所要時間_value.getText());
                    intent.putExtra("hozon_or_kosin", 0);
                    mainActivity.startActivity(intent);
                }
            });
            builder.setNegativeButton("キャンセル", null);
            builder.setCancelable(false);
            builder.show();
        } else if (v == Button範囲) {
            //範囲ボタンが押されたらこのダイアログを閉じる
            this.dismiss();
        } else if (v == Buttonレベル変更) {
            // List index i stands for level i + 5, so the preselected index is Zoom最大値 - 5 (level
            // 15 gives index 10), and a tap on index 3 sets level 8.
            final String[] str = {"5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18"};
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle("ズームレベル変更");
            builder.setCancelable(false);
            builder.setSingleChoiceItems(str, Zoom最大値 - 5, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A tap applies at once: it updates the label, recounts files and time for the
                    // new level, and closes the list, so no confirm button is needed.
                    Zoom最大値 = which + 5;
                    if (Zoom最大値 < 19) {
                        tvレベル_value.setText(Integer.toString(Zoom最大値));
                        ダウンロード数計算();
                        dialog.cancel();
                    }
                }
            });
            // The only button is labelled キャンセル and just closes the list, keeping Zoom最大値 as it
            // was.
            builder.setPositiveButton("キャンセル", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }


    /**
     * Counts files for every level from 0 up to Zoom最大値 inclusive. At each level Keisan converts
     * the corners to x and y indices, and every (x, y) pair in the closed ranges counts once; for
     * example, x 10..11 and y 20..22 add 2 × 3 = 6. If the right x is below the left x, or the
     * bottom y is below the top y, that level adds nothing.
     */
    public void ダウンロード数計算() {
        // Groups thousands, so 12345 shows as 12,345 followed by 枚.
        DecimalFormat format = new DecimalFormat("###,###");

        float f_download_hukaku_kaisu = 0f;
        for (int i = 0; i <= Zoom最大値; i++) {
            int left_top_y = Keisan.緯度からy座標への変換(Hensu.保存する位置の左上.緯度, i);
            int left_top_x = Keisan.経度からx座標への変換(Hensu.保存する位置の左上.経度, i);
            int right_bottom_y = Keisan.緯度からy座標への変換(Hensu.保存する位置の右下.緯度, i);
            int right_bottom_x = Keisan.経度からx座標への変換(Hensu.保存する位置の右下.経度, i);
            //範囲内のタイル数を数える
            for (int x = left_top_x; x <= right_bottom_x; x++) {
                for (int y = left_top_y; y <= right_bottom_y; y++) {
                    f_download_hukaku_kaisu++;
                }
            }
        }
        ファイル数 = f_download_hukaku_kaisu;
        tvファイル数_value.setText(format.format((int) ファイル数) + "枚");
        // Estimates 200 ms per file (5 × 40), so 1,000 files give 200,000 ms for Kansu to format;
        // the long cast keeps the product in long arithmetic.
        String s = Kansu.ミリ秒から文字列時間に変換(5 * 40 * (long) ファイル数);
        tv所要時間_value.setText(s);
    }

    /**
     * Refreshes the four corner values from Hensu and recomputes count and time. Call it whenever
     * the shared corners change while this dialog exists.
     */
    public void 初期設定() {
        DecimalFormat format = new DecimalFormat("###.00000000");
        tv左上の緯度_value.setText(format.format(Hensu.保存する位置の左上.緯度));
        tv左上の経度_value.setText(format.format(Hensu.保存する位置の左上.経度));
        tv右下の緯度_value.setText(format.format(Hensu.保存する位置の右下.緯度));
        tv右下の経度_value.setText(format.format(Hensu.保存する位置の右下.経度));
        ダウンロード数計算();
    }

    /**
     * Replaces only the file count text; ファイル数 and the time estimate stay unchanged.
     */
    public void 更新(String str) {
        tvファイル数_value.setText(str);
    }

    /**
     * Shows the message in a separate alert owned by MainActivity, with one OK button that only
     * closes it.
     */
    void alert(String str) {
        //アラートを表示する
        AlertDialog.Builder ad = new AlertDialog.Builder(mainActivity);
        ad.setMessage(str);//表示する文字
        ad.setNeutralButton("OK", null);
        ad.create().show();
    }
}
