/*
 * Downloads map tiles for every zoom from 0 to Zoom最大値 over the rectangle between Hensu.保存する位置の左上
 * and 右下, writes each as a PNG under Hensu.地図の保存先 and adds one maps row per written tile. onCreate
 * reads the tile count, top zoom and mode from the intent, shows the progress dialog and starts
 * run on a worker thread, which picks the skip-existing or the overwrite loop. The worker posts
 * each tile number to the handler, which redraws progress on the UI thread, then posts 0 to close
 * it and show the finish dialog. Setting flag_finish stops the loops.
 */
package jp.welrelin.map.savemap;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Date;

import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.メイン.Hensu;

public class SaveMapActivity extends AppCompatActivity implements Runnable{

	private SaveMapProgressDialog progressDialog = null; // 進捗ダイアログ
	SaveMapFinishDialog finishDialog = null;

	/** 中止判定 */
	public boolean flag_finish = false;
	/** タイルの書き込みに失敗したか */
	volatile boolean flag_書き込み失敗 = false;
	/*ファイル数*/
	int ファイル数 = 0;
	int Zoom最大値 = 0;
	String str_スタート時所要時間 = "";
	/**
	 * Milliseconds since the current loop started, written by the worker thread just before each
	 * progress message and read by the handler.
	 */
	long 経過時間 = 0;
	
	/**
	 * 0 selects the skip-existing loop and 1 the overwrite loop; any other value downloads
	 * nothing, but run still posts the finish message.
	 */
	int 保存_or_更新 = 0;
	

	/*
	progressDialog、finishDialogを呼び出すハンドラ
	*/
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Tile numbers start at 1, so 0 can only mean the worker has finished.
			if (msg.what == 0) {// 0→ダウンロードが終了したことを表す。

				// ダウンロードダイアログを閉じる
				progressDialog.dismiss();
				
				// A stop takes precedence over write failures in the finish text; with neither,
				// the text is left as it is.
				if(flag_finish){
					finishDialog.TextViewMessage.setText("中止しました。");
				}else if(flag_書き込み失敗){
					finishDialog.TextViewMessage.setText("一部のタイルを保存できませんでした。");
				}

                flag_finish = false;

				// 「ダウンロード完了」ダイアログ表示
				finishDialog.show();

			} else {
				//進捗状況=============================
				int 現在のタイル番号 = msg.what;

				//ファイル数
				progressDialog.tvファイル数_value.setText(msg.what + "/" + ファイル数);

				//進捗状況
				float 百分率 = (float)現在のタイル番号 / (float)ファイル数 * 100;
				// For example tile 50 of 200 gives 25.0, shown as 25%.
				progressDialog.tv進捗状況_value.setText( (int)百分率 + "%" );

				//経過時間
				String str_時間 = Kansu.ミリ秒から文字列時間に変換(経過時間);
				progressDialog.tv経過時間_value.setText(str_時間);

				//所要時間
				double 平均時間 = (double)経過時間 / (double)現在のタイル番号; // 経過時間/枚数 ＝ 平均時間
				// Projects the total from the average so far: 5000 ms after 50 tiles averages 100
				// ms, so 200 tiles need about 20000 ms.
				double 所要時間 = (double)ファイル数 * 平均時間; // 総数 * 平均時間 ＝ 所要時間

				double 秒/*1秒で何回処理が進むか*/ = 0;
				// Under 1 ms per tile, 1000/平均時間 would exceed 1000, so a fixed 200 is shown; at
				// 100 ms per tile the rate is 10.0.
				if(平均時間 < 1){
					秒 = 200;
				}else{
					秒 = 1000 / 平均時間;
				}

				// Rounds the rate to one decimal, so 3.333 becomes 3.3.
				BigDecimal 小数点以下の値 = new BigDecimal(秒).setScale(1,  BigDecimal.ROUND_HALF_UP);

				str_時間 = Kansu.ミリ秒から文字列時間に変換((long)所要時間);
				progressDialog.tv所要時間_value.setText(str_時間 + "(" + 小数点以下の値.doubleValue() + "枚/秒)");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			ファイル数 = extras.getInt("FileNumber");
			Zoom最大値 = extras.getInt("ZoomMax");
			str_スタート時所要時間 = extras.getString("Needed_Time");

			保存_or_更新 = extras.getInt("hozon_or_kosin");
		}

		// 進捗ダイアログ表示
		progressDialog = new SaveMapProgressDialog(this);
		// Not cancelable, so the dialog stays until message 0 from the worker dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();

