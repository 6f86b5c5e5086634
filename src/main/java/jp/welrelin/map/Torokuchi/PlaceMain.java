/*
 * Keeps the in-memory list of registered places in step with the torokupoints table and turns each
 * place's coordinates into screen positions. The loaders clear ListPlace, read rows through
 * Hensu.DB and build a Place for each row with a blue and a white name bitmap. The add and delete
 * methods write the table and then update the list in the same way. After the map is zoomed or
 * moved, 位置を更新 or 位置を更新_Head_up recomputes each place's point and logo rectangle. They use Hensu's
 * zoom level, its size and its top-left offset.
 */
package jp.welrelin.map.Torokuchi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import java.util.ArrayList;

import jp.welrelin.map.コモン.ClassPxPy;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.メイン.Hensu;

public class PlaceMain {

	/**
	 * Shared list of places; each loader replaces its whole contents.
	 */
	public ArrayList<Place> ListPlace = new ArrayList<Place>();

	/**
	 * Width and height of the logo rectangle, in the same units as the screen position.
	 */
	public float ロゴの表示サイズ = 32.0f;

	//****************************************************
	// テーブルからデータを読み込み、リストにする
	//****************************************************
	public boolean テーブルからデータ読込み() {
		boolean 戻り値 = false;
		int _id;	
		String 名前;	
		String グループ;	
		double 緯度;	
		double 経度;
		String icon;
		int 表示;
		// クリア
		ListPlace.clear();
		// The list is cleared before the query, so after an SQLException it stays empty and false
		// is returned; an empty result still returns true.
		try {
			// ■選択
			Cursor cursor = Hensu.DB.rawQuery("SELECT torokupoints._id,torokupoints.name,torokupoints.gurupu,torokupoints.latitude,torokupoints.longitude,torokupoints.icon,gurupu.hyoji FROM torokupoints INNER JOIN gurupu ON torokupoints.gurupu = gurupu.name;" ,null);
			try {
			// The inner join drops any point whose gurupu value has no matching row in gurupu, and
			// each place's 表示 is that group's hyoji.
			if (cursor.getCount() > 0){
				// カーソルを一番上に
				while (cursor.moveToNext()) {
					// データを取得し、インスタンス作成
					_id = cursor.getInt(0);
					名前 = cursor.getString(1);
					グループ = cursor.getString(2);
					緯度 = cursor.getDouble(3);
					経度 = cursor.getDouble(4);
					icon = cursor.getString(5);
					表示 = cursor.getInt(6);

					// The visit count is 0 here, and the icon texture starts as
					// Hensu.texture_id_red whatever the icon column holds.
					Place place = new Place(_id, 名前, グループ, 緯度, 経度,0,icon, Hensu.texture_id_red, 表示);
					// Both image calls compute the same display size from the name, so the second
					// call overwrites it with equal values.
					画像作成_blue(place);
					ListPlace.add(place);
					画像作成_white(place);
				}
			}
			} finally {
				cursor.close();
			}
			戻り値 = true;
		} catch(SQLException e) {
		}
		return  戻り値;
	}
	//****************************************************
	// テーブルからデータを読み込み、リストにする ※表示項目はグループから設定
	//****************************************************
	public boolean テーブルからデータ読込み_new() {
		boolean 戻り値 = false;
		int _id;
		String 名前;
		String グループ;
		double 緯度;
		double 経度;
		String icon;
		// クリア
		ListPlace.clear();
		// Unlike テーブルからデータ読込み, this loads every point in _id order, including those whose group
		// has no row in gurupu; 表示 starts at 0 and is raised afterwards.
		try {
			// ■選択
			Cursor cursor = Hensu.DB.rawQuery("select _id,name,gurupu,latitude,longitude,icon from torokupoints order by _id" ,null);

			try {
			if (cursor.getCount() > 0){
				// カーソルを一番上に
				while (cursor.moveToNext()) {
					// データを取得し、インスタンス作成
					_id = cursor.getInt(0);
					名前 = cursor.getString(1);
					グループ = cursor.getString(2);
					緯度 = cursor.getDouble(3);
					経度 = cursor.getDouble(4);
					icon = cursor.getString(5);
					Place place = new Place(_id, 名前, グループ, 緯度, 経度,0,icon, Hensu.texture_id_red, 0);
					画像作成_blue(place);
					ListPlace.add(place);
					画像作成_white(place);
				}
				// The first cursor is closed here because the variable is reused for the group
				// query; the finally block closes whichever cursor it holds last.
				cursor.close();

				// 表示するグループに属する登録地を表示にする
				cursor = Hensu.DB.rawQuery("SELECT name from gurupu where hyoji=1" ,null);
				while (cursor.moveToNext()) {
					String str = cursor.getString(0);
					for (Place pl : ListPlace) {
						if (pl.グループ.equals(str)) {
							pl.表示 = 1;
						}
					}
				}
			}
			} finally {
				cursor.close();
			}
			戻り値 = true;
		} catch(SQLException e) {
		}
		return  戻り値;
	}
	//****************************************************
	// 地図の拡大、縮小、位置が変わった時に、表示する位置を更新する
	//****************************************************
	public void 位置を更新() {
		// Call after Hensu's zoom level, size or top-left change; each call rewrites px, py and
		// the logo rectangle of every place.
		for (int i=0; i<ListPlace.size(); ++i){
			緯度と経度から画面上の位置( ListPlace.get(i));
		}
	}
	// ヘッドアップ
	public void 位置を更新_Head_up() {
		for (int i=0; i<ListPlace.size(); ++i){
			緯度と経度から画面上の位置_Head_Up( ListPlace.get(i));
		}
	}
	//****************************************************
	// アイコンを変更
	//****************************************************
	public void 画像の変更(Place place) {
		画像作成_blue(place);
		画像作成_white(place);
	}
	
