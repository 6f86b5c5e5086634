/*
 * Holds one registered place as read from the database, together with the screen position, name
 * bitmaps and texture ids that other code fills in later.
 */
package jp.welrelin.map.Torokuchi;

import android.graphics.Bitmap;

public class Place {

	// 登録地を表す
	public int _id;
	public String 名前;
	public String グループ;
	public double 緯度;
	public double 経度;
	public int 訪問回数;
	/**
	 * Display flag, taken from the group's hyoji column or set to 0 or 1 by PlaceMain.
	 */
	public int 表示;

	/**
	 * Screen position of the point; both are -1 until a position has been computed.
	 */
	public float px;
	public float py;
	/**
	 * Corners of the logo rectangle, derived by PlaceMain from px and py.
	 */
	public float top_rogo_x;
	public float top_rogo_y;
	public float bottom_rogo_x;
	public float bottom_rogo_y;
	public String icon ;
	public float top_name_x = 0;
	public float top_name_y = 0;
	public float bottom_name_x = 0;
	public float bottom_name_y = 0;

	public Bitmap bitmap_name_blue = null;
	public Bitmap bitmap_name_white = null;

	public int TextureID_blue = 0;
	public int TextureID_white = 0;
	public boolean TextureID_登録;
	public int TextureID_Icon;
	public boolean 移動対象 = false;

	public float 表示サイズ横 = 64.0f;
	public float 表示サイズ縦 = 64.0f;

	//--------------------------------------
	// コンストラクタ
	//--------------------------------------
	public Place(int _id, String 名前, String グループ, double 緯度, double 経度, int 訪問回数, String icon, int TextureID_Icon, int 表示) {
		this._id = _id;
		this.名前 = 名前;
		this.グループ = グループ;
		this.緯度 = 緯度;
		this.経度 = 経度;
		this.icon = icon;

		this.px = -1;
		this.py = -1;
		this.top_rogo_x = 0;
		this.top_rogo_y = 0;
		this.bottom_rogo_x = 0;
		this.bottom_rogo_y = 0;
		this.TextureID_登録 = false;
		this.TextureID_Icon = TextureID_Icon;
		this.訪問回数 = 訪問回数;
		this.表示 = 表示;

	}

	//--------------------------------------
	// 名前の表示位置を設定する
	//--------------------------------------
	public void set_name_位置(float x, float y, float サイズ横, float サイズ縦){
		// Moves the point to (x, y) and puts the name rectangle's top-left corner there; x 10, y
		// 20 and a size of 100 by 30 give a bottom corner of (110, 50).
		px = x;
		py = y;

		top_name_x = x;
		top_name_y = y;

		bottom_name_x = x + サイズ横;
		bottom_name_y = y + サイズ縦;
	}

	public void setTextureID_blue(int ID){
		TextureID_blue = ID;
		// Either texture setter marks the place as having a registered texture.
		TextureID_登録 = true;
	}
	public void setTextureID_white(int ID){
		TextureID_white = ID;
		TextureID_登録 = true;
	}
	//--------------------------------------
	// 表示変数を変更する
	//--------------------------------------
	public void set表示(int value){
		表示 = value;
	}





}
