package cn.solvodor.weather;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solvodor.weather.common.Constants;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import phone.PhoneLinkReceiver;

/**
 * The app's start under Robolectric, for the README: the feed's stand-in serves
 * stubs/feed/weather.properties, the weather screen starts on Wi-Fi (-Dwifi=false: over the phone
 * link's stand-in), and once the fetch is over it prints the screen's texts and saves
 * target/weather.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Any value but "false", or none at all, means Wi-Fi.
        boolean wifi = !"false".equals(System.getProperty("wifi"));
        WeatherApp app = (WeatherApp) AppTestSupport.start(wifi, new File("stubs/feed/weather.properties"));
        if (!wifi) {
            // The receiver is registered before the activity starts, so its first request is
            // answered.
            app.registerReceiver(new PhoneLinkReceiver(), new IntentFilter(Constants.ACTION_SYNC));
        }
        try {
            WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
            AppTestSupport.waitForFetch(activity);
            View root = activity.getWindow().getDecorView();
            print(root);
            // This relies on setup() having laid out the decor view. The class's NATIVE graphics
            // mode is what makes draw() put real pixels in the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory. If the target folder is missing, this
            // throws.
            try (FileOutputStream out = new FileOutputStream("target/weather.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved as target/weather.png");
        } finally {
            // Runs even when the fetch, drawing or saving fails.
            AppTestSupport.stop();
        }
    }

    private static void print(View view) {
        // Views without an id are skipped, since getResourceEntryName throws for NO_ID.
        if (view instanceof TextView && view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