	//****************************************************
	// 登録地追加
	//****************************************************
	public long 登録地を追加と表示_検索(String 名前, double 緯度, double 経度){
		// 地点をデータベースに追加
		ContentValues 値 = new ContentValues();
		// The row is stored with the search result's address and prefecture but no group column,
		// while the copy in the list gets the group 未設定.
		値.clear();
		値.put("name",     名前); 
		値.put("latitude",  緯度);
		値.put("longitude", 経度);
		値.put("jusho", Hensu.検索地.住所);
		値.put("fuken", Hensu.検索地.都道府県);
		
		// SQLiteDatabase.insert returns -1 when the row cannot be inserted; that value becomes the
		// place's id and is also returned.
		long rowId = Hensu.DB.insert("torokupoints", null, 値);
		Log.d("テーブルtorokupointsに追加", "データベースに追加　" + rowId);
		
		// 地点をリストに追加
		Place place = new Place((int) rowId, 名前, "未設定", 緯度, 経度,0, "red.png", Hensu.texture_id_red, 1);
		画像作成_blue(place);
		ListPlace.add(place);
		画像作成_white(place);
		// Set only after the new place is in the list.
		Hensu.flag_登録地のアイコン追加 = true;
		return rowId;
	}
	/**
	 * Same as the search variant, except that the group is written to the table and the address
	 * comes from Hensu.ここの位置.
	 */
	public long 登録地を追加と表示_ここの位置(String 名前, String グループ, double 緯度, double 経度){
		// 地点をデータベースに追加
		ContentValues 値 = new ContentValues();
		値.clear();
		値.put("name",     名前);
		値.put("gurupu",   グループ);
		値.put("latitude",  緯度);
		値.put("longitude", 経度);
		値.put("jusho", Hensu.ここの位置.住所);
		値.put("fuken", Hensu.ここの位置.都道府県);

		long rowId = Hensu.DB.insert("torokupoints", null, 値);
		Log.d("テーブルtorokupointsに追加", "データベースに追加　" + rowId);

		// 地点をリストに追加
		Place place = new Place((int) rowId, 名前, グループ, 緯度, 経度,0, "red.png", Hensu.texture_id_red, 1);
		画像作成_blue(place);
		ListPlace.add(place);
		画像作成_white(place);
		Hensu.flag_登録地のアイコン追加 = true;
		return rowId;
	}
	/**
	 * Writes only the name and coordinates; the list and bitmaps are untouched, so the place
	 * appears only after a reload.
	 */
	public long 登録地をテーブルに追加(String 名前, double 緯度, double 経度){
		// 地点をデータベースに追加
		ContentValues 値 = new ContentValues();
		値.clear();
		値.put("name",     名前);
		値.put("latitude",  緯度);
		値.put("longitude", 経度);
		
		long rowId = Hensu.DB.insert("torokupoints", null, 値);
		Log.d("テーブルtorokupointsに追加", "データベースに追加　" + rowId);		
		
		return rowId;
	}	
	//****************************************************
	// 登録地をテーブルから削除
	//****************************************************
	public long 登録地をテーブルから削除(int _id){
        ContentValues 値 = new ContentValues();
        値.clear();
        
        long 戻り値 = -1;

        // The number of deleted rows is only logged. The return value is 1 if a place with this
        // _id was found in the list and removed and -1 otherwise, whatever the table delete did.
        戻り値 = Hensu.DB.delete("torokupoints", "_id="+_id, null);
		Log.d( "テーブルtorokupoints", "データベースから削除　" + 戻り値);
		
		// ArrayListからも削除
		戻り値 = -1;
		for (int i=0; i< ListPlace.size(); ++i){
			if (ListPlace.get(i)._id ==  _id){
				// Only the first match is removed; the break also stops the loop from running on
				// over the shifted list.
				ListPlace.remove(i);
				戻り値 = 1;
				break;
			}			
		}
		return 戻り値;
	}
	
