/*
 * Shows a left-side menu dialog whose buttons each call a handler on the host MainActivity and
 * then close the dialog. The out-of-coverage check button is handled here instead. It creates or
 * tears down a TextToSpeech engine and a 圏外チェック_Thread, and keeps both in fields of MainActivity
 * so the on/off state outlives each dialog instance. onCreate reads that state to colour the
 * button. Taps go through onClick, which toggles the check.
 */
package jp.welrelin.map.メイン;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.Locale;

import jp.welrelin.map.R;
import jp.welrelin.map.コモン.圏外チェック_Thread;

public class MainActivity_Menu_Left extends Dialog implements View.OnClickListener {

    /**
     * Host activity: every menu action is forwarded to it, and its speech_圏外チェック and 圏外チェック_thread
     * fields hold the check's state between dialogs.
     */
    MainActivity mainActivity;

    Button ButtonMGRS = null;
    Button Button現在地情報 = null;
    Button Button記録一覧 = null;
    Button Button地図の保存 =null;
    Button Buttonルート作成 = null;
    Button Buttonナビ = null;
    Button Button圏外チェック = null;
    Button Button緯度経度検索 = null;
    Button Button閉じる = null;

    public MainActivity_Menu_Left(MainActivity mainActivity_) {

        super(mainActivity_);
        mainActivity = mainActivity_;

        // A window feature must be requested before content is set, and setContentView only runs
        // later in onCreate, so the constructor is the place for it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_menu_left);

        // Each id must exist in activity_main_menu_left; a missing one makes findViewById return
        // null and the setOnClickListener call below would throw.
        ButtonMGRS = findViewById(R.id.activity_main_menu_left_button_mgrs);
        Button現在地情報 = findViewById(R.id.activity_main_menu_left_button_現在地情報);
        Button記録一覧 = findViewById(R.id.activity_main_menu_left_button_記録一覧);
        Button地図の保存 = findViewById(R.id.activity_main_menu_left_button_地図の保存);
        Buttonルート作成 = findViewById(R.id.activity_main_menu_left_button_ルート作成);
        Buttonナビ = findViewById(R.id.activity_main_menu_left_button_ナビ);
        Button圏外チェック = findViewById(R.id.activity_main_menu_left_button_圏外チェック);
        Button緯度経度検索 = findViewById(R.id.activity_main_menu_left_button_緯度経度検索);
        Button閉じる = findViewById(R.id.activity_main_menu_left_button_閉じる);

        ButtonMGRS.setOnClickListener(this);
        Button現在地情報.setOnClickListener(this);
        Button記録一覧.setOnClickListener(this);
        Button地図の保存.setOnClickListener(this);
        Buttonルート作成.setOnClickListener(this);
        Buttonナビ.setOnClickListener(this);
        Button圏外チェック.setOnClickListener(this);
        Button緯度経度検索.setOnClickListener(this);
        Button閉じる.setOnClickListener(this);

        // A non-null speech engine is what marks the check as on, so the button shows red when it
        // is running and black text with a green icon otherwise; this is read only once, when the
        // dialog is created.
        if (mainActivity.speech_圏外チェック == null) {
            Button圏外チェック.setTextColor(Color.BLACK);
            Button圏外チェック.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_kengai_green,0,0,0);
        } else if (mainActivity.speech_圏外チェック != null) {
            Button圏外チェック.setTextColor(Color.RED);
            Button圏外チェック.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_kengai_red,0,0,0);

        }

    }


    @Override
    public void onClick(View v) {

        // Buttons are matched by reference against the fields set in onCreate; each branch runs
        // its action and then dismisses, and the close button only dismisses.
        if (v == ButtonMGRS) {

            mainActivity.onButtonMGRS();

            dismiss();

        } else if (v == Button現在地情報) {

            mainActivity.onButton現在地の情報();

            dismiss();

        } else if (v == Button記録一覧) {

            mainActivity.onButton記録一覧();
            dismiss();

        } else if (v == Button地図の保存) {

            mainActivity.onButton地図の保存();

            dismiss();

        } else if (v == Buttonルート作成) {

            mainActivity.onButton距離開始();

            dismiss();

        } else if (v == Buttonナビ) {

            mainActivity.onButtonナビ開始();

            dismiss();

        } else if (v == Button圏外チェック) {

            onButton圏外チェック();

            dismiss();

        } else if (v == Button緯度経度検索) {

            mainActivity.onButton緯度経度で検索();

            dismiss();

        } else if (v == Button閉じる) {

            dismiss();

        }

    }


    /**
     * Toggles the check: with no engine it starts one, and otherwise it stops the thread and
     * releases the engine.
     */
    public void onButton圏外チェック(){

        if (mainActivity.speech_圏外チェック == null) {
            // The field is assigned at once, while onInit runs later, so it is already non-null
            // when onInit reads it, and a second tap before init finishes takes the stop branch.
            mainActivity.speech_圏外チェック = new TextToSpeech(mainActivity, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {

                    if (status == TextToSpeech.SUCCESS) {
                        // isLanguageAvailable returns a negative code when Japanese is missing or
                        // unsupported. Only a result of zero or more sets the language and starts
                        // the thread, so a failed init or missing voice leaves the engine set but
                        // no thread running.
                        if (mainActivity.speech_圏外チェック.isLanguageAvailable(Locale.JAPAN) >= 0) {
                            mainActivity.speech_圏外チェック.setLanguage(Locale.JAPAN);

                            mainActivity.圏外チェック_thread = new 圏外チェック_Thread(mainActivity, mainActivity.speech_圏外チェック);
                            mainActivity.圏外チェック_thread.start();

                        }

                    }

                }

            });

        } else if (mainActivity.speech_圏外チェック != null) {

            // The thread can be null here because onInit may never have started it.
            if(mainActivity.圏外チェック_thread != null) {

                mainActivity.圏外チェック_thread.stopRunning();
                mainActivity.圏外チェック_thread = null;

            }

            // stop cuts off any speech in progress and shutdown frees the engine; nulling the
            // field lets the next tap build a new engine and makes the menu show the off state.
            mainActivity.speech_圏外チェック.stop();
            mainActivity.speech_圏外チェック.shutdown();
            mainActivity.speech_圏外チェック = null;

        }

    }



}
