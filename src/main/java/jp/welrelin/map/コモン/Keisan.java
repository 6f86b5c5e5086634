/*
 * Converts between latitude/longitude, spherical Mercator world pixels at a 256-pixel tile size,
 * tile indices and this device's screen positions, and rotates screen points about the screen
 * center. The screen conversions read shared state from Hensu: ズームレベル, 今のサイズ (device pixels per
 * tile), display_LeftTop (device pixels) and, for rotation, 画面の中心 and 端末の回転角度. 緯度と経度から画面上の位置
 * chains fromLatLngToPoint, a rescale from 256 to 今のサイズ and a shift by display_LeftTop;
 * 画面上の位置から緯度経度 undoes those steps in reverse order. The _角度マイナス rotations undo the _角度プラス one for
 * the same angle, and every result depends on the Hensu values at call time.
 */
package jp.welrelin.map.コモン;

import jp.welrelin.map.Kyori.KyoriIchi;
import jp.welrelin.map.log.LogIchi;
import jp.welrelin.map.メイン.Hensu;

public class Keisan {

    //経度から、ズームレベルでのタイルのx座標を求める
    public static int 経度からx座標への変換(double lng, int zoom_level) {

        // scale is half the world width (2^(zoom+8) pixels), so x = scale·(1 + lng/180) runs from
        // 0 at −180° to 2·scale at +180°.
        double scale = Math.pow(2, zoom_level + 7);

        double x = scale + lng * (scale * 2 / 360);

        // Rounds to the nearest pixel before the division by 256 picks the tile; e.g. zoom 1, lng
        // 90: scale 256, x = 256 + 128 = 384, tile 384/256 = 1.
        x = (int) (x + 0.5);

        return (int) (x) / 256;

    }

    //緯度から、ズームレベルでのタイルのy座標を求める
    public static int 緯度からy座標への変換(double lat, int zoom_level) {

        double y;
        double scale = Math.pow(2, zoom_level + 7);

        double d = Math.sin(lat * (Math.PI / 180));
        // Clamping sin(lat) keeps (1+d)/(1−d) away from 0 and infinity, so the log stays finite
        // near the poles.
        d = Math.min(Math.max(d, -0.9999), 0.9999);
        // Mercator y counted down from the top, with the equator at scale; e.g. lat 0 at zoom 1
        // gives y = 256, which is tile 1.
        y = scale - 0.5 * Math.log((1 + d) / (1 - d)) * (scale * 2 / (2 * Math.PI));
        y = (int) (y + 0.5);

        return (int) (y) / 256;
    }

    /**
     * (e^t−1)/(e^t+1) with t = (0.5 − y/2^zoom)·4π equals tanh(t/2), and asin of it gives the
     * latitude of the tile's top edge; y = 0 gives about 85.05°, and zoom 1, y = 1 gives 0°.
     */
    public static double タイルの左上の緯度(int y, int zoom) {
        //タイルの左上の緯度
        return Math.asin((Math.pow(Math.E, (0.5 - (y / Math.pow(2, zoom))) * 4.0 * Math.PI) - 1) / (Math.pow(Math.E, (0.5 - (y / Math.pow(2, zoom))) * 4.0 * Math.PI) + 1)) * 180 / Math.PI;
    }

    /**
     * Tile x over the tile count 2^zoom is the fraction of the 360° span from −180°; e.g. zoom 1,
     * x = 1 gives 0°.
     */
    public static double タイルの左上の経度(int x, int zoom) {
        //タイルの左上の経度
        return x / +Math.pow(2, zoom) * 360.0 - 180.0;
    }

