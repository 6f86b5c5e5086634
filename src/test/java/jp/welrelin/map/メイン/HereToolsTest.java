/*
 * Robolectric tests that drive MainActivity through its buttons and menu dialogs, then check the
 * shared static state in Hensu, the dialog on top, started intents and stored places. Each test
 * begins with start(), which sets the geocoder answer to fuji() and feeds location fixes at
 * LAT/LON, so lookups and the map centre refer to one known point. The small helpers simulate
 * input (menu, tap, clickText), poll background work (await) and locate views (find, text).
 * register and lookUpThenOffline chain these helpers into multi-step flows, and offline cases
 * clear the active network through the ConnectivityManager shadow.
 */
package jp.welrelin.map.メイン;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.coords.MGRSCoord;
import jp.welrelin.map.AppStart;
import jp.welrelin.map.Phone;
import jp.welrelin.map.Coco.CocoData;
import jp.welrelin.map.Coco.CocoDialog;
import jp.welrelin.map.Coco.CocoDialog_OffLine;
import jp.welrelin.map.Coco.GenzaichiDialog;
import jp.welrelin.map.Geo.ShowLocationByMGRS;
import jp.welrelin.map.R;
import jp.welrelin.map.Torokuchi.Places;
import jp.welrelin.map.Tourokuchi登録.TorokuchiTorokuDialog;
import jp.welrelin.map.search.SearchDialog;
import jp.welrelin.map.コモン.ClassLatLng;
import jp.welrelin.map.コモン.ClassPxPy;
import jp.welrelin.map.コモン.Keisan;

/** Elevation balloon, "here" information, offline position, MGRS and lat/lon jump, place search. */
@RunWith(RobolectricTestRunner.class)
public class HereToolsTest {

    /**
     * Assertions compare against these exact values, and the 8-decimal strings expected later,
     * such as "35.49660000", are these numbers printed with eight places.
     */
    static final double LAT = 35.4966, LON = 138.7634;

    /**
     * Builds the geocoder result used by default. The 現在地情報 and search tests expect its feature
     * name, postal code, prefecture and address line, so a change to any field here means changing
     * those expected strings too.
     */
    static Address fuji() {
        Address a = new Address(Locale.JAPAN);
        a.setFeatureName("船津");
        a.setPostalCode("401-0301");
        a.setAdminArea("山梨県");
        a.setLatitude(LAT);
        a.setLongitude(LON);
        a.setAddressLine(0, "日本、〒401-0301 山梨県 南都留郡富士河口湖町 船津");
        return a;
    }

    static MainActivity start() {
        // Set before launch so that any lookup the activity makes from its first moment gets this
        // address.
        Phone.Geo.answer = List.of(fuji());
        MainActivity a = AppStart.launch();
        AppStart.fix(LAT, LON);
        AppStart.fix(LAT, LON);
        return a;
    }

    static void offline() {
        // A null active NetworkInfo is how the app is made to see no connection. Only
        // lookUpThenOffline turns it back on, using a NetworkInfo saved before going offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Waits for the app's worker thread (a minute at most: the stand-in server answers one request at a time). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The loop stops as soon as the condition holds or 60 s have passed. Each pass runs
        // pending main-looper work, so results that the worker posts reach the state being polled.
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            AppStart.idle();
            Thread.sleep(20);
        }
        // One last idle after the loop, then the assertion fails the test if the deadline ran out
        // before the condition became true.
        AppStart.idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * The opener's click shows a menu dialog, and the button with id is looked up in that dialog.
     * The dialog on top afterwards is returned, which is the one that item opened, or the menu
     * itself if it opened none.
     */
    static Dialog menu(View opener, int id) {
        opener.performClick();
        AppStart.showing().findViewById(id).performClick();
        AppStart.idle();
        return AppStart.showing();
    }

