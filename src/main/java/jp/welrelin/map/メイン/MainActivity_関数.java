/*
 * Static helpers used by MainActivity for GPX and CSV export, import, and device state checks. The
 * GPX writers build a gpx/trk/trkseg document with XmlSerializer and fill it with trkpt elements,
 * taken either from the shared list Hensu.Class距離計測.ListIchi or from tracklog rows in Hensu.DB.
 * CSV export works in two ways. The _Action methods open a document picker and the matching
 * _Result methods write tab-separated rows to the returned stream, while the direct methods write
 * map.csv and map_kiroku.csv into Hensu.Gacoolフォルダ, the same path that インポートCSV hands to the
 * importer. The remaining methods read network, GPS, storage, memory and running-service state, or
 * scan Hensu.Class登録地.ListPlace.
 */
package jp.welrelin.map.メイン;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.welrelin.map.CSV.ImportTorokuchiFileToDb;
import jp.welrelin.map.Torokuchi.Place;
import jp.welrelin.map.search.メインGPS.GpsService;

import org.xmlpull.v1.XmlSerializer;

//アクティビティ　メインActivity用
//メインMainActivityクラスで使用する関数を記述するクラス
public class MainActivity_関数  {

    //エクスポートGpx_距離計算あり
    static public boolean エクスポート_R_KYORI_Result(MainActivity mainActivity, OutputStream outputStream) {
        // rc stays true unless a serializer or stream call throws. Any exception turns it to false
        // and the partly written output is left as it is.
        boolean rc = true ;
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(outputStream, "UTF-8");
            serializer.startDocument("UTF-8", true);

            serializer.startTag("", "gpx");
            serializer.attribute("", "version", "1.0");
            serializer.attribute("", "creator", "jp.welrelin.map");

            serializer.startTag("", "trk");

            //トラック名
            serializer.startTag("", "name");
            // The track name is always the fixed text Welrelin. GPXファイルの保存_Doc uses the file name
            // instead.
            serializer.text("Welrelin");
            serializer.endTag("", "name");

            serializer.startTag("", "trkseg");

            //本体	Java	リスト(List)を使う
            Listから読込_距離計算有り(serializer);

            serializer.endTag("", "trkseg");
            serializer.endTag("", "trk");
            serializer.endTag("", "gpx");

            serializer.endDocument();
            serializer.flush();

            // The caller's stream is closed here on success, so nothing more can be written to it
            // after this method returns true.
            outputStream.close();

        } catch (Exception e) {
            rc = false;
        }

