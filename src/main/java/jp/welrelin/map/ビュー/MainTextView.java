package jp.welrelin.map.ビュー;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.view.View;

import jp.welrelin.map.R;
import jp.welrelin.map.search.メインGPS.Satellite;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

/**
 * Overlay view that draws one of two things. Normally it shows the zoom level and a map-name
 * label. When Hensu.flag_GPS衛星の表示 is set, it draws a sky plot instead: elevation rings, radial
 * lines, compass ticks and letters, and each satellite from mainActivity.gpsLocationListener.GPS衛星
 * placed by azimuth and elevation. The plot is a square whose side is min(width, height), centered
 * vertically through たて位置. The canvas is rotated by the negative device rotation angle. The
 * helpers read 比率 and たて位置, which onDraw assigns before calling them.
 */
public class MainTextView extends View {
	MainActivity mainActivity = null;


	private Paint paint = new Paint();
	/**
	 * Shared scratch value that each helper overwrites before drawing its text.
	 */
	private float textSize = 40;
	private float yoko_center = 0;
	float padding;
	private float 比率 = 1;

	/**
	 * Top offset of the plot square; onDraw sets it before any helper reads it.
	 */
	float たて位置 = 200;
	private Bitmap 円PNG =null;
	/**
	 * Satellite icons are scaled to 2 × 36 = 72 px wide.
	 */
	float SAT_RADIUS = 36;//×2が衛星を表すイラストの幅・高さ

	
	public MainTextView(Context context) {
		super(context);
		mainActivity = (MainActivity)context;
		context.getResources();

	}
	

	@Override
	public void onDraw(Canvas canvas) {
		// Text scale relative to a 360-unit-wide display, e.g. a width of 1080 gives 3.
		比率 = Hensu.ディスプレーの幅 / 360;
		yoko_center = Hensu.ディスプレーの幅 / 2;



		if(!Hensu.flag_GPS衛星の表示){
			//左上のズーム文字を表示
			ズームレベルの表示(canvas);
			地図の名の表示(canvas);


		}else {

			// Worked example on a 1080×1920 display: side 1080, radius 540, offset (1920-1080)/2 =
			// 420, so the plot center is at (540, 960).
			float 高さ = Math.min(
					(int) Hensu.ディスプレーの幅,
					(int) Hensu.ディスプレーの高さ);

			float 半径 = 高さ / 2;

			float 中心_縦 = (Hensu.ディスプレーの高さ - 高さ) / 2;
			たて位置 = 中心_縦;
			float 中心_横 = 半径;
			// Despite its name this is the vertical center; the rotation below pivots on the plot
			// center.
			float scale_x = たて位置 + 半径;

			// save and restore bracket the rotation so it does not affect later drawing.
			canvas.save();//canvasを保存
			canvas.rotate((float) -Hensu.端末の回転角度, 半径, scale_x);//canvasを回転

			draw円(canvas, 半径);

			draw放射(canvas, 高さ, 半径);


			draw文字(canvas, 中心_横);


			// 衛星を表示
			for (Satellite sat : mainActivity.gpsLocationListener.GPS衛星) {

				float 高度角 = sat.高度角;
				float 方位角 = sat.方位角;
				float 電波の強さ = sat.電波の強さ;
				int 識別番号 = sat.衛星の識別番号;
				int 使用 = sat.使われている識別番号;

				//GPS軌道上の衛星、すべて表示/利用可能な衛星のみ表示
				if (mainActivity.flag_利用可能な衛星のみ表示 == true) {
					if (sat.利用可能 == true) {
						draw衛星(canvas, 半径, 高度角, 方位角, 電波の強さ, 識別番号, 使用);
					}
				} else {
					draw衛星(canvas, 半径, 高度角, 方位角, 電波の強さ, 識別番号, 使用);
				}


			}
			// 衛星を表示 End
			//canvas保存を終了
			canvas.restore();

		}
	}
	private void 地図の名の表示(Canvas canvas){
		String str = "国土地理院";
		textSize = 18 * Hensu.Density密度;
		paint.setTextSize(textSize);
		switch (Hensu.表示中の地図) {//表示中の地図

			case 101:			//国土地理院
				paint.setColor(Color.BLACK);
				break;

			case 201:			//Google 地形図
				str = "Google";
				paint.setColor(Color.BLACK);
				break;

			case 202:			//Google　航空写真
				str = "Google";
				paint.setColor(Color.WHITE);
				break;

			default:
				paint.setColor(Color.BLACK);


		}
		padding = 10 * Hensu.Density密度;
		// getFontMetrics(null) returns the line spacing, so the baseline sits half a line above
		// the top of レイアウト下.
		canvas.drawText(str, padding, mainActivity.レイアウト下.getTop() - paint.getFontMetrics(null) / 2, paint);

	}
	private void ズームレベルの表示(Canvas canvas){
		String str = "" +Hensu.ズームレベル;
		textSize = 24 * Hensu.Density密度;
		paint.setTextSize(textSize);

		paint.setStrokeWidth(5);
		paint.setColor(Color.RED);
		// The x position is shifted left by half the text size to roughly center the number; a y
		// of textSize puts the baseline one text height below the top.
		canvas.drawText(str, yoko_center - textSize / 2, textSize, paint);

	}
	
