package jp.welrelin.map.レンダラ;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.welrelin.map.OpenGL.TextureSet;
import jp.welrelin.map.R;
import jp.welrelin.map.Torokuchi.Place;
import jp.welrelin.map.TorokuchiIcon.IconTexture;
import jp.welrelin.map.log.LogIchi;
import jp.welrelin.map.コモン.ClassLatLng;
import jp.welrelin.map.コモン.ClassPxPy;
import jp.welrelin.map.コモン.Gazo;
import jp.welrelin.map.コモン.Ichi;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.マップ.Map;
import jp.welrelin.map.マップ.ThreadMap;
import jp.welrelin.map.マップ.ThreadMap_SaveToFile;
import jp.welrelin.map.メイン.Hensu;

/**
 * Layout, zoom, flags and the lists it draws all live in static fields of Hensu; methods that call
 * GLES20 need the GL context current, which holds inside the Renderer callbacks and the methods
 * they call.
 */
public class MainRenderer implements GLSurfaceView.Renderer{
	/**
	 * Mode helpers for north-up and head-up drawing; onDrawFrame picks one by Hensu.flag_ヘッドアップ
	 * and passes this renderer so they can use drawQuad and the texture ids held here.
	 */
	MainRenderer_NorthUp mainRenderer_NorthUp = null;
	MainRenderer_HeadUp mainRenderer_HeadUp = null;


	//トラックログの点
	public Bitmap
			torokuchi_png=null,
			track_log_now_png=null,
			track_log_old_png=null,
			track_green=null,
			track_yellow=null,
			keisoku_png=null;

	/**
	 * Bitmaps decoded in the constructor; each one uploaded in onSurfaceCreated gets its texture
	 * name in a matching id field, which stays 0 until then.
	 */
	public Bitmap
			Loading_png=null,//ロードマーク
			NULL_png=null,//なしマーク
			start_png=null,//スタート位置マーク
			goal_png=null,//ゴールマーク
			balloon_png=null,//吹出し
			torokuchi_list_png=null,
			flag_red_png=null,//旗
			flag_blue_png=null,//旗
			flag_green_png=null,//旗
			yama_png=null,//山
			genzaichi_needle_png = null;

	/**
	 * Static, so it is shared by every renderer instance; it is built in the constructor and
	 * uploaded lazily by 距離計測_標高グラフの表示, guarded by Hensu.flag_標高グラフの登録.
	 */
	public static Bitmap
			AltituedePNG = null;

	public Bitmap
			genzaichi_circle_png = null;
	/**
	 * Texture names returned by TextureSet.set_OpenGL_20 in onSurfaceCreated; the drawing code
	 * binds one of them just before each drawQuad call.
	 */
	public int
			id_genzaichi_needle = 0,
			id_genzaichi_circle = 0,
			id_torokuchi = 0,
			id_track_now_log = 0,
			id_track_old_log = 0,
			id_track_green = 0,
			id_track_yellow = 0,

	id_keisoku=0,//距離計測表示

	id_start = 0,
			id_goal = 0,
			id_balloon = 0,
			id_yama = 0;

	/**
	 * Texture for AltituedePNG, set on first use in 距離計測_標高グラフの表示 and reused while
	 * Hensu.flag_標高グラフの登録 stays true.
	 */
	private int
			TextureID_AltituedePNG;

	/**
	 * Set outside this class to ask onDrawFrame to delete and re-upload every distance-measurement
	 * label texture on the next frame; onDrawFrame clears it once that is done.
	 */
	public static boolean
			flag_ビットマップ更新=false;

	//VBO
	int vertexBufferObject = 0;

	public Bitmap
			needlePNG=null;//方位磁針
	public int
			id_needlePNG=0;
	public Bitmap
		png_save_map_haikei=null;
		public int
		id_save_map_haikei=0;

	public Bitmap
			png_camera_red_64=null,
			png_camera_green_64=null,
			png_camera_blue_64=null;

	public int
			id_camera_red_64=0,
			id_camera_green_64=0,
			id_camera_blue_64=0;

	MainView mainView;

	/**
	 * Decodes all bitmaps on the calling thread, before any GL context exists, so that
	 * onSurfaceCreated only has to upload them.
	 */
	public MainRenderer(MainView mainView){
		this.mainView = mainView;

		mainRenderer_NorthUp = new MainRenderer_NorthUp();
		mainRenderer_HeadUp = new MainRenderer_HeadUp();

		Resources res = mainView.getResources();

		//■画像ファイル あるとき ファイルから読み込む
		画像のファイルからの読込();

		//■画像ファイル オープンGL で利用するので、先に読み込む
		track_log_now_png = BitmapFactory.decodeResource(res, R.drawable.tracking_now);
		track_log_old_png = BitmapFactory.decodeResource(res, R.drawable.tracking_past);
		track_green = BitmapFactory.decodeResource(res, R.drawable.track_green);
		track_yellow = BitmapFactory.decodeResource(res, R.drawable.yellow_16);

		// These two tiles are built by Gazo from the size argument 256 rather than decoded from
		// resources.
		Loading_png = Gazo.画像作成_Loading(256);
		NULL_png = Gazo.画像作成_通信不能(256);
		balloon_png = BitmapFactory.decodeResource(res, R.drawable.balloon_256);
		start_png = BitmapFactory.decodeResource(res, R.drawable.start);
		goal_png = BitmapFactory.decodeResource(res, R.drawable.goal);
		torokuchi_list_png = BitmapFactory.decodeResource(res, R.drawable.flag_red_tomei_64);
		AltituedePNG=Gazo.画像作成_標高グラフ_距離計測();
		flag_red_png = BitmapFactory.decodeResource(res, R.drawable.flag_64_red);
		flag_blue_png = BitmapFactory.decodeResource(res, R.drawable.flag_64_blue);
		flag_green_png = BitmapFactory.decodeResource(res, R.drawable.flag_64_green);


		//■リソースから読み込む
		genzaichi_needle_png = BitmapFactory.decodeResource(res, R.drawable.genzaichi_needle_64_128);
		genzaichi_circle_png = BitmapFactory.decodeResource(res, R.drawable.genzaichi_circle);
		needlePNG = BitmapFactory.decodeResource(res, R.drawable.needle_128);
		yama_png = BitmapFactory.decodeResource(res, R.drawable.yama_64);
		png_save_map_haikei = BitmapFactory.decodeResource(res, R.drawable.haikei_map_save);
		// The bundled resource is used only when 画像のファイルからの読込 left torokuchi_png null, so a
		// decodable torokuchi.png in the application folder takes precedence over the default
		// marker.
		if (torokuchi_png == null) torokuchi_png = BitmapFactory.decodeResource(res, R.drawable.torokuchi);

		png_camera_red_64 = BitmapFactory.decodeResource(res, R.drawable.camera_red_64);
		png_camera_green_64 = BitmapFactory.decodeResource(res, R.drawable.camera_green_64);
		png_camera_blue_64 = BitmapFactory.decodeResource(res, R.drawable.camera_blue_64);
	}

