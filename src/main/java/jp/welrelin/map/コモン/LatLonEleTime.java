/*
 * Holds one track point: latitude, longitude, elevation, distance and a time value. The shorter
 * constructors use −1 for elevation and distance when they aren't given.
 */
package jp.welrelin.map.コモン;

public class LatLonEleTime {
    public double 経度;
    public double 緯度;
    public double 標高;
    public double 距離;

    /**
     * 0 in every constructor except the five-argument one.
     */
    public long 時刻;


    public LatLonEleTime(double lat, double lon) {
        this.時刻 = 0;
        this.緯度 = lat;
        this.経度 = lon;
        this.標高 = -1;
        this.距離 = -1;
    }

    public LatLonEleTime(double lat, double lon, double ele) {
        this.時刻 = 0;
        this.緯度 = lat;
        this.経度 = lon;
        this.標高 = ele;
        this.距離 = -1;
    }

    public LatLonEleTime(double lat, double lon, double ele, double kyori) {
        this.時刻 = 0;
        this.緯度 = lat;
        this.経度 = lon;
        this.標高 = ele;
        this.距離 = kyori;
    }

    public LatLonEleTime(double lat, double lon, double ele, double kyori, long 時刻) {
        this.緯度 = lat;
        this.経度 = lon;
        this.標高 = ele;
        this.距離 = kyori;
        this.時刻 = 時刻;
    }
}
