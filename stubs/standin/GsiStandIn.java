// Stands in for the GSI tile and elevation servers (cyberjapandata.gsi.go.jp, cyberjapandata2.gsi.go.jp)
// and Google's XYZ tile server (mt1.google.com): a local HTTP server, reached through a URL handler
// factory that sends those hosts to it, so the URLs in the code stay as they are.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class GsiStandIn {

    /** System property holding the server's base URL: one server per JVM, whichever sandbox started it. */
    static final String KEY = "standin.gsi";
    static final List<String> HOSTS = List.of("cyberjapandata.gsi.go.jp", "cyberjapandata2.gsi.go.jp", "mt1.google.com");
    private static final Pattern GSI_TILE = Pattern.compile("/xyz/std/(\\d+)/(\\d+)/(\\d+)\\.png");

    private GsiStandIn() {
    }

    /** Starts the server once per JVM and routes the hosts to it; returns its base URL. */
    public static synchronized String start() {
        String base = System.getProperty(KEY);
        if (base == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", GsiStandIn::handle);
                // tiles load in parallel, and an elevation request waits behind none of them
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r);
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                base = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(KEY, base);
            try {
                URL.setURLStreamHandlerFactory(p -> p.equals("http") || p.equals("https") ? new Route(p) : null);
            } catch (Error alreadySet) {
                // an earlier sandbox installed it; it reads the same property
            }
        }
        return base;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        byte[] body = null;
        String type = "image/png";
        Matcher m = GSI_TILE.matcher(path);
        if (m.matches()) {
            body = tile(new Color(150, 200, 120), m.group(1), m.group(2), m.group(3));
        } else if (path.startsWith("/vt/")) {
            // ThreadMap's form puts the parameters in the path: /vt/lyrs=p&x=..&y=..&z=..
            q.putAll(params(path.substring(4)));
            Color family = "s".equals(q.get("lyrs")) ? new Color(60, 70, 40) : "p".equals(q.get("lyrs")) ? new Color(200, 220, 180) : null;
            if (family != null && q.containsKey("x") && q.containsKey("y") && q.containsKey("z")) {
                body = tile(family, q.get("z"), q.get("x"), q.get("y"));
            }
        } else if (path.equals("/general/dem/scripts/getelevation.php") && q.containsKey("lat") && q.containsKey("lon")) {
            body = elevation(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon"))).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> params(String s) {
        Map<String, String> map = new HashMap<>();
        if (s != null) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) map.put(kv.substring(0, i), kv.substring(i + 1));
            }
        }
        return map;
    }

    /** A 256x256 tile in one colour of the family, shifted by x and y so that neighbours differ. */
    static byte[] tile(Color family, String z, String x, String y) throws IOException {
        int zi = Integer.parseInt(z), xi = Integer.parseInt(x), yi = Integer.parseInt(y);
        int r = Math.floorMod(family.getRed() + xi * 37 + zi * 11, 256);
        int g = Math.floorMod(family.getGreen() + yi * 53 + zi * 7, 256);
        int b = Math.floorMod(family.getBlue() + (xi + yi) * 29, 256);
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        int rgb = (r << 16) | (g << 8) | b;
        for (int i = 0; i < 256; i++) {
            for (int j = 0; j < 256; j++) img.setRGB(i, j, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** GSI's answer: a smooth made-up relief over Japan, "-----" (no data) outside it. */
    static String elevation(double lat, double lon) {
        if (lat < 20 || lat > 46 || lon < 122 || lon > 154) {
            return "{\"elevation\":\"-----\",\"hsrc\":\"-----\"}";
        }
        double e = 20 + 1200 * (0.5 + 0.25 * Math.sin(lat * 40) + 0.25 * Math.cos(lon * 30));
        return String.format(Locale.ROOT, "{\"elevation\":%.1f,\"hsrc\":\"5m（レーザ）\"}", e);
    }

    /** http/https handler: the stand-in hosts go to the local server, every other host to the JDK's handler. */
    static final class Route extends URLStreamHandler {
        private final String protocol;

        Route(String protocol) {
            this.protocol = protocol;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return openConnection(u, null);
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            String base = System.getProperty(KEY);
            if (base != null && HOSTS.contains(u.getHost().toLowerCase(Locale.ROOT))) {
                return new URL(null, base + u.getFile(), jdk("http")).openConnection(Proxy.NO_PROXY);
            }
            URL real = new URL(null, u.toExternalForm(), jdk(protocol));
            return p == null ? real.openConnection() : real.openConnection(p);
        }

        @Override
        protected int getDefaultPort() {
            return protocol.equals("https") ? 443 : 80;
        }

        /** sun.net.www.protocol.{http,https}.Handler; the pom's argLine exports these packages. */
        private static URLStreamHandler jdk(String protocol) throws IOException {
            try {
                return (URLStreamHandler) Class.forName("sun.net.www.protocol." + protocol + ".Handler").getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
    }
}
