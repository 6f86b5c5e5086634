/*
 * Tests the export and import of places and visit records through the top menu, in CSV files. From
 * API 30 on, export asks for a new document twice, once for map.csv and once for map_kiroku.csv,
 * and import asks for an existing document; both pickers are answered by pick(). Below API 30,
 * both files are written to and read from Hensu.Gacoolフォルダ without a picker. Each test seeds the
 * database with places(). Before an import, forget() empties the tables and the in-memory list, so
 * rows found afterwards can only have come from the files.
 */
package jp.welrelin.map.CSV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.MediaSteps;
import jp.welrelin.map.R;
import jp.welrelin.map.Torokuchi.Places;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;
import standin.FolderDocumentsProvider;

@RunWith(RobolectricTestRunner.class)
public class CsvTest {

    /**
     * Both queries order by _id, so the row lists taken before export and after import can be
     * compared position by position.
     */
    private static final String PLACES = "select * from torokupoints order by _id", RECORDS = "select * from kiroku order by _id";

    private static MainActivity places() {
        MainActivity a = Places.launch();
        Hensu.DB.execSQL("insert into gurupu(name,hyoji) values ('川',1)");
        Places.add("山", "未設定", 35.5, 137.5);
        Places.add("滝", "川", 35.0, 136.0);
        Hensu.DB.execSQL("update torokupoints set memo='一\n二', fuken='長野県' where _id=1");
        Hensu.DB.execSQL("insert into kiroku(torokupoints_id,date,memo) values (2,1000,'雨')");
        return a;
    }

    /** The user picks (or, for CREATE_DOCUMENT, makes) this file of the storage in the picker. */
    private static void pick(MainActivity a, String name, String action) throws Exception {
        // Fails with a NullPointerException if the app started no activity for a result, and the
        // assertion checks that the request was of the expected kind.
        Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(action, sent.getAction());
        new File(AppStart.storage, name).createNewFile();
        shadowOf(a).receiveResult(sent, Activity.RESULT_OK, new Intent().setData(FolderDocumentsProvider.documentUri(name)));
        Places.idle();
    }

    private static void forget() {
        Hensu.DB.execSQL("delete from torokupoints");
        Hensu.DB.execSQL("delete from kiroku");
        Hensu.Class登録地.ListPlace.clear();
    }

    @Test
    public void エクスポートしてインポートすると同じ登録地と記録に戻る() throws Exception {
        MainActivity a = places();
        List<String> places = Places.rows(PLACES), records = Places.rows(RECORDS);
        Places.press(a, R.id.main_button_トップメニュー, R.id.activity_main_top_button_登録地のエクスポート);
        pick(a, "map.csv", Intent.ACTION_CREATE_DOCUMENT);
        pick(a, "map_kiroku.csv", Intent.ACTION_CREATE_DOCUMENT);
        // Each place becomes one tab-separated line: id, name, group, latitude, longitude, memo
        // with the newline as <br>, two empty fields, prefecture, and red.png.
        assertEquals(List.of("1\t山\t未設定\t35.5\t137.5\t一<br>二\t\t長野県\tred.png", "2\t滝\t川\t35.0\t136.0\t\t\t\tred.png"),
                Files.readAllLines(new File(AppStart.storage, "map.csv").toPath()));
        assertEquals(List.of("1\t2\t1000\t雨"), Files.readAllLines(new File(AppStart.storage, "map_kiroku.csv").toPath()));

        forget();
        // Runs one import per file, in the same order as the export. The activity that Places.run
        // returns must end with RESULT_OK.
        for (String file : new String[]{"map.csv", "map_kiroku.csv"}) {
            Places.press(a, R.id.main_button_トップメニュー, R.id.activity_main_top_button_登録地のインポート);
            Places.alert(DialogInterface.BUTTON_POSITIVE);
            pick(a, file, Intent.ACTION_OPEN_DOCUMENT);
            assertEquals(Activity.RESULT_OK, shadowOf(Places.run(a)).getResultCode());
            Places.run(a);
        }
        assertEquals(places, Places.rows(PLACES));
        assertEquals(records, Places.rows(RECORDS));
        // After the round trip, the groups are exactly 未設定 and 川, in id order.
        assertEquals(List.of("未設定", "川"), Places.rows("select name from gurupu order by _id"));
        // The in-memory list is rebuilt by the import in id order, not only the table.
        assertEquals("山,滝", Hensu.Class登録地.ListPlace.get(0).名前 + "," + Hensu.Class登録地.ListPlace.get(1).名前);
    }

