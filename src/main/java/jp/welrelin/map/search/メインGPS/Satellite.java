/*
 * Holds one satellite's entry from a GNSS status update: use in the fix, elevation, azimuth,
 * signal strength and two identifiers.
 */
package jp.welrelin.map.search.メインGPS;

public class Satellite {
    public float 電波の強さ;
    public boolean 利用可能;
    public float 高度角;
    public float 方位角;
    public int 衛星の識別番号;
    public int 使われている識別番号;

    public Satellite(boolean 利用可能, float 高度角, float 方位角, float 電波の強さ, int 衛星の識別番号, int 使われている識別番号)
    {
        this.利用可能 = 利用可能;
        this.高度角 = 高度角;
        this.方位角 = 方位角;
        this.電波の強さ = 電波の強さ;
        this.衛星の識別番号 = 衛星の識別番号;
        this.使われている識別番号 = 使われている識別番号;
    }
}
