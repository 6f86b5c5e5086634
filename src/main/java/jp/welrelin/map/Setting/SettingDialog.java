/*
 * Builds a settings dialog entirely in code: a ScrollView holds a vertical LinearLayout, and each
 * LineXX method adds one horizontal row of a title plus a checkbox or button. Each checkbox starts
 * from a static flag in Hensu or from the "地図検索" SharedPreferences and carries a string tag.
 * onCheckedChanged uses that tag to update flags, preferences or MainActivity's views. Buttons go
 * through onClick, which opens a delete confirmation, shows device info, or saves preferences and
 * closes. The constructor requires its Context to be a MainActivity.
 */
package jp.welrelin.map.Setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

import jp.welrelin.map.file.FileDeleteActivity;
import jp.welrelin.map.コモン.DialogMessage;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

/**
 * Serves as the listener for every row, both clicks and check changes. Click handling tells
 * sources apart by object identity, and check handling tells them apart by tag string.
 */
public class SettingDialog extends Dialog implements OnClickListener,CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Host activity cast from the constructor's context. It supplies the SharedPreferences, the
	 * zoom buttons, mainView, fusedGpsService and the context for starting activities and child
	 * dialogs.
	 */
	MainActivity mainActivity=null;
	
	//地図をファイルから読込む
		TextView title_ファイルから読込み = null;
		CheckBox check_ファイルから読込み = null;

	//表示中の地図を保存（地理院地図のみ）
		TextView title_表示中の地図を保存 = null;
		CheckBox check_表示中の地図を保存 = null;

	//タップで標高表示
		TextView title_タップで標高表示 = null;
		CheckBox check_タップで標高表示 = null;

	//縮小・拡大ボタンの表示
		TextView title_縮小拡大ボタンの表示 = null;
		CheckBox check_縮小拡大ボタンの表示 = null;
		
	//現在地の矢印
		TextView title_現在地矢印 = null;
		CheckBox check_現在地矢印 = null;


	//MGRSの表示
		TextView title_MGRSの表示 = null;
		CheckBox check_MGRSの表示 = null;


	//トラックログを点で表示
		TextView title_トラックログを点で表示=null;
		CheckBox check_トラックログを点で表示=null;

	//GPSデータの表示
		TextView title_GPS_Dataの表示=null;
		CheckBox check_GPS_Dataの表示=null;
	
	//GPSをセンサーで停止
		TextView title_GPSをセンサーで停止=null;
		CheckBox check_GPSをセンサーで停止=null;

	//地図の整理
		TextView title_地図の整理 = null;
		/**
		 * onClick compares against this field by reference, so it must hold the same instance that
		 * was added to the layout.
		 */
		Button button_地図の整理 =null;

	//機器情報
		TextView title_機器情報 = null;
		Button button_機器情報 =null;

	//閉じる
		Button Button閉じる = null;
	
	//Scroll内側のLinearLayout
		private LinearLayout ToplinearLayout = null;	
		/**
		 * Shared width and height for every row's children. Rows are sized by layout weight, not
		 * by fixed widths.
		 */
		private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;//ビュー横幅=WRAP_CONTENT
	

	
	public SettingDialog(Context context) {
		super(context);
		
		// Throws ClassCastException if the dialog is opened from any context other than
		// MainActivity.
		mainActivity=(MainActivity)context;
		
		ScrollView posLinearlayout = new ScrollView(mainActivity);

		
		// The ScrollView becomes the content view before it has children. Views added later still
		// appear, because they are attached to this same instance.
		setContentView(posLinearlayout);
		
		//ScrollViewの内側のLinearLayout
			//縦並びで、真ん中寄せ。
			ToplinearLayout = new LinearLayout(context);
			ToplinearLayout.setOrientation(LinearLayout.VERTICAL);
			// Centres each row horizontally inside the scrolling column.
			ToplinearLayout.setGravity(Gravity.CENTER);
			
			//ScrollViewにLinearLayoutを設定
			posLinearlayout.addView(ToplinearLayout);

		//ScrollView内のViewを追加
			Line_1(context);
			// The order of these calls sets the top-to-bottom order of the rows. Line_5
			// contributes an empty row between the checkboxes and the button rows.
			Line_3(context);
			Line_55(context);
			Line_56(context);
			Line_57(context);
			Line_58(context);
			Line_59(context);
			Line_60(context);
			Line_61(context);
			Line_5(context);
			Line_6(context);
			Line_7(context);
			
	    
		//閉じるボタンを追加
	    	Button閉じる=new Button(context);
	    	Button閉じる.setText("閉じる");
	    	// onClick recognises this button by identity and saves preferences before dismissing.
	    	Button閉じる.setOnClickListener(this);
			ToplinearLayout.addView(Button閉じる);

	}//------------------------------------------------------------------
	
	/**
	 * Row for loading maps from a file. Line_3 and Line_55 through Line_61 follow the same steps:
	 * title, tagged checkbox, initial state, listener, then the row is appended to
	 * ToplinearLayout.
	 */
	void Line_1(Context context){
		LinearLayout  lay= new LinearLayout(context);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		
		//タイトル
			title_ファイルから読込み = new TextView(context);
			title_ファイルから読込み.setPadding(10, 10, 10, 10);
			title_ファイルから読込み.setText("地図をファイルから読込む");
			// With weight 1 the title takes all width left over. The checkbox's weight 0 keeps it
			// at its own size, pinned to the right edge.
			LayoutParams w=new LayoutParams(WC, WC,1.0f);//weightを１に指定
			title_ファイルから読込み.setLayoutParams(w);			
	
			lay.addView(title_ファイルから読込み);
			
		//チェックボタン
			//チェックボタンを作って、onCheckedChangeListener設定
			check_ファイルから読込み = new CheckBox(context);
			// This tag must match the string tested in onCheckedChanged exactly, otherwise
			// toggling the box changes nothing.
			check_ファイルから読込み.setTag("ch_read_from_file");
			check_ファイルから読込み.setPadding(10, 10, 10, 10);
			
			//チェックをつけておく
			if(Hensu.flag_地図をファイルから読込む==true){
				check_ファイルから読込み.setChecked(true);
			}
			else{
				check_ファイルから読込み.setChecked(false);
			}

			//イベント発生時に通知するリスナを登録
			check_ファイルから読込み.setOnCheckedChangeListener(this);

			
				w=new LayoutParams(WC, WC,0);//weightを０に指定
				check_ファイルから読込み.setLayoutParams(w);			
		
				lay.addView(check_ファイルから読込み);
				
		//全体にレイアウトアウトを追加
			ToplinearLayout.addView(lay);
			
			

	}
	
	
	/**
	 * Unlike the other checkboxes, toggling this one does not set its flag directly.
	 * onCheckedChanged opens a confirmation dialog, and only that dialog's OK button writes
	 * Hensu.flag_表示中の地図を保存.
	 */
	void Line_3(Context context){
		LinearLayout  lay= new LinearLayout(context);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		
		//タイトル
			title_表示中の地図を保存 = new TextView(context);
			title_表示中の地図を保存.setPadding(10, 10, 10, 10);
			title_表示中の地図を保存.setText("表示中の地図を保存（地理院地図のみ）");
			LayoutParams w=new LayoutParams(WC, WC,1.0f);//weightを１に指定
			title_表示中の地図を保存.setLayoutParams(w);			
	
			lay.addView(title_表示中の地図を保存);
			
		//チェックボタン
			//チェックボタンを作って、onCheckedChangeListener設定
			check_表示中の地図を保存 = new CheckBox(context);
			check_表示中の地図を保存.setTag("ch_save_map_to_file");
			check_表示中の地図を保存.setPadding(10, 10, 10, 10);
			
			//チェックをつけておく
			if(Hensu.flag_表示中の地図を保存==true){
				check_表示中の地図を保存.setChecked(true);
			}
			else{
				check_表示中の地図を保存.setChecked(false);
			}

			//イベント発生時に通知するリスナを登録
			check_表示中の地図を保存.setOnCheckedChangeListener(this);

			
				w=new LayoutParams(WC, WC,0);//weightを０に指定
				check_表示中の地図を保存.setLayoutParams(w);			
		
				lay.addView(check_表示中の地図を保存);
				
		//全体にレイアウトアウトを追加
			ToplinearLayout.addView(lay);
			
			

	}
	

	void Line_55(Context context){
		LinearLayout  lay= new LinearLayout(context);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		
		//タイトル
			title_タップで標高表示 = new TextView(context);
			title_タップで標高表示.setPadding(10, 10, 10, 10);
			title_タップで標高表示.setText("タップで標高表示");
			title_タップで標高表示.setOnClickListener(this);
			LayoutParams w=new LayoutParams(WC, WC,1.0f);//weightを１に指定
			title_タップで標高表示.setLayoutParams(w);			
	
			lay.addView(title_タップで標高表示);
			
		//チェックボタン
			//チェックボタンを作って、onCheckedChangeListener設定
			check_タップで標高表示 = new CheckBox(context);
			check_タップで標高表示.setTag("ch_elevation_show");//ラベルを使って分岐
			check_タップで標高表示.setPadding(10, 10, 10, 10);
			
			//チェックをつけておく
			if(Hensu.flag_タップで標高表示==true){
				check_タップで標高表示.setChecked(true);
			}
			else{
				check_タップで標高表示.setChecked(false);
			}

			//イベント発生時に通知するリスナを登録
			check_タップで標高表示.setOnCheckedChangeListener(this);

			
				w=new LayoutParams(WC, WC,0);//weightを０に指定
				check_タップで標高表示.setLayoutParams(w);			
		
				lay.addView(check_タップで標高表示);
				
		//全体にレイアウトアウトを追加
			ToplinearLayout.addView(lay);
			
			

	}
	

	/**
	 * Row whose checkbox also shows or hides MainActivity's zoom buttons straight away (see
	 * onCheckedChanged).
	 */
	void Line_56(Context context){
		LinearLayout  lay= new LinearLayout(context);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		
		//タイトル
			title_縮小拡大ボタンの表示 = new TextView(context);
			title_縮小拡大ボタンの表示.setPadding(10, 10, 10, 10);
			title_縮小拡大ボタンの表示.setText("縮小拡大ボタンの表示");
			title_縮小拡大ボタンの表示.setOnClickListener(this);
			LayoutParams w=new LayoutParams(WC, WC,1.0f);//weightを１に指定
			title_縮小拡大ボタンの表示.setLayoutParams(w);			
	
			lay.addView(title_縮小拡大ボタンの表示);
			
		//チェックボタン
			//チェックボタンを作って、onCheckedChangeListener設定
			check_縮小拡大ボタンの表示 = new CheckBox(context);
			check_縮小拡大ボタンの表示.setTag("ch_button_scaling");
			check_縮小拡大ボタンの表示.setPadding(10, 10, 10, 10);
			
			//チェックをつけておく
			if(Hensu.flag_縮小拡大ボタンの表示==true){
				check_縮小拡大ボタンの表示.setChecked(true);
			}
			else{
				check_縮小拡大ボタンの表示.setChecked(false);
			}

			//イベント発生時に通知するリスナを登録
			check_縮小拡大ボタンの表示.setOnCheckedChangeListener(this);

			
				w=new LayoutParams(WC, WC,0);//weightを０に指定
				check_縮小拡大ボタンの表示.setLayoutParams(w);			
		
				lay.addView(check_縮小拡大ボタンの表示);
				
		//全体にレイアウトアウトを追加
			ToplinearLayout.addView(lay);
			
			

	}
	

	/**
	 * Row for the current-position arrow. Toggling only updates Hensu.flag_現在地矢印.
	 */
	void Line_57(Context context){
		LinearLayout  lay= new LinearLayout(context);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		
		//タイトル
			title_現在地矢印 = new TextView(context);
			title_現在地矢印.setPadding(10, 10, 10, 10);
			title_現在地矢印.setText("現在地のマーク矢印");
			title_現在地矢印.setOnClickListener(this);
			LayoutParams w=new LayoutParams(WC, WC,1.0f);//weightを１に指定
			title_現在地矢印.setLayoutParams(w);			
	
			lay.addView(title_現在地矢印);
			
		//チェックボタン
			//チェックボタンを作って、onCheckedChangeListener設定
			check_現在地矢印 = new CheckBox(context);
			check_現在地矢印.setTag("ch_button_genzaichi");
			check_現在地矢印.setPadding(10, 10, 10, 10);
			
			//チェックをつけておく
			if(Hensu.flag_現在地矢印==true){
				check_現在地矢印.setChecked(true);
			}
			else{
				check_現在地矢印.setChecked(false);
			}

			//イベント発生時に通知するリスナを登録
			check_現在地矢印.setOnCheckedChangeListener(this);

			
				w=new LayoutParams(WC, WC,0);//weightを０に指定
				check_現在地矢印.setLayoutParams(w);			
		
				lay.addView(check_現在地矢印);
				
		//全体にレイアウトアウトを追加
			ToplinearLayout.addView(lay);
			
			

	}
	

	/**
	 * Row for MGRS display. Toggling updates the flag and asks the map view to redraw.
	 */
	void Line_58(Context context){
		LinearLayout  lay= new LinearLayout(context);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		
		//タイトル
			title_MGRSの表示 = new TextView(context);
			title_MGRSの表示.setPadding(10, 10, 10, 10);
			title_MGRSの表示.setText("MGRSの表示");
			title_MGRSの表示.setOnClickListener(this);
			LayoutParams w=new LayoutParams(WC, WC,1.0f);//weightを１に指定
			title_MGRSの表示.setLayoutParams(w);			
	
			lay.addView(title_MGRSの表示);
			
		//チェックボタン
			//チェックボタンを作って、onCheckedChangeListener設定
			check_MGRSの表示 = new CheckBox(context);
			check_MGRSの表示.setTag("ch_button_mgrs");
			check_MGRSの表示.setPadding(10, 10, 10, 10);
			
			//チェックをつけておく
			if(Hensu.flag_MGRSの表示==true){
				check_MGRSの表示.setChecked(true);
			}
			else{
				check_MGRSの表示.setChecked(false);
			}

			//イベント発生時に通知するリスナを登録
			check_MGRSの表示.setOnCheckedChangeListener(this);

			
				w=new LayoutParams(WC, WC,0);//weightを０に指定
				check_MGRSの表示.setLayoutParams(w);			
		
				lay.addView(check_MGRSの表示);
				
		//全体にレイアウトアウトを追加
			ToplinearLayout.addView(lay);
			
			

	}
	

	/**
	 * Row for drawing the track log as points. Its initial state comes from Hensu, but changes are
	 * also written to preferences.
	 */
	void Line_59(Context context){
		LinearLayout  lay= new LinearLayout(context);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		
		//タイトル
			title_トラックログを点で表示 = new TextView(context);
			title_トラックログを点で表示.setPadding(10, 10, 10, 10);
			title_トラックログを点で表示.setText("トラックログを点で表示");
			title_トラックログを点で表示.setOnClickListener(this);
			LayoutParams w=new LayoutParams(WC, WC,1.0f);//weightを１に指定
			title_トラックログを点で表示.setLayoutParams(w);			
	
			lay.addView(title_トラックログを点で表示);
			
		//チェックボタン
			//チェックボタンを作って、onCheckedChangeListener設定
			check_トラックログを点で表示 = new CheckBox(context);
			check_トラックログを点で表示.setTag("ch_button_track_log");
			check_トラックログを点で表示.setPadding(10, 10, 10, 10);
			
			//チェックをつけておく
			if(Hensu.flag_トラックログを点で表示==true){
				check_トラックログを点で表示.setChecked(true);
				
			}
			else{

				check_トラックログを点で表示.setChecked(false);
			}

			//イベント発生時に通知するリスナを登録
			check_トラックログを点で表示.setOnCheckedChangeListener(this);

			
				w=new LayoutParams(WC, WC,0);//weightを０に指定
				check_トラックログを点で表示.setLayoutParams(w);			
		
				lay.addView(check_トラックログを点で表示);
				
		//全体にレイアウトアウトを追加
			ToplinearLayout.addView(lay);
			
			

	}



	void Line_60(Context context){
		LinearLayout  lay= new LinearLayout(context);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		
		//タイトル
			title_GPS_Dataの表示 = new TextView(context);
			title_GPS_Dataの表示.setPadding(10, 10, 10, 10);
			title_GPS_Dataの表示.setText("GPSデータの表示");
			title_GPS_Dataの表示.setOnClickListener(this);
			LayoutParams w=new LayoutParams(WC, WC,1.0f);//weightを１に指定
			title_GPS_Dataの表示.setLayoutParams(w);			
	
			lay.addView(title_GPS_Dataの表示);
			
		//チェックボタン
			//チェックボタンを作って、onCheckedChangeListener設定
			check_GPS_Dataの表示 = new CheckBox(context);
			check_GPS_Dataの表示.setTag("ch_button_GPS_Data");
			check_GPS_Dataの表示.setPadding(10, 10, 10, 10);
			
				
			//チェックをつけておく
			SharedPreferences preferences;
			// This row reads its state from preferences instead of Hensu. A missing key counts as
			// false, so on first use the box is unchecked. The key must match the one written in
			// onCheckedChanged.
			preferences=mainActivity.getSharedPreferences("地図検索",Activity.MODE_PRIVATE );
			if(preferences.getBoolean("flag_GPS_Dataの表示", false)==true){
				check_GPS_Dataの表示.setChecked(true);
			}
			else{
				check_GPS_Dataの表示.setChecked(false);
			}

			//イベント発生時に通知するリスナを登録
			check_GPS_Dataの表示.setOnCheckedChangeListener(this);

			
				w=new LayoutParams(WC, WC,0);//weightを０に指定
				check_GPS_Dataの表示.setLayoutParams(w);			
		
				lay.addView(check_GPS_Dataの表示);
				
		//全体にレイアウトアウトを追加
			ToplinearLayout.addView(lay);
			
			

	}
	
	void Line_61(Context context){
		LinearLayout  lay= new LinearLayout(context);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		
		//タイトル
			title_GPSをセンサーで停止 = new TextView(context);
			title_GPSをセンサーで停止.setPadding(10, 10, 10, 10);
			title_GPSをセンサーで停止.setText("GPSをセンサーで停止");
			title_GPSをセンサーで停止.setOnClickListener(this);
			LayoutParams w=new LayoutParams(WC, WC,1.0f);//weightを１に指定
			title_GPSをセンサーで停止.setLayoutParams(w);			
	
			lay.addView(title_GPSをセンサーで停止);
			
		//チェックボタン
			//チェックボタンを作って、onCheckedChangeListener設定
			check_GPSをセンサーで停止 = new CheckBox(context);
			check_GPSをセンサーで停止.setTag("ch_button_Log_Stop_Sensor");
			check_GPSをセンサーで停止.setPadding(10, 10, 10, 10);
			
				
			//チェックをつけておく
			SharedPreferences preferences;
			// Reads the stored preference. onCheckedChanged keeps Hensu.flag_GPSをセンサーで停止 in step
			// with it whenever the box changes.
			preferences=mainActivity.getSharedPreferences("地図検索",Activity.MODE_PRIVATE );
			if(preferences.getBoolean("flag_GPSをセンサーで停止", false)==true){
				check_GPSをセンサーで停止.setChecked(true);
			}
			else{
				check_GPSをセンサーで停止.setChecked(false);
			}

			//イベント発生時に通知するリスナを登録
			check_GPSをセンサーで停止.setOnCheckedChangeListener(this);

			
				w=new LayoutParams(WC, WC,0);//weightを０に指定
				check_GPSをセンサーで停止.setLayoutParams(w);			
		
				lay.addView(check_GPSをセンサーで停止);
				
		//全体にレイアウトアウトを追加
			ToplinearLayout.addView(lay);
			
			

	}


	
	/**
	 * Checks external storage and fills a blank spacer row. Free space is read only when storage
	 * is mounted read-write or read-only.
	 */
	void Line_5(Context context){
		String state = Environment.getExternalStorageState();


		//外部ストレージの空き容量を取得（結果は使われない）
		long f=0;
		// When neither mounted state matches, f stays 0 and getExternalStorageDirectory is not
		// called.
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			File externalDir=Environment.getExternalStorageDirectory();
			f=externalDir.getFreeSpace();		
		}

		
		LinearLayout  lay= new LinearLayout(context);
		lay.setOrientation(LinearLayout.HORIZONTAL);//LinearLayoutを作成
		
		ToplinearLayout.addView(lay);
		

	}

	/**
	 * Row whose 実行 button starts the full map cleanup through 地図の整理_全て.
	 */
	void Line_6(Context context) {
		LinearLayout  lay= new LinearLayout(context);
		lay.setOrientation(LinearLayout.HORIZONTAL);

		//地図の整理
		title_地図の整理 = new TextView(context);
		title_地図の整理.setPadding(10, 10, 10, 10);
		title_地図の整理.setText("地図の整理");
		title_地図の整理.setOnClickListener(this);  
		LayoutParams w=new LayoutParams(WC, WC,1.0f);//weightを１に指定
		title_地図の整理.setLayoutParams(w);			

		lay.addView(title_地図の整理);

		button_地図の整理 = new Button(context);
		button_地図の整理.setText("実行");
		button_地図の整理.setOnClickListener(this);
		w=new LayoutParams(WC, WC,0);//weightを０に指定
		button_地図の整理.setLayoutParams(w);			
		lay.addView(button_地図の整理);

		ToplinearLayout.addView(lay);		

	}
	
	/**
	 * Row whose 表示 button opens DialogShowData titled 機器情報.
	 */
	void Line_7(Context context) {
		LinearLayout  lay= new LinearLayout(context);
		lay.setOrientation(LinearLayout.HORIZONTAL);

		//機器情報
		title_機器情報 = new TextView(context);
		title_機器情報.setPadding(10, 10, 10, 10);
		title_機器情報.setText("機器情報");
		title_機器情報.setOnClickListener(this);  
		LayoutParams w=new LayoutParams(WC, WC,1.0f);//weightを１に指定
		title_機器情報.setLayoutParams(w);			

		lay.addView(title_機器情報);

		button_機器情報 = new Button(context);
		button_機器情報.setText("表示");
		button_機器情報.setOnClickListener(this);
		w=new LayoutParams(WC, WC,0);//weightを０に指定
		button_機器情報.setLayoutParams(w);			
		lay.addView(button_機器情報);

		ToplinearLayout.addView(lay);

	}
	


	/**
	 * Every CheckBox that registers this listener must carry a String tag, because the tag is cast
	 * and compared with no null check. The tests are separate ifs rather than else-ifs, but each
	 * tag is distinct, so at most one branch runs per event.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean b) {

		String 		s=(String)button.getTag() ;

	
		if(s.equals("ch_read_from_file")){//ファイルから読込み（地図）
			if(b==true){
				Hensu.flag_地図をファイルから読込む=true;
			}
			else{
				Hensu.flag_地図をファイルから読込む=false;
			}
		}
		// Routes to a confirmation dialog instead of setting the flag here. Until OK is pressed,
		// the box can show the new state while the flag still holds the old one.
		if(s.equals("ch_save_map_to_file") ){//表示中の地図を保存（地理院地図のみ）
			if(b==true){
				表示中の地図を保存_ON();
			}
			else{
				表示中の地図を保存_OFF();
			}
		}
		if(s.equals("ch_elevation_show") ){//タップで標高表示
			if(b==true){
				Hensu.flag_タップで標高表示=true;
			}
			else{
				Hensu.flag_タップで標高表示=false;
			}
		}

		
		// Applies the change immediately. GONE removes the two buttons from layout entirely rather
		// than just hiding them, and VISIBLE brings them back.
		if(s.equals("ch_button_scaling") ){//縮小・拡大ボタン
			if(b==true){
				Hensu.flag_縮小拡大ボタンの表示=true;
				//縮小・拡大ボタンを表示
				mainActivity.Buttonレベルアップ.setVisibility(View.VISIBLE);
				mainActivity.Buttonレベルダウン.setVisibility(View.VISIBLE);
			}
			else{
				Hensu.flag_縮小拡大ボタンの表示=false;
				//縮小・拡大ボタンを非表示
				mainActivity.Buttonレベルアップ.setVisibility(View.GONE);
				mainActivity.Buttonレベルダウン.setVisibility(View.GONE);
			}
		}

		
		if(s.equals("ch_button_genzaichi")){//現在地の矢印
			if(b==true){
				Hensu.flag_現在地矢印=true;
			}
			else{
				Hensu.flag_現在地矢印=false;
			}
		}


		if(s.equals("ch_button_mgrs") ){//MGRSの表示
			if(b==true){
				Hensu.flag_MGRSの表示=true;
			}
			else{
				Hensu.flag_MGRSの表示=false;
			}
			
			// Redraws straight away so the MGRS setting shows without waiting for the next map
			// interaction.
			mainActivity.mainView.requestRender();

		}
		

		// Writes both the in-memory flag and the preference, so the choice outlasts a restart.
		// commit() writes synchronously, and its boolean result is not checked.
		if(s.equals("ch_button_track_log") ){//トラックログを点で表示
			SharedPreferences preferences;
			preferences=mainActivity.getSharedPreferences("地図検索",Activity.MODE_PRIVATE );
			SharedPreferences.Editor editor;
			editor = preferences.edit();
			
			if(b==true){
				Hensu.flag_トラックログを点で表示=true;
				editor.putBoolean("flag_トラックログを点で表示", true);

			}
			else{
				Hensu.flag_トラックログを点で表示=false;
				editor.putBoolean("flag_トラックログを点で表示", false);
			}
			editor.commit();//フラッシュに保存
			
		}

	    
	    
		// Only the preference is written. The new value is seen the next time Line_60 reads it
		// when the dialog is rebuilt.
		if(s.equals("ch_button_GPS_Data") ){//GPSデータの表示
			SharedPreferences preferences;
			preferences=mainActivity.getSharedPreferences("地図検索",Activity.MODE_PRIVATE );
			SharedPreferences.Editor editor;
			editor = preferences.edit();
			
			if(b==true){
				editor.putBoolean("flag_GPS_Dataの表示", true);
			}
			else{
				editor.putBoolean("flag_GPS_Dataの表示", false);
			}
			editor.commit();//フラッシュに保存

		}

		
		
		// When unchecked, GPS is restarted if it is currently stopped. GPS起動中 is then set true, so
		// toggling again does not start it a second time.
		if(s.equals("ch_button_Log_Stop_Sensor") ){//GPSをセンサーで停止
			SharedPreferences preferences;
			preferences=mainActivity.getSharedPreferences("地図検索",Activity.MODE_PRIVATE );
			SharedPreferences.Editor editor;
			editor = preferences.edit();
			
			if(b==true){
				editor.putBoolean("flag_GPSをセンサーで停止", true);
				Hensu.flag_GPSをセンサーで停止=true;
			}
			else{
				editor.putBoolean("flag_GPSをセンサーで停止", false);
				Hensu.flag_GPSをセンサーで停止=false;

				//停止中ならGPSを起動
				if(mainActivity.fusedGpsService.GPS起動中==false){
					// Passes 0.001 to the service's start and interval-change method. When
					// checked, nothing is started or stopped here.
					mainActivity.fusedGpsService.GPSの起動と測位間隔の変更(0.001);
					mainActivity.fusedGpsService.GPS起動中=true;
				}
			}
			editor.commit();//フラッシュに保存

		}



	}

	/**
	 * Title TextViews also register this listener, but they match none of the three comparisons,
	 * so taps on them fall through with no effect.
	 */
	@Override
	public void onClick(View v) {

		if(v==button_地図の整理){
			地図の整理_全て();
		}
		
		if(v==button_機器情報){
			DialogShowData dlg=new DialogShowData(mainActivity);
			dlg.setTitle("機器情報");
			dlg.show();		


		}
			

		if(v== Button閉じる){
			// Saves preferences before dismiss, so closing with this button keeps the current
			// settings.
			mainActivity.mainActivity_sub.プリファレンスの保存();
			dismiss();
		}


	}
	//=============================================================
	public void 地図の整理_全て(){

		// Asks for confirmation before anything happens. With setCancelable(false), only はい or
		// キャンセル can close the prompt, and the actual deletion is left to FileDeleteActivity.
		AlertDialog.Builder builder = new
				AlertDialog.Builder(mainActivity);

		builder.setTitle("確認");
		builder.setCancelable(false);//キャンセル不可
		builder.setMessage("ファイルを全て削除します。よろしいか？");
		builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// If the storage folder does not exist there is nothing to delete, so a message is
				// shown and no activity is started.
				if(new File(Hensu.地図の保存先).exists()==false){
					DialogMessage dlg=new DialogMessage(mainActivity,"確認","ファイルは有りません！");
					dlg.show();
				}
				else{
					Intent intent = new Intent(mainActivity, FileDeleteActivity.class);
					// FileDeleteActivity receives the folder path under the "savePlace" extra.
					intent.putExtra("savePlace", Hensu.地図の保存先);  
					mainActivity.startActivity(intent);

				}

			}
		}).setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			// The empty handler still closes the prompt, because the AlertDialog buttons dismiss
			// it automatically.
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();

		
		
	}
	
	/**
	 * Called when the save-map box becomes checked. It explains the cost of saving, and
	 * Hensu.flag_表示中の地図を保存 becomes true only once OK is pressed.
	 */
	public void 表示中の地図を保存_ON(){

		AlertDialog.Builder builder = new
				AlertDialog.Builder(mainActivity);
		builder.setTitle("位置情報の設定");
		// Html.fromHtml turns the font color tags into coloured spans, so the speed warning and
		// the restriction stand out in the message.
		builder.setMessage(Html.fromHtml("チェックを入れると、表示された地図は本体に保存されますが、表示が<font color=blue>遅く</font>なります。"
		+"特に、SDカードに保存する環境ではその傾向が顕著です。"
		+"また、<font color=red>保存できるのは「地理院地図」のみで、「地理院地図」を表示している時だけです。</font>")
		 );

		builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Hensu.flag_表示中の地図を保存=true;

			}
		});
		
		// Blocks Back and outside taps, so OK is the only way out and the flag always ends up
		// matching the checkbox.
		builder.setCancelable(false);
		builder.show();
	}
	
	/**
	 * Mirror of 表示中の地図を保存_ON for unchecking. The flag becomes false only when OK is pressed, and
	 * the dialog is likewise non-cancelable.
	 */
	public void 表示中の地図を保存_OFF(){

		AlertDialog.Builder builder = new
				AlertDialog.Builder(mainActivity);
		builder.setTitle("位置情報の設定");
		builder.setMessage(Html.fromHtml("チェックを外すと、表示が<font color=red>速く</font>なりますが、表示された地図は本体に保存されません。")
		 );

		builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Hensu.flag_表示中の地図を保存=false;

			}
		});
		
		builder.setCancelable(false);
		builder.show();
	}
	
	

	
	
}
