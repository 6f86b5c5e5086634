/*
 * Plain holder that pairs a latitude and longitude with an integer place_no, all set once by its
 * only constructor.
 */
package jp.welrelin.map.コモン;

public class ClassLatLngNavi {
    public double 緯度;
    public double 経度;
    public int place_no;

    public ClassLatLngNavi(double 緯度, double 経度, int place_no) {
        this.緯度 = 緯度;
        this.経度 = 経度;
        this.place_no = place_no;
    }
}
