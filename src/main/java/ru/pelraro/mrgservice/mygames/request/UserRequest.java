/*
 * Fetches the MyGames user for an access token on a new thread and calls back on that thread.
 * error maps failures to the codes shared with RefreshTokenRequest.
 */
package ru.pelraro.mrgservice.mygames.request;

import android.net.Uri;

import org.json.JSONObject;

import java.io.IOException;
import java.net.ProtocolException;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSTransferManager;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;

public class UserRequest {
    private final String appId;
    private final String accessToken;

    public UserRequest(String appId, String accessToken) {
        this.appId = appId;
        this.accessToken = accessToken;
    }

    public void getUser(final MRGSAuthentication.UserCallback callback) {
        new Thread(() -> {
            try {
                String url = Uri.parse(MRGService.getMRGSHost().getUrl() + "/mygames/user").buildUpon()
                        .appendQueryParameter("app_id", appId)
                        .appendQueryParameter("access_token", accessToken).toString();
                JSONObject user = new JSONObject(MRGSTransferManager.request(url, null));
                // id is required and its absence throws a JSONException, giving error 55. name is
                // optional, and optString gives "" when it is missing.
                callback.onSuccess(new MRGSUser(user.getString("id"), user.optString("name")));
            } catch (Exception e) {
                callback.onError(error(e));
            }
        }).start();
    }

    // 57: the server can't be reached, and a session stays for a retry.
    static MRGSError error(Exception e) {
        // A ConnectException is an IOException, so it gives 57. A ProtocolException such as "HTTP
        // 400", or a JSONException, gives 55.
        boolean network = e instanceof IOException && !(e instanceof ProtocolException);
        return new MRGSError(network ? 57 : 55, e.toString());
    }
}
