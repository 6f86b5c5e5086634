/*
 * Runs as an Android service that keeps fused-location updates flowing, shows an ongoing
 * notification, and speaks text-to-speech warnings when the user strays from or walks backward
 * along a previously recorded route. onStartCommand posts the notification and calls GPSを起動, which
 * requests fixes delivered to GpsLocationCallback, starts the sensor thread once and, when a past
 * route of at least two points is shown with warnings on, starts a repeating timer. Each tick of
 * that timer is posted to a Handler, finds the nearest recorded point, projects the current
 * position onto the neighbouring route segments in screen pixels with the law of cosines, stores
 * the closest route point in Hensu.最短位置 and speaks based on the metre distance to it. A second
 * timer can announce every ten seconds whether fixes are still arriving. Most state lives in
 * static fields of Hensu (current location, past log array, thresholds), and one TextToSpeech
 * engine is shared by every announcement.
 */
package jp.welrelin.map.search.メインGPS;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.welrelin.map.R;
import jp.welrelin.map.log.LogIchi;
import jp.welrelin.map.コモン.ClassLatLngShortest;
import jp.welrelin.map.コモン.ClassPxPy;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.コモン.MainSQLiteOpenHelper;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

/**
 * Bound clients get this instance through GpsBinder and call its public methods directly, so those
 * methods run on the caller's thread while timer work is funnelled through the two Handler fields.
 */
public class GpsService extends Service {

    /**
     * Replaced on every restart of location updates; the previous instance must be removed from
     * the client before this field is overwritten, or it keeps receiving fixes with no reference
     * left to remove it.
     */
    private GpsLocationCallback gpsLocationCallback;
    /**
     * Null means the sensor thread has not been started; once set it is never cleared, so at most
     * one thread is started per service instance.
     */
    private GpsService_Sensor_Thread gpsSensorThread = null;

    //現在位置を取り寄せるために必要なオブジェクトの追加
    private FusedLocationProviderClient fusedLocationClient;
    public LocationRequest locationRequest;
    /**
     * Start methods treat null as "not running", so the stop method must set it back to null or
     * the timer can never be restarted.
     */
    public Timer timerコース逸脱 = null;
    /**
     * Created when the service object is constructed, so it is bound to the main thread's looper
     * and deviation checks run there instead of on the Timer thread.
     */
    Handler handlerコース逸脱 = new Handler();
    public Timer timerチェックGPS = null;
    Handler handlerチェックGPS = new Handler();

    static public boolean flag_移動中 = true;
    public SQLiteDatabase DB = null;
    /**
     * Returned from onBind; its only job is to hand out this service object to local clients.
     */
    private final IBinder mBinder = new GpsBinder();
    /**
     * One engine shared by route warnings and GPS status messages; while it is null, Speak_逸脱警告
     * speaks nothing.
     */
    private TextToSpeech speech_逸脱警告 = null;
    /**
     * Nearest past-log index from the previous tick; starting at -1 means the first tick can never
     * count as walking backward.
     */
    int nearest_no_old = -1;
    /**
     * Counts ticks whose nearest index went down; it is not cleared when the index rises, only
     * after "逆走" has been spoken.
     */
    int 逆走数 = 0;
    /**
     * Read by the GPS check timer to choose which status sentence to speak.
     */
    public boolean GPS起動中 = false;
    /**
     * Set after a deviation warning so that "ルートに戻りました。" is spoken only once, on the first tick
     * back within the threshold.
     */
    public boolean flag_逸脱 = false;

    public class GpsBinder extends Binder {
        /**
         * Gives bound clients this running instance.
         */
        public GpsService getService() {
            return GpsService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MainSQLiteOpenHelper helper = new MainSQLiteOpenHelper(this);
        // This handle is closed in onDestroy; note that 写真のログポイントを追加 writes through Hensu.DB, not
        // this field.
        DB = helper.getWritableDatabase();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //---------------------
        Log.d("位置情報の利用の確認","onStartCommand");
        // Notification channels and Notification.Builder with a channel id exist only from API 26,
        // so older versions take the compat branch.
        if(Build.VERSION.SDK_INT>=26)
        {
            String CHANNEL_ID = "gps_service_channel_002";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "「登山地図」が起動中",NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("終了する場合は、ここをタップしてください。");
            NotificationManager manager = (NotificationManager) getSystemService((NOTIFICATION_SERVICE));
            manager.createNotificationChannel(channel);

            //通知をタップしてアプリを起動する場合
            Intent notificationIntent = new Intent(this,MainActivity.class);
            // MainActivity can read this extra to tell a launch from the notification apart from a
            // normal launch.
            notificationIntent.putExtra("FromNotification",true);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the parent activities declared for MainActivity so that Back after tapping the
            // notification leads into the app instead of out of it.
            stackBuilder.addNextIntentWithParentStack(notificationIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT makes repeated start commands reuse the same
            // PendingIntent and refresh its extras.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            //ここではpendingIntentをタップしたときの処理を書いています。
            Notification notification = new Notification.Builder(this,CHANNEL_ID)
                    .setContentTitle("「国土地図」が起動中")							//見出し
                    .setSmallIcon(R.drawable.ic_action_bar_japan)		//アイコン
                    .setContentText("終了する場合は、ここをタップしてください。")			//本文
                    .setAutoCancel(true)	 				//タップすると消えるようにします。
                    .setContentIntent(pendingIntent) 		//Intentを設定します。
                    .setWhen(System.currentTimeMillis())	//通知した時刻を設定します
                    .build();
            // Puts the service in the foreground with notification id 1; the notification is
            // removed again by stopForeground in onDestroy.
            startForeground(1,notification);
        }
        else
        {
            // Before API 26 the channel id is ignored; this notification is only posted with id 0,
            // and the service is not put in the foreground on this path.
            String CHANNEL_ID = "notify_001";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
            Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            notificationIntent.putExtra("FromNotification", true);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.ic_action_bar_japan);
            builder.setContentTitle("「登山地図」");
            builder.setContentText("終了する場合は、ここをタップしてください。");
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText("「登山地図」が起動中");
            bigTextStyle.setBigContentTitle("「登山地図」");
            bigTextStyle.setSummaryText("終了する場合は、ここをタップしてください。");
            builder.setStyle(bigTextStyle);

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.notify(0, builder.build());
        }
        //------------------
        GPSを起動();

        // The system may recreate the service with a null intent; the intent is not read here.
        // Each start command runs GPSを起動 again, which replaces the previous callback; the sensor
        // thread is started only once.
        return START_STICKY; // サービスが強制終了されてもサービスを継続する
    }

