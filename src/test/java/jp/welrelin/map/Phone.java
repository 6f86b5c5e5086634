package jp.welrelin.map;

import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import jp.welrelin.map.メイン.MainActivity;

/** What a phone gives the app and Robolectric lacks; the shadows are on for every test (robolectric.properties). */
public final class Phone {

    private Phone() {
    }

    /**
     * The Geocoder's backend: answers the given addresses online, and fails as Android's does
     * without a connection (Robolectric's own shadow keeps its answer per instance, and the app makes its own).
     */
    @Implements(Geocoder.class)
    public static class Geo {
        public static List<Address> answer = List.of(address("日本、〒100-0005 東京都千代田区丸の内1丁目", "東京都", 35.681, 139.767));

        public static Address address(String line, String prefecture, double lat, double lon) {
            Address a = new Address(Locale.JAPAN);
            a.setAddressLine(0, line);
            a.setAdminArea(prefecture);
            a.setLatitude(lat);
            a.setLongitude(lon);
            return a;
        }

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) throws IOException {
            return online();
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            return online();
        }

        static List<Address> online() throws IOException {
            if (RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo() == null) {
                throw new IOException("Service not Available");
            }
            return answer;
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

    /** The GL thread's part: no GL runs here, so its calls answer nothing. */
    public static final GL10 GL = (GL10) Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class<?>[]{GL10.class},
            (p, m, args) -> m.getReturnType() == int.class ? 0 : null);

    /** One frame of the map renderer. */
    public static void draw(MainActivity a) {
        a.mainView.mainRenderer.onSurfaceCreated(GL, null);
        a.mainView.mainRenderer.onDrawFrame(GL);
    }
}