	//****************************************************
	// 緯度と経度から画面上の位置を求める
	//****************************************************
	public void 緯度と経度から画面上の位置(Place place){
		ClassPxPy ピクセル;
		// 座標変換
		ピクセル = Keisan.fromLatLngToPoint(place.緯度, place.経度, Hensu.ズームレベル);

		// The point from Keisan.fromLatLngToPoint is scaled by 今のサイズ/256 and shifted by the
		// display's top-left. A coordinate of 1000 with 今のサイズ 512 and a left edge of 1500 lands at
		// 1000*2-1500 = 500.
		float px = (float) (ピクセル.px * (Hensu.今のサイズ / 256.0) - Hensu.display_LeftTop.px);
		float py = (float) (ピクセル.py * (Hensu.今のサイズ / 256.0) - Hensu.display_LeftTop.py);

		place.px = px;
		place.py = py;
		// The logo rectangle is centred horizontally on the point and sits above it; with size 32
		// and a point at (500, 300) it spans (484, 268) to (516, 300).
		place.top_rogo_x = px - ロゴの表示サイズ /2;
		place.top_rogo_y = py - ロゴの表示サイズ;
		place.bottom_rogo_x = px + ロゴの表示サイズ /2;
		place.bottom_rogo_y = py;
	}
	//****************************************************
	// ヘッドアップ
	//****************************************************
	public void 緯度と経度から画面上の位置_Head_Up(Place place){
		ClassPxPy ピクセル;
		// 座標変換
		ピクセル = Keisan.fromLatLngToPoint(place.緯度, place.経度, Hensu.ズームレベル);

		// Kept as double until the rotation correction from Keisan has been applied, then narrowed
		// to float.
		double px = ピクセル.px * (Hensu.今のサイズ / 256.0) - Hensu.display_LeftTop.px;
		double py = ピクセル.py * (Hensu.今のサイズ / 256.0) - Hensu.display_LeftTop.py;

		// 端末の回転に合わせて位置を補正
		ClassPxPy px_py = Keisan.端末回転による位置補正_角度マイナス(px, py);
		px = px_py.px;
		py = px_py.py;

		place.px = (float)px;
		place.py = (float)py;
		place.top_rogo_x = place.px - ロゴの表示サイズ /2;
		place.top_rogo_y = place.py - ロゴの表示サイズ;
		place.bottom_rogo_x = place.px + ロゴの表示サイズ /2;
		place.bottom_rogo_y = place.py;
	}
	//****************************************************
	// テキストの画像を作成する
	//****************************************************
	public void 画像作成_blue(Place place) {
		Paint paint = new Paint();

		paint.setARGB(0xff, 0xff, 0xff, 0xff);
		paint.setTextSize(24);

		// The name is drawn at x 12, so the extra 24 leaves 12 on each side; a name measuring 76
		// gives a bitmap 100 wide. The height runs from ascent to descent of the size-24 font,
		// with the baseline at y 24.
		float 表示サイズ横 = 24 + paint.measureText(place.名前);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float 裾 = fm.descent - fm.ascent;

		Bitmap bitmap = Bitmap.createBitmap((int) (表示サイズ横), (int) (裾), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		// Transparent background, so only the text shows when the bitmap is drawn.
		canvas.drawColor(Color.argb(0, 0xff,0xff,0xff));
		// blue	
		paint.setColor(Color.rgb(0x00, 0x00, 0xff));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		canvas.drawText(place.名前, 12f, 24f, paint);

		place.bitmap_name_blue = bitmap;
		// The display size is the bitmap size times Hensu.Density密度; with density 2 a bitmap 100
		// wide is shown 200 wide.
		place.表示サイズ横 = 表示サイズ横 * Hensu.Density密度 * 1.0f;
		place.表示サイズ縦 = 裾 * Hensu.Density密度 * 1.0f;
	}
	/**
	 * Same as 画像作成_blue but with white text; it also rewrites the display size with the same
	 * values.
	 */
	public void 画像作成_white(Place place) {
		Paint paint = new Paint();

		paint.setARGB(0xff, 0xff, 0xff, 0xff);
		paint.setTextSize(24);

		float 表示サイズ横 = 24 + paint.measureText(place.名前);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float 裾 = fm.descent - fm.ascent;

		Bitmap bitmap = Bitmap.createBitmap((int) (表示サイズ横), (int) (裾), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.argb(0, 0xff,0xff,0xff));
		// white
		paint.setColor(Color.rgb(0xff, 0xff, 0xff));
		
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		canvas.drawText(place.名前, 12f, 24f, paint);
		
		place.bitmap_name_white = bitmap;
		place.表示サイズ横 = 表示サイズ横 * Hensu.Density密度 * 1.0f;
		place.表示サイズ縦 = 裾 * Hensu.Density密度 * 1.0f;
	}
	//****************************************************
	// 登録地の数を取得する
	//****************************************************
	public int 登録地数の取得() {
		// Counts every row in torokupoints, not only the places in the list; returns 0 if the
		// query fails.
		int 戻り値 = 0;
		try {
			// ■選択
			Cursor cursor = Hensu.DB.rawQuery("select _id from torokupoints" ,null);
			戻り値 = cursor.getCount();
			cursor.close();
		} catch(SQLException e) {
		}
		return  戻り値;
	}

}