    /**
     * Restarts location updates from saved settings and starts the helpers that depend on a
     * running service; it is safe to call repeatedly because the old callback is removed first and
     * the thread, speech engine and timer are only created when absent.
     */
    private void GPSを起動()
    {
        if (fusedLocationClient != null && gpsLocationCallback != null) {
            fusedLocationClient.removeLocationUpdates(gpsLocationCallback);
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Both permissions are required here; without them no updates are requested, but the
        // sensor thread, speech engine and timer still start and GPS起動中 still becomes true.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        SharedPreferences pref = getSharedPreferences("地図検索", Activity.MODE_PRIVATE);
        // Default of 10 seconds when nothing is saved; the value is also published in Hensu for
        // other screens.
        Hensu.測位間隔秒 = pref.getInt("測位間隔秒", 10);
        locationRequest = LocationRequest.create();
        // Interval and fastest interval are equal, so fixes come no faster than the setting: 10
        // seconds gives 10000 ms for both.
        locationRequest.setInterval(Hensu.測位間隔秒 * 1000); // 測位間隔（ミリ秒）
        locationRequest.setFastestInterval(Hensu.測位間隔秒 * 1000); // 最短の測位間隔（ミリ秒）
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // LocationCallbackのインスタンス生成
        gpsLocationCallback = new GpsLocationCallback(this);
        // 現在地を取得する処理
        fusedLocationClient.requestLocationUpdates(locationRequest, gpsLocationCallback, null);
        }
        if (gpsSensorThread == null) {
            gpsSensorThread = new GpsService_Sensor_Thread(this);
            gpsSensorThread.start();//センサー処理のスレッド
        }
        Speach_逸脱警告_初期化();
        // The deviation check indexes neighbours at nearest±1, so it is started only when the past
        // log holds at least two points and both the warning and past-log display are switched on.
        if (Hensu.flag_ルート逸脱警告 && Hensu.過去ログの位置 != null && Hensu.flag_過去の歩行記録の表示 && Hensu.過去ログの位置.length > 1)
        {
            Timeコース逸脱_開始();
        }

        GPS起動中 = true;
    }

