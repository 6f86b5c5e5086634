/*
 * Shows every visit record joined with its registered place in a list, newest first, and lets the
 * user narrow it by place-name search, by prefecture or by day. The constructor loads all rows
 * into ListData and binds an adapter to it. Each filter reruns a join of torokupoints and kiroku,
 * rebuilds the KirokuIchiranData items with a photo path for each place and record, and points the
 * ListView at them. KirokuIchiranEditDialog reads ListData by index, so any filter that swaps the
 * list for a new one must also rebind the adapter, which データ変更 does. Regaining focus triggers a
 * redraw, so memo edits show up.
 */
package jp.welrelin.map.Torokuchi記録一覧;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class KirokuIchiranDialog extends Dialog implements View.OnClickListener {

	// コンストラクタの引数
	MainActivity mainActivity = null;

	Button Button都道府県 = null;
	Button Button日付 = null;
	Button Button検索 = null;
	EditText EditText検索 = null;
	Button Button閉じる = null;

	/*
	 * ListViewに表示するデータ
	 */
	List<KirokuIchiranData> ListData = null;

	ListView ListView登録地 = null;

	public KirokuIchiranAdapter kirokuIchiranAdapter = null;

	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int MP = ViewGroup.LayoutParams.MATCH_PARENT;

	DateFormat TIME_FORMAT_Time = new SimpleDateFormat("yyyy年MM月dd日 HH時mm分", Locale.JAPAN);
	DateFormat TIME_FORMAT_Date = new SimpleDateFormat("yyyy年MM月dd日", Locale.JAPAN);


	/**
	 * The context must be a MainActivity, since it is cast and then used for system services,
	 * alerts and the adapter. The list is filled before the adapter is created, so the first draw
	 * already has every record.
	 */
	public KirokuIchiranDialog(Context context)
	{
		super(context,R.style.MyThemeNoActionBar);
        /*
        ◆コンストラクタの引数
         */
		mainActivity = (MainActivity) context;

        /*
        ◆ダイアログのレイアウト設定
        ・ダイアログはレイアウトファイルとAPIで定義できる。
        ・APIの場合、すべてのUIコンポーネント・ビジネスロジックを実装する必要あり。
         */
		// ダイアログのレイアウト設定
		setContentView(R.layout.torokuchi_kiroku_ichiran_dialog);
		// The small red hint only renders as coloured text because the string goes through
		// Html.fromHtml.
		setTitle(Html.fromHtml("訪問記録　<font color=red><small>変更は項目をタップ</small></font>"));

		/*
		◆UIコンポーネント
 		 */
		Button都道府県 = (Button)findViewById(R.id.kiroku_ichiran_dialog_fuken_button);
		Button都道府県.setOnClickListener(this);

		Button日付 = (Button)findViewById(R.id.kiroku_ichiran_dialog_date_button);
		Button日付.setOnClickListener(this);

		Button検索 = (Button)findViewById(R.id.kiroku_ichiran_dialog_serarch_button);
		Button検索.setOnClickListener(this);

		// 検索する名称の入力、EditText
		EditText検索 = (EditText)findViewById(R.id.kiroku_ichiran_dialog_search_edit);

		ListView登録地 = (ListView)findViewById(R.id.kiroku_ichiran_dialog_listview);

        /*
        		◆ListViewのデータを作成する。
         */
		ListData = new ArrayList<KirokuIchiranData>();
		// ListDataにデータを入れる。
		ListDataにデータを入れる();

		/*
        ◆ListViewに表示するデータの追加
         */
		kirokuIchiranAdapter = new KirokuIchiranAdapter(mainActivity,this, 0,ListData);
		ListView登録地.setAdapter(kirokuIchiranAdapter);


	   /*
		◆Button
         */
		Button閉じる = (Button)findViewById(R.id.kiroku_ichiran_dialog_close_button);
		Button閉じる.setOnClickListener(this);

	}	// コンストラクタ

	/*
	==================================================
	リスナーの実装
	==================================================
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		if(hasFocus==false){
			Log.i("レイアウトに変化", "hasFocus==false");

		}
		else {
			Log.i("レイアウトに変化", "hasFocus==true");
			// When the dialog regains focus, for example after KirokuIchiranEditDialog closes, the
			// adapter is told to redraw, so a memo changed inside ListData shows without a new
			// query.
			kirokuIchiranAdapter.notifyDataSetChanged();
		}
	}

	/*
	==================================================
	 自作関数の実装
	==================================================
	 */
	// 日付降順（新しい順）でデータを追加する
	private void ListDataにデータを入れる() {
		// Loads every joined record with no filter. An SQLException is only logged, which leaves
		// ListData holding whatever rows were added before the failure, possibly none.
		try {
			ListData.clear();
			int torokupoints_id=-1;
			int kiroku_id=-1;
			String name="";
			long date=0;
			String memo="";
			String photo_path="";
			Cursor cursor;

			// The inner join leaves out places that have no kiroku row. The five columns are read
			// by position 0 to 4 below, so their order must stay in step with the getInt,
			// getString and getLong calls.
			String sql="select torokupoints._id,kiroku._id,torokupoints.name,kiroku.date,kiroku.memo FROM torokupoints "+
					"inner JOIN kiroku ON torokupoints._id = kiroku.torokupoints_id "+
					"order by kiroku.date desc";

			cursor = Hensu.DB.rawQuery(sql, null);

			// Each row becomes one KirokuIchiranData in query order, so ListData is newest first
			// and its indexes match the adapter positions.
			while (cursor.moveToNext()) {

				torokupoints_id = cursor.getInt(0);
				kiroku_id = cursor.getInt(1);
				name = cursor.getString(2);
				date = cursor.getLong(3);
				memo = cursor.getString(4);

				// The photo folder is per record: place 3 with record 12 gives the base folder
				// followed by /map/photo/3/12.
				photo_path = Hensu.Gacoolフォルダ +"/map/photo/"+ torokupoints_id +"/"+ kiroku_id;

				KirokuIchiranData data = new KirokuIchiranData(torokupoints_id,kiroku_id,name,date,memo,photo_path);

				ListData.add(data);
			}
			cursor.close();

		}
		catch (SQLException e) {
			Log.d("SQLException,", e.toString());
		}

	}

	/*
	 * Button押下処理
	 */
	@Override
	public void onClick(View view) {

		/*
		◆ＩＭＥを閉じる
		 */
		if(view==Button都道府県) {
			//　IMEを閉じるマネージャーを取得する
			InputMethodManager inputMethodManager = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Each branch hides the soft keyboard using the pressed button's window token before
			// opening a picker or running the search, so the keyboard does not cover the dialog or
			// the list.
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			都道府県の選択();
		}

		// This is a separate if rather than an else if, so a press on the prefecture button also
		// runs these comparisons. None of them match that button, so only one action runs per
		// press.
		if(view==Button日付) {
			//　IMEを閉じるマネージャーを取得する
			InputMethodManager inputMethodManager = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			日付の選択();

		}
		else if(view==Button検索) {
			//　IMEを閉じるマネージャーを取得する
			InputMethodManager inputMethodManager = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			検索(view);
		}

		else if(view==Button閉じる)
			this.dismiss();
	}

	// 検索
	public void 検索(View view) {
		// The search text is read at press time and is not trimmed.
		String name = EditText検索.getText().toString();

		int torokupoints_id=0;
		int kiroku_id=0;
		String name_result="";
		long date=0;
		String memo="";
		String photo_path="";
		Cursor cursor;

		// The existing list is cleared in place rather than replaced. The current adapter holds
		// this same list, so it sees the emptied rows when it is notified in the no-match branch.
		ListData.clear();

		// The typed text is wrapped in % wildcards and passed as a bind argument. Typing 山 matches
		// any record whose place name contains 山, and an empty box matches every name that is not
		// null.
		String sql="select torokupoints._id,kiroku._id,torokupoints.name,kiroku.date,kiroku.memo FROM torokupoints "+
				"inner JOIN kiroku ON torokupoints._id = kiroku.torokupoints_id "+
				"where name like ? "+
				"order by kiroku.date desc";

		// 入力値はバインド変数で渡す
		cursor = Hensu.DB.rawQuery(sql, new String[]{"%"+name+"%"});

		// With no match, the list is redrawn blank before the alert instead of keeping the
		// previous results.
		if(cursor.getCount()==0) {
			cursor.close();
			kirokuIchiranAdapter.notifyDataSetChanged();
			mainActivity.alert("該当する登録地はありません");
		}
		else {

			while (cursor.moveToNext()) {

				torokupoints_id = cursor.getInt(0);
				kiroku_id = cursor.getInt(1);
				name_result = cursor.getString(2);
				date = cursor.getLong(3);
				memo = cursor.getString(4);

				photo_path = Hensu.Gacoolフォルダ +"/map/photo/"+ torokupoints_id +"/"+ kiroku_id;

				KirokuIchiranData data = new KirokuIchiranData(torokupoints_id,kiroku_id,name_result,date,memo,photo_path);

				ListData.add(data);
			}
			cursor.close();

			/*
		    ◆ListViewに表示するデータの追加
         	*/
			kirokuIchiranAdapter = new KirokuIchiranAdapter(mainActivity,this, 0,ListData);
			// A fresh adapter is bound for the matches, over the same ListData list.
			ListView登録地.setAdapter(kirokuIchiranAdapter);
		}
	}

	// 都道府県の選択
	public void 都道府県の選択() {
		// Any exception while building the picker is logged and the cursor is closed if it is
		// still open; the picker then does not appear.
		Cursor cursor = null;
		try {

			String name="";

			// Lists each distinct prefecture among places that have at least one record. The items
			// array is sized from the row count before the rows are read, so each row fills
			// exactly one slot.
			String sql="select distinct fuken FROM torokupoints "+
					"inner JOIN kiroku ON torokupoints._id = kiroku.torokupoints_id "+
					"order by kiroku.date desc";

			cursor = Hensu.DB.rawQuery(sql, null);

			String[] items = new String[cursor.getCount()];

			int i = 0;
			while (cursor.moveToNext()) {
				name = cursor.getString(0);
				// A null prefecture becomes an empty entry. Choosing it makes the filter below
				// fuken like '%%', which matches every non-null prefecture.
				items[i] = name == null ? "" : new String(name);
				i++;
			}
			cursor.close();

			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setTitle("都道府県選択");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 選択された項目を表示
					Log.d("都道府県", items[which]);


					int torokupoints_id = 0;
					int kiroku_id = 0;
					String name_result="";
					long date = 0;
					String memo = "";
					String photo_path ="";
					Cursor cursor;

					String name = items[which];

					// ListData is replaced by a new list rather than cleared. The adapter bound
					// earlier still holds the previous rows until データ変更 binds a new adapter to
					// this one.
					ListData = new ArrayList<KirokuIchiranData>();

					String sql="select torokupoints._id,kiroku._id,torokupoints.name,kiroku.date,kiroku.memo FROM torokupoints "+
							"inner JOIN kiroku ON torokupoints._id = kiroku.torokupoints_id "+
							"where fuken like '%"+name+"%' "+
							"order by kiroku.date desc";

					cursor = Hensu.DB.rawQuery(sql, null);

					while (cursor.moveToNext()) {

						torokupoints_id = cursor.getInt(0);
						kiroku_id = cursor.getInt(1);
						name_result = cursor.getString(2);
						date = cursor.getLong(3);
						memo = cursor.getString(4);
						photo_path = Hensu.Gacoolフォルダ +"/map/photo/"+ torokupoints_id +"/"+ kiroku_id;

						KirokuIchiranData data = new KirokuIchiranData(torokupoints_id,kiroku_id,name_result,date,memo,photo_path);

						ListData.add(data);
					}
					cursor.close();

					/*
				    ◆ListViewに表示するデータの追加
				     */
					データ変更();

				}
			});

			// The cancel choice sits on the positive slot and only cancels the picker, leaving the
			// current list as it is.
			builder.setPositiveButton("キャンセル", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();
		}
		catch (Exception e) {
			Log.d("Exception,", e.toString());
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
	}

	// 日付の選択
	public void 日付の選択() {
		Cursor cursor = null;
		try {

			String name="";

			// Groups records by local calendar day. The millisecond date is divided by 1000 to get
			// unix seconds, then formatted as year, month and day with the 年月日 markers, so several
			// records on one day collapse into one entry.
			String sql="select distinct strftime('%Y年%m月%d日', kiroku.date/1000, 'unixepoch', 'localtime') FROM torokupoints "+
					"inner JOIN kiroku ON torokupoints._id = kiroku.torokupoints_id "+
					"order by kiroku.date desc";

			cursor = Hensu.DB.rawQuery(sql, null);

			String[] items = new String[cursor.getCount()];

			int i = 0;
			while (cursor.moveToNext()) {
				name = cursor.getString(0);
				items[i] = new String(name);
				i++;
			}
			cursor.close();

			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setTitle("日付の選択");

			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 選択された項目を表示
					Log.d("日付の選択", items[which]);

					int torokupoints_id = 0;
					int kiroku_id = 0;
					String name_result="";
					long date = 0;
					String memo = "";
					String photo_path ="";

					Cursor cursor;

					String name = items[which];

					ListData = new ArrayList<KirokuIchiranData>();

					String sql="select torokupoints._id,kiroku._id,torokupoints.name,kiroku.date,kiroku.memo FROM torokupoints "+
							"inner JOIN kiroku ON torokupoints._id = kiroku.torokupoints_id "+
							"where strftime('%Y年%m月%d日', kiroku.date/1000, 'unixepoch', 'localtime')='"+name+"' "+
							"order by kiroku.date desc";

					cursor = Hensu.DB.rawQuery(sql, null);

					while (cursor.moveToNext()) {

						torokupoints_id = cursor.getInt(0);
						kiroku_id = cursor.getInt(1);
						name_result = cursor.getString(2);
						date = cursor.getLong(3);
						memo = cursor.getString(4);
						photo_path = Hensu.Gacoolフォルダ +"/map/photo/"+ torokupoints_id +"/"+ kiroku_id;

						KirokuIchiranData data = new KirokuIchiranData(torokupoints_id,kiroku_id,name_result,date,memo,photo_path);
						ListData.add(data);
					}
					cursor.close();

					// As with the prefecture picker, the new list is shown only once データ変更 rebinds
					// the adapter.
					データ変更();
				}
			});

			builder.setPositiveButton("キャンセル", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			builder.show();


		}
		catch (Exception e) {
			Log.d("Exception,", e.toString());
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
	}


	/**
	 * Binds a new adapter to whatever list ListData currently refers to. This is needed after the
	 * pickers swap ListData for a new list, because the old adapter keeps its own reference to the
	 * old list.
	 */
	public void データ変更() {
		/*
	   ◆ListViewに表示するデータの追加
         */

		kirokuIchiranAdapter = new KirokuIchiranAdapter(mainActivity,this, 0,ListData);
		ListView登録地.setAdapter(kirokuIchiranAdapter);

	}


}	// クラス
