/*
 * Holds one distance label on a route: the 距離 it shows, its Bitmap, its drawn width and the screen
 * rectangle that set位置 records.
 */
package jp.welrelin.map.NAVI;

import android.graphics.Bitmap;

import jp.welrelin.map.メイン.Hensu;

public class NaviBitmap {
    public int texture_id = -1;	//テクスチャーID
    public float 距離;
    public Bitmap bitmap;
    public float top_x = 0;
    public float top_y = 0;
    public float bot_x = 0;
    public float bot_y = 0;
    public int 画像の表示幅;
    public int 画像の表示高=32;

    public NaviBitmap(float 距離, Bitmap bitmap, int 画像の表示幅) {
        this.距離 = 距離;
        this.bitmap = bitmap;
        this.画像の表示幅 = 画像の表示幅;
    }
    /**
     * Stores the rectangle as top-left (x, y) and bottom-right (x+width, y+height); for example,
     * (10, 20) with a 64×32 image gives (74, 52).
     */
    public void set位置(float x, float y, int 画像の幅, int 画像の高さ) {
        top_x = x;
        top_y = y;
        bot_x = x+画像の幅;
        bot_y = y+画像の高さ;
    }

    public void setBitmap(){
        // Replaces only bitmap, with one built from 距離 by Hensu.Class距離計測; 画像の表示幅 is left as it
        // was.
        bitmap = Hensu.Class距離計測.Bitmap作成(距離);
    }
}
