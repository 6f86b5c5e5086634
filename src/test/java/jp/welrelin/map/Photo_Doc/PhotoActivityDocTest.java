/*
 * Drives the photo viewer under Robolectric, starting from a registered place's memo dialog. The
 * first test writes two photos into the place's folder and taps the first grid cell. It then
 * builds the viewer from the intent MainActivity queued, sizes its surface and waits for its
 * loader threads. After that it checks order, paging, deletion and the dialog's refresh once the
 * viewer quits. The second test checks that a folder holding only a .jpeg leaves the viewer's list
 * empty and that the activity still runs its whole lifecycle.
 */
package jp.welrelin.map.Photo_Doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.MediaSteps;
import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityDocTest {

    @After
    public void 元に戻す() {
        MediaSteps.元に戻す();
    }

    /** At sdk 35 the place's memo dialog opens the viewer on a photo of its folder; it pages and deletes, and the dialog follows. */
    @Test
    public void 登録地の写真を表示し送り削除する() throws Exception {
        ActivityController<MainActivity> started = AppStart.start();
        MainActivity main = started.get();
        int placeId = MediaSteps.記録("富士山")[0];
        File folder = new File(AppStart.storage, "map/photo/" + placeId);
        File a = MediaSteps.写真(folder, "a.jpg", 1_000_000_000_000L);
        // b is given a value 60 000 above a's, which is why b lands at index 0 in the list below.
        File b = MediaSteps.写真(folder, "b.jpg", 1_000_000_060_000L);
        Dialog memo = MediaSteps.登録地のメモ(started);
        GridView grid = memo.findViewById(R.id.torokuchi_memo_dialog_grid_view);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // peek leaves the queued start-for-result in place, so MediaSteps.起動 can still take it
        // next.
        assertEquals(MainActivity.RESULT_PHOTO_TOROKUCHI, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        PhotoActivity_Doc viewer = MediaSteps.起動(main, PhotoActivity_Doc.class);
        PhotoSurfaceView_Doc view = viewer.photoSurfaceView;
        // Emits surfaceChanged with the frame layout's own width and height, since no real surface
        // is created here.
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, viewer.frameLayoutMain.getWidth(), viewer.frameLayoutMain.getHeight());
        // Joining every loader before asserting keeps the checks from racing its thread; each one
        // must have set 写真 by then.
        for (PhotoDataThread_Doc loader : view.photoDataThreads) {
            loader.join();
            assertNotNull(loader.写真);
        }
        // newest first; the tapped photo is shown
        assertEquals("b.jpg", viewer.documentFileArrayList.get(0).getName());
        assertEquals("a.jpg", viewer.documentFileArrayList.get(1).getName());
        assertEquals(0, Hensu.表示中の写真の番号);

        // Arguments going from the larger to the smaller value advance the shown index from 0 to
        // 1; the reversed call brings it back to 0.
        MediaSteps.スワイプ(view, 250, 50);
        assertEquals(1, Hensu.表示中の写真の番号);
        MediaSteps.スワイプ(view, 50, 250);
        assertEquals(0, Hensu.表示中の写真の番号);

        // The long press acts on the photo shown at index 0, which is b; after confirming, b's
        // file is gone and a alone remains at index 0.
        MediaSteps.長押し(view);
        MediaSteps.はい();
        assertFalse(b.exists());
        assertEquals(1, viewer.documentFileArrayList.size());
        assertEquals("a.jpg", viewer.documentFileArrayList.get(0).getName());

        viewer.findViewById(R.id.photo_activity_button_quit).performClick();
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // The dialog is handed focus by hand, as when the viewer closes; the test expects its grid
        // to count only the one remaining file.
        memo.onWindowFocusChanged(true);
        assertEquals(1, grid.getAdapter().getCount());
    }

    /** The memo grid also shows .jpeg files, which the viewer does not list: its list is empty, and it pauses and saves its state. */
    @Test
    public void jpegだけのフォルダで一時停止する() throws Exception {
        ActivityController<MainActivity> started = AppStart.start();
        int placeId = MediaSteps.記録("富士山")[0];
        MediaSteps.写真(new File(AppStart.storage, "map/photo/" + placeId), "a.jpeg", 1_000_000_000_000L);
        GridView grid = MediaSteps.登録地のメモ(started).findViewById(R.id.torokuchi_memo_dialog_grid_view);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // setup() runs create, start and resume from the very intent the grid tap queued.
        ActivityController<PhotoActivity_Doc> viewer = Robolectric.buildActivity(PhotoActivity_Doc.class, shadowOf(started.get()).getNextStartedActivity()).setup();
        assertTrue(viewer.get().documentFileArrayList.isEmpty());
        // The test passes when pause, saveInstanceState, stop and destroy each complete without
        // throwing on the empty list.
        viewer.pause().saveInstanceState(new Bundle()).stop().destroy();
    }
}