    /**
     * Returns the id of a photo log point at the current position, inserting one when none exists
     * within 10 m; returns -1 when there is no fix yet or the insert fails before an id is
     * assigned.
     */
    public long 写真のログポイントを追加() {
        // NaN coordinates mean no fix has been received, so nothing is inserted.
        if (Double.isNaN(Hensu.現在地.緯度) || Double.isNaN(Hensu.現在地.経度))
        {
            return -1;
        }
        long id = -1;
        long 日付 = System.currentTimeMillis();
        // Only rows already marked as photo points are compared; ordinary track points never stop
        // an insert.
        String sql = "select _id,photo_umu,latitude,longitude,date from tracklog where photo_umu>0";
        Cursor cursor = Hensu.DB.rawQuery(sql, null);
        int photo_umu = 0;
        while (cursor.moveToNext()) {
            int row_id = cursor.getInt(0);
            photo_umu = cursor.getInt(1);
            double latitude = cursor.getDouble(2);
            double longitude = cursor.getDouble(3);
            float results_gc[] = new float[1];
            Location.distanceBetween(Hensu.現在地.緯度, Hensu.現在地.経度, latitude, longitude, results_gc);
            double distance = Math.abs(results_gc[0]);
            // Stops at the first row within 10 m and reuses it: a photo point 8 m away returns its
            // id, while one 12 m away is skipped.
            if (distance <= 10) {
                id = row_id;
                break; //近くに写真のログポイントがあるので追加しない。
            } else {
                Log.d("photo_umu", "photo_umu=" + photo_umu);
            }
        }
        cursor.close();
        if (id == -1) {
            try {
                String date_tables = "tracklog";
                ContentValues values = new ContentValues();
                values.clear();
                values.put("date", 日付);
                values.put("latitude", Hensu.現在地.緯度);
                values.put("longitude", Hensu.現在地.経度);
                values.put("elevation", Hensu.現在地.標高);
                values.put("photo_umu", 1);

                // insert returns the new row id, or -1 if the row could not be written.
                id = Hensu.DB.insert(date_tables, null, values);
                LogIchi ichi = new LogIchi((int) id, Hensu.現在地.緯度, Hensu.現在地.経度, Hensu.現在地.標高, 1L);
                // Fills in the screen position of the new point so the current log can draw it
                // without another conversion.
                Keisan.緯度と経度から画面上の位置(ichi);
                // Keeps the in-memory current log in step with the table.
                Hensu.現在ログの位置.add(ichi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Re-requests updates with a new interval; unlike GPSを起動, one granted permission is enough,
     * and fusedLocationClient must already exist, so GPSを起動 has to have run first.
     */
    public void GPSの起動と測位間隔の変更(double 測位間隔秒)
    {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            GPS起動中 = true;
            // The cast drops the fraction before scaling: 2.7 seconds becomes 2 and then 2000 ms.
            long l測位間隔ms = ((long) 測位間隔秒) * 1000;
            fusedLocationClient.removeLocationUpdates(gpsLocationCallback);
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            locationRequest = LocationRequest.create();
            locationRequest.setInterval(l測位間隔ms); // 測位間隔（ミリ秒）
            locationRequest.setFastestInterval(l測位間隔ms); // 最短の測位間隔（ミリ秒）
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // LocationCallbackのインスタンス生成
            gpsLocationCallback = new GpsLocationCallback(this);
            // 現在地を取得する処理
            fusedLocationClient.requestLocationUpdates(locationRequest, gpsLocationCallback, null);
        }
    }

    /**
     * Stops location updates and tells other screens through a local broadcast; the callback must
     * be the one currently registered for removal to take effect.
     */
    public void GPSの停止()
    {
        fusedLocationClient.removeLocationUpdates(gpsLocationCallback);
        //GPS停止を他のアクティビティから知るため
        Intent intent = new Intent("Stopped_GPS");
        String message = "GPS停止中";
        intent.putExtra("stopped",message);
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
    }

    /**
     * One deviation tick: finds the nearest past point, picks the closest route point around it by
     * projection, and speaks a warning, a return notice or the distance depending on the threshold
     * and flag_逸脱.
     */
    private void 逸脱警告_Speak_余弦定理()
    {
        Log.d("逸脱警告_Speak", "逸脱警告_Speak");
        int nearest_no = 逸脱警告_Get_Nearest_No();
        // Short-circuiting means the counter only rises when the nearest index went down; six such
        // ticks in total produce one "逆走" announcement.
        if(nearest_no < nearest_no_old && ++逆走数 > 5)
        {
            Speak_逸脱警告("逆走");
            逆走数 = 0;
        }
        // The first and last points have only one neighbour, so they use a single segment; every
        // other index checks both sides.
        if (nearest_no == 0)
        {
            逸脱警告_Start(nearest_no);
        }
        else if (nearest_no == Hensu.過去ログの位置.length - 1)
        {
            逸脱警告_End(nearest_no);
        }
        else
        {
            逸脱警告_Middle(nearest_no);
        }
        //逸脱距離を過ぎたか判断
        if (Hensu.flag_ルート逸脱警告)
        {
            float results_gc[] = new float[1];
            // Distance in metres from the current fix to the chosen route point, independent of
            // the pixel units used for the projection.
            Location.distanceBetween(Hensu.現在地.緯度, Hensu.現在地.経度, Hensu.最短位置.緯度, Hensu.最短位置.経度, results_gc);
            float distance = Math.abs(results_gc[0]);

            Log.d("ルート逸脱警告距離", "Hensu.ルート逸脱警告距離=" + Hensu.ルート逸脱警告距離);
            Log.d("ルート逸脱警告距離", "ルート逸脱警告間隔秒=" + Hensu.ルート逸脱警告間隔秒);
            Log.d("ルート逸脱警告距離", "ルートへの距離=" + distance);

            // With a threshold of 30, a distance of 30.0 already counts as leaving the route,
            // while 29.9 does not.
            if (distance >= Hensu.ルート逸脱警告距離)
            {
                flag_逸脱=true;
                Speak_逸脱警告("ルートを外れた可能性が有ります。地図を確認してください。");
            }
            else if(flag_逸脱)
            {
                flag_逸脱 = false;
                Speak_逸脱警告("ルートに戻りました。");
            }
            else
            {
                // Read on every tick, so a change to this preference takes effect at the next
                // check without restarting the timer.
                SharedPreferences pref = getSharedPreferences("地図検索", Activity.MODE_PRIVATE);
                boolean flag_常にルートへの距離を通知 = pref.getBoolean("常にルートへの距離を通知", false);
                if(flag_常にルートへの距離を通知)
                {
                    // The cast truncates, so 12.8 m is spoken as "12メートル".
                    Speak_逸脱警告((int)distance + "メートル");
                }
            }
        }
        // Remembered for the backward-walking comparison on the next tick.
        nearest_no_old = nearest_no;
    }
    /**
     * Same decision logic as 逸脱警告_Speak_余弦定理, but measures to the nearest recorded point itself
     * without projecting onto a segment.
     */
    private void 逸脱警告_Speak_最短位置への距離のみ()
    {
        Log.d("逸脱警告_Speak", "逸脱警告_Speak");

        int nearest_no = 逸脱警告_Get_Nearest_No();
        if(nearest_no < nearest_no_old && ++逆走数 > 5)
        {
            Speak_逸脱警告("逆走");
            逆走数=0;
        }

        //逸脱距離を過ぎたか判断
        if (Hensu.flag_ルート逸脱警告 )
        {
            Hensu.最短位置.緯度 = Hensu.過去ログの位置[nearest_no].緯度;
            Hensu.最短位置.経度 = Hensu.過去ログの位置[nearest_no].経度;

            float results_gc[] = new float[1];
            Location.distanceBetween(Hensu.現在地.緯度, Hensu.現在地.経度, Hensu.最短位置.緯度, Hensu.最短位置.経度, results_gc);
            float distance = Math.abs(results_gc[0]);

            Log.d("ルート逸脱警告距離", "Hensu.ルート逸脱警告距離=" + Hensu.ルート逸脱警告距離);
            Log.d("ルート逸脱警告距離", "ルート逸脱警告間隔秒=" + Hensu.ルート逸脱警告間隔秒);
            Log.d("ルート逸脱警告距離", "ルートへの距離=" + distance);

            if (distance >= Hensu.ルート逸脱警告距離)
            {
                flag_逸脱=true;
                Speak_逸脱警告("ルートを外れた可能性が有ります。地図を確認してください。");
            }
            else if(flag_逸脱)
            {
                flag_逸脱 = false;
                Speak_逸脱警告("ルートに戻りました。");
            }
            else
            {
                SharedPreferences pref = getSharedPreferences("地図検索", Activity.MODE_PRIVATE);
                boolean flag_常にルートへの距離を通知 = pref.getBoolean("常にルートへの距離を通知", false);
                if(flag_常にルートへの距離を通知)
                {
                    Speak_逸脱警告((int)distance + "メートル");
                }
            }
        }
        nearest_no_old = nearest_no;
    }

    /**
     * Returns the index of the past point closest to the current fix; as a side effect every
     * point's 現在地からの距離 is overwritten with a fresh metre distance.
     */
    private int 逸脱警告_Get_Nearest_No()
    {
        int i;
        // The array is shared through Hensu, so the distances written here are visible to any
        // other reader of the past log.
        for (i = 0; i < Hensu.過去ログの位置.length; i++) //過去の記録の距離を更新
        {
            float 距離old = Hensu.過去ログの位置[i].現在地からの距離;
            float results_gc[] = new float[1];
            Location.distanceBetween(Hensu.現在地.緯度, Hensu.現在地.経度, Hensu.過去ログの位置[i].緯度, Hensu.過去ログの位置[i].経度, results_gc);
            double distance = Math.abs(results_gc[0]);

            Hensu.過去ログの位置[i].現在地からの距離 = (float) distance;
        }

        int nearest_no = 最小値のNO_Logichi(Hensu.過去ログの位置);
        return nearest_no;
    }

    /**
     * Handles the first point, which only has a following neighbour.
     */
    private void 逸脱警告_Start(int nearest_no)
    {
        ClassLatLngShortest 最短位置 = 逸脱警告_最短位置_プラス(nearest_no);
        // A NaN distance means the triangle could not be solved, for example when two consecutive
        // points coincide, so the nearest point itself is used.
        if(Double.isNaN(最短位置.最短距離))
        {
            Hensu.最短位置.緯度 = Hensu.過去ログの位置[nearest_no].緯度;
            Hensu.最短位置.経度 = Hensu.過去ログの位置[nearest_no].経度;
        }
        else
        {
            // An angle at the nearest point of 90 degrees or less means the projection falls on
            // the segment side of that point; otherwise the point itself is closest.
            if (最短位置.角度A <= 90)
            {
                Hensu.最短位置.緯度 = 最短位置.緯度;
                Hensu.最短位置.経度 = 最短位置.経度;
            }
            else
            {
                Hensu.最短位置.緯度 = Hensu.過去ログの位置[nearest_no].緯度;
                Hensu.最短位置.経度 = Hensu.過去ログの位置[nearest_no].経度;
            }
        }
    }

    /**
     * Handles the last point, which only has a preceding neighbour.
     */
    private void 逸脱警告_End(int nearest_no)
    {
        ClassLatLngShortest 最短位置 = 逸脱警告_最短位置_マイナス(nearest_no);
        if(Double.isNaN(最短位置.最短距離))
        {
            Hensu.最短位置.緯度 = Hensu.過去ログの位置[nearest_no].緯度;
            Hensu.最短位置.経度 = Hensu.過去ログの位置[nearest_no].経度;
        }
        else {
            if (最短位置.角度A <= 90)
            {
                Hensu.最短位置.緯度 = 最短位置.緯度;
                Hensu.最短位置.経度 = 最短位置.経度;
            } else {
                Hensu.最短位置.緯度 = Hensu.過去ログの位置[nearest_no].緯度;
                Hensu.最短位置.経度 = Hensu.過去ログの位置[nearest_no].経度;
            }
        }
    }

    /**
     * Compares the projections onto the following and preceding segments and keeps the usable one,
     * falling back to the nearest point when neither works.
     */
    private void 逸脱警告_Middle(int nearest_no)
    {
        ClassLatLngShortest 最短位置A = 逸脱警告_最短位置_プラス(nearest_no);
        Log.d("経路への最短位置", "最短位置プラス="+ 最短位置A.最短距離);

        ClassLatLngShortest 最短位置B = 逸脱警告_最短位置_マイナス(nearest_no);
        Log.d("経路への最短位置", "最短位置マイナス="+ 最短位置B.最短距離);

        if(!Double.isNaN(最短位置A.最短距離) && ! Double.isNaN(最短位置B.最短距離)) {
            if (最短位置A.角度A <= 90 && 最短位置B.角度A <= 90)//どちらも内角なのでどっちが適切か判断
            {
                // When both projections are valid the shorter perpendicular wins, and equal
                // distances pick the preceding segment.
                if (最短位置A.最短距離 < 最短位置B.最短距離) //変わらなければB
                {
                    Hensu.最短位置.緯度 = 最短位置A.緯度;
                    Hensu.最短位置.経度 = 最短位置A.経度;
                } else {
                    Hensu.最短位置.緯度 = 最短位置B.緯度;
                    Hensu.最短位置.経度 = 最短位置B.経度;
                }
            }
            else if (最短位置A.角度A <= 90) //プラスになる場合
            {
                Hensu.最短位置.緯度 = 最短位置A.緯度;
                Hensu.最短位置.経度 = 最短位置A.経度;            }
            else if (最短位置B.角度A <= 90)   //マイナスになる場合
            {
                Hensu.最短位置.緯度 = 最短位置B.緯度;
                Hensu.最短位置.経度 = 最短位置B.経度;
            }
            else
            {
                // Both angles are obtuse, so the current position lies beyond the nearest point on
                // both sides and that point is the closest.
                Hensu.最短位置.緯度 = Hensu.過去ログの位置[nearest_no].緯度;
                Hensu.最短位置.経度 = Hensu.過去ログの位置[nearest_no].経度;
            }
        }
        else if(!Double.isNaN(最短位置A.最短距離))
        {
            if (最短位置A.角度A <= 90) {
                Hensu.最短位置.緯度 = 最短位置A.緯度;
                Hensu.最短位置.経度 = 最短位置A.経度;
            }
            else
            {
                Hensu.最短位置.緯度 = Hensu.過去ログの位置[nearest_no].緯度;
                Hensu.最短位置.経度 = Hensu.過去ログの位置[nearest_no].経度;
            }
        }
        else if(!Double.isNaN(最短位置B.最短距離))
        {
            if (最短位置B.角度A <= 90) {
                Hensu.最短位置.緯度 = 最短位置B.緯度;
                Hensu.最短位置.経度 = 最短位置B.経度;
            }
            else
            {
                Hensu.最短位置.緯度 = Hensu.過去ログの位置[nearest_no].緯度;
                Hensu.最短位置.経度 = Hensu.過去ログの位置[nearest_no].経度;
            }
        }
        else
        {
            // Neither triangle could be solved, so the nearest point is used.
            Hensu.最短位置.緯度 = Hensu.過去ログの位置[nearest_no].緯度;
            Hensu.最短位置.経度 = Hensu.過去ログの位置[nearest_no].経度;
        }
    }
    /**
     * Projects the current position onto the line through the nearest point and the following
     * point, working in pixel coordinates at the current zoom, and returns the foot of the
     * perpendicular with the angle at the nearest point and the perpendicular length in pixels.
     */
    private ClassLatLngShortest 逸脱警告_最短位置_プラス(int nearest_no) {
        int currentZoomLevel = Hensu.ズームレベル;

        double 最短距離;
        ClassPxPy par_pxpy;
        // par_pxpy is the nearest point, pxpy1 its neighbour and pxpy2 the current position; the y
        // differences are flipped so that up is positive.
        par_pxpy = Keisan.fromLatLngToPoint(Hensu.過去ログの位置[nearest_no].緯度, Hensu.過去ログの位置[nearest_no].経度, currentZoomLevel);
        ClassPxPy pxpy1 = Keisan.fromLatLngToPoint(Hensu.過去ログの位置[nearest_no + 1].緯度, Hensu.過去ログの位置[nearest_no + 1].経度, currentZoomLevel);
        ClassPxPy pxpy2 = Keisan.fromLatLngToPoint(Hensu.現在地.緯度, Hensu.現在地.経度, currentZoomLevel);
        double x方向A = pxpy2.px - pxpy1.px;
        Log.d("余弦定理", "ax=" + x方向A);
        double y方向A = pxpy1.py - pxpy2.py;
        Log.d("余弦定理", "ay=" + y方向A);
        double x方向B = pxpy2.px - par_pxpy.px;
        Log.d("余弦定理", "bx=" + x方向B);
        double y方向B = pxpy2.py - par_pxpy.py;
        Log.d("余弦定理", "by=" + y方向B);
        double x方向C = par_pxpy.px - pxpy1.px;
        Log.d("余弦定理", "cx=" + x方向C);
        double y方向C = pxpy1.py - par_pxpy.py;
        Log.d("余弦定理", "cy=" + y方向C);

        // A runs from the neighbour to the current position, B from the nearest point to the
        // current position and C between the two log points.
        double A = Math.sqrt(Math.pow(x方向A, 2) + Math.pow(y方向A, 2));
        double B = Math.sqrt(Math.pow(x方向B, 2) + Math.pow(y方向B, 2));
        double C = Math.sqrt(Math.pow(x方向C, 2) + Math.pow(y方向C, 2));
        // cosA is the angle at the nearest point, between B and C; cosB is the angle at the
        // neighbour, between C and A.
        double cosA = (Math.pow(B, 2) + Math.pow(C, 2) - Math.pow(A, 2)) / (2 * B * C);
        double cosB = (Math.pow(C, 2) + Math.pow(A, 2) - Math.pow(B, 2)) / (2 * C * A);
        double cosC = (Math.pow(A, 2) + Math.pow(B, 2) - Math.pow(C, 2)) / (2 * A * B);

        // acos returns NaN when a side is zero and the quotient is 0/0 or infinite, or when
        // rounding pushes a cosine outside -1 to 1.
        double 角度A = Math.acos(cosA);// NaNになる場合あり
        double 角度B = Math.acos(cosB);// NaNになる場合あり
        double 角度C = Math.acos(cosC);// NaNになる場合あり

        Log.d("余弦定理", "角度A=" + Math.toDegrees(角度A));
        Log.d("余弦定理", "角度B=" + Math.toDegrees(角度B));
        Log.d("余弦定理", "角度C=" + Math.toDegrees(角度C));

        // Perpendicular distance from the current position to the line: with nearest (0,0),
        // neighbour (10,0) and position (4,3), A is about 6.708, angle B about 26.57 degrees,
        // giving 3.0.
        最短距離 = A * Math.sin(角度B);
        Log.d("余弦定理", "最短距離=" + 最短距離);
        double 角度 = Math.atan2(x方向C, y方向C);
        // Distance from the neighbour along the segment to the foot; in the example 3.0 / 0.5
        // gives 6, and 角度 is atan2(-10, 0), so the foot lands at (10-6, 0), that is (4,0).
        double 長さ = 最短距離 / Math.tan(角度B);
        x方向B = Math.sin(角度) * 長さ;
        y方向B = Math.cos(角度) * 長さ;
        Log.d("余弦定理", "x方向=" + (pxpy1.px + x方向B));
        Log.d("余弦定理", "y方向=" + (pxpy1.py + y方向B));

        // Converts the foot back to latitude and longitude; the vertical value is subtracted
        // because the flipped y axis was used above.
        ClassLatLngShortest 経路への最短位置 = Keisan.fromPointToLatLng_Shortest(pxpy1.py - y方向B, pxpy1.px + x方向B, currentZoomLevel);
        経路への最短位置.角度A = Math.toDegrees(角度A);
        経路への最短位置.最短距離 = 最短距離;

        Log.d("余弦定理", "経路への最短位置.最短距離=" + 最短距離);

        return 経路への最短位置;
    }
    /**
     * Mirror of 逸脱警告_最短位置_プラス using the preceding point as the neighbour, so nearest_no must be at
     * least 1.
     */
    private ClassLatLngShortest 逸脱警告_最短位置_マイナス(int nearest_no) {
        int currentZoomLevel = Hensu.ズームレベル;

        double 最短距離;
        ClassPxPy par_pxpy;
        par_pxpy = Keisan.fromLatLngToPoint(Hensu.過去ログの位置[nearest_no].緯度, Hensu.過去ログの位置[nearest_no].経度, currentZoomLevel);
        ClassPxPy pxpy1 = Keisan.fromLatLngToPoint(Hensu.過去ログの位置[nearest_no - 1].緯度, Hensu.過去ログの位置[nearest_no - 1].経度, currentZoomLevel);
        ClassPxPy pxpy2 = Keisan.fromLatLngToPoint(Hensu.現在地.緯度, Hensu.現在地.経度, currentZoomLevel);
        double x方向A = pxpy2.px - pxpy1.px;
        double y方向A = pxpy1.py - pxpy2.py;
        double x方向B = pxpy2.px - par_pxpy.px;
        double y方向B = pxpy2.py - par_pxpy.py;
        double x方向C = par_pxpy.px - pxpy1.px;
        double y方向C = pxpy1.py - par_pxpy.py;

        double A = Math.sqrt(Math.pow(x方向A, 2) + Math.pow(y方向A, 2));
        double B = Math.sqrt(Math.pow(x方向B, 2) + Math.pow(y方向B, 2));
        double C = Math.sqrt(Math.pow(x方向C, 2) + Math.pow(y方向C, 2));
        double cosA = (Math.pow(B, 2) + Math.pow(C, 2) - Math.pow(A, 2)) / (2 * B * C);
        double cosB = (Math.pow(C, 2) + Math.pow(A, 2) - Math.pow(B, 2)) / (2 * C * A);
        double cosC = (Math.pow(A, 2) + Math.pow(B, 2) - Math.pow(C, 2)) / (2 * A * B);

        double 角度A = Math.acos(cosA);// NaNになる場合あり
        double 角度B = Math.acos(cosB);// NaNになる場合あり
        double 角度C = Math.acos(cosC);// NaNになる場合あり

        Log.d("余弦定理", "角度A=" + Math.toDegrees(角度A));
        Log.d("余弦定理", "角度B=" + Math.toDegrees(角度B));
        Log.d("余弦定理", "角度C=" + Math.toDegrees(角度C));

        最短距離 = A * Math.sin(角度B);
        Log.d("余弦定理", "最短距離=" + 最短距離);
        double 角度 = Math.atan2(x方向C, y方向C);
        double 長さ = 最短距離 / Math.tan(角度B);
        x方向B = Math.sin(角度) * 長さ;
        y方向B = Math.cos(角度) * 長さ;
        Log.d("余弦定理", "x方向=" + (pxpy1.px + x方向B));
        Log.d("余弦定理", "y方向=" + (pxpy1.py + y方向B));

        ClassLatLngShortest 経路への最短位置 = Keisan.fromPointToLatLng_Shortest(pxpy1.py - y方向B, pxpy1.px + x方向B, currentZoomLevel);
        経路への最短位置.角度A = Math.toDegrees(角度A);
        経路への最短位置.最短距離 = 最短距離;

        return 経路への最短位置;
    }

    /**
     * Speaks only when the engine exists and is silent; a message arriving during speech is
     * dropped rather than queued.
     */
    public void Speak_逸脱警告(String 表示) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, "10.0");
        try {
            if (speech_逸脱警告 != null && !speech_逸脱警告.isSpeaking()) {
                speech_逸脱警告.speak(表示, TextToSpeech.QUEUE_FLUSH, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
            speech_逸脱警告.speak("エラー", TextToSpeech.QUEUE_FLUSH, param);
        }
    }

    /**
     * Creates the shared engine once; the Japanese locale is set asynchronously when
     * initialisation succeeds, so text spoken before that uses the engine default.
     */
    public void Speach_逸脱警告_初期化() {
        if (speech_逸脱警告 == null) {
            speech_逸脱警告 = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (TextToSpeech.SUCCESS == status) {
                        Locale locale = Locale.JAPAN;
                        // Non-negative results from isLanguageAvailable mean the language is at
                        // least available, so setLanguage is skipped only for missing or
                        // unsupported data.
                        if (speech_逸脱警告.isLanguageAvailable(locale) >= 0) {
                            speech_逸脱警告.setLanguage(locale);
                        }
                    }
                }
            });
        }
    }

