/*
 * Sends the JSON body {"app_id": appId, grant: value} to the host's /mygames/token on a new thread
 * and turns the JSON answer into MyGames credentials. The two-argument constructor uses the grant
 * "refresh_token", and MyGamesLoginController uses "code". Both callbacks run on that background
 * thread. Every exception, including a missing answer field, is mapped by UserRequest.error.
 */
package ru.pelraro.mrgservice.mygames.request;

import org.json.JSONObject;

import ru.pelraro.mrgservice.MRGS;
import ru.pelraro.mrgservice.MRGSTransferManager;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;

// A new token for a refresh token, or for the code from the sign-in page's redirect.
public class RefreshTokenRequest {
    private final String appId;
    private final String grant;
    private final String value;

    public RefreshTokenRequest(String appId, String refreshToken) {
        this(appId, "refresh_token", refreshToken);
    }

    public RefreshTokenRequest(String appId, String grant, String value) {
        this.appId = appId;
        this.grant = grant;
        this.value = value;
    }

    public void getToken(final MRGSLoginCallback callback) {
        new Thread(() -> {
            try {
                // For example, appId "app1" with refresh token "r" gives
                // {"app_id":"app1","refresh_token":"r"}.
                String body = new JSONObject().put("app_id", appId).put(grant, value).toString();
                JSONObject token = new JSONObject(MRGSTransferManager.request(MRGService.getMRGSHost().getUrl() + "/mygames/token", body));
                MRGSCredentials credentials = new MRGSCredentials(MRGSAuthenticationNetwork.MRGSAuthenticationNetworkMyGames);
                credentials.setAuthInfo(new MRGSAuthInfo(token.getString("access_token"),
                        token.getString("refresh_token"), MRGS.timeUnix() + token.getLong("expires_in")));
                callback.onSuccess(credentials);
            } catch (Exception e) {
                callback.onError(UserRequest.error(e));
            }
        }).start();
    }
}
