/*
 * Asks the user for a name and saves the distance-measurement points held in
 * Hensu.Class距離計測.ListIchi as a GPX track in Hensu.Gacoolフォルダ. On save, the typed name has its
 * reserved filename symbols turned into full-width forms, and no file in the folder may already
 * have that base name. The GPX is written with XmlSerializer, and each point's time is made up as
 * the save moment plus one second per metre walked. After a successful write, the measurement
 * state is reset, the main screen buttons are restored and the map view is asked to redraw. Cancel
 * instead reopens KyoriEndDialog.
 */
package jp.welrelin.map.Kyori;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.net.ParseException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Gazo;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;
import jp.welrelin.map.レンダラ.MainRenderer;

import org.apache.commons.io.FilenameUtils;
import org.xmlpull.v1.XmlSerializer;

/**
 * The layout is built in code rather than inflated, and the dialog is the click listener for both
 * of its buttons.
 */
public class KyoriSaveDialogFile extends Dialog implements View.OnClickListener {

    // クラスのインスタンス
    MainActivity mainActivity = null;
    /**
     * Used to request a redraw after saving and handed on to KyoriEndDialog when the user cancels.
     */
    MainView mainView = null;

    // レイアウトのサイズ指定
    private final int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int fillParent = LinearLayout.LayoutParams.FILL_PARENT;

    public TextView Text名前 = null;
    public EditText Edit名前 = null;
    private InputMethodManager inputMethodManager;

    // 部品（ボタン等）の定義
    private LinearLayout linearLayout;
    Button Button保存 = null;
    Button Buttonキャンセル = null;


    /**
     * The context must be a MainActivity, because the constructor casts it and later reads that
     * activity's buttons.
     */
    public KyoriSaveDialogFile(Context context, MainView mainView) {
        super(context);

        // A context of any other type throws ClassCastException here.
        this.mainActivity = (MainActivity)context;
        this.mainView = mainView;

        // ダイアログタイトルの定義
        setTitle("名前を付けて保存");

        // ダイアログの構造を定義
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.LEFT);
        setContentView(linearLayout);

