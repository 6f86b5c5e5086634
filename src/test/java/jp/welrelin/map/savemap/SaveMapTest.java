/*
 * Drives the map-saving mode of the main screen under Robolectric. Both tests start from the
 * helper at the bottom, which launches the app, opens the menu, picks 地図の保存 and answers its
 * notice, leaving Hensu.flag_地図を保存 set. The first test drags a range on the main view, picks the
 * top level in the save dialog, lets SaveMapActivity finish, and compares the tile files under
 * Hensu.地図の保存先 with the rows of the maps table. It then cuts the network and the tile host and
 * checks that only saved tiles get an image. The second test finishes the selection with no range
 * dragged.
 */
package jp.welrelin.map.savemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.Phone;
import jp.welrelin.map.MediaSteps;
import jp.welrelin.map.R;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.マップ.ThreadMap;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SaveMapTest {


    /** Menu 地図の保存, a drag on the map, 範囲選択を完了, top level 5, 保存: every tile of levels 0-5 is saved and recorded; offline they show. */
    @Test
    public void 範囲を保存するとオフラインで表示される() throws Exception {
        MainActivity main = 保存モード();
        // Robolectric runs no GL thread, so the test calls the renderer's surface callbacks
        // itself, with the main view's width and height, before any touch reaches the view.
        MainView.mainRenderer.onSurfaceCreated(Phone.GL, null);
        MainView.mainRenderer.onSurfaceChanged(Phone.GL, main.mainView.getWidth(), main.mainView.getHeight());
        long t = SystemClock.uptimeMillis();
        // One drag, all events sharing the down time t: down at (100,150), moves to (150,200) and
        // (200,250) 100 ms apart, up at (200,250).
        main.mainView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        main.mainView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 150, 200, 0));
        main.mainView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 200, 250, 0));
        main.mainView.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, 250, 0));
        // One frame is drawn after the drag and before 範囲選択を完了 is pressed.
        MainView.mainRenderer.onDrawFrame(Phone.GL);
        main.findViewById(R.id.main_button_範囲選択を完了).performClick();
        SaveMapDialog dialog = (SaveMapDialog) AppStart.showing();
        dialog.Buttonレベル変更.performClick();
        ListView levels = ((AlertDialog) AppStart.showing()).getListView();
        // Item 0 of the level list is picked; the assertion after the idle shows that this item
        // sets Zoom最大値 to 5.
        levels.performItemClick(levels.getChildAt(0), 0, 0);
        AppStart.idle();
        assertEquals(5, dialog.Zoom最大値);
        assertEquals("9枚", dialog.tvファイル数_value.getText().toString());
        dialog.Button保存.performClick();
        MediaSteps.はい();
        SaveMapActivity saving = MediaSteps.起動(main, SaveMapActivity.class);
        MediaSteps.待つ(() -> saving.finishDialog.isShowing());
        assertEquals("ダウンロードが完了しました。", saving.finishDialog.TextViewMessage.getText().toString());

        Set<String> saved = new TreeSet<>(), rows = new TreeSet<>();
        // Levels 0 to 2 each hold one column folder and levels 3 to 5 two each. The names must
        // begin with "z-x-", where x is the column folder's name. 9 names are asserted below.
        for (int z = 0; z <= 5; z++) {
            File[] columns = new File(Hensu.地図の保存先, "" + z).listFiles();
            assertEquals(z < 3 ? 1 : 2, columns.length);
            for (File column : columns) {
                for (String name : column.list()) {
                    assertTrue(name, name.startsWith(z + "-" + column.getName() + "-"));
                    saved.add(name);
                }
            }
        }
        // Each row of maps becomes a name of the same "zoom-x-y.png" form as the files, so the two
        // sorted sets can be compared as wholes.
        try (Cursor c = Hensu.DB.rawQuery("select zoom, x, y from maps", null)) {
            while (c.moveToNext()) {
                rows.add(c.getInt(0) + "-" + c.getInt(1) + "-" + c.getInt(2) + ".png");
            }
        }
        assertEquals(9, saved.size());
        assertEquals(saved, rows);
        saving.finishDialog.ButtonOK.performClick();
        assertTrue(saving.isFinishing());

        // offline (no network, the tile host unreachable), the map is laid out again: saved tiles load from the files
        String server = System.getProperty("standin.gsi");
        // The tile server address is read from this system property. Port 1 on the local host
        // makes every download fail, and the finally block puts the earlier value back.
        System.setProperty("standin.gsi", "http://127.0.0.1:1");
        try {
            // A null active network tells the app that the device is offline.
            shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            // A second onSurfaceChanged lays the map out again. Each ThreadMap in Hensu.threadMaps
            // is joined, so its loading has ended before its image is checked.
            MainView.mainRenderer.onSurfaceChanged(Phone.GL, main.mainView.getWidth(), main.mainView.getHeight());
            int shown = 0, blank = 0;
            for (ThreadMap tile : Hensu.threadMaps) {
                tile.join();
                // Only level-5 tiles are checked. Those whose file was saved must have an image
                // and the rest none. Both counts above zero show that the screen covers saved and
                // unsaved tiles alike.
                if (tile.z == 5 && saved.contains("5-" + tile.x + "-" + tile.y + ".png")) {
                    assertNotNull(tile.地図画像);
                    shown++;
                } else if (tile.z == 5) {
                    assertNull(tile.地図画像);
                    blank++;
                }
            }
            assertTrue(shown > 0 && blank > 0);
        } finally {
            System.setProperty("standin.gsi", server);
        }
    }

    /** 範囲選択を完了 with no range dragged: the error is shown and the save dialog is not. */
    @Test
    public void 範囲なしで完了すると選択を促す() {
        // No touch is sent, so no range exists when 範囲選択を完了 is pressed.
        MainActivity main = 保存モード();
        main.findViewById(R.id.main_button_範囲選択を完了).performClick();
        AlertDialog error = (AlertDialog) AppStart.showing();
        assertEquals("範囲選択エラー", shadowOf(error).getTitle().toString());
        // Answering the error leaves no dialog on top, so the save dialog never opened.
        MediaSteps.はい();
        assertNull(AppStart.showing());
    }

    /** Start, menu 地図の保存, OK. */
    private static MainActivity 保存モード() {
        // The shared start: launch, the menu button, 地図の保存, then the notice answered with
        // MediaSteps.はい.
        MainActivity main = AppStart.launch();
        main.findViewById(R.id.main_button_menu).performClick();
        AppStart.showing().findViewById(R.id.activity_main_menu_left_button_地図の保存).performClick();
        MediaSteps.はい();
        assertTrue(Hensu.flag_地図を保存);
        return main;
    }
}
