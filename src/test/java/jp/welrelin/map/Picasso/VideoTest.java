/*
 * Plays a video through two routes. At API 29 a record's gallery opens PicassoVideoActivity, which
 * gets the file's path. From a place's memo dialog, VideoShowActivity gets a document URI under
 * the folder tree instead. Both tests check that playback starts and that the finish button ends
 * the activity; 動画 writes the single video file each test uses.
 */
package jp.welrelin.map.Picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.DocumentsContract;
import android.widget.GridView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.MediaSteps;
import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;
import jp.welrelin.map.メイン.VideoShowActivity;
import standin.FolderDocumentsProvider;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @After
    public void 元に戻す() {
        MediaSteps.元に戻す();
    }

    /** Below API 30 the gallery plays a record's video in PicassoVideoActivity; 終了 returns RESULT_OK. */
    @Test
    public void ギャラリーの動画を再生して終了() throws Exception {
        MediaSteps.sdk(29);
        MainActivity main = AppStart.launch();
        int[] ids = MediaSteps.記録("富士山");
        // Same two-id record folder the gallery reads, so the only file sits at grid position 0.
        File video = 動画(new File(Hensu.Gacoolフォルダ + "/map/photo/" + ids[0] + "/" + ids[1]));
        MediaSteps.記録一覧の行をタップ(main);
        PicassoActivity gallery = MediaSteps.起動(main, PicassoActivity.class);
        GridView grid = gallery.findViewById(R.id.picasso_activity_gridview_photo);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // A video tap starts its player for a result under PICASSO_RESULT_VIDEO.
        assertEquals(PicassoActivity.PICASSO_RESULT_VIDEO, shadowOf(gallery).peekNextStartedActivityForResult().requestCode);
        PicassoVideoActivity player = MediaSteps.起動(gallery, PicassoVideoActivity.class);
        ShadowVideoView shown = shadowOf((VideoView) player.findViewById(R.id.picasso_video_activity_video_view));
        // On this route the player receives a plain file path, compared as a string.
        assertEquals(video.getPath(), shown.getVideoPath());
        assertEquals(ShadowVideoView.START, shown.getCurrentVideoState());
        player.findViewById(R.id.picasso_video_activity_button_finish).performClick();
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    }

    /** At sdk 35 the place's memo dialog plays a video of its folder in VideoShowActivity; its close button closes it. */
    @Test
    public void 登録地の動画を再生して閉じる() throws Exception {
        ActivityController<MainActivity> started = AppStart.start();
        MainActivity main = started.get();
        int placeId = MediaSteps.記録("富士山")[0];
        // The place folder is one id deep under AppStart.storage, not under Hensu.Gacoolフォルダ.
        動画(new File(AppStart.storage, "map/photo/" + placeId));
        MediaSteps.登録地のメモ(started);
        GridView grid = AppStart.showing().findViewById(R.id.torokuchi_memo_dialog_grid_view);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        VideoShowActivity player = MediaSteps.起動(main, VideoShowActivity.class);
        ShadowVideoView shown = shadowOf((VideoView) player.findViewById(R.id.video_show_activity_video_view));
        // Expected value: the tree URI FolderDocumentsProvider gives for "" combined with document
        // id "primary:map/photo/" + placeId + "/v.mp4", so this player is handed a content URI
        // rather than a path.
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(FolderDocumentsProvider.treeUri(""), "primary:map/photo/" + placeId + "/v.mp4").toString(),
                shown.getVideoURIString());
        assertEquals(ShadowVideoView.START, shown.getCurrentVideoState());
        // Only finishing is checked here; no result code is asserted on this route.
        player.findViewById(R.id.video_show_activity_button_finish).performClick();
        assertTrue(player.isFinishing());
    }

    /**
     * Creates the folder if needed and writes 64 bytes to v.mp4 so the file exists and is
     * non-empty; mkdirs' return value is ignored, so an existing folder is fine.
     */
    private static File 動画(File folder) throws Exception {
        folder.mkdirs();
        File file = new File(folder, "v.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        return file;
    }
}
