/*
 * Asks the user to confirm clearing the track log. OK deletes every row of the tracklog table in
 * Hensu.DB and closes the dialog, and Cancel only closes it. The layout is built in code as one
 * centered table row holding both buttons in stretchable columns.
 */
package jp.welrelin.map.log;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class LogDeleteFileDialog extends Dialog implements View.OnClickListener
{
	MainActivity mainActivity = null;
	
	Button ButtonOK = null;
	Button ButtonCancel = null;
		
//--------------------------------------------------------------------------------------------------------------------------------------------------------	
	public LogDeleteFileDialog(Context context, String mode)
	{
		super(context);
		
		// The context must be a MainActivity, or this cast throws ClassCastException.
		mainActivity = (MainActivity)context;
		
		// mode is used only as the dialog title.
		this.setTitle(mode);
		// Back presses do not close it, so one of the two buttons has to be pressed.
		this.setCancelable(false);
		
        TableLayout layout = new TableLayout(context);
        layout.setColumnStretchable(0, true);
        layout.setColumnStretchable(1, true);

        this.setContentView(layout);

        TableRow row1 = new TableRow(context);
	    
	   	ButtonOK = new Button(context);
	   	ButtonOK.setText("ＯＫ");
	   	ButtonOK.setOnClickListener(this);
	   	
	   	ButtonCancel = new Button(context);
	   	ButtonCancel.setText("キャンセル");
	   	ButtonCancel.setOnClickListener(this);
        
		row1.addView(ButtonOK);
		row1.addView(ButtonCancel);
				
		row1.setHorizontalGravity(Gravity.CENTER);
		layout.addView(row1);		  
	}
	
//--------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onClick(View v)
	{
		if( v == ButtonOK )
		{
			Hensu.DB.execSQL("delete from tracklog");
			this.dismiss();
		}
		else
		if( v == ButtonCancel )
		{
			this.dismiss();
		}
	}
}
