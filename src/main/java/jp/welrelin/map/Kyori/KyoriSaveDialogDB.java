/*
 * Asks for a name for the measurement and rejects names already in the `name` table. A free name
 * is inserted as a new `name` row, and `KyoriSaveActivityDB` is started with that row's id, with
 * its result going to `MainActivity` under `KYORI_KEISOKU`. Cancel closes this dialog and reopens
 * `KyoriEndDialog` at 90% of the screen width.
 */
package jp.welrelin.map.Kyori;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class KyoriSaveDialogDB extends Dialog implements View.OnClickListener{
	MainActivity mainActivity = null;
	MainView mainView = null;

	TextView Text名前 = null;
	EditText Edit名前 = null;
	Button Button保存 = null;
	Button Buttonキャンセル = null;

	private final int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * `FILL_PARENT` is the older name for `MATCH_PARENT`; both have the same value.
	 */
	private final int fillParent = LinearLayout.LayoutParams.FILL_PARENT;

	public KyoriSaveDialogDB(Context context, MainView mainView){
		super(context);
		mainActivity = (MainActivity)context;

		this.mainView = mainView;

		setTitle("名前を付けて保存");

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.LEFT);
		setContentView(linearLayout);

		Text名前 = new TextView(context);
		Text名前.setPadding(10,10,10,10);
		Text名前.setText("名前を入力してください。");
		// The label has weight 0 and the edit field weight 1, so any extra vertical space goes to
		// the edit field.
		linearLayout.addView(Text名前,new LinearLayout.LayoutParams(fillParent,wrapContent, 0));

		Edit名前 = new EditText(context);
		Edit名前.setTag("ch_read_from_file");
		Edit名前.setPadding(10,10,10,10);
		Edit名前.setText("");
		linearLayout.addView(Edit名前,new LinearLayout.LayoutParams(fillParent,wrapContent, 1));

		LinearLayout linearLayoutTopMenu = new LinearLayout(context);

		Button保存 = new Button(context);
		Button保存.setText("保　　存");
		Button保存.setOnClickListener(this);
		linearLayoutTopMenu.addView(Button保存,new LinearLayout.LayoutParams(fillParent,wrapContent, 1));

		Buttonキャンセル = new Button(context);
		Buttonキャンセル.setText("キャンセル");
		Buttonキャンセル.setOnClickListener(this);
		linearLayoutTopMenu.addView(Buttonキャンセル,new LinearLayout.LayoutParams(fillParent,wrapContent, 1));

		linearLayout.addView(linearLayoutTopMenu);
	}

	@Override
	public void onClick(View view){
		if(view == Button保存){
			// The name is matched exactly as typed, with no trimming, so names that differ only by
			// spaces count as different.
			String namae =Edit名前.getText().toString();
			String sqlText = "select _id from name where name=?";
			Cursor cursor = Hensu.DB.rawQuery(sqlText, new String[]{namae});
			// On a duplicate only the alert appears; this dialog stays open so the user can change
			// the name.
			if(cursor.getCount() > 0){
				// 同じ名前のデータが保存されていたらエラーメッセージを出して、同じ名前は使えないようにする。
				AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
				dialog.setTitle("確認");
				dialog.setMessage("名前は既に使用されています。別の名前を入力してください!");
				dialog.setCancelable(false);	// キャンセル不可
				//ボタンの追加
				dialog.setPositiveButton("OK",null);
				//ダイアログを表示
				dialog.show();

			}else{
				try {
					ContentValues initialValues = new ContentValues();
					initialValues.put("name", namae);
					// `SQLiteDatabase.insert` returns -1 on failure. In that case the field is
					// cleared, no save activity starts, and the dialog below still closes.
					long name_id = Hensu.DB.insert("name", null,initialValues);
					if(name_id < 0){		//データが保存出来ない
						Edit名前.setText("");
					}else{
						Intent intent = new Intent(mainActivity, KyoriSaveActivityDB.class);
						intent.putExtra("name_id", name_id);
						mainActivity.startActivityForResult(intent, MainActivity.KYORI_KEISOKU);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Closes after either insert outcome, but only on the non-duplicate path.
				dismiss();	//このダイアログを閉じる
			}
			// The cursor is closed on both the duplicate and the insert paths, after its count has
			// been read.
			cursor.close();

		}else if(view == Buttonキャンセル){
			// Cancel goes back to the end-of-measurement choices, not straight to the map.
			dismiss();	//このダイアログを閉じる

			double width = mainActivity.getResources().getDisplayMetrics().widthPixels;
			KyoriEndDialog kyoriEndDialog = new KyoriEndDialog(mainActivity,mainView);
			WindowManager.LayoutParams params = kyoriEndDialog.getWindow().getAttributes();
			// For example, a 1080 px wide screen gives a 972 px dialog.
			params.width = (int) (width * 0.9d);			//ダイアログの幅を画面幅の9割にする
			kyoriEndDialog.getWindow().setAttributes(params);

			kyoriEndDialog.setTitle("距離計測");
			kyoriEndDialog.setCancelable(false);	// キャンセル不可
			kyoriEndDialog.show();

		}
	}
}
