/*
 * The start: builds MainActivity under Robolectric with a launch intent (data from -Durl when
 * given), idles the main looper for a few seconds (stopping before the speed test at 10 s) and
 * prints what the WebView loaded. Run it with: mvn -q test -Dtest=Launch [-Durl=...]
 */
package art.a1.twa;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String url = System.getProperty("url");
        if (url != null && !url.isEmpty()) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowWebView webView = shadowOf(activity.webView);
        for (int i = 0; i < 40 && webView.getLastLoadedUrl() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Map<String, Object> interfaces = ReflectionHelpers.getField(webView, "javascriptInterfaces");
        System.out.println("Loaded URL: " + webView.getLastLoadedUrl());
        System.out.println("JavaScript interfaces: " + interfaces.keySet());
        System.out.println("Last script: " + webView.getLastEvaluatedJavascript());
    }
}
