package jp.welrelin.map.search.メインGPS;

/**
 * Simple Kalman filter on latitude and longitude. The variance is kept in metres squared; Q is
 * the expected movement in metres per second, so the uncertainty grows by Q*Q per second between
 * fixes. consecutiveRejectCount is kept by the caller (GpsLocationCallback).
 */
public class KalmanLatLong {

    private float Q_metres_per_second;
    private long TimeStamp_milliseconds;
    private double lat;
    private double lng;
    private float variance; // 負の値は未初期化

    public int consecutiveRejectCount = 0;

    public KalmanLatLong(float Q_metres_per_second) {
        this.Q_metres_per_second = Q_metres_per_second;
        variance = -1;
    }

    public double get_lat() {
        return lat;
    }

    public double get_lng() {
        return lng;
    }

    public void Process(double lat_measurement, double lng_measurement, float accuracy, long TimeStamp_milliseconds, float Q_metres_per_second) {
        this.Q_metres_per_second = Q_metres_per_second;

        if (variance < 0) {
            //最初の測定値で初期化
            this.TimeStamp_milliseconds = TimeStamp_milliseconds;
            lat = lat_measurement;
            lng = lng_measurement;
            variance = accuracy * accuracy;
        } else {
            //予測：経過時間に応じて不確かさを増やす
            long TimeInc_milliseconds = TimeStamp_milliseconds - this.TimeStamp_milliseconds;
            if (TimeInc_milliseconds > 0) {
                variance += TimeInc_milliseconds * this.Q_metres_per_second * this.Q_metres_per_second / 1000;
                this.TimeStamp_milliseconds = TimeStamp_milliseconds;
            }

            //更新：カルマンゲイン
            float K = variance / (variance + accuracy * accuracy);
            lat += K * (lat_measurement - lat);
            lng += K * (lng_measurement - lng);
            variance = (1 - K) * variance;
        }
    }
}