    @Test
    public void API30未満ではフォルダのmap_csvとmap_kiroku_csvに書き出し読み込む() throws Exception {
        try {
            // SDK_INT is a static field, so the finally block restores 35; otherwise later tests
            // would run as API 29.
            MediaSteps.sdk(29);
            MainActivity a = places();
            List<String> places = Places.rows(PLACES), records = Places.rows(RECORDS);
            Places.press(a, R.id.main_button_トップメニュー, R.id.activity_main_top_button_登録地のエクスポート);
            Places.alert(DialogInterface.BUTTON_POSITIVE);
            // Two lines, one per seeded place, written straight into the folder once the
            // confirmation is accepted.
            assertEquals(2, Files.readAllLines(new File(Hensu.Gacoolフォルダ, "map.csv").toPath()).size());
            // Closes the completion message; the next menu press needs it gone.
            Places.alert(DialogInterface.BUTTON_NEUTRAL); // 登録地のエクスポートが完了しました。

            forget();
            Places.press(a, R.id.main_button_トップメニュー, R.id.activity_main_top_button_登録地のインポート);
            Places.alert(DialogInterface.BUTTON_POSITIVE);
            // Below API 30 the import reads the folder's files, so no pick() is needed here.
            assertEquals(Activity.RESULT_OK, shadowOf(Places.run(a)).getResultCode());
            Places.run(a);
            assertEquals(places, Places.rows(PLACES));
            assertEquals(records, Places.rows(RECORDS));
            assertEquals(2, Hensu.Class登録地.ListPlace.size());
        } finally {
            MediaSteps.sdk(35);
        }
    }

    /**
     * Only the file named map.csv is accepted. Picking places.csv makes the started activity
     * finish with RESULT_CANCELED, and because forget() was not called, the seeded rows must be
     * unchanged.
     */
    @Test
    public void 別の名前のCSVを選ぶとインポートは終わり登録地は残る() throws Exception {
        MainActivity a = places();
        List<String> places = Places.rows(PLACES);
        Places.press(a, R.id.main_button_トップメニュー, R.id.activity_main_top_button_登録地のインポート);
        Places.alert(DialogInterface.BUTTON_POSITIVE);
        pick(a, "places.csv", Intent.ACTION_OPEN_DOCUMENT);
        Activity started = Places.run(a);
        assertTrue(started.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(started).getResultCode());
        assertEquals(places, Places.rows(PLACES));
    }

    @Test
    public void API30未満ではコンマ区切りのmap_csvの末尾の空行を飛ばして読み込む() throws Exception {
        try {
            MediaSteps.sdk(29);
            MainActivity a = places();
            // An older four-field form separated by commas, ending in two blank lines. 滝 is given
            // 35.1 and 136.1 instead of the seeded 35.0 and 136.0, so the asserted rows show that
            // the file's values were imported.
            Files.writeString(new File(Hensu.Gacoolフォルダ, "map.csv").toPath(), "1,山,35.5,137.5\n2,滝,35.1,136.1\n\n");
            Files.writeString(new File(Hensu.Gacoolフォルダ, "map_kiroku.csv").toPath(), "1\t2\t1000\t雨\n");
            Places.press(a, R.id.main_button_トップメニュー, R.id.activity_main_top_button_登録地のインポート);
            Places.alert(DialogInterface.BUTTON_POSITIVE);
            assertEquals(Activity.RESULT_OK, shadowOf(Places.run(a)).getResultCode());
            assertEquals(List.of("1|山|35.5|137.5", "2|滝|35.1|136.1"), Places.rows("select _id,name,latitude,longitude from torokupoints order by _id"));
        } finally {
            MediaSteps.sdk(35);
        }
    }

    @Test
    public void 末尾に空行のあるmap_csvも全部の登録地を読み込む() throws Exception {
        MainActivity a = places();
        // One tab-separated place followed by a blank line. After the import, only place 1 is in
        // the table, so the seeded 滝 is replaced rather than kept.
        Files.writeString(new File(AppStart.storage, "map.csv").toPath(), "1\t山\t未設定\t35.5\t137.5\t\t\t\tred.png\n\n");
        Places.press(a, R.id.main_button_トップメニュー, R.id.activity_main_top_button_登録地のインポート);
        Places.alert(DialogInterface.BUTTON_POSITIVE);
        pick(a, "map.csv", Intent.ACTION_OPEN_DOCUMENT);
        assertEquals(Activity.RESULT_OK, shadowOf(Places.run(a)).getResultCode());
        assertEquals(List.of("1|山|35.5|137.5"), Places.rows("select _id,name,latitude,longitude from torokupoints order by _id"));
    }
}
