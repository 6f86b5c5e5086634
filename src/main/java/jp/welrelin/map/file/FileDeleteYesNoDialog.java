/*
 * Asks whether to stop the delete job, with OK and Cancel side by side. OK sets the owning
 * FileDeleteActivity's flag_finish to true, so the worker stops at its next check and the finish
 * dialog reports the abort. Cancel sets the flag back to false, and both buttons dismiss the
 * dialog.
 */
package jp.welrelin.map.file;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

public class FileDeleteYesNoDialog extends Dialog implements View.OnClickListener {
	//Objects
	FileDeleteActivity fileDeleteActivity = null;
	//Button------------------------------
	Button ButtonOK = null;
	Button ButtonCancel = null;
	//--------------------------------------------------------------------------------------------------------------------
	// Name			: FileDeleteYesNoDialog(Context context)
	// Description	: Specify the view components and initiate.
	// Parameters	: Context - Current application context.
	//--------------------------------------------------------------------------------------------------------------------
	public FileDeleteYesNoDialog(Context context) 
	{
		//------------------------------------------------------------------------------------------
		//Initialize
		//------------------------------------------------------------------------------------------
		super(context);
		// The context must be the FileDeleteActivity whose flag this dialog writes; any other
		// context fails this cast.
		fileDeleteActivity = (FileDeleteActivity)context;
		//------------------------------------------------------------------------------------------
		//タイトル
		//------------------------------------------------------------------------------------------
		String strタイトル = "中止します。";
        // The title serves as the whole question; the dialog has no separate message view.
        setTitle(strタイトル);
		// The dialog is not cancelable, so the back key cannot leave the question unanswered; one
		// of the two buttons must be pressed.
		setCancelable(false);
		//メイン
		TableLayout tblayoutメイン = new TableLayout(context);
		// Stretching both columns splits the row width between OK and Cancel.
		tblayoutメイン.setColumnStretchable(0, true);
		tblayoutメイン.setColumnStretchable(1, true);
		setContentView(tblayoutメイン);
		//------------------------------------------------------------------------------------------
		//OK / Cancel
		//------------------------------------------------------------------------------------------
		TableRow tablerowOK_Cancel = new TableRow(context);
 		ButtonOK = new Button(context);
 		ButtonOK.setText("OK");
 		ButtonOK.setOnClickListener(this);
		tablerowOK_Cancel.addView(ButtonOK);
 		ButtonCancel = new Button(context);
 		ButtonCancel.setText("Cancel");
 		ButtonCancel.setOnClickListener(this);
		tablerowOK_Cancel.addView(ButtonCancel);

		tablerowOK_Cancel.setHorizontalGravity(Gravity.CENTER);	
        tblayoutメイン.addView(tablerowOK_Cancel);
	}

    /**
     * Runs on the main thread, while the worker reads flag_finish from its own thread between
     * files.
     */
    @Override
    public void onClick(View v) 
    {
    	//OK
        if (v == ButtonOK) 
        {
        	//中断フラグ
        	fileDeleteActivity.flag_finish = true;
        	//ウィンドウ閉じ
        	dismiss();
        }
    	//Cancel
        else if (v == ButtonCancel) 
        {
        	//中断フラグ
        	fileDeleteActivity.flag_finish = false;
        	//ウィンドウ閉じ
        	dismiss();
        }
    }
}
