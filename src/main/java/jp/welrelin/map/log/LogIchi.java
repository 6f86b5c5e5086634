/*
 * Holds one logged position: coordinates, elevation, distance, time, photo list and on-screen
 * placement. Each constructor fills what a caller has and sets px and py to -1. Every other field
 * keeps its initial value. set_アイコンの表示位置 derives a square icon box from a centre point and stores
 * its corners with the size.
 */
package jp.welrelin.map.log;

import java.util.ArrayList;
import java.util.List;

public class LogIchi {
    public int _id = -1;
    public double 緯度 = 35.0d;
    public double 経度 = 135.0d;
    public double 標高 = -1;
    public double 距離 = 0.0d;
    public boolean 追加 = false;
    public float 現在地からの距離 = 0;
    public long 時刻 = 0;
    public float py = -1;
    public float px = -1;
    public float 表示サイズ = 64;
    public float top_px = 0;
    public float top_py = 0;
    public float bottom_px = 0;
    public float bottom_py = 0;

    public long 写真の有無 = 0;
    public List<String> list_photo = new ArrayList<String>();   // 写真ファイル

    /**
     * Sets 緯度 and 経度 to NaN, replacing the field initial values, so a point built without
     * arguments has no usable coordinates.
     */
    public LogIchi() {
        super();
        this.緯度 = Double.NaN;
        this.経度 = Double.NaN;
        this.py = -1;
        this.px = -1;
    }

    public LogIchi(double 緯度, double 経度, double 標高, double 距離) {
        super();
        this.緯度 = 緯度;
        this.経度 = 経度;
        this.標高 = 標高;
        this.距離 = 距離;
        this.py = -1;
        this.px = -1;
    }

    /**
     * Keeps the passed list itself as list_photo, so a null argument replaces the empty default
     * list.
     */
    public LogIchi(double 緯度, double 経度, double 標高, double 距離, long 時刻, long 写真の有無, List<String> list_photo) {
        super();
        this.緯度 = 緯度;
        this.経度 = 経度;
        this.標高 = 標高;
        this.距離 = 距離;
        this.時刻 = 時刻;
        this.py = -1;
        this.px = -1;

        this.写真の有無 = 写真の有無;
        this.list_photo = list_photo;
    }

    public LogIchi(double 緯度, double 経度, double 標高, double 距離, long 時刻, long 写真の有無, List<String> list_photo, boolean 追加) {
        super();
        this.緯度 = 緯度;
        this.経度 = 経度;
        this.標高 = 標高;
        this.距離 = 距離;
        this.時刻 = 時刻;
        this.py = -1;
        this.px = -1;

        this.写真の有無 = 写真の有無;
        this.list_photo = list_photo;

        this.追加 = 追加;
    }


    public LogIchi(int _id, double 緯度, double 経度, double 標高) {
        super();
        this._id = _id;
        this.緯度 = 緯度;
        this.経度 = 経度;
        this.標高 = 標高;
        this.py = -1;
        this.px = -1;
    }

    public LogIchi(int _id, double 緯度, double 経度, double 標高, long 写真の有無) {
        super();
        this._id = _id;
        this.緯度 = 緯度;
        this.経度 = 経度;
        this.標高 = 標高;
        this.py = -1;
        this.px = -1;

        this.写真の有無 = 写真の有無;
    }

    /**
     * Centres a square of side 表示サイズ on (x, y); for size 64 at (100, 200) the top corner is (68,
     * 168) and the bottom corner (132, 232).
     */
    public void set_アイコンの表示位置(float 表示サイズ, float x, float y) {
        this.表示サイズ = 表示サイズ;
        this.top_px = x-表示サイズ/2;
        this.top_py = y-表示サイズ/2;
        this.bottom_px = x+表示サイズ/2;
        this.bottom_py = y+表示サイズ/2;

    }

}
