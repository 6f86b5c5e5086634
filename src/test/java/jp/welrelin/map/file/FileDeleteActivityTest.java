/*
 * Robolectric test for clearing saved map tiles. It writes three tile files laid out as
 * zoom/x/zoom-x-y.png under Hensu.地図の保存先, each with a matching row in maps. It then walks the top
 * menu into settings and presses the execute button that it finds by the row's title.
 * FileDeleteActivity is run until its finish dialog shows, and by then both the folder and the
 * table must be empty.
 */
package jp.welrelin.map.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.MediaSteps;
import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FileDeleteActivityTest {

    /** Top menu 設定, 地図の整理 実行, はい: the saved tiles (as SaveMapActivity leaves them) and their rows in maps are removed. */
    @Test
    public void 保存した地図を全て削除する() throws Exception {
        MainActivity main = AppStart.launch();
        for (String tile : new String[]{"5-28-12", "5-27-12", "6-56-25"}) {
            // "5-28-12" splits into zoom 5, x 28 and y 12, which gives the file 5/28/5-28-12.png
            // and a row holding those three values.
            String[] zxy = tile.split("-");
            File column = new File(Hensu.地図の保存先, zxy[0] + "/" + zxy[1]);
            column.mkdirs();
            Files.write(new File(column, tile + ".png").toPath(), new byte[]{1});
            ContentValues row = new ContentValues();
            row.put("zoom", zxy[0]);
            row.put("x", zxy[1]);
            row.put("y", zxy[2]);
            Hensu.DB.insert("maps", null, row);
        }
        main.findViewById(R.id.main_button_トップメニュー).performClick();
        AppStart.showing().findViewById(R.id.activity_main_top_button_設定).performClick();
        AppStart.idle();
        実行ボタン(AppStart.showing().getWindow().getDecorView(), "地図の整理").performClick();
        MediaSteps.はい();
        FileDeleteActivity deleting = MediaSteps.起動(main, FileDeleteActivity.class);
        MediaSteps.待つ(() -> deleting.finishDialog.isShowing());
        // The whole save folder is gone, not only the files inside it.
        assertFalse(new File(Hensu.地図の保存先).exists());
        assertEquals(0, DatabaseUtils.queryNumEntries(Hensu.DB, "maps"));
        deleting.finishDialog.ButtonOK.performClick();
        assertTrue(deleting.isFinishing());
    }

    /** The button in the settings row titled so. */
    private static Button 実行ボタン(View view, String title) {
        // Depth-first search: the first TextView whose text equals the title wins, and the button
        // is taken to be its next sibling in the same parent.
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            ViewGroup row = (ViewGroup) view.getParent();
            return (Button) row.getChildAt(row.indexOfChild(view) + 1);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = 実行ボタン(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no descendant matches, in which case the caller's performClick throws.
        return null;
    }
}
