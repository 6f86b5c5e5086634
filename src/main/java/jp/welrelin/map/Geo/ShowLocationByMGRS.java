/*
 * Dialog where the user types an MGRS grid reference so the map recentres on that point. The
 * constructor builds the whole layout in code and casts the context to MainActivity, so the dialog
 * must be opened from that activity. onClick parses the text with WorldWind's MGRSCoord and writes
 * the result into the shared Hensu.検索地. It then asks MainView.mainRenderer to redraw. Touches that
 * no child view consumes hide the soft keyboard.
 */
package jp.welrelin.map.Geo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.nasa.worldwind.geom.coords.MGRSCoord;

import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class ShowLocationByMGRS extends Dialog implements View.OnClickListener{

	MainActivity mainActivity = null;
	MainView mainView = null;
	
	public TextView tv名前 = null;
	public EditText et名前 = null;
	Button Button表示 = null;
	Button Buttonキャンセル = null;

	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	
	private LinearLayout linearLayout;
	private InputMethodManager inputMethodManager;
	
	public ShowLocationByMGRS(Context context, MainView mainView) {
		super(context);
		
		mainActivity = (MainActivity)context;
		this.mainView = mainView;
		
	    setTitle("MGRSによる地点表示");

	    linearLayout = new LinearLayout(context);
	    linearLayout.setOrientation(LinearLayout.VERTICAL);
	    linearLayout.setGravity(Gravity.LEFT);
	    setContentView(linearLayout);
	    
	    inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    
		tv名前=new TextView(context);
		tv名前.setPadding(10, 10, 10, 10);
		tv名前.setText("MGRSを入力してください");
		// Weight 0 keeps the prompt at its wrapped height, while weight 1 on the field below gives
		// the field any spare vertical space.
		linearLayout.addView(tv名前, new LinearLayout.LayoutParams(FP,WC, 0f));
            
		et名前=new EditText(context);
		et名前.setTag("ch_read_from_file");
		et名前.setPadding(10, 10, 10, 10);
  		linearLayout.addView(et名前, new LinearLayout.LayoutParams(FP,WC, 1f));	

		// This row keeps LinearLayout's default horizontal orientation, and each button has weight
		// 1, so the two buttons split the row evenly.
		LinearLayout linearLayout_横 = new LinearLayout(context);
		
		Button表示 = new Button(context);
		Button表示.setText("表　　示");
		Button表示.setOnClickListener(this);
		linearLayout_横.addView(Button表示, new LinearLayout.LayoutParams(FP,WC, 1f));
		
		Buttonキャンセル = new Button(context);
		Buttonキャンセル.setText("キャンセル");
		Buttonキャンセル.setOnClickListener(this);
		linearLayout_横.addView(Buttonキャンセル, new LinearLayout.LayoutParams(FP,WC, 1f));

		linearLayout.addView(linearLayout_横);
	
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	//ボタンをおしたときの動き
	@Override
	public void onClick(View view) {
		if(view==Button表示){
			String 文字=et名前.getText().toString();
			// Only an exactly empty string is stopped here; any other text, including spaces, goes
			// to the parser and its error path.
			if(文字.equals("")){
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle("入力エラー");
				builder.setMessage("空白です。入力してください。");
				builder.setCancelable(false);
				builder.setPositiveButton("OK",null);
				builder.show();

				
			}else {
				try {
					// Follow mode is turned off and its buttons are restored before parsing, so
					// follow mode stays off even if the MGRS text then fails to parse.
					if(Hensu.flag_追従==true) {
						Hensu.flag_追従=false;

						mainActivity.Button追従.setVisibility(View.VISIBLE);
						mainActivity.Button追従終了.setVisibility(View.GONE);
						
						mainActivity.ButtonMENU.setVisibility(View.VISIBLE);
						mainActivity.Button現在地.setVisibility(View.VISIBLE);
						mainActivity.Button登録地一覧.setVisibility(View.VISIBLE);
						mainActivity.Buttonカメラ登録地.setVisibility(View.VISIBLE);
					}
					
					// fromString throws IllegalArgumentException on text it cannot read; the catch
					// below turns that into an error alert and leaves this dialog open for another
					// try.
					MGRSCoord mgrs_location = MGRSCoord.fromString(文字, null);
					double lat = mgrs_location.getLatitude().degrees;
					double lon = mgrs_location.getLongitude().degrees;
					
					Hensu.検索地.緯度=lat;
					Hensu.検索地.経度=lon;
					//地図の再表示パラメータをセット
					Hensu.検索地.py=Hensu.ディスプレーの高さ/2.0f;
					Hensu.検索地.px=Hensu.ディスプレーの幅/2.0f;
					MainView.mainRenderer.地図の再表示(Hensu.検索地.緯度, Hensu.検索地.経度, Hensu.検索地.px, Hensu.検索地.py);
					// レンダリング
					mainView.requestRender();
					dismiss();
					
				} catch (IllegalArgumentException ex) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
					builder.setTitle("エラー");
					builder.setMessage("MGSRが正しくありません。");
					builder.setCancelable(false);
					builder.setPositiveButton("OK",null);
					builder.show();
				}
			}
		}else if(view==Buttonキャンセル){
			dismiss();
		}
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	inputMethodManager.hideSoftInputFromWindow(linearLayout.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        linearLayout.requestFocus();
        // Returning false leaves the event unconsumed after the keyboard is hidden and focus is
        // moved from the field to the layout.
        return false;
    }	
	
}
