/*
 * Shows a search dialog with a text box holding the last saved search text, Close and Search
 * buttons, and a result list. Search saves the text to the 地図検索 preferences, empties List_検索結果 and
 * starts a SearchThreadGetLatLng, whose handler refills that list and attaches adapter. Tapping a
 * row copies its coordinates, 住所 and 都道府県 into Hensu.検索地, saves the coordinates and redraws the
 * map around them. Close restores the MainActivity top buttons and clears Hensu.flag_検索ダイアログを表示,
 * which the search thread checks before it touches the dialog.
 */
package jp.welrelin.map.search;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.welrelin.map.R;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

/**
 * The dialog is the click listener for both buttons and the item listener for the list, so onClick
 * tells the buttons apart by reference.
 */
public class SearchDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener {
    // 変数
    public EditText EditText検索文字 = null;
    Button Button検索 = null;
    Button Button終了 = null;
    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
    // 検索結果
    SimpleAdapter adapter = null;
    ListView ListView_検索結果 = null;
    /**
     * Backing data of adapter: each map is one row, shown through the keys "main" and "sub". The
     * search handler also adds "緯度経度", "住所" and "都道府県", and onItemClick reads them.
     */
    List<Map<String,String>> List_検索結果 = new ArrayList<Map<String,String>>();
    List<String> mainList = new ArrayList<String>();
    List<String> LatLngList = new ArrayList<String>();			//緯度経度情報リスト
    List<String> jushoList = new ArrayList<String>(); 			//住所情報リスト
    List<String> fukenList = new ArrayList<String>();			// 都道府県情報リスト

    // 他インスタンス呼び出し
    public MainActivity mainActivity = null;
    public MainView mainView = null;
    // プリファレンスの検索文字
    String プリファレンスの検索文字 = "";
    // インスタンス
    private TableLayout tableLayout = null;
    private InputMethodManager inputMethodManager;

