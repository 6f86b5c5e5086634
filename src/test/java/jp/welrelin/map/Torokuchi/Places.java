package jp.welrelin.map.Torokuchi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPaint;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

/** Test-side steps for the place tests: buttons by text, results handed back, one GL frame, the geocoder. */
public final class Places {

    private Places() {
    }

    /**
     * AppStart.launch() in a fresh process: the places (and an open list) of an earlier test in this JVM are gone. Then frames
     * come only as the clock moves (idle()): Robolectric would run each frame at once, and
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

    /** Taps the first place on the map, which opens its memo dialog. */
    public static void tap(MainActivity a) {
        draw(a);
        Place p = Hensu.Class登録地.ListPlace.get(0);
        touch(a, p.px, p.py - 5, 0, 0);
    }

    /** Runs what is due and the frames of the next 50 ms. */
    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** Robolectric's own Geocoder shadow keeps its answer per instance; the app makes its geocoder on a worker thread. */
    @Implements(Geocoder.class)
    public static class Geo {
        public static List<Address> found = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            return found;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return found;
        }
    }

    /** Robolectric's legacy Paint answers font metrics as ints only; the float form gets the same values. */
    @Implements(Paint.class)
    public static class Font extends ShadowPaint {
        @Implementation
        protected static float nGetFontMetrics(long paint, Paint.FontMetrics m, boolean useLocale) {
            if (m != null) {
                m.top = -32;
                m.ascent = -28;
                m.descent = 7;
                m.bottom = 9;
            }
            return 35;
        }
    }

    public static Address address(String line, String fuken, double lat, double lon) {
        Address a = new Address(Locale.JAPAN);
        a.setAddressLine(0, line);
        a.setAdminArea(fuken);
        a.setFeatureName(line);
        a.setLatitude(lat);
        a.setLongitude(lon);
        return a;
    }

    /** One frame of the map renderer (GL calls answer nothing). */
    public static void draw(MainActivity a) {
        GL10 gl = (GL10) Proxy.newProxyInstance(Places.class.getClassLoader(), new Class[]{GL10.class},
                (p, m, args) -> m.getReturnType() == int.class ? 0 : null);
        a.mainView.mainRenderer.onSurfaceCreated(gl, null);
        a.mainView.mainRenderer.onDrawFrame(gl);
    }

    /** A tap (or, held for a while, a long press) on the map at x,y, then a drag to x+dx. */
    public static void touch(MainActivity a, float x, float y, long holdMs, float dx) {
        long t = android.os.SystemClock.uptimeMillis();
        a.mainView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMs));
        if (dx != 0) a.mainView.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        a.mainView.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        try {
            Thread.sleep(300); // MainView counts taps for its double tap on a real-time timer of 250 ms
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view with that id or that text in the top dialog. */
    public static void click(Object idOrText) {
        Dialog d = AppStart.showing();
        View v = idOrText instanceof Integer ? d.findViewById((Integer) idOrText) : find(d.getWindow().getDecorView(), (String) idOrText);
        v.performClick();
        idle();
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The first ListView of the top dialog. */
    public static android.widget.ListView list() {
        return list(AppStart.showing().getWindow().getDecorView());
    }

    private static android.widget.ListView list(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.widget.ListView f = list(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    /** The row view of the top dialog's list that shows this text, made by the list's own adapter. */
    public static View row(String text) {
        android.widget.ListView l = list();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View v = l.getAdapter().getView(i, null, l);
            if (find(v, text) != null) return v;
        }
        return null;
    }

    /** Clicks a button (DialogInterface.BUTTON_*) of the top alert. */
    public static void alert(int which) {
        ((AlertDialog) AppStart.showing()).getButton(which).performClick();
        idle();
    }

    public static void type(int id, String text) {
        ((TextView) AppStart.showing().findViewById(id)).setText(text);
    }

    /** Runs the activity MainActivity started for a result, until it finishes, and hands the result back. */
    public static Activity run(MainActivity a) throws InterruptedException {
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        Activity started = Robolectric.buildActivity(classOf(sent.intent), sent.intent).setup().get();
        for (int i = 0; i < 500 && !started.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        shadowOf(a).receiveResult(sent.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle();
        return started;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent i) {
        try {
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a worker thread of the app to bring the condition about. */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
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