    /**
     * Setting the field to null lets a later start or init method create a fresh engine.
     */
    public void Speach_逸脱警告_終了() {
        if (speech_逸脱警告 != null) {
            speech_逸脱警告.stop();
            speech_逸脱警告.shutdown();
            speech_逸脱警告 = null;
        }
    }


    /**
     * Returns the index of the smallest 現在地からの距離; the strict comparison keeps the earliest index
     * on ties, so distances 5, 3, 3 give 1. The array must not be empty.
     */
    public int 最小値のNO_Logichi(LogIchi[] srcArray) { //0から開始する配列の場合
        int min = 0;
        float minNum = srcArray[min].現在地からの距離;

        for (int i = 1; i < srcArray.length; i++) {
            if (minNum > srcArray[i].現在地からの距離) {
                minNum = srcArray[i].現在地からの距離;
                min = i;
            }
        }
        return min;
    }

    //=============================
    // 逸脱警告
    //=============================
    class TimerTaskコース逸脱 extends TimerTask {
        /**
         * Recreates the engine when a stop method has shut it down, so scheduling this task
         * restores speech.
         */
        public TimerTaskコース逸脱() {

            if (speech_逸脱警告 == null) {
                speech_逸脱警告 = new TextToSpeech(getBaseContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (TextToSpeech.SUCCESS == status) {
                            Locale locale = Locale.JAPAN;
                            if (speech_逸脱警告.isLanguageAvailable(locale) >= 0) {
                                speech_逸脱警告.setLanguage(locale);
                            }
                        }
                    }
                });
            }
        }

