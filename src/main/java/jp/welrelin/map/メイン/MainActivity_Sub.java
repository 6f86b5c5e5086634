/*
 * Keeps the main map screen's settings, storage folder and buttons in step with the shared static
 * Hensu state and the MainActivity it is built with. Preference loading and saving both use the
 * "地図検索" preferences file, so a key written by one method is read back by the other under the same
 * name and type. The storage-folder routine picks the tile folder from the saved internal/external
 * choice, creates it, and persists the outcome. Other methods wire layout buttons to the activity
 * as listener, refresh the map around the screen centre, prefetch low-zoom tiles to disk, and show
 * confirmation dialogs.
 */
package jp.welrelin.map.メイン;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.file.FileDeleteActivity;
import jp.welrelin.map.コモン.ClassLatLng;
import jp.welrelin.map.コモン.DialogMessage;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.ビュー.MainView;

public class MainActivity_Sub{

    /**
     * Activity whose views, fields and listener callbacks every method here reads or writes; set
     * once by the constructor.
     */
    MainActivity mainActivity;
    private final int WC=LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int MP=LinearLayout.LayoutParams.MATCH_PARENT;
    /**
     * Written only by the continue/delete buttons of the resume-log dialog: true for continue,
     * false for delete; starts as true.
     */
    public boolean YesNO = true;

    public MainActivity_Sub(MainActivity activity){
        mainActivity = activity;
    }