	private void draw円(Canvas canvas, float 半径){
		Paint pt = new Paint();

		
		// アンチエイリアス処理をする
		pt.setAntiAlias(true);
		
		pt.setStrokeWidth(2);
		pt.setColor(Color.parseColor("#000033"));

		pt.setPathEffect(new android.graphics.DashPathEffect(new float[]{10, 10}, 0));//		破線の指定を設定する
		pt.setStyle(Paint.Style.FILL);
		// Elevation 0 maps to the full radius, so this fills the whole plot as a background disk.
		canvas.drawCircle(半径, 半径 + たて位置, 高度角ToRadius(半径, 0), pt);


		pt.setColor(Color.parseColor("#ffffff"));
		pt.setStyle(Paint.Style.STROKE);
		// Elevation 60 gives a ring at one third of the radius, and the next call uses 30, which
		// gives two thirds.
		canvas.drawCircle(半径, 半径 + たて位置, 高度角ToRadius(半径, 60), pt);
	
		pt.setColor(Color.parseColor("#ffffff"));
		pt.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(半径, 半径 + たて位置, 高度角ToRadius(半径, 30), pt);




		pt.setPathEffect(new android.graphics.PathEffect());//		破線の指定を解除する
		pt.setStrokeWidth(6);
		pt.setColor(Color.parseColor("#ffffff"));
		pt.setStyle(Paint.Style.STROKE);
		// Elevation 1 gives radius × 89/90, a thick outline just inside the plot edge.
		canvas.drawCircle(半径, 半径 + たて位置, 高度角ToRadius(半径, 1), pt);

	}
	

	
	private void draw放射(Canvas canvas, float 高さ, float 半径){
        Paint pt = new Paint();
        pt.setStrokeWidth(2);
        pt.setColor(Color.rgb(255, 255, 255));
        textSize = 50 * 比率 / Hensu.Density密度;



		pt.setPathEffect(new android.graphics.DashPathEffect(new float[]{10, 10}, 0));//		破線の指定を設定する
		pt.setTextSize(textSize);

		// Vertical and horizontal diameters come first, then the two diagonals; cos 45° ≈ 0.7071
		// puts their ends on the circle, e.g. a radius of 540 spans about 158 to 922.
		canvas.drawLine(半径, 0 + たて位置, 半径, 高さ + たて位置, pt);
		canvas.drawLine(0 , 半径 + たて位置, 高さ, 半径 + たて位置, pt);
		float  逆三角 = (float)Math.cos(45 * Math.PI / 180);
		canvas.drawLine(半径 * (1 - 逆三角), 半径 * (1 - 逆三角) + たて位置, 半径 * (1 + 逆三角), 半径 * (1 + 逆三角) + たて位置, pt);
		canvas.drawLine(半径 * (1 + 逆三角), 半径 * (1 - 逆三角) + たて位置, 半径 * (1 - 逆三角), 半径 * (1 + 逆三角) + たて位置, pt);

	}
	
	
	private void draw文字(Canvas canvas, float 中心_横){
		Paint pt = new Paint();
		pt.setStrokeWidth(12);
		pt.setColor(Color.rgb(255, 255, 255));
		textSize = 60 * 比率 / Hensu.Density密度;
		pt.setTextSize(textSize);

		float たて位置50 = たて位置;
		// Runs 24 times, rotating 15° about the plot center after each pass. Letters are drawn at
		// 0, 90, 180 and 270, and 20 px ticks elsewhere. The total turn is 360°, so the canvas
		// ends where it started.
		for (int i = 0; i < 360; i += 15) {
			 if( i == 0)canvas.drawText("N",中心_横 , たて位置50 + 40, pt);//リング
			 else if( i == 90)canvas.drawText("E",中心_横, たて位置50 + 40, pt);//リング
			 else if( i == 180)canvas.drawText("S",中心_横, たて位置50 + 40, pt);//リング
			 else if( i == 270)canvas.drawText("W",中心_横 , たて位置50 + 40, pt);//リング
			 else canvas.drawLine(中心_横, たて位置50, 中心_横, たて位置50 + 20, pt);//リング
			 canvas.rotate(15, 中心_横, 中心_横 + たて位置50);
		 }

	}
	
