/*
 * Loads a GPX track chosen by URI into the shared in-memory track arrays on Hensu, showing a
 * horizontal progress dialog while a background thread does the work. onCreate reads the URI and
 * starts run on a new thread. run parses the stream with Gpx_Reader_StAX and hands the points to
 * FileからMemory. FileからMemory drops repeated positions, pads long gaps with interpolated points,
 * fills Hensu.過去ログの位置, registers photo paths in a temporary table and writes the summary strings
 * into Hensu.過去ログデータ. The worker reports progress and completion through handler messages, and the
 * handler sets the activity result from kekka and finishes.
 */
package jp.welrelin.map.log;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.welrelin.map.gpx.Gpx_Reader_StAX;
import jp.welrelin.map.gpx.Gpx_TRKPT;
import jp.welrelin.map.コモン.ClassLatLng;
import jp.welrelin.map.コモン.ClassPxPy;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.コモン.LatLonEleTimePhoto;
import jp.welrelin.map.メイン.Hensu;

public class GpxFileToMemoryActivity_Uri extends AppCompatActivity implements Runnable{

    /**
     * Content URI taken from the launching intent; run opens it and FileからMemory takes the last
     * segment of its path as the log's file name.
     */
    Uri ファイルのURI = null;
    int ポイント数 = 0;
    /**
     * Written on the worker thread by run before the exit message is sent; the handler turns true
     * into RESULT_OK and false into RESULT_CANCELED.
     */
    boolean kekka = false;
    /**
     * Fixed zoom passed to both Keisan conversions in 位置追加_すべての象限; the forward and backward
     * conversions must use the same value for interpolated points to land on the segment.
     */
    int 臨時のズームレベル = 18;

//	------------------------------------------------------------------------------------------------------------------------------- プログレスバー

    private ProgressDialog progressDialog;

//	------------------------------------------------------------------------------------------------------------------------------- onCreate

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d("ファイラーから起動", "GpxFileToMemoryActivity_Uri");

        //アクティビティーからファイルのURIを受け取る
        Intent i = getIntent();
        // The extra is the Uri that LogDialogLinePoints_R puts under "FullFileName"; without it
        // the activity closes at once with RESULT_CANCELED.
        ファイルのURI = i.getParcelableExtra("FullFileName");

