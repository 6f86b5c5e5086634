/*
 * Asks for a file name, writes the track points stored under name_id to a GPX file in
 * Hensu.Gacoolフォルダ, and reports the outcome. onClick refuses a name whose .gpx file already
 * exists, and otherwise calls XMLファイルに出力. That method writes the gpx, trk, name and trkseg wrapper
 * and calls データベースから読込 to emit one trkpt per tracklog row. Write errors are caught inside the
 * writer, which deletes the file, so onClick judges success only by whether the file exists
 * afterwards.
 */
package jp.welrelin.map.gpx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import jp.welrelin.map.コモン.DialogMessage;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

import org.xmlpull.v1.XmlSerializer;

/**
 * Dialog that asks for a file name and writes the points of track name_id to a GPX file in the
 * Welrelin folder.
 */
public class Gpx_Export_Dialog extends Dialog implements View.OnClickListener
{
	/**
	 * The constructor casts its context, so building this dialog from any other context throws
	 * ClassCastException; the activity then owns every alert shown from onClick.
	 */
	MainActivity mainActivity = null;
	TextView  textViewName = null;
	EditText  editTextName = null;
	Button    buttonSave   = null;
	Button    buttonCancel = null;
	private final int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int fillParent  = LinearLayout.LayoutParams.FILL_PARENT;
	/**
	 * Kept as text because データベースから読込 concatenates it straight into its SQL; name only seeds the
	 * edit field.
	 */
	String name_id = "";
	String name = "";
	
    public Gpx_Export_Dialog(Context context,String name_id,String name )
    {
        super(context);
        
        this.mainActivity = (MainActivity)context;
        this.name_id      = name_id;
        this.name         = name;
        
        this.setTitle( "GPXエクスポート 名前設定" );
        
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
        editTextName.setText(name);
        LinearLayout.LayoutParams layoutParams_path = new LinearLayout.LayoutParams( fillParent, wrapContent, 1 );
        linearLayout_base.addView( editTextName , layoutParams_path);
             
        // A new LinearLayout is horizontal by default, so the two buttons with weight 1 each share
        // the row's width equally.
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
			//エディットテキスト文字列のファイル名が存在するか?
			String s = editTextName.getText().toString();
				
			//チェック
			File file = new File(Hensu.Gacoolフォルダ + "/" + s + ".gpx" );
			// An existing file is never overwritten; the alert leaves this dialog open so the name
			// can be changed, e.g. entering trip checks <folder>/trip.gpx.
			if( file.exists() )
			{
				AlertDialog.Builder alertDialog=new AlertDialog.Builder(mainActivity);
				alertDialog.setTitle("確認");
				alertDialog.setMessage("既に同名のファイルが有ります。別の名前を入力してください!");
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("OK", null);
				alertDialog.show();
				
			}else
			{
				// The writer swallows its own exceptions and deletes the partial file, so the
				// existence check below is the only success signal.
				XMLファイルに出力( file,s);
				if( !file.exists() )
				{
					new AlertDialog.Builder(mainActivity).setTitle("エラー").setMessage("ファイルを保存できませんでした。").setPositiveButton("OK", null).show();
					return;
				}
				
				// Dismissed before the confirmation is shown, so only the success message remains
				// on screen.
				this.dismiss();
				
				DialogMessage dialogMessage = new DialogMessage(mainActivity,"GPXエクスポート","ファイルは\n「Welrelin」フォルダに\n保存されました。\n");
				dialogMessage.setFont(20);
				dialogMessage.show();
				
			}	
			
		}
		if( v == buttonCancel )
		{
			this.dismiss();
		}
	}
	
	/**
	 * The stream is opened first, which creates or truncates the file, and every endTag closes
	 * tags in the reverse order of their startTags. trkseg_name is the entered file name and
	 * becomes the track's name element. On any exception the stream is closed and the file
	 * deleted.
	 */
	public void XMLファイルに出力( File file,String trkseg_name )
	{
		XmlSerializer serializer;
		serializer = Xml.newSerializer();
		FileOutputStream fos = null;
		try 
		{

			fos = new FileOutputStream( file );
			serializer.setOutput(fos, "UTF-8");
			// Passing true writes standalone='yes' into the XML declaration, alongside the UTF-8
			// encoding.
			serializer.startDocument("UTF-8", true);
				
			serializer.startTag("","gpx");
			serializer.attribute("", "version", "1.0");
			serializer.attribute("", "creator", "jp.welrelin.map");
			
			serializer.startTag("", "trk");
			serializer.startTag("", "name");
			serializer.text(trkseg_name);
			serializer.endTag("", "name");
			serializer.startTag("", "trkseg");
	
			//読み込む
			データベースから読込( serializer );
			
			serializer.endTag("", "trkseg");
			serializer.endTag("", "trk");
	
			
			serializer.endTag("","gpx");
	
			serializer.endDocument();
			serializer.flush();
			// The stream is closed here only on the success path; the catch block closes it on
			// failure.
			fos.close();
		
		} catch (Exception e) {
			if( fos != null )
			{
				try { fos.close(); } catch (Exception e2) { }
			}
			file.delete();
		}
	}
	
	
	public void データベースから読込( XmlSerializer serializer )
	{	
		// The literal Z and the UTC zone give ISO-style times; a stored date of 0 is formatted as
		// 1970-01-01T00:00:00Z, since new Date takes milliseconds since the epoch.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		// There is no order by clause, so points are written in whatever order the query returns
		// them; no matching rows give an empty trkseg.
		String sql = "select date,latitude,longitude,elevation from tracklog where name_id=" + name_id;	
		Cursor cursor = Hensu.DB.rawQuery( sql, null );
		while( cursor.moveToNext() )
		{
			// The column indexes follow the select list: date, latitude, longitude, elevation.
			long	date     = cursor.getLong(0);
			double	lat      = cursor.getDouble(1);
			double	lon      = cursor.getDouble(2);
			double	ele      = cursor.getDouble(3);
			
			String date_text = sdf.format( new Date(date) );
			 
		  	// Serializer exceptions for a point are caught here, so they never reach the catch in
		  	// XMLファイルに出力 and the loop moves on to the next row.
		  	try {

				//トラックポイント
				serializer.startTag("", "trkpt");
				serializer.attribute("", "lat", Double.toString(lat) );
				serializer.attribute("", "lon", Double.toString(lon) );
					
				// elevation
				serializer.startTag("", "ele");
				// Elevation is always written, so a stored 0 appears as 0.0 rather than being
				// omitted.
				serializer.text(Double.toString(ele));
				serializer.endTag("", "ele");
				
				// time
				serializer.startTag("", "time");
				serializer.text(date_text);
				serializer.endTag("", "time");
				
				serializer.endTag("", "trkpt");
				
		  	} catch (Exception e) {
		  		
		  	}
		}
		cursor.close();
	}	
}
