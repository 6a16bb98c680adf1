/*
 * Stand-in for the phone side of the watch's phone link, which can't be had here. It takes the
 * app's cn.solvodor.action.sync request (cmd, data = URL), fetches the URL itself (through the
 * same http.proxyHost/http.proxyPort settings as the app) and answers with
 * cn.solvodor.action.weather, cmd and the body as data. A failed fetch gets no answer, as a
 * phone out of reach. Register it at run time for cn.solvodor.action.sync.
 */
package phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class PhoneLinkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context app = context.getApplicationContext();
        final int cmd = intent.getIntExtra("cmd", 0);
        final String url = intent.getStringExtra("data");
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                Intent answer = new Intent("cn.solvodor.action.weather");
                answer.putExtra("cmd", cmd);
                answer.putExtra("data", body.toString("UTF-8"));
                app.sendBroadcast(answer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
