/*
 * Shows a spinner dialog while the mountain data loads on a worker thread. The activity then
 * closes with RESULT_OK if loading finished without an exception, and with RESULT_CANCELED
 * otherwise. onCreate starts the thread, run does the load, and the Handler receives the finish
 * message and sets the result.
 */
package jp.welrelin.map.メイン;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

// 山のデータを読み込む間、プログレスダイアログを表示する
public class MainProgressDialogActivity extends AppCompatActivity implements Runnable{

    private ProgressDialog progressDialog;
    /**
     * Set to true only after 初期化_yama returns normally; the handler reads it to choose the result
     * code.
     */
    boolean 結果 = false;
    /**
     * Built as a field while the activity is constructed, so its messages are handled on that
     * thread, where setResult and finish are called.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if (msg.what == 0){
                if (結果) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("山のデータの読込み中・・・");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        // run() executes on this separate thread, so onCreate returns and the dialog can appear
        // while loading continues.
        Thread thread=new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        try{

            Hensu.Class日本の山.初期化_yama(this);
            結果 = true;

        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally{
            // finally always dismisses the dialog and posts message 0 once. If loading throws, 結果
            // stays false and the activity finishes with RESULT_CANCELED.
            progressDialog.dismiss();
            handler.sendEmptyMessage(0);
        }
    }

}
