/*
 * Robolectric tests for visit records, which are kiroku rows tied to a place by torokupoints_id.
 * They cover checking in from a place's memo dialog, changing a record's date and memo, and
 * attaching camera captures. They also cover the record list reached from the main menu, with
 * search, memo edit, media and delete. Rows are read back from Hensu.DB, and captures land in
 * folders keyed by place id and then record id. The list tests run at SDK 35 and at SDK 29,
 * because the media viewers differ by level.
 */
package jp.welrelin.map.Torokuchi記録;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.MediaSteps;
import jp.welrelin.map.R;
import jp.welrelin.map.Torokuchi.Places;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class KirokuTest {

    /** Clicks each photo of the row's strip; the intents started, by class name. */
    private static List<Intent> open(MainActivity a, View row, int strip) {
        ViewGroup photos = row.findViewById(strip);
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < photos.getChildCount(); i++) {
            photos.getChildAt(i).performClick();
            started.add(shadowOf(a).getNextStartedActivity());
        }
        // Sorting by full class name makes the indexes stable however the strip orders its
        // children: jp.welrelin.map.Photo_Doc… sorts before jp.welrelin.map.Picasso… because h
        // comes before i.
        started.sort((x, y) -> x.getComponent().getClassName().compareTo(y.getComponent().getClassName()));
        return started;
    }

    private static View first() {
        // A fresh view is built from the adapter on every call, so each lookup sees the record as
        // it stands after the last change rather than a view taken earlier.
        return Places.list().getAdapter().getView(0, null, Places.list());
    }

    @Test
    public void 訪問記録を追加し日付とメモを変え写真を撮り削除する() throws Exception {
        MainActivity a = Places.launch();
        Places.add("山", "未設定", 35.5, 137.5);
        Places.tap(a);
        Places.click(R.id.torokuchi_memo_dialog_button_スタンプ);
        // A check-in confirmed with OK adds record 1 for place 1 with an empty memo.
        Places.click(R.id.torokuchi_kiroku_dialog_checkin_button);
        Places.alert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("1|1|"), Places.rows("select _id,torokupoints_id,memo from kiroku"));

        first().findViewById(R.id.torokuchi_kiroku_adapter_textview_日付).performClick();
        ((DatePickerDialog) AppStart.showing()).updateDate(2024, 4, 3);
        // The picker was set to month index 4, zero-based as in GregorianCalendar, so May. OK
        // stores that day's local midnight in milliseconds, which the check below builds the same
        // way.
        Places.alert(DialogInterface.BUTTON_POSITIVE);
        first().findViewById(R.id.item_メモ).performClick();
        Places.type(R.id.torokuchi_kiroku_edit_edit_memo, "晴れ");
        Places.click(R.id.torokuchi_kiroku_edit_save_button);
        Places.alert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(new GregorianCalendar(2024, 4, 3).getTimeInMillis() + "|晴れ"), Places.rows("select date,memo from kiroku"));

        first().findViewById(R.id.torokuchi_kiroku_adapter_button_カメラ).performClick();
        // Captures for record 1 of place 1 go under map/photo/1/1.
        Places.shoot(a, "IMG_1.jpg", "VID_1.mp4");
        assertTrue(new File(AppStart.storage, "map/photo/1/1/VID_1.mp4").isFile());
        List<Intent> started = open(a, first(), R.id.torokuchi_kiroku_adapter_linear_yoko);
        assertEquals(".Photo_Doc.PhotoActivity_Doc", started.get(0).getComponent().getShortClassName());
        assertEquals(".Picasso.PicassoVideoActivity", started.get(1).getComponent().getShortClassName());
        // The video player receives a URI string rather than a path; the URI's last segment ends
        // with the storage-relative path.
        assertTrue(Uri.parse(started.get(1).getStringExtra("full_file_name")).getLastPathSegment().endsWith("map/photo/1/1/VID_1.mp4"));

        first().findViewById(R.id.torokuchi_kiroku_adapter_button_削除).performClick();
        Places.alert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(), Places.rows("select _id from kiroku"));
        assertEquals(0, Places.list().getCount());
    }

    /**
     * The SDK level is set before launch so the activity starts under it. Places 山 and 川 get ids 1
     * and 2, and each gets one record: record 1 at time 1000 with memo 雪, and record 2 at 2000
     * with memo 雨.
     */
    private static MainActivity ichiran(int sdk) {
        MediaSteps.sdk(sdk);
        MainActivity a = Places.launch();
        Places.add("山", "未設定", 35.5, 137.5);
        Places.add("川", "未設定", 35.0, 136.0);
        Hensu.DB.execSQL("insert into kiroku(torokupoints_id,date,memo) values (1,1000,'雪'),(2,2000,'雨')");
        Places.press(a, R.id.main_button_menu, R.id.activity_main_menu_left_button_記録一覧);
        return a;
    }

    @Test
    public void 記録一覧で探してメモを変え動画を開き削除する() throws Exception {
        MainActivity a = ichiran(35);
        assertEquals(2, Places.list().getCount());
        // The search matches on the place name, so 川 leaves only record 2.
        Places.type(R.id.kiroku_ichiran_dialog_search_edit, "川");
        Places.click(R.id.kiroku_ichiran_dialog_serarch_button);
        assertEquals(1, Places.list().getCount());

        Places.row("雨").findViewById(R.id.text_メモ).performClick();
        Places.type(R.id.kiroku_ichiran_edit_edit_memo, "虹");
        Places.click(R.id.kiroku_ichiran_edit_save_button);
        Places.alert(DialogInterface.BUTTON_POSITIVE);
        // Only record 2's memo changes; record 1 keeps 雪.
        assertEquals(List.of("雪", "虹"), Places.rows("select memo from kiroku order by _id"));

        // A video placed in the folder of record 2 of place 2 becomes that row's thumbnail.
        Places.media(new File(AppStart.storage, "map/photo/2/2"), "VID_1.mp4");
        Intent video = open(a, Places.row("川"), R.id.torokuchi_kiroku_ichiran_linear_yoko).get(0);
        assertTrue(Uri.parse(video.getStringExtra("full_file_name")).getLastPathSegment().endsWith("map/photo/2/2/VID_1.mp4"));
        // the row itself opens nothing at API 30+ (the gallery reads File paths); its thumbnails open the viewers
        Places.row("川").performClick();
        assertFalse(Places.shows("保存されている写真はありません。"));

        Places.row("川").findViewById(R.id.torokuchi_kiroku_ichiran_button_削除).performClick();
        Places.alert(DialogInterface.BUTTON_POSITIVE);
        // Deleting 川's row removes record 2 only.
        assertEquals(List.of("1"), Places.rows("select _id from kiroku"));
    }

    @Test
    public void 記録一覧の写真はAPI30未満ではファイルのパスで開く() throws Exception {
        try {
            MainActivity a = ichiran(29);
            // At API 29 the media folder sits under Hensu.Gacoolフォルダ, and the photo viewer
            // receives a plain file path.
            Places.media(new File(Hensu.Gacoolフォルダ, "map/photo/1/1"), "IMG_1.jpg");
            Intent photo = open(a, Places.row("山"), R.id.torokuchi_kiroku_ichiran_linear_yoko).get(0);
            assertEquals(".Photo.PhotoActivity", photo.getComponent().getShortClassName());
            assertEquals(Hensu.Gacoolフォルダ + "/map/photo/1/1/IMG_1.jpg", photo.getStringExtra("写真のフルファイル名"));
        } finally {
            // Restores the level for the tests that follow, even after a failure.
            MediaSteps.sdk(35);
        }
    }
}
