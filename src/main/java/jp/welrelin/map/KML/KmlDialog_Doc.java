/*
 * Dialog that converts a GPX track into a KML file and hands the file to the com.google.earth
 * viewer. The OK path may first show a one-time hint whose setting is kept in SharedPreferences,
 * then calls KMLファイルを開く. That method finds or creates a kml folder under Hensu.Welrelin_Uri and a
 * KML file named after the GPX. A new file is filled by parsing the GPX and writing its points
 * with XmlSerializer; if that fails, the new file is deleted. uri_gpx, uri_新規_KML_ファイル and
 * GPX拡張子無いファイル名 carry state between these steps, so KMLファイルを開く must set them before the writer and
 * viewer run.
 */
package jp.welrelin.map.KML;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.util.Xml;
import android.view.View;
import android.widget.Button;

import androidx.core.text.HtmlCompat;
import androidx.documentfile.provider.DocumentFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.gpx.Gpx_Reader_StAX;
import jp.welrelin.map.gpx.Gpx_TRKPT;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

import org.xmlpull.v1.XmlSerializer;

public class KmlDialog_Doc extends Dialog implements View.OnClickListener{

	MainActivity mainActivity = null;
	Button ButtonOK = null;
	Button ButtonCancel = null;
	Uri uri_gpx = null;
	Uri uri_新規_KML_ファイル = null;
	String GPX拡張子無いファイル名 = "";

