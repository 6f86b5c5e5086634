/*
 * Shows a summary of the loaded past walking log and the actions that can be taken on it. The
 * constructor builds the whole view at once. It lists five title/value rows from Hensu.過去ログデータ
 * through LogPastDialogAdapter and colors the toggle buttons for 標高グラフ, 写真 and ルート逸脱警告 red when
 * their Hensu flag is on and black when it is off. Each action updates static Hensu flags, asks
 * the view to redraw the map and dismisses the dialog. Route-deviation settings are handed to
 * LogPastAlertDialog, which receives this dialog so it can recolor Buttonルート逸脱警告.
 */
package jp.welrelin.map.log;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Gazo;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;
import jp.welrelin.map.レンダラ.MainRenderer;

public class LogPastDialog extends Dialog
        implements View.OnClickListener {
    // 変数
    public MainActivity mainActivity=null;
    public MainView mainView=null;
    public LogPastDialog logPastDialog=null;


	// 部品
    Button Button表示終了 =null;
    Button Button標高グラフ表示 =null;
    Button Button写真の表示 =null;
    /**
     * Public so LogPastAlertDialog can turn it red or black when the warning starts or stops.
     */
    public Button Buttonルート逸脱警告 =null;
    Button Button閉じる =null;
    ListView ListView_リストビュー =null;

    LogPastDialogAdapter dialogAdapter=null;
    /**
     * Backing list for the adapter, filled once in the constructor.
     */
    List<LogPastDialogData> dialogDataList = new ArrayList<LogPastDialogData>();
    List<String> listPhotoPath =new ArrayList<String>();
    //************************************************************************
    //コンストラクタ（必須）
    //************************************************************************
    public LogPastDialog(Context context) {
        super(context);

        // The context is cast to MainActivity, so the dialog has to be created from that activity;
        // mainView is taken from it for later redraws.
        mainActivity= (MainActivity)context;
        mainView=mainActivity.mainView;
        logPastDialog=this;

        //タイトル
        setTitle(Hensu.過去ログデータ.ファイル名);
        //レイアウトの設定
        setContentView(R.layout.log_past_dialog);
        //データのセット
        LogPastDialogData dialogData1=null;
        // Rows show in the order added: ポイント, 歩行距離, 所要時間, 出発, 到着. Each value string is captured
        // here, so a later change to 過去ログデータ shows only in a newly built dialog.
        dialogData1 = new LogPastDialogData("ポイント", Hensu.過去ログデータ.ポイント数);
        dialogDataList.add(dialogData1);
        LogPastDialogData dialogData2=null;
        dialogData2 = new LogPastDialogData("歩行距離", Hensu.過去ログデータ.歩行距離);
        dialogDataList.add(dialogData2);
        LogPastDialogData dialogData3=null;
        dialogData3 = new LogPastDialogData("所要時間", Hensu.過去ログデータ.所要時間);
        dialogDataList.add(dialogData3);
        LogPastDialogData dialogData5=null;
        dialogData5 = new LogPastDialogData("出発", Hensu.過去ログデータ.出発);
        dialogDataList.add(dialogData5);
        LogPastDialogData dialogData6=null;
        dialogData6 = new LogPastDialogData("到着", Hensu.過去ログデータ.到着);
        dialogDataList.add(dialogData6);
        //リストにセットする
        ListView_リストビュー =(ListView)findViewById(R.id.log_past_dialog_リストビュー);
        // Each row is inflated from log_past_dialog_adapter and filled from one entry of
        // dialogDataList.
        dialogAdapter =new LogPastDialogAdapter(
                    mainActivity,                       //コンテキスト
                    R.layout.log_past_dialog_adapter,     //カスタムレイアウトのID
                    dialogDataList                      //データ
        );
        ListView_リストビュー.setAdapter(dialogAdapter);

        //インスタンスを取得
        //クリックイベントの定義
        // 表示終了
        Button表示終了 =(Button)findViewById(R.id.log_past_dialog_button_表示終了);
        Button表示終了.setOnClickListener(this);
        // There is no else branch, so while the flag is off this button keeps the color from the
        // layout.
        if (Hensu.flag_過去の歩行記録の表示) Button表示終了.setTextColor(Color.RED);
        // 標高グラフ表示
        Button標高グラフ表示 =(Button)findViewById(R.id.log_past_dialog_button_標高グラフ表示);
        Button標高グラフ表示.setOnClickListener(this);
        if (Hensu.flag_標高グラフの表示) Button標高グラフ表示.setTextColor(Color.RED);
        // 写真の表示
        Button写真の表示 =(Button)findViewById(R.id.log_past_dialog_button_写真の表示);
        Button写真の表示.setOnClickListener(this);
        if (Hensu.flag_写真の表示_過去ログ) Button写真の表示.setTextColor(Color.RED);
        else Button写真の表示.setTextColor(Color.BLACK);
        // ルート逸脱警告
        Buttonルート逸脱警告 =(Button)findViewById(R.id.log_past_dialog_button_ルート逸脱警告);
        Buttonルート逸脱警告.setOnClickListener(this);
        //ルート逸脱警告をプリファレンスから読み出す
        SharedPreferences sharedPref = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        // The warning flag is refreshed from preferences, defaulting to false, so Hensu matches
        // what LogPastAlertDialog last saved before the button color is chosen.
        Hensu.flag_ルート逸脱警告 = sharedPref.getBoolean("flag_ルート逸脱警告", false);
        if (Hensu.flag_ルート逸脱警告) Buttonルート逸脱警告.setTextColor(Color.RED);
        else Buttonルート逸脱警告.setTextColor(Color.BLACK);
        // 閉じる
        Button閉じる =(Button)findViewById(R.id.log_past_dialog_button_閉じる);
        Button閉じる.setOnClickListener(this);
   }

    //************************************************************************
    //オーバーライド
    //クリックイベントの定義
    //************************************************************************
    @Override
    public void onClick(View v) {

        // 標高グラフ表示 and 写真の表示 flip their flag, recolor the button, request a redraw and dismiss. The
        // elevation graph image is rebuilt and 標高グラフの登録 is reset to false on every press, whether
        // the graph is being turned on or off.
        if(v == Button表示終了)             onButton表示終了();
        else if(v == Button標高グラフ表示)           onButton標高グラフ表示();
        else if(v == Button写真の表示)           onButton写真の表示();
        else if(v == Buttonルート逸脱警告)              onButtonルート逸脱警告();
        else if(v == Button閉じる)              onButton閉じる();
    }

    //************************************************************************
    //過去の歩行記録_表示終了
    //************************************************************************
    //過去の歩行記録_表示終了・Timerを終了する
    private void onButton表示終了() {
        // The deviation timer is ended before the past log is cleared; the saved flag_ルート逸脱警告 is
        // not changed here.
        mainActivity.fusedGpsService.Timeコース逸脱_終了();

        // The flag and the file name are each saved under their own key, while 過去の歩行記録_name_id is
        // cleared in memory only.
        Hensu.flag_過去の歩行記録の表示=false;
        //MainActivityのプリファレンス保存
        mainActivity.mainActivity_sub.setプリファレンス個別("flag_過去の歩行記録の表示", Hensu.flag_過去の歩行記録の表示);
        //ファイル
        Hensu.過去の歩行記録のファイル="";
        //MainActivityのプリファレンス保存
        mainActivity.mainActivity_sub.setプリファレンス個別("過去の歩行記録のファイル", Hensu.過去の歩行記録のファイル);
        //過去のログのID＋ファイル名　（消去する）
        Hensu.過去の歩行記録_name_id="";
        //過去のログダイアログボタン
        if(mainActivity.logDialog!=null) {
            // If the log dialog exists, its buttons go back to the not-showing state: 開始 visible,
            // 終了 hidden, deletion enabled.
            mainActivity.logDialog.Buttonログ表示開始.setVisibility(Button.VISIBLE);
            mainActivity.logDialog.Buttonログ表示終了.setVisibility(Button.GONE);
            mainActivity.logDialog.Buttonログ記録削除.setEnabled(true);
        }
        // The map-screen buttons for ending the display and for the deviation warning are hidden;
        // then 過去ログの位置 is set to null and a redraw is requested after dismissing.
        mainActivity.Buttonログ表示終了.setVisibility(Button.GONE);
        mainActivity.Button逸脱雑警告.setVisibility(Button.GONE);
        if(mainActivity.logDialog!=null) {
            mainActivity.logDialog.Buttonログ記録削除.setEnabled(true);
        }

        //****//
        //過去ログの位置
        //****//
        Hensu.過去ログの位置= null;

        //****//
        //ダイアログを破棄
        //****//
        dismiss();

        //****//
        //レンダラーに再表示させる
        //****//
        mainActivity.mainView.requestRender();
    }

    

    //************************************************************************
    //標高グラフ表示
    //************************************************************************

    private void onButton標高グラフ表示() {

        // 標高グラフ表示有無の反転
        Hensu.flag_標高グラフの表示 =! Hensu.flag_標高グラフの表示;

        // 標高グラフ表示有無ボタンの表示変更
        if (Hensu.flag_標高グラフの表示) Button標高グラフ表示.setTextColor(Color.RED);
        else Button標高グラフ表示.setTextColor(Color.BLACK);
        //標高グラフの作成
        MainRenderer.AltituedePNG= Gazo.画像作成_標高グラフ_過去ログ();
        //*********************************//
        //標高グラフの表示フラグを登録　//
        //*********************************//
        Hensu.flag_標高グラフの登録=false;

        //地図の更新
        mainView.requestRender();

        //ダイアログを破棄
        dismiss();
    }

    //************************************************************************
    //写真_表示・非表示
    //************************************************************************

    private void onButton写真の表示() {

        // 写真の表示_過去ログフラグにより表示非表示をわける
        if(Hensu.flag_写真の表示_過去ログ){
            //****//
            //非表示とする
            //****//
            //フラグ
            Hensu.flag_写真の表示_過去ログ=false;
            //表示->非表示
            Button写真の表示.setTextColor(Color.BLACK);
        }else{
            //****//
            //表示とする
            //****//
            //フラグ
            Hensu.flag_写真の表示_過去ログ=true;
            //表示->表示
            Button写真の表示.setTextColor(Color.RED);
        }

        //地図の更新
        mainView.requestRender();
        //ダイアログを破棄
        dismiss();

    }

    //************************************************************************
    //閉じる:ボタン
    //************************************************************************

    private void onButton閉じる(){

        // 追従の解除
        if (Hensu.flag_追従) {
            // Closing also turns map following off and swaps the 追従 buttons back before the map is
            // moved to the log.
            Hensu.flag_追従 = false;
            mainActivity.Button追従終了.setVisibility(Button.GONE);
            mainActivity.Button追従.setVisibility(Button.VISIBLE);
        }

        //地図の再表示
        int dx = Hensu.過去ログの位置.length / 2;
        // Centres on the middle point of the loaded track: with 9 points dx is 4, with 10 points
        // dx is 5, so 過去ログの位置 has to be set and non-empty here.
        double 緯度 = Hensu.過去ログの位置[dx].緯度;
        double 経度 = Hensu.過去ログの位置[dx].経度;
        // That point is placed at the screen centre; for a 1080 × 1920 display X is 540 and Y is
        // 960.
        int Y = (int) (Hensu.ディスプレーの高さ / 2.0f);
        int X = (int) (Hensu.ディスプレーの幅 / 2.0f);
        MainView.mainRenderer.地図の再表示( 緯度, 経度, X, Y);
		// Preferences are saved after the map moves and before the dialog closes.
		mainActivity.mainActivity_sub.プリファレンスの保存();
        //ダイアログを閉じる
        this.dismiss();
    }
    //************************************************************************
    //ルート逸脱警告_アラートダイアログを表示
    //************************************************************************
    private void onButtonルート逸脱警告(){

        //******************************************
        // アラートダイアログ
        //******************************************
        LogPastAlertDialog dialog=new LogPastAlertDialog(mainActivity,this);
        //キャンセルを許可しない
        dialog.setCancelable(false);
        //ダイアログを表示
        dialog.show();
    }

}
