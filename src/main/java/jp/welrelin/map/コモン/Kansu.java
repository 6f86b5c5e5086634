/*
 * Static helpers for a map and track-logging app, sharing state through static fields of Hensu.
 * Track data comes from two sources: the current, unnamed walk is read from the SQLite table
 * tracklog into 現在ログの位置, and a past walk is read from a GPX file into 過去ログの位置. Each loaded point
 * gets a screen position from Keisan and then a running distance in kilometres. Other helpers
 * fetch a ground elevation as JSON, convert to and from MGRS, copy or delete files, downsample
 * bitmaps, clean up MediaStore images newer than a recorded ID, and scan arrays or lists. DB and
 * the display size in Hensu must be ready before the loaders run.
 */
package jp.welrelin.map.コモン;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.coords.MGRSCoord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.Picasso.PicassoActivity;
import jp.welrelin.map.gpx.Gpx_Reader_StAX;
import jp.welrelin.map.gpx.Gpx_TRKPT;
import jp.welrelin.map.log.LogIchi;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

import static jp.welrelin.map.コモン.Keisan.緯度と経度から画面上の位置;
import static jp.welrelin.map.メイン.Hensu.DB;
import static jp.welrelin.map.メイン.Hensu.ここの位置;
import static jp.welrelin.map.メイン.Hensu.ディスプレーの幅;
import static jp.welrelin.map.メイン.Hensu.ディスプレーの高さ;
import static jp.welrelin.map.メイン.Hensu.使用可能メモリ;
import static jp.welrelin.map.メイン.Hensu.現在ログの位置;
import static jp.welrelin.map.メイン.Hensu.現在地;
import static jp.welrelin.map.メイン.Hensu.過去ログの位置;

public class Kansu {


    /**
     * Replaces 現在ログの位置 with a fresh list built from every tracklog row whose name_id is null, so
     * rows removed from the table also vanish from memory. No ORDER BY is given, so the running
     * distance follows whatever order the query returns the rows in.
     */
    public static void 現在の歩行記録の位置を更新_DBからMemory() {

        Cursor c = DB.rawQuery("select _id,latitude,longitude,elevation,photo_umu from tracklog where name_id is null", null);
        現在ログの位置 = new ArrayList<LogIchi>();

        if (c.moveToFirst()) {
            do {
                int _id = c.getInt(0);
                double latitude = c.getDouble(1);
                double longitude = c.getDouble(2);
                double elevation = c.getDouble(3);
                long photo_umu = c.getLong(4);
                LogIchi logIchi = new LogIchi(_id, latitude, longitude, elevation, photo_umu);

                // Screen positions are worked out while loading, so the list can be drawn as soon
                // as this method returns.
                緯度と経度から画面上の位置(logIchi);

                現在ログの位置.add(logIchi);

            } while (c.moveToNext());
        }
        // The cursor is closed before the distance pass, which reads only the in-memory list.
        c.close();
        距離計算_現在ログ();


    }//end of 現在の歩行記録の位置を更新

    //距離計算
    public static void 距離計算_現在ログ() {

        // With zero or one point nothing is written, so a lone point keeps whatever 距離 it already
        // had. Each later point gets the running total in kilometres as a float: steps of 500 m
        // and 1200 m give 0, 0.5 and 1.7.
        if (現在ログの位置.size() > 1) {
            現在ログの位置.get(0).距離 = 0;
            float soukyori = 0;
            for (int i = 1; i < 現在ログの位置.size(); i++) {
                float[] kyori = new float[1];
                Location.distanceBetween(現在ログの位置.get(i - 1).緯度, 現在ログの位置.get(i - 1).経度, 現在ログの位置.get(i).緯度, 現在ログの位置.get(i).経度, kyori);
                soukyori = soukyori + kyori[0] / 1000;
                現在ログの位置.get(i).距離 = soukyori;
            }
        }

    }//end of 距離計算_現在ログ

    //FileからMemory

