/*
 * Mutable record of one route point: coordinates, elevation, cumulative 距離 and screen px/py.
 */
package jp.welrelin.map.NAVI;

public class NaviIchi {
    public double 緯度=-1;
    public double 経度=-1;
    public double 標高=-1;
    public float 距離=0;
    public float py = -1;
    public float px = -1;
}
