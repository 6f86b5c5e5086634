/*
 * Pairs an icon's file name with its Bitmap and an integer id that starts at 0.
 */
package jp.welrelin.map.TorokuchiIcon;

import android.graphics.Bitmap;

public class IconTexture {
    public int id = 0; //テクスチャのIDです。
    public String name; //ファイル名です。
    public Bitmap bitmap; //Bitmapです。


    public IconTexture(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;

    }
}
