/*
 * Turns magnetic-field and accelerometer readings into the device azimuth in degrees. start
 * registers this listener for both sensors. Each event smooths the matching reading into its
 * stored array, recomputes the azimuth from both arrays, writes it to Hensu.端末の回転角度 and asks the
 * map view and text view to redraw. stop unregisters the listener.
 */
package jp.welrelin.map.メイン;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 磁気センサと加速度センサの値から端末の方位角を求めるクラス
 */
public class MainSensor_New implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor magneticSensor;
    private Sensor accelerometerSensor;

    private float[] magneticData = new float[3]; // 磁気センサの値を格納する配列
    private float[] accelerometerData = new float[3]; // 加速度センサの値を格納する配列
    private float[] rotationMatrix = new float[9]; // 回転行列を格納する配列
    private float[] orientationAngles = new float[3]; // 方位角を格納する配列

    private MainActivity mainActivity;

    public MainSensor_New(MainActivity _mainActivity) {
        mainActivity = _mainActivity;

        // センサーマネージャの取得
        sensorManager = (SensorManager) mainActivity.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD); // 磁気センサの取得
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 加速度センサの取得
        } else {
            // Without a SensorManager both sensors stay null, so start and stop do nothing.
            mainActivity.alert("Sensor not available");
        }
    }

    public void start() {
        if (magneticSensor != null && accelerometerSensor != null) {
            //センサー開始
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (magneticSensor != null && accelerometerSensor != null) {
            sensorManager.unregisterListener(this);
        }
    }

    private static final float ALPHA = 0.1f; // ローパスフィルターの係数

    /*
    α（アルファ）値: この値は、ローパスフィルタのカットオフ周波数を決定します。値が小さいほど、フィルタの効果が大きくなります（つまり、より多くの高周波ノイズが除去されます）が、同時にセンサーの値の応答性が低下します。
     */

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 磁気センサまたは加速度センサの値を取得
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // Each event updates only the array for its own sensor; the other keeps its last
            // smoothed value, and the azimuth is recomputed on every event.
            magneticData = applyLowPassFilter(event.values.clone(), magneticData);
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerData = applyLowPassFilter(event.values.clone(), accelerometerData);
        }

        // 回転角度の計算
        Hensu.端末の回転角度 = calculateRotation();

        // 描画の更新
        mainActivity.mainView.requestRender();
        mainActivity.mainTextView.invalidate();
    }

    // ローパスフィルタを適用する関数
    private float[] applyLowPassFilter(float[] input, float[] output) {
        // 前回の値がない場合はローパスフィルタを適用しない
        if (output == null) {
            return input;
        }

        // ローパスフィルターを適用
        for (int i = 0; i < input.length; i++) {
            // Exponential smoothing: with ALPHA 0.1, a stored 20 and a new reading of 30 give 20 +
            // 0.1 × 10 = 21. The arrays start at zero, so a steady reading of 40 yields 4, then
            // 7.6, then 10.84.
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        // The stored array is updated in place and returned, so the field keeps the same array
        // object.
        return output;
    }

    // 回転角度を計算する関数
    // 地磁気センサーと加速度センサーの値から回転行列を計算し、
    // 方位角をラジアンから度に変換して返す。
    private float calculateRotation() {
        // The inclination matrix is not needed here, so null is passed for it.
        SensorManager.getRotationMatrix(rotationMatrix,
                null,
                accelerometerData,
                magneticData);
        SensorManager.getOrientation(rotationMatrix, orientationAngles);

        // orientationAngles[0] is the azimuth in radians from -π to π, so the result ranges from
        // -180 to 180; for example 1.5708 rad becomes 90.
        float azimuthInDegrees = (float) Math.toDegrees(orientationAngles[0]);

        return azimuthInDegrees;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // センサーの精度が変更されたときに呼び出される。このメソッドは何もしない。
    }

}