        if(ファイルのURI != null) {

            //プログレスバー
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("ログ読み込み");
            progressDialog.setMessage("処理中・・・");
            // The bar is determinate: FileからMemory sets its maximum to the point count, and each
            // type 1 message moves it to the current index.
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the dialog stays until the handler dismisses it on the exit
            // message.
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
            progressDialog.show();

            //スレッド 開始
            new Thread(this).start();
        }
        else{
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

//	------------------------------------------------------------------------------------------------------------------------------- run

    @Override
    public void run() {

        // try-with-resources closes the stream on every path out of run; a missing file or parse
        // error leaves kekka false.
        try(InputStream is = getContentResolver().openInputStream(ファイルのURI)){

            Gpx_Reader_StAX parser = new Gpx_Reader_StAX();
            List<Gpx_TRKPT> list_gpx_trkpt = parser.parse(is);
            // With zero or one track point there is no segment to walk, so the exit message is
            // sent with kekka still false and the result is RESULT_CANCELED.
            if (list_gpx_trkpt.size() <= 1) {
                handler.sendEmptyMessage(0);
            } else
            {
                //先頭ログの時刻
                long 先頭ログの時刻 = list_gpx_trkpt.get(0).time;

                kekka = FileからMemory(list_gpx_trkpt);
                handler.sendEmptyMessage(0);
            }


        }catch(FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }finally {
            // The finally block posts the exit message as well, so the dialog is dismissed and the
            // activity finishes even when opening or parsing throws.
            handler.sendEmptyMessage(0);
        }
    }

//--------------------------------------------------------------------------------------------------------------------------------------------------------
    //ファイルからMemory
    public boolean FileからMemory(List<Gpx_TRKPT> list_gpx_trkpt)
    {
        Log.d("ファイラーから起動", "FileからMemory_time");

        try
        {
            // Needs at least two points, which run checks first. Returns true only when every step
            // completes; any exception is printed and gives false, leaving Hensu in whatever state
            // it had reached.
            int size = list_gpx_trkpt.size();
            // Runs on the worker thread; the maximum is the raw point count, matching the indices
            // sent in type 1 messages.
            progressDialog.setMax(size);

                ArrayList<LatLonEleTimePhoto> list = new ArrayList<LatLonEleTimePhoto>();

            // Sums every segment in metres, zero-length ones included; it becomes the walking
            // distance in the summary and ignores the padded points.
            double 距離の合計メートル = 0;

            double 緯度 = list_gpx_trkpt.get(0).lat;  //ひとつ前の位置
            double 経度 = list_gpx_trkpt.get(0).lon;
            long 時刻   = list_gpx_trkpt.get(0).time;

                for(int i = 1 ; i < size ; i++)
                {
                double 緯度1 = list_gpx_trkpt.get(i).lat;  //currentの位置
                double 経度1 = list_gpx_trkpt.get(i).lon;
                long 時刻1   = list_gpx_trkpt.get(i).time;

                    float results[] = new float[1];
                    // distanceBetween writes the geodesic distance in metres into results[0].
                    Location.distanceBetween(緯度1, 経度1, 緯度, 経度, results);
                    float 距離メートル = Math.abs( results[0] );
                    距離の合計メートル += 距離メートル;

                    // Sample i-1 is stored only when sample i has moved away from it, so in a run
                    // of identical positions only the last one is kept. The stored distance is the
                    // gap to the following sample, not the preceding one.
                    if(距離メートル > 0)		//同じ位置が連続してきた場合は、スキップする
                    {
                        緯度 = list_gpx_trkpt.get(i-1).lat;
                        経度 = list_gpx_trkpt.get(i-1).lon;
                        時刻 = list_gpx_trkpt.get(i-1).time;

                        double 標高 = list_gpx_trkpt.get(i-1).ele;

                        ArrayList<String> ファイル名list2 = new ArrayList<String>();
                        // Photo paths are copied into a new list and sorted in descending string
                        // order before being attached to the entry.
                        Iterator it = list_gpx_trkpt.get(i-1).list_photo_path.iterator();
                        while(it.hasNext()) { ファイル名list2.add( (String)it.next() ); }
                        //ファイル名List<String>を逆順に並び替え
                        Collections.sort(ファイル名list2, Collections.reverseOrder());

                        LatLonEleTimePhoto instance = new LatLonEleTimePhoto(緯度, 経度, 標高, 距離メートル, 時刻, ファイル名list2);
                        list.add(instance);

                        //位置を追加
                        if(距離メートル > 10)
                        {
                            // Gaps over 10 m are padded: the metre count divided by 10 is
                            // truncated, e.g. 35 m gives 3, and 位置追加_すべての象限 then adds 3 - 1 = 2
                            // points between samples i-1 and i.
                            double 距離 = 距離メートル/10.0;
                            int コピー数 = (int)距離;
                            if(コピー数 > 0) {
                                位置追加_すべての象限(list, list_gpx_trkpt, i-1, コピー数);
                            }
                        }
                    }

                // The comparison point moves to sample i on every pass, whether or not sample i-1
                // was stored.
                緯度 = list_gpx_trkpt.get(i).lat;
                経度 = list_gpx_trkpt.get(i).lon;
                時刻 = list_gpx_trkpt.get(i).time;

                //Threadが動いていることを知らせるメッセージを送る
                Message msg = new Message();
                // Type 1 messages carry the current index in arg1 for the progress bar.
                msg.what = 1;
                msg.arg1 = i;
                handler.sendMessage(msg);
                }

                //最後の位置を追加する
                double 緯度2 = list_gpx_trkpt.get(size-2).lat;
                // The loop only stores sample i-1, so the last sample is added here.
                double 経度2 = list_gpx_trkpt.get(size-2).lon;
                double 緯度3 = list_gpx_trkpt.get(size-1).lat;
                double 経度3 = list_gpx_trkpt.get(size-1).lon;

                float results3[] = new float[3];
                Location.distanceBetween(緯度3, 経度3, 緯度2, 経度2, results3);
                // The final entry's distance is measured back to the second-last sample, while
                // loop entries measure forward.
                double 最後の距離メートル = results3[0];

                {
                    緯度 = list_gpx_trkpt.get(size-1).lat;
                    経度 = list_gpx_trkpt.get(size-1).lon;
                    double 標高 = list_gpx_trkpt.get(size-1).ele;
                    時刻 = list_gpx_trkpt.get(size-1).time;

                    // Unlike the loop entries, these photo paths keep the order the parser
                    // produced.
                    ArrayList<String> ファイル名list3 = new ArrayList<String>();
                    Iterator it3 = list_gpx_trkpt.get(size-1).list_photo_path.iterator();
                    while(it3.hasNext()) { ファイル名list3.add( (String)it3.next() ); }

                    list.add(new LatLonEleTimePhoto(緯度, 経度, 標高, 最後の距離メートル, 時刻, ファイル名list3));
                }

                    // A track whose points all share one position yields only the final entry and
                    // is rejected here, before the database or Hensu is changed.
                    if(list.size() < 2) { return false; }

                    //一時DBのデータを削除する
                    Hensu.DB.execSQL("delete from tracklog_photo_past");

                    //配列作成
                    Hensu.過去ログの位置 = new LogIchi[list.size()];

                    // Rows of tracklog_photo_past are keyed by this index, so they line up with
                    // positions in Hensu.過去ログの位置; the table was just emptied so rows from an
                    // earlier log cannot mix in.
                    int i = 0;
                    for(i = 0 ; i < list.size() ; i++)
                    {
                        //ArrayListからLogIchi型の配列に変換
                        Hensu.過去ログの位置[i] = new LogIchi(list.get(i).緯度, list.get(i).経度, list.get(i).標高,list.get(i).距離, list.get(i).時刻, list.get(i).list_photo.size(), list.get(i).list_photo, list.get(i).追加);

                        //緯度と経度から画面上の位置を計算
                        Keisan.緯度と経度から画面上の位置(Hensu.過去ログの位置[i]);

                        //写真の位置を一時DBに登録する
                        if(Hensu.過去ログの位置[i].list_photo.size() > 0) {
                            onButton写真の表示_処理_ファイル名( i, Hensu.過去ログの位置[i].list_photo );
                        }

                    }


                    //距離計算
                    // Overwrites every entry's 距離 with the cumulative kilometres from the
                    // first entry.
                    距離計算();

                        ポイント数 = list.size();

                        String パス = ファイルのURI.getPath();

                        String[] パスからファイル名1 = パス.split("/");
                        int no = パスからファイル名1.length;
                        // split drops trailing empty strings, so this is the last non-empty
                        // segment of the path, e.g. /a/b/track.gpx gives track.gpx.
                        Hensu.過去ログデータ.ファイル名 = パスからファイル名1[no-1];

                        // This count includes the interpolated entries, not only the file's
                        // samples.
                        Hensu.過去ログデータ.ポイント数 = Integer.toString(Hensu.過去ログの位置.length);

                        // Uses the raw segment sum, so padding does not change it; e.g. 12345.6 m
                        // is shown as 12.346 km.
                        Hensu.過去ログデータ.歩行距離 = String.format("%.3f km", Math.abs( 距離の合計メートル / 1000.0 ));

                        // The millisecond difference is divided as a long, so fractions of a
                        // second are dropped before conversion to double.
                        double 所要時間 = (list_gpx_trkpt.get(size-1).time - list_gpx_trkpt.get(0).time)/1000;
                        Hensu.過去ログデータ.所要時間 = 所要時間の計算(Math.abs(所要時間));

                        //フォーマットの指定
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 H時m分");
                        //表示
                        Hensu.過去ログデータ.出発 = sdf.format(new Date(list_gpx_trkpt.get(0).time));
                        // Both times are formatted in the device's default time zone.
                        Hensu.過去ログデータ.到着 = sdf.format(new Date(list_gpx_trkpt.get(size-1).time));


                Log.d("GpxFileToMemory", "GpxFileToMemory 2");
                return true;
        }catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }

    //-------------------------------------------------------------------------------------
    //トラックログの位置追加 すべての象限対応
    private void 位置追加_すべての象限(List<LatLonEleTimePhoto> trackLogList, List<Gpx_TRKPT> list_gpx_trkpt, int pos, int コピー数) {


        // Projects samples pos and pos+1 at the fixed zoom so the gap can be split linearly in the
        // returned px/py coordinates.
        ClassPxPy 地点n = Keisan.fromLatLngToPoint(list_gpx_trkpt.get(pos).lat, list_gpx_trkpt.get(pos).lon, 臨時のズームレベル);
        ClassPxPy 地点2 = Keisan.fromLatLngToPoint(list_gpx_trkpt.get(pos + 1).lat, list_gpx_trkpt.get(pos + 1).lon, 臨時のズームレベル);

        double x1 = 地点n.px;
        double y1 = 地点n.py;
        double x2 = 地点2.px;
        double y2 = 地点2.py;

        double dif_x = x2 - x1;
        double dif_y = y1 - y2; //画面の座標系と普通の数学の座標系と、Yの符号が逆
        // atan2 returns a direction over the full circle, so segments heading into any quadrant
        // are handled.
        double angleRed = Math.atan2(dif_y, dif_x);

        // Straight-line length in projected units; each new point sits distance/コピー数 times step
        // from the start.
        double distance = Math.sqrt(Math.pow(dif_x, 2) + Math.pow(dif_y, 2));

        double step = 1;

        // Runs コピー数 - 1 times, so points land at fractions step/コピー数 strictly between the ends; a
        // count of 1, i.e. gaps from 10 m to under 20 m, adds nothing.
        for(int i = 0 ; i < (コピー数 - 1) ; i++)
        {
            double identification = (distance/コピー数) * step;

            double dif_x1 = identification * Math.cos(angleRed);
            double dif_y1 = identification * Math.sin(angleRed);

            // dif_y1 is subtracted from py to undo the sign flip made for dif_y; py is passed
            // before px here.
            ClassLatLng 緯 = Keisan.fromPointToLatLng((地点n.py - dif_y1), (地点n.px + dif_x1), 臨時のズームレベル);

            // Interpolated entries take the start sample's elevation and are built without a time
            // or photos.
            trackLogList.add( new LatLonEleTimePhoto(緯.緯度, 緯.経度, list_gpx_trkpt.get(pos).ele, true) );
            step++;
        }
    }




//--------------------------------------------------------------------------------------------------------------------------------------------------------
    //ハンドラー
    private Handler handler = new Handler()
    {
        // Created while the activity is constructed, so this Handler is bound to the main looper
        // and its messages run on the UI thread, where the dialog can be updated and the activity
        // finished.
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){	//EXIT
                progressDialog.dismiss();

                if(kekka) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                }
                else{
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
            }
            else
            if(msg.what == 1)
            {
                progressDialog.setProgress( msg.arg1 );
            }
        }
    };

