/*
 * Robolectric test for choosing a GPX file below API 24 and showing its track. The log button
 * leads to LogDialog, whose start button launches GpxFileOpenActivity for a result. The picked
 * file's path comes back in the "return" extra and is handed to MainActivity.
 * GpxFileToMemoryActivity then loads the file into Hensu.過去ログの位置, and its own result turns the
 * display on. The @After hook undoes what MediaSteps changed.
 */
package jp.welrelin.map.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.MediaSteps;
import jp.welrelin.map.R;
import jp.welrelin.map.file.FileOpenData;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GpxFileOpenActivityTest {

    @After
    public void 元に戻す() {
        MediaSteps.元に戻す();
    }

    /** Below API 24 LogDialog's 表示開始 opens GpxFileOpenActivity on the data folder; the chosen GPX goes back to MainActivity and its track is shown. */
    @Test
    public void GPXを選ぶと表示される() throws Exception {
        MediaSteps.sdk(23);
        MainActivity main = AppStart.launch();
        // Three track points climbing from elevation 2500 to 3776, an hour apart, written into the
        // data folder that the picker opens.
        File gpx = new File(Hensu.Gacoolフォルダ, "track.gpx");
        Files.write(gpx.toPath(), ("<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><trkseg>"
                + "<trkpt lat=\"35.36\" lon=\"138.72\"><ele>2500</ele><time>2024-08-01T01:00:00Z</time></trkpt>"
                + "<trkpt lat=\"35.37\" lon=\"138.73\"><ele>3000</ele><time>2024-08-01T02:00:00Z</time></trkpt>"
                + "<trkpt lat=\"35.36\" lon=\"138.73\"><ele>3776</ele><time>2024-08-01T03:00:00Z</time></trkpt>"
                + "</trkseg></trk></gpx>").getBytes(StandardCharsets.UTF_8));
        main.findViewById(R.id.main_button_ログ).performClick();
        AppStart.settle(main); // the notice's OK and the location permission: LogDialog
        AppStart.showing().findViewById(R.id.log_dialog_button_表示開始).performClick();
        // The start button must have asked for a result with this request code, and the same code
        // is used later to hand the picker's result back.
        assertEquals(MainActivity.GPX_FILE_OPEN_ACTIVITY, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        GpxFileOpenActivity picker = MediaSteps.起動(main, GpxFileOpenActivity.class);
        ListView list = picker.findViewById(R.id.fileListView);
        // "..", the folder map, then the GPX file
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("track.gpx", ((FileOpenData) list.getAdapter().getItem(2)).getName());
        // Position 2 is the GPX file, after ".." and the map folder. Once the confirmation is
        // accepted, the picker finishes with the file's path.
        list.performItemClick(list.getChildAt(2), 2, 2);
        MediaSteps.はい();
        assertTrue(picker.isFinishing());
        assertEquals(gpx.getPath(), shadowOf(picker).getResultIntent().getStringExtra("return"));

        MediaSteps.結果を返す(main, MainActivity.GPX_FILE_OPEN_ACTIVITY, picker);
        // The chosen path is stored in Hensu before the loader runs.
        assertEquals(gpx.getPath(), Hensu.過去の歩行記録のファイル);
        GpxFileToMemoryActivity loader = MediaSteps.起動(main, GpxFileToMemoryActivity.class);
        // The loader works in the background, so the test waits for it to finish before passing
        // its result on.
        MediaSteps.待つ(loader::isFinishing);
        MediaSteps.結果を返す(main, MainActivity.GPX_FILE_TO_MEMORY_ACTIVITY, loader);
        assertTrue(Hensu.flag_過去の歩行記録の表示);
        // the track from its first to its last point (the loader adds points between them)
        LogIchi first = Hensu.過去ログの位置[0], last = Hensu.過去ログの位置[Hensu.過去ログの位置.length - 1];
        // The first point keeps the file's first coordinates and the last point keeps its final
        // elevation, whatever points the loader adds between them.
        assertEquals(35.36, first.緯度, 1e-9);
        assertEquals(138.72, first.経度, 1e-9);
        assertEquals(3776, last.標高, 0.1);
    }
}
