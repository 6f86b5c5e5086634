/*
 * Keeps the ordered list of measurement points. It computes cumulative great-circle distances in
 * kilometres along that list, projects each point to screen pixels for the current zoom and
 * rotation, and draws distance labels as bitmaps. `距離計算` writes each point's `距離` and the overall
 * total. `位置を更新` must run after the map view moves, zooms or rotates so that each point's px and
 * py stay valid. `初期化` empties both lists.
 */
package jp.welrelin.map.Kyori;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jp.welrelin.map.コモン.ClassPxPy;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.メイン.Hensu;

public class KyoriKeisoku {								//距離計測のクラス
	public ArrayList<KyoriIchi> ListIchi = new ArrayList<>();			//距離計測の緯度、経度、画面上の位置を保存
	public ArrayList<KyoriBitmap> ListBitmap = new ArrayList<>();		//距離の変動によって、bitmapのキャッシュを生成しておく
	/**
	 * Holds -1 until the first `距離計算`. After that it is the total in km, or 0 when the list is
	 * empty.
	 */
	public float 距離 = -1.0f;											//ポイント迄の計測した距離

	public void 初期化(){
		ListIchi.clear();
		ListBitmap.clear();
	}

	public void 距離計算(){
		float distance;
		float Total_distance = 0.0f;

		// A single point only gets a `距離` of 0 and leaves the total unchanged; an empty list sets
		// the total to 0.
		if(ListIchi.size() > 1) {

			KyoriIchi loc1 = ListIchi.get(0);
			loc1.距離 = 0.0f;

			for (int n = 1; n < ListIchi.size(); n++) {

				KyoriIchi loc2 = ListIchi.get(n);

				float[] results = new float[1];
				// `Location.distanceBetween` puts the distance in metres into `results[0]`.
				Location.distanceBetween(loc1.緯度, loc1.経度, loc2.緯度, loc2.経度, results);

				// For example, legs of 1500 m and 500 m give the second point 1.5, the third 2.0
				// and a total of 2.0 km.
				distance = results[0] / 1000.0F;                    //km

				Total_distance += distance;
				loc2.距離 = Total_distance;

				// `loc1` moves forward each time, so every leg is measured from the previous
				// point, not from the start.
				loc1 = ListIchi.get(n);
			}

			距離 = Total_distance;

		}else if(ListIchi.size() == 1){

			KyoriIchi loc1 = ListIchi.get(0);
			loc1.距離 = 0;

		}else{
			距離 = 0;
		}
	}

	public void 位置を更新(){			//回転させた後の位置を再計算する

		// In head-up mode the rotation correction is applied after projection, so each point is
		// first placed as for north-up and then turned.
		if(Hensu.flag_ヘッドアップ){

			for (int n = 0; n < ListIchi.size(); n++) {
				KyoriKeisoku.緯度と経度から画面上の位置(ListIchi.get(n));
				Keisan.端末回転による位置補正_角度マイナス(ListIchi.get(n));
			}

		}else{
			for (int n = 0; n < ListIchi.size(); n++) {
				KyoriKeisoku.緯度と経度から画面上の位置(ListIchi.get(n));
			}
		}

	}

	/**
	 * Always uses three decimals; for example, 1234.5 is drawn as "1,234.500km".
	 */
	public Bitmap Bitmap作成(float 距離){
		float 画像の表示幅, 画像の表示高さ;

		DecimalFormat decimalformat;
		decimalformat = new DecimalFormat("#,###,##0.000km");

		Paint paint = new Paint();

		paint.setARGB(255,255,255,255);
		paint.setTextSize(24);

		int color1 = Color.argb(255, 255, 0, 128);

		String text = decimalformat.format(距離);
		// The width adds 12 px on each side of the text. The height of 32 fits 24 px text drawn
		// with its baseline at y=24.
		画像の表示幅 = paint.measureText(text) + 24;			//文字列の長さと余裕
		画像の表示高さ = 24 + 8;							//現在の表示文字サイズとその余裕

		//画像の作成
		Bitmap bitmap = Bitmap.createBitmap((int)画像の表示幅,(int)画像の表示高さ,Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color1);

		paint.setColor(Color.rgb(255,255,255));
		canvas.drawText(text ,+12,+24,paint);

		return bitmap;
	}

