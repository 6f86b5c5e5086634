/*
 * Keeps the ordered route points (ListIchi) and their distance labels (ListBitmap), and derives
 * values from them. 距離計算 fills in each point's cumulative distance and the route total in km.
 * 位置を更新 maps every point to screen pixels for the current zoom and scroll. The two bitmap methods
 * draw a distance as white text on a coloured strip 32 px high, sized for use as a label.
 */
package jp.welrelin.map.NAVI;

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

public class NaviMain {
    public ArrayList<NaviIchi> ListIchi;
    public ArrayList<NaviBitmap> ListBitmap;
    /**
     * Total route length in km; it stays -1 until 距離計算 runs.
     */
    public float 距離=-1;

    public NaviMain(){
        ListIchi  = new ArrayList<>();
        ListBitmap = new ArrayList<>();
    }
    public void 初期化(){
        ListIchi.clear();
        ListBitmap.clear();
    }

    public void 距離計算(){
        float 距離準備=0;
        // With fewer than two points the total is 0 and no point's 距離 is changed.
        if (ListIchi.size()>1){
            NaviIchi naviIchi1 = ListIchi.get(0);
            naviIchi1.距離 = 0;
            for(int i = 1; i< ListIchi.size(); i++) {
                NaviIchi naviIchi2 = ListIchi.get(i);
                float[] results = new float[1];
                // distanceBetween returns metres, which are converted to km below. Each 距離 is
                // cumulative: legs of 1500 m and 500 m give 1.5 and 2.0 km.
                Location.distanceBetween(naviIchi1.緯度,naviIchi1.経度,naviIchi2.緯度,naviIchi2.経度,results);
                float 距離計算 = results[0];
                距離計算/=1000;
                距離準備 += 距離計算;
                naviIchi2.距離 = 距離準備;
                // The point just reached becomes the start of the next leg.
                naviIchi1 = ListIchi.get(i);
            }
            距離 = 距離準備;
        }else{
            距離 = 0;
        }


    }
    public void 位置を更新(){
        for(int i = 0; i< ListIchi.size(); i++) {
            緯度と経度から画面上の位置(ListIchi.get(i));
        }

    }
    public void Bitmap作成(float km, NaviBitmap naviBitmap) {
        String s距離="";
        // Zero and values above 100 show whole km, and all others show three decimals. For
        // example, 12.3456 gives 12.346km and 150.7 gives 151km.
        if (km==0) {
            DecimalFormat f = new DecimalFormat("#,###,##0km");
            s距離 = f.format(km);
        }else if (km>100){
            DecimalFormat f = new DecimalFormat("#,###,##0km");
            s距離 = f.format(km);
        }
        else{
            DecimalFormat f = new DecimalFormat("#,###,##0.000km");
            s距離 = f.format(km);
        }

        Paint paint = new Paint();        //Paintオブジェクトを生成する。
        paint.setARGB(0xff,0xff,0xff,0xff);
        paint.setTextSize(24);          //Paintに24の大きさのテキストを設定する。
        // The text width gets 12 px of padding on each side, matching drawText starting at x=12.
        float w = paint.measureText(s距離)+12*2;
        float s;
        // The bitmap width is the smallest power of two strictly greater than w: w=100 gives 128
        // and w=128 gives 256. Below 16 it falls back to 256.
        if (w>=2048) s=4096;
        else if(w>=1024) s=2048;
        else if(w>=512) s=1024;
        else if(w>=256) s=512;
        else if(w>=128) s=256;
        else if(w>=64) s=128;
        else if(w>=32) s=64;
        else if(w>=16) s=32;
        else s=256;
        // The height of 32 matches NaviBitmap.画像の表示高, and a baseline of 24 keeps the 24 px text
        // inside it.
        Bitmap bitmap = Bitmap.createBitmap((int)s, 32, Bitmap.Config.ARGB_4444);
        Canvas  canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(255,255,0,128));
        paint.setColor(Color.rgb(255,255,255));
        canvas.drawText(s距離, 12, 24, paint);  // Canvasにテキストを設定する。
        naviBitmap.bitmap=bitmap;
        // 画像の表示幅 stores the padded text width w, not the larger bitmap width s.
        naviBitmap.画像の表示幅=(int)w;
    }

    /**
     * Draws the label the same way as Bitmap作成, but returns a new NaviBitmap holding km instead of
     * filling an existing one.
     */
    public NaviBitmap NaviBitmap作成(float km) {
        String s距離="";
        if (km==0) {
            DecimalFormat f = new DecimalFormat("#,###,##0km");
            s距離 = f.format(km);
        }
        else if (km>100){
            DecimalFormat f = new DecimalFormat("#,###,##0km");
            s距離 = f.format(km);
        }
        else{
            DecimalFormat f = new DecimalFormat("#,###,##0.000km");
            s距離 = f.format(km);
        }


        Paint paint = new Paint();        //Paintオブジェクトを生成する。
        paint.setARGB(0xff,0xff,0xff,0xff);
        paint.setTextSize(24);          //Paintに24の大きさのテキストを設定する。
        float w = paint.measureText(s距離)+12*2;
        float s;
        if (w>=2048) s=4096;
        else if(w>=1024) s=2048;
        else if(w>=512) s=1024;
        else if(w>=256) s=512;
        else if(w>=128) s=256;
        else if(w>=64) s=128;
        else if(w>=32) s=64;
        else if(w>=16) s=32;
        else s=256;

        Bitmap bitmap = Bitmap.createBitmap((int)s, 32, Bitmap.Config.ARGB_4444);
        Canvas  canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(255,255,0,128));
        paint.setColor(Color.rgb(255,255,255));
        canvas.drawText(s距離, 12, 24, paint);  // Canvasにテキストを設定する。
        NaviBitmap naviBitmapクラス = new NaviBitmap(km,bitmap,(int)w);

        return naviBitmapクラス;
    }

    public static void 緯度と経度から画面上の位置(NaviIchi naviIchi){
        ClassPxPy px1py1=Keisan.fromLatLngToPoint(naviIchi.緯度,naviIchi.経度,Hensu.ズームレベル);

        // Scales the point by Hensu.今のサイズ/256 and subtracts the screen's left-top corner; px 1000
        // with 今のサイズ 512 gives 2000 minus display_LeftTop.px.
        naviIchi.px = (float)(px1py1.px * (Hensu.今のサイズ / 256.0) - Hensu.display_LeftTop.px);
        naviIchi.py = (float)(px1py1.py * (Hensu.今のサイズ / 256.0) - Hensu.display_LeftTop.py);
    }

}
