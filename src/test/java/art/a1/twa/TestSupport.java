/*
 * Shared test helpers: a local HTTP server that stands in for the app's servers (every https
 * URLConnection of the app is sent to it, and the OkHttp config URLs point at it), a start of
 * MainActivity as the launcher does it, and waits for work that runs on other threads.
 */
package art.a1.twa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.ValueCallback;

import org.robolectric.RuntimeEnvironment;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

public final class TestSupport {
    /** Bodies of the requests the server received, as "METHOD path body". */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Answers by path: status code and body [, content type [, pause in ms after the first half of
     * the body]]; a path not listed gets 404.
     */
    public static final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    public static String base;
    private static HttpServer server;

    /** Starts the server once and points the app's https connections and config URLs at it. */
    public static synchronized void serve() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().toString();
                requests.add(exchange.getRequestMethod() + " " + path + " " + read(exchange.getRequestBody()));
                Object[] answer = answers.getOrDefault(path, new Object[]{404, ""});
                byte[] body = answer[1] instanceof byte[] ? (byte[]) answer[1] : ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", answer.length > 2 ? (String) answer[2] : "application/json");
                exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body, 0, body.length / 2);
                exchange.getResponseBody().flush();
                if (answer.length > 3) pause((Integer) answer[3]);
                exchange.getResponseBody().write(body, body.length / 2, body.length - body.length / 2);
                exchange.close();
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            if (System.getProperty("test.https.redirect") == null) {
                System.setProperty("test.https.redirect", base);
                URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        return new URL(System.getProperty("test.https.redirect") + "/" + url.getHost() + url.getFile()).openConnection();
                    }
                });
            }
        }
        System.setProperty("test.https.redirect", base);
        FacebookRemoteConfigManager.configUrl = base + "/facebook/config";
        BillingConfigManager.configUrl = base + "/billing/config";
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    static void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds, creates, starts and resumes MainActivity with the given launch intent. */
    public static ActivityController<MainActivity> launch(Intent intent) {
        serve();
        if (intent == null) intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Launches, waits until the first URL is loaded and returns the activity. */
    public static MainActivity started(Intent intent) {
        MainActivity activity = launch(intent).get();
        waitFor(() -> web(activity).getLastLoadedUrl() != null);
        return activity;
    }

    /** Keeps every script the app evaluates (ShadowWebView keeps only the last one). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            scripts.add(script);
        }
    }

    public static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.webView);
    }

    public static WebAppInterface bridge(MainActivity activity) {
        return (WebAppInterface) web(activity).getJavascriptInterface("AndroidInterface");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and lets other threads work until the condition holds (5 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            pause(10);
            idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
