package jp.welrelin.map;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.welrelin.map.マップ.MapScreenTest;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

/** The start: `mvn -B -q -Pstart test` runs MainActivity under Robolectric and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void 起動() throws InterruptedException {
        MainActivity activity = AppStart.launch();
        System.out.println("=== " + activity.getTitle() + " ===");
        for (String line : AppStart.screen(activity.getWindow().getDecorView())) {
            System.out.println(line);
        }
        // the GL surface gets its size (Robolectric has no render thread): the tile grid and its tiles
        MapScreenTest.surface(activity);
        System.out.println("map " + Hensu.表示中の地図 + ", zoom " + Hensu.ズームレベル + ": " + MapScreenTest.loaded() + " of "
                + MapScreenTest.used() + " tiles on screen loaded from the stand-in into Hensu.threadMaps");
        Dialog dialog = AppStart.showing();
        if (dialog != null) {
            System.out.println("--- dialog ---");
            for (String line : AppStart.screen(dialog.getWindow().getDecorView())) {
                System.out.println(line);
            }
        }
    }
}
