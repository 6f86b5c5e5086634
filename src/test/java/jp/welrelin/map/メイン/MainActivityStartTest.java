/*
 * Launches MainActivity once through AppStart and checks what a first start leaves in place: the
 * named tables in Hensu.DB's sqlite_master, four folders and Icon/red.png under
 * Hensu.アプリケーションフォルダ, a data folder Uri with three map subfolders under AppStart.storage, and six
 * main-screen buttons on show.
 */
package jp.welrelin.map.メイン;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void 起動すると表とフォルダとボタンがある() {
        MainActivity activity = AppStart.launch();

        List<String> tables = new ArrayList<>();
        try (Cursor c = Hensu.DB.rawQuery("select name from sqlite_master where type='table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        for (String table : new String[]{"torisetu", "screensize", "name", "tracklog", "tracklog_photo_now",
                "tracklog_photo_past", "torokupoints", "kiroku", "gurupu", "maps"}) {
            // The table name is the failure message, so a failing run names the missing table;
            // extra tables never fail, since only presence is checked.
            assertTrue(table, tables.contains(table));
        }

        for (String folder : new String[]{"maps", "cache", "Icon", "kml"}) {
            assertTrue(folder, new File(Hensu.アプリケーションフォルダ, folder).isDirectory());
        }
        assertTrue(new File(Hensu.アプリケーションフォルダ, "Icon/red.png").isFile());
        // the data folder picked at the first start
        assertNotNull(Hensu.Welrelin_Uri);
        for (String folder : new String[]{"map/photo", "map/log", "map/log/photo"}) {
            assertTrue(folder, new File(AppStart.storage, folder).isDirectory());
        }

        for (int id : new int[]{R.id.main_button_現在地, R.id.main_button_ログ, R.id.main_button_地図切替,
                R.id.main_button_menu, R.id.main_button_トップメニュー, R.id.main_button_検索}) {
            View button = activity.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            // isShown also needs every parent visible and a window, so a button in a hidden layout
            // fails here despite VISIBLE; an id absent from the layout throws NullPointerException
            // instead.
            assertTrue(button.isShown());
        }
    }
}
