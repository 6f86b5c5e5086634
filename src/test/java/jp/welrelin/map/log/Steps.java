package jp.welrelin.map.log;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.Phone;
import jp.welrelin.map.R;
import jp.welrelin.map.メイン.MainActivity;
import standin.FolderDocumentsProvider;

/** The user's steps shared by the GPS and log tests. */
public final class Steps {

    private Steps() {
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The map zoomed in to 16. */
    public static ActivityController<MainActivity> start() {
        RuntimeEnvironment.getApplication().getSharedPreferences("地図検索", 0).edit().putInt("ズームレベル", 16).commit();
        return AppStart.launch(launcher());
    }

    public static MainActivity launch() {
        return start().get();
    }

    /** The app closed (which stops the GPS service, as nothing is being recorded) and started again. */
    public static MainActivity restart(ActivityController<MainActivity> controller) {
        controller.pause().stop().destroy();
        AppStart.startServices();
        return AppStart.launch(launcher()).get();
    }

    /** The user's OK on each notice on top (AppStart.settle would answer the last permission request again). */
    public static void ok() {
        Dialog dialog;
        while ((dialog = AppStart.showing()) instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppStart.idle();
        }
    }

    /** ログ, through the notice and the background location request, which the user grants. */
    public static LogDialog logDialog(MainActivity activity) {
        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        activity.findViewById(R.id.main_button_ログ).performClick();
        ok();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != before) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
        return activity.logDialog;
    }

    /** 記録開始 with the interval shown (10 s) and the sensor notice. */
    public static void record(MainActivity activity) {
        logDialog(activity).Buttonログ記録開始.performClick();
        ok();
    }

    /** Picks an item of the list dialog on top, then its positive button and those of the notices after it. */
    public static void choose(int item) {
        ListView list = ((AlertDialog) AppStart.showing()).getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        ok();
    }

    /** カメラログ: the camera app saves photos (or videos) of those names, and the app copies them into the log. */
    public static void shoot(MainActivity activity, String... names) throws Exception {
        activity.Buttonカメラログ.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(camera.getAction())) {
            throw new AssertionError(camera.toString());
        }
        for (String name : names) {
            File shot = new File(AppStart.camera, name);
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", shot);
            shot.setLastModified(System.currentTimeMillis());
        }
        int before = LogTest.rows("select count(*) from tracklog_photo_now");
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        until(() -> LogTest.rows("select count(*) from tracklog_photo_now") == before + names.length);
    }

    /** The picker the app opened answers with the document at rel under the storage (created first for CREATE_DOCUMENT). */
    public static Intent pick(Activity activity, String rel) throws Exception {
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (Intent.ACTION_CREATE_DOCUMENT.equals(sent.getAction())) {
            new File(AppStart.storage, rel).createNewFile();
        }
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent().setData(FolderDocumentsProvider.documentUri(rel)));
        AppStart.idle();
        return sent;
    }

    /** Runs the activity of that class the app started for a result until it finishes, and hands its result back. */
    public static void run(Activity activity, Class<? extends Activity> type) throws Exception {
        Intent sent;
        do {
            sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!sent.getComponent().getClassName().equals(type.getName()));
        Activity started = Robolectric.buildActivity(type, sent).setup().get();
        until(started::isFinishing);
        shadowOf(activity).receiveResult(sent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        AppStart.idle();
    }

    /** LogDialog 表示開始, the file picked, 線で表示, and the loading. */
    public static void showPast(MainActivity activity, String rel) throws Exception {
        logDialog(activity).Buttonログ表示開始.performClick();
        pick(activity, rel);
        ((LogDialogLinePoints_R) AppStart.showing()).Button線で表示.performClick();
        run(activity, GpxFileToMemoryActivity_Uri.class);
    }

    /** Waits for work on the app's own threads, running the main looper meanwhile. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            AppStart.idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** A finger's tap, then the double-tap timeout. */
    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A tap on the photo icon of the log point, at the place the renderer's frame puts it. */
    public static void tapPhoto(MainActivity activity, LogIchi point) {
        Phone.draw(activity);
        tap(activity.mainView, point.px, point.py);
    }

    /** A GPX track of lat,lon pairs, a minute apart, under the storage. */
    public static File gpx(String rel, double... latLon) throws Exception {
        return gpx(new File(AppStart.storage, rel), latLon);
    }

    public static File gpx(File file, double... latLon) throws Exception {
        StringBuilder s = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><gpx version=\"1.1\"><trk><name>t</name><trkseg>");
        for (int i = 0; i < latLon.length; i += 2) {
            s.append(String.format("<trkpt lat=\"%s\" lon=\"%s\"><ele>%d</ele><time>2024-05-01T01:%02d:00Z</time></trkpt>",
                    latLon[i], latLon[i + 1], 100 + i, i / 2));
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), s.append("</trkseg></trk></gpx>").toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    public static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