//--------------------------------------------------------------------------------------------------------------------------------------------------------
    //距離計算
    public void 距離計算()
    {
        // One or zero entries are left untouched. The running total is a float in kilometres, so
        // segments of 120 m and 80 m give 0, 0.12 and 0.2.
        if(Hensu.過去ログの位置.length > 1)
        {
            //初めの点の距離は0
            Hensu.過去ログの位置[0].距離 = 0;

            float 最初の位置から劣線区間の距離 = 0;
            for(int i = 1 ; i < Hensu.過去ログの位置.length ; i++)
            {
                float[] results = new float[1];
                Location.distanceBetween(Hensu.過去ログの位置[i - 1].緯度, Hensu.過去ログの位置[i - 1].経度, Hensu.過去ログの位置[i].緯度, Hensu.過去ログの位置[i].経度, results);
                //直前の位置との距離
                //最初の位置からの距離
                最初の位置から劣線区間の距離 += results[0] / 1000.0f;
                Hensu.過去ログの位置[i].距離 = 最初の位置から劣線区間の距離;
            }
        }
    }

//--------------------------------------------------------------------------------------------------------------------------------------------------------
    //所要時間の計算
    String 所要時間の計算(double seconds)
    {
        String 時分秒 = "";

        // Splits whole seconds by truncation: 3725 gives 1, 2 and 5, i.e. 1時2分5秒; hours are not
        // capped, so 30 hours shows as 30時.
        int no = (int)(seconds/3600);
        int 分 = (int)((seconds - (no*3600.0))/60);
        int 秒 = (int)(seconds - ((no*3600)+(分*60)));
        時分秒 = no + "時" + 分 + "分" + 秒 + "秒";

        return 時分秒;
    }

//--------------------------------------------------------------------------------------------------------------------------------------------------------
    //onButton写真の表示_処理_ファイル名
    public void onButton写真の表示_処理_ファイル名(int pos, List<String> list)
    {
        Iterator<String> it = list.iterator();
        while(it.hasNext()) {
            String ファイル名 = it.next();

            ContentValues val = new ContentValues();
            val.clear();
            // tracklog_no is the index into Hensu.過去ログの位置, one row per file name, so an entry with
            // three photos adds three rows.
            val.put("tracklog_no", pos);
            val.put("path", ファイル名);
            Hensu.DB.insert("tracklog_photo_past", null, val);
            Log.d("過去ログの位置", ファイル名);
        }
    }
}
