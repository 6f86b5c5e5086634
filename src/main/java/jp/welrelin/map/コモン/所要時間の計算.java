/*
 * Measures in milliseconds how long one fixed map tile takes to download and decode, and falls
 * back to 1000 when anything fails.
 */
package jp.welrelin.map.コモン;

import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class 所要時間の計算 {


	long 所要時間 = 1000;

	long finish_time;

	long start_time = 0;


	public long jikko(){

		// Any exception gives 1000 as well, including the 200 ms connect timeout or Android's
		// error for network use on the main thread.
		try {

			start_time = System.currentTimeMillis();

			URL gifUrl = new URL("https://cyberjapandata.gsi.go.jp/xyz/std/18/232092/103511.png");
			URLConnection connection = gifUrl.openConnection();
			connection.setConnectTimeout(200);
			InputStream inputStream = connection.getInputStream();
			try {
				BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}

			finish_time =  System.currentTimeMillis();
			所要時間 = (finish_time - start_time);

		}catch (Exception e) {
			所要時間 = 1000;
		}

		return 所要時間;


	}




}
