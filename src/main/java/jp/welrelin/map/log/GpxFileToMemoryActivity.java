/*
 * Loads a GPX track file, named by the "FullFileName" extra, into the shared Hensu state on a
 * worker thread while a progress dialog is shown. run parses the file and hands the points to
 * FileからMemory. FileからMemory drops repeated positions, inserts interpolated points on long
 * segments, fills Hensu.過去ログの位置 and the tracklog_photo_past table, and writes a summary into
 * Hensu.過去ログデータ. The handler runs on the main thread: message 1 moves the progress bar, and
 * message 0 closes the dialog and finishes with RESULT_OK or RESULT_CANCELED depending on kekka,
 * which the worker sets before posting 0.
 */
package jp.welrelin.map.log;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.gpx.Gpx_Reader_StAX;
import jp.welrelin.map.gpx.Gpx_TRKPT;
import jp.welrelin.map.コモン.ClassLatLng;
import jp.welrelin.map.コモン.ClassPxPy;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.コモン.LatLonEleTimePhoto;
import jp.welrelin.map.メイン.Hensu;

public class GpxFileToMemoryActivity extends AppCompatActivity implements Runnable {

    String FullFileName = "";   //フルファイル名
    File file = null;   //読み込みファイル
    /**
     * Set to the number of stored points, interpolated ones included.
     */
    int ポイント数 = 0;
    /**
     * Written by the worker thread before message 0 is posted, and read by the handler to choose
     * the activity result.
     */
    boolean kekka = false;
    /**
     * Zoom level used only for the pixel math in 位置追加_すべての象限.
     */
    int 臨時のズームレベル = 18;
    private ProgressDialog progressDialog;

