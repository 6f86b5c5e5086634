/*
 * Removes the savePlace folder and everything under it, and for files named zoom-x-y also deletes
 * the matching row of the maps table. onCreate shows the progress dialog and starts run on a
 * worker thread, which counts files first and then deletes depth-first. The worker posts messages
 * that the handler applies to the progress dialog on the main thread. Message 0 closes that dialog
 * and shows the finish dialog.
 */
package jp.welrelin.map.file;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.メイン.Hensu;

public class FileDeleteActivity extends AppCompatActivity implements Runnable {
	private FileDeleteProgressDialog progressDialog = null;
	FileDeleteFinishDialog finishDialog = null;
	/**
	 * FileDeleteYesNoDialog sets this on the main thread, and the worker reads it before each file
	 * and folder; true ends both passes early.
	 */
	public boolean flag_finish = false;

	String 地図の保存先 = "";
	int count = 1;
	int ファイル数 = 0;
	String str_スタート時所要時間 = "";
	long start_time = 0;
	/**
	 * Milliseconds since start_time, written by the worker just before each message for the
	 * handler to read.
	 */
	long 経過時間 = 0;
	/**
	 * Built on the main thread along with the activity, so handleMessage runs there and can touch
	 * the dialog views.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message message)
		{
			//終了時
			if(message.what == 0)
			{
				progressDialog.dismiss();
				if(flag_finish == true)
					{finishDialog.TextViewMessage.setText("中止しました。");}
				flag_finish = false;
				finishDialog.show();
			}
			//ファイル数の集計
			else if(message.what == 1)
			{
				// Each count message carries the running total, so after the last one this holds
				// the total number of files.
				ファイル数 = message.arg1;//1から始まる。
				DecimalFormat decimalFormat = new DecimalFormat("###,###");
				progressDialog.tvファイル数_value.setText(decimalFormat.format(ファイル数) +  "枚");
				//所要時間
				String 所要時間 = Kansu.ミリ秒から文字列時間に変換(ファイル数 * 200L);
				// Before any timing exists the estimate is 200 ms per file, e.g. 50 files give
				// 10,000 ms.
				progressDialog.tv所要時間_value.setText(所要時間);
			}
			//進捗状況
			else if(message.what == 2)
			{
				//ファイル数
				int nCount = message.arg1;//1から始まる
				progressDialog.tvファイル数_value.setText(nCount + "/" + ファイル数);
				
				//進捗状況
				float temp=(float)nCount/ファイル数*100;
				// The percentage is truncated to an int, e.g. 3 of 12 files gives 25%.
				progressDialog.tv進捗状況_value.setText(((int)temp) + "%");

				//経過時間
				String 経過時間 = Kansu.ミリ秒から文字列時間に変換(FileDeleteActivity.this.経過時間);
				progressDialog.tv経過時間_value.setText(経過時間);
				
				//所要時間
				double d1の削除にかかる時間 = (double)FileDeleteActivity.this.経過時間/(double)nCount;
				// Scales the mean time per file so far: 1,500 ms after 3 files is 500 ms each,
				// 6,000 ms for 12 files, and 1000/500 = 2.0 files per second. Under 1 ms per file
				// the rate shows a fixed 200.
				double 所要時間 = (double)(ファイル数) *d1の削除にかかる時間;
				double d1秒あたりの枚数=0.0;
				if(d1の削除にかかる時間 < 1)
					{
					d1秒あたりの枚数 = 200;
					  BigDecimal bd値 = new BigDecimal( d1秒あたりの枚数 ) ; // bd に代入
					  bd値= bd値.setScale(1,BigDecimal.ROUND_HALF_UP) ;
					  d1秒あたりの枚数=bd値.doubleValue();
					}
				else
					{
					d1秒あたりの枚数 = 1000 / d1の削除にかかる時間;
					  BigDecimal bd値 = new BigDecimal( d1秒あたりの枚数 ) ; // bd に代入
					  bd値= bd値.setScale(1,BigDecimal.ROUND_HALF_UP) ;
					  d1秒あたりの枚数=bd値.doubleValue();
					}
				String str所要時間 = Kansu.ミリ秒から文字列時間に変換((long)所要時間);
				progressDialog.tv所要時間_value.setText(str所要時間 + "(" + d1秒あたりの枚数 + "枚/秒)");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
	    //////////////////////////////////////////////////////////////////////////////
		//Values
	    //////////////////////////////////////////////////////////////////////////////
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) 
			{
			地図の保存先 =  extras.getString("savePlace");
			}
		
	    //ProgressDialog
		progressDialog = new FileDeleteProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		//finishDialog
		finishDialog = new FileDeleteFinishDialog(this);

		//スレッドスタート
		new Thread(this).start();
	}
	
	@Override
	public void run() 
	{
		//開始時間の記録
		start_time = System.currentTimeMillis();
		flag_finish = false;
		count = 1;
		File file = new File(地図の保存先);
		FilesCount(file.listFiles());
    	//-------------------------------------
		//削除
		//-------------------------------------
		count = 1;
		FilesDelete(file);
		
		//バーを閉じる
		handler.sendEmptyMessage(0);
	}

    /**
     * Sends one message per regular file, depth-first. A null array from listFiles, for a missing
     * or unreadable folder, is skipped.
     */
    public void FilesCount(File[] files) 
    {
    	if(flag_finish == true)
    		{return;}
    	//フォルダが存在しない、または読めない場合
    	if(files == null)
    		{return;}
        for (File file : files) 
        {
        	//フォルダの場合
        	if (file.isDirectory()) 
        	{
        		FilesCount(file.listFiles());
        	} 
        	//ファイルの場合
        	else if (file.isFile()) 
        	{
            	Message message = new Message();
            	message.what = 1;
            	message.arg1 = count;
				経過時間 = System.currentTimeMillis() - start_time;
            	handler.sendMessage(message);
            	count++;
        	}
        }
    }