		// Built before the thread starts, because the handler shows this dialog on message 0.
		finishDialog = new SaveMapFinishDialog(this);

		// 進捗状況が更新されるスレッドを開始
		new Thread(this).start();
	}

	public void run() {

		if(保存_or_更新 == 0){
			ダウンロード後ディスクに保存_保存();
		}else if(保存_or_更新 == 1){
			ダウンロード後ディスクに保存_更新();
		}

		// ダウンロード終了
		handler.sendEmptyMessage(0);
	}

	/**
	 * Overwrite mode: downloads every tile in the area at every zoom, replacing any file already
	 * on disk, and records each written tile.
	 */
	public void ダウンロード後ディスクに保存_更新(){
		long 開始時刻 = System.currentTimeMillis();
		boolean flag_ダウンロード中止 = false;
		boolean flag_保存中止 = false;
		int 保存した画像数 = 1;

		// A stop unwinds one loop level at a time: the y loop sets flag_保存中止, the x loop then sets
		// flag_ダウンロード中止, and the zoom loop breaks on its next pass.
		for(int Zoom値 = 0; Zoom値 <= Zoom最大値; Zoom値++){
			if(flag_ダウンロード中止 == true ){
				System.out.println("ダウンロードを停止しました！");
				break;
			}
			// The x_ bounds come from latitude and drive the inner y loop; the y_ bounds come from
			// longitude and drive the x loop.
			int x_tileNumber下限 = Keisan.緯度からy座標への変換(Hensu.保存する位置の左上.緯度, Zoom値);
			int y_tileNumber下限 = Keisan.経度からx座標への変換(Hensu.保存する位置の左上.経度, Zoom値);
			int x_tileNumber上限 = Keisan.緯度からy座標への変換(Hensu.保存する位置の右下.緯度, Zoom値);
			int y_tileNumber上限 = Keisan.経度からx座標への変換(Hensu.保存する位置の右下.経度, Zoom値);

			for(int x = y_tileNumber下限; x <= y_tileNumber上限; x++){
				if(flag_保存中止 == true){
					flag_ダウンロード中止 = true;
					break;
				}

				for(int y = x_tileNumber下限; y <= x_tileNumber上限; y++){
					if (flag_finish) {
						flag_保存中止 = true;
						break;
					}

					String sb = Hensu.地図の保存先
							+ "/" + Zoom値
							+ "/" + x
							+ "/"	+ Zoom値 + "-" + x + "-" + y + ".png";

					File ファイル = new File(sb);
					/*ダウンロード*/
					Bitmap png_bitmap = null;;
					try {

						String a = "https://cyberjapandata.gsi.go.jp/xyz/std/" + Zoom値 +  "/" + x + "/" + y + ".png";
						URL url = new URL(a);

						InputStream is = url.openStream();
						png_bitmap = BitmapFactory.decodeStream(is);

						is.close();
					} catch (Exception ex) {
						// Any network or decoding failure leaves png_bitmap null, so the tile is
						// skipped without setting flag_書き込み失敗.
						png_bitmap = null;
					}


					/*ディスクに保存*/
					if(png_bitmap != null ){
						Log.d("地図の保存先", 保存した画像数 + "Hensu.地図の保存先  " + Hensu.地図の保存先);


						// Creates the zoom/x directory first, since FileOutputStream cannot create
						// missing parent directories.
						File s =new File(Hensu.地図の保存先 + "/" 	+ Zoom値 + "/" + x);
						if(s.exists() == false) {
							s.mkdirs();
						}

						try {
							File f = new File(sb);
							FileOutputStream fo = new FileOutputStream(f);
							png_bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
							fo.close();
							// f.length() is read after close, so it is the byte size of the
							// written PNG.
							画像データのデータベースへの保存(f.length(), Zoom値, x, y);
						}catch (IOException e) {
							Log.e("地図の保存先", "タイルの書き込みに失敗しました: " + sb, e);
							flag_書き込み失敗 = true;
						}

					}

					////////////////進捗時間を表示
					long 途中経過時間 = System.currentTimeMillis(); // 時間を取得
					経過時間 = 途中経過時間 - 開始時刻;
					// Counted for every tile, downloaded or not, so the number tracks loop
					// progress against ファイル数.
					handler.sendEmptyMessage(保存した画像数);
					保存した画像数 = 保存した画像数 + 1;

				} //for(int y = x_tileNumber下限; y <= x_tileNumber上限; y++)

			}

		}
	}


	/**
	 * Save mode: the same loops as the overwrite version, but a tile whose file already exists is
	 * neither downloaded nor recorded again.
	 */
	public void ダウンロード後ディスクに保存_保存(){
		Log.d("地図の保存先", "ダウンロード後ディスクに保存_保存()" + Hensu.地図の保存先);
		long 開始時刻 = System.currentTimeMillis();
		boolean flag_ダウンロード中止 = false;
		boolean flag_保存中止 = false;
		int 保存した画像数 = 1;

		for(int Zoom値 = 0; Zoom値 <= Zoom最大値; Zoom値++){
			if(flag_ダウンロード中止 == true ){
				System.out.println("ダウンロードを停止しました！");
				break;
			}
			int x_tileNumber下限 = Keisan.緯度からy座標への変換(Hensu.保存する位置の左上.緯度, Zoom値);
			int y_tileNumber下限 = Keisan.経度からx座標への変換(Hensu.保存する位置の左上.経度, Zoom値);
			int x_tileNumber上限 = Keisan.緯度からy座標への変換(Hensu.保存する位置の右下.緯度, Zoom値);
			int y_tileNumber上限 = Keisan.経度からx座標への変換(Hensu.保存する位置の右下.経度, Zoom値);

			for(int x = y_tileNumber下限; x <= y_tileNumber上限; x++){
				if(flag_保存中止 == true){
					flag_ダウンロード中止 = true;
					break;
				}

				for(int y = x_tileNumber下限; y <= x_tileNumber上限; y++){
					if (flag_finish) {
						flag_保存中止 = true;
						break;
					}

					String sb = Hensu.地図の保存先
							+ "/" + Zoom値
							+ "/" + x
							+ "/" + Zoom値 + "-" + x + "-" + y + ".png";

					File ファイル = new File(sb);

					if(ファイル.exists() != true){
						/*ダウンロード*/
						Bitmap png_bitmap = null;;
						try {
							String a = "https://cyberjapandata.gsi.go.jp/xyz/std/" + Zoom値 +  "/" + x + "/" + y + ".png";
							URL url = new URL(a);
							InputStream is = url.openStream();
							png_bitmap = BitmapFactory.decodeStream(is);
							is.close();
						} catch (Exception ex) {
							png_bitmap = null;
						}


						/*ディスクに保存*/
						if(png_bitmap != null ){

							File s =new File(Hensu.地図の保存先 + "/" 	+ Zoom値 + "/" + x);
							if(s.exists() == false) {
								s.mkdirs();
							}

							try {
								File f = new File(sb);
								FileOutputStream fo = new FileOutputStream(f);
								png_bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
								fo.close();
								画像データのデータベースへの保存(f.length(), Zoom値, x, y);
							}catch (IOException e) {
								Log.e("地図の保存先", "タイルの書き込みに失敗しました: " + sb, e);
								flag_書き込み失敗 = true;
							}
						}
					}


					////////////////進捗時間を表示
					long 途中経過時間 = System.currentTimeMillis(); // 時間を取得
					経過時間 = 途中経過時間 - 開始時刻;
					handler.sendEmptyMessage(保存した画像数);
					保存した画像数 = 保存した画像数 + 1;

				} //for(int y = x_tileNumber下限; y <= x_tileNumber上限; y++)

			}

		}
	}


	/**
	 * Inserts one maps row per written tile with the date as java.sql.Date text (yyyy-mm-dd), the
	 * tile coordinates, its byte size and a count of 1.
	 */
	public void 画像データのデータベースへの保存(long 画像容量, int Zoom値, int x_tileNumber, int y_tileNumber) {

		long 所要時間ミリ秒 = System.currentTimeMillis();
		Date 所要時間 = new Date(所要時間ミリ秒);

		ContentValues values = new ContentValues();
		values.put("date", 所要時間.toString());
		values.put("zoom", Zoom値);
		values.put("x", x_tileNumber);
		values.put("y", y_tileNumber);
		values.put("size", 画像容量);
		values.put("count", 1);

		//トランザクション開始
		Hensu.DB.beginTransaction();

		// An exception skips setTransactionSuccessful, so endTransaction rolls the insert back;
		// the error is only printed and the download goes on.
		try {
			Hensu.DB.insert("maps", null, values);

			//トランザクション成功
			Hensu.DB.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			//トランザクション終了
			Hensu.DB.endTransaction();
		}

	}




}