    static void tap(View v, float x, float y) {
        // DOWN and UP land on the same point 50 ms apart, so the view sees a short tap rather than
        // a drag or long press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the main looper by 500 ms lets delayed tap handling run before the caller
        // checks the result.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The screen point where the map now shows (lat, lon). */
    static void assertCentred(double lat, double lon) {
        // Projects the point with the app's own conversion; centred means within 1 px of half the
        // display width and height.
        ClassPxPy p = Keisan.緯度と経度から画面上の位置(lat, lon);
        assertEquals(Hensu.ディスプレーの幅 / 2, p.px, 1);
        assertEquals(Hensu.ディスプレーの高さ / 2, p.py, 1);
    }

    static String text(Dialog d, int id) {
        // The cast means id must name a TextView or a subclass of it inside that dialog.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String mgrs(double lat, double lon) {
        // The library computes the MGRS string on its own, and tests use it both as typed input
        // and as the expected value.
        return MGRSCoord.fromLatLon(Angle.fromDegrees(lat), Angle.fromDegrees(lon)).toString();
    }

    @Test
    public void 現在地ボタンと地図のタップで標高の吹出しが出る() throws Exception {
        MainActivity a = start();
        a.Button現在地.performClick();
        await(() -> Hensu.Thread標高取得.表示);
        assertCentred(LAT, LON);
        assertEquals(LAT, Hensu.ここの位置.緯度, 0);
        // The elevation is not pinned to a value here; the test only requires something above 20.
        assertTrue(Hensu.ここの位置.標高_国土地理院 > 20);
        // The balloon text must be the stored field concatenated with "m", so it follows Java's
        // string conversion of that field.
        assertEquals(Hensu.ここの位置.標高_国土地理院 + "m", Hensu.Thread標高取得.文字列標高);
        assertNotNull(Hensu.Thread標高取得.標高画像);

        // Offline, a tap still moves ここの位置 to the tapped point, which the test recomputes with
        // 画面上の位置から緯度経度. The balloon then reads "オフライン" but still carries an image.
        offline();
        tap(a.mainView, 100, 300);
        await(() -> Hensu.Thread標高取得.表示);
        ClassLatLng tapped = Keisan.画面上の位置から緯度経度(100, 300);
        assertEquals(tapped.緯度, Hensu.ここの位置.緯度, 1e-9);
        assertEquals(tapped.経度, Hensu.ここの位置.経度, 1e-9);
        assertEquals("オフライン", Hensu.Thread標高取得.文字列標高);
        assertNotNull(Hensu.Thread標高取得.標高画像);
    }

    @Test
    public void 現在地情報で位置と住所が出て登録とナビへ進む() throws Exception {
        MainActivity a = start();
        menu(a.ButtonMENU, R.id.activity_main_menu_left_button_現在地情報);
        await(() -> AppStart.showing() instanceof CocoDialog);
        CocoDialog coco = (CocoDialog) AppStart.showing();
        ListView rows = coco.findViewById(R.id.coco_dialog_list_view);
        List<String> shown = new ArrayList<>();
        // Collects "title=value" for every adapter row, so the whole list, order included, is
        // checked in one assertion.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            CocoData row = (CocoData) rows.getAdapter().getItem(i);
            shown.add(row.getTitle() + "=" + row.getValue());
        }
        // Latitude and longitude show eight decimals. The 住所 row is the address line without its
        // country and postal prefix and without spaces.
        assertEquals(List.of("MGRS=" + mgrs(LAT, LON), "緯度=35.49660000", "経度=138.76340000", "郵便番号=401-0301",
                "都道府県=山梨県", "住所=山梨県南都留郡富士河口湖町船津"), shown);

        coco.findViewById(R.id.coco_dialog_button_toroku).performClick();
        TorokuchiTorokuDialog toroku = (TorokuchiTorokuDialog) AppStart.showing();
        // The register dialog's name is prefilled from the address line minus its leading country
        // part, with its spaces kept.
        assertEquals("〒401-0301 山梨県 南都留郡富士河口湖町 船津", toroku.EditText名前.getText().toString());
        assertEquals(LAT, toroku.引数緯度, 0);
        toroku.dismiss();

        menu(a.ButtonMENU, R.id.activity_main_menu_left_button_現在地情報);
        await(() -> AppStart.showing() instanceof CocoDialog);
        AppStart.showing().findViewById(R.id.coco_dialog_button_navi).performClick();
        ((AlertDialog) AppStart.showing()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        Intent maps = shadowOf(a).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // daddr and saddr are equal because the destination and the current position are the same
        // fix.
        assertEquals("https://maps.google.com/maps?daddr=" + LAT + "," + LON + "&saddr=" + LAT + "," + LON, maps.getDataString());
    }

    @Test
    public void 住所行の無い住所でも現在地情報が出る() throws Exception {
        MainActivity a = start();
        // This address has only a prefecture and coordinates and no address line; the dialog must
        // still open with 都道府県 taken from the admin area.
        Address bare = new Address(Locale.JAPAN);
        bare.setAdminArea("山梨県");
        bare.setLatitude(LAT);
        bare.setLongitude(LON);
        Phone.Geo.answer = List.of(bare);
        try {
            menu(a.ButtonMENU, R.id.activity_main_menu_left_button_現在地情報);
            await(() -> AppStart.showing() instanceof CocoDialog);
            assertEquals("山梨県", Hensu.ここの位置.都道府県);
        } finally {
            // Restored even when an assertion fails; start() in every test sets it again anyway.
            Phone.Geo.answer = List.of(fuji());
        }
    }

    /** Online, the long press on 現在地 looks the address up (the dialog closed); then the network drops. */
    static void lookUpThenOffline(MainActivity a, NetworkInfo network) throws Exception {
        // Passing the saved NetworkInfo turns the connection back on before the long press.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        a.Button現在地.performLongClick();
        await(() -> AppStart.showing() instanceof CocoDialog);
        // Closing the result dialog keeps it from being the showing dialog when the next menu is
        // opened.
        AppStart.showing().dismiss();
        offline();
    }

    /** 登録 in the dialog on top, a name and OK: the place is registered. */
    static void register(String name) {
        // Expects a dialog with the genzaichi register button on top; in these tests that is
        // GenzaichiDialog or CocoDialog_OffLine.
        AppStart.showing().findViewById(R.id.genzaichi_dialog_button_toroku).performClick();
        TorokuchiTorokuDialog toroku = (TorokuchiTorokuDialog) AppStart.showing();
        toroku.EditText名前.setText(name);
        toroku.findViewById(R.id.torokuchi_toroku_dialog_buton_OK).performClick();
        AppStart.idle();
    }

    @Test
    public void 圏外では位置のダイアログにMGRSと緯度経度() throws Exception {
        MainActivity a = start();
        // Saved while still connected so lookUpThenOffline can restore this exact NetworkInfo each
        // time.
        NetworkInfo network = a.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        lookUpThenOffline(a, network);
        // Offline, the same menu item opens GenzaichiDialog instead of CocoDialog.
        Dialog d = menu(a.ButtonMENU, R.id.activity_main_menu_left_button_現在地情報);
        assertTrue(d instanceof GenzaichiDialog);
        // The MGRS text is parsed back and compared within 1e-4 degrees, because an MGRS string
        // stands for a grid square and does not give the exact point.
        MGRSCoord back = MGRSCoord.fromString(text(d, R.id.genzaichi_dialog_text_value_mgrs), null);
        assertEquals(LAT, back.getLatitude().degrees, 1e-4);
        assertEquals(LON, back.getLongitude().degrees, 1e-4);
        assertEquals("35.49660000", text(d, R.id.genzaichi_dialog_text_value_lat));
        assertEquals("138.76340000", text(d, R.id.genzaichi_dialog_text_value_lon));
        register("圏外1");

        lookUpThenOffline(a, network);
        // the long press looks the address up and, failing, shows the point it looked up
        a.Button現在地.performLongClick();
        await(() -> AppStart.showing() instanceof CocoDialog_OffLine);
        Dialog off = AppStart.showing();
        // Formatting with %.8f matches the eight decimals the dialog shows.
        assertEquals(String.format("%.8f", Hensu.ここの位置.緯度), text(off, R.id.genzaichi_dialog_text_value_lat));
        assertEquals(String.format("%.8f", Hensu.ここの位置.経度), text(off, R.id.genzaichi_dialog_text_value_lon));
        register("圏外2");
        // offline, a place gets no address, not the one looked up before
        assertEquals(List.of("|", "|"), Places.rows("select jusho,fuken from torokupoints"));
    }

    @Test
    public void MGRSで地図が移り不正なMGRSは警告() throws Exception {
        MainActivity a = start();
        Dialog d = menu(a.ButtonMENU, R.id.activity_main_menu_left_button_mgrs);
        ((ShowLocationByMGRS) d).et名前.setText(mgrs(35.3606, 138.7274));
        // The button is pressed by its exact label, full-width spaces included; a valid MGRS
        // closes the dialog.
        clickText(d, "表　　示");
        assertTrue(!d.isShowing());
        // The expected centre comes from the parsed MGRS, not the typed degrees, because the grid
        // square's point differs slightly from 35.3606, 138.7274.
        MGRSCoord jump = MGRSCoord.fromString(mgrs(35.3606, 138.7274), null);
        assertCentred(jump.getLatitude().degrees, jump.getLongitude().degrees);
        assertEquals(35.3606, Hensu.検索地.緯度, 1e-4);

        d = menu(a.ButtonMENU, R.id.activity_main_menu_left_button_mgrs);
        ((ShowLocationByMGRS) d).et名前.setText("54SXX");
        clickText(d, "表　　示");
        // A malformed MGRS only raises an alert with this exact message, and the input dialog
        // stays open for correction.
        assertEquals("MGSRが正しくありません。", shadowOf((AlertDialog) AppStart.showing()).getMessage().toString());
        assertTrue(d.isShowing());
    }

    @Test
    public void 緯度経度で地図が移り数字でない緯度は警告() throws Exception {
        MainActivity a = start();
        Dialog d = menu(a.ButtonMENU, R.id.activity_main_menu_left_button_緯度経度検索);
        ((EditText) d.findViewById(R.id.ido_keido_search_dialog_text_緯度)).setText("36.1");
        ((EditText) d.findViewById(R.id.ido_keido_search_dialog_text_経度)).setText("137.6");
        d.findViewById(R.id.ido_keido_search_dialog_button_ok).performClick();
        assertEquals(202, Hensu.表示中の地図);
        assertCentred(36.1, 137.6);

        d = menu(a.ButtonMENU, R.id.activity_main_menu_left_button_緯度経度検索);
        ((EditText) d.findViewById(R.id.ido_keido_search_dialog_text_緯度)).setText("北緯36");
        ((EditText) d.findViewById(R.id.ido_keido_search_dialog_text_経度)).setText("137.6");
        // A non-numeric latitude only raises an alert, so the map stays centred on the previous
        // jump to 36.1, 137.6.
        d.findViewById(R.id.ido_keido_search_dialog_button_ok).performClick();
        assertEquals("緯度経度が正しくありません。", shadowOf((AlertDialog) AppStart.showing()).getMessage().toString());
        assertCentred(36.1, 137.6);
    }

    @Test
    public void 場所を検索して選ぶと地図が移り終了と登録ができる() throws Exception {
        MainActivity a = start();
        // The flow runs twice. The first pass ends the search with 検索終了, which hides that button
        // and brings 現在地 back. The second pass leaves the result shown so 検索登録 can be pressed
        // after the loop.
        for (boolean register : new boolean[]{false, true}) {
            a.Button検索.performClick();
            SearchDialog d = (SearchDialog) AppStart.showing();
            d.EditText検索文字.setText("河口湖");
            clickText(d, "検　索");
            // The result list is found by type in the decor view rather than by id.
            ListView list = find(d.getWindow().getDecorView(), ListView.class);
            // Results arrive from background work, so the wait lasts until an adapter is set and
            // has at least one row.
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            assertEquals(1, list.getAdapter().getCount());
            // Each row is a map whose "main" is the feature name and whose "sub" is the address
            // joined without spaces.
            java.util.Map<?, ?> row = (java.util.Map<?, ?>) list.getAdapter().getItem(0);
            assertEquals("船津", row.get("main"));
            assertEquals("山梨県南都留郡富士河口湖町船津", row.get("sub"));
            // Clicking position 0 with a null view selects the first result.
            list.performItemClick(null, 0, 0);
            assertEquals(LAT, Hensu.検索地.緯度, 0);
            assertEquals(LON, Hensu.検索地.経度, 0);
            assertEquals("山梨県", Hensu.検索地.都道府県);
            assertCentred(LAT, LON);
            assertEquals(View.VISIBLE, a.Button検索登録.getVisibility());
            if (!register) {
                a.Button検索終了.performClick();
                assertEquals(View.GONE, a.Button検索終了.getVisibility());
                assertEquals(View.VISIBLE, a.Button現在地.getVisibility());
            }
        }
        a.Button検索登録.performClick();
        TorokuchiTorokuDialog toroku = (TorokuchiTorokuDialog) AppStart.showing();
        // The name is prefilled with the search text, not with the result's feature name.
        assertEquals("河口湖", toroku.EditText名前.getText().toString());
        assertEquals(LAT, toroku.引数緯度, 0);
        assertEquals(LON, toroku.引数経度, 0);
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type, v itself included, or
     * null when none matches.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Collects views whose text contains label, keeps only exact matches, and clicks the first;
     * with no match, get(0) throws IndexOutOfBoundsException.
     */
    static void clickText(Dialog d, String label) {
        ArrayList<View> views = new ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(v -> !((TextView) v).getText().toString().equals(label));
        views.get(0).performClick();
        AppStart.idle();
    }
}
