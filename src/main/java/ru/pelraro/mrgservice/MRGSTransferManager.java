package ru.pelraro.mrgservice;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends actions to the SDK's server off the UI thread and hands each answer, on the UI thread, to
 * the delegate registered under that action.
 */
public final class MRGSTransferManager {
    public interface MRGSTransferManagerDelegate {
        void uploadFinished(String response, @Nullable MRGSMap requestInfo);

        void uploadFailed(@Nullable MRGSMap response, String errorString, @Nullable MRGSMap requestInfo);
    }

    private static final Map<String, MRGSTransferManagerDelegate> delegates = new ConcurrentHashMap<>();
    private static final Executor executor = Executors.newSingleThreadExecutor();

    static void registerDelegate(String action, MRGSTransferManagerDelegate delegate) {
        delegates.put(action, delegate);
    }

    /**
     * Posts {"action": action, "params": params} to the host; the request info holds params under
     * "SENDING_PARAMS".
     */
    public static void send(final MRGSHost host, final String action, final MRGSMap params) {
        final MRGSMap requestInfo = new MRGSMap();
        requestInfo.put("SENDING_PARAMS", params);
        executor.execute(() -> {
            final MRGSTransferManagerDelegate delegate = delegates.get(action);
            String response = null;
            String error = null;
            try {
                String body = new JSONObject().put("action", action).put("params", new JSONObject(params)).toString();
                response = request(host.getUrl() + "/api", body);
            } catch (Exception e) {
                error = e.toString();
            }
            MRGSLog.v("MRGSTransferManager " + action + " answered " + response + ", error " + error);
            if (delegate == null) {
                return;
            }
            final String answer = response;
            final String errorString = error;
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
     * A GET, or a POST of the JSON body when there is one; an HTTP error status throws a
     * ProtocolException.
     */
    public static String request(String url, @Nullable String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setInstanceFollowRedirects(false);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new ProtocolException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private MRGSTransferManager() {
    }
}
