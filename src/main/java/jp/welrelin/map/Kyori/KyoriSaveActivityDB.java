/*
 * Activity without a layout that saves every point in the shared measurement list as a row of the
 * `tracklog` table, under the `name_id` passed in the intent. A background thread does the inserts
 * while a horizontal progress dialog is updated through the handler. At the end it sends the
 * dismiss message, sets `RESULT_OK` with `return`=`KyoriSaveFinish` and finishes. Without extras
 * it finishes at once, having saved nothing and set no result.
 */
package jp.welrelin.map.Kyori;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Date;

import jp.welrelin.map.メイン.Hensu;

public class KyoriSaveActivityDB extends AppCompatActivity implements Runnable{

	private ProgressDialog progressDialog;
	long name_id = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	Bundle extras = getIntent().getExtras();
    	if(extras != null) {
    		name_id = extras.getLong("name_id");
			progressDialog = new ProgressDialog(this);
    		progressDialog.setTitle("保存");
    		progressDialog.setMessage("処理中・・・");
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		progressDialog.setCancelable(false);	// キャンセル不可
    		progressDialog.setProgress(0);
     		progressDialog.show();

    		Thread thread = new Thread(this);
		    thread.start();
    	}else{
    		finish();
    	}
	}

	@Override
	public void run() {

		// Any exception ends the loop early, but the code after the catch still returns
		// `RESULT_OK`.
		try {
			int max = Hensu.Class距離計測.ListIchi.size();
			progressDialog.setMax(max);

			int n = 0;
			for (int i = 0; i < max; i++) {

				// Each row is committed in its own transaction, so rows inserted before a failure
				// stay in the table.
				Hensu.DB.beginTransaction();
				try {
					SQLiteStatement stmt = Hensu.DB.compileStatement("insert into tracklog (name_id,date,latitude,longitude,elevation) VALUES(?,?,?,?,?)");
					try {
						Date date = new Date();
						stmt.bindLong(1, name_id);
						// The timestamp is the moment of saving, not of measuring, so all rows get
						// nearly the same value.
						stmt.bindLong(2, date.getTime());    //西暦1970年1月1日の午前0 時 0 分 0 秒 UTC を起点 として計算
						stmt.bindDouble(3, Hensu.Class距離計測.ListIchi.get(i).緯度);
						stmt.bindDouble(4, Hensu.Class距離計測.ListIchi.get(i).経度);
						// Elevation is stored as 0 whatever each point's `標高` holds.
						stmt.bindDouble(5, 0);
						stmt.executeInsert();
					} finally {
						stmt.close();
					}
					Hensu.DB.setTransactionSuccessful();

					// The progress is posted through the handler, so `setProgress` runs on the
					// thread that owns the handler instead of this worker.
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = i;
					handler.sendMessage(msg);

					n++;
					Log.d("イベント", "KyoriSaveActivity no=" + n);

				} finally {
					Hensu.DB.endTransaction();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		handler.sendEmptyMessage(0);
		Intent intent = new Intent();
		intent.putExtra("return", "KyoriSaveFinish");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

    /**
     * Built during activity construction with the no-argument `Handler`, so it is bound to the
     * main looper. Message 0 closes the progress dialog; message 1 sets progress to the index in
     * `arg1`.
     */
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {

            if (msg.what == 0) {
                progressDialog.dismiss();

            }else if (msg.what == 1) {
            	int i = msg.arg1;
            	progressDialog.setProgress(i);
			}
        }
    };

}
