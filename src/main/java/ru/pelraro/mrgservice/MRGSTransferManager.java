/*
 * Posts action requests to the server's /api endpoint on one background thread and hands each
 * answer to the delegate registered for that action. send queues a task, and the single-thread
 * executor runs the tasks one at a time in the order they were sent. Each task builds the JSON
 * body, calls request and posts the outcome to the UI thread. There the delegate gets either
 * uploadFinished with the body text or uploadFailed with the error text.
 */
package ru.pelraro.mrgservice;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends actions to the SDK's server off the UI thread; each answer reaches its action's delegate
 * on the UI thread.
 */
public final class MRGSTransferManager {
    public interface MRGSTransferManagerDelegate {
        void uploadFinished(String response, @Nullable MRGSMap requestInfo);

        void uploadFailed(@Nullable MRGSMap response, String errorString, @Nullable MRGSMap requestInfo);
    }

    /**
     * Keyed by action name; a later registration for the same action replaces the earlier
     * delegate.
     */
    private static final Map<String, MRGSTransferManagerDelegate> delegates = new ConcurrentHashMap<>();
    private static final Executor executor = Executors.newSingleThreadExecutor();

    static void registerDelegate(String action, MRGSTransferManagerDelegate delegate) {
        delegates.put(action, delegate);
    }

    /**
     * Posts {"action": action, "params": params}; the request info holds params as SENDING_PARAMS.
     */
    public static void send(MRGSHost host, String action, MRGSMap params) {
        MRGSMap requestInfo = new MRGSMap();
        requestInfo.put("SENDING_PARAMS", params);
        executor.execute(() -> {
            // The delegate is looked up when the task runs, so a delegate registered before then
            // still gets this answer. With no delegate, the outcome is only logged.
            MRGSTransferManagerDelegate delegate = delegates.get(action);
            String response = null;
            String error = null;
            try {
                // For example, action socialLogin with params {network=facebook} sends
                // {"action":"socialLogin","params":{"network":"facebook"}}.
                String body = new JSONObject().put("action", action).put("params", new JSONObject(params)).toString();
                response = request(host.getUrl() + "/api", body);
            } catch (Exception e) {
                // Any failure, whether from building the JSON, from the connection or from an HTTP
                // status, becomes this text and leads to uploadFailed.
                error = e.toString();
            }
            MRGSLog.v("MRGSTransferManager " + action + " answered " + response + ", error " + error);
            if (delegate == null) {
                return;
            }
            String answer = response;
            String errorString = error;
            MRGSThreadUtil.invokeInUiThread(() -> {
                if (errorString == null) {
                    delegate.uploadFinished(answer, requestInfo);
                } else {
                    delegate.uploadFailed(null, errorString, requestInfo);
                }
            });
        });
    }

    /**
     * A GET, or a POST of a JSON body; an HTTP error status throws a ProtocolException.
     */
    public static String request(String url, @Nullable String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // With redirects turned off, a 3xx status stays below 400, so the redirect's own body is
        // returned.
        connection.setInstanceFollowRedirects(false);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new ProtocolException("HTTP " + code);
            }
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                // \A matches only at the start of the input, so the first token is the whole body;
                // an empty body gives an empty string.
                return in.useDelimiter("\\A").hasNext() ? in.next() : "";
            }
        } finally {
            connection.disconnect();
        }
    }

    private MRGSTransferManager() {
    }
}
