/*
 * Shows a point given to the constructor as an MGRS string plus latitude and longitude to eight
 * decimals, with no address, and lets the user close the dialog or register the point. Everything
 * is built in the constructor, so the context must be a MainActivity, and the displayed values
 * stay fixed for the dialog's life. Closing re-enables the top menu through MainActivity before
 * dismissing. Registering is allowed only while Hensu.flag_追従 is false; it clears the shared ここの位置
 * address fields and opens TorokuchiTorokuDialog with an empty address.
 */
package jp.welrelin.map.Coco;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import jp.welrelin.map.R;
import jp.welrelin.map.Tourokuchi登録.TorokuchiTorokuDialog;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class CocoDialog_OffLine extends Dialog implements android.view.View.OnClickListener {

	MainActivity mainActivity = null;
	TextView textViewMGRS = null;
	TextView textViewLAT = null;
	TextView textViewLON = null;
	Button Button閉じる = null;
	Button Button登録 = null;
	double 緯度, 経度;

	public CocoDialog_OffLine(Context context, double 緯度_, double 経度_) {
		super(context);
		this.setTitle("位置情報");

		mainActivity = (MainActivity) context;
		緯度 = 緯度_;
		経度 = 経度_;

		setContentView(R.layout.genzaichi_dialog);

		// 幅を設定
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Always 90% of the display width, whatever the orientation.
		lp.width = (int) (Hensu.ディスプレーの幅 * 0.90);
		getWindow().setAttributes(lp);

		// MGRS
		textViewMGRS = (TextView) findViewById(R.id.genzaichi_dialog_text_value_mgrs);
		textViewMGRS.setText(Kansu.MGRSFromLatLon(緯度_, 経度_));

		// LAT
		textViewLAT = (TextView) findViewById(R.id.genzaichi_dialog_text_value_lat);
		// %.8f gives eight decimals, e.g. 35.0 becomes 35.00000000, with the decimal mark of the
		// default locale.
		textViewLAT.setText(String.format("%.8f", 緯度_));

		// LON
		textViewLON = (TextView) findViewById(R.id.genzaichi_dialog_text_value_lon);
		textViewLON.setText(String.format("%.8f", 経度_));

		Button閉じる = (Button) findViewById(R.id.genzaichi_dialog_button_close);// 「閉じる」ボタン
		Button閉じる.setOnClickListener(this);

		Button登録 = (Button) findViewById(R.id.genzaichi_dialog_button_toroku);// 「登録」ボタン
		Button登録.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		TorokuchiTorokuDialog saveDlg = null;
		if (v == Button閉じる) {// 「閉じる」ボタンをクリック
			// Only the close path calls enableTopMenu; the register path dismisses without it.
			mainActivity.enableTopMenu();
			this.dismiss();// 終了
		} else if (v == Button登録) {// 「登録」ボタンをクリック
			if (Hensu.flag_追従 == false) {
				// Cleared because this point has no address, matching the empty address given to
				// the registration dialog.
				Hensu.ここの位置.住所 = "";
				Hensu.ここの位置.都道府県 = "";
				saveDlg = new TorokuchiTorokuDialog(mainActivity, 緯度, 経度, "", false);
				saveDlg.setCancelable(false);// Back Key Disable
				final TorokuchiTorokuDialog saveDlgfinal = saveDlg;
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
