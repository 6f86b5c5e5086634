/*
 * A non-cancelable dialog with three vertically stacked buttons. Two of them call a method on
 * mainActivity.mainView and then dismiss; the third only dismisses. The constructor requires a
 * MainActivity as its context. onCreate builds the layout and sizes the window to 80% of a screen
 * dimension that Hensu.flag_画面よこ chooses.
 */
package jp.welrelin.map.ビュー;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class GoogleOrEarth_Dialog extends Dialog implements View.OnClickListener {
    MainActivity mainActivity = null;

    /**
     * The buttons are created in onCreate, so they stay null until the dialog is first shown.
     */
    public Button Buttonグーグル検索 = null;
    public Button Buttonグーグルアース = null;
    public Button Buttonキャンセル = null;


    //コンストラクタ   引数のcontextはMainActivity
    public GoogleOrEarth_Dialog(Context context) {
        super(context);

        // The cast throws ClassCastException for any other Context; the activity is later used to
        // build the views and to reach mainView.
        mainActivity = (MainActivity) context;


        // タイトル
        setTitle("トラックログ");
        setCancelable(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ダイアログの横幅を画面の8割にする
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // When flag_画面よこ is set, the width is taken from the display height, e.g. a height of 1000
        // gives 800 px.
        if (Hensu.flag_画面よこ) {
            attr.width =   (int) (Hensu.ディスプレーの高さ * 0.8);
        } else {
            attr.width =   (int) (Hensu.ディスプレーの幅 * 0.8);
        }
        getWindow().setAttributes(attr);

        LinearLayout layout = new LinearLayout(mainActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The two gravity constants use separate bits, so adding them works like OR and centers
        // the buttons both ways.
        layout.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        setContentView(layout);

        Buttonグーグル検索 = new Button(mainActivity);
        Buttonグーグル検索.setText("グーグル検索");
        Buttonグーグル検索.setOnClickListener(this);
        layout.addView(Buttonグーグル検索);

        Buttonグーグルアース = new Button(mainActivity);
        Buttonグーグルアース.setText("グーグルアース");
        Buttonグーグルアース.setOnClickListener(this);
        layout.addView(Buttonグーグルアース);


        Buttonキャンセル = new Button(mainActivity);
        Buttonキャンセル.setText("キャンセル");//ボタン
        Buttonキャンセル.setOnClickListener(this);
        layout.addView(Buttonキャンセル);



        setContentView(layout);

    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onClick(View v) {
        // All three buttons share this listener, so the clicked view is matched by reference.
        if (v == Buttonグーグル検索) {
            this.onButtonグーグル検索();
            this.dismiss();

        } else if (v == Buttonグーグルアース) {
            this.onButtonグーグルアース();
            this.dismiss();

        } else if (v ==  Buttonキャンセル) {
            this.dismiss();
        }
    }

    //グーグル検索
    private void onButtonグーグル検索() {
        // This delegates to mainView on the activity; onClick dismisses the dialog after this
        // returns.
        mainActivity.mainView.山のホームページを表示();
    }

    //グーグルアース
    private void onButtonグーグルアース() {
        mainActivity.mainView.日本の山_Google_Earth();

    }


}
