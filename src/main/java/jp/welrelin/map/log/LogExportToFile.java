/*
 * Exports each saved log in Hensu.DB to its own GPX 1.0 file in Hensu.Gacoolフォルダ. GPXファイルにエクスポート
 * walks the name table, turns each title into a file name and skips files that already exist.
 * XMLファイルに出力 writes the gpx, trk and trkseg skeleton, while データベースから読込 streams that log's tracklog
 * rows into it as trkpt elements. ログの有無のチェック reports whether the name table has any rows.
 */
package jp.welrelin.map.log;

import android.database.Cursor;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import jp.welrelin.map.メイン.Hensu;

import org.xmlpull.v1.XmlSerializer;

public class LogExportToFile
{
//--------------------------------------------------------------------------------------------------------------------------------------------------------	
	public boolean ログの有無のチェック()
	{
		String query_name = "select _id,name from name order by _id desc";
		Cursor cur_name = Hensu.DB.rawQuery(query_name, null);
		// True when the name table holds at least one row; tracklog rows are not checked.
		int count = cur_name.getCount();
		cur_name.close();
		if(count > 0)
		{
			return true;
		}
		else{ return false; }
	}

//--------------------------------------------------------------------------------------------------------------------------------------------------------	
	//GPXファイルにエクスポート
	public void GPXファイルにエクスポート()
	{
		//ログのタイトルリストを読込
		String query_name = "select _id,name from name order by _id desc";
		Cursor cur_name = Hensu.DB.rawQuery(query_name, null);
		// With no titles it returns here without setting Hensu.flag_ログをファイルに書出.
		if(cur_name.getCount() < 1) { cur_name.close(); return; }
		
		while(cur_name.moveToNext())
		{
			String _id_name = cur_name.getString(cur_name.getColumnIndex("_id"));
			String name = "";			
			name = cur_name.getString(cur_name.getColumnIndex("name"));
			
			//ファイル名に使えない記号が使われている場合があるので、全角に変換
			String gpx = ファイル名に使えない記号を全角に変換(name);
			
			// gpxファイルがすでに存在するときはスキップする
			File file = new File(Hensu.Gacoolフォルダ + "/" + gpx + ".gpx");
			// Existing files are never overwritten, so when two titles map to the same file name
			// only the one with the higher _id is written, because the query runs in descending
			// order.
			if(file.exists()) { continue; }

			XMLファイルに出力(file, gpx,  _id_name);		
		}
		
		// The flag is set after the loop even when every file was skipped.
		cur_name.close();
		
		//ログをファイルに書き出したことを記録
		Hensu.flag_ログをファイルに書出 = true;
	}

//--------------------------------------------------------------------------------------------------------------------------------------------------------	
	//XMLファイルに出力
	public void XMLファイルに出力(File file, String gpx, String _id_name)
	{
		// xml pull parser
		XmlSerializer serializer = Xml.newSerializer();		
		
		FileOutputStream fos = null;
		try
		{
			//ファイル出力ストリームを開く			
			fos = new FileOutputStream(file);
			// Output encoding and the XML declaration both use UTF-8; the second startDocument
			// argument marks the document standalone.
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument("UTF-8", true);

			//ヘッダタグ
			//GPXドキュメント
			serializer.startTag("", "gpx");
			serializer.attribute("", "version", "1.0");
			serializer.attribute("", "creator", "jp.welrelin.map");
			
			//トラック
			serializer.startTag("", "trk");		
			{
				//タイトル
				serializer.startTag("", "name");
				serializer.text(gpx);
				serializer.endTag("", "name");
			}
			{
				serializer.startTag("", "trkseg");
				データベースから読込(serializer, _id_name);
				serializer.endTag("", "trkseg");
			}
																									
			serializer.endTag("", "trk");
			serializer.endTag("", "gpx");
			serializer.endDocument();
			
			// write xml data into the FileOutputStream
			serializer.flush();			
			// finally we close the file stream
			fos.close();
		}
		catch (Exception e)
		{
			// Any failure closes the stream and deletes the file, so a partial file is not left
			// behind to be skipped as already exported on the next run.
			if(fos != null) { try { fos.close(); } catch (Exception e2) { } }
			file.delete();
		}
	}

//--------------------------------------------------------------------------------------------------------------------------------------------------------	
	public void データベースから読込(XmlSerializer serializer, String _id_name)
	{
		// The trailing Z is literal text; the fields are formatted in UTC.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		Cursor cur = null;		
		// name_id is matched against the _id read from the name table; points are written in the
		// order the query returns them.
		String query = "select date,latitude,longitude,elevation from tracklog where name_id=" + _id_name;
				
		cur = Hensu.DB.rawQuery(query, null);
		
		String gpx_time;
		long 時刻;
	
		double 緯度;
		double 経度;
		double 標高;
				
		while(cur.moveToNext())
		{
				//date
				時刻 = cur.getLong(0);			
				//latitude
				緯度 =  cur.getDouble(1);			
				//longitude
				経度 =  cur.getDouble(2);			
				//elevation
				標高 =  cur.getDouble(3);
	
				// Date(long) reads the stored value as milliseconds since the epoch.
				gpx_time = sdf.format(new Date(時刻));
			
				try
				{
					serializer.startTag("", "trkpt");
					// Double.toString switches to exponent form for magnitudes below 10^-3, e.g.
					// 0.0001 becomes 1.0E-4.
					serializer.attribute("", "lat", Double.toString(緯度));
					serializer.attribute("", "lon", Double.toString(経度));
			
					//標高
					serializer.startTag("", "ele");
					serializer.text(Double.toString(標高));
					serializer.endTag("", "ele");
					//時刻
					serializer.startTag("", "time");
					serializer.text(gpx_time);
					serializer.endTag("", "time");
										
					serializer.endTag("", "trkpt");
				}
				catch (Exception e) { continue; }		
		}
		
		cur.close();
	}

//--------------------------------------------------------------------------------------------------------------------------------------------------------	
	public String ファイル名に使えない記号を全角に変換(String ファイル名)
	{
		// Each of the nine characters \ / : * ? " < > | is swapped for its full-width form, e.g.
		// a/b:c becomes a／b：c; all other characters pass through unchanged.
		String str = ファイル名;
		
		//￥など
		str = str.replace("\\", "￥");
		str = str.replace("/", "／");
		str = str.replace(":", "：");
		str = str.replace("*", "＊");
		str = str.replace("?", "？");
		str = str.replace("\"", "”");	
		str = str.replace("<", "＜");
		str = str.replace(">", "＞");
		str = str.replace("|", "｜");
				
		return str;
	}
}
