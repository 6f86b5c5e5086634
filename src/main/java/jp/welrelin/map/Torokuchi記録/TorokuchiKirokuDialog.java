/*
 * Shows the visit records kept for one registered place. On creation it reads the kiroku rows
 * whose torokupoints_id equals place_id, newest date first, and pairs each row with a photo path.
 * It then hands the list to TorokuchiKirokuAdapter for the ListView. The add button asks for
 * confirmation, then inserts a row stamped with the current time and an empty memo, raises a visit
 * count and puts the new record at the top of the list. The list and adapter exist only once
 * onCreate has run, so the focus and add handlers depend on it.
 */
package jp.welrelin.map.Torokuchi記録;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class TorokuchiKirokuDialog extends Dialog implements View.OnClickListener {

    MainActivity mainActivity = null;
    ImageButton Button追加 = null;
    Button Button閉じる = null;
    public List<TorokuchiKirokuData> ListData = null;
    ListView ListView登録地 = null;
    public TorokuchiKirokuAdapter placeKirokuAdapter = null;
    DateFormat TIME_FORMAT = new SimpleDateFormat("yyyy年MM月dd日 HH時mm分", Locale.JAPAN);

	/**
	 * Both are fixed at construction and passed on to the adapter; place_id also picks which
	 * kiroku rows are read and is written into new rows.
	 */
	public int place_no;
	public int place_id;

    // コンストラクタ
    public TorokuchiKirokuDialog(MainActivity mainActivity,int no,int id) {
        super(mainActivity, R.style.MyThemeNoActionBar);
        this.mainActivity = mainActivity;
        place_no=no;
        place_id=id;
    }

	/**
	 * ダイアログが表示されたとき、または、ダイアログが閉じたときに呼び出される。
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus) {
			Log.i("レイアウトに変化", "hasFocus==false");
		} else {
			Log.i("レイアウトに変化", "hasFocus==true");
			// Focus comes back when a dialog shown over this one closes, so redrawing here picks
			// up list changes made in the meantime; placeKirokuAdapter is assigned in onCreate.
			placeKirokuAdapter.notifyDataSetChanged();
		}
	}
	
    /**
     * ダイアログが最初に生成される。機能の追加と設定。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // アクティビティのレイアウトをセットする時は、setContentView(R.layout.(レイアウトファイル名))です。
        setContentView(R.layout.torokuchi_kiroku_dialog);
        // 変数の初期化
        ListView登録地 = (ListView) findViewById(R.id.torokuchi_kiroku_dialog_listview);
        ListData = new ArrayList<TorokuchiKirokuData>();

        // Filled before the adapter is built so the first draw already shows every stored record.
        ListDataにデータ追加();
        placeKirokuAdapter = new TorokuchiKirokuAdapter(mainActivity, this, 0,
                ListData,place_no,place_id);
        ListView登録地.setAdapter(placeKirokuAdapter);
        Button追加 = (ImageButton) findViewById(R.id.torokuchi_kiroku_dialog_checkin_button);
        Button追加.setOnClickListener(this);
        Button閉じる = (Button) findViewById(R.id.torokuchi_kiroku_dialog_quit_button);
        Button閉じる.setOnClickListener(this);
    }

    // 登録地の記録をデータベースから読み込み、リストに追加する
    private void ListDataにデータ追加() {
    	String sqlstr;
    	sqlstr="select _id,date,memo ";
    	sqlstr=sqlstr+"FROM kiroku ";
    	sqlstr=sqlstr+"where torokupoints_id="+place_id+" ";
    	// Descending date puts the newest record first, the same order 追加 keeps by inserting new
    	// records at index 0.
    	sqlstr=sqlstr+"order by date desc";
        Cursor cursor = Hensu.DB.rawQuery(sqlstr, null);
        while (cursor.moveToNext()) {
            // Columns are read by position, so indexes 0 to 2 must follow the _id, date, memo
            // order of the select.
            int 	_id = cursor.getInt(0);
            long 	date = cursor.getLong(1);
            String 	memo = cursor.getString(2);
            // One photo path per record, e.g. place 5, record 12 gives <Welrelin
            // folder>/map/photo/5/12.
            String photo_file_name = Hensu.Gacoolフォルダ +"/map/photo/"+ place_id+"/"+_id;
            TorokuchiKirokuData data = new TorokuchiKirokuData(_id,date,memo,photo_file_name);
            ListData.add(data);
        }
        // An empty result skips the loop and leaves ListData empty.
        cursor.close();
	}

	// ボタンをクリックしたときの処理。
    public void onClick(View v) {
        // Compared by reference against the views found in onCreate.
        if (v == Button追加) {
            onButton追加();
        } else if (v == Button閉じる) {
            this.dismiss();
        }
    }

    // 追加ボタンを押したときの処理
    private void onButton追加() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
        alertDialog.setTitle("確認");
        alertDialog.setMessage("記録を追加します。");
        alertDialog.setPositiveButton("ＯＫ",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        追加();
                    }
                });
        alertDialog.setNegativeButton("キャンセル", null);
        // Not cancelable, so the alert closes only through ＯＫ or キャンセル; キャンセル has no listener and
        // adds nothing.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    // 現在時刻で記録をデータベースに追加し、リストの先頭に表示する
    private void 追加() {
        Date 		   	today_date = new Date();//コンストラクタ の引数無しの場合、現時刻を返す。
    	Log.d("place_id",place_id+"");
        ContentValues values = new ContentValues();
        values.clear();
        values.put("torokupoints_id", place_id);
		// Stored as epoch milliseconds, the same long that ListDataにデータ追加 reads back with getLong.
		values.put("date", today_date.getTime());
        values.put("memo", "");
        long res =Hensu.DB.insert("kiroku", null, values);
        // insert returns the new row id, or -1 on failure, which is the only negative case
        // handled.
        if(res<0){
        	Log.d("ContentValues","データベースに追加に失敗");
    		mainActivity.alert("追加に失敗しました。");
        }else{
        	// Keeps the visit count in step with the new row by adding one to the place entry at
        	// index Hensu.選択中の登録地のNO.
        	Hensu.Class登録地.ListPlace.get(Hensu.選択中の登録地のNO).訪問回数+=1;
            // Built from the new row id so the path matches what a reload would build, e.g. place
            // 7 and row id 30 give .../map/photo/7/30.
            String photo_file_name = Hensu.Gacoolフォルダ +"/map/photo/"+ place_id+"/"+res;
            TorokuchiKirokuData data = new TorokuchiKirokuData((int) res,today_date.getTime(),"",photo_file_name);
            // Index 0 keeps the newest-first order without reloading from the database.
            placeKirokuAdapter.insert(data, 0);
        	placeKirokuAdapter.notifyDataSetChanged();
        }
    }
}
