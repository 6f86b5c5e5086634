/*
 * Shows the three choices for ending a distance measurement: save and end, discard and end, or
 * cancel. Saving needs at least two points in the shared list `Hensu.Class距離計測`. On SDK 30 and
 * later it opens `FileNameDialog`; on earlier versions it recalculates distances and opens
 * `KyoriSaveDialogFile` with the soft keyboard raised. Discarding runs `終了処理`, which resets the
 * shared measurement state, swaps the main screen's distance buttons back to the normal ones and
 * redraws the map.
 */
package jp.welrelin.map.Kyori;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Gazo;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;
import jp.welrelin.map.レンダラ.MainRenderer;

public class KyoriEndDialog extends Dialog implements View.OnClickListener{
	MainActivity mainActivity = null;
	MainView mainView = null;

	Editable editableファイル名;

	ListView listView = null;

	Button Button保存終了 = null;
	Button Button破棄終了 = null;
	Button Buttonキャンセル = null;
	int SingleChoice_DB_index = -1;			//単一選択ダイアログ内で選択されたDBデータのインデックス

	/**
	 * The context is cast to `MainActivity`, so this dialog can only be built from that activity;
	 * any other context throws `ClassCastException`. The buttons are stacked top to bottom in the
	 * order they are added, and the list view goes last.
	 */
	public KyoriEndDialog(Context context,MainView mainView){
		super(context);
		mainActivity = (MainActivity)context;

		this.mainView = mainView;

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		setContentView(linearLayout);

		Button保存終了 = new Button(context);
		Button保存終了.setText("保　存　終　了");
		Button保存終了.setOnClickListener(this);
		linearLayout.addView(Button保存終了);

		Button破棄終了 = new Button(context);
		Button破棄終了.setText("破　棄　終　了");
		Button破棄終了.setOnClickListener(this);
		linearLayout.addView(Button破棄終了);

		Buttonキャンセル = new Button(context);
		Buttonキャンセル.setText("キ ャ ン セ ル");
		Buttonキャンセル.setOnClickListener(this);
		linearLayout.addView(Buttonキャンセル);

		listView = new ListView(context);
		linearLayout.addView(listView);
	}

	@Override
	public void onClick(View view){
		// The clicked view is matched by reference against the three buttons this dialog created,
		// so any other view does nothing.
		if(view == Button保存終了){
			onButton保存();
		}else if(view == Button破棄終了){
			onButton終了();
		}else if(view == Buttonキャンセル){
			onButtonキャンセル();
		}

	}

	public void onButton保存() {								//Button保存終了を押した時の処理

		// With fewer than two points there is no segment to measure, so an alert is shown and this
		// dialog stays open for another choice.
		if(Hensu.Class距離計測.ListIchi.size() < 2){
			AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
			dialog.setTitle("確認");
			dialog.setMessage("保存するデータは有りません!");
			//ボタンの追加
			dialog.setPositiveButton("OK",null);
			//ダイアログを表示
			dialog.show();
		}else{
			// SDK 30 and later save through `FileNameDialog`, which receives this dialog as its
			// second argument; older versions use the file save dialog below.
			if (Build.VERSION.SDK_INT >= 30) {

				FileNameDialog dlg = new FileNameDialog(mainActivity, this);
				dlg.setCancelable(false);
				dlg.show();

			} else {

				// Recalculating first makes each point's `距離` hold its cumulative distance before
				// the save dialog reads the list.
				Hensu.Class距離計測.距離計算();

				KyoriSaveDialogFile saveDlg = new KyoriSaveDialogFile(mainActivity, mainView);
				// The keyboard is requested in `onShow`, so the name field is already in a visible
				// window when `showSoftInput` is called.
				saveDlg.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface d) {
						InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(saveDlg.Edit名前, 0);
					}
				});
				saveDlg.show();
			}
			// Only this dialog closes here; the measurement state is not reset on the save path,
			// unlike `終了処理`.
			dismiss();	//このダイアログを閉じる
		}
	}

	public void onButton終了() {								//Button破棄終了を押した時の処理
		終了処理();
	}

	public void onButtonキャンセル(){							//Buttonキャンセルを押した時の処理
		dismiss();
	}

	/**
	 * The order matters: totals are computed before `初期化` clears the point and bitmap lists, and
	 * `初期化` leaves the `距離` field alone, so the last total survives the reset.
	 */
	public void 終了処理(){										//距離計測を終了する処理
		Hensu.Class距離計測.距離計算();

		Hensu.flag_距離計測 = false;
		Hensu.Class距離計測.初期化();

		// The distance-mode buttons are hidden and the normal map buttons are shown again.
		mainActivity.Button距離終了.setVisibility(View.GONE);
		mainActivity.Button距離グラフ.setVisibility(View.GONE);
		mainActivity.Button距離ゴミ箱.setVisibility(View.GONE);
		mainActivity.Button距離戻す.setVisibility(View.GONE);
		mainActivity.Button距離ナビ.setVisibility(View.GONE);

		mainActivity.ButtonMENU.setVisibility(View.VISIBLE);
		mainActivity.Button現在地.setVisibility(View.VISIBLE);
		mainActivity.Button登録地一覧.setVisibility(View.VISIBLE);

		mainActivity.Buttonログ.setVisibility(View.VISIBLE);
		mainActivity.Button追従.setVisibility(View.VISIBLE);
		mainActivity.Button地図切替.setVisibility(View.VISIBLE);
		mainActivity.Buttonカメラ登録地.setVisibility(View.VISIBLE);

		mainActivity.Button画面の回転.setVisibility(View.VISIBLE);

		// The rotation button icon is set to match the current head-up or north-up mode.
		if(Hensu.flag_ヘッドアップ){
			mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);
		}else{
			mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);
		}

		// The log buttons come back only if a walking log is still being recorded or a past log is
		// being shown.
		if(Hensu.flag_現在の歩行記録の開始){
			mainActivity.Buttonログ記録終了.setVisibility(View.VISIBLE);
			mainActivity.Buttonカメラログ.setVisibility(View.VISIBLE);
		}

		if(Hensu.flag_過去の歩行記録の表示){
			mainActivity.Buttonログ表示終了.setVisibility(View.VISIBLE);
		}

		mainActivity.enableTopMenu();

		// When a past log is displayed, its elevation graph PNG is rebuilt and the registration
		// flag is cleared before the redraw.
		if(Hensu.flag_過去の歩行記録の表示){
			MainRenderer.AltituedePNG = Gazo.画像作成_標高グラフ_過去ログ();		//pngを作成
			Hensu.flag_標高グラフの登録 = false;
		}

		mainView.requestRender();

		dismiss();	//このダイアログを閉じる
	}

}