	public void Bitmap作成(float 距離,KyoriBitmap kyoriBitmap){
		float 画像の表示幅, 画像の表示高さ;

		DecimalFormat decimalformat;
		// Zero and values over 100 are shown without decimals, with half-even rounding: 0 gives
		// "0km", 123.4567 gives "123km", and 12.3456 gives "12.346km".
		if(距離 == 0.0f){
			decimalformat = new DecimalFormat("#,###,##0km");
		}else if(距離 > 100){
			decimalformat = new DecimalFormat("#,###,##0km");
		}else {
			decimalformat = new DecimalFormat("#,###,##0.000km");
		}

		Paint paint = new Paint();

		paint.setARGB(255,255,255,255);
		paint.setTextSize(24);

		int color1 = Color.argb(255, 255, 0, 128);

		String text = decimalformat.format(距離);
		画像の表示幅 = paint.measureText(text) + 24;			//文字列の長さと余裕
		画像の表示高さ = 24 + 8;							//現在の表示文字サイズとその余裕

		//画像の作成
		Bitmap bitmap = Bitmap.createBitmap((int)画像の表示幅,(int)画像の表示高さ,Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color1);

		paint.setColor(Color.rgb(255,255,255));
		canvas.drawText(text ,+12,+24,paint);

		// Fills the `KyoriBitmap` passed in, not a new one; its stored distance is not touched.
		kyoriBitmap.bitmap = bitmap;
		kyoriBitmap.画像の表示幅 = (int)画像の表示幅;

	}

	public KyoriBitmap KyoriBitmap作成(float 距離){
		float 画像の表示幅, 画像の表示高さ;

		DecimalFormat decimalformat;
		if(距離 == 0.0f){
			decimalformat = new DecimalFormat("#,###,##0km");
		}else if(距離 > 100){
			decimalformat = new DecimalFormat("#,###,##0km");
		}else {
			decimalformat = new DecimalFormat("#,###,##0.000km");
		}

		Paint paint = new Paint();

		paint.setARGB(255,255,255,255);
		paint.setTextSize(24);

		int color1 = Color.argb(255, 255, 0, 128);

		String text = decimalformat.format(距離);
		画像の表示幅 = paint.measureText(text) + 24;			//文字列の長さと余裕
		画像の表示高さ = 24 + 8;							//現在の表示文字サイズとその余裕

		//画像の作成
		Bitmap bitmap = Bitmap.createBitmap((int)画像の表示幅,(int)画像の表示高さ,Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color1);

		paint.setColor(Color.rgb(255,255,255));
		canvas.drawText(text ,+12,+24,paint);

		// Same drawing as the overload above, but the result is wrapped in a new `KyoriBitmap`
		// together with its distance and width.
		KyoriBitmap kyoriBitmap = new KyoriBitmap(距離,bitmap,(int)画像の表示幅);

		return kyoriBitmap;
	}

	/**
	 * Converts a point to screen coordinates. The point's pixel position at `Hensu.ズームレベル` is
	 * scaled by `今のサイズ/256` and then made relative to `display_LeftTop`. For example, px 100 with
	 * size 512 and left 50 gives 150.
	 */
	public static void 緯度と経度から画面上の位置(KyoriIchi loc){
		double size;
		ClassPxPy pxpy = Keisan.fromLatLngToPoint(loc.緯度,loc.経度,Hensu.ズームレベル);				//現在zoomでの px, py を取得

		size = Hensu.今のサイズ;
		loc.px = (float) (pxpy.px * (size / 256) - Hensu.display_LeftTop.px);
		loc.py = (float) (pxpy.py * (size / 256) - Hensu.display_LeftTop.py);
	}

}
