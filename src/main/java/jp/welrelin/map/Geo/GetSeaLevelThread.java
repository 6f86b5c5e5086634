/*
 * Looks up the ground elevation for one point on a background thread by fetching JSON from a
 * public elevation service, then shows the result as a long toast. run builds the query from the
 * stored 緯度 and 経度 strings. It writes the parsed value into the shared Hensu.ここの位置.標高_国土地理院 and
 * passes the display text to handler. The handler belongs to the Looper of the thread that
 * constructs this object, so construct it on the main thread and then call start.
 */
package jp.welrelin.map.Geo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class GetSeaLevelThread extends Thread{
	MainActivity mainActivity=null;
	String 緯度="";
	String 経度="";
	String 文字列_標高="";
	
	/**
	 * The first double is stored as 経度 and sent as lon, the second as 緯度 and sent as lat; swapping
	 * the arguments queries a different point.
	 */
	public GetSeaLevelThread(MainActivity mainActivity, double keido,double ido){
		this.mainActivity = mainActivity;
		this.緯度 = Double.toString(ido);
		this.経度 = Double.toString(keido);
	}
	
	@Override
	public void run() {
		try {

        	//情報を取得したいサイトのURL
            String url_str = "https://cyberjapandata2.gsi.go.jp/general/dem/scripts/getelevation.php?" + "lon=" + 経度 + "&lat=" + 緯度 + "&outtype=JSON";
    		
            //URLオブジェクトの生成
			URL url = new URL(url_str);
			
            //URLへ接続し、コンテンツ(JSON)を取得する
			String jsonStr="", コンテンツ;
			try (BufferedReader br = new BufferedReader(
				new InputStreamReader(url.openStream(),"UTF-8"))) {
				// Lines are joined without separators, which does not affect the JSON because line
				// breaks in it are only whitespace.
				while((コンテンツ = br.readLine()) != null){
					jsonStr+=コンテンツ;
				}
			}
			//JsonNodeオブジェクトの生成
			JsonNode rootNode = new ObjectMapper().readTree(jsonStr);

			//標高の取得
			if( (rootNode!=null) && 
				(jsonStr.matches(".*-----.*")==false) ){

	            //JSON文字列の解析
				Hensu.ここの位置.標高_国土地理院 = rootNode.path("elevation").asDouble();   			//標高
				文字列_標高 = "標高=" + Hensu.ここの位置.標高_国土地理院;
			}else {
				文字列_標高="通信不能";
            }

		} catch (MalformedURLException e) {
			文字列_標高="通信不能";
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			文字列_標高="通信不能";
			e.printStackTrace();
		} catch (IOException e) {
			文字列_標高="通信不能";
			e.printStackTrace();
		}		
		
    	//ハンドラーにメッセージを送る
		Message mes = Message.obtain();
       //送りたい文字列をmsg.objに格納する。
		mes.obj = new String(文字列_標高);

		//handlerクラスのsendメッセージを使って、handlerにmesを送る。 
		handler.sendMessage(mes);
	}

    //受け取った文字列をトーストで表示するハンドラー
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
                Toast.makeText(mainActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
        }
    };
}
