/*
 * Builds the progress dialog of the delete job in code. It has four rows, each pairing a label
 * with a value cell for file count, progress, elapsed time and estimated time, plus a row with an
 * abort button. FileDeleteActivity's handler writes into the package-visible value views on the
 * main thread while the worker deletes. The abort button opens FileDeleteYesNoDialog, whose answer
 * sets the activity's flag_finish.
 */
package jp.welrelin.map.file;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import jp.welrelin.map.メイン.Hensu;

//////////////////////////////////////////////////////////////////////////////
//ProgressDialog
//////////////////////////////////////////////////////////////////////////////
public class FileDeleteProgressDialog extends Dialog implements View.OnClickListener {
	//Objects
	FileDeleteActivity fileDeleteActivity = null;
 	/**
 	 * The title views hold fixed labels. The matching _value views are the ones the activity
 	 * updates.
 	 */
 	TextView tvファイル数_title = null;
 	TextView tvファイル数_value = null;
 	TextView tv進捗状況_title = null;
 	TextView tv進捗状況_value = null;
 	TextView tv経過時間_title = null;
 	TextView tv経過時間_value = null;
 	TextView tv所要時間_title = null;
 	TextView tv所要時間_value = null;
	//Button------------------------------
	Button Button中止 = null;
	//定数
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT, FP = ViewGroup.LayoutParams.MATCH_PARENT;
	//--------------------------------------------------------------------------------------------------------------------
	// Name			: FileDeleteProgressDialog(Context context)
	// Description	: Specify the view components and initiate.
	// Parameters	: Context - Current application context.
	//--------------------------------------------------------------------------------------------------------------------
	public FileDeleteProgressDialog(Context context) 
	{
		//------------------------------------------------------------------------------------------
		//Initialize
		//------------------------------------------------------------------------------------------
		super(context);
		// The context must be the FileDeleteActivity running the job, since onClick hands it to
		// the yes/no dialog; any other context fails this cast.
		fileDeleteActivity = (FileDeleteActivity)context;
		//------------------------------------------------------------------------------------------
		//タイトル
		//------------------------------------------------------------------------------------------
		String strタイトル = "地図を削除中";
        // FileDeleteActivity shows this dialog as non-cancelable, so back cannot close it in the
        // middle of the job.
        setTitle(strタイトル);
		//メイン
		TableLayout tblayoutメイン = new TableLayout(context);
		// Stretching column 1 gives the value cells the width left over after the labels in column
		// 0.
		tblayoutメイン.setColumnStretchable(1, true);
		setContentView(tblayoutメイン);
		//------------------------------------------------------------------------------------------
		int nMargin = (int)(Hensu.Density密度 * 10.0F);
		//------------------------------------------------------------------------------------------
		//TableRow.LayoutParams
		//------------------------------------------------------------------------------------------
		//0=1
		TableRow.LayoutParams tblp1 = new TableRow.LayoutParams();
		// tblp1 places each value cell in a single column next to its label; tblp2 lets the abort
		// button span both columns.
		tblp1.span = 1;
		//0+1=2
		TableRow.LayoutParams tblp2 = new TableRow.LayoutParams();
		tblp2.span = 2;
		//0+1+2=3
		TableRow.LayoutParams tblp3 = new TableRow.LayoutParams();
		tblp3.span = 3;
		//0+1+2+3=4
		TableRow.LayoutParams tblp4 = new TableRow.LayoutParams();
		tblp4.span = 4;
		//------------------------------------------------------------------------------------------
		//ファイル数
		//------------------------------------------------------------------------------------------
		TableRow tablerowファイル数 = new TableRow(context);
 		tvファイル数_title = new TextView(context);
 		// Text sizes use COMPLEX_UNIT_DIP, so 18 scales with screen density, while the plain
 		// paddings of 10 stay fixed pixel counts.
 		tvファイル数_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
 		tvファイル数_title.setPadding(10, 10, 10, 10);//Sets the padding.
		tvファイル数_title.setText( "ファイル数");
 		tvファイル数_value = new TextView(context);
 		tvファイル数_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
 		// Alpha 100 of 255 gives the value cells a translucent light gray band.
 		tvファイル数_value.setBackgroundColor(Color.argb(100, 200, 200, 200));
 		tvファイル数_value.setGravity(Gravity.LEFT);
		// The left padding is nMargin, which is Hensu.Density密度 times 10 in pixels, e.g. a density
		// of 2.0 gives 20.
		tvファイル数_value.setPadding(nMargin, 10, 10, 10);//Sets the padding.
		// This is a placeholder until the first count message. The handler then writes a formatted
		// count, and later a done/total pair such as 3/12.
		tvファイル数_value.setText("0");
		tablerowファイル数.addView(tvファイル数_title);
		tablerowファイル数.addView(tvファイル数_value, tblp1);
        // Each row gets MATCH_PARENT width and WRAP_CONTENT height in the table.
        TableLayout.LayoutParams tblpファイル数 = new TableLayout.LayoutParams(FP, WC);
        tblayoutメイン.addView(tablerowファイル数, tblpファイル数);
        //------------------------------------------------------------------------------------------
		//進捗状況
		//------------------------------------------------------------------------------------------
		TableRow tablerow進捗状況 = new TableRow(context);
 		tv進捗状況_title = new TextView(context);
 		tv進捗状況_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
 		tv進捗状況_title.setPadding(10, 10, 10, 10);//Sets the padding.
		tv進捗状況_title.setText( "進捗状況");
 		tv進捗状況_value = new TextView(context);
 		tv進捗状況_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
 		tv進捗状況_value.setBackgroundColor(Color.argb(100, 200, 200, 200));
 		tv進捗状況_value.setGravity(Gravity.LEFT);
		tv進捗状況_value.setPadding(nMargin, 10, 10, 10);//Sets the padding.
		// The handler replaces this with the truncated percentage from each progress message.
		tv進捗状況_value.setText("0%");
		tablerow進捗状況.addView(tv進捗状況_title);
		tablerow進捗状況.addView(tv進捗状況_value, tblp1);
        TableLayout.LayoutParams tblp進捗状況 = new TableLayout.LayoutParams(FP, WC);
        tblayoutメイン.addView(tablerow進捗状況, tblp進捗状況);
		//------------------------------------------------------------------------------------------
		//経過時間
		//------------------------------------------------------------------------------------------
		TableRow tablerow経過時間 = new TableRow(context);
 		tv経過時間_title = new TextView(context);
 		tv経過時間_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
 		tv経過時間_title.setPadding(10, 10, 10, 10);
		tv経過時間_title.setText("経過時間");
 		tv経過時間_value = new TextView(context);
 		tv経過時間_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
 		tv経過時間_value.setBackgroundColor(Color.argb(100, 200, 200, 200));
 		tv経過時間_value.setGravity(Gravity.LEFT);
		tv経過時間_value.setPadding(nMargin, 10, 10, 10);//Sets the padding.
		// This is filled from the activity's 経過時間 on each progress message.
		tv経過時間_value.setText("0秒");
		tablerow経過時間.addView(tv経過時間_title);
		tablerow経過時間.addView(tv経過時間_value, tblp1);
        TableLayout.LayoutParams tblp経過時間 = new TableLayout.LayoutParams(FP, WC);
        tblayoutメイン.addView(tablerow経過時間, tblp経過時間);
		//------------------------------------------------------------------------------------------
		//所要時間
		//------------------------------------------------------------------------------------------
		TableRow tablerow滞在時間 = new TableRow(context);
 		tv所要時間_title = new TextView(context);
 		tv所要時間_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
 		tv所要時間_title.setPadding(10, 10, 10, 10);
		tv所要時間_title.setText("所要時間");
 		tv所要時間_value = new TextView(context);
 		tv所要時間_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
 		tv所要時間_value.setBackgroundColor(Color.argb(100, 200, 200, 200));
 		tv所要時間_value.setGravity(Gravity.LEFT);
		tv所要時間_value.setPadding(nMargin, 10, 10, 10);//Sets the padding.
		// Set first from the 200 ms-per-file guess while counting, then from the measured mean
		// with a files-per-second rate appended.
		tv所要時間_value.setText("0秒");
		tablerow滞在時間.addView(tv所要時間_title);
		tablerow滞在時間.addView(tv所要時間_value, tblp1);
        TableLayout.LayoutParams tblp滞在時間 = new TableLayout.LayoutParams(FP, WC);
        tblayoutメイン.addView(tablerow滞在時間, tblp滞在時間);
		//------------------------------------------------------------------------------------------
		//中断Button
		//------------------------------------------------------------------------------------------
		TableRow tablerow中断Button = new TableRow(context);
        Button中止 = new Button(context);
        Button中止.setText("中止");
        Button中止.setOnClickListener(this);
		// With tblp2 the button spans the label and value columns.
		tablerow中断Button.addView(Button中止, tblp2);
        TableLayout.LayoutParams tblpButton = new TableLayout.LayoutParams(FP, WC);
        tblayoutメイン.addView(tablerow中断Button, tblpButton);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) 
    {
   		//中断
        if (v == Button中止) 
        {
    		// The confirmation dialog, not this one, records the answer in flag_finish; the worker
    		// reads that flag between files.
    		new FileDeleteYesNoDialog(fileDeleteActivity).show();
    		if(fileDeleteActivity.flag_finish == true)
    			{dismiss();}
        }
    }
}