    // コンストラクタ
    public SearchDialog(Context context){
        super(context);
        // The context must be a MainActivity, or this cast throws ClassCastException; the dialog
        // uses its mainView, buttons and preferences throughout.
        mainActivity = (MainActivity) context; // コンテキスト取得
        mainView = mainActivity.mainView; // mainView
        // 地図検索プリファレンスから、検索文字を呼び出す
        SharedPreferences preferences = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        // Restores the text saved by the last Search press, or "" when none is stored, into the
        // shared Hensu state and into this dialog's own copy.
        Hensu.検索文字 = preferences.getString("検索文字", "");
        プリファレンスの検索文字 = Hensu.検索文字;
        // テーブルレイアウト
        tableLayout = new TableLayout(context);
        // Three stretchable columns share the width; the edit box and the list each span two
        // cells, and each button spans one.
        tableLayout.setColumnStretchable(0, true);
        tableLayout.setColumnStretchable(1, true);
        tableLayout.setColumnStretchable(2, true);
        setContentView(tableLayout); // Viewをセット
        // 入力モードマネジャー
        inputMethodManager = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // テーブル幅
        TableRow.LayoutParams table11    = new TableRow.LayoutParams(); table11.span   = 1;
        TableRow.LayoutParams table21    = new TableRow.LayoutParams(); table21.span   = 2;
        // 検索文字
        TableRow tableRow0 = new TableRow(context);
        EditText検索文字 = new EditText(context);
        EditText検索文字.setText(Hensu.検索文字); // 検索文字セット
        // Focusing the box selects the whole prefilled text, so typing replaces the previous
        // search.
        EditText検索文字.setSelectAllOnFocus(true); // 選択状態
        tableRow0.addView(EditText検索文字,table21);
        tableLayout.addView(tableRow0,new TableLayout.LayoutParams(FP,WC));
        // ボタン　終了,　検索
        TableRow tableRow1 = new TableRow(context);
        Button終了 = new Button(context);
        Button終了.setText("終　了");
        Button終了.setOnClickListener(this);
        Button検索 = new Button(context);
        Button検索.setText("検　索");
        Button検索.setOnClickListener(this);
        tableRow1.addView(Button終了,table11);
        tableRow1.addView(Button検索,table11);
        tableLayout.addView(tableRow1,new TableLayout.LayoutParams(FP,WC));
        // 検索リスト
        TableRow tableRow2 = new TableRow(context);
        // 　Adapter
        adapter = new SimpleAdapter(context,List_検索結果,
                android.R.layout.simple_list_item_2, // Viewのリソース
                new String[] {"main","sub"}, 		// マッピングのキー
                new int[] {android.R.id.text1,android.R.id.text2} // マッピングされるView_レイアウトファイル内のid
        )
        {
            // SimpleAdapter binds "main" to text1 and "sub" to text2, then both lines are set to
            // size 16 in scaled pixels, the TextView default unit.
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView subTextView = (TextView)view.findViewById(android.R.id.text2);
                TextView mainTextView = (TextView)view.findViewById(android.R.id.text1);
                mainTextView.setTextSize(16);
                subTextView.setTextSize(16);
                return view;
            }};
        // No adapter is attached here, so rows appear only once a result handler calls setAdapter
        // after filling List_検索結果.
        ListView_検索結果 = new ListView(context);
        ListView_検索結果.setOnItemClickListener(this); // リスナー
        tableRow2.addView(ListView_検索結果,table21);
        tableLayout.addView(tableRow2,new TableLayout.LayoutParams(FP,WC));
    }/////////////////////////////// 以上、プロシージャ " public SearchDialog(Context context)"
    // onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Close: when Hensu.flag_ナビ is false the top buttons are shown again and the rotate icon
        // is picked from Hensu.flag_ヘッドアップ. The log buttons return only when their own flags are
        // set.
        if (v == Button終了) {
            if(Hensu.flag_ナビ == false){
                // 上部メニューの表示
                mainActivity.ButtonMENU.setVisibility(View.VISIBLE); 		// メニュー
                mainActivity.Button現在地.setVisibility(View.VISIBLE); 	// 現在地
                mainActivity.Button登録地一覧.setVisibility(View.VISIBLE); 	// 登録地一覧
                mainActivity.Buttonログ.setVisibility(View.VISIBLE); 		// ログ
                mainActivity.Button追従.setVisibility(View.VISIBLE); 		// 追従
                mainActivity.Button地図切替.setVisibility(View.VISIBLE); 	// 地図切替
                mainActivity.Buttonカメラ登録地.setVisibility(View.VISIBLE);// カメラ登録地
                if(Hensu.flag_ヘッドアップ) mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_head_up);	// 方向切替
                else 						mainActivity.Button画面の回転.setImageResource(R.mipmap.ic_north_up);	// 方向切替
            }
            if(Hensu.flag_現在の歩行記録の開始) {
                mainActivity.Buttonログ記録終了.setVisibility(View.VISIBLE); 	// ログ記録終了
                mainActivity.Buttonカメラログ.setVisibility(View.VISIBLE); 	// カメラログ
            }
            if(Hensu.flag_過去の歩行記録の表示) {
                mainActivity.Buttonログ表示終了.setVisibility(View.VISIBLE);	// ログ表示終了
            }
            mainActivity.enableTopMenu(); 								// 上部ボタン復帰
            // ボタン　検索終了、　 検索登録
            Hensu.flag_検索ダイアログを表示 = false;
            // Because the flag on the line above is cleared, a search thread that is still running
            // leaves this dialog alone when its answer arrives.
            mainActivity.Button検索終了.setVisibility(View.GONE); 		// 検索終了
            mainActivity.Button検索登録.setVisibility(View.GONE); 		// 検索登録
            dismiss();
        }
        else if (v == Button検索) {
            InputMethodManager inputMethodManager = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); // キーボードを隠す
            try{
                Hensu.検索文字 = EditText検索文字.getText().toString();
                String 検索文字a = Hensu.検索文字;
                // 今回の検索文字の保存
                SharedPreferences preferences = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
                // The text is saved before the empty check, so an empty box also overwrites the
                // stored text; commit writes synchronously.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("検索文字", Hensu.検索文字);
                editor.commit();
                // 検索文字がない場合
                if(検索文字a.equals("")){
                    // Empty text stops here with an alert, and the previous rows stay in the list.
                    mainActivity.alert("検索文字が空白です"); //メッセージを出す
                    return;
                }
                // 検索
                mainList.clear();
                // Rows are cleared before the thread starts, so the handler's additions replace
                // the last results instead of extending them; adapter still refers to this same
                // list.
                LatLngList.clear();
                jushoList.clear();
                fukenList.clear();
                List_検索結果.clear();

                // 住所の検索
                SearchThreadGetLatLng thread = new SearchThreadGetLatLng(mainActivity,検索文字a);
                // The thread object is built here on the UI thread, so its Handler is bound to
                // this thread's Looper and the new rows are added on the UI thread.
                thread.start();
                
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The name stored for the place is the text in the search box, while Hensu.検索結果 gets the
        // row's "main" value.
        String name = EditText検索文字.getText().toString();
        Hensu.検索結果 = List_検索結果.get(position).get("main"); // 住所名称
        String 緯度経度 = List_検索結果.get(position).get("緯度経度");
        // The row's 緯度経度 value must be "latitude longitude" joined by a space; for example, "35.5
        // 139.7" splits into "35.5" and "139.7", and both are parsed into Hensu.検索地.
        String[] 緯度経度s = 緯度経度.split(" ");
        緯度経度s[0] = 緯度経度s[0].trim();
        緯度経度s[1] = 緯度経度s[1].trim();
        Hensu.検索地.緯度 = Double.parseDouble(緯度経度s[0]);
        Hensu.検索地.経度 = Double.parseDouble(緯度経度s[1]);

        Hensu.検索地.住所 = List_検索結果.get(position).get("住所");		// 住所
        Hensu.検索地.都道府県 = List_検索結果.get(position).get("都道府県");		// 都道府県

        // 緯度経度を保存
        SharedPreferences preferences = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The same two strings are saved under 検索地の緯度 and 検索地の経度 in the 地図検索 preferences.
        editor.putString("検索地の緯度", 緯度経度s[0]); editor.putString("検索地の経度", 緯度経度s[1]);
        editor.commit();

        Hensu.検索地.name = name;		//名称
        Hensu.検索キー = name;			//検索キー
        // The place is placed at the screen centre; a 1080 by 1920 display gives px 540 and py
        // 960.
        Hensu.検索地.px = Hensu.ディスプレーの幅 / 2f;
        Hensu.検索地.py = Hensu.ディスプレーの高さ / 2f;

        //  緯度・経度で位置移動
        MainView.mainRenderer.地図の再表示(Hensu.検索地.緯度,Hensu.検索地.経度,Hensu.検索地.px,Hensu.検索地.py);
        // The renderer receives the coordinates together with px and py, and requestRender asks
        // mainView to draw again.
        mainView.requestRender();
        // 座標等の表示
        mainActivity.mainTextView.invalidate();
        // プリファレンス保存
        mainActivity.mainActivity_sub.プリファレンスの保存();
        mainActivity.Button検索終了.setVisibility(View.VISIBLE);	// ボタン　検索終了
        mainActivity.Button検索登録.setVisibility(View.VISIBLE);	// ボタン　検索登録
        dismiss();

    }

    /**
     * Called for touches that no child view handles; it hides the keyboard and takes focus off the
     * text box, and returning false leaves the event unconsumed.
     */
    @Override // タッチイベント
    public boolean onTouchEvent (MotionEvent event) {
        //ソフトキーボードを隠す
        inputMethodManager.hideSoftInputFromWindow(tableLayout.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        tableLayout.requestFocus();
        return false;
    }
}////////////////////////////////////////// 以上、クラス "SearchDialog"
