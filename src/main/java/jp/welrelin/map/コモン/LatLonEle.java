/*
 * Holds one point's latitude and longitude, with optional elevation and distance; each constructor
 * fills in the values it is given.
 */
package jp.welrelin.map.コモン;

public class LatLonEle {
    public double 経度;
    public double 緯度;
    public double 標高;
    public double 距離;


    /**
     * Latitude comes first in every constructor, though the field 経度 is declared before 緯度.
     */
    public LatLonEle(double lat, double lon) {
        this.緯度 = lat;
        this.経度 = lon;
        // -1 marks elevation and distance as not set.
        this.標高 = -1;
        this.距離 = -1;
    }

    public LatLonEle(double lat, double lon, double ele) {
        this.緯度 = lat;
        this.経度 = lon;
        this.標高 = ele;
        this.距離 = -1;
    }

    public LatLonEle(double lat, double lon, double ele, double kyori) {
        this.緯度 = lat;
        this.経度 = lon;
        this.標高 = ele;
        this.距離 = kyori;
    }
}