	/**
	 * Runs when the GL context is created, and again when it has been lost and recreated, so every
	 * texture and program is built here and ids from an earlier context are overwritten.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		//■画像ファイル テクスチャ追加
		// テクスチャを設定するメソッド
		id_genzaichi_needle = TextureSet.set_OpenGL_20(gl, genzaichi_needle_png);
		id_genzaichi_circle = TextureSet.set_OpenGL_20(gl, genzaichi_circle_png);
		id_torokuchi = TextureSet.set_OpenGL_20(gl, torokuchi_png);
		id_track_now_log = TextureSet.set_OpenGL_20(gl, track_log_now_png);
		id_track_old_log = TextureSet.set_OpenGL_20(gl, track_log_old_png);
		id_track_green = TextureSet.set_OpenGL_20(gl, track_green);
		id_track_yellow = TextureSet.set_OpenGL_20(gl, track_yellow);

		id_keisoku=TextureSet.set_OpenGL_20(gl, keisoku_png);

		id_start =TextureSet.set_OpenGL_20(gl, start_png);
		id_goal =TextureSet.set_OpenGL_20(gl, goal_png);
		id_balloon =TextureSet.set_OpenGL_20(gl, balloon_png);

		id_needlePNG=TextureSet.set_OpenGL_20(gl, needlePNG);
		id_yama =TextureSet.set_OpenGL_20(gl, yama_png);
		id_save_map_haikei=TextureSet.set_OpenGL_20(gl, png_save_map_haikei);

		id_camera_red_64=TextureSet.set_OpenGL_20(gl, png_camera_red_64);
		id_camera_green_64=TextureSet.set_OpenGL_20(gl, png_camera_green_64);
		id_camera_blue_64=TextureSet.set_OpenGL_20(gl, png_camera_blue_64);

		// The flag textures go to Hensu so other classes can bind them; the red one must exist
		// before 登録地のアイコンのテクスチャの登録 below, which falls back to it for places with no matching icon.
		Hensu.texture_id_red =TextureSet.set_OpenGL_20(gl, flag_red_png);
		Hensu.texture_id_blue =TextureSet.set_OpenGL_20(gl, flag_blue_png);
		Hensu.texture_id_green =TextureSet.set_OpenGL_20(gl, flag_green_png);

		//登録地　アイコンテクスチャ登録（Iconフォルダのファイルから）
		登録地のアイコンを登録_File(gl);

		//登録地　文字画像　テクスチャ登録
		登録地の文字画像のテクスチャを登録(gl);

		//登録地　アイコンテクスチャを登録地に登録
		登録地のアイコンのテクスチャの登録(gl);

		//山
		for(int i=0;i< Hensu.Class日本の山.ListYama.size();i++){
			// Both name bitmaps of each mountain are uploaded here; 日本の山名の表示 later chooses white
			// or blue by Hensu.表示中の地図.
			Hensu.Class日本の山.ListYama.get(i).setTextureID_name_blue(
			TextureSet.set_OpenGL_20(gl,Hensu.Class日本の山.ListYama.get(i).bitmap_name_blue));

			Hensu.Class日本の山.ListYama.get(i).setTextureID_name_white(
			TextureSet.set_OpenGL_20(gl,Hensu.Class日本の山.ListYama.get(i).bitmap_name_white));
		}


		// 透過処理を設定する
		GLES20.glEnable(GL10.GL_ALPHA_TEST);
		// Source-alpha blending lets transparent parts of icons and labels show the map
		// underneath; nothing in this class turns it off again, so it stays on for all later
		// drawing.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// シェーダーの設定（画像）
		int vs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		// The image program takes positions already in clip space (-1 to 1) and samples texture0
		// at the interpolated UV; it has no matrix, so all placement is worked out on the CPU by
		// drawQuad and draw_三角関数.
		int fs = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);

		// 画像用シェーダーコード
		String vShader_Image =
				"attribute vec2 A_position;"
						+ "attribute vec2 A_texture_uv;"
						+ "varying vec2 V_texture_uv;"
						+ "void main(void){"
						+ "gl_Position = vec4(A_position, 0.0, 1.0);"
						+ "V_texture_uv = A_texture_uv;"
						+ "}";
		// 画像用シェーダーコード
		String fShader_Image =
				"precision mediump float;"
						+ "uniform sampler2D texture0;"
						+ "varying vec2 V_texture_uv;"
						+ "\tvoid main() {"
						+ "\tgl_FragColor = texture2D(texture0, V_texture_uv);}";

		//頂点シェーダーを画像用シェーダーコードとして使う
		GLES20.glShaderSource(vs, vShader_Image);
		GLES20.glCompileShader(vs);
		//フラグシェーダを画像用シェーダーコードとして使う
		GLES20.glShaderSource(fs, fShader_Image);
		GLES20.glCompileShader(fs);

		//hProgram = ハンドル型のプログラムを作成
		Program_Image = GLES20.glCreateProgram();
		//glAttachShader(glCreateProgram(),頂点シェーダのshader番号);
		GLES20.glAttachShader(Program_Image, vs);
		//glAttachShader(glCreateProgram(),フラグシェーダのshader番号);
		GLES20.glAttachShader(Program_Image, fs);
		//頂点シェーダーとフラグシェーダを分けず一緒に使えるようにリンクさせる
		GLES20.glLinkProgram(Program_Image);

		//ハンドル型のプログラム 使えるようにする
		GLES20.glUseProgram(Program_Image);

		// ハッシュマップ作成
		hashMap_Image = new HashMap<String, Integer>();
		// アトリビュート変数のlocationの取得
		hashMap_Image.put("A_position",
				GLES20.glGetAttribLocation(Program_Image, "A_position"));
		// Attribute and uniform locations are looked up once and cached by name; the draw methods
		// read them back from hashMap_Image on each call.
		hashMap_Image.put("A_texture_uv",
				GLES20.glGetAttribLocation(Program_Image, "A_texture_uv"));
		// ユニフォーム変数のlocationの取得
		hashMap_Image.put("texture0", GLES20.glGetUniformLocation(Program_Image,
				"texture0"));

		// UV corners paired one to one with the four vertices that drawQuad and draw_三角関数 send in
		// top-left, bottom-left, top-right, bottom-right order, so the image's corners land on the
		// matching quad corners.
		float[] val_texture_image = {
				0.0f, 0.0f,
				0.0f, 1.0f,
				1.0f, 0.0f,
				1.0f, 1.0f
		};

		// GLES20 pointer calls need a direct buffer in native byte order, four bytes per float;
		// position(0) makes GL read from the first float.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(val_texture_image.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		texture_buffer_Image = byteBuf.asFloatBuffer();
		texture_buffer_Image.put(val_texture_image);
		texture_buffer_Image.position(0);

		// A full-screen quad in clip space, read only by Draw_サンプル; drawQuad builds its own
		// vertices on each call in a local buffer of the same name.
		float[] val_vertex_image = {
				-1f, 1f,
				-1f, -1f,
				1f, 1f,
				1f, -1f
		};

		ByteBuffer byteBuf2 = ByteBuffer.allocateDirect(val_vertex_image.length * 4);
		byteBuf2.order(ByteOrder.nativeOrder());
		vertex_buffer_Image = byteBuf2.asFloatBuffer();
		vertex_buffer_Image.put(val_vertex_image);
		vertex_buffer_Image.position(0);

		// Two line programs follow, identical except for the constant colour in their fragment
		// shader, so a line's colour is chosen by which program is bound before drawing it.
		int line_red_vs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		int line_red_fs = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);

		GLES20.glShaderSource(line_red_vs, vertexShaderCode_LINE_RED);
		GLES20.glCompileShader(line_red_vs);

		GLES20.glShaderSource(line_red_fs, fragmentShaderCode_LINE_RED);
		GLES20.glCompileShader(line_red_fs);

		Program_LINE_RED = GLES20.glCreateProgram();
		GLES20.glAttachShader(Program_LINE_RED, line_red_vs);
		GLES20.glAttachShader(Program_LINE_RED, line_red_fs);

		GLES20.glLinkProgram(Program_LINE_RED);

		// White clear colour; onDrawFrame sets a clear colour again on each frame before clearing.
		GLES20.glClearColor(1f, 1f, 1f, 1f);

		int line_blue_vs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		int line_blue_fs = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);

		GLES20.glShaderSource(line_blue_vs, vertexShaderCode_LINE_BLUE);
		GLES20.glCompileShader(line_blue_vs);

		GLES20.glShaderSource(line_blue_fs, fragmentShaderCode_LINE_BLUE);
		GLES20.glCompileShader(line_blue_fs);

		Program_LINE_BLUE = GLES20.glCreateProgram();
		GLES20.glAttachShader(Program_LINE_BLUE, line_blue_vs);
		GLES20.glAttachShader(Program_LINE_BLUE, line_blue_fs);

		GLES20.glLinkProgram(Program_LINE_BLUE);

		GLES20.glClearColor(1f, 1f, 1f, 1f);
	}

	/**
	 * Runs on the first layout and on each size change such as a rotation, so screen size, centre
	 * and tile size are recomputed before 初期表示 rebuilds the whole tile grid.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);

		// スクリーンのサイズ変更時
		Hensu.ディスプレーの幅 = width;
		Hensu.ディスプレーの高さ = height;
		// Example: a 1080 x 1920 surface gives a centre of (540, 960), which 初期表示 uses to put the
		// chosen coordinate in the middle.
		Hensu.画面の中心.px = Hensu.ディスプレーの幅 / 2.0;
		Hensu.画面の中心.py = Hensu.ディスプレーの高さ / 2.0;
		地図タイルのサイズ設定();

		//メイン画面設定ダイアログの内容を読み込む
		mainView.mainActivity.mainActivity_sub.プリファレンスの読込();

		//距離計測
		if (Hensu.flag_距離計測) {
			// Only entries whose 距離 is above -1.0 are handled; all their bitmaps are rebuilt
			// first, then the second loop uploads each rebuilt bitmap as a new texture.
			for (int i = 0; i < Hensu.Class距離計測.ListBitmap.size(); i++) {
				if ( Hensu.Class距離計測.ListBitmap.get(i).距離 > -1.0f ){
					Hensu.Class距離計測.ListBitmap.get(i).setBitmap();
				}
			}
			for (int i = 0; i < Hensu.Class距離計測.ListBitmap.size(); i++) {
				if ( Hensu.Class距離計測.ListBitmap.get(i).距離 > -1.0f ){
					Hensu.Class距離計測.ListBitmap.get(i).texture_id =
							TextureSet.set_OpenGL_20(gl, Hensu.Class距離計測.ListBitmap.get(i).bitmap);
				}
			}
		}

		//ナビ
		if (Hensu.flag_ナビ) {
			// Same two passes for the navigation list: rebuild bitmaps of entries with 距離 above
			// -1.0, then upload them.
			for (int i = 0; i < Hensu.Classナビ.ListBitmap.size(); i++) {
				if ( Hensu.Classナビ.ListBitmap.get(i).距離 > -1.0f ){
					Hensu.Classナビ.ListBitmap.get(i).setBitmap();
				}
			}
			for (int i = 0; i < Hensu.Classナビ.ListBitmap.size(); i++) {
				if ( Hensu.Classナビ.ListBitmap.get(i).距離 > -1.0f ){
					Hensu.Classナビ.ListBitmap.get(i).texture_id =
							TextureSet.set_OpenGL_20(gl, Hensu.Classナビ.ListBitmap.get(i).bitmap);
				}
			}
		}

		// Lays out the tile grid last, after the tile size and preferences are set, because it
		// reads Hensu.今のサイズ and the screen centre.
		初期表示(gl);
	}

	/**
	 * Resets both tile ring buffers, chooses the coordinate to centre on, works out the screen's
	 * top-left in scaled world pixels, adds a starting block of tiles and then fills outward until
	 * all four screen edges are covered.
	 */
	public void 初期表示(GL10 gl)
	{
		Log.d("イベント","初期表示");
		// 終了時
		Hensu.flag_終了時=true;

		//スレッド処理数初期化
		for(int i=0;i<Hensu.threadMaps.length;i++){
			// Replaces every thread slot and restarts its write index, so the next tile load
			// started by 地図の追加 goes into slot 0.
			Hensu.threadMaps[i] = new ThreadMap();
		}
		Hensu.threadMaps_no=0;//追加中のタイル

		//地図のサイズ初期化
		for(int i=0;i<Hensu.maps.length;i++){
			Hensu.maps[i] = new Map();
		}
		Hensu.maps_no=0;//追加中のタイル

		//maps[i]の最小と最大追加枚数番号初期化
		Hensu.最小X = 0;
		Hensu.最大X = 0;
		Hensu.最小Y = 0;
		Hensu.最大Y = 0;

		//画面の中心にする位置をpxで示す
		ClassPxPy pxPyLeftTop;
		// Three cases: follow mode with a known current latitude centres on the current position;
		// stored centre strings of exactly 35.0 and 135.0 use those values; anything else is
		// parsed from the strings, and Double.parseDouble throws on text that is not a number.
		if ( ( Hensu.flag_追従) && (!Double.isNaN(Hensu.現在地.緯度)) ){
			//現在地より
			pxPyLeftTop =
					Keisan.fromLatLngToPoint(Hensu.現在地.緯度, Hensu.現在地.経度, Hensu.ズームレベル);
		}else if ( (Hensu.文字列_画面の中心の緯度.equals("35.0")) &&
				(Hensu.文字列_画面の中心の経度.equals("135.0")) ){
			//日本全体を表示
			pxPyLeftTop =
					Keisan.fromLatLngToPoint(35.0, 135.0, Hensu.ズームレベル);
		}else{
			//座標より
			pxPyLeftTop =
					Keisan.fromLatLngToPoint(Double.parseDouble(Hensu.文字列_画面の中心の緯度), Double.parseDouble(Hensu.文字列_画面の中心の経度), Hensu.ズームレベル);
		}

		//画面の左上角の位置（一番左上のタイルを”0”とする）
		double 比 = (double)Hensu.今のサイズ/256d;
		//固定用変数
		Hensu.display_LeftTop.px = (pxPyLeftTop.px * 比) - Hensu.画面の中心.px;
		// fromLatLngToPoint works in 256-pixel tile units, so 比 scales to the drawn tile size:
		// with 今のサイズ 480 the ratio is 1.875 and a world x of 1000 gives a left edge of 1875 minus
		// the centre x. These two values place every tile, log point and icon until the next
		// layout.
		Hensu.display_LeftTop.py = (pxPyLeftTop.py * 比) - Hensu.画面の中心.py;

		//画面の左上角の位置（一番左上のタイルを”0”とする）
		//マップを追加していく,タイルxでの左上角の位置
		Hensu.左上角_x = (int)((pxPyLeftTop.px/256.0)-1);//左にあまり込むので-1する
		//画面の左上角の位置（一番左上のタイルを”0”とする）
		//マップを追加していく,タイルyでの左上角の位置
		Hensu.左上角_y = (int)((pxPyLeftTop.py/256.0)-1);//上にあまり込むので-1する

		//画面のタイルの枚数表示
		for(int timeOverNo=0; timeOverNo<Hensu.タイル総枚数たて; timeOverNo++ ) {
			// Tile index example: world x 1000 / 256 = 3.9, minus 1 is 2.9, truncated to tile 2,
			// one column left of the centre tile; the nested loops then add タイル総枚数たて rows of
			// タイル総枚数よこ tiles from there.
			for(int time=0; time<Hensu.タイル総枚数よこ; time++ ) {
				地図の追加(Hensu.左上角_x + time, Hensu.左上角_y + timeOverNo, Hensu.ズームレベル);//1ヶごとに追加していく
			}
		}

		//左端のタイルが画面の左端より内側にある時
		while(Hensu.maps[Hensu.最小X].px > -128.0f ){
			// Each 地図のない所を補完する call adds a column or row on every side whose extreme tile is still
			// inside its threshold, and the loop repeats until the leftmost tile starts at or left
			// of -128 px; the top edge works the same way.
			地図のない所を補完する();
		}

		//右端のタイルが画面の右端より内側にある時
		while(Hensu.maps[Hensu.最大X].px < (Hensu.ディスプレーの幅) ){
			// The right and bottom loops stop once the last tile's left or top edge reaches the
			// screen width or height, so that tile spans the screen edge.
			地図のない所を補完する();
		}

		//上端のタイルが画面の上端より内側にある時
		while(Hensu.maps[Hensu.最小Y].py > -128.0f ){
			地図のない所を補完する();
		}

		//下端のタイルが画面の下端より内側にある時
		while(Hensu.maps[Hensu.最大Y].py < (Hensu.ディスプレーの高さ) ){
			地図のない所を補完する();
		}

		if(Hensu.flag_過去の歩行記録の表示){
			// Log entries hold screen positions, so they are recomputed against the new
			// display_LeftTop whenever their layer is shown.
			過去の歩行記録の位置を更新();
		}

		if(Hensu.flag_現在の歩行記録の開始){
			現在の歩行記録の位置を更新();
		}
	}