    public static int 過去の歩行記録の緯度経度をFileからMemory(final String 緯度経度gpxファイル)  {
        // Loads a GPX file into 過去ログの位置 after dropping points whose speed to the next point is not
        // below 30, and returns the number kept. It returns 0 for a missing file, for fewer than
        // two parsed points, when fewer than two survive, or when anything is caught.
        try {
            File file = new File(緯度経度gpxファイル);
            //存在チェック
            if (!file.exists()) {
                return 0;
            }


            Log.d("GPXファイル名", 緯度経度gpxファイル);

            // The stream is closed in the finally block whether or not parse throws.
            final InputStream in = new FileInputStream(file);


            Gpx_Reader_StAX reader = new Gpx_Reader_StAX();


            List<Gpx_TRKPT> lists;
            try {
                lists = reader.parse(in);
            } finally {
                in.close();
            }
            // Sized to the full point count, because each loop pass stores at most one point.
            LatLonEle[] gpxLatLonEles = new LatLonEle[lists.size()]; //一時使用


            // Fewer than two points give no pair to measure a speed from, so 過去ログの位置 is left as it
            // was.
            if (lists.size() < 2) {

                return 0;

            }

            double latBef = lists.get(0).lat;
            double lonBef = lists.get(0).lon;
            double timeBef = lists.get(0).time;
            int gpxLists = 0; //フィルター通過数
            // 最後の一回は直前の2点の組で判定する
            for (int i = 1; i <= lists.size(); i++) {


                // Pass i judges point i-1 by its step to point i, so each point is tested against
                // its successor; the pass where i equals the size handles the last point.
                float kyori;
                double jikan;
                if (i < lists.size() ) {
                    double lat = lists.get(i).lat;
                    double lon = lists.get(i).lon;
                    double time = lists.get(i).time;

                    float[] results = new float[1];

                    Location.distanceBetween(lat, lon, latBef, lonBef, results);
                    kyori = Math.abs(results[0]);

                    // Dividing the time gap by 1000 gives seconds when timestamps are in
                    // milliseconds. For example, 150 m over 10000 ms is 15 per second and the
                    // point is kept, while 400 m over the same gap is 40 and the point is dropped.
                    jikan = (time - timeBef) / 1000;
                    Log.d("距離", "時間=" + jikan + "　距離=" + kyori);

                } else {
                    float[] results = new float[1];
                    Location.distanceBetween(lists.get(i - 1).lat, lists.get(i - 1).lon, lists.get(i - 2).lat, lists.get(i - 2).lon, results);
                    kyori = results[0];
                    jikan = ((double) lists.get(i - 1).time - (double) lists.get(i - 2).time) / 1000;
                }

                // A zero time gap makes this Infinity, or NaN when the distance is also zero;
                // neither is below 30, so such a point is dropped. A backwards time gap gives a
                // negative speed, and that point is kept.
                double soudo = kyori / jikan;
                Log.d("秒速", "秒速=" + soudo + "m");
                if (soudo < 30) {
                    // The metre step reaches the LogIchi constructor through LatLonEle.距離; when
                    // two or more points survive, 距離計算_過去ログ later overwrites each 距離 with the
                    // running kilometre total.
                    gpxLatLonEles[gpxLists] = new LatLonEle(lists.get(i - 1).lat, lists.get(i - 1).lon, lists.get(i - 1).ele, kyori);
                    gpxLists++;
                }


                // The base advances on every pass, not only on kept points, so a dropped point
                // still serves as the start of the next step.
                if (i < lists.size()) {
                    latBef = lists.get(i).lat;
                    lonBef = lists.get(i).lon;
                    timeBef = lists.get(i).time;
                }


            }//end of for
            // Only the first gpxLists slots of the temporary array were filled, so the copy stops
            // there.
            過去ログの位置 = new LogIchi[gpxLists];
            for (int i = 0; i < gpxLists; i++) {

                過去ログの位置[i] = new LogIchi(gpxLatLonEles[i].緯度
                        , gpxLatLonEles[i].経度
                        , gpxLatLonEles[i].標高
                        , gpxLatLonEles[i].距離);

                緯度と経度から画面上の位置(過去ログの位置[i]);


            }
            距離計算_過去ログ();

            // 過去ログの位置 has already been replaced here, so after a 0 from this branch it may hold
            // one point or none.
            if (gpxLists < 2) {
                return  0;

            }

            return gpxLists;


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
        }
        // Every caught failure ends here with 0; the Throwable branch prints nothing, unlike the
        // two branches above it.
        return  0;

    } //end of 過去の歩行記録の緯度経度をFileからMemory

    //距離計算

    public static void 距離計算_過去ログ() {

        // The same running-kilometre pass as 距離計算_現在ログ, applied to the past walk's array; fewer
        // than two points leaves it untouched.
        if (過去ログの位置.length > 1) {
            過去ログの位置[0].距離 = 0;
            float soukyori = 0;
            for (int i = 1; i < 過去ログの位置.length; i++) {
                float[] kyori = new float[1];
                Location.distanceBetween(過去ログの位置[i - 1].緯度, 過去ログの位置[i - 1].経度, 過去ログの位置[i].緯度, 過去ログの位置[i].経度, kyori);
                soukyori = soukyori + kyori[0] / 1000;
                過去ログの位置[i].距離 = soukyori;

            }
        }

    }//end of 距離計算_過去ログ


    //FileからMemory

