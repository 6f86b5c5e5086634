/*
 * Computes the device azimuth from accelerometer and magnetic-field readings, corrects it for the
 * screen rotation and the declination, and publishes a smoothed value to Hensu.端末の回転角度. Each event
 * yields a whole-degree direction that is stored in a seven-slot pool. When the pool is full, only
 * the entries with the more common sign are averaged. The accelerometer reading is low-pass
 * filtered, the magnetic reading is used as received, and no angle is computed until a magnetic
 * event has arrived.
 */
package jp.welrelin.map.メイン;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import jp.welrelin.map.コモン.Kansu;

public class MainSensor_プラスマイナスの多いほう implements SensorEventListener {

    private MainActivity mainActivity;
    private SensorManager sensorManager;

    /**
     * Static, so the previous raw accelerometer reading is shared by every instance of this class.
     */
    private static float[] oldAcceleVals = new float[3];
    private float[] 加速度 = new float[3];
    private float[] 地磁気 = new float[3];

    //回転値取得に必要
    private boolean ValidMagneticFiled = false;

    //ローパスフィルター係数
    final float alpha = 0.5f;

    /**
     * Pool size and fill position; the position and the pool are static, so every instance shares
     * the same pool.
     */
    final static int pool_kazu = 7;
    static int pool_no = 0;
    static int[] pool_10;
    static int プラスの数,マイナスの数;

    public MainSensor_プラスマイナスの多いほう(MainActivity _mainActivity) {
        mainActivity = _mainActivity;

        sensorManager = (SensorManager)mainActivity.getSystemService(Context.SENSOR_SERVICE);

        pool_10 = new int[pool_kazu];
        for (int i=0;i<pool_kazu;i++) pool_10[i] = 0;
    }

