/*
 * Holds one distance label: its value, the bitmap drawn for it, and the screen rectangle and
 * texture id used to render it.
 */
package jp.welrelin.map.Kyori;

import android.graphics.Bitmap;

import jp.welrelin.map.メイン.Hensu;

public class KyoriBitmap
{
    public float 距離 = 0;
    public Bitmap bitmap;   // 距離
    public int 画像の表示幅 = 0;
    public int 画像の表示高 = 32;

    public float top_x = 0;
    public float top_y = 0;
    public float bot_x = 0;
    public float bot_y = 0;
    public int texture_id = -1;

    public KyoriBitmap(float 距離 ,Bitmap bitmap, int 画像の表示幅)
    {
        this.距離 = 距離;
        this.bitmap = bitmap;
        this.画像の表示幅 = 画像の表示幅;
    }

    public void set位置(float top_x, float top_y, int 幅x, int 高さy)
    {
        this.top_x = top_x;
        this.top_y = top_y;
        // The bottom-right corner comes from the size; e.g. top (10, 20) with 64×32 gives (74,
        // 52).
        this.bot_x = top_x + 幅x;
        this.bot_y = top_y + 高さy;
    }

    public void setBitmap()
    {
        this.bitmap = Hensu.Class距離計測.Bitmap作成(距離);
    }
}