	//テスト用
	public void onDrawFrame_サンプル(GL10 gl) {
		//前のフレームをクリア
		GLES20.glClearColor(0f, 1f, 1f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * Layers are drawn in a fixed order: tiles, search marker, mountains, places, measurement,
	 * navigation, save range, past and current logs, elevation balloon, compass and current
	 * position, then the nearest-route point, so each later layer covers the earlier ones.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		//■フラグ GPS衛星の表示
		if (Hensu.flag_GPS衛星の表示) {
			//前のフレームをクリア
			GLES20.glClearColor(0f, 0f, 0.4f, 1f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			// While the satellite view flag is set, only the dark clear is done and nothing else
			// is drawn for the frame.
			return;
		}

		//前のフレームをクリア
		GLES20.glClearColor(1f, 1f, 1f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		// Points the UV attribute at the shared corner buffer before any drawing; drawQuad and
		// draw_三角関数 set it again themselves.
		GLES20.glEnableVertexAttribArray(hashMap_Image.get("A_texture_uv"));
		GLES20.glVertexAttribPointer(
				hashMap_Image.get("A_texture_uv"), 2, GLES20.GL_FLOAT, false, 0,
				texture_buffer_Image);

		// Search marker edge in pixels is 64 times Hensu.Density密度, e.g. 192 at density 3.0;
		// subtracting half on each axis centres it on the point.
		float scale = 64*Hensu.Density密度;

		//登録地　ダイアログでホーム追加時　アイコンテクスチャ登録
		if(Hensu.flag_登録地のアイコン追加){
			// Set when a place is added from a dialog; name and icon textures are built here
			// because uploads need the GL thread, and the flag is cleared so the work happens once
			// per request.
			登録地の文字画像のテクスチャを登録(gl);

			登録地のアイコンのテクスチャの登録(gl);

			Hensu.flag_登録地のアイコン追加 = false;
		}

		//■地図
		if(Hensu.flag_ヘッドアップ){
			mainRenderer_HeadUp.地図の表示_px_py_one(gl,this);
		}else{
			mainRenderer_NorthUp.地図の表示_px_py_one(gl,this,0.0);
		}

		//■検索地アイコンのみ画面上に表示する場合
		if ( (Hensu.flag_検索ダイアログを表示)&&
			(!Double.isNaN(Hensu.検索地.緯度))&&
			(!Double.isNaN(Hensu.検索地.経度)) ){

			//緯度・経度変換　Map⇒画面position
			Keisan.緯度と経度から画面上の位置(Hensu.検索地);

			// In head-up mode the projected point is rotated by the device angle before drawing;
			// the result may lie off screen and is drawn anyway.
			if(Hensu.flag_ヘッドアップ){
				//端末の角度から角度を作り、回転による位置の補正をする
				ClassPxPy classPxPy;
				classPxPy = Keisan.端末回転による位置補正_角度マイナス( (double)Hensu.検索地.px , (double)Hensu.検索地.py );
				//位置更新（画面外になる可能性もあるが、そのまま渡す）
				Hensu.検索地.px = (float) classPxPy.px;
				Hensu.検索地.py = (float) classPxPy.py;
			}

			float 中心点位置_Gps_size_x = scale/2;
			float 中心点位置_Gps_size_y = scale/2;

			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_torokuchi);
			drawQuad(gl,Hensu.検索地.px-中心点位置_Gps_size_x,Hensu.検索地.py-中心点位置_Gps_size_y,scale,scale);
		}

		//■山の表示
		if (Hensu.flag_日本の山の表示) {
			日本の山の表示(gl);
		}

		//■登録地の表示
		if (Hensu.flag_登録地を地図上に表示) {
			// Places are skipped while they are being edited, and when the list is empty.
			if ( (Hensu.Class登録地.ListPlace.size()>0) && !Hensu.flag_登録地編集中){
				登録地の表示(gl);
			}
		}

		//■距離計測
		if (Hensu.flag_距離計測) {
			//ハイライト点の距離・面積部分画像更新
			if(flag_ビットマップ更新){
				// On an update request every label texture with an id above 0 is deleted and a new
				// one is uploaded from the label's current bitmap; the request is cleared after
				// the loop.
				for (int i = 0; i < Hensu.Class距離計測.ListBitmap.size(); i++) {
					if (Hensu.Class距離計測.ListBitmap.get(i).texture_id > 0) gl.glDeleteTextures(1, new int[]{ Hensu.Class距離計測.ListBitmap.get(i).texture_id }, 0);
					Hensu.Class距離計測.ListBitmap.get(i).texture_id =
							TextureSet.set_OpenGL_20(gl, Hensu.Class距離計測.ListBitmap.get(i).bitmap);
				}
				flag_ビットマップ更新 = false;
			}
			距離計測_表示(gl);
		}

		//■ナビ
		if (Hensu.flag_ナビ) {
			ナビ_表示(gl);
		}

		//■地図保存の範囲の表示
		if (!Hensu.flag_ヘッドアップ) {
			// The save range is drawn only in north-up mode and only once the lower-right corner
			// has a latitude.
			if (Hensu.flag_地図を保存) {
				if (!Double.isNaN(Hensu.保存する位置の右下.緯度)) {
					地図保存の範囲の表示(gl);
				}
			}
		}

		//■過去ログ
		if(Hensu.flag_過去の歩行記録の表示){
			if(Hensu.過去ログの位置 !=null){
				過去の歩行記録の表示(gl);
			}
		}

		//■現在ログ
		if(Hensu.flag_現在の歩行記録の開始){
			現在の歩行記録の表示(gl);
		}



		//■標高の吹出しを表示
		if ( !Hensu.Thread標高取得.読込中 ){
			// The balloon is shown only when the elevation thread has finished loading and its 表示
			// flag is set; its texture is uploaded once, guarded by OpenGLに登録.
			if ( Hensu.Thread標高取得.表示 ){
				if (!Hensu.Thread標高取得.OpenGLに登録){
					Hensu.Thread標高取得.OpenGLに登録 = true;
					//登録
					Hensu.Thread標高取得.TextureID
							= TextureSet.set_OpenGL_20(gl,Hensu.Thread標高取得.標高画像);
				}

				//緯度から指定した座標に変換
				ClassPxPy classPxPy =
						Keisan.緯度と経度から画面上の位置(Hensu.Thread標高取得.緯度, Hensu.Thread標高取得.経度);

				//変換
				Hensu.Thread標高取得.set位置( (float)classPxPy.px, (float)classPxPy.py );

				// ここの吹出しを表示 projects the point again, adds head-up rotation, and overwrites the
				// position set just above.
				ここの吹出しを表示(gl);
			}
		}



		// Compass and current-position marker come after all map-bound layers, so they stay on
		// top; Hensu.flag_現在地矢印 chooses the arrow over the circle.
		if(Hensu.flag_ヘッドアップ){
			//コンパス位置表示右上
			mainRenderer_HeadUp.方位コンパスの表示_右上位置固定(gl, this);

			//現在地表示
			if ( Hensu.flag_現在地矢印 ){
				mainRenderer_HeadUp.現在地の表示_矢印(gl, this);
			}else{
				mainRenderer_HeadUp.現在地の表示_円(gl, this);
			}
		}else{
			//コンパス位置表示右上
			mainRenderer_NorthUp.方位コンパスの表示_右上位置固定(gl, this);

			//現在地表示
			if ( Hensu.flag_現在地矢印 ){
				mainRenderer_NorthUp.現在地の表示_矢印(gl, this);
			}else{
				mainRenderer_NorthUp.現在地の表示_円(gl, this);
			}
		}

		// The nearest-route marker needs at least two past-log points and the route-deviation
		// warning, and is drawn only while the past log is shown.
		if(Hensu.過去ログの位置 !=null){
			//■ルートの最短位置　点を表示
			if ( (Hensu.過去ログの位置.length > 1) && (Hensu.flag_ルート逸脱警告) ) {
				if (Hensu.flag_過去の歩行記録の表示) {
					if(Hensu.flag_ヘッドアップ){
						mainRenderer_HeadUp.最短位置の表示(gl, this);
					}else{
						mainRenderer_NorthUp.最短位置の表示(gl, this);
					}
				}
			}
		}
	}

	/**
	 * Draws vertex_buffer_Image, the full-screen quad, with whatever texture is bound, then
	 * disables both attributes.
	 */
	public void Draw_サンプル(){
		GLES20.glEnableVertexAttribArray(hashMap_Image.get("A_texture_uv"));
		GLES20.glVertexAttribPointer(
				hashMap_Image.get("A_texture_uv"), 2, GLES20.GL_FLOAT, false, 0,
				texture_buffer_Image);
		GLES20.glEnableVertexAttribArray(hashMap_Image.get("A_position"));
		GLES20.glVertexAttribPointer(hashMap_Image.get("A_position"),
				2, GLES20.GL_FLOAT, false, 0, vertex_buffer_Image);
		// 描画
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);// テクスチャ
		GLES20.glDisableVertexAttribArray(hashMap_Image.get("A_texture_uv"));
		GLES20.glDisableVertexAttribArray(hashMap_Image.get("A_position"));
	}
	
	/**
	 * Converts a pixel rectangle with a top-left origin into clip space: x = px / width * 2 - 1,
	 * and y the same but negated because screen y grows downward. On 1080 x 1920 with left 540,
	 * top 960, wid 108, hight 192, left and top map to 0, the right edge to 0.2 and the bottom to
	 * -0.2. The caller must have bound a texture and left Program_Image current.
	 */
	public void drawQuad(GL10 gl, float left, float top, float wid, float hight){
		float left_圧縮 = ((left/Hensu.ディスプレーの幅)*2.0f) - 1f;//-1.0f～1.0f
		float top_圧縮 = ((top/Hensu.ディスプレーの高さ)*2.0f) - 1.0f;//-1.0f～1.0f;
		float 幅_圧縮 = ((wid/Hensu.ディスプレーの幅)*2.0f) + left_圧縮;
		float 高さ_圧縮 = ((hight/Hensu.ディスプレーの高さ)*2.0f) + top_圧縮;
		float[] val_vertex_image = {
				left_圧縮, -top_圧縮, 0,//左上
				left_圧縮 , -高さ_圧縮, 0,//左下
				幅_圧縮, -top_圧縮, 0,//右上
				幅_圧縮,  -高さ_圧縮, 0//右下
		};
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(val_vertex_image.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		FloatBuffer vertex_buffer_Image = byteBuf.asFloatBuffer();
		vertex_buffer_Image.put(val_vertex_image);
		vertex_buffer_Image.position(0);

		gl.glPushMatrix();

		GLES20.glEnableVertexAttribArray(hashMap_Image.get("A_texture_uv"));
		GLES20.glVertexAttribPointer(
				hashMap_Image.get("A_texture_uv"), 2, GLES20.GL_FLOAT, false, 0,
				texture_buffer_Image);
		// Positions go out as three floats per vertex; the vertex shader's vec2 attribute takes
		// the first two of them.
		GLES20.glEnableVertexAttribArray(hashMap_Image.get("A_position"));
		GLES20.glVertexAttribPointer(hashMap_Image.get("A_position"),
				3, GLES20.GL_FLOAT, false, 0, vertex_buffer_Image);
		// 描画
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);// テクスチャ
		GLES20.glDisableVertexAttribArray(hashMap_Image.get("A_texture_uv"));
		GLES20.glDisableVertexAttribArray(hashMap_Image.get("A_position"));

		gl.glPopMatrix();
	}

	/**
	 * Draws four arbitrary screen points as a textured triangle strip, converting each point the
	 * same way drawQuad does; passed as top-left, bottom-left, top-right, bottom-right, the
	 * strip's triangles (0,1,2) and (1,2,3) fill the shape and the fixed UVs land on matching
	 * corners. Unlike drawQuad, the corners need not form an axis-aligned rectangle.
	 */
	public void draw_三角関数(GL10 gl,float zero_px, float zero_py, float one_px, float one_py, float two_px, float two_py, float three_px, float three_py){
		float[] val_vertex_image = {
				(zero_px/Hensu.ディスプレーの幅)*2f-1f,-((zero_py/Hensu.ディスプレーの高さ)*2f-1f),0f,
				(one_px/Hensu.ディスプレーの幅)*2f-1f,-((one_py/Hensu.ディスプレーの高さ)*2f-1f),0f,
				(two_px/Hensu.ディスプレーの幅)*2f-1f,-((two_py/Hensu.ディスプレーの高さ)*2f-1f),0f,
				(three_px/Hensu.ディスプレーの幅)*2f-1f,-((three_py/Hensu.ディスプレーの高さ)*2f-1f),0f
		};
        ByteBuffer vbb = ByteBuffer.allocateDirect(
				val_vertex_image.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer_Image = vbb.asFloatBuffer();
        vertexBuffer_Image.put(val_vertex_image);
        vertexBuffer_Image.position(0);
		// 描画
		GLES20.glEnableVertexAttribArray(hashMap_Image.get("A_texture_uv"));
		GLES20.glVertexAttribPointer(
				hashMap_Image.get("A_texture_uv"),
				2,
				GLES20.GL_FLOAT,
				false,
				0,
				texture_buffer_Image);

		GLES20.glEnableVertexAttribArray(hashMap_Image.get("A_position"));
		GLES20.glVertexAttribPointer(
				hashMap_Image.get("A_position"),
				3,
				GLES20.GL_FLOAT,
				false,
				0,
				vertexBuffer_Image);
		// 描画
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);// テクスチャ
		GLES20.glDisableVertexAttribArray(hashMap_Image.get("A_texture_uv"));
		GLES20.glDisableVertexAttribArray(hashMap_Image.get("A_position"));
	}

	//登録地の表示
	public void 登録地の表示(GL10 gl){

		//表示サイズ確定
		float 表示サイズ = 登録地のロゴサイズ();
		// Stores the zoom-dependent icon size on Hensu.Class登録地 before its positions are refreshed
		// for the current north-up or head-up mode.
		Hensu.Class登録地.ロゴの表示サイズ = 表示サイズ;

		//マップ四角の位置を更新
		if(Hensu.flag_ヘッドアップ){
			Hensu.Class登録地.位置を更新_Head_up();
		}else{
			Hensu.Class登録地.位置を更新();
		}

		for(Place place : Hensu.Class登録地.ListPlace){//拡張for文(foreach)
			//念のため
			if(place ==null){
				continue;
			}
			//表示のみ
			if(place.表示 == 1){
				// Icons are anchored at their bottom centre: with 表示サイズ 60 and a place at (300,
				// 500) the quad spans x 270 to 330 and y 440 to 500.
				float left = place.px - 表示サイズ/2;
				float top = place.py - 表示サイズ;
				float wid = 表示サイズ;
				float hight = 表示サイズ;

				//登録地のアイコン表示
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, place.TextureID_Icon);
				drawQuad(gl, left, top, wid, hight);
			}
		}

		// Names are drawn only from zoom 9 up, just below the place point (top = py), at 0.8 of
		// their size by default and 0.75, 0.7, 0.65 and 0.6 at zooms 12, 11, 10 and 9; a
		// 200-px-wide name at zoom 10 becomes 130 px.
		if( (Hensu.ズームレベル >= 9) && (Hensu.Class登録地 !=null) ) {
			//登録地(Android) 文字画像　表示
			for (Place place : Hensu.Class登録地.ListPlace) {//拡張for文(foreach)
				if (place.表示 == 1) {
					int wid = (int) (place.表示サイズ横 * 0.8);
					int hight = (int) (place.表示サイズ縦 * 0.8);
					//点の上
					if (Hensu.ズームレベル == 12) {
						wid = (int) (place.表示サイズ横 * 0.75);
						hight = (int) (place.表示サイズ縦 * 0.75);
					} else if (Hensu.ズームレベル == 11) {
						wid = (int) (place.表示サイズ横 * 0.7);
						hight = (int) (place.表示サイズ縦 * 0.7);
					} else if (Hensu.ズームレベル == 10) {
						wid = (int) (place.表示サイズ横 * 0.65);
						hight = (int) (place.表示サイズ縦 * 0.65);
					} else if (Hensu.ズームレベル == 9) {
						wid = (int) (place.表示サイズ横 * 0.6);
						hight = (int) (place.表示サイズ縦 * 0.6);
					}
					float left = place.px - (wid / 2);
					float top = place.py;

					// Stores the drawn name rectangle on the place for code outside this method.
					place.set_name_位置(left, top, wid, hight);

					// When Hensu.表示中の地図 equals 202 the white name texture is bound, otherwise the
					// blue one.
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
							Hensu.表示中の地図 == 202 ? place.TextureID_white : place.TextureID_blue);
					drawQuad(gl, left, top, wid, hight);
				}
			}
		}
	}

	//登録地表示サイズ
	public float 登録地のロゴサイズ(){
		// Returns the icon edge in pixels from a per-zoom table in dp times Hensu.Density密度; zooms
		// outside 2 to 18 keep the default 34. Example: zoom 7 at density 3.0 gives 22 times 3, 66
		// px.
		float 表示サイズ=34*Hensu.Density密度;;
		switch (Hensu.ズームレベル) {
			case 2:表示サイズ=34* Hensu.Density密度;break;
			case 3:表示サイズ=16* Hensu.Density密度;break;
			case 4:表示サイズ=16* Hensu.Density密度;break;
			case 5:表示サイズ=16* Hensu.Density密度;break;
			case 6:表示サイズ=20* Hensu.Density密度;break;
			case 7:表示サイズ=22* Hensu.Density密度;break;
			case 8:表示サイズ=26* Hensu.Density密度;break;
			case 9:表示サイズ=26* Hensu.Density密度;break;
			case 10:表示サイズ=26* Hensu.Density密度;break;
			case 11:表示サイズ=26* Hensu.Density密度;break;
			case 12:表示サイズ=30* Hensu.Density密度;break;
			case 13:表示サイズ=34* Hensu.Density密度;break;
			case 14:表示サイズ=34* Hensu.Density密度;break;
			case 15:表示サイズ=34* Hensu.Density密度;break;
			case 16:表示サイズ=34* Hensu.Density密度;break;
			case 17:表示サイズ=34* Hensu.Density密度;break;
			case 18:表示サイズ=34* Hensu.Density密度;break;
		}
		return 表示サイズ;
	}


	/**
	 * Draws the elevation balloon with the elevation image inset in it, then records the balloon's
	 * rectangle in top_x, top_y, bottom_x and bottom_y for touch handling.
	 */
	public void ここの吹出しを表示(GL10 gl){
		//登録
		if ( ! Hensu.Thread標高取得.OpenGLに登録 ) {
			Hensu.Thread標高取得.OpenGLに登録 = true;
			//登録
			Hensu.Thread標高取得.TextureID = TextureSet.set_OpenGL_20(gl, Hensu.Thread標高取得.標高画像);
		}

		//変換
		ClassPxPy classPxPy =
				Keisan.緯度と経度から画面上の位置(Hensu.Thread標高取得.緯度, Hensu.Thread標高取得.経度);

		//端末の角度から角度を作り、回転による位置の補正をする
		if(Hensu.flag_ヘッドアップ){
			classPxPy = Keisan.端末回転による位置補正_角度マイナス( classPxPy.px , classPxPy.py );
		}

		//変換
		Hensu.Thread標高取得.set位置( (float)classPxPy.px, (float)classPxPy.py );

		//位置の設定
		float 位置_x = Hensu.Thread標高取得.px;
		float 位置_y = Hensu.Thread標高取得.py;

		float wid = (Hensu.Thread標高取得.表示サイズ横)*0.6f;
		// Example with 表示サイズ横 200 and 表示サイズ縦 100: wid 120 and hight 90, so the balloon starts at
		// px - 30 and its bottom edge sits on the point; the margins are 19.2 and 10 and the inner
		// image is 78 x 58.5.
		float hight = (Hensu.Thread標高取得.表示サイズ縦)*0.6f*1.50f;

		float left = 位置_x-(wid/4);
		float top = 位置_y-hight;

		float margin左 = (wid* 0.8f) / 5f;
		float margin上 = (0.6f * Hensu.Thread標高取得.表示サイズ縦) / 6f;
		float 画像幅 = wid * 0.65f;
		float 画像高さ = hight * 0.65f;

		//吹出しを表示
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_balloon);
		drawQuad(gl, left, top, wid, hight);

		//標高を表示
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Hensu.Thread標高取得.TextureID);
		drawQuad(gl, left + margin左, top + margin上, 画像幅, 画像高さ);

		//タッチ用
		Hensu.Thread標高取得.top_x = (int)left;
		Hensu.Thread標高取得.top_y = (int)top;

		// Each part is cast to int before adding, so bottom_x is (int)left plus (int)wid rather
		// than the truncated sum.
		Hensu.Thread標高取得.bottom_x = (int)left+(int)wid;
		Hensu.Thread標高取得.bottom_y = (int)top+(int)hight;
	}


	//表示中の地図を保存　１枚ずつファイルに書き込み
	public void 地図の保存(ThreadMap threadMap){
		//フォルダ自動生成
		String dirname = Hensu.地図の保存先 +"/"+ threadMap.z +"/"+ threadMap.x;
		// Tiles are written under <保存先>/<z>/<x>/<z>-<x>-<y>.png, creating the z and x folders as
		// needed; tile z 15, x 29000, y 12900 becomes 15/29000/15-29000-12900.png.
		File dpath = new File(dirname);
		if(!dpath.exists()){
			dpath.mkdirs();
		}
		//ファイル名
		String fileNameMap =
				Hensu.地図の保存先 +"/"+ threadMap.z +"/"+ threadMap.x +"/"+
				threadMap.z +"-"+ threadMap.x + "-" + threadMap.y + ".png";
		//ファイル
		File file1 = new File(fileNameMap);
		// An existing file is left alone; otherwise the work goes to a new ThreadMap_SaveToFile
		// built with the tile and path, and no reference to it is kept.
		if(!file1.exists()){
			ThreadMap_SaveToFile threadMap_SaveToFile = new ThreadMap_SaveToFile(threadMap,fileNameMap);
		}
	}


	/**
	 * PNG files in the application folder can replace the default place marker and the measurement
	 * image; when a file is missing the field is not touched, and a decode exception sets it to
	 * null.
	 */
	private void 画像のファイルからの読込(){
		//登録地 PNG
		{
			String str = Hensu.アプリケーションフォルダ +"/torokuchi.png";
			//ファイルがあるかどうか
			File mFile = new File(str);
			if(mFile.exists()){
				try {
					torokuchi_png = BitmapFactory.decodeFile(str);
				} catch (Exception e) {
					torokuchi_png = null;
				}
			}
		}
		//距離計測 PNG
		{
			String str = Hensu.アプリケーションフォルダ +"/keisoku.png";
			//ファイルがあるかどうか
			File mFile = new File(str);
			if(mFile.exists()){
				try {
					keisoku_png = BitmapFactory.decodeFile(str);
				} catch (Exception e) {
					keisoku_png = null;
				}
			}
		}
	}

    // 一連の座標データをOpenGLで使えるようにするメソッド
	private FloatBuffer makeFloatBuffer(float[] val) {

		// Four bytes per float in native order, rewound to 0 before return; the inline buffer code
		// elsewhere in this class follows the same steps.
		ByteBuffer bb = ByteBuffer.allocateDirect(val.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer mBuffer = bb.asFloatBuffer();
		mBuffer.put(val);
		mBuffer.position(0);
		return mBuffer;
	}

	/**
	 * Vertex shader shared by both line programs: vPos is already in clip space, so callers
	 * convert points with 座標変換 before filling the buffer.
	 */
	private String vertexShaderCode_LINE_RED =
			"attribute vec2 vPos;"+
					" void main() {" +
					" gl_Position = vec4(vPos, 0.0, 1.0);"+
					" }";
	/**
	 * Each fragment gets one constant RGBA colour, fixed per program.
	 */
	private String fragmentShaderCode_LINE_RED =
			"void main() {"+
					" gl_FragColor = vec4(1.0, 0.0, 0.5, 1.0);"+
					" }";
	/**
	 * Rebuilt on each red line draw and kept only until the next one.
	 */
	private FloatBuffer FloatBuffer_LINE_RED;
	private int Program_LINE_RED;
	private String vertexShaderCode_LINE_BLUE =
			"attribute vec2 vPos;"+
					" void main() {" +
					" gl_Position = vec4(vPos, 0.0, 1.0);"+
					" }";
	private String fragmentShaderCode_LINE_BLUE =
			"void main() {"+
					" gl_FragColor = vec4(0.1, 0.5, 1.0, 1.0);"+
					" }";
	private FloatBuffer FloatBuffer_LINE_BLUE;
	private int Program_LINE_BLUE;




	/**
	 * Sets the drawn tile edge to the screen's densityDpi in pixels, so one 256-px tile covers
	 * about one inch; the lower and upper scaling bounds are that value and twice it. Example: 480
	 * dpi gives tiles of 480 px with bounds 480 and 960.
	 */
	public void 地図タイルのサイズ設定() {
		//最小伸縮サイズ設定
		float dpi = (float)mainView.mainActivity.getResources().getDisplayMetrics().densityDpi;
		Hensu.今のサイズ = dpi;

		//画像が収縮しすぎないサイズ
		Hensu.最小サイズ = dpi;
		//画像が大きくなりすぎないサイズ
		Hensu.最大サイズ = 2.0f * dpi;

		Log.d("Density密度", "dpi=" + dpi);
		Log.d("Density密度", "Density="+ Hensu.Density密度);
	}

	//地図の追加
	public void 地図の追加(int x_no, int y_no,int z){
		//地図の座標
		double xDouble = x_no;
		// A tile's screen position is its index times the drawn tile size minus the screen's
		// top-left in the same scale: tile 2 with 今のサイズ 480 and display_LeftTop.px 420 lands at x
		// 540.
		double xPx = (xDouble * Hensu.今のサイズ) - Hensu.display_LeftTop.px;
		double yDouble = y_no;
		double yPx = (yDouble * Hensu.今のサイズ) - Hensu.display_LeftTop.py;

		//追加カウンター
		if(Hensu.maps_no >= Hensu.maps_count){
			// maps is a ring buffer: once maps_no reaches maps_count, slot 0 is overwritten next.
			Hensu.maps_no=0;
		}

		//追加
		Hensu.maps[Hensu.maps_no] = new Map(x_no, y_no, z, (float)xPx, (float)yPx, Hensu.今のサイズ, Hensu.今のサイズ,true);

		//●テクスチャを探す
		//すでに登録されているかどうか探す
		int flag_テクスチャあり=0;//」「登録あり」
		// Reuses an existing texture when a thread slot with a non-zero textureID holds the same
		// x, y and z; the first match wins and no new load is started.
		for(int i=0;i<Hensu.threadMaps.length;i++){
			if( ( Hensu.threadMaps[i].textureID != 0) ){
				if( (Hensu.threadMaps[i].x == Hensu.maps[Hensu.maps_no].x) &&
						(Hensu.threadMaps[i].y == Hensu.maps[Hensu.maps_no].y) &&
						(Hensu.threadMaps[i].z == Hensu.maps[Hensu.maps_no].z) ){
					//テクスチャ登録
					Hensu.maps[Hensu.maps_no].textureID = Hensu.threadMaps[i].textureID;
					flag_テクスチャあり=1;
					break;
				}
			}
		}

		//●map読み込みスレッド
		if(flag_テクスチャあり == 0){
			//追加カウンター
			if(Hensu.threadMaps_no >= Hensu.threadMaps_count){
				// threadMaps is a ring as well: a tile without a cached texture gets a new
				// ThreadMap in the next slot, wrapping at threadMaps_count and replacing whatever
				// that slot held.
				Hensu.threadMaps_no=0;
			}
			//Mapクラスの変数を渡して、ThreadMapクラスのスレッドとして処理を進める
			Hensu.threadMaps[Hensu.threadMaps_no] = new ThreadMap(mainView,Hensu.maps[Hensu.maps_no]);
			Hensu.threadMaps_no++;
		}

		//最小X更新（お互いの地図が隣り合ってる前提）
		if(Hensu.maps[Hensu.maps_no].px < Hensu.maps[Hensu.最小X].px){
			// The four extreme indices are updated by comparing pixel positions with the tiles
			// they currently point at; 地図のない所を補完する extends the grid outward from them.
			Hensu.最小X = Hensu.maps_no;
		}

		//最大X更新（お互いの地図が隣り合ってる前提）
		if(Hensu.maps[Hensu.maps_no].px > Hensu.maps[Hensu.最大X].px){
			Hensu.最大X = Hensu.maps_no;
		}

		//最小Y更新（お互いの地図が隣り合ってる前提）
		if(Hensu.maps[Hensu.maps_no].py < Hensu.maps[Hensu.最小Y].py){
			Hensu.最小Y = Hensu.maps_no;
		}

		//最大Y更新（お互いの地図が隣り合ってる前提）
		if(Hensu.maps[Hensu.maps_no].py > Hensu.maps[Hensu.最大Y].py){
			Hensu.最大Y = Hensu.maps_no;
		}

		//次の追加カウンター
		Hensu.maps_no++;
	}


	//地図のない所を補完する
	public void 地図のない所を補完する(){
		//画面サイズより一回り大きくする
		//最小Xの左にあるタイルの表示 Hensu.最小Xの１つ左
		if(Hensu.maps[Hensu.最小X].px > -(256)){
			//最小X、最北、最南の座標
			int 地図のない所 =  Hensu.maps[Hensu.最小X].x-1 ;
			// Adds one column left of the leftmost tile, from the y of the tile at 最大Y down to the
			// y of the tile at 最小Y, while that leftmost tile still starts right of -256 px.
			int 最北 =  Hensu.maps[Hensu.最大Y].y ;
			int 最南 =  Hensu.maps[Hensu.最小Y].y ;
			for(int timeOverNo=最北;timeOverNo>=最南;timeOverNo--){
				地図の追加(地図のない所,timeOverNo,Hensu.ズームレベル);
			}
		}
		//最大Xの右にあるタイルの表示 Hensu.最大Xの１つ右
		if(Hensu.maps[Hensu.最大X].px < (Hensu.ディスプレーの幅)){
			//最大X、最北、最南の座標
			int 地図のない所 =  Hensu.maps[Hensu.最大X].x+1 ;
			// Adds a column right of the rightmost tile while its left edge is still left of the
			// screen width.
			int 最北 =  Hensu.maps[Hensu.最大Y].y ;
			int 最南 =  Hensu.maps[Hensu.最小Y].y ;
			for(int timeOverNo=最北;timeOverNo>=最南;timeOverNo--){
				地図の追加(地図のない所,timeOverNo,Hensu.ズームレベル);
			}
		}
		//最小Yの上にあるタイルの表示 最小Yの１つ上
		if(Hensu.maps[Hensu.最小Y].py > ( -(256) ) ){
			//最小Y、最西、最東の座標
			int 地図のない所 =  Hensu.maps[Hensu.最小Y].y-1 ;
			// Adds a row above, from the leftmost to the rightmost column, while the top tile
			// starts below -256 px; columns added earlier in this call are included because 最小X
			// and 最大X were already updated.
			int 最西 =  Hensu.maps[Hensu.最小X].x ;
			int 最東 =  Hensu.maps[Hensu.最大X].x ;
			for(int j=最西;j<=最東;j++){
				地図の追加(j,地図のない所,Hensu.ズームレベル);
			}
		}
		//最大Yの下にあるタイルの表示 最大Yの１つ下
		if(Hensu.maps[Hensu.最大Y].py < (Hensu.ディスプレーの高さ)){
			//最大Y、最西、最東の座標
			int 地図のない所 =  Hensu.maps[Hensu.最大Y].y+1 ;
			// Adds a row below while the bottom tile starts above the screen height.
			int 最西 =  Hensu.maps[Hensu.最小X].x ;
			int 最東 =  Hensu.maps[Hensu.最大X].x ;
			for(int j=最西;j<=最東;j++){
				地図の追加(j,地図のない所,Hensu.ズームレベル);
			}
		}
	}


	//テクスチャ登録
	public void テクスチャの登録(GL10 gl){
		// For each thread slot with a decoded image not yet marked 登録: delete its previous texture
		// if any, upload the image and mark the slot; when Hensu.表示中の地図 equals 101 and the save
		// flag is set, the tile is also written through 地図の保存.
		for(int i=0;i<Hensu.threadMaps.length;i++){
			//画像データがあるものを載せる
			if (Hensu.threadMaps[i].地図画像 !=null){
				if (!Hensu.threadMaps[i].登録){
					//テクスチャがあれば消す
					if (Hensu.threadMaps[i].textureID != 0) {
						gl.glDeleteTextures( 1 , new int[]{ Hensu.threadMaps[i].textureID }, 0 );
					}

					//登録
					Hensu.threadMaps[i].textureID
							= TextureSet.set_OpenGL_20(gl,Hensu.threadMaps[i].地図画像);

					//登録済みの旗立て
					Hensu.threadMaps[i].登録=true;

					if ( (Hensu.表示中の地図 == 101) && (Hensu.flag_表示中の地図を保存) ){
						//地図を保存
						if( Hensu.threadMaps[i].地図画像!=null ){
							地図の保存(Hensu.threadMaps[i]);
						}
					}
				}
			}
		}
	}


	//すでに登録されているかどうか探す
	public void テクスチャを探す(Map map){
		// Unlike the search in 地図の追加, this one matches only slots marked 登録, and leaves
		// map.textureID unchanged when none matches.
		for(int i=0;i<Hensu.threadMaps.length;i++){
			if(Hensu.threadMaps[i].登録){
				if( (Hensu.threadMaps[i].x == map.x) &&
						(Hensu.threadMaps[i].y == map.y) &&
						(Hensu.threadMaps[i].z == map.z) ){
					//テクスチャ登録
					map.textureID = Hensu.threadMaps[i].textureID;
					break;
				}
			}
		}
	}


	//地図の再表示
	public void 地図の再表示(double double_緯度,double double_経度,float 再配置点_x,float 再配置点_y){
		//指定座標のタイルを追加の前の処理　指定座標を画面上に持ってくる
		ClassPxPy pxPyCenterPoint = Keisan.fromLatLngToPoint(double_緯度,double_経度,Hensu.ズームレベル);

		//画面上に入れるタイルのもとが決まる
		Hensu.左上角_x = (int)((pxPyCenterPoint.px /256.0)-1);//左にあまり込むので-1する
		//画面の左上角の位置（一番左上のタイルを”0”とする）
		//マップを追加していく,タイルyでの左上角の位置
		Hensu.左上角_y = (int)((pxPyCenterPoint.py /256.0)-1);//上にあまり込むので-1する


		//画面上にタイルがくるように調整する
		double 比 = (double)Hensu.今のサイズ/256d;
		// 再配置点 is the screen pixel where the given coordinate should land: display_LeftTop is its
		// scaled world position minus that point. Example: world x 1000 at 今のサイズ 512 scales to
		// 2000, and placing it at screen x 540 gives a left edge of 1460.
		Hensu.display_LeftTop.px = (pxPyCenterPoint.px * 比)-(再配置点_x);
		Hensu.display_LeftTop.py = (pxPyCenterPoint.py * 比)-(再配置点_y);

		//地図初期化
		for(int i=0;i<Hensu.maps.length;i++){
			// Only the map slots are reset here; thread slots keep their loaded textures, so tiles
			// at the same zoom are found again by 地図の追加 instead of loaded anew.
			Hensu.maps[i] = new Map();
		}
		Hensu.maps_no=0;//追加中のタイル

		//maps[i]の最小と最大追加枚数番号初期化
		Hensu.最小X = 0;
		Hensu.最大X = 0;
		Hensu.最小Y = 0;
		Hensu.最大Y = 0;

		//ディスプレイの表示ズーム地図の追加
		int i,j,z;
		i=Hensu.左上角_x;
		j=Hensu.左上角_y;
		z=Hensu.ズームレベル;
		// Row by row: i runs across one row and is reset to 左上角_x, then j moves down one tile.
		for(int timeOverNo=0; timeOverNo<Hensu.タイル総枚数たて; timeOverNo++ ) {
			for(int time=0; time<Hensu.タイル総枚数よこ; time++ ) {
				地図の追加(i,j,z);//1ヶごとに追加していく
				i=i+1;
			}
			i=Hensu.左上角_x;
			j=j+1;
		}

		//左端のタイルが画面の左端より内側にある時
		while(Hensu.maps[Hensu.最小X].px > -128.0f ){
			地図のない所を補完する();
		}

		//右端のタイルが画面の右端より内側にある時
		while(Hensu.maps[Hensu.最大X].px < (Hensu.ディスプレーの幅) ){
			地図のない所を補完する();
		}

		//上端のタイルが画面の上端より内側にある時
		while(Hensu.maps[Hensu.最小Y].py > -128.0f ){
			地図のない所を補完する();
		}

		//下端のタイルが画面の下端より内側にある時
		while(Hensu.maps[Hensu.最大Y].py < (Hensu.ディスプレーの高さ) ){
			地図のない所を補完する();
		}

		if(Hensu.flag_過去の歩行記録の表示){
			過去の歩行記録の位置を更新();
		}

		if(Hensu.flag_現在の歩行記録の開始){
			現在の歩行記録の位置を更新();
		}
	}

	//地図の再表示_レベル変更     指定位置の指定位置からの移動分を追加
	public void 地図の再表示_レベル変更(double double_緯度,double double_経度,float 再配置点_x,float 再配置点_y, int ズームレベル){
		//ズーム変更
		Hensu.ズームレベル = ズームレベル;

		//指定座標のタイルを追加の前の処理　指定座標を画面上に持ってくる
		ClassPxPy pxPyCenterPoint = Keisan.fromLatLngToPoint(double_緯度,double_経度,Hensu.ズームレベル);

		//画面上に入れるタイルのもとが決まる
		Hensu.左上角_x = (int)((pxPyCenterPoint.px /256.0)-1);//左にあまり込むので-1する
		//画面の左上角の位置（一番左上のタイルを”0”とする）
		//マップを追加していく,タイルyでの左上角の位置
		Hensu.左上角_y = (int)((pxPyCenterPoint.py /256.0)-1);//上にあまり込むので-1する

		//画面上にタイルがくるように調整する
		double 比 = (double)Hensu.今のサイズ/256d;
		// Differs from 地図の再表示 only in setting Hensu.ズームレベル first, so the world point, tile indices
		// and log positions are all worked out at the new zoom.
		Hensu.display_LeftTop.px = (pxPyCenterPoint.px * 比)-(再配置点_x);
		Hensu.display_LeftTop.py = (pxPyCenterPoint.py * 比)-(再配置点_y);


		//地図初期化
		for(int i=0;i<Hensu.maps.length;i++){
			// Thread slots are kept here too; tiles cached at the old zoom stay in them but no
			// longer match, since 地図の追加 compares z as well.
			Hensu.maps[i] = new Map();
		}
		Hensu.maps_no=0;//追加中のタイル

		//maps[i]の最小と最大追加枚数番号初期化
		Hensu.最小X = 0;
		Hensu.最大X = 0;
		Hensu.最小Y = 0;
		Hensu.最大Y = 0;


		//ディスプレイの表示ズーム地図の追加
		int i,j,z;
		i=Hensu.左上角_x;
		j=Hensu.左上角_y;
		z=Hensu.ズームレベル;
		for(int timeOverNo=0; timeOverNo<Hensu.タイル総枚数たて; timeOverNo++ ) {
			for(int time=0; time<Hensu.タイル総枚数よこ; time++ ) {
				地図の追加(i,j,z);//1ヶごとに追加していく
				i=i+1;
			}
			i=Hensu.左上角_x;
			j=j+1;
		}

		//左端のタイルが画面の左端より内側にある時
		while(Hensu.maps[Hensu.最小X].px > -128.0f ){
			地図のない所を補完する();
		}

		//右端のタイルが画面の右端より内側にある時
		while(Hensu.maps[Hensu.最大X].px < (Hensu.ディスプレーの幅) ){
			地図のない所を補完する();
		}

		//上端のタイルが画面の上端より内側にある時
		while(Hensu.maps[Hensu.最小Y].py > -128.0f ){
			地図のない所を補完する();
		}

		//下端のタイルが画面の下端より内側にある時
		while(Hensu.maps[Hensu.最大Y].py < (Hensu.ディスプレーの高さ) ){
			地図のない所を補完する();
		}

        if(Hensu.flag_過去の歩行記録の表示){
            過去の歩行記録の位置を更新();
        }

        if(Hensu.flag_現在の歩行記録の開始){
            現在の歩行記録の位置を更新();
        }
	}

	//地図の再表示_地図切替
	public void 地図の再表示_地図切替(){
		//画面中心に表示されているピクセルの座標
		double 比 = 256d / (double)Hensu.今のサイズ;
		// Finds the coordinate under the screen centre by turning the centre's scaled pixel
		// position back into 256-unit world pixels (factor 256 / 今のサイズ), at the zoom in effect
		// before it is clamped below.
		ClassLatLng classLatLng = Keisan.fromPointToLatLng(
				(Hensu.画面の中心.py+Hensu.display_LeftTop.py) * 比,
				(Hensu.画面の中心.px+Hensu.display_LeftTop.px) * 比,
				Hensu.ズームレベル);

		//地図初期化
		for(int i=0;i<Hensu.threadMaps.length;i++){
			// Every thread slot is replaced, dropping the references to tiles of the previous map
			// before the layout is rebuilt.
			Hensu.threadMaps[i] = new ThreadMap();
		}
		Hensu.threadMaps_no=0;//追加中のタイル

		//ズーム変更
		if (Hensu.ズームレベル < Hensu.最小ズームレベル) {
			// The zoom is clamped to the allowed range before the layout is rebuilt at it.
			Hensu.ズームレベル = Hensu.最小ズームレベル;

		} else if (Hensu.ズームレベル > Hensu.最大ズームレベル) {
			Hensu.ズームレベル = Hensu.最大ズームレベル;
		}

		//再配置点を、ディスプレーの幅、ディスプレーの高さを画面中心に持ってくる
		地図の再表示(classLatLng.緯度,classLatLng.経度,Hensu.ディスプレーの幅/2.0f,Hensu.ディスプレーの高さ/2.0f);
	}

	//地図の再表示_地図切替
	public void 地図の再表示_地図切替(double double_緯度,double double_経度){
		//地図初期化
		for(int i=0;i<Hensu.threadMaps.length;i++){
			// Same as the no-argument version, but centres on the given coordinate instead of the
			// coordinate under the screen centre.
			Hensu.threadMaps[i] = new ThreadMap();
		}
		Hensu.threadMaps_no=0;//追加中のタイル

		//ズーム変更
		if (Hensu.ズームレベル < Hensu.最小ズームレベル) {
			Hensu.ズームレベル = Hensu.最小ズームレベル;

		} else if (Hensu.ズームレベル > Hensu.最大ズームレベル) {
			Hensu.ズームレベル = Hensu.最大ズームレベル;
		}

		//再配置点を、ディスプレーの幅、ディスプレーの高さを画面中心に持ってくる
		地図の再表示(double_緯度,double_経度,Hensu.ディスプレーの幅/2.0f,Hensu.ディスプレーの高さ/2.0f);
	}

	//過去の歩行記録の表示
	public void 過去の歩行記録の表示(GL10 gl){
		// Draws the track as dots or as a line, then start and goal markers, the elevation graph
		// above the log-close button, and photo icons when enabled.
		if ( Hensu.flag_トラックログを点で表示 ) {
			//トラックを点で表示
			トラックログを点で表示_過去ログ(gl);
		} else{
			//トラックを線で表示
			トラックログを線で表示_過去ログ(gl);
		}

		//スタート位置マークの表示
		//スタート位置 緯度・経度クラスの生成
		Ichi ichi_スタート = new Ichi(Hensu.過去ログの位置[0].緯度, Hensu.過去ログの位置[0].経度);
		// Start and goal come from the first and last entries, so the array needs at least one
		// entry, with both ends non-null.
		Ichi ichi_ゴール = new Ichi(Hensu.過去ログの位置[Hensu.過去ログの位置.length -1].緯度, Hensu.過去ログの位置[Hensu.過去ログの位置.length -1].経度);

		if(Hensu.flag_ヘッドアップ){
			//緯度・経度変換　Map⇒画面position
			Keisan.緯度と経度から画面上の位置(ichi_スタート);
			Keisan.緯度と経度から画面上の位置(ichi_ゴール);

			//端末の角度から角度を作り、回転による位置の補正をする
			Keisan.端末回転による位置補正_角度マイナス(ichi_スタート);
			Keisan.端末回転による位置補正_角度マイナス(ichi_ゴール);
		}else{
			//緯度・経度変換　Map⇒画面position
			Keisan.緯度と経度から画面上の位置(ichi_スタート);
			Keisan.緯度と経度から画面上の位置(ichi_ゴール);
		}

		// Start and goal markers are 16 times Hensu.Density密度 pixels, centred on their points.
		float scale_Start = 16*Hensu.Density密度;

		float 描写半分_x = scale_Start/2;
		float 描写半分_y = scale_Start/2;


		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_start);
		drawQuad(gl,ichi_スタート.px-描写半分_x,ichi_スタート.py-描写半分_y,scale_Start,scale_Start);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_goal);
		drawQuad(gl,ichi_ゴール.px-描写半分_x,ichi_ゴール.py-描写半分_y,scale_Start,scale_Start);


		// The graph is lifted by the button's height plus an eighth of it, e.g. 180 px for a
		// 160-px button.
		if (Hensu.flag_標高グラフの表示) {
			//標高グラフの表示
			距離計測_標高グラフの表示(gl,(mainView.mainActivity.Buttonログ表示終了.getHeight() + (mainView.mainActivity.Buttonログ表示終了.getHeight()/8)));
		}

		//写真の表示
		if ( (Hensu.過去ログの位置 !=null) && Hensu.flag_写真の表示_過去ログ) {
			過去の歩行記録の表示_写真(gl);
		}
	}

	//写真の表示
	public void 過去の歩行記録の表示_写真(GL10 gl){
		// Draws a blue camera icon, 30 times density pixels and centred, on each log point that
		// has a photo, and records the icon rectangle on the entry; head-up mode rotates the point
		// first. An exception for one point is caught so the loop goes on with the next.
		if(Hensu.過去ログの位置 ==null ){
			return;
		}

		if(Hensu.flag_ヘッドアップ){
			for(int i=0;i < Hensu.過去ログの位置.length;i++){
				//途中のログがなしの場合
				if( Hensu.過去ログの位置[i] !=null ){
					try{
						//端末の角度から角度を作り、回転による位置の補正をする
						ClassPxPy classPxPy = Keisan.端末回転による位置補正_角度マイナス( (double)Hensu.過去ログの位置[i].px , (double)Hensu.過去ログの位置[i].py );

						if(Hensu.過去ログの位置[i].写真の有無 > 0){
							float アイコンの長さ = 30.0f*Hensu.Density密度;
							//アイコン位置 x,y 緯度・経度
							Hensu.過去ログの位置[i].set_アイコンの表示位置(アイコンの長さ, (float) classPxPy.px, (float) classPxPy.py);
							float 中心点位置_Gps_size_x = アイコンの長さ/2;
							float 中心点位置_Gps_size_y = アイコンの長さ/2;

                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_camera_blue_64);
                            drawQuad(gl,(float)classPxPy.px-中心点位置_Gps_size_x,(float)classPxPy.py-中心点位置_Gps_size_y,アイコンの長さ,アイコンの長さ);
						}
					}catch (Exception err){
						//座標が無いときは無視
					}
				}
			}
		}else{
			for(int i=0;i < Hensu.過去ログの位置.length;i++){
				if( Hensu.過去ログの位置[i] !=null ){
					try{
						if(Hensu.過去ログの位置[i].写真の有無 > 0){
							float アイコンの長さ = 30.0f*Hensu.Density密度;
							//アイコン位置 x,y 緯度・経度
							Hensu.過去ログの位置[i].set_アイコンの表示位置(アイコンの長さ, Hensu.過去ログの位置[i].px, Hensu.過去ログの位置[i].py);
							float 中心点位置_Gps_size_x = アイコンの長さ/2;
							float 中心点位置_Gps_size_y = アイコンの長さ/2;

                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_camera_blue_64);
                            drawQuad(gl, Hensu.過去ログの位置[i].px - 中心点位置_Gps_size_x, Hensu.過去ログの位置[i].py - 中心点位置_Gps_size_y, アイコンの長さ, アイコンの長さ);
						}
					}catch (Exception err){
						//座標が無いときは無視
					}
				}
			}
		}
	}

	//Trackログの位置更新
	public void 過去の歩行記録の位置を更新() {
		if (Hensu.過去ログの位置 != null) {
			for (int i = 0; i < Hensu.過去ログの位置.length; i++) {
				// Converts each entry's latitude and longitude to screen pixels with the same
				// formula as the tile layout. Example: world x 1000 at ratio 1.875 with
				// display_LeftTop.px 1335 gives x 540.
				ClassPxPy classPxPy =
						Keisan.fromLatLngToPoint(
								Hensu.過去ログの位置[i].緯度,
								Hensu.過去ログの位置[i].経度,
								Hensu.ズームレベル
						);

				Hensu.過去ログの位置[i].px = (float)
						(
								(classPxPy.px * ( (double)Hensu.今のサイズ/256d ))
										-(Hensu.display_LeftTop.px)
						);
				Hensu.過去ログの位置[i].py = (float)
						(
								(classPxPy.py * ( (double)Hensu.今のサイズ/256d ))
										-(Hensu.display_LeftTop.py)
						);
			}
		}
	}



	//現在の歩行記録の表示
	public void 現在の歩行記録の表示(GL10 gl){
		// For each current-log point: a green camera icon, centred, when photos are shown and the
		// entry has one; otherwise the track dot, drawn with its top-left corner on the point at
		// the bitmap's size times density, e.g. 16 px becomes 48 px at density 3.0.
		if(Hensu.flag_ヘッドアップ){
			for(int i=0;i < Hensu.現在ログの位置.size();i++){
				//途中のログがなしの場合
				if( Hensu.現在ログの位置.get(i) !=null ){
					// Rotation is done before the branch, so both the camera icon and the dot use
					// the corrected position.
					try {
						//端末の角度から角度を作り、回転による位置の補正をする
						ClassPxPy classPxPy = Keisan.端末回転による位置補正_角度マイナス( (double)Hensu.現在ログの位置.get(i).px , (double)Hensu.現在ログの位置.get(i).py );

						if (Hensu.flag_写真の表示_現在ログ) {
							if (Hensu.現在ログの位置.get(i).写真の有無 > 0) {
								float アイコンの長さ = 30.0f * Hensu.Density密度;
								//アイコン位置 x,y 緯度・経度
								Hensu.現在ログの位置.get(i).set_アイコンの表示位置(アイコンの長さ, (float) classPxPy.px, (float) classPxPy.py);
								float 中心点位置_Gps_size_x = アイコンの長さ / 2;
								float 中心点位置_Gps_size_y = アイコンの長さ / 2;

                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_camera_green_64);
                                drawQuad(gl, (float) classPxPy.px - 中心点位置_Gps_size_x, (float) classPxPy.py - 中心点位置_Gps_size_y, アイコンの長さ, アイコンの長さ);
							} else {
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_track_now_log);
                                drawQuad(gl, (float) classPxPy.px, (float) classPxPy.py,track_log_now_png.getWidth()*Hensu.Density密度,track_log_now_png.getHeight()*Hensu.Density密度);
							}
						} else {
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_track_now_log);
                            drawQuad(gl, (float) classPxPy.px, (float) classPxPy.py,track_log_now_png.getWidth()*Hensu.Density密度,track_log_now_png.getHeight()*Hensu.Density密度);
						}
					}catch (Exception err){
						//座標が無いときは無視
					}
				}
			}
		}else{
			for(int i=0;i < Hensu.現在ログの位置.size();i++){
				//途中のログがなしの場合
				if( Hensu.現在ログの位置.get(i) !=null ){
					try {
						if (Hensu.flag_写真の表示_現在ログ) {
							if (Hensu.現在ログの位置.get(i).写真の有無 > 0) {
								float アイコンの長さ = 30.0f * Hensu.Density密度;
								//アイコン位置 x,y 緯度・経度
								Hensu.現在ログの位置.get(i).set_アイコンの表示位置(アイコンの長さ, Hensu.現在ログの位置.get(i).px, Hensu.現在ログの位置.get(i).py);
								float 中心点位置_Gps_size_x = アイコンの長さ / 2;
								float 中心点位置_Gps_size_y = アイコンの長さ / 2;

                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_camera_green_64);
                                drawQuad(gl, Hensu.現在ログの位置.get(i).px - 中心点位置_Gps_size_x, Hensu.現在ログの位置.get(i).py - 中心点位置_Gps_size_y, アイコンの長さ, アイコンの長さ);
							} else {
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_track_now_log);
                                drawQuad(gl, Hensu.現在ログの位置.get(i).px, Hensu.現在ログの位置.get(i).py,track_log_now_png.getWidth()*Hensu.Density密度,track_log_now_png.getHeight()*Hensu.Density密度);
							}
						} else {
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_track_now_log);
                            drawQuad(gl, Hensu.現在ログの位置.get(i).px, Hensu.現在ログの位置.get(i).py,track_log_now_png.getWidth()*Hensu.Density密度,track_log_now_png.getHeight()*Hensu.Density密度);
						}
					}catch (Exception err){
						//座標が無いときは無視
					}
				}
			}


		}
	}


	//Trackログの位置更新
	public void 現在の歩行記録の位置を更新() {
		// Same conversion as 過去の歩行記録の位置を更新, applied to the list of current points.
		if (Hensu.現在ログの位置 != null) {
			for (int i = 0; i < Hensu.現在ログの位置.size(); i++) {
				ClassPxPy classPxPy =
						Keisan.fromLatLngToPoint(
								Hensu.現在ログの位置.get(i).緯度,
								Hensu.現在ログの位置.get(i).経度,
								Hensu.ズームレベル
						);

				Hensu.現在ログの位置.get(i).px = (float)
						(
								(classPxPy.px * ( (double)Hensu.今のサイズ/256d ))
										-(Hensu.display_LeftTop.px)
						);
				Hensu.現在ログの位置.get(i).py = (float)
						(
								(classPxPy.py * ( (double)Hensu.今のサイズ/256d ))
										-(Hensu.display_LeftTop.py)
						);

			}
		}
	}


	//線でつなぐ
	public void トラックログを線で表示_過去ログ(GL10 gl) {
		//
		if( Hensu.過去ログの位置 ==null ){
			return;
		}
		//線のバッファー作成
		int points = Hensu.過去ログの位置.length * 2;
		// Two floats per log entry, x then y; null entries are skipped when filling.
		float[] traklog_xy = new float[points];
		int i = 0;

		// This local holds a pixel offset, not the width: 6, 9 or 12 px for surfaces under 500,
		// under 1000, or wider, and each point is shifted right and down by it.
		float ディスプレーの幅 = 6.0f;
		if (Hensu.ディスプレーの幅 < 500) {
			ディスプレーの幅 = 6.0f;
		} else if (Hensu.ディスプレーの幅 < 1000) {
			ディスプレーの幅 = 9.0f;
		} else {
			ディスプレーの幅 = 12.0f;
		}

		if(Hensu.flag_ヘッドアップ){
			for(int j=0;j< Hensu.過去ログの位置.length;j++){
				if( Hensu.過去ログの位置[j] !=null ){
					//端末の角度から角度を作り、回転による位置の補正をする
					ClassPxPy classPxPy = Keisan.端末回転による位置補正_角度マイナス( (double)Hensu.過去ログの位置[j].px , (double)Hensu.過去ログの位置[j].py );

					//x座標用の変数にクラスpxPyの値を放り込む
					float _x = (float)classPxPy.px + ディスプレーの幅;
					//y座標用の変数にクラスpxPyの値を放り込む
					float _y = Hensu.ディスプレーの高さ - (float)classPxPy.py - ディスプレーの幅;
					//
					ClassPxPy dipPoint = 座標変換(_x, _y);

					//Trackログxの位置
                    traklog_xy[i] = (float) dipPoint.px;
                    i++;

					//Trackログyの位置
                    traklog_xy[i] = (float) dipPoint.py;
                    i++;
				}
			}

		}else{
			for(int j=0;j< Hensu.過去ログの位置.length;j++){
				if( Hensu.過去ログの位置[j] !=null ){
					//floatのx座標を足す
					float _x = Hensu.過去ログの位置[j].px + ディスプレーの幅;
					//y座標は上下を反転する
					float _y = Hensu.ディスプレーの高さ - Hensu.過去ログの位置[j].py - ディスプレーの幅;
					//
					ClassPxPy dipPoint = 座標変換( _x , _y );

					//Trackログxの位置
                    traklog_xy[i] = (float) dipPoint.px;
                    i++;

					//Trackログyの位置
                    traklog_xy[i] = (float) dipPoint.py;
                    i++;
				}
			}
		}

		//ByteBufferの取得と使用
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(traklog_xy.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());

		//FloatBufferに変換
		FloatBuffer_LINE_RED = byteBuffer.asFloatBuffer();
		//put
		FloatBuffer_LINE_RED.put(traklog_xy);
		//配列の最初の要素を指す
		FloatBuffer_LINE_RED.position(0);


		// 色を指定
		GLES20.glUseProgram(Program_LINE_RED);
		// 線の幅を指定
		GLES20.glLineWidth(8.0f*Hensu.Density密度);
		// Attribute変数のハンドルを取得(リンク済みのプログラムオブジェクト、Attribute変数の位置)
		int vertexPositionHandle_Trakログ = GLES20.glGetAttribLocation(Program_LINE_RED, "vPos");
		//頂点「enable」を可能にする(vPos)、(無効にするには　「disable」)
		GLES20.glEnableVertexAttribArray(vertexPositionHandle_Trakログ);
		// 頂点に適用するデータを指定
		GLES20.glVertexAttribPointer(vertexPositionHandle_Trakログ, 2, GLES20.GL_FLOAT, false, 0, FloatBuffer_LINE_RED);
		// 描画(パターン、開始するインデックス、使用する頂点インデックス数)
		GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, traklog_xy.length / 2);

		// draw frame 無効
		GLES20.glDisableVertexAttribArray(vertexPositionHandle_Trakログ);

		// Restores the image program, since drawQuad draws with whatever program is current.
		GLES20.glUseProgram(Program_Image);
	}

	//1本に線でつなぐ　　座標をクラスで渡す
	public void トラックログを線で表示_過去ログ_Simplify(GL10 gl) {
		if( Hensu.過去ログの位置 ==null ){
			return;
		}

		//ディスプレーサイズに合わせて　色移動量を決める
		float ディスプレーの幅 = 6.0f;
		if (Hensu.ディスプレーの幅 < 500) {
			ディスプレーの幅 = 6.0f;
		} else if (Hensu.ディスプレーの幅 < 1000) {
			ディスプレーの幅 = 9.0f;
		} else {
			ディスプレーの幅 = 12.0f;
		}

		SimplifyClassPxPy simplifyClassPxPy = new SimplifyClassPxPy();
		List<LogIchi> ClassPxPyPoint= new ArrayList<LogIchi>();
		// Reduces the past log with simplifyDouglasPeucker at tolerance 1 before building the
		// line, so fewer vertices are sent; the rest matches トラックログを線で表示_過去ログ except for a line
		// width of 6 times density.
		ClassPxPyPoint = simplifyClassPxPy.simplifyDouglasPeucker(Hensu.過去ログの位置, 1);
		Log.d("ポイント", "ClassPxPyPoint.size()=" + ClassPxPyPoint.size());
        int points = ClassPxPyPoint.size()*2;
        float[] tracklog_xy = new float[points];
		int k = 0;

		if(Hensu.flag_ヘッドアップ){
			for(int j=0;j< ClassPxPyPoint.size();j++){
				if( ClassPxPyPoint.get(j) !=null ){
					//端末の角度から角度を作り、回転による位置の補正をする
					ClassPxPy classPxPy = Keisan.端末回転による位置補正_角度マイナス( (double)ClassPxPyPoint.get(j).px , (double)ClassPxPyPoint.get(j).py );

					//x座標用の変数にクラスpxPyの値を放り込む
					float _x = (float)classPxPy.px + ディスプレーの幅;
					//y座標用の変数にクラスpxPyの値を放り込む
					float _y = Hensu.ディスプレーの高さ - (float)classPxPy.py - ディスプレーの幅;
					//
					ClassPxPy 画面上の座標 = 座標変換(_x, _y);

					//Trackログxの位置
                    tracklog_xy[k] = (float) 画面上の座標.px;
                    k++;

					//Trackログyの位置
                    tracklog_xy[k] = (float) 画面上の座標.py;
                    k++;
				}
			}

		}else{
			for(int j=0;j< ClassPxPyPoint.size();j++){
				if( ClassPxPyPoint.get(j) !=null ){
					//floatのx座標を足す
					float _x = ClassPxPyPoint.get(j).px + ディスプレーの幅;
					//y座標は上下を反転する
					float _y = Hensu.ディスプレーの高さ - ClassPxPyPoint.get(j).py - ディスプレーの幅;
					//
					ClassPxPy dipPoint = 座標変換( _x , _y );

					//Trackログxの位置
                    tracklog_xy[k] = (float) dipPoint.px;
                    k++;

					//Trackログyの位置
                    tracklog_xy[k] = (float) dipPoint.py;
                    k++;
				}
			}
		}

		//ByteBufferの取得と使用
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(tracklog_xy.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());

		//FloatBufferに変換
		FloatBuffer_LINE_RED = byteBuffer.asFloatBuffer();
		//put
		FloatBuffer_LINE_RED.put(tracklog_xy);
		//配列の最初の要素を指す
		FloatBuffer_LINE_RED.position(0);


		// 色を指定
		GLES20.glUseProgram(Program_LINE_RED);
		// 線の幅を指定
		GLES20.glLineWidth(6.0f*Hensu.Density密度);
		// Attribute変数のハンドルを取得(リンク済みのプログラムオブジェクト、Attribute変数の位置)
		int vertexPositionHandle_Trakログ = GLES20.glGetAttribLocation(Program_LINE_RED, "vPos");
		//頂点「enable」を可能にする(vPos)、(無効にするには　「disable」)
		GLES20.glEnableVertexAttribArray(vertexPositionHandle_Trakログ);
		// 頂点に適用するデータを指定
		GLES20.glVertexAttribPointer(vertexPositionHandle_Trakログ, 2, GLES20.GL_FLOAT, false, 0, FloatBuffer_LINE_RED);
		// 描画(パターン、開始するインデックス、使用する頂点インデックス数)
		GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, tracklog_xy.length / 2);

		// draw frame 無効
		GLES20.glDisableVertexAttribArray(vertexPositionHandle_Trakログ);

		GLES20.glUseProgram(Program_Image);
	}


	//Trackログ表示サイズに合わせて拡大縮小
	public void トラックログを点で表示_過去ログ_オールド(GL10 gl) {

		//ディスプレーサイズに合わせて　色移動量を決める
		// ディスプレーの幅は、スマホとタブで変える
		float 色移動量;
		// Dots are 8 px times 1.3 on surfaces under 500 px wide and times 2.0 otherwise, drawn
		// with their top-left corner on the point rather than centred.
		if (Hensu.ディスプレーの幅 < 500) {
			//スマートホン
			色移動量 = 1.3f;
		} else {
			//タブレット
			色移動量 = 2.0f;
		}

		if(Hensu.flag_ヘッドアップ){
			for(int j=0;j< Hensu.過去ログの位置.length;j++){
				//端末の角度から角度を作り、回転による位置の補正をする
				ClassPxPy classPxPy = Keisan.端末回転による位置補正_角度マイナス( (double)Hensu.過去ログの位置[j].px , (double)Hensu.過去ログの位置[j].py );

				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_track_old_log);
				drawQuad(gl, (float)classPxPy.px,(float)classPxPy.py,8.0f*色移動量,8.0f*色移動量);
			}
		}else{
			for(int j=0;j< Hensu.過去ログの位置.length;j++){
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_track_old_log);
				drawQuad(gl, Hensu.過去ログの位置[j].px,Hensu.過去ログの位置[j].py,8.0f*色移動量,8.0f*色移動量);
			}
		}
	}




	//Trackログ表示サイズに合わせて拡大縮小
	public void トラックログを点で表示_過去ログ(GL10 gl) {
		//ディスプレーサイズに合わせて　色移動量を決める
		// ディスプレーの幅は、スマホとタブで変える
		float 色移動量;
		if (Hensu.ディスプレーの幅 < 500) {
			//スマートホン
			色移動量 = 1.3f;
		} else {
			//タブレット
			色移動量 = 2.0f;
		}

		// Dot edge is 12 times 1.3 (15.6 px) on surfaces under 500 px wide, else 12 times 2.0 (24
		// px); subtracting half the size centres each dot on its point.
		float wight = 12.0f*色移動量;
		float hight = wight;

		float wight_half = wight/2;
		float hight_half = hight/2;

		if(Hensu.flag_ヘッドアップ){
			for(int j=0;j< Hensu.過去ログの位置.length;j++){
				//端末の角度から角度を作り、回転による位置の補正をする
				ClassPxPy classPxPy = Keisan.端末回転による位置補正_角度マイナス((double)Hensu.過去ログの位置[j].px-wight_half ,(double)Hensu.過去ログの位置[j].py-hight_half );

				// In head-up mode the half-size offset is applied before rotation, so the rotated
				// corner becomes the quad's top-left; entries flagged 追加 use the green texture.
				if(!Hensu.過去ログの位置[j].追加){
					//通常のログマーク
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_track_old_log);
					drawQuad(gl, (float)classPxPy.px, (float)classPxPy.py, wight, hight);
				}else{
					//追加された点　緑アイコン
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_track_green);
					drawQuad(gl, (float)classPxPy.px, (float)classPxPy.py, wight, hight);
				}
			}
		}else{
			for(int j=0;j< Hensu.過去ログの位置.length;j++){
				if(!Hensu.過去ログの位置[j].追加){
					//通常のログマーク
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_track_old_log);
					drawQuad(gl, Hensu.過去ログの位置[j].px-wight_half,Hensu.過去ログの位置[j].py-hight_half,wight,hight);
				}else{
					//追加された点　緑アイコン
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_track_green);
					drawQuad(gl, Hensu.過去ログの位置[j].px-wight_half,Hensu.過去ログの位置[j].py-hight_half,wight,hight);
				}
			}
		}
	}



	/**
	 * Refreshes the measurement point positions, uploads any label textures still marked -1, then
	 * draws a 16-px square on each point, the connecting line, the labels above their points and
	 * the elevation graph.
	 */
	public void 距離計測_表示(GL10 gl){
		Log.d("距離計測","距離計測(GL10 gl)");

		//位置を更新(ズーム時に位置を更新)
		Hensu.Class距離計測.位置を更新();

		//テクスチャIDが登録されていない場合は登録
		距離計測_画像のテクスチャを登録(gl);

		for(int i=0;i < Hensu.Class距離計測.ListIchi.size(); i++){
			//タッチ点にハイライト
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_track_old_log);
			// 16/2 is the integer 8, so each square is centred on its point.
			drawQuad(gl, Hensu.Class距離計測.ListIchi.get(i).px-16/2, Hensu.Class距離計測.ListIchi.get(i).py-16/2, 16,16);
		}

		距離計測_ポイントを線でつなぐ(gl);

		for(int i=0;i < Hensu.Class距離計測.ListBitmap.size(); i++){
			int wid = Hensu.Class距離計測.ListBitmap.get(i).bitmap.getWidth();
			int hight = Hensu.Class距離計測.ListBitmap.get(i).bitmap.getHeight();
			// Labels are scaled to 0.8 of bitmap size times density and placed centred above their
			// point with an 8-dp gap: a 100 x 40 bitmap at density 2.0 becomes 160 x 64, with left
			// at px - 80 and top at py - 80. Label i uses point i, so ListBitmap must not be
			// longer than ListIchi.
			wid = (int)(wid*Hensu.Density密度*0.8f);
			hight = (int)(hight*Hensu.Density密度*0.8f);

			//自動移動量を追加して、位置の設定
			float l,t_補正値,wi,hi;

			l = Hensu.Class距離計測.ListIchi.get(i).px - wid / 2;
			t_補正値 = 8*Hensu.Density密度;
			t_補正値 += hight;
			t_補正値 = Hensu.Class距離計測.ListIchi.get(i).py - t_補正値;

			wi = wid;
			hi = hight;

			//ボタンの位置と大きさを設定（タッチ判定用）
			Hensu.Class距離計測.ListBitmap.get(i).set位置(l,t_補正値,wid,hight);

			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Hensu.Class距離計測.ListBitmap.get(i).texture_id);
			drawQuad(gl,l,t_補正値,wi,hi);
		}

		//標高グラフ表示
		距離計測_標高グラフの表示(gl,mainView.mainActivity.Button距離戻す.getHeight() + (mainView.mainActivity.Button距離戻す.getHeight()/8));
	}

	/**
	 * Joins the measurement points in order with a red line strip 20 px wide; y is flipped to
	 * height - py before 座標変換 so it comes out the right way up in clip space, and Program_Image is
	 * restored at the end.
	 */
	public void 距離計測_ポイントを線でつなぐ(GL10 gl){
		//線のバッファー作成
		int points = Hensu.Class距離計測.ListIchi.size() * 2;
		float[] traklog_xy = new float[points];
		int i = 0;
		for(int j=0;j< Hensu.Class距離計測.ListIchi.size() ;j++){
			ClassPxPy dipPoint = 座標変換(Hensu.Class距離計測.ListIchi.get(j).px , (Hensu.ディスプレーの高さ - Hensu.Class距離計測.ListIchi.get(j).py) );

			//Trackログxの位置
            traklog_xy[i] = (float)dipPoint.px;
            i++;

			//Trackログyの位置
            traklog_xy[i] = (float)dipPoint.py;
            i++;
		}
		//ByteBufferの取得と使用
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(traklog_xy.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());

		//FloatBufferに変換
		FloatBuffer_LINE_RED = byteBuffer.asFloatBuffer();
		//put
		FloatBuffer_LINE_RED.put(traklog_xy);
		//配列の最初の要素を指す
		FloatBuffer_LINE_RED.position(0);


		// 色を指定
		GLES20.glUseProgram(Program_LINE_RED);

		// 線の幅を指定
		GLES20.glLineWidth(8.0f * 2.5f);

		// Attribute変数のハンドルを取得(リンク済みのプログラムオブジェクト、Attribute変数の位置)
		int vertexPositionHandle_Trakログ = GLES20.glGetAttribLocation(Program_LINE_RED, "vPos");
		//頂点「enable」を可能にする(vPos)、(無効にするには　「disable」)
		GLES20.glEnableVertexAttribArray(vertexPositionHandle_Trakログ);
		// 頂点に適用するデータを指定
		GLES20.glVertexAttribPointer(vertexPositionHandle_Trakログ, 2, GLES20.GL_FLOAT, false, 0, FloatBuffer_LINE_RED);
		// 描画(パターン、開始するインデックス、使用する頂点インデックス数)
		GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, traklog_xy.length / 2);

		// draw frame 無効
		GLES20.glDisableVertexAttribArray(vertexPositionHandle_Trakログ);

		GLES20.glUseProgram(Program_Image);

	}

	//標高グラフの表示
	private void 距離計測_標高グラフの表示(GL10 gl, float height){
		//標高グラフを登録
		if(Hensu.flag_標高グラフの表示){
			// Uploads AltituedePNG once, then draws it nearly full width near the bottom, lifted
			// by height. With width 1080 it is 1035 x 495 px with left 22.5, an equal margin on
			// both sides; on a 1920-px-high screen with height 180 its top is 1245.
			if(AltituedePNG !=null){
				if (!Hensu.flag_標高グラフの登録) {
					Hensu.flag_標高グラフの登録 = true;

					TextureID_AltituedePNG = TextureSet.set_OpenGL_20(gl, AltituedePNG);
				}

				//表示サイズ
				float 表示サイズ_横 = Hensu.ディスプレーの幅 - (Hensu.ディスプレーの幅/24.0f);
				float 表示サイズ_縦 = (Hensu.ディスプレーの幅/2.0f) - (Hensu.ディスプレーの幅/24.0f);

				//左端をそろえて配置
				float left = (Hensu.ディスプレーの幅/48.0f);
				float top = Hensu.ディスプレーの高さ - 表示サイズ_縦 - height;

				//標高グラフ画素を表示
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextureID_AltituedePNG);
				drawQuad(gl, left, top, 表示サイズ_横,表示サイズ_縦);
			}
		}
	}

	//距離計測画像を登録
	public void 距離計測_画像のテクスチャを登録(GL10 gl){
		for(int i=0;i < Hensu.Class距離計測.ListBitmap.size();i++){
			// -1 marks a label whose bitmap has not been uploaded; entries with other ids are left
			// as they are.
			if( Hensu.Class距離計測.ListBitmap.get(i).texture_id==-1 ){
				Hensu.Class距離計測.ListBitmap.get(i).texture_id = TextureSet.set_OpenGL_20(gl, Hensu.Class距離計測.ListBitmap.get(i).bitmap);
			}
		}
	}

	//ナビ(距離計測_表示風)
	public void ナビ_表示(GL10 gl){
		// Refreshes navigation positions, draws the blue route line first so the flags sit on top
		// of it, then one blue flag per entry, bottom-centre anchored and sized like place icons;
		// each flag rectangle is stored for touch handling, and entry i takes its position from
		// ListIchi i.
		Log.d("ナビ","ナビ(GL10 gl)");

		//位置を更新(ズーム時に位置を更新)
		Hensu.Classナビ.位置を更新();

		ナビ_ポイントを線でつなぐ(gl);

		//表示サイズ確定
		float 表示サイズ = 登録地のロゴサイズ();

		if(Hensu.flag_ヘッドアップ){
			for(int i=0;i < Hensu.Classナビ.ListBitmap.size();i++){
				//端末の角度から角度を作り、回転による位置の補正をする
				ClassPxPy classPxPy = Keisan.端末回転による位置補正_角度マイナス( (double)Hensu.Classナビ.ListIchi.get(i).px , (double)Hensu.Classナビ.ListIchi.get(i).py );

				float left = (float)classPxPy.px - 表示サイズ / 2;
				float top = (float)classPxPy.py - 表示サイズ;
				float wid = 表示サイズ;
				float hight = 表示サイズ;

				//ボタンの位置と大きさを設定（タッチ判定用）
				Hensu.Classナビ.ListBitmap.get(i).set位置(left,top,(int)wid,(int)hight);

				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Hensu.texture_id_blue);
				drawQuad(gl, left,top,wid,hight);
			}
		}else{
			for(int i=0;i < Hensu.Classナビ.ListBitmap.size();i++){
				float left = Hensu.Classナビ.ListIchi.get(i).px - 表示サイズ / 2;
				float top = Hensu.Classナビ.ListIchi.get(i).py - 表示サイズ;
				float wid = 表示サイズ;
				float hight = 表示サイズ;

				//ボタンの位置と大きさを設定（タッチ判定用）
				Hensu.Classナビ.ListBitmap.get(i).set位置(left,top,(int)wid,(int)hight);

				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Hensu.texture_id_blue);
				drawQuad(gl, left,top,wid,hight);
			}
		}

	}

	/**
	 * Same as 距離計測_ポイントを線でつなぐ but with the blue program, and in head-up mode each point is rotated
	 * before the y flip.
	 */
	public void ナビ_ポイントを線でつなぐ(GL10 gl){
		//線のバッファー作成
		int points = Hensu.Classナビ.ListIchi.size() * 2;
		float[] traklog_xy = new float[points];
		int i = 0;

		if(Hensu.flag_ヘッドアップ){
			for(int j=0;j< Hensu.Classナビ.ListIchi.size();j++){
				//端末の角度から角度を作り、回転による位置の補正をする
				ClassPxPy classPxPy = Keisan.端末回転による位置補正_角度マイナス( (double)Hensu.Classナビ.ListIchi.get(j).px , (double)Hensu.Classナビ.ListIchi.get(j).py );

				ClassPxPy dipPoint = 座標変換((float)classPxPy.px , (Hensu.ディスプレーの高さ - (float)classPxPy.py) );

				//Trackログxの位置
                traklog_xy[i] = (float)dipPoint.px;
                i++;

				//Trackログyの位置
                traklog_xy[i] = (float)dipPoint.py;
                i++;
			}
		}else{
			for(int j=0;j< Hensu.Classナビ.ListIchi.size();j++){
				ClassPxPy dipPoint = 座標変換(Hensu.Classナビ.ListIchi.get(j).px , (Hensu.ディスプレーの高さ - Hensu.Classナビ.ListIchi.get(j).py) );

				//Trackログxの位置
                traklog_xy[i] = (float)dipPoint.px;
                i++;

				//Trackログyの位置
                traklog_xy[i] = (float)dipPoint.py;
                i++;
			}
		}

		//ByteBufferの取得と使用
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(traklog_xy.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());

		//FloatBufferに変換
		FloatBuffer_LINE_BLUE = byteBuffer.asFloatBuffer();
		//put
		FloatBuffer_LINE_BLUE.put(traklog_xy);
		//配列の最初の要素を指す
		FloatBuffer_LINE_BLUE.position(0);


		// 色を指定
		GLES20.glUseProgram(Program_LINE_BLUE);

		// 線の幅を指定
		GLES20.glLineWidth(8.f * 2.5f);

		// Attribute変数のハンドルを取得(リンク済みのプログラムオブジェクト、Attribute変数の位置)
		int vertexPositionHandle_Trakログ = GLES20.glGetAttribLocation(Program_LINE_BLUE, "vPos");
		//頂点「enable」を可能にする(vPos)、(無効にするには　「disable」)
		GLES20.glEnableVertexAttribArray(vertexPositionHandle_Trakログ);
		// 頂点に適用するデータを指定
		GLES20.glVertexAttribPointer(vertexPositionHandle_Trakログ, 2, GLES20.GL_FLOAT, false, 0, FloatBuffer_LINE_BLUE);
		// 描画(パターン、開始するインデックス、使用する頂点インデックス数)
		GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, traklog_xy.length / 2);

		// draw frame 無効
		GLES20.glDisableVertexAttribArray(vertexPositionHandle_Trakログ);

		GLES20.glUseProgram(Program_Image);

	}

	//ナビ画像を登録
	public void ナビ_画像のテクスチャを登録(GL10 gl){
		for(int i=0;i < Hensu.Classナビ.ListBitmap.size();i++){
			// Counterpart of 距離計測_画像のテクスチャを登録 for the navigation list: only entries still marked
			// -1 are uploaded.
			if( Hensu.Classナビ.ListBitmap.get(i).texture_id==-1 ){
				Hensu.Classナビ.ListBitmap.get(i).texture_id = TextureSet.set_OpenGL_20(gl, Hensu.Classナビ.ListBitmap.get(i).bitmap);
			}
		}
	}


	//日本の山の表示
	public void 日本の山の表示(GL10 gl){

		//表示サイズ確定
		float 表示サイズ = 日本の山のロゴサイズ();
		// Stores the icon size, refreshes positions for the current mode, draws each mountain icon
		// with its bottom centre on the point, and adds names only above zoom 8.
		Hensu.Class日本の山.ロゴの表示サイズ = 表示サイズ;

		//マップ四角の位置を更新
		if(Hensu.flag_ヘッドアップ){
			Hensu.Class日本の山.位置を更新_Head_up();
		}else{
			Hensu.Class日本の山.位置を更新();
		}

		for(int i=0;i<Hensu.Class日本の山.ListYama.size();i++){
			float left = Hensu.Class日本の山.ListYama.get(i).px;
			float top = Hensu.Class日本の山.ListYama.get(i).py;

			//山のアイコン表示
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_yama);
			drawQuad(gl, left-表示サイズ/2, top-表示サイズ, 表示サイズ, 表示サイズ);
		}

		if (Hensu.ズームレベル > 8) {
			//日本の山名の表示
			日本の山名の表示(gl);
		}
	}

	//名前の表示
	public void 日本の山名の表示(GL10 gl){
		//山(Android) 文字画像　表示
		if (Hensu.Class日本の山 != null) {
			for (int i = 0; i < Hensu.Class日本の山.ListYama.size(); i++) {
				// Only entries whose 表示 is true get a name, placed just below the point and scaled
				// per zoom from 0.9 at 13 down to 0.2 at 5, full size at other zooms; the
				// rectangle is stored through set_name_位置.
				if (Hensu.Class日本の山.ListYama.get(i).表示) {
					//山(Android) 文字画像　表示
					int wid = (int) Hensu.Class日本の山.ListYama.get(i).表示サイズ横;
					int hight = (int) Hensu.Class日本の山.ListYama.get(i).表示サイズ縦;

					//ズーム別に表示サイズを修正
					if (Hensu.ズームレベル == 13) {
						wid = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ横 * 0.9);
						hight = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ縦 * 0.9);
					} else if (Hensu.ズームレベル == 12) {
						wid = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ横 * 0.8);
						hight = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ縦 * 0.8);
					} else if (Hensu.ズームレベル == 11) {
						wid = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ横 * 0.8);
						hight = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ縦 * 0.8);
					} else if (Hensu.ズームレベル == 10) {
						wid = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ横 * 0.7);
						hight = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ縦 * 0.7);
					} else if (Hensu.ズームレベル == 9) {
						wid = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ横 * 0.6);
						hight = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ縦 * 0.6);
					} else if (Hensu.ズームレベル == 8) {
						wid = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ横 * 0.5);
						hight = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ縦 * 0.5);
					} else if (Hensu.ズームレベル == 7) {
						wid = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ横 * 0.4);
						hight = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ縦 * 0.4);
					} else if (Hensu.ズームレベル == 6) {
						wid = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ横 * 0.3);
						hight = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ縦 * 0.3);
					} else if (Hensu.ズームレベル == 5) {
						wid = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ横 * 0.2);
						hight = (int) (Hensu.Class日本の山.ListYama.get(i).表示サイズ縦 * 0.2);
					}

					float left = Hensu.Class日本の山.ListYama.get(i).px - (wid / 2);
					float top = Hensu.Class日本の山.ListYama.get(i).py;

					Hensu.Class日本の山.ListYama.get(i).set_name_位置(left, top, wid, hight);

					// White or blue name texture, chosen by Hensu.表示中の地図 as for places.
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
							Hensu.表示中の地図 == 202 ? Hensu.Class日本の山.ListYama.get(i).TextureID_name_white : Hensu.Class日本の山.ListYama.get(i).TextureID_name_blue);
					drawQuad(gl, left, top, wid, hight);
				}
			}
		}
	}

	//日本の山の表示サイズ
	public float 日本の山のロゴサイズ(){
		// Icon edge in dp times density: 4 at zooms 2 to 5, 6 at 6, then 10 at 7 rising by 2 per
		// zoom to 32 at 18, and 32 outside 2 to 18. Example: zoom 10 at density 2.0 gives 32 px.
		float 表示サイズ=32*Hensu.Density密度;
		switch (Hensu.ズームレベル) {
			case 2:表示サイズ=4* Hensu.Density密度;break;
			case 3:表示サイズ=4* Hensu.Density密度;break;
			case 4:表示サイズ=4* Hensu.Density密度;break;
			case 5:表示サイズ=4* Hensu.Density密度;break;
			case 6:表示サイズ=6* Hensu.Density密度;break;
			case 7:表示サイズ=10* Hensu.Density密度;break;
			case 8:表示サイズ=12* Hensu.Density密度;break;
			case 9:表示サイズ=14* Hensu.Density密度;break;
			case 10:表示サイズ=16* Hensu.Density密度;break;
			case 11:表示サイズ=18* Hensu.Density密度;break;
			case 12:表示サイズ=20* Hensu.Density密度;break;
			case 13:表示サイズ=22* Hensu.Density密度;break;
			case 14:表示サイズ=24* Hensu.Density密度;break;
			case 15:表示サイズ=26* Hensu.Density密度;break;
			case 16:表示サイズ=28* Hensu.Density密度;break;
			case 17:表示サイズ=30* Hensu.Density密度;break;
			case 18:表示サイズ=32* Hensu.Density密度;break;
		}
		return 表示サイズ;
	}





	//地図保存の範囲の表示
	public void 地図保存の範囲の表示(GL10 gl){
		// Returns early while the upper-left corner is unset (NaN); otherwise both corners are
		// projected to the screen, written back onto the Hensu corner objects, and the background
		// image is stretched from the upper-left point by the absolute differences.
		if(Double.isNaN(Hensu.保存する位置の左上.緯度)){
			return;
		}
		if(Double.isNaN(Hensu.保存する位置の左上.経度)){
			return;
		}

		float left;
		float top;
		float right;
		float bottom;
		float wid;
		float hight;

		{
			ClassPxPy classPxPy =
					Keisan.緯度と経度から画面上の位置(Hensu.保存する位置の左上.緯度, Hensu.保存する位置の左上.経度);
			left =(float)classPxPy.px;
			top =(float)classPxPy.py;
		}
		{
			ClassPxPy classPxPy =
					Keisan.緯度と経度から画面上の位置(Hensu.保存する位置の右下.緯度, Hensu.保存する位置の右下.経度);
			right = (float)classPxPy.px;
			bottom = (float)classPxPy.py;
		}

		//長さをもとめる
		wid =  Math.abs(right-left);
		hight =  Math.abs(bottom-top);

		//画面上の位置を保存
		Hensu.保存する位置の左上.px = left;
		Hensu.保存する位置の左上.py = top;

		Hensu.保存する位置の右下.px = right;
		Hensu.保存する位置の右下.py = bottom;

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_save_map_haikei);
		drawQuad(gl, left, top, wid, hight);
	}




	//画面座標をデバイス座標に変換メソッド
	public ClassPxPy 座標変換(float screen_x, float screen_y){
		// Maps screen pixels to -1 to 1 on each axis without flipping y, so callers pass height
		// minus y. Example: on 1080 x 1920, (540, 1920 - 480) gives (0, 0.5).
		float dip_x = (screen_x / Hensu.ディスプレーの幅) * 2.0f - 1.0f;//-1.0f～1.0f以内に圧縮
		float dip_y = (screen_y/Hensu.ディスプレーの高さ)*2.0f-1.0f;//-1.0f～1.0f
		return (new ClassPxPy(dip_x,dip_y));
	}



	/**
	 * Returns the decoded bitmap, or null when the file is missing or decoding throws.
	 */
	private Bitmap ファイルから写真の読込み(String str){
		Bitmap bmp = null;
		//ファイルがあるかどうか
		File mFile = new File(str);
		if(mFile.exists()){
			try {
				// ビットマップが返されます
				bmp = BitmapFactory.decodeFile(str);
			} catch (Exception e) {
				bmp = null;
			}
		}
		return bmp;
	}



	public void 登録地の文字画像のテクスチャを登録(GL10 gl){
		// 登録地(Android) 文字画像　ビットマップ登録
		for (Place place : Hensu.Class登録地.ListPlace) {
			// Places whose TextureID_登録 is false get their blue and white name bitmaps uploaded;
			// this method does not change that flag.
			if (!place.TextureID_登録) {
				place.TextureID_blue = TextureSet.set_OpenGL_20(gl, place.bitmap_name_blue);
				place.TextureID_white = TextureSet.set_OpenGL_20(gl, place.bitmap_name_white);
			}
		}
	}


	/**
	 * Matches each place's icon name against the loaded icon file names, first match wins; with no
	 * match, including an empty icon list, the red flag texture from onSurfaceCreated is used.
	 * iconTextures must not be null, which 登録地のアイコンを登録_File ensures.
	 */
	private void 登録地のアイコンのテクスチャの登録(GL10 gl){
		for(Place place : Hensu.Class登録地.ListPlace){//拡張for文(foreach)
			boolean flag_電球=false;
			for(IconTexture iconTexture: iconTextures){
				if(place.icon.equals(iconTexture.name)){
					//登録地のアイコンをセットする
					place.TextureID_Icon = iconTexture.id;
					flag_電球=true;
					break;
				}
			}
			//見つからなかった場合は赤い旗
			if(!flag_電球){
				place.TextureID_Icon = Hensu.texture_id_red;
			}
		}
	}



	/**
	 * Icon file names with their bitmaps and texture ids; null until one of the two loaders runs.
	 */
	IconTexture[] iconTextures = null;

	private void 登録地のアイコンを登録_Asset(GL10 gl) {
		//登録地　アイコンテクスチャ登録
		AssetManager assetManager = mainView.getResources().getAssets();
		try {
			// Lists the torokuchi asset folder and decodes each file into an IconTexture named
			// after the asset.
			String[] assetList = assetManager.list("torokuchi");
			iconTextures = new IconTexture[assetList.length];
			int i = 0;
			for (String asset : assetList) {
				InputStream is = mainView.mainActivity.getAssets().open("torokuchi/" +asset);
				Bitmap bitmap1 = BitmapFactory.decodeStream(is);
				iconTextures[i] = new IconTexture(asset, bitmap1);
				Log.d("アイコンの登録", iconTextures[i].name);
				i++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// テクスチャを設定する
		for(IconTexture iconTexture: iconTextures){
			iconTexture.id = TextureSet.set_OpenGL_20(gl, iconTexture.bitmap);
		}
	}



	//登録地　アイコンテクスチャ登録
	private void 登録地のアイコンを登録_File(GL10 gl) {
		//PNGファイルのみ
		FilenameFilter filenameFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// Accepts any name ending in png, case-sensitive and without checking for a dot.
				if (filename.endsWith("png")) {
					return true;
				}
				return false;
			}
		};

		// Starts as an empty array so the upload and matching loops can iterate even when the Icon
		// folder does not exist.
		iconTextures = new IconTexture[0];
		File  dir = new File( Hensu.アプリケーションフォルダ +"/Icon" );
		if ( dir.isDirectory() ) {
			File[] files = dir.listFiles(filenameFilter);
			// Sorting by path fixes the order in which 登録地のアイコンのテクスチャの登録 tries the icons.
			Arrays.sort(files);
			iconTextures = new IconTexture[files.length];
			try {
				int i = 0;
				for (File file : files) {
					InputStream is = new FileInputStream(file);
					Bitmap bitmap1 = BitmapFactory.decodeStream(is);
					iconTextures[i] = new IconTexture(file.getName(), bitmap1);
					// The stream is closed after each decode; an IOException ends the loop and is
					// only printed.
					is.close();
					i++;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// テクスチャを設定する
		for(IconTexture iconTexture: iconTextures){
			// Uploads each loaded icon; it needs the GL context, which is why onSurfaceCreated
			// calls this loader.
			iconTexture.id = TextureSet.set_OpenGL_20(gl, iconTexture.bitmap);
		}
	}



	// FloatBufferオブジェクト
	public FloatBuffer texture_buffer_Image;
	/**
	 * Shared UV buffer and full-screen quad buffer, created in onSurfaceCreated and null before
	 * it.
	 */
	public FloatBuffer vertex_buffer_Image;

	// シェーダーハンドル
	public int Program_Image;
	// ハッシュマップ
	public HashMap<String, Integer> hashMap_Image;


}