    //緯度経度からピクセルへの変換。
    public static ClassPxPy fromLatLngToPoint(double lat, double lng, double zoom) {
        // World width here is 2^(zoom+8) pixels, and both coordinates are truncated to whole
        // pixels; e.g. zoom 0, lat 0, lng 0 gives (128, 128).
        ClassPxPy pxpy = new ClassPxPy();

        double px = 0;
        double py = 0;

        double m_Scale = Math.pow(2, zoom + 8);

        px = m_Scale * ((lng + 180) / 360);
        pxpy.px = (int) px;


        double latRad = (lat * Math.PI / 180);
        // ln(tan φ + sec φ) is the Mercator y in radians, π at the top edge and −π at the bottom,
        // so py runs from 0 to m_Scale.
        double mercN = Math.log(Math.tan(latRad) + 1.0 / Math.cos(latRad));
        py = m_Scale * (1 - (mercN / Math.PI)) / 2;
        pxpy.py = (int) py;

        return pxpy;
    }

    /**
     * Inverse of fromLatLngToPoint, taking py before px: px/2^(zoom+7) − 1 spans −1..1 and is
     * scaled by 180 to give longitude, pyf recovers the Mercator value, and atan(sinh) turns it
     * back into latitude; e.g. zoom 0, (128, 128) gives (0, 0).
     */
    public static ClassLatLng fromPointToLatLng(double py, double px, double zoom) {

        double lng, lat;
        double pxf, pyf;

        double m_Scale = Math.pow(2, zoom + 7);

        pxf = px / m_Scale - 1;
        pyf = Math.PI - py / Math.pow(2, zoom) * (2.0 * Math.PI) / 256;

        double expPyf = Math.exp(pyf);

        double expMinusPyf = Math.exp(-pyf);

        double sinhPyf = 0.5 * (expPyf - expMinusPyf);

        lng = pxf * 180;
        lat = Math.atan(sinhPyf) * (180 / Math.PI);

        return new ClassLatLng(lat, lng);
    }

    /**
     * Same computation as fromPointToLatLng; only the returned type differs.
     */
    public static ClassLatLngShortest fromPointToLatLng_Shortest(double py, double px, double zoom) {

        double lng, lat;
        double pxf, pyf;

        double m_Scale = Math.pow(2, zoom + 7);

        pxf = px / m_Scale - 1;
        pyf = Math.PI - py / Math.pow(2, zoom) * (2.0 * Math.PI) / 256;

        double expPyf = Math.exp(pyf);

        double expMinusPyf = Math.exp(-pyf);

        double sinhPyf = 0.5 * (expPyf - expMinusPyf);

        lng = pxf * 180;
        lat = Math.atan(sinhPyf) * (180 / Math.PI);

        return new ClassLatLngShortest(lat, lng);
    }


    //緯度経度から、この機種での地図上の位置を求める
    public static ClassPxPy 緯度と経度から画面上の位置(double 緯度, double 経度) {
        //この機種でのpxを求める。double型で計算して、最後にfloat型にして返す
        ClassPxPy tmpLatLng = fromLatLngToPoint(緯度, 経度, Hensu.ズームレベル);
        // Rescales from 256 to 今のサイズ per tile, then subtracts display_LeftTop; e.g. 今のサイズ 512,
        // world px 128, left-top px 200 gives 56. Because the input is already whole 256-scale
        // pixels, the result moves in steps of 今のサイズ/256.
        float px = (float) (tmpLatLng.px * (Hensu.今のサイズ / 256.0) - Hensu.display_LeftTop.px);

        float py = (float) (tmpLatLng.py * (Hensu.今のサイズ / 256.0) - Hensu.display_LeftTop.py);

        return new ClassPxPy(px, py);

    }

    //緯度経度から、この機種での地図上の位置を求める
    //Ichi.pxとIchi.pyに値を入れる
    public static void 緯度と経度から画面上の位置(Ichi ichi) {
        //この機種でのpxを求める。double型で計算して、最後にfloat型にして入れる
        ClassPxPy tmpLatLng = fromLatLngToPoint(ichi.緯度, ichi.経度, Hensu.ズームレベル);
        // Same conversion as the ClassPxPy overload, but written into ichi.px and ichi.py; ichi's
        // 緯度 and 経度 are only read.
        ichi.px = (float) (tmpLatLng.px * (Hensu.今のサイズ / 256.0) - Hensu.display_LeftTop.px);

        ichi.py = (float) (tmpLatLng.py * (Hensu.今のサイズ / 256.0) - Hensu.display_LeftTop.py);

    }

