/*
 * Looks up the elevation of one latitude/longitude on a background thread and writes it into the
 * given NaviIchi. run fetches a JSON reply from a public elevation web service, reads its
 * elevation field with Jackson, and then posts a result code of 0 or 1 to a Handler. The Handler
 * shows a toast. On code 1 it also rebuilds the elevation graph image and requests a render. The
 * object must be constructed on a thread with a Looper, normally the UI thread, because the
 * no-argument Handler binds to the constructing thread's Looper.
 */
package jp.welrelin.map.NAVI;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import jp.welrelin.map.コモン.Gazo;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class NaviGetElevationThread extends Thread {

    boolean インターネット接続;
    MainActivity mainActivity=null;
    NaviIchi naviIchi;
    String 文字列_緯度="";
    String 文字列_経度="";
    double 標高=0;
    /**
     * The result code is sent as Message.what: 1 when naviIchi.標高 was set from the reply, and 0
     * when any exception was caught.
     */
    int 標高取得=0;

    public NaviGetElevationThread(MainActivity mainActivity, NaviIchi naviIchi, double 緯度, double 経度) {
        super();
        this.mainActivity = mainActivity;
        this.naviIchi = naviIchi;
        文字列_緯度 = Double.toString(緯度);
        文字列_経度 = Double.toString(経度);
    }

    @Override
    public void run() {
        標高を国土地理院から取得();
    }

    public void 標高を国土地理院から取得() {
        BufferedReader bufferedReader = null;
        try {

            String 国土地理院標高URL = "https://cyberjapandata2.gsi.go.jp/general/dem/scripts/getelevation.php?lon=" + 文字列_経度
                    + "&lat=" + 文字列_緯度 + "&outtype=JSON";
            URL url = new URL(国土地理院標高URL);
            bufferedReader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
            String str = "";
            String line;
            while ((line = bufferedReader.readLine()) != null) str += line;
            // A reply containing "-----" counts as a point without elevation: 標高 becomes 0 but the
            // code stays 1, so the handler still redraws and shows 0.
            if (str.matches(".*-----.*")){
                //この座標は、標高を取得できません。
                標高取得 = 1;
                naviIchi.標高 = 0;
            }else{
                ObjectMapper mapper = new ObjectMapper();
                JsonNode jsonNode = mapper.readTree(str);
                if (jsonNode != null) {
                    // path() does not return null, so a reply without an "elevation" key yields
                    // 0.0 from asDouble.
                    naviIchi.標高 = jsonNode.path("elevation").asDouble();
                    標高取得 = 1;
                } else {
                    naviIchi.標高 = 0;
                    標高取得 = 0;
                }


            }

        } catch (MalformedURLException e) {
            標高取得 = 0;
            Log.d("GetElevationThread", e.toString());
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            標高取得 = 0;
            Log.d("GetElevationThread", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            標高取得 = 0;
            Log.d("GetElevationThread", e.toString());
            e.printStackTrace();
        } finally {
            // A failure while closing also sets the code to 0, even after a successful read.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    標高取得 = 0;
                    Log.d("GetElevationThread", e.toString());
                    e.printStackTrace();
                }
            }
        }
        // Posting from the worker thread moves the result to the Handler's thread, where the Toast
        // and view calls below may run.
        handler.sendEmptyMessage(標高取得);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(mainActivity, "標高の取得に失敗！", Toast.LENGTH_SHORT).show();
            } else if(msg.what == 1){
                mainActivity.mainView.mainRenderer.AltituedePNG = Gazo.画像作成_標高グラフ_距離計測();
                Hensu.flag_標高グラフの登録=false;
                mainActivity.mainView.requestRender();
                Toast.makeText(mainActivity, "標高 "+Double.toString(naviIchi.標高), Toast.LENGTH_LONG).show();
            }
        }
    };
}
