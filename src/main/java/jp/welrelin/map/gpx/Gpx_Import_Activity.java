/*
 * Imports a GPX file into the tracklog table under a given name_id on a background thread while a
 * horizontal progress dialog runs. onCreate reads the name_id and file extras, shows the dialog
 * and starts run(). run() parses the file with Gpx_Reader_StAX and inserts each point. Progress
 * and the final close are posted through handler, so the dialog is touched on the main thread.
 * Without extras, the activity finishes at once.
 */
package jp.welrelin.map.gpx;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import jp.welrelin.map.メイン.Hensu;

public class Gpx_Import_Activity extends AppCompatActivity implements Runnable {

	long   name_id = 0;
	File   file = null;
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		if( bundle != null )
		{
	    	// name_id is the row id of the name-table entry created by Gpx_Import_Dialog, and
	    	// every inserted point is keyed by it.
	    	name_id = bundle.getLong("name_id");
	    	file = (File)bundle.getSerializable("file");
	    	
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle( "GPXインポート" );
			progressDialog.setMessage("処理中・・・");
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.setProgress(0);
			progressDialog.show();
			// The dialog is built before the thread starts, since run() and handler both use it.
			new Thread(this).start();
	    	
		}else
		{
			this.finish();	
		}
	}

	@Override
	public void run() {

		int result = RESULT_CANCELED;
		try {
			FileInputStream fis;
			fis = new FileInputStream( file );
	        Gpx_Reader_StAX gpx_reader = new Gpx_Reader_StAX();
	        List<Gpx_TRKPT> list;
	        try {
	        	list = gpx_reader.parse(fis);
	        } finally {
	        	fis.close();
	        }
	        
	        progressDialog.setMax( list.size() );
	        
			for( int i = 0 ; i < list.size() ; i++)
			{
				// Each point gets its own transaction, so points inserted before a failure stay
				// committed.
				Hensu.DB.beginTransaction();
		        try {
		            SQLiteStatement stmt = Hensu.DB.compileStatement("insert into tracklog (name_id,date,latitude,longitude,elevation) VALUES(?,?,?,?,?)");
		            stmt.bindLong( 1, name_id);
		            stmt.bindLong(2,list.get(i).time);
		            stmt.bindDouble(3, list.get(i).lat );
		            stmt.bindDouble(4, list.get(i).lon );
		            stmt.bindDouble(5, list.get(i).ele );
		            stmt.executeInsert();
		            Hensu.DB.setTransactionSuccessful();
		            
		            Message msg1 = new Message();
					msg1.what = 1;
					msg1.arg1 = i;
					// arg1 carries the zero-based index, so the bar ends at size − 1 of a maximum
					// of size.
					handler.sendMessage(msg1);
		            
		        } finally {
		            Hensu.DB.endTransaction();
		        } 		
			}
			
	        
			result = RESULT_OK;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// This is also reached after a missing file or a parse error, so the dialog always closes.
		// RESULT_OK is returned only when the import finished.
		handler.sendEmptyMessage(0);
		Intent intent = new Intent();
		// The caller gets name_id back under "return" with both result codes.
		intent.putExtra("return", name_id );
		setResult( result, intent );
        finish();
    }
	
	// スレッドのreturnの変わりにハンドラを使用する
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if( msg.what == 0 )
			{
				progressDialog.dismiss();
			  
			} else if( msg.what == 1 )
			{
				int i = msg.arg1;
				progressDialog.setProgress( i );
			}
		}
	};
}
