/*
 * Shows a spinner while a worker thread reloads the registered places through
 * Hensu.Class登録地.テーブルからデータ読込み. It then ends with RESULT_OK if the load returned true and
 * RESULT_CANCELED otherwise. The thread stores the outcome in 結果 and posts message 0, and the
 * handler reads it on the main thread and finishes.
 */
package jp.welrelin.map.Torokuchi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import jp.welrelin.map.メイン.Hensu;

public class TorokuchiToMemoryActivity  extends AppCompatActivity implements Runnable {

    private ProgressDialog pd_新しい地図;
    boolean 結果 = false;

	// 登録地の読み込みが終わったら結果を返して終了する
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {			

			// Only message 0 sets a result; any other message finishes without one.
			if (msg.what == 0){

				if (結果){
					Intent returnIntent = new Intent();
					setResult(RESULT_OK,returnIntent);

			    }else{
					Intent returnIntent = new Intent();
					setResult(RESULT_CANCELED, returnIntent);

			    }
			    finish();		// アクテビティの終了
			} else {
				finish();
			}
		}
	};	

	//*********************************************************************************************
	// 初期設定
	//*********************************************************************************************
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		
		pd_新しい地図 = new ProgressDialog( this );
		pd_新しい地図.setMessage("処理中・・・");
		pd_新しい地図.setIndeterminate( false );
		pd_新しい地図.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		pd_新しい地図.show();
		
		// Loading runs off the main thread; run dismisses the dialog itself before posting the
		// message.
		new Thread( this ).start();

	}

	@Override
	public void run() {
        try {
			// テーブルからデータを読み込み、リストにする
        	結果 = Hensu.Class登録地.テーブルからデータ読込み();
        } catch( Exception e ) {
        	// Any exception, not only SQLException, counts as a failed load.
        	結果 = false;
            e.printStackTrace();
        }
		pd_新しい地図.dismiss();
		handler.sendEmptyMessage( 0 );
    }
}
