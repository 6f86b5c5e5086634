/*
 * Receives fused location results, screens each one through age, accuracy and Kalman-filter
 * checks, and publishes only the fixes that pass. An accepted fix is copied into the shared
 * Hensu.現在地 record. It is sent to the main screen by a local broadcast when a stored flag says
 * that screen is alive. It is also appended to the tracklog table and the in-memory log list while
 * walk recording is on and not paused. Settings are re-read from the "地図検索" preferences on every
 * accepted fix, and the Kalman filter and the last accepted speed carry over from one call to the
 * next.
 */
package jp.welrelin.map.search.メインGPS;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.SystemClock;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import jp.welrelin.map.log.LogIchi;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.コモン.MainSQLiteOpenHelper;
import jp.welrelin.map.メイン.Hensu;

public class GpsLocationCallback extends LocationCallback {
//
//    GpsServiceのオブジェクトを渡してもらう。
//

    public SQLiteDatabase DB=null;
    /**
     * Speed of the last accepted fix, used as the next filter pass's process noise; zero falls
     * back to 3 m/s.
     */
    float currentSpeed = 0.0f; // meters/second
    /**
     * Subtracted from each fix's boot-relative time to give the elapsed milliseconds passed to the
     * filter.
     */
    long runStartTimeInMillis=0; // msec
    private String TAG="GPS利用可能";

    /**
     * Opens a writable database through the service context; this handle is used for every later
     * tracklog insert.
     */
    public GpsLocationCallback(GpsService gpsService){
        this.gpsService =gpsService;
        kalmanFilter = new KalmanLatLong(3.0f); //Process noise in meters per second
        MainSQLiteOpenHelper helper = new MainSQLiteOpenHelper(this.gpsService);
        DB = helper.getWritableDatabase();
    }

