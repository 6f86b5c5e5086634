/*
 * Holds a latitude and longitude pair as public doubles; the no-argument constructor marks both as
 * unset with NaN.
 */
package jp.welrelin.map.コモン;

//位置情報クラス
public class ClassLatLng {
    public double 緯度;
    public double 経度;

    public ClassLatLng() {
        緯度 = Double.NaN;
        経度 = Double.NaN;
    }

    public ClassLatLng(double 緯度, double 経度) {
        this.緯度 = 緯度;
        this.経度 = 経度;
    }
}
