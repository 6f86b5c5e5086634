/*
 * Holds one mountain row from the yama table along with the screen data the map drawing needs.
 * That screen data covers the projected point, the name-label and logo rectangles (each as
 * top-left and bottom-right corners), two label bitmaps with their texture IDs, a display size and
 * a visibility flag. The constructor fills the table fields, starts px and py at -1 and sets the
 * logo corners to 0. The setters write fields directly with no checks.
 */
package jp.welrelin.map.Yama;

import android.graphics.Bitmap;

/* 山情報 */
public class Yama {
    // テーブル yama のカラム項目
    public int		_id;			// 　ID
    public String	都道府県;
    public String	名前;
    public String	よみ;
    public String	地域;
    public double	緯度;			// 　緯度。　[deg] WGS84
    public double	経度;			// 　経度。　[deg] WGS84
    public int		標高;

    public float	px;				// 画面上の座標
    public float	py;
    public float top_name_x;	/*	名前テキストの座標	*/
    public float top_name_y; // 左上の座標
    public float bottom_name_x;
    public float bottom_name_y; // 右下の座標
    public float top_rogo_x; // ロゴの左上の座標
    public float top_rogo_y;
    public float bottom_rogo_x; // ロゴの右下の座標
    public float bottom_rogo_y;
    public Bitmap bitmap_name_blue; // 名前を文字にして、透明背景に青い文字に。
    public Bitmap bitmap_name_white; // 名前を文字にして、透明背景に白い文字に。
    public int TextureID_name_blue; // テクスチャID
    public int TextureID_name_white; // テクスチャID
    /**
     * Default 64 is replaced by YamaMain's label-image methods with the label bitmap's pixel size
     * times screen density.
     */
    public float 表示サイズ横 = 64; // [dot]
    public float 表示サイズ縦 = 64;// [dot]
    public boolean 表示 = true;

    // コンストラクタ
    public Yama(int _id, String 都道府県, String 名前, String よみ, String 地域
            , double 緯度, double 経度, int 標高
    ) {
        this._id = _id;
        this.都道府県 = 都道府県;
        this.名前 = 名前;
        this.よみ = よみ;
        this.地域 = 地域;
        this.緯度 = 緯度;
        this.経度 = 経度;
        this.標高 = 標高;

        this.px = -1;
        this.py = -1;
        this.top_rogo_x = 0;
        this.top_rogo_y = 0;
        this.bottom_rogo_x = 0;
        this.bottom_rogo_y = 0;
    }

    /* 表示位置をセット */
    public void set_name_位置(float x, float y, float width, float height) {
        // This also overwrites the map point px/py with the label's top-left corner; YamaMain's
        // position updates later overwrite px/py again.
        px = x;
        py = y;
        // 座標は左上、右下
        top_name_x = px;
        top_name_y = py;
        bottom_name_x = px + width;
        bottom_name_y = py + height;
    }

    public void setTextureID_name_blue(int id_blue) {
        TextureID_name_blue = id_blue;
    }

    public void setTextureID_name_white(int id_white) {
        TextureID_name_white = id_white;
    }

    public void set表示(boolean b) {
        表示 = b;
    }

}