    /**
     * A folder's children are deleted first and then the folder itself, so the savePlace folder is
     * removed last.
     */
    public void FilesDelete(File file) 
    {
    	if(flag_finish == true)
    		{return;}
    	if(file.exists() == false)
    		{return;}
		//ファイルの場合
    	if (file.isFile()) 
    	{
    		//DBの削除時の3つの要素
    		String name = file.getName();
    		//tokenの分解
    		String[] token = name.split("-");
    		// When the file name holds at least two hyphens, its first three fields are the zoom, x
    		// and y key of the database row.
    		if(token.length >= 3)
    		{
    		String zoom = token[0];
    		String x = token[1];
    		String y = Kansu.ファイル名から拡張子を取り除く(token[2]);
    		//DBの削除
    		Hensu.DB.beginTransaction();
    		// If delete throws, the trace is printed and endTransaction runs without success set,
    		// so the row deletion is rolled back.
    		try
    		{
        		String[] where = {zoom, x, y};
        		Hensu.DB.delete("maps", "zoom = ? and x = ? and y = ?", where);
        		Hensu.DB.setTransactionSuccessful();
    		}
    		catch(Exception e)
    		{e.printStackTrace();}
    		finally
    		{Hensu.DB.endTransaction();}
    		}
    		//ファイルの削除
    		file.delete();
        	Message message = new Message();
        	message.what = 2;
        	message.arg1 = count;
			経過時間 = System.currentTimeMillis() - start_time;
        	handler.sendMessage(message);
        	count++;
    	}
    	//フォルダの場合
    	else if(file.isDirectory())
    	{
    		File[]files = file.listFiles();
    		int i = 0;
    		for(i = 0 ; i < files.length ; i++)
    		{
    			if(flag_finish == true)
    				{break;}
    			FilesDelete(files[i]);
    		}
    		//中身を削除した後でフォルダを削除する。
    		file.delete();
    	}
    }
    
}
