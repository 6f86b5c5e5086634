/*
 * Robolectric tests for track logging and past logs. The recording tests feed positions through
 * AppStart.fix and check both the tracklog table, where the current log's rows have a null
 * name_id, and Hensu.現在ログの位置. The past-log tests write GPX files with Steps.gpx, load them into
 * Hensu.過去ログの位置, and check the summary dialogs and a restart. Further tests cover photos on a log,
 * the route warning spoken by text-to-speech, the KML handoff to Google Earth and the export of
 * rows left in table name. Tests that change Build.VERSION.SDK_INT set it back to 35 in a finally
 * block.
 */
package jp.welrelin.map.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.os.Build;
import android.provider.DocumentsContract;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.Photo_Doc.PhotoActivity_Doc;
import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.LogPhotoShow.PhotoShowDialog_Now;
import jp.welrelin.map.メイン.LogPhotoShow.PhotoShowDialog_Past;
import jp.welrelin.map.メイン.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    /**
     * Returns the first column of the query's first row as an int; the tests use it only with
     * count(*).
     */
    static int rows(String sql) {
        return (int) DatabaseUtils.longForQuery(Hensu.DB, sql, null);
    }

    /**
     * Maps each summary row's title to its value. The current-log and past-log dialogs use
     * different item types, so each item is read through its own type, and any other type fails
     * the cast. A repeated title keeps its last value.
     */
    static Map<String, String> summary(ListView list) {
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof LogNowDialogData) {
                rows.put(((LogNowDialogData) row).getTitle(), ((LogNowDialogData) row).getValue());
            } else {
                rows.put(((LogPastDialogData) row).getTitle(), ((LogPastDialogData) row).getValue());
            }
        }
        return rows;
    }

    /**
     * The main screen's log-stop button opens the current-log dialog, which the activity keeps in
     * a field.
     */
    static LogNowDialog logNow(MainActivity activity) {
        activity.Buttonログ記録終了.performClick();
        return activity.logNowtDataDialog;
    }

    @Test
    public void ログを記録し一時停止と測位間隔の変更ができる() {
        MainActivity activity = Steps.launch();
        AppStart.fix(35.6, 139.7);
        Steps.logDialog(activity).Buttonログ記録開始.performClick();
        // Starting from LogDialog asks for the position interval; choice 4 sets 5 seconds.
        Steps.choose(4);
        assertEquals(5, Hensu.測位間隔秒);
        assertTrue(activity.Buttonログ記録終了.isShown());

        // Three positions after the start give three current-log rows and three points in memory,
        // kept in arrival order, as the third point's latitude of 35.6006 shows.
        AppStart.fix(35.6003, 139.7);
        AppStart.fix(35.6006, 139.7);
        AppStart.fix(35.6006, 139.7003);
        assertEquals(3, rows("select count(*) from tracklog where name_id is null"));
        assertEquals(3, Hensu.現在ログの位置.size());
        assertEquals(35.6006, Hensu.現在ログの位置.get(2).緯度, 1e-9);

        LogNowDialog now = logNow(activity);
        Map<String, String> shown = summary(now.ListView_リストビュー);
        assertEquals("5", shown.get("測位間隔"));
        assertEquals("3", shown.get("ポイント"));
        assertEquals("0.060 km", shown.get("歩行距離"));

        // Pausing changes the button text, and a position that arrives while paused adds no row.
        now.Button記録停止.performClick();
        assertEquals("ログ記録停止中", activity.Buttonログ記録終了.getText().toString());
        AppStart.fix(35.6009, 139.7003);
        assertEquals(3, rows("select count(*) from tracklog where name_id is null"));

        now.Button測位間隔の設定.performClick();
        // Choice 1 in the same picker gives a 2000 ms interval on the location request.
        Steps.choose(1);
        assertEquals(2000, AppStart.gps.get().locationRequest.getInterval());
    }

    @Test
    public void 保存終了で記録した点と写真をGPXに書き出す() throws Exception {
        MainActivity activity = Steps.launch();
        AppStart.fix(35.6, 139.7);
        Steps.record(activity);
        // With no positions since the start there is nothing to save, and the alert is dismissed
        // with its negative button.
        logNow(activity).Button保存終了.performClick();
        AlertDialog nothing = (AlertDialog) AppStart.showing();
        assertEquals("保存するデータは有りません!", shadowOf(nothing).getMessage().toString());
        nothing.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        AppStart.fix(35.6003, 139.7);
        AppStart.fix(35.6006, 139.7003);
        Steps.shoot(activity, "p.jpg");
        // The photo's path row is read now so that the GPX can be checked for the same path.
        String photo = DatabaseUtils.stringForQuery(Hensu.DB, "select path from tracklog_photo_now", null);
        logNow(activity).Button保存終了.performClick();
        LogSaveToFileDialog save = (LogSaveToFileDialog) AppStart.showing();
        save.et名前.setText("山歩き");
        save.Button保存.performClick();
        // Saving goes through the document picker, which is offered the name plus .gpx as its
        // title.
        Intent sent = Steps.pick(activity, "山歩き.gpx");
        assertEquals("山歩き.gpx", sent.getStringExtra(Intent.EXTRA_TITLE));

        String gpx = Steps.read(new File(AppStart.storage, "山歩き.gpx"));
        // Splitting on "<trkpt " gives one more piece than there are points, hence the minus one:
        // three points.
        assertEquals(3, gpx.split("<trkpt ").length - 1);
        assertTrue(gpx.contains("<trkpt lat=\"35.6003\" lon=\"139.7\"><ele>100.0</ele>"));
        assertTrue(gpx.contains("<trkpt lat=\"35.6006\" lon=\"139.7003\">"));
        assertTrue(gpx, gpx.contains("<photo>" + photo + "</photo>"));
        // A completed save clears the current-log rows, the photo rows and the recording flag.
        assertEquals(0, rows("select count(*) from tracklog where name_id is null"));
        assertEquals(0, rows("select count(*) from tracklog_photo_now"));
        assertFalse(Hensu.flag_現在の歩行記録の開始);

        // the next log's save picker cancelled: the app stays, its points are kept
        Steps.record(activity);
        AppStart.fix(35.6009, 139.7003);
        logNow(activity).Button保存終了.performClick();
        ((LogSaveToFileDialog) AppStart.showing()).Button保存.performClick();
        // The picker result comes back cancelled.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        assertEquals(1, rows("select count(*) from tracklog where name_id is null"));
    }

    @Test
    public void 記号を全角にすると既存のGPXと同じ名前なら保存せずログを残す() throws Exception {
        // At SDK 23 the save compares the name with the GPX files already in Hensu.Gacoolフォルダ.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            MainActivity activity = Steps.launch();
            AppStart.fix(35.6, 139.7);
            Steps.record(activity);
            AppStart.fix(35.6003, 139.7);
            // The existing file's name has the full-width slash. The typed name has an ASCII
            // slash, which is made full-width before the comparison, so the two names collide.
            Steps.gpx(new File(Hensu.Gacoolフォルダ, "山／川.gpx"), 35.0, 135.0, 35.001, 135.0);
            int points = rows("select count(*) from tracklog where name_id is null");
            assertTrue(points > 0);
            logNow(activity).Button保存終了.performClick();
            LogSaveToFileDialog save = (LogSaveToFileDialog) AppStart.showing();
            save.et名前.setText("山/川");
            save.Button保存.performClick();
            assertEquals("名前は既に使用されています。別の名前を入力してください!", shadowOf((AlertDialog) AppStart.showing()).getMessage().toString());
            // The refused save leaves every current-log row in place.
            assertEquals(points, rows("select count(*) from tracklog where name_id is null"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void 過去のログを表示し再起動で再表示し表示終了で消す() throws Exception {
        ActivityController<MainActivity> first = Steps.start();
        // Three points, each 0.001° of latitude apart along one meridian.
        Steps.gpx("route.gpx", 35.6, 139.7, 35.601, 139.7, 35.602, 139.7);
        Steps.showPast(first.get(), "route.gpx");
        LogIchi[] track = Hensu.過去ログの位置;
        // The loader adds points between the file's points, so the track holds more than three.
        assertTrue(track.length > 3);
        assertEquals(35.6, track[0].緯度, 1e-9);
        assertEquals(35.602, track[track.length - 1].緯度, 1e-9);
        assertTrue(first.get().Buttonログ表示終了.isShown());

        // The file whose path Hensu keeps is what the app reloads after a restart; the test waits
        // until that file exists.
        File temp = new File(Hensu.過去の歩行記録のファイル);
        Steps.until(temp::isFile);
        MainActivity activity = Steps.restart(first);
        // Clearing the array shows that the reload after restart rebuilds the track rather than
        // keeping the old one.
        Hensu.過去ログの位置 = null;
        Steps.run(activity, GpxFileToMemoryActivity.class);
        assertEquals(track.length, Hensu.過去ログの位置.length);

        activity.Buttonログ表示終了.performClick();
        LogPastDialog past = (LogPastDialog) AppStart.showing();
        Map<String, String> shown = summary(past.ListView_リストビュー);
        assertEquals(String.valueOf(track.length), shown.get("ポイント"));
        // 0.002° of latitude at about 111.2 km per degree is about 222 m, shown as 0.222 km.
        assertEquals("0.222 km", shown.get("歩行距離"));
        assertEquals("0時2分0秒", shown.get("所要時間"));
        past.Button表示終了.performClick();
        // Ending the display drops the array and hides the button.
        assertEquals(null, Hensu.過去ログの位置);
        assertFalse(activity.Buttonログ表示終了.isShown());
    }

    @Test
    public void 最後の二点が同じ位置の過去ログも最後の点まで表示し再起動でも同じ() throws Exception {
        ActivityController<MainActivity> first = Steps.start();
        // The last two points are the same. The track must still end at 35.602, both before and
        // after the restart.
        Steps.gpx("stay.gpx", 35.6, 139.7, 35.601, 139.7, 35.602, 139.7, 35.602, 139.7);
        Steps.showPast(first.get(), "stay.gpx");
        assertEquals(35.602, Hensu.過去ログの位置[Hensu.過去ログの位置.length - 1].緯度, 1e-9);

        File temp = new File(Hensu.過去の歩行記録のファイル);
        Steps.until(temp::isFile);
        MainActivity activity = Steps.restart(first);
        Hensu.過去ログの位置 = null;
        Steps.run(activity, GpxFileToMemoryActivity.class);
        assertEquals(35.602, Hensu.過去ログの位置[Hensu.過去ログの位置.length - 1].緯度, 1e-9);
    }

    @Test
    public void カメラログの写真と動画をログに写し一覧から開き削除する() throws Exception {
        MainActivity activity = Steps.launch();
        AppStart.fix(35.6, 139.7);
        Steps.record(activity);
        AppStart.fix(35.6003, 139.7);
        Steps.shoot(activity, "p.jpg", "v.mp4");
        // Captures are copied under map/log/photo/ followed by the folder part of the stored path.
        String folder = new File(DatabaseUtils.stringForQuery(Hensu.DB, "select path from tracklog_photo_now", null)).getParent();
        File copies = new File(AppStart.storage, "map/log/photo/" + folder);
        assertTrue(new File(copies, "p.jpg").isFile() && new File(copies, "v.mp4").isFile());

        // Tapping the last current point opens its media dialog, with one thumbnail per capture.
        Steps.tapPhoto(activity, Hensu.現在ログの位置.get(Hensu.現在ログの位置.size() - 1));
        PhotoShowDialog_Now now = (PhotoShowDialog_Now) AppStart.showing();
        assertEquals(2, now.linearLayout横.getChildCount());
        now.linearLayout横.getChildAt(0).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoActivity_Doc.class.getName(), viewer.getComponent().getClassName());
        // The photo viewer receives the whole list of two URIs, the video's included.
        assertEquals(2, viewer.getParcelableArrayListExtra("list_uris").size());
        now.linearLayout横.getChildAt(1).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("full_file_name").endsWith("v.mp4"));

        // A long click confirmed with OK deletes the photo: its copy and its row go, and the
        // video's row remains.
        now.linearLayout横.getChildAt(0).performLongClick();
        Steps.ok();
        assertEquals(1, now.linearLayout横.getChildCount());
        assertFalse(new File(copies, "p.jpg").exists());
        assertEquals(1, rows("select count(*) from tracklog_photo_now"));
        assertEquals(folder + "/v.mp4", DatabaseUtils.stringForQuery(Hensu.DB, "select path from tracklog_photo_now", null));

        AppStart.fix(35.6006, 139.7);
        // After the log is saved as photo.gpx and shown as a past log, the first point's dialog
        // holds only the video.
        logNow(activity).Button保存終了.performClick();
        ((LogSaveToFileDialog) AppStart.showing()).Button保存.performClick();
        Steps.pick(activity, "photo.gpx");
        Steps.showPast(activity, "photo.gpx");
        Steps.tapPhoto(activity, Hensu.過去ログの位置[0]);
        PhotoShowDialog_Past past = (PhotoShowDialog_Past) AppStart.showing();
        past.linearLayout横.getChildAt(0).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("full_file_name").endsWith("v.mp4"));
    }

    /** ルート逸脱警告 (the main screen's button) ON or OFF, and what the service says at its first check. */
    static String warning(MainActivity activity, boolean on) throws Exception {
        activity.Button逸脱雑警告.performClick();
        LogKyoriAlertDialog dialog = (LogKyoriAlertDialog) AppStart.showing();
        (on ? dialog.ButtonON : dialog.ButtonOFF).performClick();
        // With OFF nothing is spoken, so there is nothing to wait for.
        if (!on) {
            return null;
        }
        // The last text-to-speech engine created is the one the service speaks through; the test
        // polls until it has said something.
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        Steps.until(() -> speech.getLastSpokenText() != null);
        return speech.getLastSpokenText();
    }

    @Test
    public void ルート逸脱警告が外れたことと戻ったことを話す() throws Exception {
        ActivityController<MainActivity> controller = Steps.start();
        MainActivity activity = controller.get();
        AppStart.fix(35.6, 139.7);
        Steps.gpx("route.gpx", 35.6, 139.7, 35.601, 139.7, 35.602, 139.7);
        Steps.showPast(activity, "route.gpx");
        controller.pause().resume();

        // At latitude 35.6 a degree of longitude is about 111.3 km × cos 35.6° ≈ 90.5 km. So
        // 0.0006° east puts the position about 54 m off the meridian route, and the warning
        // reports it as off the route. The nearest point on the route is the foot of the
        // perpendicular, at the same latitude and at longitude 139.7.
        AppStart.fix(35.6005, 139.7006);
        assertEquals("ルートを外れた可能性が有ります。地図を確認してください。", warning(activity, true));
        // the foot on the route, to the pixel at zoom 16
        assertEquals(35.6005, Hensu.最短位置.緯度, 1e-4);
        assertEquals(139.7, Hensu.最短位置.経度, 1e-4);

        // 0.0001° east is about 9 m from the route. Turning the warning off and on again makes its
        // next first check report the return.
        AppStart.fix(35.6005, 139.7001);
        warning(activity, false);
        assertEquals("ルートに戻りました。", warning(activity, true));
    }

    /** Google Earth installed on the phone. */
    static void earth() {
        // Registers the package and its activity with Robolectric's package manager so that Google
        // Earth can be resolved.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.earth";
        pm.installPackage(info);
        pm.addActivityIfNotPresent(new ComponentName("com.google.earth", "com.google.earth.EarthActivity"));
    }

    @Test
    public void GPXをKMLにしてGoogleEarthに渡す() throws Exception {
        MainActivity activity = Steps.launch();
        earth();
        Steps.gpx("route.gpx", 35.6, 139.7, 35.601, 139.7, 35.602, 139.7);
        Steps.logDialog(activity).Buttonグーグルアース.performClick();
        Steps.pick(activity, "route.gpx");
        // OK on the KML dialog, then OK on the confirmation.
        AppStart.showing().findViewById(R.id.kml_dialog_button_ok).performClick();
        Steps.ok();

        String kml = Steps.read(new File(AppStart.storage, "kml/route.kml"));
        // KML coordinates are written as longitude, latitude, altitude, with one point per line.
        assertTrue(kml, kml.contains("\n139.7,35.6,100.0\n139.7,35.601,102.0\n139.7,35.602,104.0\n"));
        Intent earth = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.earth.EarthActivity", earth.getComponent().getClassName());
        // The KML is passed as a document URI on primary storage, not as a file path, and the
        // activity finishes after the handoff.
        assertEquals("primary:kml/route.kml", DocumentsContract.getDocumentId(earth.getData()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void 表nameに残ったログを次の起動でGPXファイルに書き出す() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            ActivityController<MainActivity> first = Steps.start();
            ContentValues name = new ContentValues();
            name.put("name", "旧ログ");
            // Rows tied to an entry in table name make up a leftover log. On restart they are
            // written to a GPX file named after that entry in Hensu.Gacoolフォルダ, and the flag is
            // set.
            long id = Hensu.DB.insert("name", null, name);
            for (double lat : new double[]{35.6, 35.601}) {
                ContentValues point = new ContentValues();
                point.put("name_id", id);
                point.put("date", 1714525200000L);
                point.put("latitude", lat);
                point.put("longitude", 139.7);
                point.put("elevation", 100.0);
                Hensu.DB.insert("tracklog", null, point);
            }
            Steps.restart(first);
            String gpx = Steps.read(new File(Hensu.Gacoolフォルダ, "旧ログ.gpx"));
            assertTrue(gpx, gpx.contains("lat=\"35.6\" lon=\"139.7\"") && gpx.contains("lat=\"35.601\" lon=\"139.7\""));
            assertTrue(Hensu.flag_ログをファイルに書出);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
