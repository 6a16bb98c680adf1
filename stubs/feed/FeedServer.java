/*
 * Stand-in for the RSS forecast feed's server, which can't be reached here. It answers the app's
 * own request URL (through the http.proxyHost/http.proxyPort settings) with a feed built from a
 * data file, read anew for each request:
 *   WOEID.city=City name
 *   WOEID.current=code|temperature|text
 *   WOEID.today=code|high|low|text
 *   WOEID.tomorrow=code|high|low|text      (left out: the feed has one forecast day)
 * Temperatures are Celsius in the file, Fahrenheit in the feed when the URL asks u=f; the
 * forecast dates are today's and tomorrow's. A woeid not in the file gets the error feed.
 */
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class FeedServer {

    private final File dataFile;
    private HttpServer server;

    public FeedServer(File dataFile) {
        this.dataFile = dataFile;
    }

    /** Starts on a free port of 127.0.0.1 and returns it. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        Properties data = new Properties();
        try (InputStream in = new FileInputStream(dataFile)) {
            data.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String woeid = query.get("w");
        boolean fahrenheit = "f".equalsIgnoreCase(query.get("u"));
        String body = data.getProperty(woeid + ".city") == null ? errorFeed(woeid)
                : feed(data, woeid, fahrenheit);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String feed(Properties data, String woeid, boolean fahrenheit) {
        String[] current = data.getProperty(woeid + ".current").split("\\|");
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\">\n")
                .append("<channel>\n<title>Weather - ").append(data.getProperty(woeid + ".city")).append("</title>\n")
                .append("<yweather:location city=\"").append(data.getProperty(woeid + ".city")).append("\"/>\n")
                .append("<yweather:units temperature=\"").append(fahrenheit ? "F" : "C").append("\"/>\n")
                .append("<item>\n")
                .append("<yweather:condition text=\"").append(current[2]).append("\" code=\"").append(current[0])
                .append("\" temp=\"").append(degree(current[1], fahrenheit)).append("\"/>\n");
        Calendar day = Calendar.getInstance();
        for (String key : new String[] {".today", ".tomorrow"}) {
            String line = data.getProperty(woeid + key);
            if (line != null) {
                String[] f = line.split("\\|");
                xml.append("<yweather:forecast day=\"")
                        .append(new SimpleDateFormat("EEE", Locale.US).format(day.getTime()))
                        .append("\" date=\"").append(new SimpleDateFormat("d MMM yyyy", Locale.US).format(day.getTime()))
                        .append("\" low=\"").append(degree(f[2], fahrenheit))
                        .append("\" high=\"").append(degree(f[1], fahrenheit))
                        .append("\" text=\"").append(f[3]).append("\" code=\"").append(f[0]).append("\"/>\n");
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return xml.append("</item>\n</channel>\n</rss>\n").toString();
    }

    private static String errorFeed(String woeid) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n"
                + "<title>Weather - Error</title>\n<item>\n<title>City not found</title>\n"
                + "<description>Invalid Input /forecastrss?w=" + woeid + "</description>\n"
                + "</item>\n</channel>\n</rss>\n";
    }

    private static long degree(String celsius, boolean fahrenheit) {
        double c = Double.parseDouble(celsius);
        return Math.round(fahrenheit ? c * 9 / 5 + 32 : c);
    }
}