    //緯度経度から、この機種での地図上の位置を求める
    //Ichi.pxとIchi.pyに値を入れる
    public static void 緯度と経度から画面上の位置(LogIchi logichi) {
        //この機種でのpxを求める。double型で計算して、最後にfloat型にして入れる
        ClassPxPy tmpLatLng = fromLatLngToPoint(logichi.緯度, logichi.経度, Hensu.ズームレベル);
        // Same in-place conversion for a LogIchi.
        logichi.px = (float) (tmpLatLng.px * (Hensu.今のサイズ / 256.0) - Hensu.display_LeftTop.px);

        logichi.py = (float) (tmpLatLng.py * (Hensu.今のサイズ / 256.0) - Hensu.display_LeftTop.py);

    }

    // 画面上の位置から、緯度経度を求める
    //この、Hensu.display_LeftTop.pxはこの機種での場所指定になっている。
    //これを、同じ経度と緯度の場所を指定すべく、256のタイルサイズに変更する必要がある。
    public static ClassLatLng 画面上の位置から緯度経度(float px, float py) {


        // Undoes the screen mapping: adds display_LeftTop back, then rescales from 今のサイズ to 256;
        // e.g. 今のサイズ 512, left-top px 200, px 56 gives 128.
        double 長全体なところの全長からの位置 = (Hensu.display_LeftTop.px + px) * (256.0 / Hensu.今のサイズ);
        double 幅全体なところの全長からの位置 = (Hensu.display_LeftTop.py + py) * (256.0 / Hensu.今のサイズ);

        // The y value goes first because fromPointToLatLng takes py before px.
        ClassLatLng latlng = fromPointToLatLng(幅全体なところの全長からの位置, 長全体なところの全長からの位置, Hensu.ズームレベル);

        return latlng;

    }


    //＜端末の回転による位置補正＞画面上のPxPyを、画面回転による位置補正は＋角度で計算する
    public static ClassPxPy 端末回転による位置補正_角度プラス(double px, double py) {
        // Rotates a screen point about 画面の中心 by +端末の回転角度.
        ClassPxPy pxpy = new ClassPxPy();

        // Offsets from 画面の中心, so the rotation turns about the center rather than the origin.
        Double dX = px - Hensu.画面の中心.px;
        Double dY = py - Hensu.画面の中心.py;

        //計算のために角度をラジアンに変更する
        double rad = Math.toRadians(Hensu.端末の回転角度);

        // Standard rotation, x' = x·cosθ − y·sinθ and y' = x·sinθ + y·cosθ, with a float cast on
        // each result; e.g. 90°, dX 100, dY 0 gives (0, 100), so a point right of the center moves
        // below it when y grows downward.
        double dblMX;
        double dblMY;

        //以下のコードは、渡された位置を回転後に指定位置からどこに移動するかを算出しています。

        //回転による X 値の移動幅
        dblMX = (float) (dX * Math.cos(rad) - dY * Math.sin(rad));

        //回転による Y 値の移動幅
        dblMY = (float) (dX * Math.sin(rad) + dY * Math.cos(rad));

        //＜マルチデバイス対応＞　画面中心を足して絶対位置にする
        pxpy.px = (float) dblMX + (float) Hensu.画面の中心.px;
        pxpy.py = (float) dblMY + (float) Hensu.画面の中心.py;

        return pxpy;
    }