    public void start() {
        //センサー開始
        sensorManager.registerListener(
                this,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);

        sensorManager.registerListener(
                this,sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // 端末の方位角(加速度センサ + 地磁場センサ）を求める。
    // 直近の値をプールし、正負の多いほうの値の平均を端末の回転角度とする。
    //
    // センサーから値が変化するたびに呼ばれる処理
    @Override
    public void onSensorChanged(SensorEvent event) {

        int sensorType = event.sensor.getType();

        switch (sensorType) {
            //加速度
            case Sensor.TYPE_ACCELEROMETER:
                加速度 = event.values.clone();
                ローパスフィルタ_old(加速度);
                break;
            //地磁気
            case Sensor.TYPE_MAGNETIC_FIELD:
                地磁気 = event.values.clone();
                // Once set it stays true, so every later event of either sensor computes an angle.
                ValidMagneticFiled = true;
                break;
        }

        // 地磁気の値を取得済みの場合のみ処理する
        if (ValidMagneticFiled == true) {
            //回転行列を取得
            final float[] R = new float[16];
            final float[] I = new float[16];
            SensorManager.getRotationMatrix(R, I, 加速度, 地磁気);
            //端末の姿勢を取得(rad)
            final float[] orientationRad = new float[3];
            getOrientation(R,orientationRad);

            //azimuth: z軸を中心とした回転角（0からπ(-πからπ？)）←北が0で東回りの値を取得できる
            //pitch: x軸を中心とした回転角（0からπ/2(-π/2からπ/2)）←水平が 0で仰向けが正の値
            //roll: y軸を中心とした回転角（0からπ/2(-π/2からπ/2)）←水平が 0で右に寝かせると負の値が取れる（前からみて左回り
            //角度(deg) = 角度(rad)*(180/π)
            final float[] orientationDeg = new float[3];
            //azimuth(z軸)周りの回転角
            orientationDeg[0] = (float) Math.toDegrees(orientationRad[0]);
            //pitch(x軸)周りの回転角
            orientationDeg[1] = (float)Math.toDegrees(orientationRad[1]);
            //roll(y軸)周りの回転角
            orientationDeg[2] = (float)Math.toDegrees(orientationRad[2]);

            float コンパスの方角 = orientationDeg[0];

            float direction;

            direction = コンパスの方角;

            //地磁気偏角補正を行う（geomagnetic が null の場合は補正しない）
            Log.d("方位",""+direction);
            if (mainActivity.geomagnetic != null) {
                // The declination value is added to the azimuth before it enters the pool.
                direction = direction + mainActivity.geomagnetic.getDeclination();
            }

            // Checked before storing: with seven entries held, the pool is averaged and reset, and
            // the current direction becomes the first entry of the next pool, so a new angle is
            // published every seventh event.
            if (pool_no == pool_kazu) {
                プラスの数 =  Kansu.プラスの数(pool_10);
                マイナスの数 = Kansu.マイナスの数(pool_10);
                // Averaging one sign keeps angles near ±180 together: for 170, 175, 178, 179,
                // -179, -178, -177, if プラスの数 exceeds マイナスの数 only the four positives count, 702 / 4
                // = 175.5, stored as 175, while a plain mean of all seven gives 24.
                if(プラスの数 > マイナスの数) {
                    int goukei = 0;
                    int count = 0;
                    for (int i = 0; i < pool_kazu; i++) {
                        int num = pool_10[i];
                        if (num > 0) {
                            goukei = goukei + num;
                            count++;
                        }
                    }
                    // The int cast truncates toward zero, so an average of -175.5 would become
                    // -175.
                    Hensu.端末の回転角度 = (int) ((double)goukei / (double)count);
                }
                else if(プラスの数 < マイナスの数) {
                    int goukei = 0;
                    int count = 0;
                    for (int i = 0; i < pool_kazu; i++) {
                        int num = pool_10[i];
                        if (num < 0) {
                            goukei = goukei + num;
                            count++;
                        }
                    }
                    Hensu.端末の回転角度 = (int) ((double)goukei / (double)count);
                }
                else if(プラスの数 == マイナスの数) {
                    int goukei = 0;
                    int count = 0;
                    for (int i = 0; i < pool_kazu; i++) {
                        int num = pool_10[i];
                        goukei = goukei + num;
                        count++;
                    }
                    Hensu.端末の回転角度 = (int) ((double)goukei / (double)count);
                }
                pool_no = 0;
            }
            // The int cast drops the fraction toward zero: 12.7 is stored as 12 and -12.7 as -12.
            pool_10[pool_no++] = (int)direction;

        }
    }

    // コンパスなど、デバイスが回転する場合は、getOrientation()の代わりにこのメソッドを用いること。
    // 例） 画面の向きがポートレートの場合もランドスケープの場合も正しく動作する。
    public void getOrientation(float[] R, float[] values) {

        WindowManager windowManager = mainActivity.getWindowManager();
        // The display rotation decides how R is remapped before the angles are read, so the
        // azimuth follows the current screen orientation.
        int aRotation = windowManager.getDefaultDisplay().getRotation();

        if (aRotation == Surface.ROTATION_0) { // 画面の向きが ROTATION_0 の場合、変換の必要なし
            SensorManager.getOrientation(R, values);

        } else { // 画面の向きが ROTATION_0 でない場合は R の値をリマップする
            float[] outR = new float[16];

            if (aRotation == Surface.ROTATION_90) { // ROTATION_90 の場合
                // For ROTATION_90 the new X axis is the device Y axis and the new Y axis is device
                // minus X; ROTATION_180 applies this remap twice, and ROTATION_270 uses minus Y
                // and X.
                SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, outR);
            } else if (aRotation == Surface.ROTATION_180) { // ROTATION_180の場合
                float[] temR = new float[16];
                SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, temR);
                SensorManager.remapCoordinateSystem(temR, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, outR);
            } else if (aRotation == Surface.ROTATION_270) { // ROTATION_270 の場合
                SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, outR);
            }
            SensorManager.getOrientation(outR, values);
        }
    }

    // ローパスフィルタ
    public void ローパスフィルタ(float[] event_values){
        // Weights the new reading by alpha and the previous raw reading by 1 - alpha, writing into
        // 加速度 in place.
        加速度[0] = alpha * event_values[0] + (1-alpha) * oldAcceleVals[0];
        加速度[1] = alpha * event_values[1] + (1-alpha) * oldAcceleVals[1];
        加速度[2] = alpha * event_values[2] + (1-alpha) * oldAcceleVals[2];

        oldAcceleVals = event_values.clone();
    }

    // ローパスフィルタ
    public void ローパスフィルタ_old(float[] event_values) {
        float[] v = new float[3];
        // With alpha 0.5 the result is the mean of the current and previous raw readings: 9.0 then
        // 9.6 gives 9.3. oldAcceleVals keeps the raw reading, not the filtered one.
        v[0] = alpha * event_values[0] + (1-alpha) * oldAcceleVals[0];
        v[1] = alpha * event_values[1] + (1-alpha) * oldAcceleVals[1];
        v[2] = alpha * event_values[2] + (1-alpha) * oldAcceleVals[2];

        oldAcceleVals = event_values.clone();
        加速度 = v.clone();
    }

}
