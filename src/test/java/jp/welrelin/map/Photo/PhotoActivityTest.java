/*
 * Tests PhotoActivity, the photo viewer, on API 29. It is opened in two ways: from the
 * PicassoActivity gallery of a visit record, whose photos live in Gacoolフォルダ/map/photo/<place
 * id>/<record id>, or directly by 開く with the caller extra "file". In each test, photos are
 * written and indexed first, the view is given a surface size, and the loader threads are joined
 * before anything is asserted. @After restores API 35 and empties the in-memory place list.
 */
package jp.welrelin.map.Photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.MediaSteps;
import jp.welrelin.map.R;
import jp.welrelin.map.Picasso.PicassoActivity;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @After
    public void 元に戻す() {
        MediaSteps.元に戻す();
    }

    /** The gallery (below API 30) opens the viewer on a photo; it pages, renames, deletes, and the gallery follows. */
    @Test
    public void 写真を表示し送り戻し名前を変え削除する() throws Exception {
        MediaSteps.sdk(29);
        MainActivity main = AppStart.launch();
        int[] ids = MediaSteps.記録("富士山");
        // ids[0] is the place id and ids[1] the record id, so the folder matches the record that
        // the list tap opens.
        File folder = new File(Hensu.Gacoolフォルダ + "/map/photo/" + ids[0] + "/" + ids[1]);
        File a = MediaSteps.写真(folder, "a.jpg", 1_000_000_000_000L);
        // b is modified 60,000 ms after a, which makes it the newer photo.
        File b = MediaSteps.写真(folder, "b.jpg", 1_000_000_060_000L);
        MediaSteps.記録一覧の行をタップ(main);
        PicassoActivity gallery = MediaSteps.起動(main, PicassoActivity.class);
        GridView grid = gallery.findViewById(R.id.picasso_activity_gridview_photo);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        PhotoActivity viewer = MediaSteps.起動(gallery, PhotoActivity.class);
        PhotoSurfaceView view = viewer.photoSurfaceView;
        // Giving the surface the frame's size starts the photo loading. Each loader is joined so
        // that every 写真 is set before the asserts.
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, viewer.frameLayoutMain.getWidth(), viewer.frameLayoutMain.getHeight());
        for (PhotoDataThread loader : view.photoDataThreads) {
            loader.join();
            assertNotNull(loader.写真);
        }
        // newest first; the tapped photo is shown
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), viewer.full_file_names_list);
        assertEquals(b.getPath(), view.表示中の写真のフルファイル名);

        // A leftward swipe from x 250 to x 50 moves on to the older photo a; the reverse swipe
        // returns to b.
        MediaSteps.スワイプ(view, 250, 50);
        assertEquals(a.getPath(), view.表示中の写真のフルファイル名);
        MediaSteps.スワイプ(view, 50, 250);
        assertEquals(b.getPath(), view.表示中の写真のフルファイル名);

        // A long press opens the file menu, and the rename dialog offers the name without its
        // extension.
        MediaSteps.長押し(view);
        PhotoFileDeleteRenamelDialog menu = (PhotoFileDeleteRenamelDialog) AppStart.showing();
        menu.Button名前の変更.performClick();
        PhotoFileRenameDialog rename = (PhotoFileRenameDialog) AppStart.showing();
        assertEquals("b", rename.edit名前.getText().toString());
        rename.edit名前.setText("c");
        rename.ButtonＯＫ.performClick();
        File c = new File(folder, "c.jpg");
        // The file is renamed on disk, and the viewer's list keeps c in b's place.
        assertTrue(c.exists() && !b.exists());
        assertEquals(Arrays.asList(c.getPath(), a.getPath()), viewer.full_file_names_list);

        MediaSteps.長押し(view);
        ((PhotoFileDeleteRenamelDialog) AppStart.showing()).Button削除.performClick();
        // Deleting needs the yes button of the confirmation; afterwards the viewer shows the
        // remaining photo a.
        MediaSteps.はい();
        assertFalse(c.exists());
        assertEquals(Arrays.asList(a.getPath()), viewer.full_file_names_list);
        assertEquals(a.getPath(), view.表示中の写真のフルファイル名);

        viewer.findViewById(R.id.photo_activity_button_quit).performClick();
        assertTrue(viewer.isFinishing());
        // Returns the viewer's result to the gallery under its request code; afterwards the grid
        // holds only the one remaining photo.
        MediaSteps.結果を返す(gallery, PicassoActivity.RESULT_PHOTO_PicassoActivity, viewer);
        assertEquals(1, grid.getAdapter().getCount());
    }

    /** The viewer as another screen opens it on a folder ("file"), without a position. */
    private static PhotoActivity 開く(MainActivity main, File folder, File photo) {
        // Only the caller, the folder and the photo are passed, with no position.
        Intent intent = new Intent(main, PhotoActivity.class).putExtra("呼び出し元", "file")
                .putExtra("写真の保存ディレクトリ", folder.getPath()).putExtra("写真のフルファイル名", photo.getPath());
        return Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
    }

    /** On the last photo a short slow drag onward is refused, and the snap keeps the last photo. */
    @Test
    public void 最後の写真で少し送っても最後の写真のまま() throws Exception {
        MediaSteps.sdk(29);
        MainActivity main = AppStart.launch();
        File folder = new File(Hensu.Gacoolフォルダ + "/map/photo/1/1");
        File a = MediaSteps.写真(folder, "a.jpg", 1_000_000_000_000L);
        MediaSteps.写真(folder, "b.jpg", 1_000_000_060_000L);
        PhotoActivity viewer = 開く(main, folder, a);
        PhotoSurfaceView view = viewer.photoSurfaceView;
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, viewer.frameLayoutMain.getWidth(), viewer.frameLayoutMain.getHeight());
        for (PhotoDataThread loader : view.photoDataThreads) loader.join();

        // A 30-pixel drag (150 to 120) over 500 ms on a, the last photo in newest-first order, is
        // not enough to page onward.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 120, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 120, 100, 0));
        // Waiting 600 ms covers the 300 ms before the snap, and the idle then runs it.
        Thread.sleep(600); // the snap runs 300 ms after the release
        AppStart.idle();
        assertEquals(a.getPath(), view.表示中の写真のフルファイル名);
    }

    /** A photo folder that does not exist yet opens an empty viewer. */
    @Test
    public void 無いフォルダを開いても落ちない() {
        // The folder is never created here, so the list must come back empty rather than the
        // viewer failing.
        MediaSteps.sdk(29);
        MainActivity main = AppStart.launch();
        File folder = new File(Hensu.Gacoolフォルダ + "/map/photo/1/1");
        PhotoActivity viewer = 開く(main, folder, new File(folder, "a.jpg"));
        assertTrue(viewer.full_file_names_list.isEmpty());
    }
}
