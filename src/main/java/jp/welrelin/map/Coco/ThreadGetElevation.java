/*
 * Fetches the ground elevation at a point on a worker thread and renders it into a two-line label
 * bitmap drawn by the map view. The constructor stores the coordinates, marks loading and starts
 * the thread. run first checks that Geocoder returns an address, then queries the GSI elevation
 * service, or otherwise draws an offline label. Both paths build 標高画像, set 表示 true and 読込中 false,
 * and request a render. set位置 places the label quad so that its bottom centre sits on the given
 * point.
 */
package jp.welrelin.map.Coco;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

/*
 * 標高取得用スレッド
 */
public class ThreadGetElevation extends Thread {


	MainActivity mainActivity = null;
	public Bitmap 標高画像 = null;

	//GL関連
	public int TextureID = 0;							// GL Texture ID
	public float px=-1F;									// 頂点X座標
	public float py=-1F;									// 頂点Y座標
	public float top_x=0F;									// 四角形表示用　左上
	public float top_y=0F;									// 四角形表示用　左上
	public float bottom_x=0F;								// 四角形表示用　右下
	public float bottom_y=0F;								// 四角形表示用　右下
	public float 表示サイズ横=64F;
	public float 表示サイズ縦=32F;
	public boolean OpenGLに登録 =false;

	//処理用
	public double 緯度 = Double.NaN;				//　小数点
	public double 経度 = Double.NaN;				//　小数点

	public boolean 表示 = false;

	public boolean 読込中 = false;			//読み込み中

	public String 文字列標高 = "";

    // コンストラクタ
	public ThreadGetElevation(){super();}

	// コンストラクタ. 生成と同時にスレッドを開始する
	public ThreadGetElevation(MainActivity ma, double a, double b){
		super();
		mainActivity = ma;
		// The first argument is longitude, the reverse of ThreadGetAddress's order.
		経度 = a;
		緯度 = b;
		// Set before the thread starts, which may end before the caller's next line.
		表示 = false;
		読込中 = true;
		文字列標高 = "オフライン";
		// Starting the thread here means no setter call after construction is guaranteed to run
		// before run does.
		start();
	}

	@Override
	public void run() {
        boolean 位置情報取得成功 = true;

		// An empty reverse lookup or an I/O error counts as offline, and no elevation request is
		// made.
		Geocoder coder = new Geocoder(mainActivity);
        try {
            //位置情報をリストに読み込み
            List<Address> list = coder.getFromLocation(
                    緯度,
                    経度,
                    1);
            if (list == null || list.size() == 0) {
                位置情報取得成功 =false;
            }
        } catch (MalformedURLException e) {
            位置情報取得成功 =false;
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            位置情報取得成功 =false;
            e.printStackTrace();
        } catch (IOException e) {
            位置情報取得成功 =false;
            e.printStackTrace();
        }

        if (位置情報取得成功) {
            標高を国土地理院から取得();
        } else {
			文字列標高 = "オフライン";
            画像作成_説明と標高("登録はタップ", "オフライン");
            表示 = true;
            読込中 = false;

            // 描画要求
            mainActivity.mainView.requestRender();
        }
	}	// run() end

	/*
	 * GSI（国土地理院）の　DEMから標高を取得
	 */
	public void 標高を国土地理院から取得(){
		BufferedReader reader = null;
		try {
			String urlStr =
			"https://cyberjapandata2.gsi.go.jp/general/dem/scripts/getelevation.php?lon="+経度+"&lat="+緯度+"&outtype=JSON";

			URL url = new URL(urlStr);
			reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));

			String lineNumber;
			String s = "";

