/*
 * Tests the foreground GPS service and how its fixes reach the main screen. Covered are the
 * service's start and notification, the fix written into Hensu.現在地 and the GPS text, the filter
 * that drops poor or far fixes, centring on the current location and keeping it centred while
 * following, and the accelerometer stopping and restarting location updates. Fixes enter through
 * AppStart.fix or straight through ShadowLocationManager.simulateLocation, and the main looper is
 * idled after each one so its effects can be read at once.
 */
package jp.welrelin.map.search.メインGPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensorManager;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.R;
import jp.welrelin.map.log.Steps;
import jp.welrelin.map.コモン.ClassPxPy;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GpsServiceTest {

    /**
     * Screen pixel position of a latitude/longitude, from Keisan, the same mapping the tests
     * compare the marker and the centre against.
     */
    static ClassPxPy onScreen(double lat, double lon) {
        return Keisan.緯度と経度から画面上の位置(lat, lon);
    }

    @Test
    public void 位置情報の許可でサービスが起動し測位が画面に届く() {
        MainActivity activity = Steps.launch();
        GpsService service = AppStart.gps.get();
        assertTrue(activity.fusedGpsService == service);
        // The service must be in the foreground with notification id 1 and the title asserted
        // below.
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("「国土地図」が起動中", n.extras.getString(Notification.EXTRA_TITLE));

        AppStart.fix(35.6, 139.7);
        assertEquals(35.6, Hensu.現在地.緯度, 1e-9);
        assertEquals(139.7, Hensu.現在地.経度, 1e-9);
        assertTrue(activity.textViewGPS.getText().toString().startsWith("標高(GPS)100.00"));
        // The marker's pixel position must match the computed one within half a pixel on each
        // axis.
        ClassPxPy marker = onScreen(35.6, 139.7);
        assertEquals(marker.px, Hensu.現在地.px, 0.5);
        assertEquals(marker.py, Hensu.現在地.py, 0.5);

        // the filter drops a fix worse than 100 m and one 1 km off the Kalman estimate
        for (double[] bad : new double[][]{{35.6003, 150}, {35.61, 5}}) {
            // These fixes go straight to the location manager's shadow rather than through
            // AppStart.fix, so that their accuracy can be set. 35.61 lies 0.01° north of 35.6,
            // about 1.1 km. An unchanged latitude afterwards shows that both fixes were dropped.
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(bad[0]);
            location.setLongitude(139.7);
            location.setAccuracy((float) bad[1]);
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
            AppStart.idle();
        }
        assertEquals(35.6, Hensu.現在地.緯度, 1e-9);
    }

    /**
     * Centred means within 1 px of half the display width and height. The failure message carries
     * the "lat,lon" that was checked.
     */
    static void centred(double lat, double lon, boolean expected) {
        ClassPxPy p = onScreen(lat, lon);
        boolean centred = Math.abs(p.px - Hensu.ディスプレーの幅 / 2) < 1 && Math.abs(p.py - Hensu.ディスプレーの高さ / 2) < 1;
        assertEquals(lat + "," + lon, expected, centred);
    }

    @Test
    public void 現在地ボタンで中心に移動し追従中は測位ごとに中心に保つ() {
        MainActivity activity = Steps.launch();
        AppStart.fix(35.6, 139.7);
        // A fix alone does not move the map: the location is centred only after the 現在地 button.
        centred(35.6, 139.7, false);
        activity.findViewById(R.id.main_button_現在地).performClick();
        centred(35.6, 139.7, true);

        activity.findViewById(R.id.main_button_追従).performClick();
        AppStart.fix(35.6003, 139.7003);
        centred(35.6003, 139.7003, true);

        // After following ends, fixes still update Hensu.現在地, but the map no longer moves to them.
        activity.findViewById(R.id.main_button_追従_終了).performClick();
        AppStart.fix(35.6006, 139.7006);
        assertEquals(35.6006, Hensu.現在地.緯度, 1e-9);
        centred(35.6006, 139.7006, false);
    }

    @Test
    public void 静止が続くとGPSを止め揺れで再開する() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // The accelerometer is added before launch, so it is present when the app registers for
        // it.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(sensor);
        MainActivity activity = Steps.launch();
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        // The number of location listeners at launch. A stop must remove one, and shaking must
        // bring the count back.
        int requests = locations.getLocationUpdateListeners().size();
        long until = System.currentTimeMillis() + 10000;
        // The sensor listener is registered off the test thread, so the test yields until one
        // appears, or for at most 10 s.
        while (sensors.getListeners().isEmpty() && System.currentTimeMillis() < until) {
            Thread.yield();
        }
        // 1010 readings of zero acceleration. The assertions after them show that this many is
        // enough for the app to stop GPS and relabel the recording button.
        for (int i = 0; i < 1010; i++) {
            accelerate(sensors, sensor, 0);
        }
        assertEquals("GPS停止中", activity.Buttonログ記録終了.getText().toString());
        assertEquals(requests - 1, locations.getLocationUpdateListeners().size());

        // Two opposite readings, +5 then −5 on x, count as movement and bring back the location
        // listener.
        accelerate(sensors, sensor, 5);
        accelerate(sensors, sensor, -5);
        assertEquals(requests, locations.getLocationUpdateListeners().size());
    }

    /**
     * One accelerometer reading to every registered listener, then the main looper is idled so the
     * app's reaction is finished before the next step.
     */
    static void accelerate(ShadowSensorManager sensors, Sensor sensor, float x) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, 0, 0}).build());
        AppStart.idle();
    }
}
