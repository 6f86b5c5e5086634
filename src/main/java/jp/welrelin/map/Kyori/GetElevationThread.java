/*
 * Fetches the elevation for one latitude and longitude on a background thread from a public JSON
 * elevation web service and stores it into the given KyoriIchi. It then posts a status code to a
 * Handler: code 1 redraws the distance-measure elevation graph and code 0 shows a failure toast.
 * Start it with start() so the network call stays off the creating thread.
 */
package jp.welrelin.map.Kyori;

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
import jp.welrelin.map.レンダラ.MainRenderer;

public class GetElevationThread extends Thread
{
    boolean インターネット接続;
    MainActivity mainActivity = null;

    String 文字列_緯度 = "";
    String 文字列_経度 = "";
    double 標高 = 0;
    /**
     * Status sent as the message's what: 1 for success or no data, 0 for failure.
     */
    int 標高取得 = 0;

    KyoriIchi kyoriIchi;

    public GetElevationThread (MainActivity mainActivity, KyoriIchi kyoriIchi, double 緯度, double 経度)
    {
        this.mainActivity = mainActivity;
        this.kyoriIchi = kyoriIchi;
        this.文字列_緯度 = Double.toString(緯度);
        this.文字列_経度 = Double.toString(経度);
    }

    @Override
    public void run()
    {
        標高を国土地理院から取得();
    }

    public void 標高を国土地理院から取得()
    {
        String str = "";
        URL url;
        BufferedReader br = null;
        try
        {
            // https://cyberjapandata2.gsi.go.jp/general/dem/scripts/getelevation.php?lon=136.70875833&lat=35.25511667&outtype=JSON
            str = "https://cyberjapandata2.gsi.go.jp/general/dem/scripts/getelevation.php?lon="+ 文字列_経度 + "&lat=" + 文字列_緯度 +"&outtype=JSON";

            url = new URL(str);
            br = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
            String text = "";
            String line = "";
            while ((line = br.readLine()) != null)
            {
                // Lines are joined without line breaks before matching and parsing.
                text += line;
            }

            // 国土地理院から高度が取得できない　{"elevation": -----,  "hsrc":"数値表層モデル10Ｍメッシュ（第２期）"}
            if(text.matches(".*-----.*"))
            {
                標高取得 = 1;
                kyoriIchi.標高 = 0;
            }
            else
            {
                // JSONのパース
                JsonNode rootNode = new ObjectMapper().readTree(text);
                if (rootNode != null)
                {
                    // path never returns null, and asDouble on a missing field gives 0, so a reply
                    // without elevation still reports success with 0.
                    JsonNode elevationNode = rootNode.path("elevation");
                    kyoriIchi.標高 = elevationNode.asDouble();
                    標高取得 = 1;
                } else
                {
                    kyoriIchi.標高 = 0;
                    標高取得 = 0;
                }
            }
        }
        catch (MalformedURLException e)
        {
            標高取得 = 0;
            Log.d("GetElevationThread", e.toString());
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            標高取得 = 0;
            Log.d("GetElevationThread", e.toString());
            e.printStackTrace();
        }
        catch (IOException e)
        {
            標高取得 = 0;
            Log.d("GetElevationThread", e.toString());
            e.printStackTrace();
        }
        finally
        {
            if (br != null)
            {
                try {br.close();}
                catch (Exception e)
                {
                    // A close failure turns even a successful read into code 0.
                    標高取得 = 0;
                    Log.d("GetElevationThread", e.toString());
                    e.printStackTrace();
                }
            }
        }
        handler.sendEmptyMessage(標高取得);
    }

    /**
     * Built by the no-argument constructor in a field initializer, so it binds to the looper of
     * the thread that constructs this object, and handleMessage runs there rather than on the
     * worker; that thread must have a looper.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            if (message.what == 0)
            {
                Toast.makeText(mainActivity, "標高の取得に失敗！", Toast.LENGTH_SHORT).show();
            }
            else if (message.what == 1)
            {
                MainRenderer.AltituedePNG = Gazo.画像作成_標高グラフ_距離計測();
                Hensu.flag_標高グラフの登録 = false;
                mainActivity.mainView.requestRender();
            }
        }
    };
}
