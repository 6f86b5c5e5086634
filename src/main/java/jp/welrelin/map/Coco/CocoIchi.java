/*
 * Holds one placed point: its coordinates, address fields and elevation, plus a label bitmap with
 * its texture state and the screen rectangle the label covers. The constructor scales the label
 * height by Hensu.Density密度, and set位置 derives the rectangle from an anchor point.
 */
package jp.welrelin.map.Coco;

import android.graphics.Bitmap;

import jp.welrelin.map.メイン.Hensu;

public class CocoIchi {

	public String 文字列標高 = "";
	public String 郵便番号 = "";
	public String 住所 = "";
	public String 都道府県 = "";

	public double 緯度 = 35.0;
	public double 経度 = 135.0;

	public double 標高_国土地理院 = -1.0;

	public Bitmap bitmap = null;
	public boolean OpenGLに登録 = false;
	public int TextureID = 0;
	public float 表示サイズ横 = 64.0f;
	public float 表示サイズ縦 = 32.0f;
	public int 切取幅 = 0;
	public int 切取高 = 32;

	
	// 表示位置(px, py)
	public float px = -1.0f;
	public float py = -1.0f;
	// 表示範囲の左上と右下
	public float top_x = 0.0f;
	public float top_y = 0.0f;
	public float bottom_x = 0.0f;
	public float bottom_y = 0.0f;

	public CocoIchi() {
		表示サイズ縦 = 32 * Hensu.Density密度;
		OpenGLに登録 = false;
	}

	public void set位置(float _px_, float _py_) {

		// px は横の中央、py は下端として表示範囲を求める
		px = _px_;
		py = _py_;
		// e.g. with width 64 and height 64 (density 2), set位置(100, 200) gives a top-left of (68,
		// 136) and a bottom-right of (132, 200).
		top_x = _px_ - 表示サイズ横 / 2;
		top_y = _py_ - 表示サイズ縦;
		bottom_x = _px_ + 表示サイズ横 / 2;
		bottom_y = _py_;
	}

	public void setTextureID(int id) {
		TextureID = id;
	}

}
