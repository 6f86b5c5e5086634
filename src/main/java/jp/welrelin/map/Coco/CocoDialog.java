/*
 * Shows a list of CocoData rows for one map point, with close, register, weather and navigation
 * actions for that point. The constructor only stores the values: the context must be a
 * MainActivity, and its mainView, the list, an address and the coordinates are kept. onCreate
 * builds the views, sizes the window and shows a "該当なし！" message over the dialog when the list is
 * empty. onClick dispatches on the pressed button, and each action uses the stored coordinates and
 * address. Every action then dismisses the dialog, except register while Hensu.flag_追従 is true,
 * which does nothing.
 */
package jp.welrelin.map.Coco;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.Tourokuchi登録.TorokuchiTorokuDialog;
import jp.welrelin.map.コモン.DialogMessage;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;
import jp.welrelin.map.web.WeatherWebActivity;

public class CocoDialog extends Dialog implements android.view.View.OnClickListener {

	public MainActivity mainActivity = null;
	public MainView mainView = null;
	Button Button閉じる = null;
	Button Button登録 = null;
	Button Button天気 = null;
	Button Buttonナビ = null;
	ListView ListView_検索結果 = null;
	CocoAdapter cocoAdapter = null;

	List<CocoData> cocoDataList = null;

	public double double緯度 = 0.0;
	public double double経度 = 0.0;
	String 文字列_住所 = "";

	public CocoDialog(Context context, List<CocoData> InPlacemarkIchiList, String 文字列_住所_, double double_inlat_, double double_inlon_) {
		super(context);
		mainActivity = (MainActivity) context;
		mainView = mainActivity.mainView;
		cocoDataList = InPlacemarkIchiList;
		文字列_住所 = 文字列_住所_;
		double緯度 = double_inlat_;
		double経度 = double_inlon_;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coco_dialog);

		// 幅を設定
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The width is 90% of the display height when flag_画面よこ is set, otherwise 90% of the
		// display width; e.g. a value of 1080 gives (int)(972.0) = 972px.
		if (Hensu.flag_画面よこ) {
			lp.width = (int) (Hensu.ディスプレーの高さ * 0.90);
		} else {
			lp.width = (int) (Hensu.ディスプレーの幅 * 0.90);
		}
		getWindow().setAttributes(lp);

		// リスト表示関係
		ListView_検索結果 = (ListView) findViewById(R.id.coco_dialog_list_view);
		cocoAdapter = new CocoAdapter(mainActivity, R.layout.coco_dialog_adapter, cocoDataList);
		ListView_検索結果.setAdapter(cocoAdapter);
		if (cocoAdapter == null) {
			DialogMessage DlgMsg = new DialogMessage(mainActivity, "検索", "該当なし！");
			DlgMsg.show();
		} else {
			// An empty list still leaves this dialog open; the message is shown in addition to it.
			int count = cocoAdapter.getCount();
			if (count == 0) {
				DialogMessage DlgMsg = new DialogMessage(mainActivity, "検索", "該当なし！");
				DlgMsg.show();
			}
		}

		Button閉じる = (Button) findViewById(R.id.coco_dialog_button_close);// 「閉じる」ボタン
		Button閉じる.setOnClickListener(this);

		Button天気 = (Button) findViewById(R.id.coco_dialog_button_tenki);// 「天気」ボタン
		Button天気.setOnClickListener(this);

		Buttonナビ = (Button) findViewById(R.id.coco_dialog_button_navi);// 「ナビ」ボタン
		Buttonナビ.setOnClickListener(this);

		Button登録 = (Button) findViewById(R.id.coco_dialog_button_toroku);// 「登録」ボタン
		Button登録.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		TorokuchiTorokuDialog saveDlg = null;
		if (v == Button閉じる) {// 「閉じる」ボタンをクリック
			this.dismiss();// 終了
		} else if (v == Button登録) {// 「登録」ボタンをクリック
			// While Hensu.flag_追従 is true the press is ignored and this dialog stays open.
			if (Hensu.flag_追従 == false) {
				saveDlg = new TorokuchiTorokuDialog(mainActivity, double緯度, double経度, 文字列_住所, false);
				saveDlg.setCancelable(false);// Back Key Disable
				final TorokuchiTorokuDialog saveDlgfinal = saveDlg;
				// The keyboard is requested from onShow so the name field is already on screen
				// when it is asked for.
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
		} else if (v == Button天気) {// 「天気」ボタンをクリック
			// The point goes out as "lat" and "lon" double extras, with the fixed "name" label
			// ここの位置.
			Intent intent = new Intent(mainActivity, WeatherWebActivity.class);

			intent.putExtra("name", "ここの位置");
			intent.putExtra("lat", double緯度);
			intent.putExtra("lon", double経度);

			mainActivity.startActivity(intent);
			this.dismiss();// 終了
		} else if (v == Buttonナビ) {// 「ナビ」ボタンをクリック
			// An empty address means there is nothing to route to, so only a notice is shown; the
			// dialog is dismissed in both cases.
			if (文字列_住所.equals("")) {
				AlertDialog.Builder alertDlg = new AlertDialog.Builder(mainActivity);
				alertDlg.setTitle("確認");
				alertDlg.setMessage("ここへの経路はありません。");
				alertDlg.setNeutralButton("OK", null);
				alertDlg.create().show();
			} else {
				// Google_ナビ routes to ここの位置, so it is set to this dialog's point first.
				Hensu.ここの位置.緯度 = double緯度;
				Hensu.ここの位置.経度 = double経度;
				mainView.Google_ナビ(文字列_住所);
			}
			this.dismiss();// 終了
		}
	}
}