	public void draw衛星(Canvas canvas, float 半径, float 高度角, float 方位角, 
			float 電波の強さ, int 衛星番号, int 使用) {

		//使用中の衛星とそれ以外を色で区別したいけど、今は使っていないので同じ
		Paint pt = new Paint();
		pt.setStrokeWidth(6);
		pt.setColor(Color.rgb(255, 255, 255));
		textSize = 40 * 比率 / Hensu.Density密度;
		pt.setTextSize(textSize);


		//国旗アイコン
		Bitmap bmp;

		//*人工衛星情報の表示 *GPS*GNSS
		switch (使用) {
			case 1:
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.flag_america);
				break;
			case 3:
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.flag_russia);
				break;
			case 4:
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.flag_japan);
				break;
			case 5:
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.flag_china);
				break;
			case 6:
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.flag_europe);
				break;
			case 7:
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.flag_india);
				break;
			default:
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.flag_other);
		}

		int bmpWidth = bmp.getWidth();//サイズを取得。画像の長さ
		int bmpHeight = bmp.getHeight();//サイズを取得。画像の長さ

		// These factors map the bitmap to a 72 px square, and the height is then cut to 0.66 of
		// that, e.g. a 144×144 image gives 0.5 × 0.5, then about 72×47.5.
		float sx = SAT_RADIUS * 2 / bmpWidth;
		float sy = SAT_RADIUS * 2 / bmpHeight;
		bmp = UiUtils.scaling(bmp, sx, sy * 0.66F);

		//*広がった空の表示
		double r = 高度角ToRadius(半径, 高度角);
		float theta = (float) Math.toRadians(方位角);
		double x = 半径 + r * Math.sin(theta);
		double y = 半径 - r * Math.cos(theta);

		String str = "";
		switch (使用) {//GPS衛星
			case 1:
				str = "G";
				break;
			case 3:
				str = "R";
				break;
			case 4:
				str = "Q";
				break;
			case 5:
				str = "C";
				break;
			case 6:
				str = "E";
				break;
			case 7:
				str = "S";
				break;
			default:
				str = "S";
		}
		// The label is the letter prefix plus the number, e.g. 使用 1 with number 12 gives "G12".
		str = str +衛星番号;

		// The icon's top-left is offset by SAT_RADIUS from the point, and the label is drawn below
		// the icon.
		canvas.drawBitmap(bmp, (float) x - SAT_RADIUS, (float) y - SAT_RADIUS + たて位置, null);//読み込んだ画像を表示

		canvas.drawText(str, (float) x - SAT_RADIUS, (float) y + SAT_RADIUS * 2 + たて位置 - 24, pt);
		return;


	}

	static class UiUtils 
	{
	    /**
	     * Returns a new bitmap scaled through a Matrix, with filtering on.
	     */
	    public static Bitmap scaling(Bitmap bitmap, float scaleWidth, float scaleHeight) 
	    {
	        final Matrix matrix = new Matrix();
	        matrix.postScale(scaleWidth, scaleHeight);
	        final Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	        return scaledBitmap;        
	    }
	
	}
	
	/**
	 * A linear map where 90 gives 0 (the center) and 0 gives the full radius; negative elevations
	 * land outside the edge.
	 */
	private float 高度角ToRadius(float 半径, float 高度角) {

		float a =  半径 * (1 - (高度角 / 90));
		return a;
	

	}
	

}
