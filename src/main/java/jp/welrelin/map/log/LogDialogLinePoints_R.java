/*
 * Lets the user choose whether a GPX track given by URI is drawn as points or as a line, then
 * starts loading it. Both load buttons record the temporary GPX path and the display flag in Hensu
 * and in the 地図検索 preferences, start ThreadGpxTempFileSave on the URI, and launch
 * GpxFileToMemoryActivity_Uri for a result. Cancel just closes the dialog. The buttons are looked
 * up in onCreate, so onClick relies on the layout having been inflated.
 */
package jp.welrelin.map.log;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;
import jp.welrelin.map.メイン.ThreadGpxTempFileSave;

public class LogDialogLinePoints_R extends Dialog implements View.OnClickListener {

    MainActivity mainActivity;
    /**
     * Track to load, handed unchanged to both the save thread and the loading activity.
     */
    Uri uri_gpx;

	Button Button点で表示	= null;
	Button Button線で表示	= null;
	Button Buttonキャンセル	= null;

//--------------------------------------------------------------------------------------------------------------------------------------------------------
	public LogDialogLinePoints_R(MainActivity mainActivity, Uri uri_gpx)
	{
		super(mainActivity);	
	
		this.mainActivity = mainActivity;
		this.uri_gpx = uri_gpx;
	}

//--------------------------------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setTitle("トラックログの表示");
		this.setCancelable(false);
		
		setContentView(R.layout.log_dialog_line_points);
				
		//画面いっぱいに表示するための設定*****************************************************
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		
			// Width is 90% of the display height when Hensu.flag_画面よこ is set and of the display
			// width otherwise; e.g. 1080 gives 972 after truncation.
			if(Hensu.flag_画面よこ == true)
			{
				double hyouji = Hensu.ディスプレーの高さ * 0.9;
				lp.width = (int)hyouji;	
			}
			else
			{
				double hyouji = Hensu.ディスプレーの幅 * 0.9;
				lp.width = (int)hyouji;	
			}
			
		getWindow().setAttributes(lp);
		//**************************************************************************************					
		
		Buttonキャンセル	= (Button)findViewById(R.id.log_dialog_line_points_button_cancel);
		Buttonキャンセル.setOnClickListener(this);

		Button点で表示	= (Button)findViewById(R.id.log_dialog_line_points_button_points);
		Button点で表示.setOnClickListener(this);

		Button線で表示	= (Button)findViewById(R.id.log_dialog_line_points_button_line);
		Button線で表示.setOnClickListener(this);
	}
	
//--------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onClick(View v)
	{
		if( v == Button点で表示 )
		{
			Hensu.過去の歩行記録のファイル = Hensu.アプリケーションフォルダ + "/テンポラリー.gpx";
			// The two load branches differ only in the value given to this flag.
			Hensu.flag_トラックログを点で表示 = true;
		
			SharedPreferences pref = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("過去の歩行記録のファイル", Hensu.過去の歩行記録のファイル);
			editor.putBoolean("flag_トラックログを点で表示", Hensu.flag_トラックログを点で表示);
			// commit writes the preferences synchronously, so the values are stored before the
			// thread and the activity start.
			editor.commit();	

			// The save thread and the loading activity both read uri_gpx and run at the same time;
			// nothing here waits for the thread.
			ThreadGpxTempFileSave threadGpxTemp = new ThreadGpxTempFileSave( mainActivity, uri_gpx );
			threadGpxTemp.start();

			// 呼び出し依頼 --------------------------------
			Intent intent = new Intent(mainActivity, GpxFileToMemoryActivity_Uri.class);
			intent.putExtra("FullFileName", uri_gpx);
			// Started from mainActivity, so the result set by the loading activity comes back to
			// MainActivity with this request code.
			mainActivity.startActivityForResult(intent, MainActivity.GPX_FILE_TO_MEMORY_ACTIVITY);
					
			this.dismiss();
		}
		else
		if( v == Button線で表示 )
		{
			Hensu.過去の歩行記録のファイル = Hensu.アプリケーションフォルダ + "/テンポラリー.gpx";
			Hensu.flag_トラックログを点で表示 = false;
			
			SharedPreferences pref = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("過去の歩行記録のファイル", Hensu.過去の歩行記録のファイル);
			editor.putBoolean("flag_トラックログを点で表示", Hensu.flag_トラックログを点で表示);
			editor.commit();			

			ThreadGpxTempFileSave threadGpxTemp = new ThreadGpxTempFileSave( mainActivity, uri_gpx );
			threadGpxTemp.start();

			// 呼び出し依頼 ---------------------------------------------
			Intent intent = new Intent(mainActivity, GpxFileToMemoryActivity_Uri.class);
			intent.putExtra("FullFileName", uri_gpx);
			mainActivity.startActivityForResult(intent, MainActivity.GPX_FILE_TO_MEMORY_ACTIVITY);
			
			this.dismiss();		
		}
		else
		if( v == Buttonキャンセル )
		{
			this.dismiss();
		}
	}
}
