/*
 * Holds one area point as py/px, 緯度/経度 and zoom/y/x fields; 初期化 resets all to -1.
 */
package jp.welrelin.map.savemap;

public class AreaToSave {
	public float py = -1;
	public float px = -1;
	public double 緯度 = -1;
	public double 経度 = -1;
	int zoom = -1;
	int y = -1;
	int x = -1;
	
	public void 初期化(){
		py = -1;
		px = -1;
		緯度 = -1;
		経度 = -1;
		zoom = -1;
		y = -1;
		x = -1;
	}
}