    GpsService gpsService;
    KalmanLatLong kalmanFilter;

    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        // Only the last location of a batch is considered, so earlier locations in the same result
        // are dropped.
        if (locationResult == null) {
            return;
        }
        //フィルターを通った位置だけを使う
        if (locationResult != null && locationResult.getLastLocation() != null) {
            Location location = locationResult.getLastLocation();


            // A rejected fix returns here and leaves all shared state untouched.
            if (KalmanFilterLocation(location)) {
                Hensu.flag_GPS利用可能=true;
                LocationCallbackの結果_KalmanFilter(location);
            }

        }
    }

    /**
     * Runs once per accepted fix. Preferences are read first so the recording flags and interval
     * used below reflect the latest settings; 測位間隔秒 defaults to 10 when it was never stored.
     */
    public void LocationCallbackの結果_KalmanFilter(Location location){

        Log.d("LocationCallbackの結果MAP","測位間隔="+ Hensu.測位間隔秒);
        SharedPreferences dataStore
                = gpsService.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        boolean flag_MainActivityAlive  = dataStore.getBoolean("flag_MainActivityAlive",false);
        Hensu.flag_現在の歩行記録の開始  = dataStore.getBoolean("flag_現在の歩行記録の開始",false);
        Hensu.測位間隔秒 = dataStore.getInt("測位間隔秒",10);
        boolean flag_記録停止2 = dataStore.getBoolean("flag_記録停止",false);

        //緯度　経度　標高　の取得
        if(Hensu.現在地 !=null) {
            Hensu.現在地.緯度 = location.getLatitude();
            Hensu.現在地.経度 = location.getLongitude();
            Hensu.現在地.標高 = location.getAltitude();
            Hensu.現在地.速度 = location.getSpeed();

            Hensu.現在地.方位 = location.getBearing();
            Hensu.現在地.精度 = location.getAccuracy();
            Hensu.現在地.時間 = System.currentTimeMillis(); //取得時間
            // The grid string is computed from the coordinates just written and trimmed before it
            // is stored.
            Hensu.現在地.MGSR=Kansu.MGRSFromLatLon(  Hensu.現在地.緯度,  Hensu.現在地.経度).trim();

            Hensu.標高_GPS =  location.getAltitude();
        }
        // Called outside the null check, with whatever 現在地 reference is held.
        Keisan.緯度と経度から画面上の位置(Hensu.現在地);


        //MainActivityが生きている時だけ、BroadcastReceiver　でlocationを送る
        if(flag_MainActivityAlive) {
            Intent intent = new Intent("LocationUpdated"); //MainActivityのreceiverに情報を送る
            intent.putExtra("location", location); //MainActivityのreceiverに情報を送る
            // send broadcast
            LocalBroadcastManager.getInstance(gpsService.getApplication()).sendBroadcast(intent);
        }


        //現在歩行記録中の時、ログを記録する
        if(Hensu.flag_現在の歩行記録の開始  && ! flag_記録停止2) { //ログ記録中で停止していない
            // NaN coordinates are never logged.
            if(!Double.isNaN(Hensu.現在地.緯度) && !Double.isNaN(Hensu.現在地.経度)) {
                // This limit is stricter than the filter's 100 m: a 70 m fix updates the screen
                // but is not logged.
                if(Hensu.現在地.精度<50) { //精度が50ｍよりも良い時ログを記録
                    //作成された座標が一つ前の座標と同じ場合がある。リストにある緯度経度を調べ同じ場合は処理しない。
                    if(Hensu.現在ログの位置.size()>0){
                        // A point is logged when its latitude or its longitude differs from the
                        // last logged point.
                        if(   Hensu.現在ログの位置.get(Hensu.現在ログの位置.size()-1).緯度 != Hensu.現在地.緯度   ||    Hensu.現在ログの位置.get(Hensu.現在ログの位置.size()-1).経度 != Hensu.現在地.経度 ) {
                            //ログの記録;
                            ログの追加_Database_and_List();
                        }
                    }else{//一つもない時
                        //ログの記録;
                        ログの追加_Database_and_List();
                    }

                }
            }
        }
        //測位間隔が設定された通りか確認し違う場合は再設定
        Log.d("測位間隔", "測位間隔=" + gpsService .locationRequest.getInterval() / 1000.0);
        // getInterval is in milliseconds while 測位間隔秒 is in seconds, hence the ×1000: a stored 10
        // matches only a 10000 ms request. Any other interval, including one set by the sensor
        // thread's restart, triggers a call with the stored seconds on the next accepted fix.
        if ( gpsService .locationRequest.getInterval() != Hensu.測位間隔秒  *1000) {
            gpsService .GPSの起動と測位間隔の変更(Hensu.測位間隔秒);
        }
        if(Hensu.過去ログの位置!=null){

            Log.d("サービス","Hensu.過去ログの位置 length="+Hensu.過去ログの位置.length);
        }

    }
    /**
     * This method filters location based on age, accuracy and the Kalman filter prediction
     *
     * @param location received location
     * @return <code>true</code> if location is better otherwise <code>false</code>.
     */
    private boolean KalmanFilterLocation(Location location) {
        //Check whether the location is old location or not
        //取得したGPSの時間とシステムの時間比較
        if(getLocationAge(location)>10000){//10秒
            // Age is boot clock now minus fix time: now 50000 ms and fix at 38000 ms gives 12000,
            // which is over 10000, so the fix is rejected.
            Log.d(TAG, "Location is old");
            return false;
        }


        //Ignore floating point errors
        if(location.getAccuracy()<=0){
            // A zero or negative accuracy carries no usable error estimate.
            Log.d(TAG, "Latitidue and longitude values are invalid.");
            return false;
        }

        //Accuracy is too huge. This is filter should not be applied.
        //取得した位置の誤差が大きすぎる場合
        float horizontalAccuracy = location.getAccuracy();
        // A fix reporting exactly 100 m still passes; only values above 100 are rejected.
        if(horizontalAccuracy > 100) {//100m
            Log.d(TAG, "Accuracy is too low.");
            return false;
        }

        /* Kalman Filter */
        float Qvalue = 3.0f; //3 meters per second the estimate of how much the gps is expected to move during this period of tracking

        //受け取った位置の時間から経過ミリ秒を取得する
        long locationTimeInMillis = location.getElapsedRealtimeNanos()/1000000;
        // Fix time is converted from nanoseconds to milliseconds, matching the unit the filter is
        // given.
        long elapsedTimeInMillis = locationTimeInMillis - runStartTimeInMillis;//取得した位置情報の経過時間


        // Process noise follows the last accepted speed, so walking at 1.4 m/s gives Q = 1.4; a
        // first fix, or a fix reported at speed 0, uses 3.
        if(currentSpeed == 0.0f){//速度0の時
            Qvalue = 3.0f; //3 meters per second
        }else{
            Qvalue = currentSpeed;
        }

        //Qメートル毎秒単位でプロセスの不確実さをセットする
        kalmanFilter.Process(location.getLatitude(), location.getLongitude(),location.getAccuracy(), elapsedTimeInMillis, Qvalue);

        // The estimate is read after Process has already been fed this fix.
        double predictedLat = kalmanFilter.get_lat();
        double predictedLng = kalmanFilter.get_lng();

        // Built only so distanceTo can measure how far the raw fix lies from the estimate.
        Location predictedLocation = new Location("");//provider不明
        predictedLocation.setLatitude(predictedLat);//フイルター後の緯度経度
        predictedLocation.setLongitude(predictedLng);
        //フイルター後の緯度経度と受け取った位置の差
        float predictedDeltaInMeters =  predictedLocation.distanceTo(location);

        // A raw fix more than 60 m from the estimate is rejected.
        if(predictedDeltaInMeters >60){
            //距離が60m以上離れていた
            Log.d(TAG, "Kalman Filter detects mal GPS, we should probably remove this from track");
            // The counter lives on the filter object. On the fourth rejection in a row (count 4 >
            // 3) the filter is replaced, and that fix is still rejected.
            kalmanFilter.consecutiveRejectCount += 1;
            //3回より多く続けて棄却されたらフイルターを作り直す
            if(kalmanFilter.consecutiveRejectCount >3){
                kalmanFilter = new KalmanLatLong(3);//最初の作成と同じフイルターの生成
            }

            return false;
        }else{
            // Any fix within 60 m ends the run of rejections.
            kalmanFilter.consecutiveRejectCount = 0;
        }

        //受け取った位置の速度を次のフイルターに使う
        Log.d(TAG, "Location quality is good enough.");
        // Speed is stored only for accepted fixes, so a rejected fix never changes the next Q.
        currentSpeed = location.getSpeed();
        return true;
    }
    /**
     * Location fix time offset.
     *
     * @param location fetched location
     * @return The time elapsed since this location was fixed, in milliseconds
     */
    private long getLocationAge(Location location) {
        // Both times come from the boot-relative clock, so changing the wall clock does not affect
        // the age.
        long currentTimeInMilli = SystemClock.elapsedRealtimeNanos() / 1000000;
        long locationTimeInMilli = location.getElapsedRealtimeNanos() / 1000000;
        return currentTimeInMilli - locationTimeInMilli;
    }


    /**
     * Writes the current 現在地 as a tracklog row, then appends a LogIchi carrying the new row id to
     * the in-memory list. An exception is printed and swallowed. If it occurs before the add, the
     * list is left unchanged.
     */
    public void ログの追加_Database_and_List() {
        Log.d("速度","ログの追加");
        try {

            //databaseに追加
            ContentValues record = new ContentValues();
            record.clear();
            // The wall-clock time stamped when the fix was accepted.
            record.put("date",Hensu.現在地.時間);
            record.put("latitude", Hensu.現在地.緯度);
            record.put("longitude", Hensu.現在地.経度);
            record.put("elevation",Hensu.現在地.標高);
            record.put("photo_umu",0);//0or1

            //DBに追加
            long id = DB.insert("tracklog", null, record);


            //画面の位置に変換してListに追加する
            LogIchi 現在ログの位置 =new LogIchi((int)id,Hensu.現在地.緯度 , Hensu.現在地.経度,  Hensu.現在地.標高,0);
            Keisan.緯度と経度から画面上の位置(現在ログの位置);
            Hensu.現在ログの位置.add(現在ログの位置);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
