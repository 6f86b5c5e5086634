/*
 * Shows the top settings menu as a dialog. onCreate inflates the layout, changes the purchase
 * label and the visibility of several buttons from the static Hensu fields and the SDK level, and
 * wires every button to onClick. Most buttons forward to a MainActivity option handler. The
 * purchase button launches BillingActivity through the activity, and the data-location button
 * first asks for confirmation in an AlertDialog before calling MainActivity_File_移行. Every click
 * dismisses the menu after starting its action.
 */
package jp.welrelin.map.メイン;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import jp.welrelin.map.Billing.BillingActivity;
import jp.welrelin.map.R;

public class MainActivity_Menu_Top extends Dialog implements View.OnClickListener {

    MainActivity mainActivity;

    Button Buttonデータの保存先の再設定 = null;
    Button Button機能制限解除 = null;
    Button Button設定 = null;
    Button Buttonヘルプ = null;
    Button Button登録地のエクスポート = null;
    Button Button登録地のインポート = null;
    Button Button登録地の初期化 = null;
    Button ButtonSDカードに変更 = null;
    Button Button既定値に戻す = null;
    Button Button地図の保存先の確認 = null;
    Button Buttonプライバシーポリシー = null;

    public MainActivity_Menu_Top(MainActivity mainActivity_) {

        super(mainActivity_);
        mainActivity = mainActivity_;

        // Must come before setContentView in onCreate, as in the left menu.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_menu_right_top);

        Buttonデータの保存先の再設定 = findViewById(R.id.activity_main_top_button_データの保存先の再設定);
        Button機能制限解除 = findViewById(R.id.activity_main_top_button_機能制限解除);
        // Only the label changes once the unlock is bought; the button stays enabled and still
        // opens the billing screen.
        if(Hensu.flag_機能制限解除 == true) {
            Button機能制限解除.setText("機能制限解除は購入済み");
        }
        Button設定 = findViewById(R.id.activity_main_top_button_設定);
        Buttonヘルプ = findViewById(R.id.activity_main_top_button_ヘルプ);
        Button登録地のエクスポート = findViewById(R.id.activity_main_top_button_登録地のエクスポート);
        Button登録地のインポート = findViewById(R.id.activity_main_top_button_登録地のインポート);
        Button登録地の初期化 = findViewById(R.id.activity_main_top_button_登録地の初期化);
        ButtonSDカードに変更 = findViewById(R.id.activity_main_top_button_SDカードに変更);
        Button既定値に戻す = findViewById(R.id.activity_main_top_button_既定値に戻す);
        Button地図の保存先の確認 =findViewById(R.id.activity_main_top_button_地図の保存先の確認);
        Buttonプライバシーポリシー = findViewById(R.id.activity_main_top_button_プライバシーポリシー);

        Buttonデータの保存先の再設定.setOnClickListener(this);
        Button機能制限解除.setOnClickListener(this);
        Button設定.setOnClickListener(this);
        Buttonヘルプ.setOnClickListener(this);
        Button登録地のエクスポート.setOnClickListener(this);
        Button登録地のインポート.setOnClickListener(this);
        Button登録地の初期化.setOnClickListener(this);
        ButtonSDカードに変更.setOnClickListener(this);
        Button既定値に戻す.setOnClickListener(this);
        Button地図の保存先の確認.setOnClickListener(this);
        Buttonプライバシーポリシー.setOnClickListener(this);

        // Version code R is API 30 (Android 11). On older devices the reset-location button is
        // hidden, which fits the 11以上 helper it leads to.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            Buttonデータの保存先の再設定.setVisibility(View.GONE);
        }

        //表示されているボタンのつじつまを合わせる
        if(Hensu.地図の保存先_外部or内部.equals("内部")) {

            // "内部" offers the switch to SD card and hides the revert, and "外部" does the reverse;
            // any other value leaves both as the layout sets them, and a null value would throw
            // here.
            Button既定値に戻す.setVisibility(View.GONE);
            ButtonSDカードに変更.setVisibility(View.VISIBLE);

        } else if(Hensu.地図の保存先_外部or内部.equals("外部")) {

            Button既定値に戻す.setVisibility(View.VISIBLE);
            ButtonSDカードに変更.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {

        // The menu is dismissed right after each action starts, so dialogs or activities opened by
        // the action stay on the host activity.
        if (v == Buttonデータの保存先の再設定) {

            onButtonデータの保存先の再設定();

            dismiss();

        } else if (v == Button機能制限解除) {

            onButton機能制限解除();

            dismiss();

        } else if (v == Button設定) {

            mainActivity.onOption設定();

            dismiss();

        } else if (v == Buttonヘルプ) {

            mainActivity.onOptionヘルプ();

            dismiss();

        } else if (v == Button登録地のエクスポート) {

            mainActivity.onOption登録地のエクスポート();

            dismiss();

        } else if (v == Button登録地のインポート) {

            mainActivity.onOption登録地のインポート();

            dismiss();

        } else if (v == Button登録地の初期化) {

            mainActivity.onOption登録地の初期化();

            dismiss();

        } else if (v == ButtonSDカードに変更) {

            mainActivity.onOption地図の保存先をＳＤカードへ変更();

            dismiss();

        } else if (v == Button既定値に戻す) {

            mainActivity.onOption地図の保存先を既定値に戻す();

            dismiss();

        } else if (v == Button地図の保存先の確認) {

            mainActivity.onOption地図の保存先の確認();

            dismiss();

        } else if (v == Buttonプライバシーポリシー) {

            mainActivity.onOptionプライバシーポリシー();

            dismiss();

        }

    }

    private void onButton機能制限解除(){

        //BillingActivityへ
        Intent intent = new Intent(mainActivity, BillingActivity.class);
        // Started on mainActivity and not on the dialog, so the result with request code 1 comes
        // back to MainActivity's onActivityResult after this menu is gone.
        mainActivity.startActivityForResult(intent, 1);

    }

    /**
     * Asks for confirmation first, because the next screen makes the user pick the directory where
     * photos and other data will be saved.
     */
    private void onButtonデータの保存先の再設定(){

        // Built on mainActivity, so the alert stays up after onClick dismisses this menu.
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("データの保存先の再設定");
        builder.setMessage(
                "次に表示される画面で許可したディレクトリに、写真等のデータが保存されます。"
        );
        builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Runs only on OK; the cancel button has a null listener and just closes the
                // alert.
                MainActivity_File_移行.新規_データ保存先作成_11以上( mainActivity );


            }
        });

        builder.setNegativeButton("キャンセル", null);

        // Back presses and taps outside do not close the alert, so the user has to pick OK or
        // cancel.
        builder.setCancelable(false);
        builder.show();

    }


}
