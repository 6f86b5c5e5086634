package jp.welrelin.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.welrelin.map.Torokuchi.Places;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

/** Steps the media tests share: data a user already has, the user's gestures, the system's part between activities. */
public final class MediaSteps {

    private MediaSteps() {
    }

    /** Runs the app as on that API level (the sdk 35 runtime with Build.VERSION.SDK_INT set). */
    public static void sdk(int level) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    /** After each test: the runtime's own API level again, and no place left in memory for the next test (statics outlive a test). */
    public static void 元に戻す() {
        sdk(35);
        Hensu.Class登録地.ListPlace.clear();
    }

    /** A place with one visit record, as registered earlier; returns {place id, record id}. */
    public static int[] 記録(String name) {
        ContentValues place = new ContentValues();
        place.put("name", name);
        place.put("latitude", 35.36);
        place.put("longitude", 138.73);
        int placeId = (int) Hensu.DB.insert("torokupoints", null, place);
        ContentValues kiroku = new ContentValues();
        kiroku.put("torokupoints_id", placeId);
        kiroku.put("date", System.currentTimeMillis());
        return new int[]{placeId, (int) Hensu.DB.insert("kiroku", null, kiroku)};
    }

    /** A small JPEG written into the folder, modified at the given time, and indexed by MediaStore (its type by the extension). */
    public static File 写真(File folder, String name, long modified) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modified);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        return file;
    }

    /** Menu 記録一覧, then a tap on the first record. */
    public static void 記録一覧の行をタップ(MainActivity activity) {
        activity.findViewById(R.id.main_button_menu).performClick();
        AppStart.showing().findViewById(R.id.activity_main_menu_left_button_記録一覧).performClick();
        AppStart.idle();
        ListView list = AppStart.showing().findViewById(R.id.kiroku_ichiran_dialog_listview);
        list.getChildAt(0).performClick();
        AppStart.idle();
    }

    /**
     * The app back in front, which loads the places of the database (TorokuchiToMemoryActivity), then the
     * place list (main_button_torokuchi) and the edit button of the place: its memo dialog.
     */
    public static Dialog 登録地のメモ(ActivityController<MainActivity> controller) throws Exception {
        MainActivity activity = controller.pause().resume().get();
        Places.run(activity);
        activity.findViewById(R.id.main_button_torokuchi).performClick();
        AppStart.idle();
        ListView list = AppStart.showing().findViewById(R.id.torokuchi_ichiran_dialog_listview);
        list.getChildAt(0).findViewById(R.id.torokuchi_ichiran_adapter_button_edit).performClick();
        AppStart.idle();
        return AppStart.showing();
    }

    /** A quick horizontal swipe across the view. */
    public static void スワイプ(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = 100;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, y, 0));
        AppStart.idle();
    }

    /** A finger held still on the view until the long press fires, then lifted. */
    public static void 長押し(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth() / 2f, 100, 0));
        AppStart.idle();
    }

    /** Lets the main looper run until the app's worker threads have done what is awaited (at most 10 s). */
    public static void 待つ(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            AppStart.idle();
        }
    }

    /** The positive button of the AlertDialog on top. */
    public static void はい() {
        ((AlertDialog) AppStart.showing()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
    }

    /** The system's part: builds the activity that `from` started last, with its intent. */
    public static <T extends Activity> T 起動(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppStart.idle();
        return activity;
    }

    /** The system's part when an activity started for a result has finished: its result goes back. */
    public static void 結果を返す(Activity from, int requestCode, Activity finished) {
        ShadowActivity child = shadowOf(finished);
        shadowOf(from).callOnActivityResult(requestCode, child.getResultCode(), child.getResultIntent());
        AppStart.idle();
    }
}
