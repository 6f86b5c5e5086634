/*
 * Checks the record gallery reached from the all-records list at API 29. A record's folder holding
 * two photos and one video is listed and thumbnailed, then renamed and deleted item by item. After
 * each rename or delete the helper 行数 counts the MediaStore rows for the affected path.
 */
package jp.welrelin.map.Picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.MediaSteps;
import jp.welrelin.map.R;
import jp.welrelin.map.file.FileData;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PicassoActivityTest {

    @After
    public void 元に戻す() {
        MediaSteps.元に戻す();
    }

    /** Below API 30 a tap on a record in the all-records list opens its gallery: Glide thumbnails, rename, delete. */
    @Test
    public void 記録のギャラリー() throws Exception {
        // Set before launch, so the app starts at API 29.
        MediaSteps.sdk(29);
        MainActivity main = AppStart.launch();
        int[] ids = MediaSteps.記録("富士山");
        // The folder is two ids deep: the place id from 記録, then the second id from the same call.
        File folder = new File(Hensu.Gacoolフォルダ + "/map/photo/" + ids[0] + "/" + ids[1]);
        File a = MediaSteps.写真(folder, "a.jpg", 1_000_000_000_000L);
        File b = MediaSteps.写真(folder, "b.jpg", 1_000_000_060_000L);
        File v = MediaSteps.写真(folder, "0.mp4", 1_000_000_120_000L);
        MediaSteps.記録一覧の行をタップ(main);
        assertEquals(MainActivity.RESULT_PICASSO, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        PicassoActivity gallery = MediaSteps.起動(main, PicassoActivity.class);
        GridView grid = gallery.findViewById(R.id.picasso_activity_gridview_photo);
        assertEquals(folder.getPath(), ((TextView) gallery.findViewById(R.id.picasso_activity_text_view_path)).getText().toString());
        // Three cells, because the video is listed alongside the two photos.
        assertEquals(3, grid.getCount());
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.picacco_activity_adapter_image_view);
        // Thumbnails load off the main thread, so the test polls until the first ImageView holds a
        // drawable.
        MediaSteps.待つ(() -> thumb.getDrawable() != null);
        assertTrue(thumb.getDrawable() != null);

        // long press selects b (names descend: b, a, 0); rename it to c
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        gallery.Button名前の変更.performClick();
        PicassoFileRenameDialog rename = (PicassoFileRenameDialog) AppStart.showing();
        // The dialog offers the name without its extension: b.jpg shows as b.
        assertEquals("b", rename.edit名前.getText().toString());
        rename.edit名前.setText("c");
        // The extension is kept, so c becomes c.jpg; in descending order c, a, 0 it stays at
        // position 0.
        rename.ButtonＯＫ.performClick();
        File c = new File(folder, "c.jpg");
        assertTrue(c.exists() && !b.exists());
        assertEquals(c, ((FileData) grid.getAdapter().getItem(0)).getFile());
        // Exactly one MediaStore row must carry the new path after the rename.
        assertEquals(1, 行数(gallery, c));
        // the video 0 to 1, its MediaStore row too
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
        gallery.Button名前の変更.performClick();
        rename = (PicassoFileRenameDialog) AppStart.showing();
        rename.edit名前.setText("1");
        rename.ButtonＯＫ.performClick();
        File w = new File(folder, "1.mp4");
        assertTrue(w.exists() && !v.exists());
        assertEquals(1, 行数(gallery, w));

        // select c and delete it
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        gallery.Button選択した項目を削除.performClick();
        MediaSteps.はい();
        // The delete completes asynchronously, so the test waits until the adapter holds two
        // items.
        MediaSteps.待つ(() -> grid.getAdapter().getCount() == 2);
        assertFalse(c.exists());
        assertEquals(0, 行数(gallery, c));
        // With c gone the descending order is a, 1, because 'a' sorts above '1', so a comes first.
        assertEquals(a, ((FileData) grid.getAdapter().getItem(0)).getFile());
        assertEquals(2, grid.getAdapter().getCount());
    }

    /** MediaStore rows of the file. */
    private static int 行数(PicassoActivity activity, File file) {
        // Matches the DATA column against the exact path string in the external Files table;
        // try-with-resources closes the cursor after counting.
        try (Cursor rows = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()}, null)) {
            return rows.getCount();
        }
    }
}