	public KmlDialog_Doc(MainActivity mainActivity, Uri uri_gpx) {
		super(mainActivity);
		
		// With a null URI the dialog alerts, dismisses and returns before any field or layout is
		// set, so mainActivity and the buttons stay null.
		if(uri_gpx==null){
			mainActivity.alert("GPXファイを開けません！");
			dismiss();
			return;
		}
		this.mainActivity = mainActivity;
		this.uri_gpx = uri_gpx;
		
		String ファイル名 = DocumentFile.fromSingleUri(mainActivity, uri_gpx).getName();
		
		setContentView(R.layout.kml_dialog);
				
		//タイトル
		setTitle("グーグルアースで開く");
		
		//各ボタンを取得
		ButtonOK = (Button)findViewById(R.id.kml_dialog_button_ok);
		// The GPX file name is shown in red inside the button label through HTML markup.
		ButtonOK.setText(Html.fromHtml("<font color=red>" + ファイル名 + "</font>を開く"));
		ButtonOK.setOnClickListener(this);
		
		ButtonCancel = (Button)findViewById(R.id.kml_dialog_button_cancel);
		ButtonCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view==ButtonOK){
			if(view==ButtonOK){

				//初回はアドバイスを表示する。
		        SharedPreferences settings = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
		    	// The hint defaults to shown; only the neutral button ever stores false.
		    	boolean flag_グーグルアース使用法 = settings.getBoolean("flag_グーグルアース使用法",true);
		    	if(flag_グーグルアース使用法==true){
					AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
					builder.setTitle("確認");
					builder.setMessage(HtmlCompat.fromHtml(
							"Google Earthが起動後、<b><font color=red>２本の指</font></b>を画面から離さないで、<b><font color=red>上下に移動</font></b>してください。",HtmlCompat.FROM_HTML_MODE_COMPACT));
					// Each path that proceeds calls KMLファイルを開く from an alert button, so the KML
					// work waits for the user's answer; キャンセル does nothing further.
					builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							KMLファイルを開く();
						}
					});
					builder.setNeutralButton("今後表示しない", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
					    	//今後表示しないことをプリファレンスに保存しておく。
					    	SharedPreferences settings = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
					    	SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("flag_グーグルアース使用法", false);
				        	editor.commit();
							KMLファイルを開く();
						}
					});
					builder.setNegativeButton("キャンセル", null);
					builder.setCancelable(false);
					builder.show();
		    	}else {
		    		KMLファイルを開く();
		    	}
				// This dialog closes at once, but the alert was built on mainActivity, so it stays
				// up by itself and its callbacks still use this object's fields.
				dismiss();
			}else if(view==ButtonCancel){
				dismiss();
			}
			dismiss();
			
		}else if(view==ButtonCancel){
			dismiss();
			
		}
		
	}

	private void KMLファイルを開く() {
		if(uri_gpx!=null) {
			// kmlフォルダーが無ければ作成し、ファイル名.kmlが無ければ作成して開く
			
			DocumentFile df = DocumentFile.fromTreeUri(mainActivity, Hensu.Welrelin_Uri);
			// The kml folder is created under Hensu.Welrelin_Uri on first use.
			DocumentFile df_kml = df.findFile("kml");
			if(df_kml==null){
				df_kml = df.createDirectory("kml");
			}
			
			// The result is kept in GPX拡張子無いファイル名 because the writer reuses it as the Placemark
			// name and description.
			GPX拡張子無いファイル名 = Kansu.ファイル名から拡張子を取り除く(
				DocumentFile.fromSingleUri(mainActivity, uri_gpx).getName());
			String KMLファイル名 = GPX拡張子無いファイル名 + ".kml";
						
			DocumentFile newfile = df_kml.findFile(KMLファイル名);
			// An existing KML of the same name is opened as it stands, without being rewritten
			// from the GPX; only a newly created file is filled.
			if(newfile==null){
				newfile = df_kml.createFile("application/vnd.google-earth.kml+xml",KMLファイル名);
				uri_新規_KML_ファイル = newfile.getUri();
				KMLファイルを作成();
			}else {
				uri_新規_KML_ファイル = newfile.getUri();
				GoogleEarthで開く();
			}
		}
	}
	
	private void KMLファイルを作成() {
		try {
			
			InputStream inputStream = mainActivity.getContentResolver().openInputStream(uri_gpx);
			
			// GPXからList<Gpx_TRKPT>を作成
			List<Gpx_TRKPT> trkpts;
			try {
				trkpts = new Gpx_Reader_StAX().parse(inputStream);
			} finally {
				if(inputStream!=null){
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			boolean ans = false;
			// A line needs at least two points; with one point or none, ans stays false and the
			// empty new file is deleted without an alert.
			if(trkpts.size()>1) {
				// GPXからKMLファイルを作成
				ans = GpxからKmlファイルの作成_Doc(trkpts);
			}
			
			// 変換したKMLを表示
			if(ans==true){
				GoogleEarthで開く();
			}else {
				作成失敗KMLを削除();
			}
			
		} catch (FileNotFoundException e) {
			作成失敗KMLを削除();
			mainActivity.alert("エラー　KMLファイルを作成()");
			e.printStackTrace();
		} catch (ParseException e) {
			作成失敗KMLを削除();
			mainActivity.alert("エラー　KMLファイルを作成()");
			e.printStackTrace();
		}
	}

	private void 作成失敗KMLを削除() {
		DocumentFile df = DocumentFile.fromSingleUri(mainActivity, uri_新規_KML_ファイル);
		if(df!=null){
			df.delete();
		}
	}

	
	
	/**
	 * Writes one style and one Placemark whose LineString holds every track point in order. It
	 * returns true only when all writes and the close succeed. Any exception closes the stream,
	 * shows an alert and returns false, and the caller then deletes the file.
	 */
	public boolean GpxからKmlファイルの作成_Doc(List<Gpx_TRKPT> trkpts){

		OutputStream outputStream = null;
		try {
			
	        XmlSerializer serializer = Xml.newSerializer();
	        outputStream = mainActivity.getContentResolver().openOutputStream(uri_新規_KML_ファイル);
	        serializer.setOutput(outputStream, "UTF-8");
	        serializer.startDocument("UTF-8", true);
	        serializer.startTag("", "kml");
	        	serializer.attribute("", "xmlns", "http://earth.google.com/kml/2.2");
	
		        serializer.startTag("", "Document");
			    
			        serializer.startTag("", "Style");
			        	serializer.attribute("", "id", "trackstyle");
				        serializer.startTag("", "LineStyle");
					        serializer.startTag("", "color");
					        // The colour is hex in KML's alpha-blue-green-red byte order, and the
					        // width below is the line width in pixels.
					        serializer.text("ff0000ff");
					        serializer.endTag("", "color");
					        
					        serializer.startTag("", "width");
					        serializer.text("3");
					        serializer.endTag("", "width");
					        
					        serializer.endTag("", "LineStyle");
				        serializer.endTag("", "Style");
				        
				        serializer.startTag("", "Placemark");
					        serializer.startTag("", "styleUrl");
					        serializer.text("#trackstyle");
					        serializer.endTag("", "styleUrl");
					        
					        serializer.startTag("", "description");
					        serializer.text(GPX拡張子無いファイル名);
					        serializer.endTag("", "description");
					        
					        serializer.startTag("", "name");
					        serializer.text(GPX拡張子無いファイル名);
					        serializer.endTag("", "name");
					        
					        serializer.startTag("", "LineString");
					        	serializer.startTag("", "coordinates");
						
					        //トラックポイントの座標を「経度,緯度,標高」で書き出す。
					        int trkpts_size = trkpts.size();
					        
					        // Each point becomes its own line of lon,lat,ele, the coordinate order
					        // KML requires; for example, lat 35.5, lon 139.25, ele 12.0 writes
					        // 139.25,35.5,12.0.
					        serializer.text("\n");
					        for(int i=0; i < trkpts_size; i++){
					        	double lat = trkpts.get(i).lat;
					        	double lon = trkpts.get(i).lon;
					        	double ele = trkpts.get(i).ele;
					        	serializer.text(Double.toString(lon) +"," + Double.toString(lat) + "," + Double.toString(ele) + "\n");
					        }
					        	
							serializer.endTag("", "coordinates");
							serializer.endTag("", "LineString");
				        serializer.endTag("", "Placemark");

			    serializer.endTag("", "Document");
			serializer.endTag("", "kml");
			
		    serializer.endDocument();
		    serializer.flush();
		    outputStream.close();
		    
		} catch (Exception e) {
			if(outputStream!=null){
				try {
					outputStream.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			mainActivity.alert("エラー　KMLファイルを作成()");
			e.printStackTrace();
			return false;
			
		}
		return true;
	}
	
	/**
	 * Targets EarthActivity directly and grants it read access to the content URI, which it could
	 * not otherwise open from this app's document tree.
	 */
	private void GoogleEarthで開く() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("com.google.earth", "com.google.earth.EarthActivity");
        ContentResolver c = mainActivity.getContentResolver();
		String mime = c.getType(uri_新規_KML_ファイル);
        intent.setDataAndType(uri_新規_KML_ファイル, mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// resolveActivity returns null when that app is not installed; on success MainActivity is
		// finished, so the app closes behind the viewer.
		if (intent.resolveActivity(mainActivity.getPackageManager()) != null) {
		    mainActivity.startActivity(intent);
		    mainActivity.finish();
		}else {
			mainActivity.alert("Google Earthをインストールしてください。");
		}
	}
	

}
