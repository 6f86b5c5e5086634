/*
 * Holds one measured point: its coordinates, elevation, cumulative distance and screen position,
 * with -1 marking values not yet set.
 */
package jp.welrelin.map.Kyori;

public class KyoriIchi {
	public double 緯度;
	public double 経度;
	public double 標高;

	public float 距離;		//開始からの距離
	public float py, px;	//位置

	public KyoriIchi(){

		緯度 = -1.0f;
		経度 = -1.0f;
		標高 = -1.0f;

		距離 = 0.0f;

		py = -1.0f;
		px = -1.0f;
	}
}
