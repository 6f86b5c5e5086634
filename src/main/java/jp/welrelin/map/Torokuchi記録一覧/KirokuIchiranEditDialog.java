/*
 * Edits the memo of one visit record chosen from KirokuIchiranDialog's list. The constructor reads
 * the place name for the title from the parent's ListData at the given position and fills the text
 * box with the passed memo. The update button hides the keyboard and asks for confirmation. On
 * confirmation, the new memo is written to the list item, the parent adapter is notified, the
 * kiroku row is updated by id, and the dialog closes.
 */
package jp.welrelin.map.Torokuchi記録一覧;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class KirokuIchiranEditDialog extends Dialog implements View.OnClickListener {

	// コンストラクタの引数
	MainActivity mainActivity = null;
	// コンストラクタの引数
	KirokuIchiranDialog kirokuIchiranDialog = null;

	// メモ本文、EditText
	public EditText EditTextメモ = null;

	Button Button閉じる = null;
	Button Buttonメモの更新 = null;

	// 更新する記録のID
	public String kiroku_id = "";

	public String memo = "";

	// ListData内の位置
	public int position = 0;

	// MainLayout、IMEを閉じるところで使用する
	private LinearLayout linearLayout;
	// IMEを閉じるマネージャー
	private InputMethodManager inputMethodManager;

	/**
	 * position must be a valid index into the parent's current ListData, because the title and the
	 * later memo update both look up the item there. kiroku_id is kept as text and joined straight
	 * into the update's where clause.
	 */
	public KirokuIchiranEditDialog(Context context,KirokuIchiranDialog kirokuIchiranDialog, String kiroku_id,String memo,int position) {
		super(context);

		/*
		◆コンストラクタの引数
		 */
		mainActivity = (MainActivity) context;
		this.kirokuIchiranDialog = kirokuIchiranDialog;
		this.kiroku_id = kiroku_id;
		this.memo = memo;
		this.position = position;

		// メモ＋地点名を表示する
		setTitle("メモ　"+kirokuIchiranDialog.ListData.get(position).getName());

		/*
        ◆ダイアログのレイアウト設定
        ・ダイアログはレイアウトファイルとAPIで定義できる。
        ・APIの場合、すべてのUIコンポーネント・ビジネスロジックを実装する必要あり。
         */
		setContentView(R.layout.torokuchi_kiroku_ichiran_edit_dialog);

		// MainLayoutを使用して、IMEを閉じるところで使用する
		linearLayout = (LinearLayout)findViewById(R.id.kiroku_ichiran_edit_layout_main);
		// IMEを閉じるマネージャーを取得する
		inputMethodManager = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// メモ本文、EditText
		EditTextメモ = (EditText)findViewById(R.id.kiroku_ichiran_edit_edit_memo);
		EditTextメモ.setText(memo);

		Button閉じる = (Button)findViewById(R.id.kiroku_ichiran_edit_cancel_button);
		Button閉じる.setText("閉じる");
		Button閉じる.setOnClickListener(this);

		Buttonメモの更新 = (Button)findViewById(R.id.kiroku_ichiran_edit_save_button);
		Buttonメモの更新.setText("更新");
		Buttonメモの更新.setOnClickListener(this);

	}

	/*
	==================================================
	　イベントの設定

   	==================================================
	*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	//
	// onClick(View)　Button押下処理
	//
	@Override
	public void onClick(View view) {
		if(view==Button閉じる) {
			this.dismiss();
		}
		else if(view==Buttonメモの更新) {
			//　IMEを閉じるマネージャーを取得する
			InputMethodManager inputMethodManager = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

			メモの更新の実行();

		}

	}

	//
	// メモの更新の実行
	//
	private void メモの更新の実行() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setTitle("確認");
		builder.setMessage("メモを更新します。");
		builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OKが選択されたらデータを保存

				/*
				◆ListViewのデータを変化させる
				 */
				kirokuIchiranDialog.ListData.get(position).setMemo(EditTextメモ.getText().toString().replace("\t", "    "));

				/*
				  ◆変化したことをアダプターに知らせる
				 */
				kirokuIchiranDialog.kirokuIchiranAdapter.notifyDataSetChanged();


				// The list item is changed and redrawn before the row is written, so the screen
				// shows the new memo even if the write then fails, which is only logged.
				ContentValues cv = new ContentValues();
				// キー、値の順。
				cv.put("memo", EditTextメモ.getText().toString().replace("\t", "    "));

				// 　更新
				long rc = Hensu.DB.update("kiroku", cv, "_id = "+kiroku_id, null);
				// update returns the number of rows changed. A negative value is logged with the
				// id, while zero, when no row has that id, is not logged.
				if (rc < 0) {
					Log.e("データの更新に失敗","データの更新に失敗"+kiroku_id);
				}

				// ダイアログを閉じる
				KirokuIchiranEditDialog.this.dismiss();

			}
		});
		builder.setNegativeButton("キャンセル", null);
		// The confirmation can't be dismissed by the back key or an outside tap, so the user must
		// pick はい or キャンセル. キャンセル has a null listener, so it only closes the confirmation and
		// keeps the editor open.
		builder.setCancelable(false);
		builder.show();

	}

	//
	// 画面をタッチしたらIMEを閉じる
	//
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes hide the keyboard and move focus to the main layout,
		// so the memo box loses focus. Returning false leaves the event unhandled.
		inputMethodManager.hideSoftInputFromWindow(linearLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		linearLayout.requestFocus();
		return false;
	}


}
