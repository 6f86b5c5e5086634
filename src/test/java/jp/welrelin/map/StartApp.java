package jp.welrelin.map;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.welrelin.map.メイン.MainActivity;

/** The start: `mvn -B -q -Pstart test` runs MainActivity under Robolectric and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void 起動() {
        MainActivity activity = AppStart.launch();
        System.out.println("=== " + activity.getTitle() + " ===");
        for (String line : AppStart.screen(activity.getWindow().getDecorView())) {
            System.out.println(line);
        }
        Dialog dialog = AppStart.showing();
        if (dialog != null) {
            System.out.println("--- dialog ---");
            for (String line : AppStart.screen(dialog.getWindow().getDecorView())) {
                System.out.println(line);
            }
        }
    }
}
