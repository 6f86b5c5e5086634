/*
 * Holds a coordinate together with 最短距離 and 角度A; both constructors leave those two as NaN until a
 * caller assigns them, and the empty one also leaves the coordinate NaN.
 */
package jp.welrelin.map.コモン;

//位置情報クラス
public class ClassLatLngShortest {
    public double 緯度;
    public double 経度;
    public double 最短距離;
    public double 角度A;

    public ClassLatLngShortest() {
        最短距離 = Double.NaN;
        角度A = Double.NaN;
        緯度 = Double.NaN;
        経度 = Double.NaN;
    }

    public ClassLatLngShortest(double 緯度, double 経度) {
        this.緯度 = 緯度;
        this.経度 = 経度;
        最短距離 = Double.NaN;
        角度A = Double.NaN;
    }
}