    //＜端末の回転による位置補正＞画面上のPyPxを、画面回転による位置補正は－角度で計算する
    public static ClassPxPy 端末回転による位置補正_角度マイナス(Double px, Double py) {
        // The negated angle makes this the inverse of 端末回転による位置補正_角度プラス; e.g. at 90° the offset
        // (0, 100) goes back to (100, 0). px and py are unboxed, so they must not be null.
        ClassPxPy pxpy = new ClassPxPy();

        Double dX = px - Hensu.画面の中心.px;
        Double dY = py - Hensu.画面の中心.py;

        //計算のために角度をラジアンに変更する　－なので、逆回転になる
        double rad = Math.toRadians(-Hensu.端末の回転角度);

        double dblMX;
        double dblMY;

        //以下のコードは、渡された位置を回転後に指定位置からどこに移動するかを算出しています。

        //回転による X 値の移動幅
        dblMX = (float) (dX * Math.cos(rad) - dY * Math.sin(rad));

        //回転による Y 値の移動幅
        dblMY = (float) (dX * Math.sin(rad) + dY * Math.cos(rad));

        //＜マルチデバイス対応＞　画面中心を足して絶対位置にする
        pxpy.px = (float) dblMX + (float) Hensu.画面の中心.px;
        pxpy.py = (float) dblMY + (float) Hensu.画面の中心.py;


        return pxpy;
    }

    ////＜端末の回転による位置補正＞画面上のPyPxを、画面回転による位置補正は－角度で計算する
    public static void 端末回転による位置補正_角度マイナス(Ichi ichi) {
        //ダミーの、画面位置をつくる。
        ClassPxPy pxpy = new ClassPxPy();

        // Rotates ichi.px and ichi.py by −端末の回転角度 and overwrites them in place.
        Double dX = (double) ichi.px - Hensu.画面の中心.px;
        Double dY = (double) ichi.py - Hensu.画面の中心.py;

        //計算のために角度をラジアンに変更する　－なので、逆回転になる
        double rad = Math.toRadians(-Hensu.端末の回転角度);

        double dblMX;
        double dblMY;

        //以下のコードは、渡された位置を回転後に指定位置からどこに移動するかを算出しています。

        //回転による X 値の移動幅
        dblMX = (float) (dX * Math.cos(rad) - dY * Math.sin(rad));

        //回転による Y 値の移動幅
        dblMY = (float) (dX * Math.sin(rad) + dY * Math.cos(rad));

        //＜マルチデバイス対応＞　画面中心を足して絶対位置にする
        ichi.px = (float) dblMX + (float) Hensu.画面の中心.px;
        ichi.py = (float) dblMY + (float) Hensu.画面の中心.py;


        return;
    }

    ////＜端末の回転による位置補正＞画面上のPyPxを、画面回転による位置補正は－角度で計算する
    public static void 端末回転による位置補正_角度マイナス(KyoriIchi kyoriichi) {
        //ダミーの、画面位置をつくる。
        ClassPxPy pxpy = new ClassPxPy();

        // Same in-place reverse rotation, applied to a KyoriIchi.
        Double dX = (double) kyoriichi.px - Hensu.画面の中心.px;
        Double dY = (double) kyoriichi.py - Hensu.画面の中心.py;

        //計算のために角度をラジアンに変更する　－なので、逆回転になる
        double rad = Math.toRadians(-Hensu.端末の回転角度);

        double dblMX;
        double dblMY;

        //以下のコードは、渡された位置を回転後に指定位置からどこに移動するかを算出しています。

        //回転による X 値の移動幅
        dblMX = (float) (dX * Math.cos(rad) - dY * Math.sin(rad));

        //回転による Y 値の移動幅
        dblMY = (float) (dX * Math.sin(rad) + dY * Math.cos(rad));

        //＜マルチデバイス対応＞　画面中心を足して絶対位置にする
        kyoriichi.px = (float) dblMX + (float) Hensu.画面の中心.px;
        kyoriichi.py = (float) dblMY + (float) Hensu.画面の中心.py;


        return;
    }

}
