/*
 * Launches MainActivity with an ACTION_VIEW intent carrying a GPX, for a content Uri and for an
 * http URL, and follows the load through to the shown track. loadsTrack is the shared tail: it
 * takes the loader activity MainActivity started for result, runs it by hand until it finishes,
 * passes its result back and checks Hensu's past-log state and the map centre. The content case
 * expects the document copied to テンポラリー.gpx first; the http case serves the file from a loopback
 * HttpServer, asks for a name in CalledFromHttp and saves under Hensu.Gacoolフォルダ.
 */
package jp.welrelin.map.メイン;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.CalledFromFiler.CalledFromHttp;
import jp.welrelin.map.log.GpxFileToMemoryActivity;
import jp.welrelin.map.log.GpxFileToMemoryActivity_Uri;
import standin.FolderDocumentsProvider;

/** MainActivity opened by another app with a GPX: file, content or http. */
@RunWith(RobolectricTestRunner.class)
public class OpenedByOtherAppTest {

    /**
     * Four track points, each 0.001 degrees further in latitude and longitude, 50 m higher and ten
     * minutes later; loadsTrack checks the first latitude, 35.3600.
     */
    static final String GPX = "<?xml version=\"1.0\"?><gpx version=\"1.1\" creator=\"test\"><trk><name>t</name><trkseg>"
            + "<trkpt lat=\"35.3600\" lon=\"138.7200\"><ele>3000</ele><time>2024-08-01T01:00:00Z</time></trkpt>"
            + "<trkpt lat=\"35.3610\" lon=\"138.7210\"><ele>3050</ele><time>2024-08-01T01:10:00Z</time></trkpt>"
            + "<trkpt lat=\"35.3620\" lon=\"138.7220\"><ele>3100</ele><time>2024-08-01T01:20:00Z</time></trkpt>"
            + "<trkpt lat=\"35.3630\" lon=\"138.7230\"><ele>3150</ele><time>2024-08-01T01:30:00Z</time></trkpt>"
            + "</trkseg></trk></gpx>";

    /** Runs the GPX loader MainActivity started (request 4) and hands its result back; the track is shown. */
    static void loadsTrack(MainActivity a, Class<? extends Activity> loader) throws Exception {
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MainActivity.GPX_FILE_TO_MEMORY_ACTIVITY, sent.requestCode);
        assertEquals(loader.getName(), sent.intent.getComponent().getClassName());
        // Built from the very intent MainActivity sent, so receiveResult can match it to the
        // GPX_FILE_TO_MEMORY_ACTIVITY request.
        Activity l = Robolectric.buildActivity(loader, sent.intent).setup().get();
        // The loader's result is only read once it has finished itself.
        HereToolsTest.await(l::isFinishing);
        shadowOf(a).receiveResult(sent.intent, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
        AppStart.idle();
        assertTrue(Hensu.flag_過去の歩行記録の表示);
        assertTrue(Hensu.過去ログの位置.length >= 4);
        assertEquals(35.3600, Hensu.過去ログの位置[0].緯度, 1e-9);
        assertEquals(View.VISIBLE, a.Buttonログ表示終了.getVisibility());
        // length / 2 picks the middle point: with exactly four points that is index 2, latitude
        // 35.3620 and longitude 138.7220.
        HereToolsTest.assertCentred(Hensu.過去ログの位置[Hensu.過去ログの位置.length / 2].緯度, Hensu.過去ログの位置[Hensu.過去ログの位置.length / 2].経度);
    }

    static File storageFile(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage/" + name);
        // Parent folders first, since Files.write does not create them.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), GPX.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void contentのGPXを開くと軌跡を表示() throws Exception {
        storageFile("yama.gpx");
        Uri gpx = FolderDocumentsProvider.documentUri("yama.gpx");
        MainActivity a = AppStart.launch(new Intent(Intent.ACTION_VIEW, gpx)).get();
        // MainActivity first copies the document byte for byte to テンポラリー.gpx in the application
        // folder, then loads through the Uri loader.
        assertEquals(GPX, new String(Files.readAllBytes(new File(Hensu.アプリケーションフォルダ, "テンポラリー.gpx").toPath()), StandardCharsets.UTF_8));
        loadsTrack(a, GpxFileToMemoryActivity_Uri.class);
    }

    @Test
    public void httpのGPXは保存して軌跡を表示() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/yama+1.gpx", ex -> {
            byte[] body = GPX.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Forced to 29 for this path and set back to 35 in finally, even when an assert fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            // a "+" in the name stays in the path handed on; the download runs on its own thread
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/yama+1.gpx";
            MainActivity a = AppStart.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url))).get();
            CalledFromHttp name = (CalledFromHttp) AppStart.showing();
            // The name field is prefilled with the file name minus .gpx, with the + kept.
            assertEquals("yama+1", name.et名前.getText().toString());
            HereToolsTest.clickText(name, "保　　存");
            // peek leaves the intent queued, so loadsTrack can still take it with
            // getNextStartedActivityForResult.
            HereToolsTest.await(() -> shadowOf(a).peekNextStartedActivityForResult().requestCode == MainActivity.GPX_FILE_TO_MEMORY_ACTIVITY);
            File saved = new File(Hensu.Gacoolフォルダ, "yama+1.gpx");
            // The loader gets the saved file's full path in FullFileName.
            assertEquals(saved.getPath(), shadowOf(a).peekNextStartedActivityForResult().intent.getStringExtra("FullFileName"));
            assertEquals(GPX, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
            loadsTrack(a, GpxFileToMemoryActivity.class);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
            server.stop(0);
        }
    }
}
