/*
 * Checks three features reached from MainActivity: the weather screen TenkiActivity with its
 * WebViews, the weather page for one point opened from CocoDialog, and the spoken connection check
 * from the left menu. Each WebView's address is read from its shadow as the last loaded URL, so
 * only the address asked for is checked. Expected addresses embed HereToolsTest's LAT and LON.
 */
package jp.welrelin.map.メイン;

import static jp.welrelin.map.メイン.HereToolsTest.LAT;
import static jp.welrelin.map.メイン.HereToolsTest.LON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.R;
import jp.welrelin.map.Tenki.TenkiActivity;
import jp.welrelin.map.web.WeatherWebActivity;

/** Weather screen, weather for one point, connection announcer. */
@RunWith(RobolectricTestRunner.class)
public class WeatherSpeechTest {

    static String url(WebView view) {
        // Null until the view loads something, so callers using String methods on it fail with
        // NullPointerException for an unloaded view.
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void 天気予報の各ボタンが現在地のページを読む() {
        MainActivity a = HereToolsTest.start();
        a.Button天気予報.performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        TenkiActivity t = Robolectric.buildActivity(TenkiActivity.class, sent).setup().get();
        assertEquals("https://weathernews.jp/onebox/" + LAT + "/" + LON, url(t.webView現在地));

        // Each row: the button, the WebView it must show, and the start of the address it must
        // load; startsWith allows more at the end.
        Object[][] pages = {
                {t.Button全国の天気, t.webView全国, "https://weathernews.jp/s/forecast/"},
                {t.Button雨雲, t.webView雨雲, "https://www.jma.go.jp/bosai/nowc/m_index.html#zoom:5/lat:" + LAT + "/lon:" + LON + "/"},
                {t.Button衛星, t.webView衛星, "https://www.jma.go.jp/bosai/map.html#5/" + LAT + "/" + LON + "/&elem=ir"},
                {t.Button天気図, t.webView天気図, "https://www.jma.go.jp/bosai/weather_map/"},
                {t.Button台風, t.webView台風, "https://www.jma.go.jp/bosai/map.html#4/" + LAT + "/" + LON + "/&elem=typhoon_all"},
                {t.Button警報, t.webView警報, "https://www.jma.go.jp/bosai/map.html#5/" + LAT + "/" + LON + "/&elem=all"},
                {t.Button河川, t.webView河川, "https://www.jma.go.jp/bosai/risk/m_index.html#zoom:9/lat:" + LAT + "/lon:" + LON + "/"},
        };
        for (Object[] page : pages) {
            ((View) page[0]).performClick();
            WebView view = (WebView) page[1];
            assertTrue(url(view), url(view).startsWith((String) page[2]));
            // Only the page just clicked is checked visible with the current-location view hidden;
            // earlier pages are not checked again.
            assertEquals(View.VISIBLE, view.getVisibility());
            assertEquals(View.GONE, t.webView現在地.getVisibility());
        }
        // Going back to the current-location weather hides the last page shown, 河川.
        t.Button現在地の天気.performClick();
        assertEquals(View.VISIBLE, t.webView現在地.getVisibility());
        assertEquals(View.GONE, t.webView河川.getVisibility());
        t.Button戻る.performClick();
        assertTrue(t.isFinishing());
    }

    @Test
    public void 測位の前に開いた天気のページは既定の位置を読む() {
        // With both coordinates NaN, as before any fix, every page's address must still be free of
        // NaN.
        Hensu.現在地.緯度 = Double.NaN;
        Hensu.現在地.経度 = Double.NaN;
        TenkiActivity t = Robolectric.buildActivity(TenkiActivity.class).setup().get();
        for (View button : new View[]{t.Button全国の天気, t.Button雨雲, t.Button衛星, t.Button天気図, t.Button台風, t.Button警報, t.Button河川}) {
            button.performClick();
        }
        for (WebView view : new WebView[]{t.webView現在地, t.webView全国, t.webView雨雲, t.webView衛星, t.webView天気図, t.webView台風, t.webView警報, t.webView河川}) {
            assertFalse(url(view), url(view).contains("NaN"));
        }
    }

    @Test
    public void ここの位置の天気は名前とその地点の予報を出す() throws Exception {
        MainActivity a = HereToolsTest.start();
        HereToolsTest.menu(a.ButtonMENU, R.id.activity_main_menu_left_button_現在地情報);
        HereToolsTest.await(() -> AppStart.showing() instanceof jp.welrelin.map.Coco.CocoDialog);
        AppStart.showing().findViewById(R.id.coco_dialog_button_tenki).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(WeatherWebActivity.class.getName(), sent.getComponent().getClassName());
        WeatherWebActivity w = Robolectric.buildActivity(WeatherWebActivity.class, sent).setup().get();
        // The point's page is titled ここの位置 and loads the same address as the weather screen's
        // current-location view.
        assertEquals("ここの位置", ((TextView) w.findViewById(R.id.yama_web_activity_textview)).getText().toString());
        assertEquals("https://weathernews.jp/onebox/" + LAT + "/" + LON, url(w.findViewById(R.id.yama_web_activity_webview)));
        w.findViewById(R.id.yama_web_activity_return_button).performClick();
        assertTrue(w.isFinishing());
    }

    @Test
    public void 圏外チェックが接続ありなしを話し二度目で止まる() throws Exception {
        MainActivity a = HereToolsTest.start();
        // Registered before the engine is used, so the shadow counts Japanese as available when
        // the app sets it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.JAPAN);
        // The first round runs online and expects 接続あり; the second, after offline(), expects 接続なし.
        for (String said : new String[]{"接続あり", "接続なし"}) {
            if (said.equals("接続なし")) {
                HereToolsTest.offline();
            }
            HereToolsTest.menu(a.ButtonMENU, R.id.activity_main_menu_left_button_圏外チェック);
            TextToSpeech tts = a.speech_圏外チェック;
            // The test delivers SUCCESS to the engine's init listener itself; speech is awaited
            // only after that.
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            HereToolsTest.await(() -> said.equals(shadowOf(tts).getLastSpokenText()));
            assertEquals(Locale.JAPAN, shadowOf(tts).getCurrentLanguage());

            Thread announcer = a.圏外チェック_thread;
            // Choosing the item again stops the check: the engine is shut down and the field
            // cleared, and the thread, interrupted and joined for up to five seconds, must have
            // ended so the next round starts afresh.
            HereToolsTest.menu(a.ButtonMENU, R.id.activity_main_menu_left_button_圏外チェック);
            assertTrue(shadowOf(tts).isShutdown());
            assertNull(a.speech_圏外チェック);
            announcer.interrupt();
            announcer.join(5000);
            assertTrue(!announcer.isAlive());
        }
    }
}