        // EditViewの入力帳などを消す設定
        inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);


        Text名前 = new TextView(context);
        Text名前.setPadding(10, 10, 10, 10);
        Text名前.setText("名前を入力してください。");
        // The label gets weight 0 and the edit field weight 1, so any spare vertical space goes to
        // the edit field.
        linearLayout.addView(Text名前, new LinearLayout.LayoutParams(fillParent, wrapContent, 0.0F));

        Edit名前 = new EditText(context);
        Edit名前.setTag("ch_read_from_file");
        Edit名前.setPadding(10, 10, 10, 10);
        Edit名前.setText("");
        linearLayout.addView(Edit名前, new LinearLayout.LayoutParams(fillParent, wrapContent, 1.0F));

        // No orientation is set, so this row is horizontal and the two weight-1 buttons split its
        // width equally.
        LinearLayout linear_button = new LinearLayout(context);

        Button保存 = new Button(context);

        Button保存.setText("保　　存");

        Button保存.setOnClickListener(this);
        linear_button.addView(Button保存, new LinearLayout.LayoutParams(fillParent, wrapContent, 1.0F));

        Buttonキャンセル = new Button(context);
        Buttonキャンセル.setText("キャンセル");
        Buttonキャンセル.setOnClickListener(this);
        linear_button.addView(Buttonキャンセル, new LinearLayout.LayoutParams(fillParent, wrapContent, 1.0F));

        // リニアーレイアウトに部品を追加
        linearLayout.addView(linear_button);

    }

    /**
     * Buttons are told apart by identity, comparing the view against the stored references.
     */
    @Override
    public void onClick(View v) {

        if (v == Button保存) {


            // ファイル名用の入力文字を取得
            String fileName = Edit名前.getText().toString();
            // An empty name returns without dismissing, so the dialog stays open. A name made only
            // of spaces is not empty and passes.
            if (fileName.isEmpty()) return;

            // フォルダ内のファイルを列挙する。
            File[] folder = new File(Hensu.Gacoolフォルダ).listFiles();
            boolean find = false;
            // The labelled block lets break LOOP leave the for loop and the block in one step once
            // a match is found.
            LOOP:
            {
                if (folder != null) {
                    for (int i = 0; i < folder.length; i++) {
                        // getBaseName drops only the last extension, so "walk.gpx" gives "walk"
                        // and "a.b.gpx" gives "a.b".
                        String GPXfile名 = FilenameUtils.getBaseName(folder[i].getName());
                        Log.d("GPXファイル名", GPXfile名);

                        // The check uses the name after full-width conversion. It matches
                        // any file with that base name, whatever its extension.
                        if (GPXfile名.equals(ファイル名に使えない記号を全角に変換(fileName))) {
                            find = true;
                            break LOOP;
                        }
                    }
                }
            }

            // すでに登録されている
            if (find == true) {

                // ダイアログのビルダー
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

                // The alert is non-cancelable, and this dialog stays open underneath so a
                // different name can be typed.
                builder.setTitle("確認");
                builder.setMessage("名前は既に使用されています。別の名前を入力してください!");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", null);
                builder.show();
            } else {
                // GPXファイル時の作成と保存




                try {

                    // ファイル名に使えない記号を全角に変換
                    String file_save_path_str = "";
                    // This is the same conversion used in the duplicate check, so the saved name
                    // is the one that was checked.
                    file_save_path_str = ファイル名に使えない記号を全角に変換(fileName);

                    // ファイル名
                    String filename_gpx = file_save_path_str + ".gpx";
                    File fpath_gpx = new File(Hensu.Gacoolフォルダ + "/" + filename_gpx);

                    // ファイル名用の文字列を作る。
                    String Strファイル名 = file_save_path_str;

                    //保存するファイルが無い場合
                    if (!fpath_gpx.exists()) {
                       // An existing file is never overwritten. If the file is already there,
                       // nothing is written and the steps below run as if the save had succeeded.
                       ファイルに出力(fpath_gpx, Strファイル名);
                    }
                    // 書き込めなかった場合は計測データを残す
                    if (!fpath_gpx.exists()) {
                        // ファイルに出力 deletes the file on any failure, so its absence here means the
                        // write failed. The return still runs the finally block, which dismisses
                        // the dialog, but the measured points are not cleared.
                        AlertDialog.Builder errBuilder = new AlertDialog.Builder(mainActivity);
                        errBuilder.setMessage("保存できませんでした。");
                        errBuilder.setPositiveButton("OK", null);
                        errBuilder.show();
                        return;
                    }

                    //  距離計測の初期化処理
                    Hensu.flag_距離計測 = false;
                    Hensu.Class距離計測.初期化();

                    //  ボタンの表示
                    mainActivity.Button距離終了.setVisibility(View.GONE);
                    mainActivity.Button距離グラフ.setVisibility(View.GONE);
                    mainActivity.Button距離ゴミ箱.setVisibility(View.GONE);
                    mainActivity.Button距離戻す.setVisibility(View.GONE);

                    mainActivity.Button距離ナビ.setVisibility(View.GONE);

                    // 歩行記録以外のボタン表示
                    mainActivity.ButtonMENU.setVisibility(View.VISIBLE);
                    mainActivity.Button現在地.setVisibility(View.VISIBLE);
                    mainActivity.Button登録地一覧.setVisibility(View.VISIBLE);
                    mainActivity.Buttonログ.setVisibility(View.VISIBLE);
                    mainActivity.Button地図切替.setVisibility(View.VISIBLE);
                    mainActivity.Button追従.setVisibility(View.VISIBLE);
                    mainActivity.Buttonカメラ登録地.setVisibility(View.VISIBLE);
                    mainActivity.Button画面の回転.setVisibility(View.VISIBLE);

                    // ヘッドアップ中の場合
                    if (Hensu.flag_ヘッドアップ) {
                        // The rotation button's icon is set to match the current head-up or
                        // north-up mode.
                        mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
                    } else {
                        mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);
                    }
                    // 歩行記録中の場合
                    if (Hensu.flag_現在の歩行記録の開始) {
                        // These are only shown again if a walk recording is still running.
                        mainActivity.Buttonログ記録終了.setVisibility(View.VISIBLE);
                        mainActivity.Buttonカメラログ.setVisibility(View.VISIBLE);
                    }
                    // 過去ログ中の場合
                    if (Hensu.flag_過去の歩行記録の表示) {
                        // Shown only while a past walk record is being displayed.
                        mainActivity.Buttonログ表示終了.setVisibility(View.VISIBLE);
                    }
                    mainActivity.enableTopMenu();
                    // 過去ログ表示時の標高グラフの背景画像を正しくする。
                    if (Hensu.flag_過去の歩行記録の表示) {
                        // 過去ログ用の標高PNG画像を作り直し
                        MainRenderer.AltituedePNG = Gazo.画像作成_標高グラフ_過去ログ();
                        // Runs only while a past log is displayed, so that view's elevation graph
                        // image is rebuilt.
                        Hensu.flag_標高グラフの登録 = false;
                    }

                    // Redraws the map, which is no longer showing the measurement.
                    mainView.requestRender();

                } catch (ParseException e) {
                    e.printStackTrace();
                } finally {
                    KyoriSaveDialogFile.this.dismiss();
                }
            }
        } else if (v == Buttonキャンセル) {
            // 画面の横幅を取得
            DisplayMetrics metrics = mainActivity.getResources().getDisplayMetrics();
            // Gives the end dialog 90% of the screen width. For example, 1080 px gives 972 px,
            // with the int cast dropping any fraction.
            double width = metrics.widthPixels;
            KyoriEndDialog kyori_end = new KyoriEndDialog(mainActivity, mainView);
            WindowManager.LayoutParams lp = kyori_end.getWindow().getAttributes();
            lp.width = (int) (width * 0.9);
            kyori_end.getWindow().setAttributes(lp);
            kyori_end.setTitle("距離計測");
            kyori_end.setCancelable(false);      // ダイアログボックス以外をクリックしても消さない
            kyori_end.show();
            // The end dialog is shown first and then this dialog is dismissed, so one of the two
            // is always on screen.
            KyoriSaveDialogFile.this.dismiss();
        }
    }

    /**
     * Writes a GPX document with one track and one segment named list_path, holding the measured
     * points. On any exception the stream is closed and the partial file is deleted.
     */
    public void ファイルに出力(File f, String list_path) {
        XmlSerializer s = Xml.newSerializer();
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(f);
            s.setOutput(output, "UTF-8");
            // The true argument writes standalone="yes" into the XML declaration.
            s.startDocument("UTF-8", true);
            s.startTag("", "gpx");
            s.attribute("", "version", "1.0");
            s.attribute("", "creator", "jp.welrelin.map");
            s.startTag("", "trk");
            s.startTag("", "name");
            s.text(list_path);
            s.endTag("", "name");
            s.startTag("", "trkseg");
            // The track points are written between the trkseg start and end tags by the
            // distance-timed method.
            Listから読込_距離計算有り(s);
            s.endTag("", "trkseg");
            s.endTag("", "trk");
            s.endTag("", "gpx");
            s.endDocument();
            s.flush();
            // The stream is closed here only on success. The catch block below closes it on
            // failure before deleting the file.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (output != null) output.close();
            } catch (Exception e2) {
            }
            // 書きかけのファイルを残さない
            f.delete();
        }
    }


    /**
     * Writes one trkpt per point, each timed with the clock at the moment its iteration runs, so
     * all points carry nearly the same time. A serializer error inside one point is swallowed and
     * the loop moves on to the next point.
     */
    public void Listから読込(XmlSerializer s) {

        // 各点の時刻には現在時刻を使う方式
        try {
            // フォーマット
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // The 'Z' in the pattern is literal text, so the formatter must use UTC for that
            // suffix to be correct.
            date.setTimeZone(TimeZone.getTimeZone("UTC"));
            int size = Hensu.Class距離計測.ListIchi.size();
            // Listから点のデータを取り出して書き込む
            for (int index = 0; index < size; index++) {
                // 時刻(現在時刻で代用)
                Date d = new Date();

                String time_text = date.format(d);
                double lat = Hensu.Class距離計測.ListIchi.get(index).緯度;
                double lon = Hensu.Class距離計測.ListIchi.get(index).経度;
                double ele = Hensu.Class距離計測.ListIchi.get(index).標高;
                // XMLに書き込み
                try {
                    s.startTag("", "trkpt");
                    s.attribute("", "lat", Double.toString(lat));
                    s.attribute("", "lon", Double.toString(lon));
                    s.startTag("", "ele");
                    s.text(Double.toString(ele));
                    s.endTag("", "ele");
                    s.startTag("", "time");
                    s.text(time_text);
                    s.endTag("", "time");
                    s.endTag("", "trkpt");
                } catch (Exception e) {
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    // このメソッドでは、点の間の距離を計算する
    // 時刻は1mを1秒で移動したとして計算する。
    public void Listから読込_距離計算有り(XmlSerializer s) {

        // 基準時刻の取得
        Date d2 = new Date();
        // 記録開始の時刻　ミリ秒
        long 記録開始時間 = d2.getTime();


        try {
                long time;
                long 経過時間msec;      // ミリ秒


                // フォーマット
                SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                date.setTimeZone(TimeZone.getTimeZone("UTC"));
                // 先頭のﾃﾞｰﾀ(初期位置)
                int size = Hensu.Class距離計測.ListIchi.size();
                // With fewer than two points, nothing is written and the trkseg stays empty.
                if (size < 2) return;
                double lat = Hensu.Class距離計測.ListIchi.get(0).緯度;
                double lon = Hensu.Class距離計測.ListIchi.get(0).経度;
                double ele = Hensu.Class距離計測.ListIchi.get(0).標高;




                // 時刻(初期位置)
                String time_text = date.format(d2);      // 1回目は、現在時刻
                // XMLに書き込み(第一点目)
                try {
                    s.startTag("", "trkpt");
                    s.attribute("", "lat", Double.toString(lat));
                    s.attribute("", "lon", Double.toString(lon));
                    s.startTag("", "ele");
                    s.text(Double.toString(ele));
                    s.endTag("", "ele");
                    s.startTag("", "time");
                    s.text(time_text);
                    s.endTag("", "time");
                    s.endTag("", "trkpt");
                } catch (Exception e) {
                }

                // Location.distanceBetween writes the distance in metres into element 0 of this
                // one-element array.
                float[] リターン = new float[1];
                float 距離;
                double total距離m = 0.0;


                // Listから点のデータを取り出して書き込む
                for (int index = 1; index < size; index++) {
                    double 前回のlat;
                    double 前回のlon;

                    // 2回目以降は、前回の点からの距離をもとに時間を加算する。
                    前回のlat = lat;
                    前回のlon = lon;
                    // On the last index, i equals index, so both branches read the same point and
                    // measure from the previous one.
                    if (index<size-1){
                        lat = Hensu.Class距離計測.ListIchi.get(index).緯度;
                        lon = Hensu.Class距離計測.ListIchi.get(index).経度;
                        ele = Hensu.Class距離計測.ListIchi.get(index).標高;
                        Location.distanceBetween(lat, lon, 前回のlat, 前回のlon, リターン);
                        距離 = Math.abs(リターン[0]);
                    }else{
                        // 最後のデータ
                        int i = size - 1;
                        lat = Hensu.Class距離計測.ListIchi.get(i).緯度;
                        lon = Hensu.Class距離計測.ListIchi.get(i).経度;
                        ele = Hensu.Class距離計測.ListIchi.get(i).標高;
                        Location.distanceBetween(lat, lon, 前回のlat, 前回のlon, リターン);
                        距離 = Math.abs(リターン[0]);
                    }

                    // 時刻(累計距離1mを1秒として経過時間を求める)
                    total距離m += (double)距離;
                    // The cast binds before the multiplication, so the total is cut to whole
                    // metres first. For example, 12.7 m gives 12 × 1000 = 12000 ms.
                    経過時間msec = (long)total距離m * 1000;
                    if (index < size - 1) {
                        Log.d("距離メートル","  "+total距離m);
                    }


                    // Three points 30 m and then 45.6 m apart get times start, start+30 s and
                    // start+75 s. The total of 75.6 m is truncated to 75.
                    time = 記録開始時間 + 経過時間msec * 1;
                    // The second and later points are dated from the start time plus the
                    // elapsed seconds, while the first point carries the start time.
                    String time_text2 = date.format(new Date(time));
                    // XMLに書き込み(二点目以降)
                    try {
                        s.startTag("", "trkpt");
                        s.attribute("", "lat", Double.toString(lat));
                        s.attribute("", "lon", Double.toString(lon));
                        s.startTag("", "ele");
                        s.text(Double.toString(ele));
                        s.endTag("", "ele");
                        s.startTag("", "time");
                        s.text(time_text2);
                        s.endTag("", "time");
                        s.endTag("", "trkpt");
                    } catch (Exception e) {
                    }
                }
        }catch (Exception error) {
            error.printStackTrace();
        }
    }



    // 使えない記号を全角に変換
	public String ファイル名に使えない記号を全角に変換(String 文字列){
		
		文字列 = 文字列.replace("\\" , "￥");
		文字列 = 文字列.replace("/" , "／");
		文字列 = 文字列.replace(":" , "：");
		文字列 = 文字列.replace("*" , "＊");
		文字列 = 文字列.replace("?" , "？");
		文字列 = 文字列.replace("\"" , "”");
		文字列 = 文字列.replace("<" , "＜");		
		文字列 = 文字列.replace(">" , "＞");
		文字列 = 文字列.replace("|" , "｜");
			
		return 文字列;
	}

    // 入力帳が表示されている時、タッチで非表示にする。
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // EditViewのIME（入力帳）を隠す。
        inputMethodManager.hideSoftInputFromWindow(linearLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        linearLayout.requestFocus();
        return false;
    }
}