    public static int 過去の歩行記録の緯度経度をFileからMemory_noFilter(final String 緯度経度gpxファイル) {
        // Loads every GPX point with no speed filter and no running total. The fourth LogIchi
        // argument is the metre step from the previous point. It returns 0 only for a missing file
        // and 10 otherwise, even after a caught IOException or ParseException.
        try {
            File file = new File(緯度経度gpxファイル);
            //存在チェック
            if (file.exists() == false) {
                return 0;
            }

            Log.d("GPXファイル名", 緯度経度gpxファイル);

            final InputStream in = new FileInputStream(file);


            Gpx_Reader_StAX reader = new Gpx_Reader_StAX();
            List<Gpx_TRKPT> lists;
            try {
                lists = reader.parse(in);
            } finally {
                in.close();
            }

            // One slot per parsed point, allocated before any point is read.
            過去ログの位置 = new LogIchi[lists.size()];


            double latBef = lists.get(0).lat;
            double lonBef = lists.get(0).lon;
            double eleBef = lists.get(0).ele;

            // The first point has no predecessor, so its step is 0.
            過去ログの位置[0] = new LogIchi(latBef, lonBef, eleBef, 0);
            緯度と経度から画面上の位置(過去ログの位置[0]);

            for (int i = 1; i < lists.size(); i++) {
                Log.d("GPXファイル名", "gpx_trkpt lat=" + lists.get(i).lat);
                double lat = lists.get(i).lat;
                double lon = lists.get(i).lon;
                double ele = lists.get(i).ele;

                float[] kyori = new float[1];

                Location.distanceBetween(lat, lon, latBef, lonBef, kyori);

                // The base moves to every point, so each step is measured from the point just
                // before it.
                latBef = lat;
                lonBef = lon;
                過去ログの位置[i] = new LogIchi(lat, lon, ele, kyori[0]);

                緯度と経度から画面上の位置(過去ログの位置[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 10;

    }


    //現在地を中心に表示
    public static void 現在地をスクリーンの中心に表示(MainView mainView) {
        // The current position is pinned to the centre pixel and handed to the renderer with its
        // latitude and longitude, so the map is laid out around it; requestRender then asks the
        // view to draw the result.
        現在地.px = ディスプレーの幅 / 2f;
        現在地.py = ディスプレーの高さ / 2f;

        MainView.mainRenderer.地図の再表示(現在地.緯度, 現在地.経度, 現在地.px, 現在地.py);

        mainView.requestRender();

    } //end of 現在地を中心に表示


    /**
     * Only whole seconds are kept, and hours are not capped. For example, 3723500 ms is 3723 s,
     * giving 1時2分3秒, and 90000000 ms gives 25時0分0秒.
     */
    public static String ミリ秒から文字列時間に変換(long ミリ秒) {

        // 小数点以下は切り捨て
        int second = (int) (ミリ秒 / 1000);

        int s = second % 60; //秒
        int m = (second % (60 * 60)) / 60; //分
        int h = second / (60 * 60); //時

        //表示
        return h + "時" + m + "分" + s + "秒";
    }

    ///////////////////////////////////////////////////////////////DownLoad_Socket
    public static void DownLoad_Socket_未使用() {
        try {
            // Sends a bare HTTP/1.1 request for one fixed path over a raw socket. If the header
            // scan reaches the blank line, the rest of the stream is saved as an image in
            // Hensu.地図の保存先.
            Socket sock = new Socket("cyberjapandata.gsi.go.jp", 80);
            OutputStream os;
            InputStream is;
            os = sock.getOutputStream();
            is = sock.getInputStream();
            byte[] buffer;
            String request = "GET /xyz/std/0/0/0.png HTTP/1.1" + "\r\n";
            buffer = request.getBytes();
            os.write(buffer, 0, buffer.length);
            os.flush();
            request = "Host: cyberjapandata.gsi.go.jp:80" + "\r\n" + "\r\n";
            buffer = request.getBytes();
            os.write(buffer, 0, buffer.length);
            os.flush();
            // result stays 1 unless the blank line ending the header is found; a stream that ends
            // early or a 4-0-4 run leaves it at 1, and nothing is saved.
            int result = 1;

            // "404" ならダウンロードせず、空行（ヘッダー終わり）まで読めばダウンロードする
            while (1 == 1) {
                if (is.read(buffer, 0, 1) < 0) {
                    break;
                }
                // Bytes are read one at a time; 52, 48, 52 are the characters 4, 0, 4, and that
                // run matches anywhere in the header, not only in the status line.
                if (buffer[0] == 52) {
                    is.read(buffer, 0, 1);
                    if (buffer[0] == 48) {
                        is.read(buffer, 0, 1);
                        if (buffer[0] == 52) {
                            break;
                        }
                    }
                }
                // 13 and 10 are carriage return and line feed; two such pairs in a row mark the
                // header's end.
                if (buffer[0] == 13) {
                    is.read(buffer, 0, 1);
                    if (buffer[0] == 10) {
                        is.read(buffer, 0, 1);
                        if (buffer[0] == 13) {
                            is.read(buffer, 0, 1);
                            if (buffer[0] == 10) {
                                result = 0;
                                break;
                            }
                        }
                    }
                }
            }
            if (result == 0) {
                String download_file_name = Hensu.地図の保存先 + "/MyDownLoadImage.png";
                FileOutputStream fos = new FileOutputStream(download_file_name);
                // The byte array from the Host line is reused as the read buffer, so each body
                // chunk is at most that line's length; copying stops when read returns 0 or less.
                while ((result = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, result);
                    fos.flush();
                }
                fos.close();
                System.out.println("ダウンロード完了");
            }
            os.close();
            is.close();
            sock.close();
        } catch (Exception e) {
            // Any exception, including a failed connection, ends the method with one printed line.
            System.out.println("エラー");
        }
    } //end of DownLoad_Socket


    //////////////////////////////////////////////////////////////////////////////////
    public static void Delete_Files(File path) {
        // Deletes depth-first, so a directory's children are removed before the directory itself.
        // Results of delete are ignored, so one failure does not stop the walk.
        if (!path.exists()) {
            return;
        }
        if (path.isFile()) {
            path.delete();
        }
        if (path.isDirectory()) {
            File files[] = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                Delete_Files(files[i]);
            }
            path.delete();
        }
    } //Delete_Files

    /**
     * Copies src into dest as a new folder with the same name, recursing into subfolders. The
     * first failing file or folder returns false and leaves anything already copied in place. A
     * src that is not a directory lists as null and yields just an empty folder.
     */
    public static Boolean copyFolder(File src, File dest) {
        //ファイル一覧を取得
        File[] srcFiles = src.listFiles();
        //移動先のフォルダを作成
        File saveDestDir = new File(dest.getPath() + "/" + src.getName());
        if (!saveDestDir.exists()) {
            saveDestDir.mkdir();
        }
        //ファイル分ループ
        if (srcFiles != null) {
            for (File srcFile : srcFiles) {
                if (srcFile.isFile()) {
                    //ファイルのコピーに失敗した場合、失敗を返す。
                    if (!copyFile(srcFile, saveDestDir)) {
                        return false;
                    }
                } else {
                    //フォルダのコピーに失敗した場合、失敗を返す。
                    if (!copyFolder(srcFile, saveDestDir)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A target of the same name that already exists counts as success and is left unchanged, so
     * rerunning a copy skips earlier files without comparing contents.
     */
    public static Boolean copyFile(File src, File dest) {
        String saveFilePath = dest.getPath() + "/" + src.getName();
        File saveFile = new File(saveFilePath);
        if (saveFile.exists()) {
            return true;
        }
        FileChannel fcin = null;
        FileChannel fcout = null;
        try {
            //コピー先にファイルを作成する。
            saveFile.createNewFile();
            //ファイルのコピー処理
            fcin = new FileInputStream(src).getChannel();
            fcout = new FileOutputStream(saveFile).getChannel();
            // transferTo is called once with the full size as the count; the finally block then
            // closes both channels and copies the source's modification time onto the target.
            fcin.transferTo(0, fcin.size(), fcout);

        } catch (IOException e) {
            // The finally block still runs before this false is returned.
            return false;
        } finally {
            try {
                if (fcin != null) {
                    fcin.close();
                }
                if (fcout != null) {
                    fcout.close();
                }
                //タイムスタンプを同じにするためにタイムスタンプも読み込む。
                saveFile.setLastModified(src.lastModified());
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * This is an instance method, so a Kansu object is needed to call it; both channels are closed
     * even when the transfer throws.
     */
    public void copy_Chanenl(String from, String to) throws IOException {
        FileChannel inputChannel = new FileInputStream(from).getChannel();
        FileChannel outputChannel = new FileOutputStream(to).getChannel();
        try {
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        } finally {
            inputChannel.close();
            outputChannel.close();
        }
    }
    /**
     * Copies between two fixed relative file names, resolved against the process working
     * directory.
     */
    public void copy_Chanenl_2GB以上可能() {
        try {
            FileChannel inputChannel;
            FileChannel outputChannel;

                inputChannel = new FileInputStream("large_file_3g").getChannel();
                outputChannel = new FileOutputStream("copied_file_3g_better").getChannel();

            long offset = 0L;
            final long size = inputChannel.size();
            long length;
            // transferTo may move fewer bytes than asked, so each returned count is added to
            // offset until the whole size is done. Passing size as the count on later calls is
            // harmless, because the transfer stops at the end of the source.
            while (offset < size) {
                length = inputChannel.transferTo(offset, size, outputChannel);
                offset += length;
            }
            inputChannel.close();
            outputChannel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }//end of copy_Chanenl_2GB以上可能

    /**
     * Copies through one direct buffer of BUF_SIZE bytes. clear readies the buffer for a read,
     * flip readies the bytes just read for writing, and a read of -1 ends the loop.
     */
    public   void copy_Chanenl_Buffer(String from, String to)throws IOException {
        FileChannel src = new FileInputStream(from).getChannel();
        FileChannel dest = new FileOutputStream(to).getChannel();

        try {
            ByteBuffer buffer = ByteBuffer.allocateDirect(BUF_SIZE);

            while (true) {
                buffer.clear();

                if (src.read(buffer) < 0) {
                    break;
                }

                buffer.flip();
                dest.write(buffer);
            }
        } finally {
            src.close();
            dest.close();
        }

    }//end of copy_Chanenl_Buffer
    /**
     * Used only by copy_Chanenl_Buffer.
     */
    private static final int BUF_SIZE = 4096;


    /**
     * The query puts longitude before latitude and reads the whole reply before parsing. A URL,
     * encoding, I/O or JSON failure returns 0, and asDouble also yields 0.0 when elevation is
     * missing or not numeric, so 0 cannot be told apart from a real height of zero. The call
     * blocks on the network, so on Android it must run off the main thread.
     */
    public static double 標高を国土地理院から取得(double 緯度, double 経度) {

        String string緯度;
        String string経度;
        double 標高_国土地理院 = 0f;

        // Double.toString switches to exponent form for magnitudes below 0.001, so 0.0005 becomes
        // 5.0E-4 in the query.
        string緯度 = Double.toString(緯度);
        string経度 = Double.toString(経度);

        String httpURL = "https://cyberjapandata2.gsi.go.jp/general/dem/scripts/getelevation.php?lon=" + string経度 + "&lat=" + string緯度 + "&outtype=JSON";

        //URL，コネクション
        URL url;
        try {
            url = new URL(httpURL);

            //ここからjsonを取ってくる
            BufferedReader reader;
            StringBuilder result = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            } finally {
                reader.close();
            }
            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.readTree(result.toString());
            if (node != null) {

                標高_国土地理院 = node.path("elevation").asDouble();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return 0;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        return 標高_国土地理院;

    } //end of 標高を国土地理院から取得


    ////////////////////////////////////////////////////////////////////


    public static String MGRSFromLatLon(double 緯度, double 経度) {

            // The same conversion as LatLonToMgrs: both degree values are wrapped in Angle objects
            // before MGRSCoord builds the grid reference text.
            return MGRSCoord.fromLatLon(Angle.fromDegrees(緯度), Angle.fromDegrees(経度)).toString();
    } //end of MGRSFromLatLon


    /**
     * 緯度経度からMGRS座標[String]に変換
     *
     * @param Latitude 緯度
     * @param Longitude 経度
     * @return MGRS座標
     */
    public static String LatLonToMgrs( final double Latitude, final double Longitude) {
        MGRSCoord MGRS = MGRSCoord.fromLatLon(
                Angle.fromDegrees(Latitude),
                Angle.fromDegrees(Longitude));
        return MGRS.toString();
    }
    /**
     * MGRS座標[String]から緯度経度に変換
     *
     * @param MGRS MGRS座標
     * @return {緯度, 経度}
     */
    public static double[] latLonFromMGRS(final String MGRS) {
        // With null as the globe argument, the text is parsed on its own. The result is {latitude,
        // longitude} in degrees, the reverse of the longitude-first query strings in this class.
        MGRSCoord coord = MGRSCoord.fromString(MGRS, null);
        return new double[] { coord.getLatitude().degrees,coord.getLongitude().degrees };
    }

    /**
     * Takes the coordinates as text and returns the elevation as text only on success, writing the
     * same value into Hensu.ここの位置.標高_国土地理院. A reply matching the hyphen pattern, a failed close or
     * any caught exception gives "". The initial "通信不能" is never returned.
     */
    public static String 国土地理院から標高を取得(String 緯度, String 経度) {

        String result = "通信不能";
        BufferedReader reader = null;
        boolean 結果 = false;
        try {

            String httpURL = "https://cyberjapandata2.gsi.go.jp/general/dem/scripts/getelevation.php?lon=" + 経度 + "&lat=" + 緯度 + "&outtype=JSON";

            //URL，コネクション
            URL url = new URL(httpURL);
            Log.d("task2", url.toString());
            //ここからjsonを取ってくる
            reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
            result = "";

            String line;
            while ((line = reader.readLine()) != null) {
                result = result + line;
            }
            Log.d("task2", "result=" + result);

            // Lines are joined without terminators, so the dot pattern spans the whole reply; a
            // match skips JSON parsing entirely.
            if (result.matches(".*-----.*") == true) {
                結果 = false;
            } else {
                ObjectMapper mapper = new ObjectMapper();
                JsonNode node = mapper.readTree(result);
                if (node != null) {
                    Hensu.ここの位置.標高_国土地理院 = node.path("elevation").asDouble();
                    result = Double.toString(ここの位置.標高_国土地理院);
                    結果 = true;
                } else {
                    結果 = false;
                }
            }


        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed close cancels the returned value, but the field assigned above
                    // keeps its new value.
                    結果 = false;
                }
            }
        }
        if (結果 == true) return result;
        return "";

    } //end of 国土地理院から標高を取得



    //使用可能メモリー
    public static long 使用可能メモリーの取得() {
        // totalMemory minus freeMemory is the heap in use, and maxMemory is the ceiling it may
        // grow to; the gap in whole megabytes is stored in 使用可能メモリ and returned. For example, a
        // 256 MB ceiling and a 64 MB heap with 24 MB free give 40 used and 216 available.
        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();
        long usedMemory = (maxMemory - freeMemory) / (1024 * 1024);
        使用可能メモリ = (runtime.maxMemory() / (1024 * 1024)) - usedMemory;

        return 使用可能メモリ;
    }

    //数値判定
    public static boolean isNumber(String numberString) {
        // True only for text that Integer.parseInt accepts. "42" and "-7" pass, while "3.5", "",
        // null and "3000000000" (beyond int range) fail.
        try {
            Integer.parseInt(numberString);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    //ファイル名から拡張子を取得
    public static String ファイル名から拡張子を取得(String str) {
        if (str == null) { // null
            return null;
        }
        // The last dot decides: "a.tar.gz" gives "gz", "photo." gives "", and "README" gives null.
        int dot = str.lastIndexOf(".");
        if (dot != -1) { // 拡張子あり
            return str.substring(dot + 1);
        } else { // 拡張子なし
            return null;
        }
    }//end of ファイル名から拡張子を取得

    /////////////////////////////////////////アウトオブメモリ解消

    public static Bitmap decodeSampledBitmapFromFile(String stPath, int reqWidth, int reqHeight) {
        // 引数のreqWidth、reqHeightはプログラムで指定しているImageViewのサイズです

        BitmapFactory.Options options = new BitmapFactory.Options();

        // inJustDecodeBoundsをtrueにすると、
        // 画像のサイズのみを取得できる
        options.inJustDecodeBounds = true;
        // This pass only fills outWidth and outHeight, without allocating pixels, so the sample
        // size can be chosen before memory is spent on the full image.
        BitmapFactory.decodeFile(stPath, options);

        // 読み込んだ結果をもとにinSampleSizeを生成
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        Log.d("calculateInSampleSize", "calculateInSampleSize=" + options.inSampleSize);
        // inSampleSizeを使ってデコード
        options.inJustDecodeBounds = false;
        // The second pass decodes at the chosen reduction; a file BitmapFactory cannot read gives
        // null here.
        return BitmapFactory.decodeFile(stPath, options);
    }

    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // The ratio uses the source's shorter side, rounded to the nearest whole number. A
        // 4000×3000 photo for an 800×600 view gives round(3000/600)=5, and 1000×900 for 800×800
        // gives 1, full size. A flat 1000×200 source for 800×600 rounds to 0, which BitmapFactory
        // treats like 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // 元画像のサイズ
            final int srcWidth = width;
            final int srcHeight = height;

            // ImageViewのサイズ
            final int viewWidth = reqWidth;
            final int viewHeight = reqHeight;

            // 画像がビューに表示されるときに、
            // プログラムのImageViewに近いサイズにするには何分の1にしたら良いか
            // 下のように計算できます
            // heightRatio、widthRatioが1の場合だとフルサイズになります

            if (srcWidth > srcHeight) {
                inSampleSize = Math.round((float) srcHeight / (float) viewHeight);
            } else {
                inSampleSize = Math.round((float) srcWidth / (float) viewWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Deletes each image whose MediaStore ID is above picassoActivity.最後に撮られた写真のID, newest first,
     * except the one stored at path uri. That ID therefore has to be recorded before the camera
     * app runs, so the range covers only the new images.
     */
    public static void プリインストールカメラが保存した写真を削除(PicassoActivity picassoActivity,final String uri) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};
        String selection = MediaStore.Images.Media._ID + " > " + picassoActivity.最後に撮られた写真のID; //カメラアプリを使用した後の新規画像のみ

        Cursor cursor = picassoActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Images.Media._ID + " DESC"); //カメラアプリを使用した後の新規画像のみ projectionされた写真が最近とらたものから順番に帰ってくる　


        while (cursor != null && cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            // uri is compared with the DATA column as a plain file path, so only an exact path
            // match survives.
            if ((uri.equals(path) == false)) { //カメラが保存したもの

                Log.d("GalleryList", path);

                ファイルの削除(picassoActivity, path);
            }

        } //while end
        cursor.close();
    } //end of プリインストールカメラが保存した写真を削除

    /**
     * For external paths, the document file comes from Kansu_File and is kept in
     * Hensu.sd_documentFile; internal paths use plain File deletion. Either way, the MediaStore
     * row whose DATA equals the path is removed afterwards, so the index drops the entry even if
     * the file was already gone.
     */
    public static void ファイルの削除(PicassoActivity picassoActivity, String uri) {
        // This calls the activity's own 外部かどうかの判定, not the static one in this class.
        if (picassoActivity.外部かどうかの判定(uri) == true) {
            Log.d("GalleryList", "外部");
            Hensu.sd_documentFile = Kansu_File.get_documentFile_SD_Card(picassoActivity, uri);
            if (Hensu.sd_documentFile != null) {
                if (Hensu.sd_documentFile.exists()) {
                    Hensu.sd_documentFile.delete();
                } else {
                    Log.d("GalleryList", "外部 削除失敗");
                }
            }
        } else {
            Log.d("GalleryList", "内部");
            File file = new File(uri);
            if (file.exists()) {
                file.delete();
            }
        }
        picassoActivity.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.Images.Media.DATA + "=?",
                new String[]{uri});
    }

    //カメラが使われて写真が撮られたり、保存されたりしたときの前回に保存された最後の写真のIDを取得
    public static int 最後に撮られた写真のIDを取得(PicassoActivity picassoActivity) {
        // Returns the highest image ID, taken from the first row of a descending sort, or 0 when
        // there are no images; the path is read only for logging.
        int id = 0; //一時的に取得した写真ID
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = picassoActivity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");

        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            Log.d("最後に撮られた写真のIDを取得", "getLastImageId_id " + id);
            Log.d("最後に撮られた写真のIDを取得", "getLastImageId_path " + path);

        }
        cursor.close();
        return id;
    } //last_queryImageId

    //カメラが使われて写真が撮られたり、保存されたりしたときの前回に保存された最後の写真のIDを取得
    public static int 最後に撮られた写真のIDを取得(MainActivity mainActivity) {
        // Same lookup as the PicassoActivity overload, using the MainActivity's content resolver.
        int id = 0; //一時的に取得した写真ID
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = mainActivity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");

        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            Log.d("最後に撮られた写真のIDを取得", "getLastImageId_id " + id);
            Log.d("最後に撮られた写真のIDを取得", "getLastImageId_path " + path);

        }
        cursor.close();
        return id;
    } //last_queryImageId



    //ファイル名から拡張子を取り除く
    public static String ファイル名から拡張子を取り除く(String fileName) {
        // ドット(.)の場所を確認
        int extensionPosition = fileName.lastIndexOf('.');
        // A name with no dot, or with its only dot at index 0 such as ".nomedia", is returned
        // whole. Otherwise everything before the last dot is kept: "a.tar.gz" gives "a.tar".
        if (extensionPosition == -1) {
            return fileName;
        }

        if (extensionPosition == 0) {
            return fileName;
        }

        return fileName.substring(0, extensionPosition);
    }


//ネットワークチェック
public static boolean netWorkCheck(Context con) {

    // getActiveNetworkInfo is null when there is no default network, which leaves false; a network
    // that is still connecting also gives false through isConnected.
    boolean ret = false;

    // ConnectivityManagerのインスタンス生成
    ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
    // ネットワークに接続していれば
    NetworkInfo ni = cm.getActiveNetworkInfo();
    if (ni != null) {
        // 接続していることを確認
        ret = ni.isConnected();
    }
    // 結果を返す
    return ret;
}

    //////////////////////////
    //最大値
    public static int 最大値(int[] iData) {

        // The first element seeds the maximum, so the array must not be empty; an empty one throws
        // at index 0.
        int 最大値 = iData[0];
        for (int i = 1; i < iData.length; i++) {
            if (最大値 < iData[i]) 最大値 = iData[i];
        }
        return 最大値;
    }

    public static double 最大値(double[] iData) {

        // With a strict comparison, a NaN in the first slot is returned as is, and a later NaN
        // never replaces the current maximum.
        double 最大値 = iData[0];
        for (int i = 1; i < iData.length; i++) {
            if (最大値 < iData[i]) 最大値 = iData[i];
        }
        return 最大値;
    }

    //最大値
    public static double 最大値(List<Double> iData) {

        // Each get unboxes, so the list must be non-empty and free of null elements.
        double 最大値 = iData.get(0);
        for (int i = 1; i < iData.size(); i++) {
            if (最大値 < iData.get(i)) 最大値 = iData.get(i);
        }
        return 最大値;
    }

    //最小値
    public static int 最小値のNO(List<Float> iData) {

        // Returns the index, not the value; the strict comparison keeps the first of equal minima,
        // so [3, 1, 1] gives 1.
        float 最小値 = iData.get(0);
        int no = 0;
        for (int i = 1; i < iData.size(); i++) {
            if (最小値 > iData.get(i)) {
                最小値 = iData.get(i);
                no = i;
            }
        }
        return no;
    }


    //最小値double
    public static double 最小値(List<Double> iData) {

        // The first element seeds the minimum, so the list must not be empty.
        double 最小値 = iData.get(0);

        for (int i = 1; i < iData.size(); i++) {
            if (最小値 > iData.get(i)) 最小値 = iData.get(i);
        }
        return 最小値;
    }


    public static double 最小値(double[] iData) {

        double 最小値 = iData[0];
        for (int i = 1; i < iData.length; i++) {
            if (最小値 > iData[i]) 最小値 = iData[i];
        }
        return 最小値;

    }

    //最小値
    public static int 最小値(int[] iData) {

        int 最小値 = iData[0];
        for (int i = 1; i < iData.length; i++) {
            if (最小値 > iData[i]) 最小値 = iData[i];
        }
        return 最小値;

    }

    //プラスの数
    public static int プラスの数(int[] iData) {


        // Zero counts as neither sign: [-2, 0, 5] gives 1 here and 1 in マイナスの数.
        int 数 = 0;
        for (int i = 0; i < iData.length; i++) {
            if (iData[i] > 0) 数 = 数 + 1;
        }
        return 数;
    }

    //マイナスの数
    public static int マイナスの数(int[] iData) {


        int 数 = 0;
        for (int i = 0; i < iData.length; i++) {
            if (iData[i] < 0) 数 = 数 + 1;
        }
        return 数;
    }

    /////////////////
    public static boolean 外部かどうかの判定(String uri) {
        // A path counts as external when it begins with the dir of a storage entry marked 外部;
        // indexOf returning 0 means a prefix match. The first match also stores that dir in
        // Hensu.sd_card_name; with no match, that field keeps its previous value.
        boolean rootHit = false;
        for( int i = 0 ; i < Hensu.ストレージリスト.size(); i++ ) {
            int hitIndex = uri.indexOf(Hensu.ストレージリスト.get(i).dir); //同じものがあればhit
            if( (Hensu.ストレージリスト.get(i).内部外部.equals("外部")) && (hitIndex == 0) ) {
                Hensu.sd_card_name = Hensu.ストレージリスト.get(i).dir;
                rootHit = true;
                break;
            }
        }
        return rootHit; //内部保存の場合は該当しないものとする

    } //end of 外部かどうかの判定


    //////////////////////////////////////
    public static boolean ルートかどうかの判定(String uri) {
        // Exact string equality, so only a storage root itself matches, internal or external; a
        // path below it does not.
        boolean rootHit = false;
        for( int i = 0 ; i < Hensu.ストレージリスト.size(); i++ ) {
            if( (Hensu.ストレージリスト.get(i).dir.equals(uri)) ) {
                rootHit = true;
                break;
            }
        }
        return rootHit;

    } //end of ルートかどうかの判定

    //////////////////////////////////////////
    public  static boolean isTablet(Context context) {
        // A smallest width of 600 dp is the cut-off: a screen whose narrow side is 411 dp is not a
        // tablet, while one of 800 dp is.
        Configuration configuration = context.getResources().getConfiguration();
        return (configuration.smallestScreenWidthDp >= 600) ? true : false;
    }
    /////////////////////////////////////////////////
    public static float dpToPx(Context context, float dp) {
        // Scales by the display density: 16 dp at a density of 2.75 gives 44 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

///////////////////////////////////

    public static int 最小値_リストの位置(List<NoKyori> list) {
        // Returns -1 for an empty list, otherwise the index of the first entry with the smallest
        // 距離; distances of 5.0, 2.0 and 2.0 give 1.
        double kyori;
        if(list.size() == 0){
            return -1;
        } else {
            kyori = list.get(0).距離;
        }
        int index2 = 0;
        for(int i = 1 ; i < list.size() ; i++) {
                if(kyori > list.get(i).距離) {
                    kyori = list.get(i).距離;
                    index2 = i;
                }
        }
            return index2;
    }//end of 最小値_リストの位置

}