        return rc ;
    }

    //Listから読込
    static public void Listから読込(XmlSerializer serializer) {
        try {
            // The pattern ends in a literal Z, so the UTC zone set on the next line is what makes
            // the printed time match that suffix.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            int lenL = Hensu.Class距離計測.ListIchi.size();

            for (int i = 0; i < lenL; i++) {

                // Each point is stamped with the clock at the moment it is written, not with a
                // recorded time, so all points of one export carry almost the same timestamp.
                String date = dateFormat.format(new Date());
                double ido = Hensu.Class距離計測.ListIchi.get(i).緯度;
                double keido = Hensu.Class距離計測.ListIchi.get(i).経度;
                double hyoko = Hensu.Class距離計測.ListIchi.get(i).標高;
                // An exception while writing one point is ignored and the loop moves on to the
                // next point.
                try {
                    serializer.startTag("", "trkpt");
                    serializer.attribute("", "lat", Double.toString(ido));
                    serializer.attribute("", "lon", Double.toString(keido));
                    serializer.startTag("", "ele");
                    serializer.text(Double.toString(hyoko));
                    serializer.endTag("", "ele");
                    serializer.startTag("", "time");
                    serializer.text(date);
                    serializer.endTag("", "time");

                    serializer.endTag("", "trkpt");

                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Listから読込_距離計算有り
    //時刻は、前の座標からの累積距離(メートル)を秒として設定する
    static public void Listから読込_距離計算有り(XmlSerializer serializer) {
        // The first point is stamped with the current time and later points with that time
        // plus the distance as seconds.
        Date date1 = new Date();
        // mills1 is the base time in milliseconds. The first point gets exactly this time, and
        // every later time is this base plus a distance in seconds.
        long mills1 = date1.getTime();

        double d1 = 0 ;
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            int lenL = Hensu.Class距離計測.ListIchi.size();

            // Zero or one point writes nothing. Two points skip the loop below and go straight to
            // the last-point block with i equal to 1, measured against point 0.
            if(lenL < 2) return ;

            //最初のデータ
            double ido = Hensu.Class距離計測.ListIchi.get(0).緯度;
            double keido = Hensu.Class距離計測.ListIchi.get(0).経度;
            double hyoko_1 = Hensu.Class距離計測.ListIchi.get(0).標高;

            //日付書き込み
            String date = dateFormat.format(date1);
            // The first point has no previous point, so its distance is zero and its time is the
            // base time.
            try {
                serializer.startTag("", "trkpt");
                serializer.attribute("", "lat", Double.toString(ido));
                serializer.attribute("", "lon", Double.toString(keido));
                serializer.startTag("", "ele");
                serializer.text(Double.toString(hyoko_1));
                serializer.endTag("", "ele");
                serializer.startTag("", "time");
                serializer.text(date);
                serializer.endTag("", "time");

                serializer.endTag("", "trkpt");

            } catch (Exception e) {
            }

            //累積距離
            double 追加距離 = 0;

            int i;
            // The loop stops before the last index, so i ends at lenL - 1 for the block after it.
            // With 4 points the loop writes indexes 1 and 2 and leaves i at 3.
            for (i = 1; i < lenL - 1; i++) {

                //座標1
                ido = Hensu.Class距離計測.ListIchi.get(i).緯度;
                keido = Hensu.Class距離計測.ListIchi.get(i).経度;
                hyoko_1 = Hensu.Class距離計測.ListIchi.get(i).標高;

                //距離
                double ido_1;
                double keido_1;

                ido_1 = Hensu.Class距離計測.ListIchi.get(i - 1).緯度;
                keido_1 = Hensu.Class距離計測.ListIchi.get(i - 1).経度;

                float[] temp = new float[1];
                // distanceBetween writes the distance in metres between point i and point i - 1
                // into temp[0]. Only consecutive points are compared, so the sum follows the path
                // rather than the straight line from the start.
                Location.distanceBetween(ido, keido, ido_1, keido_1, temp);
                float f1 = Math.abs(temp[0]);
                d1 = f1;

                // 追加距離 is the running total from the first point up to point i. Each time is
                // therefore measured from the first point, not from the previous one.
                追加距離 = 追加距離 + d1;

                // Time is the cumulative distance read as seconds after the first point. After steps of
                // 10.4 m and 20.9 m the sum is 31.3, cast to 31, giving 31,000 ms.
                // SimpleDateFormat renders it in UTC, matching the trailing Z.
                Date date2 = new Date(mills1 + ((long) 追加距離) * 1L * 1000L);

                Log.d("距離メートル", "  " + 追加距離);

                date = dateFormat.format(date2);
                try {
                    serializer.startTag("", "trkpt");
                    serializer.attribute("", "lat", Double.toString(ido));
                    serializer.attribute("", "lon", Double.toString(keido));
                    serializer.startTag("", "ele");
                    serializer.text(Double.toString(hyoko_1));
                    serializer.endTag("", "ele");
                    serializer.startTag("", "time");
                    serializer.text(date);
                    serializer.endTag("", "time");

                    serializer.endTag("", "trkpt");

                } catch (Exception e) {
                }
            }
            //最後の座標
            ido = Hensu.Class距離計測.ListIchi.get(i).緯度;
            keido = Hensu.Class距離計測.ListIchi.get(i).経度;
            hyoko_1 = Hensu.Class距離計測.ListIchi.get(i).標高;

            //直前の座標からの距離
            double ido_1 = Hensu.Class距離計測.ListIchi.get(i - 1).緯度;
            double keido_1 = Hensu.Class距離計測.ListIchi.get(i - 1).経度;

            float[] temp = new float[1];
            Location.distanceBetween(ido, keido, ido_1, keido_1, temp);
            double 最終距離 = Math.abs(temp[0]);

            // The last step is added to the running total before the cast, so fractions are summed
            // first. A total of 31.3 plus a last step of 5.9 gives 37.2, which is stamped 37 s
            // after the first point.
            Date date2 = new Date(mills1 + ((long) (追加距離 + 最終距離)) * 1L * 1000L);

            date = dateFormat.format(date2);

            try {
                serializer.startTag("", "trkpt");
                serializer.attribute("", "lat", Double.toString(ido));
                serializer.attribute("", "lon", Double.toString(keido));
                serializer.startTag("", "ele");
                serializer.text(Double.toString(hyoko_1));
                serializer.endTag("", "ele");
                serializer.startTag("", "time");
                serializer.text(date);
                serializer.endTag("", "time");

                serializer.endTag("", "trkpt");


            } catch (Exception e) {
            }
        } catch(Exception e){
            // Errors outside the per-point writes, such as a failed list access, are only logged,
            // and the trkseg keeps whatever points were already written.
            e.printStackTrace();
        }
    }

    //エクスポートCSV
    //CREATE_DOCUMENTのインテントで保存先を選択する。ファイル名の初期値はmap.csv
    static public void エクスポート_R_Torokupoints_Action(MainActivity mainActivity ) {
        // ACTION_CREATE_DOCUMENT lets the user choose the name and place of the new file. The
        // chosen document comes back to MainActivity with the request code
        // RUSULT_CREATE_DOCUMENT_MAP_CSV.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        // Filter to only show results that can be "opened", such as
        // a file (as opposed to a list of contacts or timezones)
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("text/csv");
        intent.putExtra(Intent.EXTRA_TITLE, "map.csv");

        //Uriをセットする。
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Hensu.Welrelin_Uri);

        mainActivity.startActivityForResult(intent, MainActivity.RUSULT_CREATE_DOCUMENT_MAP_CSV);
    }

    //選択されたファイルに登録地データをCSVで書き込む
    //記録データがあれば、続けて記録のエクスポートを開始する
    static public boolean エクスポート_R_Torokupoints_Result(MainActivity mainActivity, OutputStream outputStream) {
        boolean rc = true;
        try {
            //CSVファイル作成
            PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(outputStream, "utf-8"));


            //登録地データ読込
            String sql = "select _id,name,gurupu,latitude,longitude,memo,jusho,fuken,icon from torokupoints order by _id";

            // The column order in the select fixes the index used by each getter below and the
            // order of the CSV fields.
            Cursor c = Hensu.DB.rawQuery(sql, null);

            Log.d("CSVファイルで保存", "CSVファイルで保存="+c.getCount());

            while (c.moveToNext()) {
                int _id = c.getInt(0);
                String name = c.getString(1);
                String gurupu = c.getString(2);

                double latitude = c.getDouble(3);
                double longitude = c.getDouble(4);

                String memo = c.getString(5);
                // A null memo becomes empty before the replace calls. Other null text columns are
                // printed as the text null by string concatenation.
                if(memo == null) memo = "";
                String jusho = c.getString(6);
                String fuken = c.getString(7);
                String icon = c.getString(8);
                // Fields are joined by tabs. The memo loses its tabs and any literal <br>, then
                // its newlines become <br>, so each record stays on one line: a<TAB>b<LF>c<br>
                // becomes ab<br>c.
                String s =_id+"\t"+name+"\t"+gurupu+"\t"+latitude+"\t"+longitude+"\t"+memo.replace("\t","").replace("<br>","").replace("\n","<br>")+"\t"+jusho+"\t"+fuken+"\t"+icon;
                Log.d("CSVファイルで保存", s);
                printWriter.println(s);
            }
            c.close();

            printWriter.close();
            // checkError after close is the only sign that the data did not reach the document. On
            // failure false is returned and the record export below is never started.
            if (printWriter.checkError()) return false;

            // Only the row count of kiroku is needed here, to decide whether a second file is
            // required.
            c = Hensu.DB.rawQuery("select * FROM kiroku", null);
            int cc = c.getCount();
            c.close();

            if(cc > 0) {
                // Opens a second picker for map_kiroku.csv only when kiroku has rows, so the
                // record export follows the place export in one flow. Its rows are written later
                // by エクスポート_R_Kiroku_Result.
                エクスポート_R_Kiroku_Action(mainActivity);
            }
        } catch(IOException e){
            rc = false;
        }
        return rc ;
    }


    //エクスポートCSV　記録エクスポート
    //CREATE_DOCUMENTのインテントで保存先を選択する。ファイル名の初期値はmap_kiroku.csv
    static public void エクスポート_R_Kiroku_Action(MainActivity mainActivity ) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        // Filter to only show results that can be "opened", such as
        // a file (as opposed to a list of contacts or timezones)
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("text/csv");
        intent.putExtra(Intent.EXTRA_TITLE, "map_kiroku.csv");

        //Uriをセットする。
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Hensu.Welrelin_Uri);

        // The chosen document returns to MainActivity with RUSULT_CREATE_DOCUMENT_MAP_KIROKU_CSV,
        // which keeps it apart from the place CSV result.
        mainActivity.startActivityForResult(intent, MainActivity.RUSULT_CREATE_DOCUMENT_MAP_KIROKU_CSV);
    }

    //選択されたファイルに記録データをCSVで書き込む
    static public boolean エクスポート_R_Kiroku_Result(MainActivity mainActivity, OutputStream outputStream) {
        boolean rc = true;
        try {
            //CSVファイル作成
            PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(outputStream, "utf-8"));


            // The columns are _id, the place id the record belongs to, the date as stored, and the
            // memo. The CSV fields follow this order.
            String sql = "select _id,torokupoints_id,date,memo from kiroku order by _id";

            Cursor c = Hensu.DB.rawQuery(sql, null);

            Log.d("CSVファイルで保存", "CSVファイルで保存="+c.getCount());

            while (c.moveToNext()) {
                int _id = c.getInt(0);
                int torokupoints_id = c.getInt(1);
                long date = c.getLong(2);

                String memo = c.getString(3);
                if(memo == null) memo = "";

                // date is written as the raw long from the column, not formatted. The memo gets
                // the same tab and newline handling as in the place export.
                String s =_id+"\t"+torokupoints_id+"\t"+date+"\t"+memo.replace("\t","").replace("<br>","").replace("\n","<br>");
                Log.d("CSVファイルで保存", s);
                printWriter.println(s);
            }
            c.close();

            // Closing the writer flushes the text and closes the caller's stream as well.
            printWriter.close();

        } catch(IOException e){
            rc = false;
        }
        return rc ;
    }


    //現在の登録地データをCSVファイルに出力します。
    //CSVファイルにエクスポート
    static public void エクスポートCSV(MainActivity mainActivity) {
        //登録地のエクスポート CSVファイルに保存
        if (!エクスポートCSV_torokupoints()) {
            // エクスポートCSV_kiroku runs only when the place file was written, because of the else-if
            // chain. Either failure shows the same alert.
            mainActivity.alert("登録地のエクスポートに失敗しました。");
        } else if ( !エクスポートCSV_kiroku() ) {
            mainActivity.alert("登録地のエクスポートに失敗しました。");
        }else{
            mainActivity.alert("登録地のエクスポートが完了しました。");
        }
    }


    //登録地データ　CSVファイル　作成
    //CSVファイルは、map.csvに出力する。区切りは、タブとする
    //エクスポートCSV　登録地エクスポート
    static public boolean エクスポートCSV_torokupoints() {
        boolean rc = true;

        try {
            //CSVファイル作成　指定場所に保存
            String thePath = Hensu.Gacoolフォルダ + "/" + "map" + ".csv";

            FileOutputStream fileOutputStream = null;
            // If the file cannot be opened, FileOutputStream throws FileNotFoundException, an
            // IOException, and the method returns false.
            fileOutputStream = new FileOutputStream(new File(thePath));
            PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(fileOutputStream, "utf-8"));


            String sql = "select _id,name,gurupu,latitude,longitude,memo,jusho,fuken,icon from torokupoints order by _id";

            Cursor c = Hensu.DB.rawQuery(sql, null);

            Log.d("CSVファイルで保存", "CSVファイルで保存="+c.getCount());

            while (c.moveToNext()) {
                int _id = c.getInt(0);
                String name = c.getString(1);
                String gurupu = c.getString(2);

                double latitude = c.getDouble(3);
                double longitude = c.getDouble(4);

                String memo = c.getString(5);
                if(memo == null) memo = "";
                String jusho = c.getString(6);
                String fuken = c.getString(7);
                String icon = c.getString(8);
                // The line format matches エクスポート_R_Torokupoints_Result, so both export paths
                // produce the same CSV layout.
                String s =_id+"\t"+name+"\t"+gurupu+"\t"+latitude+"\t"+longitude+"\t"+memo.replace("\t","").replace("<br>","").replace("\n","<br>")+"\t"+jusho+"\t"+fuken+"\t"+icon;
                Log.d("CSVファイルで保存", s);
                printWriter.println(s);
            }
            c.close();

            printWriter.close();

        } catch (IOException e) {
            rc = false;
        }

        return rc ;
    }

    //記録データ　CSVファイル　作成
    //CSVファイルは、map_kiroku.csvに出力する。区切りは、タブとする
    //エクスポートCSV　記録エクスポート
    static public boolean エクスポートCSV_kiroku() {
        boolean rc = true;

        try {
            //CSVファイル作成　指定場所に保存
            String thePath = Hensu.Gacoolフォルダ + "/" + "map_kiroku" + ".csv";

            FileOutputStream fileOutputStream = null;
            fileOutputStream = new FileOutputStream(new File(thePath));
            PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(fileOutputStream, "utf-8"));


            String sql = "select _id,torokupoints_id,date,memo from kiroku order by _id";

            Cursor c = Hensu.DB.rawQuery(sql, null);

            Log.d("CSVファイルで保存", "CSVファイルで保存="+c.getCount());

            while (c.moveToNext()) {
                int _id = c.getInt(0);
                int torokupoints_id = c.getInt(1);
                long date = c.getLong(2);

                String memo = c.getString(3);
                if(memo == null) memo = "";

                String s =_id+"\t"+torokupoints_id+"\t"+date+"\t"+memo.replace("\t","").replace("<br>","").replace("\n","<br>");
                Log.d("CSVファイルで保存", s);
                printWriter.println(s);
            }
            c.close();

            printWriter.close();

        } catch (IOException e) {
            rc = false;
        }

        return rc ;
    }


    //インポートCSV
    static public void インポートCSV(MainActivity mainActivity) {
        Log.d("グループ", "インポートCSV(MainActivity mainActivity)");
        // The importer activity reads the file named in the extra. It can only succeed if map.csv
        // already exists in Hensu.Gacoolフォルダ.
        Intent intent = new Intent(mainActivity, ImportTorokuchiFileToDb.class);
        // The importer receives the fixed path of map.csv in the Welrelin folder under the extra
        // FullFileName. The result returns with request code 200.
        intent.putExtra("FullFileName",Hensu.Gacoolフォルダ+"/map.csv");
        mainActivity.startActivityForResult(intent,MainActivity.TOROKUCHI_IMPORT_FILE_TO_DB);
    }


    //インポートCSV mapcsvをインポート
    //ACTION_OPEN_DOCUMENT アクションを使用して、ユーザーが選択したドキュメントを取得する。
    static public void インポートCSV_R(MainActivity mainActivity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/*");

        //Uriをセットする。
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Hensu.Welrelin_Uri);

        mainActivity.startActivityForResult(intent, MainActivity.TOROKUCHI_IMPORT_FILE_Android_11);
    }

    //インターネット接続確認

    /**
     * 現在ネットワークに接続されているかを判定します。
     *
     * @return true、または...  False
     */
    public static boolean インターネット接続確認(MainActivity mainActivity) {
        // ConnectivityManagerを取得
        ConnectivityManager manager = (ConnectivityManager) mainActivity.getSystemService( Context.CONNECTIVITY_SERVICE);
        // ネットワークの接続状態を取得します
        NetworkInfo mWifi = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        if (mWifi == null) {
            return false;
        }
        // Returns true only for a connected network, not for one that is still connecting.
        if (mWifi.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Only logs whether Wi-Fi and mobile networks are connected. It returns nothing, so callers
     * get no result from it.
     */
    public static void インターネット接続確認_Mobile(MainActivity mainActivity) {
        ConnectivityManager cm = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = cm.getAllNetworks();
        NetworkInfo networkInfo;
        boolean isWifiConn = false;
        boolean isMobileConn = false;

        for (Network network : networks) {
            networkInfo = cm.getNetworkInfo(network);
            // The results are OR-ed over all networks, so any one connected Wi-Fi network makes
            // isWifiConn true, and the same holds for mobile.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifiConn |= networkInfo.isConnected();
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                isMobileConn |= networkInfo.isConnected();
            }
        }
        Log.d("インターネット接続確認_Mobile","Wifi connected: " + isWifiConn);
        Log.d("インターネット接続確認_Mobile","Mobile connected: " + isMobileConn);
    }



    //使用中のメモリ(バイト)。取得に失敗した時は-1
    static public long getUsedMemorySize() {

        // -1 is returned if reading the runtime figures throws.
        long result = -1;
        try {
            long freeSize = 0L;
            long totalSize = 0L;
            long usedSize = -1L;
            Runtime info = Runtime.getRuntime();
            freeSize = info.freeMemory();
            totalSize = info.totalMemory();
            // Used heap is the reserved heap minus its free part, in bytes. A total of 64 MB with
            // 24 MB free gives 40 MB.
            usedSize = totalSize - freeSize;
            result = usedSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //使用可能メモリ(MB)を取得し、Hensu.使用可能メモリに設定する
    public static long 使用可能メモリーの取得(){

        Runtime runtime		= Runtime.getRuntime();
        // 1048576 is the number of bytes in 1 MB (2^20). Used MB is truncated, then subtracted
        // from the maximum heap: a 256 MB max with 100 MB reserved and 40 MB free gives 256 - 60 =
        // 196, which is stored in the shared Hensu.使用可能メモリ field.
        long used			= (runtime.totalMemory() - runtime.freeMemory()) / (1048576L);
        Hensu.使用可能メモリ		=  runtime.maxMemory() / (1048576L) - used;

        return Hensu.使用可能メモリ;
    }

    //GPS有効かチェック
    public static Boolean isGPSEnabled(MainActivity mainActivity){
        LocationManager locationManager =  (LocationManager)mainActivity.getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider is checked, so network-based location being on does not make this
        // true.
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

    }

    //外部ストレージの書き込みが可能か
    public static boolean IsExternalStorageAvailableAndWriteable() {
        boolean externalStorageAvailable;
        boolean externalStorageWriteable;
        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED gives true. A read-only mount, and every other state, gives false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalStorageAvailable = externalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            externalStorageAvailable = true;
            externalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            externalStorageAvailable = externalStorageWriteable = false;
        }
        return (externalStorageAvailable && externalStorageWriteable);
    }

    /**
     * GPSサービスが起動中かチェック
     *
     * @return true:起動中
     */
    public static boolean GPSサービスが起動中かチェック(MainActivity mainActivity) {
        ActivityManager manager = (ActivityManager)mainActivity.getSystemService(Context.ACTIVITY_SERVICE);

        //実行中のサービスをすべて取得する
        List<ActivityManager.RunningServiceInfo> serviceInfoList = manager.getRunningServices(Integer.MAX_VALUE);

        for(ActivityManager.RunningServiceInfo service: serviceInfoList){

            //実行中のサービス名をサービスの情報から取得する
            String serviceName = service.service.getClassName();

            //GpsServiceと名前が一致したら実行中であると判定する
            if(serviceName.equals(GpsService.class.getName())){
                return true;
            }
        }
        return false;
    }

    //マップ　フィルター
    public static FilenameFilter ファイルフィルタ_map_copy_csv() {
        //FilenameFilter を作成
        FilenameFilter filenameFilter = new FilenameFilter() {
            @Override
            //map_old_（数字）.csv
            public boolean accept(File file, String name) {
                // The check is on the name only. map_old_3.csv passes, while map.csv and
                // map_old_3.txt do not.
                return (name.startsWith("map_old_") && name.endsWith(".csv"));
            }
        };
        return filenameFilter ;
    }

    //map_old_（数字）.csv ファイルの新しいファイル名を作成する
    public static String バックアップの新しいファイル名_未使用() {

        String filename = null ;

        //ファイルフィルタ_map_copy_csv を取得
        FilenameFilter filenameFilter = ファイルフィルタ_map_copy_csv();

        //map_old_（数字）.csv のファイルのみを取得
        File[] files = new File(Hensu.Gacoolフォルダ).listFiles(filenameFilter);
        int lenL = files.length ;
        if(lenL < 1) return null ;

        // Files compare by their path, so reverse order puts the greatest path first, and its
        // number is used below.
        Arrays.sort(files, Collections.reverseOrder());
        //順番を逆にしたファイル名リストを取得
        for( File file : files){



            Log.d("ファイルフィルター", file.getName());
        }

        //リストの先頭のファイル名から番号を計算

        //ファイル名編集
        String name = files[0].getName();
        name = name.replace(".csv", "");
        // map_old_3.csv becomes map_old_3, which splits into map, old and 3, giving map_old_4.csv.
        // A name with any other number of parts restarts at 1, and a third part that is not a
        // number throws NumberFormatException out of the method.
        String[] sp_array = name.split("_");

        int len = sp_array.length;
        int number_int = 1 ; //初期値
        if(len == 3) {
            number_int = 1 + Integer.parseInt(sp_array[2]);
        }

        filename = "map_old_" + number_int + ".csv";

        if(filename == null) filename = "map_old_1.csv" ;

        return filename ;
    }

    //登録地データ　表示チェック
    //・全登録地が表示なしの場合、データがないと判断する
    public static boolean 登録地の表示チェック() {
        //地図のマーカーを表示
        Place place;
        for (int i = 0; i < Hensu.Class登録地.ListPlace.size(); i++) {
            place = Hensu.Class登録地.ListPlace.get(i);
            // Returns on the first place whose 表示 is 1. An empty list, or one where no place has
            // that value, gives false.
            if(place.表示==1){
                return true ;
            }
        }

        return false;
    }
    //登録地の名前を表示 Log.d
    public static void 登録地の名前を表示(String tag) {

        Place place;
        for (int i = 0; i < Hensu.Class登録地.ListPlace.size(); i++) {
            place = Hensu.Class登録地.ListPlace.get(i);
            // Writes one debug line per place, in list order, under the given tag.
            Log.d(tag, "_id="+(place._id)+" name="+place.名前);
        }
    }

    //GPXファイルの保存
    //インテントで
    public static void GPXファイルの保存_Doc(MainActivity mainActivity, Uri uri, String fullFileName) {

        //ここでGPXノードを開始
        XmlSerializer serializer = android.util.Xml.newSerializer();
        OutputStream outputStream = null;
        try {

            // Any exception, including a failed open, closes the stream and alerts the user.
            outputStream = mainActivity.getContentResolver().openOutputStream(uri);

            serializer.setOutput(outputStream, "UTF-8");
            serializer.startDocument("UTF-8", true);

            serializer.startTag("", "gpx");
            serializer.attribute("", "version", "1.0");
            serializer.attribute("", "creator", "jp.welrelin.map");

            serializer.startTag("", "trk");

            //トラック名
            serializer.startTag("", "name");
            // The track name is the name passed in by the caller.
            serializer.text(fullFileName);
            serializer.endTag("", "name");

            // These newline text nodes are the only line breaks in the output, since the
            // serializer is not set to indent.
            serializer.text("\n");

            serializer.startTag("", "trkseg");

            //本体
            GPXファイルの保存_写真のファイル名(serializer);

            serializer.endTag("", "trkseg");

            serializer.text("\n");

            serializer.endTag("", "trk");

            serializer.text("\n");

            serializer.endTag("", "gpx");

            serializer.text("\n");

            serializer.endDocument();
            serializer.flush();

            outputStream.close();

            //出力したトラックログのレコードを削除する
            Hensu.DB.execSQL("delete from tracklog where name_id is null");

            //写真のファイル名のレコードを削除する
            Hensu.DB.execSQL("delete from tracklog_photo_now");

        } catch (Exception e) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                }
            }
            mainActivity.alert("GPXファイルの保存に失敗しました。");
        }
    }

    //tracklogからtrkptを書き込む。写真があれば写真のファイル名も書き込む
    static public void GPXファイルの保存_写真のファイル名(XmlSerializer serializer) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Cursor c = null ;

        // This filter is the same one the caller uses for its delete, so what gets written and
        // what gets removed are the same rows.
        c = Hensu.DB.rawQuery("select _id,date,latitude,longitude,elevation,photo_umu from tracklog where name_id is null", null);

        while (c.moveToNext()) {
            int tracklog_id = c.getInt(0);
            long date = c.getLong(1);
            double latitude = c.getDouble(2);
            double longitude = c.getDouble(3);
            double elevation = c.getDouble(4);
            long photo_umu = c.getLong(5);
            // date is taken as epoch milliseconds and printed in UTC to match the Z suffix.
            String date2 = dateFormat.format(new Date(date));
            try {
                serializer.startTag("", "trkpt");
                serializer.attribute("", "lat", Double.toString(latitude));
                serializer.attribute("", "lon", Double.toString(longitude));
                serializer.startTag("", "ele");
                serializer.text(Double.toString(elevation));
                serializer.endTag("", "ele");
                serializer.startTag("", "time");
                serializer.text(date2);
                serializer.endTag("", "time");
                //写真のファイル名
                //tracklog_photo_now から写真のファイル名リストを取得
                if (photo_umu > 0) {Cursor c2 = null; try {
                    String sql = "select path from tracklog_photo_now where tracklog_id="+tracklog_id;
                    c2  = Hensu.DB.rawQuery(sql, null);
                    if (c2.getCount() > 0) {
                        while (c2.moveToNext()) {

                            String photoファイル名 = c2.getString(0);
                            serializer.startTag("", "photo");
                            serializer.text(photoファイル名);
                            serializer.endTag("", "photo");
                            serializer.text("\n");

                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (c2 != null) c2.close();
                }}
                serializer.endTag("", "trkpt");
                serializer.text("\n");

            } catch (Exception e) {
                // A serializer failure closes the cursor and is rethrown as RuntimeException.
                // GPXファイルの保存_Doc catches it, shows its alert and skips the deletes.
                c.close();
                throw new RuntimeException(e);
            }
        }
        // The cursor is closed here only after every row has been written.
        c.close();
    }

}
