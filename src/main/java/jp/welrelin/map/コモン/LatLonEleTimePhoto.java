/*
 * Holds one track point with its latitude, longitude, elevation, distance, time, a list of photo
 * strings and a 追加 flag. Constructors fill in what is given, using −1 for missing elevation or
 * distance and 0 for missing time.
 */
package jp.welrelin.map.コモン;

import java.util.ArrayList;
import java.util.List;

public class LatLonEleTimePhoto {
    public double 経度;
    public double 緯度;
    public double 標高;
    public double 距離;

    public long 時刻;
    /**
     * Starts as a new empty list in every constructor.
     */
    public List<String> list_photo;

    public boolean 追加;


    public LatLonEleTimePhoto(double lat, double lon) {
        this.list_photo = new ArrayList<>();
        this.時刻 = 0;
        this.緯度 = lat;
        this.経度 = lon;
        this.標高 = -1;
        this.距離 = -1;
        this.追加 = false;
    }

    public LatLonEleTimePhoto(double lat, double lon, double ele) {
        this.list_photo = new ArrayList<>();
        this.時刻 = 0;
        this.緯度 = lat;
        this.経度 = lon;
        this.標高 = ele;
        this.距離 = -1;
        this.追加 = false;
    }

    public LatLonEleTimePhoto(double lat, double lon, double ele, double kyori) {
        this.list_photo = new ArrayList<>();
        this.時刻 = 0;
        this.緯度 = lat;
        this.経度 = lon;
        this.標高 = ele;
        this.距離 = kyori;
        this.追加 = false;
    }

    public LatLonEleTimePhoto(double lat, double lon, double ele, double kyori, long 時刻, List<String> list_photo) {
        this.list_photo = new ArrayList<>();
        this.緯度 = lat;
        this.経度 = lon;
        this.標高 = ele;
        this.距離 = kyori;
        this.時刻 = 時刻;
        // Stores the caller's list reference in place of the empty one made above, so changes
        // through either reference are seen by both; a null argument leaves list_photo null.
        this.list_photo = list_photo;
        this.追加 = false;

    }

    /**
     * The only constructor that takes 追加 from its arguments; all the others set it to false.
     */
    public LatLonEleTimePhoto(double lat, double lon, double ele, boolean 追加) {
        this.list_photo = new ArrayList<>();
        this.時刻 = 0;
        this.緯度 = lat;
        this.経度 = lon;
        this.標高 = ele;
        this.距離 = -1;
        this.追加 = 追加;
    }
}
