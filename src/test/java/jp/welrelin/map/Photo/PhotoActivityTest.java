package jp.welrelin.map.Photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        File folder = new File(Hensu.Gacoolフォルダ + "/map/photo/" + ids[0] + "/" + ids[1]);
        File a = MediaSteps.写真(folder, "a.jpg", 1_000_000_000_000L);
        File b = MediaSteps.写真(folder, "b.jpg", 1_000_000_060_000L);
        MediaSteps.記録一覧の行をタップ(main);
        PicassoActivity gallery = MediaSteps.起動(main, PicassoActivity.class);
        GridView grid = gallery.findViewById(R.id.picasso_activity_gridview_photo);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        PhotoActivity viewer = MediaSteps.起動(gallery, PhotoActivity.class);
        PhotoSurfaceView view = viewer.photoSurfaceView;
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, viewer.frameLayoutMain.getWidth(), viewer.frameLayoutMain.getHeight());
        for (PhotoDataThread loader : view.photoDataThreads) {
            loader.join();
            assertNotNull(loader.写真);
        }
        // newest first; the tapped photo is shown
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), viewer.full_file_names_list);
        assertEquals(b.getPath(), view.表示中の写真のフルファイル名);

        MediaSteps.スワイプ(view, 250, 50);
        assertEquals(a.getPath(), view.表示中の写真のフルファイル名);
        MediaSteps.スワイプ(view, 50, 250);
        assertEquals(b.getPath(), view.表示中の写真のフルファイル名);

        MediaSteps.長押し(view);
        PhotoFileDeleteRenamelDialog menu = (PhotoFileDeleteRenamelDialog) AppStart.showing();
        menu.Button名前の変更.performClick();
        PhotoFileRenameDialog rename = (PhotoFileRenameDialog) AppStart.showing();
        assertEquals("b", rename.edit名前.getText().toString());
        rename.edit名前.setText("c");
        rename.ButtonＯＫ.performClick();
        File c = new File(folder, "c.jpg");
        assertTrue(c.exists() && !b.exists());
        assertEquals(Arrays.asList(c.getPath(), a.getPath()), viewer.full_file_names_list);

        MediaSteps.長押し(view);
        ((PhotoFileDeleteRenamelDialog) AppStart.showing()).Button削除.performClick();
        MediaSteps.はい();
        assertFalse(c.exists());
        assertEquals(Arrays.asList(a.getPath()), viewer.full_file_names_list);
        assertEquals(a.getPath(), view.表示中の写真のフルファイル名);

        viewer.findViewById(R.id.photo_activity_button_quit).performClick();
        assertTrue(viewer.isFinishing());
        MediaSteps.結果を返す(gallery, PicassoActivity.RESULT_PHOTO_PicassoActivity, viewer);
        assertEquals(1, grid.getAdapter().getCount());
    }
}
