/*
 * Shows a settings dialog for the route deviation warning: the warning distance, an always-notify
 * checkbox and ON/OFF buttons. onCreate loads the three settings from the "地図検索" preferences file
 * into Hensu statics and this dialog, then wires the views. Each later change is written back to
 * that file at once with commit. The distance picker keeps its choice in Newルート逸脱警告距離 until OK
 * copies it to Hensu. ON and OFF also change the MainActivity icon button, start or stop the
 * deviation timer on fusedGpsService, and close the dialog.
 */
package jp.welrelin.map.log;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class LogKyoriAlertDialog extends Dialog implements View.OnClickListener {
    public MainActivity mainActivity = null;

    TextView TextView距離 = null;
    TextView TextViewメッセージ = null;
    CheckBox checkBox常に通知 = null;
    boolean 常にルートへの距離を通知 = false;
    Button Buttonキャンセル = null;

    Button Button距離 = null;

    Button ButtonON = null;
    Button ButtonOFF = null;
    /**
     * Pending distance from the picker; only the OK handler copies it to Hensu.ルート逸脱警告距離, so
     * cancelling the picker leaves the saved value alone.
     */
    int  Newルート逸脱警告距離 = 50;

    public LogKyoriAlertDialog(Context context) {
        super(context);
        // The cast requires the context to be a MainActivity, otherwise construction throws
        // ClassCastException; the activity is used later for preferences, its icon button and its
        // GPS service.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.log_kyori_alert_dialog);

        // ダイアログの大きさを変えなさい。画面の幅の90%にしなさい。
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // When the landscape flag is set the width is taken from ディスプレーの高さ instead of ディスプレーの幅;
        // for a value of 1000 the dialog becomes 900 px wide.
        if (Hensu.flag_画面よこ == true) {
            attr.width = (int)((double)(Hensu.ディスプレーの高さ) * 0.90);
        } else {
            attr.width = (int)((double)(Hensu.ディスプレーの幅) * 0.90);
        }
        getWindow().setAttributes(attr);

        // Preferences(軽量DB)処理
        SharedPreferences pref = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);

        // Reloaded each time the dialog is created so the shown values match what was last saved;
        // the defaults are 50 metres and both flags off.
        Hensu.ルート逸脱警告距離 = pref.getInt("ルート逸脱警告距離", 50);
        Hensu.flag_ルート逸脱警告 = pref.getBoolean("flag_ルート逸脱警告", false);
        常にルートへの距離を通知 = pref.getBoolean("常にルートへの距離を通知", false);

        //キャンセルボタン処理
        Buttonキャンセル = (Button) findViewById(R.id.log_kyori_alert_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener( this);

        //==========================================================================
        //  距離設定
        //==========================================================================
        TextView距離=(TextView)findViewById(R.id.log_kyori_alert_dialog_text_距離);
        TextView距離.setText(Html.fromHtml( "警告距離　<big><font color=red>" + Hensu.ルート逸脱警告距離 + "メートル</font></big></b><br><br>"));
        // 距離ボタン
        Button距離=(Button)findViewById(R.id.log_kyori_alert_dialog_button_距離);
        Button距離.setOnClickListener( this);

        //==========================================================================
        //  ＯＮ・ＯＦＦ
        //==========================================================================
        // 注意メッセージ
        TextViewメッセージ=(TextView)findViewById(R.id.log_kyori_alert_dialog_text_message);
        TextViewメッセージ.setText( Html.fromHtml("<b><big><font color=red>ルート逸脱警告を過信しないでください</font>。" +
                "GPSは谷など電波の届きにくい場所では不正確になります。" +
                "警告あるなしにかかわらず、<b><big><font color=red>" +
                "定期的に地図を確認してください</font></big></b>。"));

        // チェックボックス＜常に通知＞
        checkBox常に通知 = (CheckBox)findViewById(R.id.log_kyori_alert_dialog_check_speaking);
        checkBox常に通知.setChecked(常にルートへの距離を通知);
        checkBox常に通知.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            //チェックが変わった時の処理
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the new state straight away, so the choice persists without pressing any
                // other button in the dialog.
                if (checkBox常に通知.isChecked() == true) {
                    常にルートへの距離を通知 = true;
                } else {
                    常にルートへの距離を通知 = false;
                }
                // 軽量DBに書き込み
                SharedPreferences pref = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();                // Editorオブジェクト
                edit.putBoolean("常にルートへの距離を通知", 常にルートへの距離を通知);   // 値を書き込み
                edit.commit();                                                  // 終了処理
            }
        });

        // きどうボタン
        ButtonON=(Button)findViewById(R.id.log_kyori_alert_dialog_button_on);
        ButtonON.setOnClickListener( this);

        // とめるボタン
        ButtonOFF=(Button)findViewById(R.id.log_kyori_alert_dialog_button_off);
        ButtonOFF.setOnClickListener( this);


        // Only one of ON and OFF is visible, chosen by the current warning state, so a press
        // always switches it to the other state.
        if (Hensu.flag_ルート逸脱警告 == true) {
            ButtonON.setVisibility(View.GONE);
            ButtonOFF.setVisibility(View.VISIBLE);
        } else {
            ButtonON.setVisibility(View.VISIBLE);
            ButtonOFF.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the stored fields; clicks from any other view
        // are ignored.
        if (v == Button距離) {
            onButton距離();

        } else if (v == ButtonON) {
            onButtonON();

        } else if (v == ButtonOFF) {
            onButtonOFF();

        } else if (v == Buttonキャンセル) {
            this.dismiss();
        }
    }

    //==============================================================================================
    //  警告距離
    //==============================================================================================
    private void onButton距離() {
        final CharSequence[] items = {"5", "10", "20", "30", "40", "50", "100"};
        int a = 0;
        AlertDialog.Builder ad = new AlertDialog.Builder(mainActivity);
        ad.setTitle("警告距離（メートル）");
        ad.setCancelable(false);        // 背景タッチ無視
        // Starts from the current value so pressing OK without touching the list keeps it, even if
        // it is not one of the seven choices.
        Newルート逸脱警告距離 = Hensu.ルート逸脱警告距離;
        // Maps the current distance to its list index for preselection; a value not in the list,
        // say 25, enters at default and runs the case 40 body, preselecting index 4.
        switch (Hensu.ルート逸脱警告距離) {
            case 5: a = 0; break;
            case 10: a = 1; break;
            case 20: a = 2; break;
            case 30: a = 3; break;
            case 100: a = 6; break;
            default:
            case 40: a = 4; break;
            case 50: a = 5; break;
        }
        ad.setSingleChoiceItems(items, a, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Turns the list index back into metres; index 3 gives 30.
                switch (which) {
                    case 0:
                        Newルート逸脱警告距離 = 5;
                        break;
                    case 1:
                        Newルート逸脱警告距離 = 10;
                        break;
                    case 2:
                        Newルート逸脱警告距離 = 20;
                        break;
                    case 3:
                        Newルート逸脱警告距離 = 30;
                        break;
                    case 4:
                        Newルート逸脱警告距離 = 40;
                        break;
                    case 5:
                        Newルート逸脱警告距離 = 50;
                        break;
                    case 6:
                        Newルート逸脱警告距離 = 100;
                        break;
                    default:
                        Newルート逸脱警告距離 = 100;
                        break;
                }
            }
        });
        ad.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the choice in the shared Hensu field and in preferences, then redraws the
                // distance text, because the picker opens over this dialog, which stays open.
                Hensu.ルート逸脱警告距離 = Newルート逸脱警告距離;

                // 軽量DBに書き込み
                SharedPreferences pref = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();            // Editorオブジェクト
                edit.putInt("ルート逸脱警告距離", Hensu.ルート逸脱警告距離);        // 値を書き込み
                edit.commit();                                              // 終了処理

                TextView距離.setText(Html.fromHtml( "警告距離　<big><font color=red>" + Hensu.ルート逸脱警告距離 + "メートル</font></big></b><br><br>"));
            }
        });
        // A null listener just closes the picker; Newルート逸脱警告距離 keeps the discarded choice but is
        // reset from Hensu the next time the picker opens.
        ad.setNegativeButton("キャンセル", null);
        ad.show();
    }

    //==============================================================================================
    //  ＯＮ
    //==============================================================================================
    private void onButtonON() {
        // Saves the enabled flag before starting the timer; the icon switches to the red version
        // while the warning runs.
        Hensu.flag_ルート逸脱警告 = true;
        // 軽量DBに書き込み
        SharedPreferences pref = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();                // Editorオブジェクト
        edit.putBoolean("flag_ルート逸脱警告", Hensu.flag_ルート逸脱警告);  // 値を書き込み
        edit.commit();                                                  // 終了処理

        mainActivity.Button逸脱雑警告.setImageResource(R.mipmap.ic_log_speak_red);
        mainActivity.fusedGpsService.Timeコース逸脱_開始();
        this.dismiss();
    }

    //==============================================================================================
    //  ＯＦＦ
    //==============================================================================================
    private void onButtonOFF() {
        // Mirror of onButtonON: clears and saves the flag, stops the deviation timer, then shows
        // the black icon.
        Hensu.flag_ルート逸脱警告 = false;
        // 軽量DBに書き込み
        SharedPreferences pref = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();                // Editorオブジェクト
        edit.putBoolean("flag_ルート逸脱警告", Hensu.flag_ルート逸脱警告);  // 値を書き込み
        edit.commit();                                                  // 終了処理
        mainActivity.fusedGpsService.Timeコース逸脱_終了();
        mainActivity.Button逸脱雑警告.setImageResource(R.mipmap.ic_log_speak_black);
        this.dismiss();

    }

}