    /**
     * show() does not wait for a button press, so the value returned is whatever YesNO held before
     * this call; the buttons only change the field afterwards, for code that reads it later.
     */
    boolean 記録を継続しますかダイアログ() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(mainActivity);
        dlg.setTitle("ログ記録　確認");
        dlg.setMessage("前回の記録が残っています。");
        dlg.setPositiveButton("継続", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YesNO = true;

            }
        });
        dlg.setNegativeButton("削除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                YesNO = false;

            }
        });

        // Not cancelable, so back or an outside tap cannot close it; one of the two buttons must
        // be pressed.
        dlg.setCancelable(false);
        dlg.show();

        return YesNO;
    }

    /**
     * Opens the system app-details settings screen for this package, using a "package:<name>" URI
     * built from the activity's package name.
     */
    private void このアプリの設定画面を開く(){
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", mainActivity.getPackageName(), null);
        intent.setData(uri);
        mainActivity.startActivity(intent);
    }

    /**
     * Re-renders the map around the current screen centre after a zoom change, keeping the zoom
     * level within the saved minimum and maximum.
     */
    public void 地図の変更_緯度経度() {
        //最小、最大を超えないい位にズームレベルを補正
        float centerY = Hensu.ディスプレーの高さ/2;
        float centerX = Hensu.ディスプレーの幅/2;
        // The centre's latitude and longitude are taken before the zoom is clamped, so the
        // renderer keeps the same spot in the middle of the screen.
        ClassLatLng c = Keisan.画面上の位置から緯度経度(centerX, centerY);
        double lat_center = c.緯度;
        double lng_center = c.経度;

        // Example: with limits 3 and 18, a zoom of 20 becomes 18 and a zoom of 1 becomes 3;
        // anything in between is left as is.
        if (Hensu.ズームレベル < Hensu.最小ズームレベル) {
            Hensu.ズームレベル = Hensu.最小ズームレベル;
        } else if (Hensu.ズームレベル > Hensu.最大ズームレベル) {
            Hensu.ズームレベル = Hensu.最大ズームレベル;
        }

        //新しい地図の命令
        MainView.mainRenderer.地図の再表示(lat_center, lng_center, centerX, centerY);
        // Redraws the text overlay so it shows the updated position.
        mainActivity.mainTextView.invalidate();
    }

    /**
     * Chooses and creates the tile storage folder. An empty saved path means first run; otherwise
     * the saved "内部"/"外部" choice decides the path, and the result is written back to preferences
     * so the next load sees it.
     */
    public void 地図の保存先の設定() {
        if(Hensu.地図の保存先.equals("")){
            //初回の地図保存先の設定
            Hensu.アプリケーションフォルダ=mainActivity.getExternalFilesDir(null).toString();
            // First run: tiles go under "maps" in the app-specific external files directory,
            // created if absent.
            File f=new File(Hensu.アプリケーションフォルダ + "/maps") ;
            if(f.exists() == false){
                f.mkdirs();
            }
            Hensu.地図の保存先=f.getAbsolutePath();
            // The first-run path is also kept as the default, which the external branch falls back
            // to when no external storage is present.
            Hensu.地図の保存先_既定値=f.getAbsolutePath();
            Hensu.地図の保存先_外部or内部 ="内部";

            //地図の保存先を書き込み
            SharedPreferences pref1 = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = pref1.edit();
            editor1.putString("地図の保存先", Hensu.地図の保存先);
            editor1.putString("地図の保存先_既定値", Hensu.地図の保存先_既定値);
            editor1.putString("地図の保存先_外部or内部", Hensu.地図の保存先_外部or内部);
            // commit() writes synchronously, so the values are on disk before this method goes on.
            editor1.commit();

        }else if(Hensu.地図の保存先_外部or内部.equals("内部")){
            //内部ストレージを選択のとき
            Hensu.地図の保存先=Hensu.アプリケーションフォルダ + "/maps";
            Hensu.地図の保存先_外部or内部 ="内部";

            // This branch builds the path from アプリケーションフォルダ, which in this file is assigned only
            // in the first-run branch.
            File f = new File(Hensu.地図の保存先);
            if (f.exists() == false) {
                f.mkdirs();
            }
            //地図の保存先を書き込み
            SharedPreferences pref1 = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = pref1.edit();
            editor1.putString("地図の保存先", Hensu.地図の保存先);
            editor1.putString("地図の保存先_外部or内部", Hensu.地図の保存先_外部or内部);
            editor1.commit();

        }else if(Hensu.地図の保存先_外部or内部.equals("外部")){
            //外部ストレージを選択のとき

            if(Hensu.flag_外部ストレージの有無 ==false){
                //カードが装着されていない　又は外部ストレージが無い
                Hensu.地図の保存先 = Hensu.地図の保存先_既定値;
                // No external storage: fall back to the stored default and switch the mode to
                // internal, so the next call takes the internal branch.
                Hensu.地図の保存先_外部or内部 = "内部";

                Log.d("地図の保存先", "if(Hensu.地図の保存先_外部or内部.equals(\"外部\")) Hensu.地図の保存先=" + Hensu.地図の保存先);
                //フォルダ作成
                File f = new File(Hensu.地図の保存先);
                if (f.exists() == false) {
                    f.mkdirs();
                }
                //地図の保存先を書き込み
                SharedPreferences pref1 = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = pref1.edit();
                editor1.putString("地図の保存先", Hensu.地図の保存先);
                editor1.putString("地図の保存先_外部or内部", Hensu.地図の保存先_外部or内部);
                editor1.commit();
            }else{
                //カードが装着されている
                String s=Hensu.外部ストレージのディレクトリ + "/Android/data/jp.welrelin.map/files/maps";
                // External storage present: the path and the preference are rewritten only when
                // the computed external path differs from the current one, and only the path key
                // is persisted; the mode key is left as it was.
                if(!s.equals(Hensu.地図の保存先)){
                    Hensu.地図の保存先 = s;
                    File f = new File(Hensu.地図の保存先);
                    if (f.exists() == false) {
                        f.mkdirs();
                    }
                    SharedPreferences pref1 = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = pref1.edit();
                    editor1.putString("地図の保存先", Hensu.地図の保存先);
                    editor1.commit();
                }
            }

        }else{
            //フォルダの作成のみ
            //内部or外部の理選択で保存先のフォルダ作成
            if (Hensu.地図の保存先_外部or内部.equals("外部")) {
                Hensu.地図の保存先 = Hensu.アプリケーションフォルダ + "/maps";
            }else{
                Hensu.地図の保存先 = Hensu.外部ストレージのディレクトリ + "/Android/data/jp.welrelin.map/files/maps";
            }
            // Reached only when the mode string is neither "内部" nor "外部"; it creates the folder
            // but saves nothing to preferences.
            File f = new File(Hensu.地図の保存先);
            if (f.exists() == false) {
                f.mkdirs();
            }
        }
    }

    /**
     * Asks for confirmation, then hands the storage folder path to FileDeleteActivity under the
     * extra "savePlace"; the deletion itself happens there. Cancel does nothing.
     */
    public void 地図の整理_全て() {

        final MainActivity m2 = mainActivity;
        AlertDialog.Builder dlg = new AlertDialog.Builder(m2);
        dlg.setTitle("確認");
        dlg.setCancelable(false);
        dlg.setMessage("ファイルを全て削除します。よろしいか？");
        dlg.setPositiveButton("はい",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OKボタンをクリックした時の処理
                        File f = new File(Hensu.地図の保存先);
                        // When the storage folder does not exist there is nothing to delete, so a
                        // message is shown and no activity is started.
                        if (f.exists() == false) {
                            DialogMessage dlg = new DialogMessage(mainActivity,"確認","ファイルは有りません！");
                            dlg.show();
                        } else {
                                    Intent intent = new Intent(mainActivity, FileDeleteActivity.class);
                                    intent.putExtra("savePlace", Hensu.地図の保存先);
                                    mainActivity.startActivity(intent);
                        }
                    }
                });
        dlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            // Cancelボタンをクリックした時の処理
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dlg.show();
    }

    public  void ダウンロード後ディスクに保存_レベル0_to_レベル5() {
        //開始時間を取得しておく
        long navi1sec = System.currentTimeMillis();
        // Running count of every tile position visited, whether skipped, fetched, failed or saved;
        // it is used only as the prefix of each log line.
        int graph_hyouji = 0;

        {
            // Zoom levels 0 through 5; level z has 2^z × 2^z tiles, so 1+4+16+64+256+1024 = 1365
            // positions are checked in total.
            for (int total = 0; total <= 5; total++) {
                // Example: total=3 gives width 8, so x and y each run from 0 to 7 for 64 tiles.
                int width = (int) Math.pow(2, total);
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < width; y++) {
                        boolean flag_file=false;
                        // Disk layout is <folder>/<zoom>/<x>/<zoom>-<x>-<y>.png, e.g. zoom 3, x 2,
                        // y 5 maps to /3/2/3-2-5.png; the download and save steps below use the
                        // same layout.
                        String existence = Hensu.地図の保存先 + "/" + total + "/" + x + "/" + total + "-" + x + "-" + y + ".png";
                        String existence2 = total + "-" + x + "-" + y + ".png";
                        // Tiles already on disk are skipped without any network access, so a
                        // repeated run fetches only what is missing.
                        if (!(new File(existence)).exists()) {
                            //ファイルがないとき
                            //インターネットからダウンロード
                            {
                                InputStream in = null;
                                Bitmap bitmap = null;
                                String urlstring;
                                urlstring = "https://cyberjapandata.gsi.go.jp/xyz/std/" + total + "/" + x + "/" + y + ".png";
                                // Tiles are fetched from the standard tile set of the GSI tile
                                // server at /std/<z>/<x>/<y>.png and decoded straight into a
                                // Bitmap.
                                try {
                                    URL url = new URL(urlstring);
                                    in = url.openStream();
                                    bitmap = BitmapFactory.decodeStream(in);
                                    in.close();
                                } catch (Exception e) {
                                    // Any failure while opening, reading or decoding leaves bitmap
                                    // null, which sends this position down the skip path below.
                                    bitmap = null;
                                    flag_file = false;
                                }

                                if (bitmap != null) {
                                    OutputStream out = null;
                                    File file = null;
                                    // The per-x folder may not exist yet, so it is created before
                                    // the file is opened.
                                    String folder = Hensu.地図の保存先 + "/" + total + "/" + x;
                                    String file_name = total + "-" + x + "-" + y + ".png";
                                    //directory存在チェックと作成
                                    File f = new File(folder);
                                    if (f.exists() == false) {
                                        f.mkdirs();
                                    }
                                    //レベル5まで、画像ファイルを保存
                                    {
                                        try {
                                            file = new File(folder + "/" + file_name);
                                            // The decoded bitmap is re-encoded as PNG; for PNG the
                                            // quality argument of 100 has no effect because the
                                            // format is lossless.
                                            out = new FileOutputStream(file);
                                            //PNGフォーマットで書き出す
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                            out.close();
                                            flag_file = true;
                                        } catch (IOException e) {
                                            flag_file = false;
                                        }
                                    }
                                    // The outcome goes only to standard output; a failed write
                                    // does not stop the loop.
                                    if (!flag_file) {
                                        System.out.println(graph_hyouji + " " + "書込み失敗" + "  " + file_name);
                                    } else {
                                        System.out.println(graph_hyouji + " " + "書込み完了" + "  " + file_name);
                                    }

                                } else {
                                    //取得できなければ次の座標へ
                                    graph_hyouji = graph_hyouji + 1;
                                    // The counter is bumped here because continue skips the
                                    // increment at the bottom of the y loop.
                                    continue;
                                }
                            }
                        }
                        graph_hyouji = graph_hyouji + 1;
                    }
                }
            }
        }

        {
            // Elapsed whole seconds, truncated by integer division: 95,400 ms reports 95.
            long cho_sa = (System.currentTimeMillis() - navi1sec) / 1000;
            System.out.println("ダウンロード完了 " + " 経過時間" + "  " + cho_sa + "秒");
        }
    }

        /**
         * Looks up the top-right camera buttons and makes the activity their click listener; the
         * camera-log button starts hidden.
         */
        public void ボタン作成_Right_Top(){
            mainActivity.Buttonカメラログ= (ImageButton) mainActivity.findViewById(R.id.activity_main_button_カメラログ);
            mainActivity.Buttonカメラログ.setOnClickListener(mainActivity);
            mainActivity.Buttonカメラログ.setVisibility(View.GONE);

            mainActivity.Buttonカメラ登録地 = (ImageButton) mainActivity.findViewById(R.id.activity_main_button_カメラ登録地);
            mainActivity.Buttonカメラ登録地.setOnClickListener(mainActivity);
        }
        /**
         * Wires the navigation-search button to the activity and hides it initially.
         */
        public void ボタン作成_Right_Bottom(){
            mainActivity.Buttonナビ検索=(ImageButton) mainActivity.findViewById(R.id.main_image_navi_button_search);
            mainActivity.Buttonナビ検索.setOnClickListener(mainActivity);
            mainActivity.Buttonナビ検索.setVisibility(View.GONE);

        }
    /**
     * Binds the top-left text layout and GPS status view to the activity's fields, and wires the
     * two track-log end buttons, which start hidden.
     */
    public void ボタン作成_Left_Top(){
        //座標、距離、テキストを表示するテキストビュー
        mainActivity.LayoutLeftTop=(LinearLayout) mainActivity.findViewById(R.id.main_linear_left_top);

        //GPSの状態
        mainActivity.textViewGPS=(TextView) mainActivity.findViewById(R.id.main_text_view_gps);

        //トラックログ記録終了
        mainActivity.Buttonログ記録終了 = (Button) mainActivity.findViewById(R.id.activity_main_button_記録終了);
        mainActivity.Buttonログ記録終了.setOnClickListener(mainActivity);
        mainActivity.Buttonログ記録終了.setVisibility(View.GONE);

        //トラックログ表示終了
        mainActivity.Buttonログ表示終了=(Button) mainActivity.findViewById(R.id.activity_main_button_表示終了);
        mainActivity.Buttonログ表示終了.setOnClickListener(mainActivity);
        mainActivity.Buttonログ表示終了.setVisibility(View.GONE);

    }
    /**
     * Wires the zoom-level up and down buttons to the activity's click handler.
     */
    public void ボタン作成_Left_Center(){
        //レベルアップ
        mainActivity.Buttonレベルアップ=(ImageButton) mainActivity.findViewById(R.id.activity_main_button_level_up);
        mainActivity.Buttonレベルアップ.setOnClickListener(mainActivity);

        //レベルダウン
        mainActivity.Buttonレベルダウン=(ImageButton) mainActivity.findViewById(R.id.activity_main_button_level_down);
        mainActivity.Buttonレベルダウン.setOnClickListener(mainActivity);
    }
    /**
     * Wires the deviation-warning and current-location buttons; the current-location button also
     * sends long presses to the activity.
     */
    public void ボタン作成_Left_Bottom(){
        //逸脱雑警告
        mainActivity.Button逸脱雑警告=(ImageButton) mainActivity.findViewById(R.id.activity_main_button_log_speak);
        mainActivity.Button逸脱雑警告.setOnClickListener(mainActivity);

        //現在地移動
        mainActivity.Button現在地=(ImageButton) mainActivity.findViewById(R.id.main_button_現在地);
        mainActivity.Button現在地.setOnClickListener(mainActivity);
        // Long presses are handled separately from taps, through the activity's long-click
        // listener.
        mainActivity.Button現在地.setOnLongClickListener(mainActivity);

    }

    /**
     * Binds the bottom-centre buttons to the activity's fields and click handler. Only the
     * registered-place, navigate, follow, menu, log and map-switch buttons start visible; the
     * mode-specific ones start hidden.
     */
    public void ボタン作成_Center_Bottom(){
        //登録地
        mainActivity.Button登録地一覧	=(Button) mainActivity.findViewById(R.id.main_button_torokuchi);
        mainActivity.Button登録地一覧.setOnClickListener(mainActivity);


        //ナビ実行ボタン
        mainActivity.Buttonナビ実行 = (ImageButton) mainActivity.findViewById(R.id.activity_main_button_navi);
        mainActivity.Buttonナビ実行.setOnClickListener(mainActivity);

        //追従ボタン
        mainActivity.Button追従=(Button) mainActivity.findViewById(R.id.main_button_追従);
        mainActivity.Button追従.setOnClickListener(mainActivity);
        // Follow and follow-end are set as a pair: follow is shown, and its end button is hidden
        // just below.
        mainActivity.Button追従.setVisibility(View.VISIBLE);

        // 追従 終了boタン
        mainActivity.Button追従終了=(Button) mainActivity.findViewById(R.id.main_button_追従_終了);
        mainActivity.Button追従終了.setOnClickListener(mainActivity);
        mainActivity.Button追従終了.setVisibility(View.GONE);

        //メニューボタン
        mainActivity.ButtonMENU=(Button) mainActivity.findViewById(R.id.main_button_menu);
        mainActivity.ButtonMENU.setOnClickListener(mainActivity);
        mainActivity.ButtonMENU.setOnLongClickListener(mainActivity);

        //ログボタン
        mainActivity.Buttonログ=(Button) mainActivity.findViewById(R.id.main_button_ログ);
        mainActivity.Buttonログ.setOnClickListener(mainActivity);

        //地図切替
        mainActivity.Button地図切替=(Button) mainActivity.findViewById(R.id.main_button_地図切替);
        mainActivity.Button地図切替.setOnClickListener(mainActivity);

        //検索終了
        mainActivity.Button検索終了=(Button) mainActivity.findViewById(R.id.main_button_検索終了);
        mainActivity.Button検索終了.setOnClickListener(mainActivity);
        mainActivity.Button検索終了.setVisibility(View.GONE);

        //検索登録
        mainActivity.Button検索登録=(Button) mainActivity.findViewById(R.id.main_button_検索登録);
        mainActivity.Button検索登録.setOnClickListener(mainActivity);
        mainActivity.Button検索登録.setVisibility(View.GONE);

        //距離終了
        mainActivity.Button距離終了=(Button) mainActivity.findViewById(R.id.main_button_距離終了);
        mainActivity.Button距離終了.setTextColor(Color.RED);
        mainActivity.Button距離終了.setOnClickListener(mainActivity);
        mainActivity.Button距離終了.setVisibility(View.GONE);

        //距離グラフ
        mainActivity.Button距離グラフ=(Button) mainActivity.findViewById(R.id.main_button_距離グラフ);
        mainActivity.Button距離グラフ.setOnClickListener(mainActivity);
        mainActivity.Button距離グラフ.setVisibility(View.GONE);

        //範囲選択　完了
        mainActivity.Button範囲選択を完了=(Button) mainActivity.findViewById(R.id.main_button_範囲選択を完了);
        mainActivity.Button範囲選択を完了.setTextColor(Color.RED);
        mainActivity.Button範囲選択を完了.setOnClickListener(mainActivity);
        mainActivity.Button範囲選択を完了.setVisibility(View.GONE);

        //範囲選択　キャンセル
        mainActivity.Button範囲選択をキャンセル=(Button) mainActivity.findViewById(R.id.main_button_範囲選択をキャンセル);
        mainActivity.Button範囲選択をキャンセル.setOnClickListener(mainActivity);
        mainActivity.Button範囲選択をキャンセル.setVisibility(View.GONE);

        //戻す
        mainActivity.Button距離戻す=(Button) mainActivity.findViewById(R.id.main_button_距離戻す);
        mainActivity.Button距離戻す.setOnClickListener(mainActivity);
        mainActivity.Button距離戻す.setVisibility(View.GONE);

        //ゴミ箱
        mainActivity.Button距離ゴミ箱=(Button) mainActivity.findViewById(R.id.main_button_距離ゴミ箱);
        mainActivity.Button距離ゴミ箱.setOnClickListener(mainActivity);
        mainActivity.Button距離ゴミ箱.setVisibility(View.GONE);

        //距離ナビモード
        mainActivity.Button距離ナビ=(Button) mainActivity.findViewById(R.id.main_button_距離ナビ);
        mainActivity.Button距離ナビ.setOnClickListener(mainActivity);
        mainActivity.Button距離ナビ.setVisibility(View.GONE);

    }
    /**
     * Fills Hensu from the "地図検索" preferences, using the second argument of each getter as the
     * default for keys that have never been saved. The keys mirror those written by the save
     * method below.
     */
    public void プリファレンスの読込(){
        SharedPreferences pref = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);

        // Booleans read here must have been stored with putBoolean; a value of another type under
        // the same key makes the getter throw ClassCastException.
        Hensu.flag_追従 =pref.getBoolean("flag_追従", false);

        //Gacoolフォルダのパスを読込み
        String 文字列_Welrelin_Uri = pref.getString("Welrelin_Uri", "");
        // An empty string means no folder URI was saved, which maps to null; an unparsable value
        // is also turned into null after the stack trace is printed.
        if (文字列_Welrelin_Uri.equals("")) {
            Hensu.Welrelin_Uri = null;
        } else {
            try {
                Hensu.Welrelin_Uri = Uri.parse(文字列_Welrelin_Uri);
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
                Hensu.Welrelin_Uri = null;
            }
        }

        //地図の保存先 = ""は初回時
        Hensu.地図の保存先 = pref.getString("地図の保存先", "");
        Hensu.地図の保存先_既定値 = pref.getString("地図の保存先_既定値", "");
        // An empty storage path means first run and steers the storage-folder routine into its
        // first-run branch; the mode defaults to internal.
        Hensu.地図の保存先_外部or内部 = pref.getString("地図の保存先_外部or内部", "内部");

        //ルート逸脱警告
        Hensu.flag_ルート逸脱警告 =pref.getBoolean("flag_ルート逸脱警告", false);

        // Defaults: fix interval 10 seconds, zoom 5, top-left tile y 7 and x 24.
        Hensu.測位間隔秒  = pref.getInt("測位間隔秒", 10);

        //ズームサイズ
        Hensu.ズームレベル = pref.getInt("ズームレベル", 5);

        Hensu.左上角_y = pref.getInt("左上角_y", 7);
        Hensu.左上角_x = pref.getInt("左上角_x", 24);

        // getFloat throws ClassCastException when the stored value is not a float, so the fallback
        // reads it as an int; both reads use the current in-memory value as the default.
        try{
            Hensu.今のサイズ=pref.getFloat("今のサイズ", Hensu.今のサイズ);
        }catch (Exception e){
            Hensu.今のサイズ=pref.getInt("今のサイズ", (int)Hensu.今のサイズ);
        }

        Hensu.flag_地図をファイルから読込む = pref.getBoolean("flag_地図をファイルから読込む", true);

        Hensu.flag_表示中の地図を保存 =pref.getBoolean("flag_地図をファイルに保存", false);

        //ヘッドアップ
        Hensu.flag_ヘッドアップ =pref.getBoolean("flag_ヘッドアップ", false);

        //登録地
        String 文字列_登録地_緯度 = pref.getString("登録地.緯度", ""); // 第2引数はキーがない時のデフォルト値
        String 文字列_登録地_経度 = pref.getString("登録地.経度", ""); // 第2引数はキーがない時のデフォルト値
        // Coordinates are stored as strings; "" or a missing key becomes NaN, which the save
        // method turns back into "". A non-empty but malformed string makes parseDouble throw, and
        // that exception is not caught here.
        if(文字列_登録地_緯度.equals("") == false){
            Hensu.検索地.緯度 = Double.parseDouble(文字列_登録地_緯度);
        }else{
            Hensu.検索地.緯度 = Double.NaN;
        }

        if(文字列_登録地_経度.equals("") == false){
            Hensu.検索地.経度 = Double.parseDouble(文字列_登録地_経度);
        }else{
            Hensu.検索地.経度 = Double.NaN;
        }

        Hensu.flag_ログをファイルに書出 =pref.getBoolean("flag_ログをファイルに書出", false);
        // Defaults for the displayed map, minimum zoom and maximum zoom are 101, 3 and 18; the
        // last two bound the clamp in 地図の変更_緯度経度.
        Hensu.表示中の地図 = pref.getInt("表示中の地図", 101);

        //ズーム最大、最小
        Hensu.最小ズームレベル = pref.getInt("最小ズームレベル", 3);
        Hensu.最大ズームレベル = pref.getInt("最大ズームレベル", 18);

        //標高
        Hensu.flag_標高グラフの表示 =pref.getBoolean("flag_標高グラフの表示", false);

        //機能制限解除
        Hensu.flag_機能制限解除 =pref.getBoolean("flag_機能制限解除", false);
        //タップで標高表示
        Hensu.flag_タップで標高表示 =pref.getBoolean("flag_タップで標高表示", true);


        //登録地を地図上に表示
        Hensu.flag_登録地を地図上に表示 =pref.getBoolean("flag_登録地を地図上に表示", true);

        //画面の中心の緯度経度
        Hensu.文字列_画面の中心の緯度 =pref.getString("screen_center_lat", "35.0");
        // The screen centre is kept as strings with defaults "35.0" and "135.0"; the save method
        // writes these keys only when the app is closing.
        Hensu.文字列_画面の中心の経度 =pref.getString("screen_center_lng", "135.0");

        //拡大縮小ボタンの表示とロングタップでナビ起動
        Hensu.flag_縮小拡大ボタンの表示 =pref.getBoolean("flag_縮小拡大ボタンの表示", true);
        Hensu.flag_ロングタップでナビ起動 =pref.getBoolean("flag_ロングタップでナビ起動", true);

        //日本の山の表示
        Hensu.flag_日本の山の表示 =pref.getBoolean("flag_日本の山の表示", false);

        Hensu.flag_現在地矢印 =pref.getBoolean("flag_現在地矢印", false);

        Hensu.flag_現在の歩行記録の開始 =pref.getBoolean("flag_現在の歩行記録の開始", false);

        Hensu.flag_過去の歩行記録の表示 =pref.getBoolean("flag_過去の歩行記録の表示", false);
        Hensu.過去の歩行記録のファイル =pref.getString("過去の歩行記録のファイル", "");

        //写真の表示
        Hensu.flag_写真の表示_現在ログ =pref.getBoolean("flag_写真の表示_現在ログ", true);
        Hensu.flag_写真の表示_過去ログ =pref.getBoolean("flag_写真の表示_過去ログ", true);

        //MGRS
        Hensu.flag_MGRSの表示 =pref.getBoolean("flag_MGRSの表示", false);

        //バックグラウンドの注意
        Hensu.flag_バックグラウンドの注意 =pref.getBoolean("flag_バックグラウンドの注意", true);
        //トラックログを点で表示
        Hensu.flag_トラックログを点で表示 =pref.getBoolean("flag_トラックログを点で表示", false);

        //GPSをセンサーで停止
        Hensu.flag_GPSをセンサーで停止 =pref.getBoolean("flag_GPSをセンサーで停止", true);
        Hensu.flag_GPSをセンサーで停止_注意 =pref.getBoolean("flag_GPSをセンサーで停止_注意", true);

        // カメラの縦横アスペクト比の読込
        Hensu.aspect =pref.getFloat("aspect", 0);

        //SDカードのUri
        String 文字列_sd_card_uri = pref.getString("sd_card_uri", "");
        // Handled like the folder URI: an empty string or an unparsable value leaves sd_card_uri
        // null.
        if (文字列_sd_card_uri.equals("")) {
            Hensu.sd_card_uri = null;
        } else {
            try {
                Hensu.sd_card_uri = Uri.parse(文字列_sd_card_uri);
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
                Hensu.sd_card_uri = null;
            }
        }

    }

    /**
     * Writes all of Hensu's persistent settings back to the "地図検索" file in one edit, so nothing is
     * saved until commit() at the end.
     */
    public void プリファレンスの保存(){
        SharedPreferences pref1 = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = pref1.edit();
        editor1.putBoolean("flag_追従", Hensu.flag_追従);
        //Gacoolフォルダのパスを保存
        if (Hensu.Welrelin_Uri != null) {
            // When the folder URI is null this key is left untouched, so an earlier value stays
            // stored; the SD card URI below is instead overwritten with "".
            editor1.putString("Welrelin_Uri", Hensu.Welrelin_Uri.toString());
        }
        editor1.putString("地図の保存先", Hensu.地図の保存先);
        editor1.putString("地図の保存先_既定値", Hensu.地図の保存先_既定値);
        editor1.putString("地図の保存先_外部or内部", Hensu.地図の保存先_外部or内部);
        editor1.putBoolean("flag_ルート逸脱警告", Hensu.flag_ルート逸脱警告);
        editor1.putInt("ズームレベル", Hensu.ズームレベル);
        editor1.putInt("左上角_y", Hensu.左上角_y);
        editor1.putInt("左上角_x", Hensu.左上角_x);
        editor1.putFloat("今のサイズ", Hensu.今のサイズ);
        editor1.putInt("測位間隔秒", Hensu.測位間隔秒);
        editor1.putBoolean("flag_地図をファイルから読込む", Hensu.flag_地図をファイルから読込む);
        editor1.putBoolean("flag_地図をファイルに保存", Hensu.flag_表示中の地図を保存);
        editor1.putBoolean("flag_ヘッドアップ", Hensu.flag_ヘッドアップ);

        //登録地
        if (Double.isNaN(Hensu.検索地.緯度)) {
            // NaN is saved as "", which the load method reads back as NaN, so an unset place
            // survives a round trip.
            editor1.putString("登録地.緯度", "");
        } else {
            editor1.putString("登録地.緯度", Double.toString(Hensu.検索地.緯度));
        }
        if (Double.isNaN(Hensu.検索地.経度)) {
            editor1.putString("登録地.経度", "");
        } else {
            editor1.putString("登録地.経度", Double.toString(Hensu.検索地.経度));
        }
        editor1.putInt("表示中の地図", Hensu.表示中の地図);
        editor1.putInt("最小ズームレベル", Hensu.最小ズームレベル);
        editor1.putInt("最大ズームレベル", Hensu.最大ズームレベル);
        editor1.putBoolean("flag_ログをファイルに書出", Hensu.flag_ログをファイルに書出);

        //標高
        editor1.putBoolean("flag_標高グラフの表示", Hensu.flag_標高グラフの表示);

        //機能制限解除
        editor1.putBoolean("flag_機能制限解除", Hensu.flag_機能制限解除);
        //タップで標高表示
        editor1.putBoolean("flag_タップで標高表示", Hensu.flag_タップで標高表示);

        //登録地を地図上に表示
        editor1.putBoolean("flag_登録地を地図上に表示", Hensu.flag_登録地を地図上に表示);

        //縮小拡大ボタンの表示
        editor1.putBoolean("flag_縮小拡大ボタンの表示", Hensu.flag_縮小拡大ボタンの表示);

        //ロングタップでナビ起動
        editor1.putBoolean("flag_ロングタップでナビ起動", Hensu.flag_ロングタップでナビ起動);

        //日本の山の表示
        editor1.putBoolean("flag_日本の山の表示", Hensu.flag_日本の山の表示);

        //現在地矢印
        editor1.putBoolean("flag_現在地矢印", Hensu.flag_現在地矢印);

        //現在の歩行記録の開始
        editor1.putBoolean("flag_現在の歩行記録の開始", Hensu.flag_現在の歩行記録の開始);

        //過去の歩行記録の表示
        editor1.putBoolean("flag_過去の歩行記録の表示", Hensu.flag_過去の歩行記録の表示);
        editor1.putString("過去の歩行記録のファイル", Hensu.過去の歩行記録のファイル);

        //写真の表示
        editor1.putBoolean("flag_写真の表示_現在ログ", Hensu.flag_写真の表示_現在ログ);
        editor1.putBoolean("flag_写真の表示_過去ログ", Hensu.flag_写真の表示_過去ログ);

        //MGRSの表示
        editor1.putBoolean("flag_MGRSの表示", Hensu.flag_MGRSの表示);

        //バックグラウンドの注意
        editor1.putBoolean("flag_バックグラウンドの注意", Hensu.flag_バックグラウンドの注意);

        //トラックログを点で表示
        editor1.putBoolean("flag_トラックログを点で表示", Hensu.flag_トラックログを点で表示);

        // GPSをセンサーで停止する
        editor1.putBoolean("flag_GPSをセンサーで停止", Hensu.flag_GPSをセンサーで停止);
        editor1.putBoolean("flag_GPSをセンサーで停止_注意", Hensu.flag_GPSをセンサーで停止_注意);

        // カメラの縦横アスペクト比の保存
        editor1.putFloat("aspect", Hensu.aspect);

        //SDカードのUri
        if (Hensu.sd_card_uri != null) {
            editor1.putString("sd_card_uri", Hensu.sd_card_uri.toString());
        } else {
            editor1.putString("sd_card_uri", "");
        }

        //アプリ終了時のみ画面の中心の緯度経度を保存する
        if(Hensu.flag_終了時){
            // Only at app exit: the screen-centre pixel, measured from the display's top-left
            // world position, is converted to latitude and longitude for the next launch.
            float x_center = Hensu.ディスプレーの幅 / 2;
            float y_center = Hensu.ディスプレーの高さ / 2;

            //保存データの作成
            double 補正倍率 = 256.0 / Hensu.今のサイズ;
            {
                //今の座標、ズームの中心緯度経度を書き込み
                {
                    // 補正倍率 rescales pixels from the current tile size to 256-pixel tiles: a size
                    // of 512 gives 0.5, so a pixel offset of 1000 becomes 500 before conversion at
                    // the current zoom. The y value is passed first, then x.
                    ClassLatLng center = Keisan.fromPointToLatLng((Hensu.display_LeftTop.py + y_center) * 補正倍率, (Hensu.display_LeftTop.px + x_center) * 補正倍率, Hensu.ズームレベル);
                    editor1.putString("screen_center_lat", Double.toString(center.緯度));
                    editor1.putString("screen_center_lng", Double.toString(center.経度));
                }
            }
        }

        // Single synchronous commit for every key put above.
        editor1.commit();
    }

    /**
     * Writes one string value under the given key in the shared preferences file and commits at
     * once.
     */
    public void setプリファレンス個別(String key, String value) {
        // プリファレンス保存 キーと値を指定して保存
        SharedPreferences pref1 = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = pref1.edit();
        //キーと値を指定して保存
        editor1.putString(key, value);
        editor1.commit();
    }
    /**
     * Boolean version of the single-key writer; a key written this way cannot later be read with
     * getプリファレンス個別, because getString throws ClassCastException on a boolean value.
     */
    public void setプリファレンス個別(String key, boolean value) {
        // プリファレンス保存 キーと値を指定して保存
        SharedPreferences pref1 = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = pref1.edit();
        //キーと値を指定して保存
        editor1.putBoolean(key, value);
        editor1.commit();
    }
    /**
     * Returns the string stored under key, or "" when the key is absent.
     */
    public String getプリファレンス個別(String key) {
        // プリファレンス読込
        SharedPreferences pref = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        //値の読み取り
        String str1 = pref.getString(key, ""); // 第2引数はキーがない時のデフォルト値
        return str1;
    }
    //Androidスマホが搭載するセンサーの確認
    public void 搭載センサー確認(){
        // Logs the name of each sensor the device reports under TYPE_ALL, one debug line per
        // sensor.
        SensorManager SensM = (SensorManager) mainActivity.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> s2 = SensM.getSensorList(Sensor.TYPE_ALL);
        for(Sensor s3 :s2){
                Log.d("搭載センサー確認","-------- Detected : " + s3.getName());
        }
    }

    //キャンセル　OK　中立
    public void AlertDialogのサンプル(MainActivity M1){//アラートダイアログを実行
        // Shows a non-cancelable dialog with OK, neutral and cancel buttons whose handlers do
        // nothing, so any button only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(M1);
        builder.setTitle("確認");
        builder.setMessage("GPSログを読み込みます。");
        builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNeutralButton("中立", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setCancelable(false);
        builder.show();
    }
    /**
     * Reads the sticky battery-changed broadcast by registering a null receiver, which returns the
     * last broadcast without registering anything.
     */
    public int バッテリー充電量の取得(){
        Intent battery = mainActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_LEVEL comes back as the raw level, with -1 when the extra is missing.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Only the raw level is returned; it is not divided by the scale read above, so it is a
        // percentage only when the scale is 100.
        return level;
    }
}
