/*
 * Shows the route-deviation warning settings dialog that LogPastDialog opens, with buttons to pick
 * the warning distance, start the warning, stop it, or close. The shared state is kept in two
 * places: static Hensu fields, and the "地図検索" preferences under "ルート逸脱警告距離" (the distance) and
 * "flag_ルート逸脱警告" (the on/off flag). Starting or stopping writes the flag, swaps the warning icon
 * on MainActivity and recolors LogPastDialog's Buttonルート逸脱警告. It then starts or ends the deviation
 * timer on fusedGpsService and closes this dialog. The buttons are looked up in onCreate, and
 * click dispatch compares against them.
 */
package jp.welrelin.map.log;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class LogPastAlertDialog extends Dialog
        implements View.OnClickListener{

	// 変数
    public MainActivity mainActivity=null;

	/**
	 * Parent dialog handed in by the constructor; its public Buttonルート逸脱警告 is recolored when the
	 * warning starts or stops.
	 */
	LogPastDialog logPastDialog=null;

    // 部品
    Button Button距離=null;
    Button Button開始=null;
    Button Button終了=null;
    Button Buttonキャンセル=null;

    //ラジオダイアログで選択した警告距離
    int  Newルート逸脱警告距離=50;

    //************************************************************************
    //コンストラクタ（必須）
    //************************************************************************
    public LogPastAlertDialog(Context context, LogPastDialog Dialog) {
        super(context);
        // The context is cast to MainActivity, so this dialog can only be built from that
        // activity; any other Context throws ClassCastException here.
        mainActivity= (MainActivity)context;
        logPastDialog=Dialog;
    }


	//************************************************************************
	//オーバーライド
	//************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_past_alert_dialog);
        //タイトル
        setTitle("ルート逸脱警告");
        //幅
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if(Hensu.flag_画面よこ)
        {
            // In landscape the width is based on ディスプレーの高さ, otherwise on ディスプレーの幅; for a value of
            // 1080 the dialog is (int)(0.70 × 1080) = 756 pixels wide.
            lp.width = (int) (0.70d * Hensu.ディスプレーの高さ);
        }
        else
        {
            lp.width = (int) (0.70d * Hensu.ディスプレーの幅);
        }
        getWindow().setAttributes(lp);

        //インスタンスを取得
        Button距離=(Button)findViewById(R.id.log_past_alert_button_距離);
        Button距離.setOnClickListener(this);
        Button開始=(Button)findViewById(R.id.log_past_alert_button_開始);
        Button開始.setOnClickListener(this);
        Button終了=(Button)findViewById(R.id.log_past_alert_button_終了);
        Button終了.setOnClickListener(this);
        Buttonキャンセル=(Button)findViewById(R.id.log_past_alert_button_キャンセル);
        Buttonキャンセル.setOnClickListener(this);

        //Button開始、Button終了の配置
        if(!Hensu.flag_ルート逸脱警告) {
            Button開始.setVisibility(Button.VISIBLE);
            Button終了.setVisibility(Button.GONE);
        }else if(Hensu.flag_ルート逸脱警告){
            Button開始.setVisibility(Button.GONE);
            Button終了.setVisibility(Button.VISIBLE);
            Button終了.setTextColor(Color.RED);
        }
    }

	//************************************************************************
	//オーバーライド
	//クリックイベントの定義
	//************************************************************************
    @Override
    public void onClick(View v) {
        if(v == Button距離)                  onButton距離();
        else if(v == Button開始)             onButton開始();
        else if(v == Button終了)             onButton終了();
        else if(v == Buttonキャンセル)                 onButton閉じる();
    }

	//************************************************************************
	//警告距離:ボタン
	//************************************************************************
	private void onButton距離(){
		//アラートダイアログを表示する
        AlertDialog.Builder builder=new AlertDialog.Builder(mainActivity);
        builder.setTitle("警告距離（メートル）");
        builder.setCancelable(false);

        //選択肢ダイアログを作成する  
        final CharSequence[] items=new CharSequence[]{"5","10","20","30","40","50","100"};
        //初期値を読み込む
        SharedPreferences sharedPref = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        // The distance is reloaded from preferences on every press, 50 when nothing is stored, so
        // the preselected item matches what was last saved.
        Hensu.ルート逸脱警告距離 = sharedPref.getInt("ルート逸脱警告距離", 50);

        Newルート逸脱警告距離=Hensu.ルート逸脱警告距離;

        // This is an index into items, where index 5 is "50". A stored value not in the list
        // also falls back to this item.
        int defaultWhich = 5;
        
        //初期値
        switch (Hensu.ルート逸脱警告距離) {
		// Maps the stored metres to the item to preselect; for example a stored 30 selects index
		// 3, and a stored 25 falls to the default, index 5.
		case 5:
			defaultWhich = 0;
			break;
		case 10:
			defaultWhich = 1;
			break;
		case 20:
			defaultWhich = 2;
			break;
		case 30:
			defaultWhich = 3;
			break;
		case 40:
			defaultWhich = 4;
			break;
		case 50:
			defaultWhich = 5;
			break;
		case 100:
			defaultWhich = 6;
			break;

		default:
			defaultWhich = 5;
			break;
		}

        // The value for each which must match the order of the items array. If an item is added
        // or moved, this switch and the one above must change with it.
        builder.setSingleChoiceItems(items, defaultWhich,
          new DialogInterface.OnClickListener(){  
           @Override  
           public void onClick(DialogInterface dialog, int which) {  
            // A tap only updates the pending value, e.g. index 6 sets 100; nothing is stored until
            // OK.
            switch(which){  
             case 0:  
            	 Newルート逸脱警告距離=5;
              break;  
             case 1: 
            	 Newルート逸脱警告距離=10;
              break;  
             case 2:  
            	 Newルート逸脱警告距離=20;
              break;  
             case 3:  
            	 Newルート逸脱警告距離=30;
              break;  
             case 4:  
            	 Newルート逸脱警告距離=40;
              break;  
             case 5:  
            	 Newルート逸脱警告距離=50;
              break; 
             case 6:  
            	 Newルート逸脱警告距離=100;
              break;  
              
             default:  
            	 Newルート逸脱警告距離=100;
              break;  
            
            }  
           }  
          });  
         builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
	            
	            // Only here does the chosen distance become current; it is saved together with the
	            // present warning flag, and commit writes synchronously.
	            Hensu.ルート逸脱警告距離=Newルート逸脱警告距離;
	            
	            SharedPreferences.Editor e = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE).edit();
	            e.putInt("ルート逸脱警告距離", Hensu.ルート逸脱警告距離);
	            e.putBoolean("flag_ルート逸脱警告", Hensu.flag_ルート逸脱警告);
	            e.commit();
				
			}
		});
         // A null listener just closes the list, leaving Hensu and the preferences as they were.
         builder.setNegativeButton("キャンセル",null);
         builder.show();
	}

	//************************************************************************
	//開始ボタン
	//************************************************************************
    private void onButton開始(){

    	//設定値読込み
		SharedPreferences sharedPref = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
		// Reads the saved distance so the notice shows the value in force, e.g. 50メートル when none
		// is stored.
		Hensu.ルート逸脱警告距離 = sharedPref.getInt("ルート逸脱警告距離", 50);
		//アラートを表示する
     	AlertDialog.Builder builder=new AlertDialog.Builder(mainActivity);
        builder.setMessage(Html.fromHtml("警告距離　<big><font color=red>"+Hensu.ルート逸脱警告距離+"メートル</font></big>"+
	    		"</b><br><br><b><big><font color=red>ルート逸脱警告を過信しないでください</font>。GPSは谷など電波の届きにくい場所では不正確になります。" +
	    		"警告あるなしにかかわらず、<b><big><font color=red>定期的に地図を確認してください</font></big></b>。"));
	    // The warning starts only after the user accepts this notice; キャンセル closes the notice and
	    // leaves this dialog open.
	    builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ルート逸脱警告_開始_実行();
			}
		});
	    builder.setNegativeButton("キャンセル",null);
	    // Not cancelable, so the back key cannot close the notice; the user has to pick OK or
	    // キャンセル.
	    builder.setCancelable(false);
	    builder.show();
    }

	//************************************************************************
	//ルート逸脱警告_開始_実行
	//************************************************************************
    private void ルート逸脱警告_開始_実行(){

        //ルート逸脱警告実行中
        Hensu.flag_ルート逸脱警告=true;
        // The flag is saved before the timer starts; LogPastDialog reads this key when it is built
        // to choose its button color.
        SharedPreferences.Editor e = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE).edit();
        e.putBoolean("flag_ルート逸脱警告", Hensu.flag_ルート逸脱警告);
        e.commit();
        //Button逸脱雑警告表示変更
        mainActivity.Button逸脱雑警告.setImageResource(R.mipmap.ic_log_speak_red);

		//Buttonルート逸脱警告 表示変更
		logPastDialog.Buttonルート逸脱警告.setTextColor(Color.RED);

        //******************************************
		// Timerを開始
		//******************************************
		mainActivity.fusedGpsService.Timeコース逸脱_開始();
        // Closes only this settings dialog; LogPastDialog stays open with its button now red.
        this.dismiss();
    }

	//************************************************************************
	//終了ボタン
	//************************************************************************
	private void onButton終了() {
		//ルート逸脱警告の終了
		Hensu.flag_ルート逸脱警告 = false;
		// Mirrors the start path: the flag is saved as false, the icon and text turn black, and
		// the deviation timer is ended.
		SharedPreferences.Editor e = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE).edit();
		e.putBoolean("flag_ルート逸脱警告", Hensu.flag_ルート逸脱警告);
		e.commit();
		//Button逸脱雑警告表示変更
		mainActivity.Button逸脱雑警告.setImageResource(R.mipmap.ic_log_speak_black);

		//Buttonルート逸脱警告 表示変更
		logPastDialog.Buttonルート逸脱警告.setTextColor(Color.BLACK);

		//Timerの終了
		mainActivity.fusedGpsService.Timeコース逸脱_終了();
		this.dismiss();
	}

	//************************************************************************
	//閉じる
	//************************************************************************
	private void onButton閉じる(){

		// Closes without changing any flag, distance or timer.
		this.dismiss();
	}
}
