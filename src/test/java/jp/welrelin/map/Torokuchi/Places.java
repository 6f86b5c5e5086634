package jp.welrelin.map.Torokuchi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.Phone;
import jp.welrelin.map.ビュー.MainView;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

/** The user's steps in the place tests. */
public final class Places {

    private Places() {
    }

    /**
     * AppStart.launch() in a fresh process: places and an open list of an earlier test in this JVM are gone.
     * Then frames come only as the clock moves (idle()): Robolectric would run each at once, and
     * TorokuchiIchiranDialog's layout listener sets a text on every layout pass, which asks for the next.
     */
    public static ActivityController<MainActivity> start() {
        Hensu.Class登録地.ListPlace.clear();
        Hensu.flag_登録地編集中 = false;
        ActivityController<MainActivity> c = AppStart.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ShadowChoreographer.setPaused(true);
        return c;
    }

    public static MainActivity launch() {
        return start().get();
    }

    /** A place as TorokuchiTorokuDialog adds it: its row, its Place, and places shown on the map. */
    public static long add(String name, String group, double lat, double lon) {
        Hensu.flag_登録地を地図上に表示 = true;
        return Hensu.Class登録地.登録地を追加と表示_ここの位置(name, group, lat, lon);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void idle() {
        idle(50);
    }

    /** Waits for a worker thread of the app to bring the condition about. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** A tap (or, held for holdMs, a long press) on the map at x,y, ending at x+dx. */
    public static void touch(MainActivity a, float x, float y, long holdMs, float dx) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        a.mainView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMs);
        if (dx != 0) a.mainView.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        a.mainView.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle(400);
        // MainView counts taps for its own double tap until a real-time timer of 250 ms clears the count
        for (int i = 0; i < 300 && (int) ReflectionHelpers.getStaticField(MainView.class, "タッチの回数") != 0; i++) Thread.sleep(10);
    }

    /** Taps the first place on the map, which opens its memo dialog. */
    public static void tap(MainActivity a) throws InterruptedException {
        Phone.draw(a);
        Place p = Hensu.Class登録地.ListPlace.get(0);
        touch(a, p.px, p.py - 5, 0, 0);
    }

    /** Clicks the button of the main screen, then the items of the dialogs it opens. */
    public static void press(MainActivity a, int button, int... items) {
        a.findViewById(button).performClick();
        idle();
        for (int item : items) click(item);
    }

    /** Clicks the view with that id or that text in the top dialog. */
    public static void click(Object idOrText) {
        View top = AppStart.showing().getWindow().getDecorView();
        (idOrText instanceof Integer ? top.findViewById((Integer) idOrText) : find(top, v -> text(v).equals(idOrText))).performClick();
        idle();
    }

    /** Clicks a button (DialogInterface.BUTTON_*) of the top alert. */
    public static void alert(int which) {
        ((AlertDialog) AppStart.showing()).getButton(which).performClick();
        idle();
    }

    public static void type(int id, String text) {
        ((TextView) AppStart.showing().findViewById(id)).setText(text);
    }

    public static String text(View v) {
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    public static String text(int id) {
        return text(AppStart.showing().findViewById(id));
    }

    /** Whether the top dialog shows this text. */
    public static boolean shows(String text) {
        return find(AppStart.showing().getWindow().getDecorView(), v -> text(v).equals(text)) != null;
    }

    public static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    /** The first list of the top dialog. */
    public static ListView list() {
        return (ListView) find(AppStart.showing().getWindow().getDecorView(), v -> v instanceof ListView);
    }

    /** The row that shows this text, made by the list's own adapter. */
    public static View row(String text) {
        for (int i = 0; i < list().getCount(); i++) {
            View v = list().getAdapter().getView(i, null, list());
            if (find(v, r -> text(r).equals(text)) != null) return v;
        }
        return null;
    }

    /** Files (of three bytes) newer than the time the app noted on starting the camera. */
    public static void media(File dir, String... names) throws Exception {
        dir.mkdirs();
        for (String name : names) {
            File f = new File(dir, name);
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            f.setLastModified(System.currentTimeMillis() + 2000);
        }
    }

    /** The camera app that MainActivity started takes these photos and videos. */
    public static void shoot(MainActivity a, String... names) throws Exception {
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        media(AppStart.camera, names);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
    }

    /** Runs the activity MainActivity started for a result until it finishes, and hands the result back. */
    @SuppressWarnings("unchecked")
    public static Activity run(MainActivity a) throws Exception {
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(sent.intent.getComponent().getClassName());
        Activity started = Robolectric.buildActivity(type, sent.intent).setup().get();
        await(started::isFinishing);
        shadowOf(a).receiveResult(sent.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle();
        return started;
    }

    /** The rows of a query, each as its columns joined by "|". */
    public static List<String> rows(String sql, String... args) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = Hensu.DB.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) b.append(i > 0 ? "|" : "").append(c.getString(i));
                rows.add(b.toString());
            }
        }
        return rows;
    }
}
