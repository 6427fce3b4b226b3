/*
 * Shared test harness with one lazily created StubServer for the whole JVM. It provides helpers to
 * start MRGService against the server with app id "app1" and to pump the main looper until a
 * condition holds. It can also search the Robolectric log and drive the MyGames sign-in through
 * the WebView dialog.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import server.StubServer;

public final class TestServer {
    private static StubServer server;

    /**
     * Synchronized, so concurrent first calls still create only one server.
     */
    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            // Port 0 lets the system choose a free port, and url() then reports the address.
            server = new StubServer(0);
        }
        return server;
    }

    public static MRGService start(Bundle sdkOptions) throws IOException {
        return start(server().url(), sdkOptions);
    }

    /**
     * The host can be any URL, so a test can point the service at an unreachable address.
     */
    public static MRGService start(String host, Bundle sdkOptions) {
        Bundle settings = new Bundle();
        settings.putString(MRGService.HOST, host);
        return MRGService.service(RuntimeEnvironment.getApplication(), "app1", settings, sdkOptions);
    }

    // Runs the main looper until done, and once more, for ten seconds at most.
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The condition is read before idling, so callbacks posted by the finishing work are
            // still delivered before returning.
            boolean finished = done.getAsBoolean();
            shadowOf(Looper.getMainLooper()).idle();
            if (finished) {
                return;
            }
            // The pause lets background transfer threads progress, giving about 500 rounds within
            // the ten seconds.
            Thread.sleep(20);
        }
        // One last check after the deadline, which fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    public static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    // The redirect that the MyGames sign-in page answers.
    public static String redirectOf(String page) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the Location header of the first answer is returned, or
        // null when there is none.
        connection.setInstanceFollowRedirects(false);
        return connection.getHeaderField("Location");
    }

    public static String signInInWebView() throws IOException {
        // The latest dialog is the one loginInWebView shows, with the WebView as the first child
        // of its content.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        String page = shadowOf(webView).getLastLoadedUrl();
        // The redirect is handed to the WebView client as if the page had navigated, which runs
        // onRedirect; the sign-in page URL is returned for assertions.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirectOf(page));
        return page;
    }

    private TestServer() {
    }
}