			//URLからのJSON文字列を読み込む
			StringBuilder sb = new StringBuilder();
			while ((lineNumber = reader.readLine()) != null) {
				sb.append(lineNumber);
			}
			s = sb.toString();
			// A response containing five consecutive hyphens is reported as 標高データなし without being
			// parsed as JSON.
			if(s.matches(".*-----.*")){
				文字列標高 = "標高データなし";
			}else{
				//JSONパーサを作成
				ObjectMapper mapper = new ObjectMapper();
				JsonNode root = mapper.readTree(s);
				if(root!=null){
					//JSONをルートから辿る
					JsonNode e = root.path("elevation");
					// path returns a missing node when the elevation key is absent, and asDouble
					// on a missing node yields 0.0.
					Hensu.ここの位置.標高_国土地理院 = e.asDouble();
					文字列標高 = Double.toString(Hensu.ここの位置.標高_国土地理院)+"m";
				}else{
					文字列標高 = "オフライン";
				}
			}
			Log.d("onSingleTapConfirmed", "文字列標高=" + 文字列標高);

		} catch (MalformedURLException e) {
			文字列標高 = "オフライン";
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			文字列標高 = "オフライン";
			e.printStackTrace();
		} catch (IOException e) {
			文字列標高 = "オフライン";
			e.printStackTrace();
		}
		finally {
			try {
				if (reader != null) reader.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Runs after finally whatever happened, so even a failed request produces a label.
		画像作成_説明と標高("情報・登録はタップ", "標高 "+文字列標高);
		表示 = true;
		読込中 = false;
		Log.d("Thread標高取得", "標高を国土地理院から取得()");

		// 描画要求
		mainActivity.mainView.requestRender();
	}


	/*
	 * 表示位置のセット
	 */
	public void set位置(float x, float y){
		// Example: a point (100, 200) with size 64×32 gives top-left (68, 168) and bottom-right
		// (132, 200).
		px = x;
		py = y;
		// 画像の左上、右下
		top_x = px-表示サイズ横/2f;
		top_y = py-表示サイズ縦;
		bottom_x = px+表示サイズ横/2f;
		bottom_y = py;
	}

	//文字列が数値かどうかを調べる
	public boolean isNumber(String str) {
		// Examples: -5 gives true, 1.5 gives false, and an empty string gives false.
		boolean result = false;
		try {
			Integer.parseInt(str);
			result = true;
		} catch (NumberFormatException e) {
			result = false;
		}
		return result;
	}

	/*
	 * 説明と標高画像の作成
	 */
	public void 画像作成_説明と標高(String 説明, String 標高) {
		int[] 位置 = {0,0};
		Paint Paint照準 = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint照準.setARGB(255, 255, 255, 255);
		Paint照準.setStrokeWidth(6f);
		Paint照準.setTypeface(Typeface.DEFAULT_BOLD);

		float 高さ = 0;
		float 高さ上段 = 0;
		float 高さ下段 = 0;
		// 文字列の横長さ調査
		Paint照準.setTextSize(32f);
		// The width is the longer of the two lines plus 32 pixels. The height is both line heights
		// plus a quarter of the lower line's height as spare room.
		位置[0] = (int)Paint照準.measureText(説明);
		Paint.FontMetrics fm = Paint照準.getFontMetrics();
		高さ = fm.descent - fm.ascent;
		高さ上段 = 高さ;
		Paint照準.setTextSize(48f);
		位置[1] = (int)Paint照準.measureText(標高);
		Paint.FontMetrics fm2 = Paint照準.getFontMetrics();
		高さ = fm2.descent - fm2.ascent;
		高さ下段 = 高さ;
		// Bitmap作成(長い方の文字列に合わせて横長さを設定）
		int 幅 = 0;
		int 高さ2 =  0;
		if (位置[0] > 位置[1]) {
			幅 = 位置[0]+(int)32F;
		} else {
			幅 = 位置[1]+(int)32F;
		}
		高さ2 = (int)(高さ上段+高さ下段+高さ下段/4F);					//　予備行
		Bitmap bitmap = Bitmap.createBitmap(幅, 高さ2, Bitmap.Config.ARGB_4444);
		//Canvas 作成
		Canvas canvas = new Canvas(bitmap);
		// 背景初期化
		canvas.drawColor(Color.argb(0, 255, 0, 0));
		// 描画
		Paint照準.setShader(null);
		Paint照準.setColor(Color.rgb(255, 0, 0));
		Paint照準.setTextSize(32f);
		// The description is centred horizontally, while the elevation line starts 16 pixels from
		// the left.
		canvas.drawText(説明, ((幅 - (int)Paint照準.measureText(説明)) / 2), 高さ上段, Paint照準);	//文字列描画
		Paint照準.setColor(Color.rgb(0, 0, 0));
		Paint照準.setTextSize(48f);
		canvas.drawText(標高, 16f, 高さ上段+高さ下段, Paint照準);
		標高画像= bitmap;

		// Example: a 200-pixel-wide bitmap is shown 350 wide at density 3.5 and 280 wide at
		// density 2.
		if(Hensu.Density密度>3F){
			表示サイズ横 =標高画像.getWidth()*Hensu.Density密度 *0.5F;
			表示サイズ縦 =標高画像.getHeight()*Hensu.Density密度 *0.5F;
		}else{
			表示サイズ横 =標高画像.getWidth()*Hensu.Density密度 *0.7F;
			表示サイズ縦 =標高画像.getHeight()*Hensu.Density密度 *0.7F;
		}
	}

}
