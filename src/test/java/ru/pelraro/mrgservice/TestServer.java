package ru.pelraro.mrgservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * The server stand-in on a free port, the SDK started against it, and waits on the main looper.
 */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            server = new StubServer(0);
        }
        return server;
    }

    public static MRGService start(Bundle sdkOptions) throws IOException {
        Bundle settings = new Bundle();
        settings.putString(MRGService.HOST, server().url());
        return MRGService.service(RuntimeEnvironment.getApplication(), "app1", settings, sdkOptions);
    }

    /**
     * Runs the main looper until done, and once more after, for ten seconds at most.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            boolean finished = done.getAsBoolean();
            shadowOf(Looper.getMainLooper()).idle();
            if (finished) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    private TestServer() {
    }
}
