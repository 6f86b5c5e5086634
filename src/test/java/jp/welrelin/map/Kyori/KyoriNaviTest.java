/*
 * Tests two left-menu modes, route creation and navigation, on top of a GPS fix at 35.6, 139.7.
 * Taps on the map add points to Hensu.Class距離計測.ListIchi or Hensu.Classナビ.ListIchi, and the mode
 * buttons turn those points into a Google Maps directions URL or a GPX file. start() sets up the
 * mode, and tap() places a point relative to the screen centre.
 */
package jp.welrelin.map.Kyori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.R;
import jp.welrelin.map.log.Steps;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class KyoriNaviTest {

    /** With a fix (centred by 現在地 if asked), the left menu's item. */
    static MainActivity start(boolean centre, int item) {
        // AppStart.fix moves the clock on ten seconds and feeds the location before the map is
        // centred on it.
        MainActivity activity = Steps.launch();
        AppStart.fix(35.6, 139.7);
        // Centring on 現在地 puts the fix at the screen centre, which is what lets the first route
        // point be compared with 35.6, 139.7 within 1e-4.
        if (centre) {
            activity.findViewById(R.id.main_button_現在地).performClick();
        }
        activity.ButtonMENU.performClick();
        AppStart.showing().findViewById(item).performClick();
        Steps.ok();
        return activity;
    }

    /** A tap dy pixels above the screen centre. */
    static void tap(MainActivity activity, float dy) {
        Steps.tap(activity.mainView, Hensu.ディスプレーの幅 / 2, Hensu.ディスプレーの高さ / 2 - dy);
    }

    static String point(double lat, double lon) {
        // For example, point(35.6, 139.7) gives "/35.6,139.7", using Double.toString.
        return "/" + lat + "," + lon;
    }

    @Test
    public void ルート作成のタップで距離と標高を測りナビとGPXに渡す() throws Exception {
        MainActivity activity = start(true, R.id.activity_main_menu_left_button_ルート作成);
        // A first point, then the trash button with its confirmation, leaves an empty list.
        tap(activity, 0);
        activity.Button距離ゴミ箱.performClick();
        Steps.ok();
        assertEquals(0, Hensu.Class距離計測.ListIchi.size());

        tap(activity, 0);
        KyoriIchi a = Hensu.Class距離計測.ListIchi.get(0);
        assertEquals(35.6, a.緯度, 1e-4);
        assertEquals(139.7, a.経度, 1e-4);
        activity.Button距離ナビ.performClick();
        assertEquals("https://www.google.com/maps/dir" + point(35.6, 139.7) + point(a.緯度, a.経度),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // After points at dy 100 and dy 200, 戻す removes the last one, leaving a and the dy 100
        // point.
        tap(activity, 100);
        tap(activity, 200);
        activity.Button距離戻す.performClick();
        assertEquals(2, Hensu.Class距離計測.ListIchi.size());
        KyoriIchi b = Hensu.Class距離計測.ListIchi.get(1);
        float[] metres = new float[1];
        Location.distanceBetween(a.緯度, a.経度, b.緯度, b.経度, metres);
        // 距離 is in kilometres: the platform distance in metres divided by 1000.
        assertEquals(metres[0] / 1000, b.距離, 1e-6);
        // Both elevations must exceed 20 before the graph is opened and before they are matched
        // against the GPX text.
        Steps.until(() -> a.標高 > 20 && b.標高 > 20);
        activity.Button距離グラフ.performClick();
        assertTrue(Hensu.flag_標高グラフの表示);

        activity.Button距離終了.performClick();
        ((KyoriEndDialog) AppStart.showing()).Button保存終了.performClick();
        FileNameDialog name = (FileNameDialog) AppStart.showing();
        ((EditText) name.findViewById(R.id.file_name_dialog_edit_file_name)).setText("route");
        name.findViewById(R.id.file_name_dialog_button_ok).performClick();
        Steps.pick(activity, "route.gpx");
        String gpx = Steps.read(new File(AppStart.storage, "route.gpx"));
        // The trkpt text must use the exact double values held in the points.
        assertTrue(gpx, gpx.contains("<trkpt lat=\"" + a.緯度 + "\" lon=\"" + a.経度 + "\"><ele>" + a.標高 + "</ele>"));
        assertTrue(gpx, gpx.contains("<trkpt lat=\"" + b.緯度 + "\" lon=\"" + b.経度 + "\"><ele>" + b.標高 + "</ele>"));
        // Saving and ending clears the route points.
        assertEquals(0, Hensu.Class距離計測.ListIchi.size());
    }

    @Test
    public void ナビのタップした地点を現在地からグーグルマップに渡す() {
        MainActivity activity = start(false, R.id.activity_main_menu_left_button_ナビ);
        tap(activity, 100);
        tap(activity, 200);
        activity.Buttonナビ実行.performClick();
        ((CheckBox) AppStart.showing().findViewById(R.id.navi_jikko_dialog_checkBox_genzaichi)).setChecked(true);
        AppStart.showing().findViewById(R.id.navi_jikko_dialog_button_ok).performClick();
        String url = "https://www.google.com/maps/dir" + point(35.6, 139.7);
        // The tapped points follow in list order.
        for (int i = 0; i < 2; i++) {
            url += point(Hensu.Classナビ.ListIchi.get(i).緯度, Hensu.Classナビ.ListIchi.get(i).経度);
        }
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(Hensu.Classナビ.ListIchi.get(1).緯度 > Hensu.Classナビ.ListIchi.get(0).緯度);
    }
}
