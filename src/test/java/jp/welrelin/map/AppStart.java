package jp.welrelin.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.welrelin.map.search.メインGPS.GpsService;
import jp.welrelin.map.メイン.MainActivity;
import standin.FolderDocumentsProvider;
import standin.StandIns;

/** Starts the app as Android would for a user who grants what it asks for, with the stand-ins. */
public final class AppStart {

    /** The SAF stand-in's storage, the camera folder of the MediaStore stand-in. */
    public static File storage, camera;
    /** The GPS service, created when MainActivity binds it and started when it starts it. */
    public static ServiceController<GpsService> gps;
    /** The last permission request that the user answered. */
    private static ShadowActivity.PermissionsRequest answered;

    private AppStart() {
    }

    /** Registers the stand-ins; call before the activity is built. */
    public static void standIns() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StandIns.gsi();
        storage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage");
        camera = new File(storage, "DCIM/Camera");
        camera.mkdirs();
        StandIns.documents(storage);
        StandIns.media(camera);
        gps = Robolectric.buildService(GpsService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsService.class), gps.get().onBind(null));
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.emptyList());
        answered = null;
        // a phone's sticky battery state, which the GPS panel reads
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * The system's part when the app starts or stops the GPS service: onStartCommand once while it
     * runs (Robolectric also records a bind as a start), and it is listed as running.
     */
    public static void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivityManager manager = shadowOf(app.getSystemService(ActivityManager.class));
        if (shadowOf(app).getNextStoppedService() != null) {
            manager.setServices(Collections.emptyList());
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(GpsService.class.getName())
                    && app.getSystemService(ActivityManager.class).getRunningServices(1).isEmpty()) {
                gps.withIntent(started).startCommand(0, 1);
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = started.getComponent();
                manager.setServices(Collections.singletonList(info));
            }
        }
    }

    /** Launches MainActivity with the stand-ins, answers its permission requests and the data folder picker. */
    public static ActivityController<MainActivity> launch(Intent intent) {
        standIns();
        // onStart starts the service when the permission is granted; it runs before the bound connection arrives
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create().start();
        startServices();
        controller.postCreate(null).resume().visible();
        MainActivity activity = controller.get();
        settle(activity);
        return controller;
    }

    public static ActivityController<MainActivity> start() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public static MainActivity launch() {
        return start().get();
    }

    /** The user's answers: grants each permission request, takes the first button of each dialog, picks the data folder. */
    public static void settle(MainActivity activity) {
        for (int i = 0; i < 20; i++) {
            startServices();
            idle();
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                grant(activity, request);
                continue;
            }
            Intent picker = shadow.peekNextStartedActivityForResult() == null ? null : shadow.peekNextStartedActivityForResult().intent;
            if (picker != null && Intent.ACTION_OPEN_DOCUMENT_TREE.equals(picker.getAction())) {
                shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                        new Intent().setData(FolderDocumentsProvider.treeUri("")));
                continue;
            }
            Dialog dialog = showing();
            if (dialog instanceof android.app.AlertDialog) {
                ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                continue;
            }
            return;
        }
    }

    /** The dialog on top, or null. */
    public static Dialog showing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    static void grant(Activity activity, ShadowActivity.PermissionsRequest request) {
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Feeds a GPS fix to the platform LocationManager, as the receiver would, ten seconds after the last. */
    public static void fix(double lat, double lon) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setAltitude(100);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    /** Each visible view with an id, as "id: text". */
    public static List<String> screen(View view) {
        List<String> lines = new ArrayList<>();
        collect(view, lines);
        return lines;
    }

    private static void collect(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID) {
            String name;
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException generated) {
                name = "#" + view.getId();
            }
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
            CharSequence description = view.getContentDescription();
            if (text.isEmpty() && description != null) {
                text = description.toString();
            }
            lines.add(name + ": " + text.replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }
}
