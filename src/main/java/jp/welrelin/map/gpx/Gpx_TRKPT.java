/*
 * One parsed GPX point: latitude, longitude, elevation, a time in milliseconds since the epoch,
 * and photo paths, all starting at zero or empty.
 */
package jp.welrelin.map.gpx;

import java.util.ArrayList;
import java.util.List;

public class Gpx_TRKPT
{
	public double lat = 0.0; // 緯度
	public double lon = 0.0; // 経度
	public double ele = 0.0; // 高度 
	public long time = 0; // 時刻   
	public List<String> list_photo_path = new ArrayList<String>();
	
	public Gpx_TRKPT()
	{
		lat = 0.0;
		lon = 0.0;
		ele = 0.0;
 		time = 0;
	}
}
