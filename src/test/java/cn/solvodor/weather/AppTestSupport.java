package cn.solvodor.weather;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import cn.solvodor.weather.db.DBFactory;
import cn.solvodor.weather.net.HttpCommandTask;
import cn.solvodor.weather.source.WeatherSourceFactory;

import feed.FeedServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the feed's stand-in on a copy of its data file, points the app's URL at it and gives the
 * app a fresh start on Wi-Fi or off it; the app's singletons outlive Robolectric's application.
 */
public final class AppTestSupport {

    public static File dataFile;
    public static FeedServer feed;

    public static Context start(boolean wifi) throws Exception {
        return start(wifi, null);
    }

    /** With a data file given, the stand-in serves it as it is, edits included. */
    public static Context start(boolean wifi, File data) throws Exception {
        // Each of these classes must have a static sInstance; clearing them makes the next use
        // build a fresh one on the new context and data.
        for (Class<?> owner : new Class<?>[] {DBFactory.class, WeatherSourceFactory.class,
                WeatherWidgetHelper.class, HttpCommandTask.class}) {
            field(owner, "sInstance").set(null, null);
        }
        dataFile = data;
        if (data == null) {
            // A temporary copy, so edits made by a test never reach the file in stubs; it is
            // deleted when the JVM exits.
            dataFile = File.createTempFile("weather", ".properties");
            dataFile.deleteOnExit();
            Files.copy(Path.of("stubs/feed/weather.properties"), dataFile.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        feed = new FeedServer(dataFile);
        // HttpURLConnection sends plain http requests to this proxy, so the feed URL reaches the
        // local FeedServer unchanged; start gives the port it listens on.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(feed.start()));
        WeatherApp app = (WeatherApp) RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Must come before app.onCreate, which reads the Wi-Fi state only there.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
        // Runs onCreate again so the flags are read anew under this network.
        app.onCreate();
        return app;
    }

    public static void stop() {
        feed.stop();
    }

    /** Runs the main looper until the condition holds, for at most the given seconds. */
    public static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        // 1000L keeps the product a long.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, such as work posted from the HTTP thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Gives the worker threads time between checks.
            Thread.sleep(50);
        }
        throw new AssertionError("not done in " + seconds + " s");
    }

    /** Waits until a refresh of the weather screen is over: the progress bar gone. */
    public static void waitForFetch(WeatherActivity activity) throws InterruptedException {
        waitFor(() -> activity.findViewById(R.id.pb_freshing).getVisibility() == View.GONE, 40);
    }

    /** A private field, as a restarted process or a look into the widget's views needs it. */
    public static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    private AppTestSupport() {
    }
}
