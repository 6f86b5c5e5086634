/*
 * Names a GPX import, registers that name, and starts the import. The edit field starts with the
 * file name minus its extension. On save, a name already in the name table is refused with an
 * alert. Otherwise a row is inserted and Gpx_Import_Activity is started with the new row id and
 * the file, using request code 2. Cancel just dismisses.
 */
package jp.welrelin.map.gpx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class Gpx_Import_Dialog extends Dialog implements View.OnClickListener
{
	MainActivity mainActivity = null;
	TextView  textViewName = null;
	EditText  editTextName = null;
	Button    buttonSave   = null;
	Button    buttonCancel = null;
	private final int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int fillParent  = LinearLayout.LayoutParams.FILL_PARENT;
	File file = null;

    public Gpx_Import_Dialog(Context context,File gpx_file )
    {
        super(context);
        
        // The context must be a MainActivity, because it both owns the alerts and starts the
        // import activity.
        this.mainActivity = (MainActivity)context;
        this.file = gpx_file;
        
        this.setTitle( "名前を付けて保存" );
        
        LinearLayout linearLayout_base = new LinearLayout(context);
        linearLayout_base.setOrientation(LinearLayout.VERTICAL);
        linearLayout_base.setGravity( Gravity.LEFT );
        setContentView( linearLayout_base );
        
        textViewName =new TextView(context);
        textViewName.setPadding(10, 10, 10, 10 );
        textViewName.setText("名前を入力してください。");
        LinearLayout.LayoutParams layoutParams_name = new LinearLayout.LayoutParams( fillParent, wrapContent, 0 );
        linearLayout_base.addView( textViewName, layoutParams_name );
        
        editTextName =new EditText(context);
        editTextName.setTag("ch_read_from_file");
        editTextName.setPadding(10, 10, 10, 10 );
        // Example: walk.gpx is shown as walk, and my.trip.gpx as my.trip.
        editTextName.setText( removeFileExtension( gpx_file.getName() ) );
        LinearLayout.LayoutParams layoutParams_path = new LinearLayout.LayoutParams( fillParent, wrapContent, 1 );
        linearLayout_base.addView( editTextName , layoutParams_path);
             
        LinearLayout linearLayout_vintical = new LinearLayout(context);
        buttonSave = new Button(context);
        buttonSave.setText("保　　存");
        buttonSave.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams_save = new LinearLayout.LayoutParams( fillParent, wrapContent, 1 );
        linearLayout_vintical.addView( buttonSave, layoutParams_save );
        buttonCancel = new Button(context);
        buttonCancel.setText("キャンセル");
        buttonCancel.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams_cencel = new LinearLayout.LayoutParams( fillParent, wrapContent, 1 );
        linearLayout_vintical.addView( buttonCancel , layoutParams_cencel);
        linearLayout_base.addView( linearLayout_vintical );       
    }
    
	@Override
	public void onClick(View v) {
		if( v == buttonSave )
		{
			//エディットテキスト文字列の名前が既に使用されているか?
			String name_string = editTextName.getText().toString();
			
	    	String query = "select _id from name where name=?";
	    	// The name is bound as a parameter, and any matching row counts as already in use.
	    	Cursor cursor = Hensu.DB.rawQuery( query, new String[]{ name_string });
			
			// On a duplicate, the dialog stays open after the alert so another name can be
			// entered.
			if( cursor.getCount() > 0 )
			{
				AlertDialog.Builder alertDialog=new AlertDialog.Builder(mainActivity);
				alertDialog.setTitle("確認");
				alertDialog.setMessage("名前は既に使用されています。別の名前を入力してください!");
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("OK", null);
				alertDialog.show();
				
			}else
			{
				try {
					  
					//nameテーブルに登録する
					ContentValues values = new ContentValues();
					values.put("name",name_string);
					// SQLiteDatabase.insert returns the new row id, or -1 on failure.
					long result = Hensu.DB.insert("name", null, values);
				 		  	
		            if( result < 0 )
		            {
		            	// On failure the field is cleared, but the dismiss below still runs, so no
		            	// import starts.
		            	editTextName.setText("");
		            	
					}else
					{	
						// インポート処理
			            Intent intent = new Intent( mainActivity,Gpx_Import_Activity.class);
			            intent.putExtra( "name_id" , result );
			            // File is Serializable, which is why Gpx_Import_Activity reads it back
			            // with getSerializable.
			            intent.putExtra( "file" , file );
			            // Request code 2 identifies this import when MainActivity receives the
			            // result carrying name_id under "return".
			            mainActivity.startActivityForResult( intent, 2 );
					}
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				this.dismiss();
			}
			// Reached in both branches, so the cursor is closed whether or not the name was free.
			cursor.close();
			
		}
		if( v == buttonCancel )
		{
			this.dismiss();
		}
	}
	
	/**
	 * Cuts at the last dot only: a.b.gpx gives a.b, and track with no dot is returned as is. A
	 * name like .abc, whose only dot is first, is also returned whole rather than becoming empty.
	 */
	public String removeFileExtension(String filename)
	{
		int dotIndex = filename.lastIndexOf('.');

		if (dotIndex == -1)
		{
			//. is not found
			return filename;
		} else if (dotIndex == 0)
		{
			//filename is like '.abc'
			return filename;
		} else {
			return filename.substring(0, dotIndex);
		}
	}
}
