/*
 * Builds the closing dialog of the delete job in code: a centered message row and an OK row in a
 * one-column table. FileDeleteActivity shows it once its worker ends, and may first replace the
 * message with the abort text. OK dismisses the dialog and finishes that activity.
 */
package jp.welrelin.map.file;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

//////////////////////////////////////////////////////////////////////////////
//FinishDialog
//////////////////////////////////////////////////////////////////////////////
public class FileDeleteFinishDialog extends Dialog implements View.OnClickListener {
	//Objects
	FileDeleteActivity fileDeleteActivity = null;
 	TextView TextViewMessage = null;
	//Button------------------------------
	Button ButtonOK = null;
	//--------------------------------------------------------------------------------------------------------------------
	// Name			: FileDeleteFinishDialog(Context context)
	// Description	: Specify the view components and initiate.
	// Parameters	: Context - Current application context.
	//--------------------------------------------------------------------------------------------------------------------
	public FileDeleteFinishDialog(Context context) 
	{
		//------------------------------------------------------------------------------------------
		//Initialize
		//------------------------------------------------------------------------------------------
		super(context);
		// The context must be the FileDeleteActivity that owns the dialog; any other context fails
		// this cast.
		fileDeleteActivity = (FileDeleteActivity)context;
		//------------------------------------------------------------------------------------------
		//タイトル
		//------------------------------------------------------------------------------------------
		String strタイトル = "ファイルの削除";
        setTitle(strタイトル);
		// The dialog is not cancelable, so it can only be closed with OK, which also ends the
		// activity.
		setCancelable(false);
		//メイン
		TableLayout tblayoutメイン = new TableLayout(context);
		// Stretching column 0 lets the message and button cells take the full dialog width.
		tblayoutメイン.setColumnStretchable(0, true);
		setContentView(tblayoutメイン);
		//------------------------------------------------------------------------------------------
		//メッセージ
		//------------------------------------------------------------------------------------------
		TableRow tablerow = new TableRow(context);
 		TextViewMessage = new TextView(context);
 		TextViewMessage.setTextSize(20);
 		TextViewMessage.setGravity(Gravity.CENTER);
 		// Default completion text. FileDeleteActivity overwrites it through this package-visible
 		// field after an abort.
 		TextViewMessage.setText("ファイルの削除が完了しました。");
		tablerow.addView(TextViewMessage);
        tablerow.setHorizontalGravity(Gravity.CENTER);	
        tblayoutメイン.addView(tablerow);
		//------------------------------------------------------------------------------------------
		//OK
		//------------------------------------------------------------------------------------------
		TableRow tablerowOK = new TableRow(context);
 		ButtonOK = new Button(context);
 		ButtonOK.setText("OK");
 		ButtonOK.setOnClickListener(this);
		tablerowOK.addView(ButtonOK);

        tablerowOK.setHorizontalGravity(Gravity.CENTER);	
        tblayoutメイン.addView(tablerowOK);
	}

	/**
	 * Changes only the message text size, in the scaled-pixel unit that setTextSize(float) uses.
	 */
	public void setFont(int size)
	{
	   	TextViewMessage.setTextSize(size);
	}

    @Override
    public void onClick(View v) 
    {
   		//OK
        if (v == ButtonOK) 
        {
        	// Dismissing before finish closes the dialog window while the activity is still alive.
        	dismiss();
        	fileDeleteActivity.finish();
        }
    }
}
