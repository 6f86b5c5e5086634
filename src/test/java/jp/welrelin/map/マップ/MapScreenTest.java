/*
 * Exercises MainActivity's map screen under Robolectric. Each test launches the app through
 * AppStart, imitates the GL surface sizing by hand with surface(), then acts through clicks,
 * sensor and GNSS events or synthetic touch events. It checks the shared static Hensu state (tile
 * grid maps, ThreadMap tile threads, zoom level, flags) afterwards. Helpers join the tile threads
 * and count loaded tiles, find the tile under the screen centre, capture what MainTextView draws,
 * and write single-colour tile PNGs where the app keeps saved maps. Expected tile pixels are
 * compared with what served() fetches from the same tile URL, and the @After method undoes the
 * property change made by offline().
 */
package jp.welrelin.map.マップ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.R;
import jp.welrelin.map.Yama.Yama;
import jp.welrelin.map.コモン.ClassLatLng;
import jp.welrelin.map.コモン.ClassPxPy;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.ビュー.GoogleOrEarth_Dialog;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;
import jp.welrelin.map.メイン.MainProgressDialogActivity;

/** The map screen: the tile grid, its tiles from the stand-in or the saved-map folder, gestures, switches. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /**
     * Name of the system property that offline() overwrites to cut tile fetches off and that
     * network() writes back afterwards.
     */
    private static final String NET = "standin.gsi";
    /**
     * Value the property had before offline() changed it; it stays null in tests that never go
     * offline, and network() then writes nothing back.
     */
    private String online;

    @After
    public void network() {
        if (online != null) {
            System.setProperty(NET, online);
        }
    }

    /**
     * What MainRenderer.onSurfaceChanged does once the GL surface has its size, less its one GL call
     * (glViewport): Robolectric's GLSurfaceView has no render thread that would call it. Then waits
     * for the tiles that 初期表示 started.
     */
    public static void surface(MainActivity a) throws InterruptedException {
        // The screen size is taken from the view's laid-out size and the centre is half of it,
        // divided by 2.0 so an odd size keeps the half pixel: a 481 x 800 view gives a centre of
        // (240.5, 400.0).
        Hensu.ディスプレーの幅 = a.mainView.getWidth();
        Hensu.ディスプレーの高さ = a.mainView.getHeight();
        Hensu.画面の中心.px = Hensu.ディスプレーの幅 / 2.0;
        Hensu.画面の中心.py = Hensu.ディスプレーの高さ / 2.0;
        MainView.mainRenderer.地図タイルのサイズ設定();
        // Reading the preferences here, and not only at launch, lets a test change a preference
        // after launch and have the next surface() call pick it up, as the offline part of the
        // saving test does.
        a.mainActivity_sub.プリファレンスの読込();
        // This runs last because loaded() then joins the tile threads it started.
        MainView.mainRenderer.初期表示(null);
        loaded();
    }

    /** Waits for the tile threads; the number of tiles in use whose bitmap arrived. */
    public static int loaded() throws InterruptedException {
        // Each join waits at most 10 s; a thread still running after that is left alone and its
        // tile simply does not count as loaded.
        for (ThreadMap t : Hensu.threadMaps) {
            t.join(10000);
        }
        int n = 0;
        for (Map m : Hensu.maps) {
            // tile() must find a current-zoom thread for every tile in use, or this throws
            // NullPointerException.
            if (m.使用中 && tile(m.x, m.y).地図画像 != null) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the first ThreadMap at column x, row y on the current zoom level whose mainView is
     * set; threads of another zoom level or with a null mainView are skipped, and null comes back
     * when none match.
     */
    static ThreadMap tile(int x, int y) {
        for (ThreadMap t : Hensu.threadMaps) {
            if (t.x == x && t.y == y && t.z == Hensu.ズームレベル && t.mainView != null) {
                return t;
            }
        }
        return null;
    }

    /** The number of tiles in use in the grid. */
    public static int used() {
        int n = 0;
        for (Map m : Hensu.maps) {
            if (m.使用中) {
                n++;
            }
        }
        return n;
    }

    /** The tile under the screen centre. */
    static Map centre() {
        // Bounds are half-open, so a centre lying exactly on a border belongs to the right or
        // lower tile: with tiles at px 0 and 256, both 256 wide, a centre px of 256 falls in the
        // second. Null when no tile in use covers the centre.
        for (Map m : Hensu.maps) {
            if (m.使用中 && m.px <= Hensu.画面の中心.px && Hensu.画面の中心.px < m.px + m.width
                    && m.py <= Hensu.画面の中心.py && Hensu.画面の中心.py < m.py + m.height) {
                return m;
            }
        }
        return null;
    }

    /** The texts MainTextView draws over the map. */
    static List<String> texts(MainActivity a) {
        List<String> texts = new ArrayList<>();
        // The 8 x 8 bitmap only gives the Canvas a target; the drawText override records each
        // string instead of drawing it, so positions and paints are ignored and only text drawn
        // through this drawText overload is captured.
        a.mainTextView.onDraw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** Each corner of the screen lies on a tile in use. */
    static boolean covered() {
        for (int corner = 0; corner < 4; corner++) {
            // corner % 2 picks the left or right edge and corner / 2 the top or bottom; on a 480 x
            // 800 screen the four corners are (0, 0), (479, 0), (0, 799) and (479, 799). The -1
            // keeps each corner inside the half-open tile bounds.
            float x = corner % 2 * (Hensu.ディスプレーの幅 - 1), y = corner / 2 * (Hensu.ディスプレーの高さ - 1);
            boolean on = false;
            for (Map m : Hensu.maps) {
                // The results are ORed, so a corner counts as covered when any one tile in use
                // contains it.
                on |= m.使用中 && m.px <= x && x < m.px + m.width && m.py <= y && y < m.py + m.height;
            }
            if (!on) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tiles are compared by their top-left pixel alone, which is exact for the single-colour tiles
     * save() writes, but two different tiles that share that pixel would compare equal.
     */
    static int pixel(Bitmap b) {
        return b.getPixel(0, 0);
    }

    /**
     * Fetches the tile URL with java.net.URL, outside the app, and returns the top-left pixel of
     * the decoded image; try-with-resources closes the stream.
     */
    static int served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return pixel(BitmapFactory.decodeStream(in));
        }
    }

    static File saved(Map m) {
        // Layout is zoom/column/zoom-column-row.png; for example z 5, x 28, y 12 gives
        // <folder>/5/28/5-28-12.png.
        return new File(Hensu.地図の保存先 + "/" + m.z + "/" + m.x + "/" + m.z + "-" + m.x + "-" + m.y + ".png");
    }

    static void save(File f, int colour) throws Exception {
        // mkdirs creates the zoom and column folders as needed; its result is not checked.
        f.getParentFile().mkdirs();
        // 256 x 256 matches the tile size the tests divide pixel positions by.
        Bitmap b = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** No network: Android reports none, and the tile hosts refuse connections. */
    void offline() {
        // With a null active network, ConnectivityManager reports the device as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Kept so network() can restore it after the test.
        online = System.getProperty(NET);
        System.setProperty(NET, "http://127.0.0.1:0");
    }

    @Test
    public void 起動すると保存した中心とズームのまわりにタイルが並び読み込まれる() throws Exception {
        MainActivity a = AppStart.launch();
        surface(a);
        // the saved centre (35.0, 135.0 at the first start) lies in the centre tile, at zoom 5
        ClassPxPy p = Keisan.fromLatLngToPoint(35.0, 135.0, 5);
        Map c = centre();
        assertEquals(5, c.z);
        // The column is the zoom-5 pixel position divided by 256 and truncated; for example a px
        // of 7200.5 gives column 28. The row is derived the same way.
        assertEquals((int) (p.px / 256), c.x);
        assertEquals((int) (p.py / 256), c.y);
        int n = used();
        assertTrue(n >= 4);
        // Every tile in use must have received its bitmap, not just some of them.
        assertEquals(n, loaded());
        // Zoom 5 is hard-coded in the URL, matching the level asserted above.
        assertEquals(served("https://cyberjapandata.gsi.go.jp/xyz/std/5/" + c.x + "/" + c.y + ".png"), pixel(tile(c.x, c.y).地図画像));

        // a tile in the saved-map folder is read from there (ファイルから読込み is on by default)
        save(saved(c), 0xffff0000);
        // A second layout starts the tile threads again, and this time they find the file.
        surface(a);
        assertEquals(0xffff0000, pixel(tile(c.x, c.y).地図画像));
        // Reading from the file leaves the number of loaded tiles unchanged.
        assertEquals(n, loaded());
    }

    @Test
    public void 表示中の地図を保存するとタイルがファイルになりオフラインで読み戻される() throws Exception {
        // Saving is on and reading from files off, the reverse of the default the first test
        // relies on.
        RuntimeEnvironment.getApplication().getSharedPreferences("地図検索", 0).edit()
                .putBoolean("flag_地図をファイルに保存", true).putBoolean("flag_地図をファイルから読込む", false).commit();
        MainActivity a = AppStart.launch();
        surface(a);
        Map c = centre();
        // with ファイルから読込み off a tile on disk is fetched all the same, and not written again
        save(saved(c), 0xffff0000);
        surface(a);
        c = centre();
        int n = loaded();
        // The fetched pixel shows, not the saved colour, so the file on disk was ignored.
        assertEquals(served("https://cyberjapandata.gsi.go.jp/xyz/std/5/" + c.x + "/" + c.y + ".png"), pixel(tile(c.x, c.y).地図画像));
        // the renderer registers the arrived tiles (GL ids from Robolectric's GLES20) and saves those of map 101
        MainView.mainRenderer.テクスチャの登録(null);
        assertNotEquals(0, tile(c.x, c.y).textureID);
        // Saving runs on separate ThreadMap_SaveToFile threads; they are looked up among all live
        // threads and each is joined for up to 10 s before any file is read.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ThreadMap_SaveToFile) {
                t.join(10000);
            }
        }
        Map other = null;
        // Every other tile in use must now be on disk with the same pixel it shows; other ends up
        // holding the last such tile.
        for (Map m : Hensu.maps) {
            if (m.使用中 && m != c) {
                other = m;
                assertEquals(pixel(tile(m.x, m.y).地図画像), pixel(BitmapFactory.decodeFile(saved(m).getPath())));
            }
        }
        // The centre file still holds the colour written before, so it was not overwritten.
        assertEquals(0xffff0000, pixel(BitmapFactory.decodeFile(saved(c).getPath())));

        // offline with ファイルから読込み on: the saved tiles come back, an unsaved one stays empty
        saved(other).delete();
        offline();
        a.getSharedPreferences("地図検索", 0).edit().putBoolean("flag_地図をファイルから読込む", true).commit();
        surface(a);
        assertEquals(n - 1, loaded());
        assertEquals(0xffff0000, pixel(tile(c.x, c.y).地図画像));
        assertNull(tile(other.x, other.y).地図画像);
    }

    @Test
    public void 地図切替は101から201と202を巡りオフラインでは101に戻して知らせる() throws Exception {
        // saved on map 202 at zoom 20, which map 101 does not reach
        RuntimeEnvironment.getApplication().getSharedPreferences("地図検索", 0).edit()
                .putInt("表示中の地図", 202).putInt("ズームレベル", 20).commit();
        MainActivity a = AppStart.launch();
        surface(a);
        // Each entry is map id, minimum zoom, maximum zoom, tile URL pattern and attribution text,
        // separated by spaces. The patterns are formatted with (x, y, z); the GSI one reorders
        // them with %3$d/%1$d/%2$d, so x 232000, y 103000, z 18 gives
        // .../std/18/232000/103000.png.
        String[] expected = {"101 3 18 https://cyberjapandata.gsi.go.jp/xyz/std/%3$d/%1$d/%2$d.png 国土地理院",
                "201 3 21 https://mt1.google.com/vt/lyrs=p&x=%d&y=%d&z=%d Google",
                "202 3 21 https://mt1.google.com/vt/lyrs=s&x=%d&y=%d&z=%d Google"};
        for (String e : expected) {
            String[] w = e.split(" ");
            // Starting from the saved map 202, the clicks cycle 202 to 101, then 201, then back to
            // 202.
            a.findViewById(R.id.main_button_地図切替).performClick();
            assertEquals(w[0] + " " + w[1] + " " + w[2], Hensu.表示中の地図 + " " + Hensu.最小ズームレベル + " " + Hensu.最大ズームレベル);
            // The saved level 20 is brought down to 18 on map 101 and stays 18 on 201 and 202,
            // whose maximum is 21.
            assertEquals(18, Hensu.ズームレベル);
            assertEquals(used(), loaded());
            Map c = centre();
            assertEquals(served(String.format(w[3], c.x, c.y, c.z)), pixel(tile(c.x, c.y).地図画像));
            assertTrue(texts(a).contains(w[4]));
        }
        // offline: only the saved GSI tiles can show
        offline();
        // Switching while offline on map 202 ends on map 101 with its level limit, and the alert
        // tells the user why.
        a.findViewById(R.id.main_button_地図切替).performClick();
        assertEquals(101, Hensu.表示中の地図);
        assertEquals(18, Hensu.最大ズームレベル);
        assertTrue(shadowOf((android.app.AlertDialog) AppStart.showing()).getMessage().toString().contains("事前に保存した地理院地図以外は表示できません"));
    }

    @Test
    public void 画面の回転でヘッドアップとノースアップが切り替わって保存されセンサーが角度を出す() throws Exception {
        // The shadow sensors are added before launch, so the activity can register its listener
        // for them, which hasListener checks below.
        SensorManager sm = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sm).addSensor(accelerometer);
        shadowOf(sm).addSensor(magnetic);
        MainActivity a = AppStart.launch();
        ImageButton button = a.findViewById(R.id.activity_main_button_画面の回転);
        SharedPreferences prefs = a.getSharedPreferences("地図検索", 0);
        // The first click switches north-up to head-up, and the second switches back; each change
        // is written to the preferences and swaps the button icon.
        button.performClick();
        assertTrue(Hensu.flag_ヘッドアップ);
        assertTrue(prefs.getBoolean("flag_ヘッドアップ", false));
        assertEquals(R.mipmap.ic_head_up, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertFalse(Hensu.flag_ヘッドアップ);
        assertFalse(prefs.getBoolean("flag_ヘッドアップ", true));
        assertEquals(R.mipmap.ic_north_up, shadowOf(button.getDrawable()).getCreatedFromResId());

        // lying flat, with magnetic north to the device's right: its top points west (the low-pass filter needs a few readings)
        assertTrue(shadowOf(sm).hasListener(a.mainSensor, magnetic));
        // Five pairs of accelerometer and magnetic readings are sent in a fixed order to settle
        // the filtered angle.
        for (int i = 0; i < 5; i++) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{30, 0, -40}).build());
        }
        // Within half a degree of -90.
        assertEquals(-90, Hensu.端末の回転角度, 0.5);
    }

    @Test
    public void GPS衛星の画面は受けた衛星を並べ利用可能だけに絞り地図に戻る() throws Exception {
        // location is granted at the first start; the GNSS status callback is registered at the next onStart
        ActivityController<MainActivity> app = AppStart.launch(new Intent(Intent.ACTION_MAIN));
        app.pause().stop().restart().start().resume();
        MainActivity a = app.get();
        Button button = a.findViewById(R.id.main_button_GPS衛星の表示);
        button.performClick();
        assertTrue(Hensu.flag_GPS衛星の表示);
        assertEquals(View.GONE, a.findViewById(R.id.main_button_日本の山).getVisibility());
        // The arguments are constellation, svid, C/N0, elevation, azimuth, then has-ephemeris,
        // has-almanac and used-in-fix; the GPS and QZSS satellites are used in the fix and the
        // Galileo one is not, which gives the 2/3 count.
        GnssStatus status = new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 40, 60, 90, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_QZSS, 193, 35, 80, 180, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GALILEO, 11, 12, 10, 270, false, false, false, false, 0, false, 0)
                .build();
        shadowOf(a.getSystemService(LocationManager.class)).simulateGnssStatus(status);
        AppStart.idle();
        // The label starts with a full-width space, then used over received.
        assertEquals("　2/3", button.getText().toString());
        // Each label is a constellation letter plus the svid (G GPS, Q QZSS, E Galileo), next to
        // an N marker.
        assertTrue(texts(a).containsAll(List.of("N", "G5", "Q193", "E11")));

        // The filter drops E11, the only satellite not used in the fix.
        a.findViewById(R.id.main_button_利用可能のみ表示).performClick();
        List<String> shown = texts(a);
        assertTrue(shown.containsAll(List.of("G5", "Q193")));
        assertFalse(shown.contains("E11"));

        a.findViewById(R.id.main_button_地図に戻る).performClick();
        assertFalse(Hensu.flag_GPS衛星の表示);
        assertEquals(View.GONE, a.findViewById(R.id.main_button_地図に戻る).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_button_日本の山).getVisibility());
        assertTrue(texts(a).contains("国土地理院"));
    }

    @Test
    public void 日本の山は読み込まれ消せてタップで検索とアースに渡す() throws Exception {
        // a fresh process: no mountains loaded yet; the map centred on Mt Fuji
        Hensu.Class日本の山.ListYama.clear();
        RuntimeEnvironment.getApplication().getSharedPreferences("地図検索", 0).edit()
                .putString("screen_center_lat", "35.36056").putString("screen_center_lng", "138.72750").commit();
        MainActivity a = AppStart.launch();
        surface(a);
        a.findViewById(R.id.main_button_日本の山).performClick();
        assertTrue(Hensu.flag_日本の山の表示);
        // The click only asks to start the loading activity; the test builds and runs it from the
        // captured intent itself.
        Intent load = shadowOf(a).getNextStartedActivityForResult().intent;
        MainProgressDialogActivity progress = Robolectric.buildActivity(MainProgressDialogActivity.class, load).setup().get();
        // Polls up to 200 times at 20 ms, about 4 s, until the loading activity finishes.
        for (int i = 0; i < 200 && !progress.isFinishing(); i++) {
            Thread.sleep(20);
            AppStart.idle();
        }
        try (Cursor c = Hensu.DB.rawQuery("select count(*) from yama", null)) {
            c.moveToFirst();
            assertEquals(8, c.getInt(0));
        }
        assertEquals(8, Hensu.Class日本の山.ListYama.size());
        // The first list entry is the one named 富士山, whose position the taps below aim at.
        Yama fuji = Hensu.Class日本の山.ListYama.get(0);
        assertEquals("富士山", fuji.名前);

        // what the renderer's 日本の山の表示 does before it draws the icons
        Hensu.Class日本の山.ロゴの表示サイズ = MainView.mainRenderer.日本の山のロゴサイズ();
        Hensu.Class日本の山.位置を更新();
        // The tap lands one pixel above the mountain's computed screen point.
        tap(a, fuji.px, fuji.py - 1);
        GoogleOrEarth_Dialog dialog = (GoogleOrEarth_Dialog) AppStart.showing();
        dialog.Buttonグーグル検索.performClick();
        // The search text 'ヤマレコ 富士山' is URL-encoded as UTF-8 into a Google search query.
        assertEquals("https://www.google.com/search?q=" + URLEncoder.encode("ヤマレコ 富士山", "UTF-8"), shadowOf(a).getNextStartedActivity().getDataString());
        tap(a, fuji.px, fuji.py - 1);
        ((GoogleOrEarth_Dialog) AppStart.showing()).Buttonグーグルアース.performClick();
        Intent earth = shadowOf(a).getNextStartedActivity();
        // The stored longitude 138.72750 prints as 138.7275 in the geo URI, at zoom 12.
        assertEquals("geo:35.36056,138.7275?z=12", earth.getDataString());
        assertEquals("com.google.earth.EarthActivity", earth.getComponent().getClassName());

        // off: the tap finds no mountain
        a.findViewById(R.id.main_button_日本の山).performClick();
        assertFalse(Hensu.flag_日本の山の表示);
        tap(a, fuji.px, fuji.py - 1);
        // With the layer off, no dialog opens.
        assertNull(AppStart.showing());
    }

    /** A single tap, once the view's own double-tap count (250 ms, real time) has lapsed. */
    static void tap(MainActivity a, float x, float y) throws InterruptedException {
        // Real-time sleep, since the view counts the double-tap window on the wall clock.
        Thread.sleep(300);
        long down = SystemClock.uptimeMillis();
        a.mainView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        a.mainView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper 400 ms on, so anything the view schedules after a single tap has
        // run before the test looks for a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void ドラッグとフリングで地図が動き欠けたタイルが補われる() throws Exception {
        MainActivity a = AppStart.launch();
        surface(a);
        // Both the screen's left edge in map pixels and the centre tile's left edge are recorded
        // before the drag.
        double left = Hensu.display_LeftTop.px;
        Map c = centre();
        float tileLeft = c.px;
        // a slow drag 300 px to the left: the tiles follow the finger
        long down = SystemClock.uptimeMillis();
        touch(a, down, MotionEvent.ACTION_DOWN, 250, 200);
        // Fifteen moves of 20 px each, 100 ms apart, carry the finger 300 px; the UP at -50 is
        // where the last move ends (250 - 300).
        for (int i = 1; i <= 15; i++) {
            later(100);
            touch(a, down, MotionEvent.ACTION_MOVE, 250 - 20 * i, 200);
        }
        later(200);
        touch(a, down, MotionEvent.ACTION_UP, -50, 200);
        // The map window moves right by the 300 px the finger moved left, while the tile itself
        // shifts 300 px left on screen.
        assertEquals(left + 300, Hensu.display_LeftTop.px, 0.01);
        assertEquals(tileLeft - 300, c.px, 0.01);
        // it left blank tiles (no texture yet): 500 ms later the grid is laid anew around the new centre
        for (int i = 0; i < 50 && Arrays.asList(Hensu.maps).contains(c); i++) {
            Thread.sleep(50);
            AppStart.idle();
        }
        assertFalse(Arrays.asList(Hensu.maps).contains(c));
        assertTrue(covered());
        assertEquals(used(), loaded());

        // a fling to the left carries the map on after the finger left
        left = Hensu.display_LeftTop.px;
        down = SystemClock.uptimeMillis();
        touch(a, down, MotionEvent.ACTION_DOWN, 250, 200);
        // Three quick 30 px moves 10 ms apart, then the UP 30 px further on, move the finger 120
        // px in all.
        for (int i = 1; i <= 3; i++) {
            later(10);
            touch(a, down, MotionEvent.ACTION_MOVE, 250 - 30 * i, 200);
        }
        later(10);
        touch(a, down, MotionEvent.ACTION_UP, 130, 200);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            AppStart.idle();
        }
        // The map travelled more than 300 px although the finger moved only 120 px, so the fling
        // kept it moving.
        assertTrue(Hensu.display_LeftTop.px - left > 300);
    }

    static void touch(MainActivity a, long down, int action, float x, float y) {
        a.mainView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void ダブルタップとピンチとボタンでズームが変わり最大を超えない() throws Exception {
        // Starting at 17 means one double tap reaches map 101's top level of 18.
        RuntimeEnvironment.getApplication().getSharedPreferences("地図検索", 0).edit().putInt("ズームレベル", 17).commit();
        MainActivity a = AppStart.launch();
        surface(a);
        // double tap: one level up, the tapped point stays under the finger
        ClassLatLng p = Keisan.画面上の位置から緯度経度(100, 150);
        long down = SystemClock.uptimeMillis();
        touch(a, down, MotionEvent.ACTION_DOWN, 100, 150);
        touch(a, down, MotionEvent.ACTION_UP, 100, 150);
        // Two down-up pairs 100 ms apart on the same spot make the double tap.
        later(100);
        down = SystemClock.uptimeMillis();
        touch(a, down, MotionEvent.ACTION_DOWN, 100, 150);
        touch(a, down, MotionEvent.ACTION_UP, 100, 150);
        assertEquals(18, Hensu.ズームレベル);
        // The new level starts again at the smallest tile size.
        assertEquals(Hensu.最小サイズ, Hensu.今のサイズ, 0);
        ClassLatLng q = Keisan.画面上の位置から緯度経度(100, 150);
        // The point stays within 1e-4 degrees of where it was.
        assertEquals(p.緯度, q.緯度, 1e-4);
        assertEquals(p.経度, q.経度, 1e-4);
        assertEquals(used(), loaded());
        // 18 is the highest level of map 101
        a.findViewById(R.id.activity_main_button_level_up).performClick();
        assertEquals(18, Hensu.ズームレベル);
        // Pauses in real time beyond the 250 ms window tap() waits out, so the next touch does not
        // count as part of a double tap.
        Thread.sleep(300);

        // pinch in: below the smallest tile size the level drops, then the tiles shrink
        down = SystemClock.uptimeMillis();
        touch(a, down, MotionEvent.ACTION_DOWN, 60, 200);
        // Pointer index 1 goes down with the fingers 200 apart, at x 60 and 260.
        pinch(a, down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200);
        // The span widens to 240, then closes to 200 and 180, 0.9 of the start. Shrinking below
        // the smallest tile size drops the level, and the tiles are then scaled between the
        // smallest and largest sizes.
        for (float span : new float[]{240, 200, 180}) {
            later(20);
            pinch(a, down, MotionEvent.ACTION_MOVE, span);
        }
        assertEquals(17, Hensu.ズームレベル);
        assertTrue(Hensu.最小サイズ < Hensu.今のサイズ && Hensu.今のサイズ < Hensu.最大サイズ);
        for (Map m : Hensu.maps) {
            // Every tile in use is drawn at the current size.
            assertTrue(!m.使用中 || m.width == Hensu.今のサイズ);
        }
        pinch(a, down, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 180);
        // The last finger lifts at x 70, where pointer 0 sits at a span of 180.
        touch(a, down, MotionEvent.ACTION_UP, 70, 200);
        assertTrue(covered());
        assertEquals(used(), loaded());

        a.findViewById(R.id.activity_main_button_level_down).performClick();
        assertEquals(16, Hensu.ズームレベル);
        // The centre tile is laid at the new level as well.
        assertEquals(16, centre().z);
    }

    /** Two fingers on a horizontal line through (160, 200), span apart. */
    static void pinch(MainActivity a, long down, int action, float span) {
        // Two finger pointers with ids 0 and 1 and unit pressure and size.
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits half a span left of x 160 and pointer 1 half a span right; a span of
            // 200 gives x 60 and 260.
            pc[i].x = 160 + (i - 0.5f) * span;
            pc[i].y = 200;
            pc[i].pressure = 1;
            pc[i].size = 1;
        }
        // Built with both pointers, no meta or button state, precision 1 and the touchscreen
        // source, so the view treats it as a two-finger touch event.
        a.mainView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }
}