    // *********************************************************
    // 　onCreate()
    // *********************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("ファイラーから起動", "GpxFileToMemoryActivity");
        //受け取り
        Bundle extras = getIntent().getExtras();
        // Without extras the activity finishes as cancelled at once, with no dialog and no thread.
        if (extras != null) {

            FullFileName = extras.getString("FullFileName");    //フルファイル名
            file = new File(FullFileName);

            // ProgressDialog
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("ログ読み込み");
            progressDialog.setMessage("処理中・・・");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The dialog cannot be cancelled by the user; it closes only when the handler receives
            // message 0.
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
            progressDialog.show();

            // 重い処理を開始
            Thread thread = new Thread(this);
            // The thread runs run() below; results come back through handler, which is created
            // with the activity on the main thread.
            thread.start();


        }else {
            //データなしで終了
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }

    }


    // *********************************************************
    // 　別スレッドで処理を行う
    // *********************************************************
    @Override
    public void run() {
        Log.d("GpxFileToMemory", "GpxFileToMemory 1");
        // 重い処理
        try {



            List<Gpx_TRKPT> Gpx記録点;
            // The stream is closed by try-with-resources before the points are converted.
            try (FileInputStream fis = new FileInputStream(file)) {
                Gpx_Reader_StAX gpx_reader_stax = new Gpx_Reader_StAX();
                Gpx記録点 = gpx_reader_stax.parse(fis);
            }

            // ファイルからデータの移行---------------------------

            if (Gpx記録点.size() > 1) {
                kekka = FileからMemory(Gpx記録点);
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(0);
            }

        } catch (IOException e) {
            // On a read or parse failure kekka stays false, and the finally block still posts
            // message 0, so the activity finishes as cancelled.
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            handler.sendEmptyMessage(0);
        }

    }

    // ********************************************************
    //    ハンドラ　重い処理の完了/処理の途中経過を受け取る
    // 　　ProgressDialog 　progressDialog
    // *********************************************************
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 ends the activity; what 1 carries the loop index in arg1 as progress.
            if (msg.what == 0) {
                progressDialog.dismiss();
                if (kekka == true) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                } else {
                    //データなしで終了
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                }
                finish();

            } else if (msg.what == 1) {
                int int途中記録点数 = msg.arg1;
                progressDialog.setProgress(int途中記録点数);
            }
        }
    };

    // *********************************************************
    //   ファイルのデータをメモリーに格納する
    // *********************************************************
    public boolean FileからMemory(List<Gpx_TRKPT> Gpx記録点) {
        Log.d("ファイラーから起動", "FileからMemory_time");
        try {
            int 記録点数 = Gpx記録点.size();
            // The bar's maximum is the GPX point count, so the last progress value sent by the
            // loop is count - 1.
            progressDialog.setMax(記録点数);

            List<LatLonEleTimePhoto> list_ポイント = new ArrayList<>();

            double 前記録点緯度 = Gpx記録点.get(0).lat;
            double 前記録点経度 = Gpx記録点.get(0).lon;
            long 記録点時刻 = Gpx記録点.get(0).time;
            double 歩行距離 = 0;
            float 区間の距離 = 0;

            // Each pass measures the segment from point i-1 to point i in meters, then decides
            // whether point i-1 is kept.
            for (int i = 1; i < 記録点数; i++) {
                double 次記録点緯度 = Gpx記録点.get(i).lat;
                double 次記録点経度 = Gpx記録点.get(i).lon;
                記録点時刻 = Gpx記録点.get(i).time;

                float[] results点間の距離 = new float[1];
                Location.distanceBetween(次記録点緯度, 次記録点経度, 前記録点緯度, 前記録点経度, results点間の距離);
                区間の距離 = Math.abs(results点間の距離[0]);
                double 距離 = 区間の距離;


                前記録点緯度 = 次記録点緯度;
                前記録点経度 = 次記録点経度;

                // 歩行距離 sums only the raw GPX segments, so interpolated points never change the
                // walked distance.
                歩行距離 = 歩行距離 + 距離;

                // A point at the same position as the next one is skipped together with its photo
                // paths; the kept point stores the meters to the next point.
                if (距離 > 0) { // 距離が０より大きい場合
                    double 緯度 = Gpx記録点.get(i-1).lat;  //前記録点緯度
                    double 経度 = Gpx記録点.get(i-1).lon;  //前記録点経度
                    double 標高 = Gpx記録点.get(i-1).ele;  //前記録点標高
                    long 時刻 = Gpx記録点.get(i-1).time;
                    List<String> list_写真path = new ArrayList<>();
                    for (String stream : Gpx記録点.get(i-1).list_photo_path) {
                        list_写真path.add(stream);
                    }
                    list_ポイント.add(new LatLonEleTimePhoto(緯度, 経度, 標高, 距離, 時刻, list_写真path));
                    // Example: a 35 m segment gives (int)(35 / 10) = 3, and the helper adds 3 - 1
                    // = 2 points at 1/3 and 2/3 of the way; a 15 m segment gives 1 and adds none.
                    if (距離 > 10) { // 距離が10mより大きい場合、点を打つ
                        位置追加_すべての象限(list_ポイント, Gpx記録点, i-1, (int) (距離 / 10));
                    }
                }

                //------------------------
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = i;
                handler.sendMessage(msg);
            }

            // 最後の記録点を格納する
            int i最後の前 = 記録点数 - 2;
            int i最後 = 記録点数 - 1;
            float[] results最後の区間 = new float[3];
            Location.distanceBetween(Gpx記録点.get(i最後).lat, Gpx記録点.get(i最後).lon, Gpx記録点.get(i最後の前).lat, Gpx記録点.get(i最後の前).lon, results最後の区間);
            double 最後の距離 = results最後の区間[0];
            double 緯度 = Gpx記録点.get(i最後).lat;
            double 経度 = Gpx記録点.get(i最後).lon;
            double 標高 = Gpx記録点.get(i最後).ele;
            long 時刻 = Gpx記録点.get(i最後).time;
            List<String> list_写真path = new ArrayList<>();
            for (String stream : Gpx記録点.get(i最後).list_photo_path) {
                list_写真path.add(stream);
            }
            list_ポイント.add(new LatLonEleTimePhoto(緯度, 経度, 標高, 最後の距離, 時刻, list_写真path));

            // Fewer than two points leave the table and 過去ログの位置 untouched.
            if (list_ポイント.size() < 2) {
                return false;
            }

            // 通過点へ格納する
            Hensu.DB.execSQL("delete from tracklog_photo_past");    // tracklog_photo_pastを初期化
            Hensu.過去ログの位置 = new LogIchi[list_ポイント.size()];
            for (int i1 = 0; i1 < list_ポイント.size(); i1++) {
                Hensu.過去ログの位置[i1] = new LogIchi(list_ポイント.get(i1).緯度, list_ポイント.get(i1).経度, list_ポイント.get(i1).標高, list_ポイント.get(i1).距離, list_ポイント.get(i1).時刻, list_ポイント.get(i1).list_photo.size(), list_ポイント.get(i1).list_photo, list_ポイント.get(i1).追加);
                // The screen position of each point is computed here, once the point is stored in
                // the array.
                Keisan.緯度と経度から画面上の位置(Hensu.過去ログの位置[i1]);

                // 写真をtracklog_photo_pastに記録
                if (Hensu.過去ログの位置[i1].list_photo.size() > 0) {
                    // Photo rows are keyed by the index in 過去ログの位置, which counts interpolated
                    // points, not by the GPX point number.
                    onButton写真の表示_処理_ファイル名(i1, Hensu.過去ログの位置[i1].list_photo);
                }

            }

            // 距離を求める
            距離計算();

            ポイント数 = list_ポイント.size();


            //ログデータの作成
            String[] Pathsplit_ファイル名 = FullFileName.split("/", 0);
            // The file name is the text after the last "/" of the full path.
            Hensu.過去ログデータ.ファイル名 = Pathsplit_ファイル名[Pathsplit_ファイル名.length - 1];
            Hensu.過去ログデータ.ポイント数 = Integer.toString(Hensu.過去ログの位置.length);
            //歩行距離
            Hensu.過去ログデータ.歩行距離 = String.format("%.3f km", Math.abs(歩行距離 / 1000));
            //所要時間（秒）
            double d所要時間 = (double) ((Gpx記録点.get(記録点数 - 1).time - Gpx記録点.get(0).time) / 1000);
            Hensu.過去ログデータ.所要時間 = 所要時間の計算(Math.abs(d所要時間));
            //出発=到着
            DateFormat df = new SimpleDateFormat("yyyy年M月d日 H時m分");
            // DateFormat.format given a Long treats it as epoch milliseconds.
            Hensu.過去ログデータ.出発 = df.format(Gpx記録点.get(0).time);
            Hensu.過去ログデータ.到着 = df.format(Gpx記録点.get(記録点数 - 1).time);

            Log.d("GpxFileToMemory", "GpxFileToMemory 2");
            return true;
        } catch (Exception e) {
            // Any failure here returns false, so the activity finishes as cancelled.
            e.printStackTrace();
        }
        return false;
    }

    // *********************************************************
    //   位置追加_二点間を補間する位置を加える
    // *********************************************************
    private void 位置追加_すべての象限(List<LatLonEleTimePhoto> list_通過点, List<Gpx_TRKPT> Gpx記録点, int i前のポイントの番号, int 追加個数) {

        // 前のポイントの位置取得
        double 緯度前 = Gpx記録点.get(i前のポイントの番号).lat;  //前記録点緯度
        // Converts both ends of the segment to pixels at zoom 臨時のズームレベル, then steps along the
        // straight pixel line and converts each step back to latitude and longitude.
        double 経度前 = Gpx記録点.get(i前のポイントの番号).lon;  //前記録点経度
        ClassPxPy 前位置Ｐｘ＿Ｐｙ = Keisan.fromLatLngToPoint(緯度前, 経度前, 臨時のズームレベル);
        // 次のポイントの位置取得
        double 緯度後 = Gpx記録点.get(i前のポイントの番号 + 1).lat;  //次記録点緯度
        double 経度後 = Gpx記録点.get(i前のポイントの番号 + 1).lon;  //次記録点経度
        ClassPxPy 後位置Ｐｘ＿Ｐｙ = Keisan.fromLatLngToPoint(緯度後, 経度後, 臨時のズームレベル);
        // 差と角度を求める
        double 緯度の差 = 後位置Ｐｘ＿Ｐｙ.px - 前位置Ｐｘ＿Ｐｙ.px;
        // Despite their names, these hold the x difference and the y difference with y flipped so
        // that up is positive, as atan2 expects.
        double 経度の差 = 前位置Ｐｘ＿Ｐｙ.py - 後位置Ｐｘ＿Ｐｙ.py;
        double degree = Math.atan2(経度の差, 緯度の差); // 角度（ラジアン）
        double 二点間の距離Ｐｘ = Math.sqrt(Math.pow(緯度の差, 2)+Math.pow(経度の差, 2));  //　二点間の距離  px
        // 追加個数 is at least 1 here because the caller calls this method only when the distance is
        // over 10 m.
        double 補間距離Ｐｘ = 二点間の距離Ｐｘ / (double) 追加個数;
        double deg = 1;


        // Runs 追加個数 - 1 times, so the end point itself is not added; the real next point is
        // appended by a later pass or as the last point. Example: 30 px and 3 gives steps at 10 px
        // and 20 px.
        for (int k = 0; k < 追加個数 - 1; k++) {
            // 補間する位置の座標を求める------------------
            double kasokuPx = 補間距離Ｐｘ * deg;
            double x = kasokuPx * Math.cos(degree);
            double y = kasokuPx * Math.sin(degree);
            double pos_px = 前位置Ｐｘ＿Ｐｙ.px + x;
            // y is subtracted to undo the flip made when the difference was taken.
            double pos_py = 前位置Ｐｘ＿Ｐｙ.py - y;
            // The pixel y comes first in this call.
            ClassLatLng 補間位置ＬＬ = Keisan.fromPointToLatLng(pos_py, pos_px, 臨時のズームレベル);
            // Added points take the elevation of the previous GPX point and are marked with the
            // true flag.
            list_通過点.add(new LatLonEleTimePhoto(補間位置ＬＬ.緯度, 補間位置ＬＬ.経度, Gpx記録点.get(i前のポイントの番号).ele, true));
            deg += 1;   //次の補間位置へ
        }
    }

    // *********************************************************
    //   距離計算 先頭からの累積距離（km）
    // *********************************************************
    public void 距離計算() {

        // With one point or none, the distances are left unchanged.
        if (Hensu.過去ログの位置.length > 1) {
            Hensu.過去ログの位置[0].距離 = 0;
            float 距離km = 0;
            for (int i1 = 1; i1 < Hensu.過去ログの位置.length; i1++) {
                float[] results点間の距離 = new float[1];
                Location.distanceBetween(Hensu.過去ログの位置[i1 - 1].緯度, Hensu.過去ログの位置[i1 - 1].経度, Hensu.過去ログの位置[i1].緯度, Hensu.過去ログの位置[i1].経度, results点間の距離);
                // Example: segments of 500 m and 250 m give 0, 0.5 and 0.75 km.
                距離km = 距離km + (results点間の距離[0] / 1000);
                Hensu.過去ログの位置[i1].距離 = (double) 距離km;
            }
        }
    }

    // *********************************************************
    //   所要時間の計算
    // *********************************************************
    String 所要時間の計算(double 秒) {
        // Example: 3725 s gives 1 hour, (3725 - 3600) / 60 = 2 minutes and 3725 - 3720 = 5
        // seconds, so "1時2分5秒".
        int 時 = (int) (秒/ 3600);
        int 分 = (int) ((秒 - (double) 時 * 3600) / 60);
        int 制御点数_秒 = (int) (秒 - (double) (時 * 3600 + 分 * 60));

        return 時 + "時" + 分 + "分" + 制御点数_秒 + "秒";
    }

    // *********************************************************
    //   パスから写真をデータベースに移す
    // *********************************************************
    public void onButton写真の表示_処理_ファイル名(int i_過去ログ_no, List<String> list_photo_path) {

        for (String s_path : list_photo_path) {
            // SQL tracklog_photo_past テーブルに追加 --------------------------------------------------------
            ContentValues values = new ContentValues();
            values.clear();
            // One row is inserted per path, each with the same point index.
            values.put("tracklog_no", i_過去ログ_no);
            values.put("path", s_path);
            Hensu.DB.insert("tracklog_photo_past", null, values);
            Log.d("過去ログの位置", s_path);
        }

    }

}