        public void run() {
            // The Timer thread only posts; the check itself runs on the Handler's thread,
            // serialised with other main-thread work that touches Hensu.
            handlerコース逸脱.post(new Runnable() {
                public void run() {
                    try {
                        // Re-checked on every tick because the past log can be replaced or cleared
                        // while the timer runs.
                        if (Hensu.過去ログの位置 != null && Hensu.過去ログの位置.length > 1) {
                            逸脱警告_Speak_余弦定理();
                        }
                    } catch (Exception e) {
                        // Exceptions are caught so a failed check does not stop later ticks.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //=======================
    public void Timeコース逸脱_開始() {
        Log.d("コース逸脱_終了", "Timeコース逸脱_開始()");
        if (speech_逸脱警告 == null)
        {
            speech_逸脱警告 = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (TextToSpeech.SUCCESS == status) {
                        Locale locale = Locale.JAPAN;
                        if (speech_逸脱警告.isLanguageAvailable(locale) >= 0) {
                            speech_逸脱警告.setLanguage(locale);
                        }
                    }
                }
            });
        }
        if (timerコース逸脱 == null) {
            timerコース逸脱 = new Timer();
            // First check runs immediately, then every ルート逸脱警告間隔秒 seconds; the period must be
            // positive, and a changed interval only applies after stopping and restarting the
            // timer.
            timerコース逸脱.schedule(new TimerTaskコース逸脱(), 0, Hensu.ルート逸脱警告間隔秒 * 1000);
        }
    }

    /**
     * Also shuts down the shared speech engine, which silences the GPS check timer too until
     * something creates a new engine.
     */
    public void Timeコース逸脱_終了() {
        Log.d("コース逸脱_終了", "Timeコース逸脱_終了()");
        try {
            if (speech_逸脱警告 != null) {
                speech_逸脱警告.stop();
                speech_逸脱警告.shutdown();
                speech_逸脱警告 = null;
            }
            if (timerコース逸脱 != null) {
                timerコース逸脱.cancel();
                timerコース逸脱 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //=======================

    //==========================
    // GPS状態チェック
    //==========================================
    class TimerTaskチェックGPS extends TimerTask {
        /**
         * Ensures the shared engine exists when the status timer is scheduled.
         */
        public TimerTaskチェックGPS() {
            if (speech_逸脱警告 == null) {
                speech_逸脱警告 = new TextToSpeech(getBaseContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (TextToSpeech.SUCCESS == status) {
                            Locale locale = Locale.JAPAN;
                            if (speech_逸脱警告.isLanguageAvailable(locale) >= 0) {
                                speech_逸脱警告.setLanguage(locale);
                            }
                        }
                    }
                });
            }
        }
        public void run() {
            handlerチェックGPS.post(new Runnable() {
                public void run() {
                    try {
                        long GPS最終受信時間 = Hensu.現在地.時間;
                        long 現在の時間 = System.currentTimeMillis();

                        // Warns when no fix has arrived for over 60 s: a last fix at 1000000 ms
                        // checked at 1061000 ms gives 1060000 < 1061000, so the warning is spoken.
                        // 時間 is compared with currentTimeMillis, so it must be epoch milliseconds.
                        if(GPS起動中 && (GPS最終受信時間 + (60 * 1000) < 現在の時間)) {
                            Speak_逸脱警告("GPSが停止しています。このアプリのバッテリーセーバーを無効にしてください。");
                        }
                        else if(GPS起動中) {
                            Speak_逸脱警告("GPSは稼働中です。");
                        }
                        else if(!GPS起動中) {
                            Speak_逸脱警告("GPSは停止中です。");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //==============================

    public void TimeチェックGPS_開始() {
        if (speech_逸脱警告 == null)
        {
            speech_逸脱警告 = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (TextToSpeech.SUCCESS == status) {
                        Locale locale = Locale.JAPAN;
                        if (speech_逸脱警告.isLanguageAvailable(locale) >= 0) {
                            speech_逸脱警告.setLanguage(locale);
                        }
                    }
                }
            });
        }
        if (timerチェックGPS == null) {
            timerチェックGPS = new Timer();
            // Speaks a status message immediately and then every 10 seconds until TimeチェックGPS_終了
            // runs.
            timerチェックGPS.schedule(new TimerTaskチェックGPS(), 0, 10000);
        }
    }

    /**
     * Like the deviation stop, this shuts down the shared engine as well as its own timer.
     */
    public void TimeチェックGPS_終了() {
        try {
            if (speech_逸脱警告 != null) {
                speech_逸脱警告.stop();
                speech_逸脱警告.shutdown();
                speech_逸脱警告 = null;
            }
            if (timerチェックGPS != null) {
                timerチェックGPS.cancel();
                timerチェックGPS = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only removes updates when a callback was registered, which GPSを起動 does only when
        // permissions were granted.
        if (gpsLocationCallback != null) {
            fusedLocationClient.removeLocationUpdates(gpsLocationCallback);
        }
        Speach_逸脱警告_終了();
        Timeコース逸脱_終了();
        TimeチェックGPS_終了();
        // Removes the foreground notification posted in onStartCommand.
        stopForeground(true);
        // Closes the handle opened in onCreate; Hensu.DB is not touched here.
        if (DB != null) {
            DB.close();
        }
    }

}
