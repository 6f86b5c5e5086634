/*
 * Edits the memo of one visit record. The constructor sets the layout, fills the text box with the
 * passed memo and wires the close and update buttons. Update hides the keyboard and asks for
 * confirmation. On yes, the memo with tabs turned into four spaces goes to the entry at position
 * in the parent dialog's ListData and to the kiroku row whose _id equals place_id, and the parent
 * adapter is told to redraw. Touches that no child view consumes hide the keyboard and pull focus
 * off the text box.
 */
package jp.welrelin.map.Torokuchi記録;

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

public class TorokuchiKirokuEditDialog extends Dialog implements View.OnClickListener {

    MainActivity mainActivity = null;
	TorokuchiKirokuDialog placeKirokuDialog = null;
    public EditText 	EditTextメモ	= null;
    Button Button閉じる 	= null;
    Button Button更新		= null;
    public String place_id = "";
    public String memo = "";
    public int position = 0;
    
	// コンストラクタ
    public TorokuchiKirokuEditDialog(Context c,TorokuchiKirokuDialog dialog,String _id,String times,int position_value) {
        super(c);
		this.mainActivity = (MainActivity)c;
        this.placeKirokuDialog = dialog;
        // Holds the record's _id as text and goes into the update's WHERE clause as it stands.
        place_id = _id;
        memo=times;
        position = position_value;
        setTitle("メモの更新");
        // アクティビティのレイアウトをセットする時は、setContentView(R.layout.(レイアウトファイル名))です。
        setContentView(R.layout.torokuchi_kiroku_edit_dialog);
        // 変数の初期化
        linearLayout 	= (LinearLayout)this.findViewById(R.id.torokuchi_kiroku_edit_layout_main);
        // 状態取得
        inputMethodManager 	= (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        
        EditTextメモ = (EditText) findViewById(R.id.torokuchi_kiroku_edit_edit_memo);
        EditTextメモ.setText(memo);
        Button閉じる = (Button) findViewById(R.id.torokuchi_kiroku_edit_cancel_button);
        Button閉じる.setText("閉じる");
        Button閉じる.setOnClickListener(this);
        Button更新 = (Button) findViewById(R.id.torokuchi_kiroku_edit_save_button);
        Button更新.setText("更新");
        Button更新.setOnClickListener(this);
    }


    /**
     * ダイアログが最初に生成される。機能の追加と設定。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	// ボタンをクリックしたときの処理。
    public void onClick(View v) {
    	if(v==Button閉じる){
    		this.dismiss();
    	} else if(v==Button更新){
        	// Hides the keyboard before the confirmation alert appears, using the clicked button's
        	// window token.
        	InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        	inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    		メモの更新の実行();
    	}
    }

    
    
    // 確認の上、メモを更新する。
    private void メモの更新の実行() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
        alertDialog.setTitle("確認");
        alertDialog.setMessage("メモを更新します。");
        alertDialog.setPositiveButton("はい",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                		// position indexes the parent dialog's ListData, so it must still match
                		// the row being edited; the tab replacement turns e.g. "a\tb" into "a
                		// b".
                		placeKirokuDialog.ListData.get(position).setMemo(EditTextメモ.getText().toString().replace("\t", "    "));
            			placeKirokuDialog.placeKirokuAdapter.notifyDataSetChanged();
				        ContentValues contentValues = new ContentValues();
				        contentValues.put("memo", EditTextメモ.getText().toString().replace("\t", "    "));
				        // update returns the number of rows changed, so zero means no row had that
				        // _id.
				        long result = Hensu.DB.update("kiroku", contentValues, "_id = "+place_id, null);
				        if(result<=0){
				            Log.e("データの更新に失敗","データの更新に失敗"+place_id);
				        }
            			// Closes after the write whatever its result, and the in-memory memo stays
            			// changed either way.
            			dismiss();
                    }
                });
        // "キャンセル"ボタンをおした時の処理。
        alertDialog.setNegativeButton("キャンセル", null);
        // Not cancelable, so back or an outside tap can't close it; キャンセル has no listener and
        // leaves the memo untouched.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
    
    // メモ以外の箇所をタッチすると、キーボードを閉じる。
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	// HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
    	inputMethodManager.hideSoftInputFromWindow(linearLayout.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    	linearLayout.requestFocus();// 文字入力部分からフォーカスをヌケサセル。
		// Returning false leaves the event unconsumed.
		return false;
	}

    /**
     * Both are assigned in the constructor, before any touch can arrive.
     */
    private InputMethodManager 	inputMethodManager;
    private LinearLayout 		linearLayout;

}
