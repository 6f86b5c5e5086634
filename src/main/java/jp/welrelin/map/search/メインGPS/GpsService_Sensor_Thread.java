/*
 * Watches the accelerometer to judge whether the device is moving, and starts or stops the owning
 * GpsService's location updates to match. The thread's run only looks up the first accelerometer
 * and registers this object as its listener. Each event then removes gravity with a low-pass
 * filter, measures how much the remaining acceleration changed since the previous event, and posts
 * message 0 (moving) or 1 (still) to a Handler. The Handler acts only while Hensu.flag_GPSをセンサーで停止
 * is set: it restarts GPS on motion and stops it after a long run of still events.
 */
package jp.welrelin.map.search.メインGPS;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import jp.welrelin.map.メイン.Hensu;

public class GpsService_Sensor_Thread extends Thread implements SensorEventListener {
    /*　　加速度センサで動きの有無を調べ、GPSの起動と停止を行う
     */
    SensorManager sensorManager;
    /**
     * Low-pass gravity estimate for each axis.
     */
    private float[] currentOrientation = new float[]{0,0,0};
    private float[] currentAcceleration = new float[]{0,0,0};

    private float dx=0;
    private float dy=0;
    private float dz=0;

    /**
     * Gravity-free acceleration from the previous event, used to measure the change per event.
     */
    private float old_dx=0;
    private float old_dy=0;
    private float old_dz=0;

    private double vectorSize=0;

    protected static final double THRESHOLD = 4.0;
    boolean noiseflg=true;
    boolean counted=false;
    GpsService fusedGpsService=null;

    /**
     * Counts still events while GPS is running; it is reset by any motion and after each stop.
     */
    public int GPS停止カウター=0;

    public GpsService_Sensor_Thread(GpsService fusedGpsService) {
        this.fusedGpsService=fusedGpsService;
    }

    @Override
    public void run(){

        sensorManager = (SensorManager)fusedGpsService.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors=sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // With no accelerometer nothing is registered, so this class never toggles GPS.
        if(sensors.size() >0){
            Sensor s=sensors.get(0);
            sensorManager.registerListener(this,s,SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /*
    SENSOR_DELAY_FASTEST  0ms
    SENSOR_DELAY_GAME 20ms
    SENSOR_DELAY_UI 60ms
    SENSOR_DELAY_NORMAL 200ms
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType()!=Sensor.TYPE_ACCELEROMETER){
            return;
        }

        // Isolate the force of gravity with the low-pass filter.　重力フィルター
        final float alpha = 0.1f;
        // With alpha 0.1 the estimate moves a tenth of the way per event. A first z reading of 9.8
        // gives gravity 0.98 and acceleration 8.82, a large jump that the first-event skip below
        // ignores.
        currentOrientation[0] = alpha * event.values[0] + (1 - alpha) * currentOrientation[0];
        currentOrientation[1] = alpha * event.values[1] + (1 - alpha) * currentOrientation[1];
        currentOrientation[2] = alpha * event.values[2] + (1 - alpha) * currentOrientation[2];

        // Remove the gravity contribution with the high-pass filter.
        currentAcceleration[0] = event.values[0] - currentOrientation[0];
        currentAcceleration[1] = event.values[1] - currentOrientation[1];
        currentAcceleration[2] = event.values[2] - currentOrientation[2];

        // update sensor data
        dx = currentAcceleration[0] - old_dx;
        dy = currentAcceleration[1] - old_dy;
        dz = currentAcceleration[2] - old_dz;
        // Magnitude of the change in acceleration between two events, compared with 0.2 below.
        vectorSize = Math.sqrt(dx * dx  + dy * dy + dz * dz);


        if(noiseflg){
            //最初の1回は無視する
            noiseflg=false;
        }else{
            //m/s^2 Strictly speaking this kind of threshold check is quite dangerous as you can be tricked.
            if(vectorSize>0.2f) //今の振動
            {
                // counted is not cleared by still events, so the second shake after an unpaired
                // one sends 0 even if still events came between them.
                if(counted==true){
                    //2回続けて揺れたら動いていると認識
                    counted=false;
                    handler.sendEmptyMessage(0);
                }else if(counted == false){
                    //揺れが発生
                    counted=true;
                }
            }
            else
            {
                //揺れが止まったことでのGPS停止の監視
                handler.sendEmptyMessage(1);
                //動いていないと認識
            }
        }

        // Store current sensor data
        old_dx = currentAcceleration[0];
        old_dy = currentAcceleration[1];
        old_dz = currentAcceleration[2];
    }

    /**
     * A Handler built with no arguments is bound to the looper of the thread that constructs this
     * object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if(Hensu.flag_GPSをセンサーで停止) {
                if (message.what == 0) {
                    //動きあり
                    動き有りの時の処理();
                } else if (message.what == 1) {
                    //動きなし
                    動き無しの時の処理();
                }
            }
        }

    };
    /**
     * Any motion resets the stop counter. GPS is restarted only when it is marked as stopped,
     * which prevents repeated restarts.
     */
    void 動き有りの時の処理() {
        //動いている
        GpsService.flag_移動中 =true;
        GPS停止カウター=0;
        if(fusedGpsService.GPS起動中==false){

            //GPSの起動
            fusedGpsService.GPSの起動と測位間隔の変更(0.001);
            fusedGpsService.GPS起動中 =true;
        }
    }

    void 動き無しの時の処理() {
        //止まっている
        GpsService.flag_移動中 =false;

        // The counter rises by one per still message while GPS is on. After 1000 increments, the
        // next still message stops GPS. At the roughly 200 ms normal sensor rate, that is about
        // 200 s of stillness.
        if(fusedGpsService.GPS起動中==true &&  GPS停止カウター>=1000) {
            //GPSの停止
            fusedGpsService.GPSの停止();
            fusedGpsService.GPS起動中 =false;
            GPS停止カウター=0;//初期化し忘れない

        }else if(fusedGpsService.GPS起動中==true) {
            //カウター値よりも少ないからカウントする
            GPS停止カウター = GPS停止カウター + 1;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
