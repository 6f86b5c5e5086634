/*
 * Shows the current location from Hensu.現在地 as an MGRS string plus latitude and longitude to eight
 * decimals, and lets the user close the dialog or register that point. The constructor builds
 * everything and copies the coordinates into 表示緯度 and 表示経度, so later changes to Hensu.現在地 are
 * neither shown nor registered. The context must be a MainActivity. Close re-enables the top menu
 * before dismissing. Register runs only while Hensu.flag_追従 is false; it clears the shared ここの位置
 * address fields and opens TorokuchiTorokuDialog with no address and the keyboard raised for its
 * name field.
 */
package jp.welrelin.map.Coco;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import jp.welrelin.map.R;
import jp.welrelin.map.Tourokuchi登録.TorokuchiTorokuDialog;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class GenzaichiDialog extends Dialog implements android.view.View.OnClickListener {

	MainActivity mainActivity = null;
	TextView textViewMGRS = null;
	TextView textViewLAT = null;
	TextView textViewLON = null;
	Button Button閉じる = null;
	Button Button登録 = null;
	double 表示緯度 = 0;
	double 表示経度 = 0;

	public GenzaichiDialog(Context context) {
        super(context);
        this.setTitle("現在地の緯度経度");

        mainActivity = (MainActivity) context;

        setContentView(R.layout.genzaichi_dialog);

        //幅を設定
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // This dialog spans the full window width, instead of the 90% used by the other location
        // dialogs here.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        
        // MGRS
        textViewMGRS = (TextView) findViewById(R.id.genzaichi_dialog_text_value_mgrs);
        // These copies, not Hensu.現在地, are what the register button passes on.
        表示緯度 = Hensu.現在地.緯度;
        表示経度 = Hensu.現在地.経度;
        textViewMGRS.setText( Kansu.MGRSFromLatLon( Hensu.現在地.緯度, Hensu.現在地.経度 ) );
        
        // LAT
        textViewLAT = (TextView) findViewById(R.id.genzaichi_dialog_text_value_lat);
        textViewLAT.setText(String.format("%.8f", Hensu.現在地.緯度));
        
        // LON
        textViewLON = (TextView) findViewById(R.id.genzaichi_dialog_text_value_lon);
        textViewLON.setText(String.format("%.8f", Hensu.現在地.経度));
        
        Button閉じる = (Button)findViewById(R.id.genzaichi_dialog_button_close);// 「閉じる」ボタン
        Button閉じる.setOnClickListener(this);

        Button登録 = (Button)findViewById(R.id.genzaichi_dialog_button_toroku);// 「登録」ボタン
        Button登録.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		TorokuchiTorokuDialog saveDlg = null;
		if( v == Button閉じる ){// 「閉じる」ボタンをクリック
			mainActivity.enableTopMenu();
			this.dismiss();// 終了
		}else if( v == Button登録 ){// 「登録」ボタンをクリック
			// While flag_追従 is true the press does nothing and this dialog stays open.
			if (Hensu.flag_追従 == false) {
				// The point registered is the one read when the dialog was built, matching the
				// one displayed.
				Hensu.ここの位置.住所 = "";
				Hensu.ここの位置.都道府県 = "";
				saveDlg = new TorokuchiTorokuDialog(mainActivity, 表示緯度, 表示経度, "", false);
				saveDlg.setCancelable(false);// Back Key Disable
				final TorokuchiTorokuDialog saveDlgfinal = saveDlg;
				// The keyboard is requested once the registration dialog is shown, so its name
				// field is on screen.
				saveDlg.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
									@Override
									public void onShow(DialogInterface dialog) {
										InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.showSoftInput(saveDlgfinal.EditText名前, 0);
									}
								});
				saveDlg.show();
				this.dismiss();// 終了
			}			
			
		}
	}
}
