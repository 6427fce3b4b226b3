/*
 * Adapts the static GraphApi calls to the Facebook interface. Login opens a GraphApi session, and
 * onLogin then turns GraphApi.PLAYER and the current token into credentials, reports them to
 * MRGSSocial and passes them to the callback. The user counts as logged in exactly while
 * GraphApi.token() is non-null. Friend and game-request calls go through signedIn, which reports
 * error 52 and stops when there is no token. Subclasses replace only how the session is opened and
 * reuse onLogin.
 */
package ru.pelraro.mrgservice.facebook.mobile;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.GraphApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.facebook.Facebook;
import ru.pelraro.mrgservice.facebook.mobile.data.AppSettings;
import ru.pelraro.mrgservice.social.MRGSSocial;
import ru.pelraro.mrgservice.utils.optional.BiConsumer;

public class FacebookMobile implements Facebook {
    /**
     * Set once in the constructor and returned unchanged by getAppSettings.
     */
    private final AppSettings settings;

    public FacebookMobile(@NonNull AppSettings settings) {
        this.settings = settings;
    }

    @Override
    public void login(MRGSLoginCallback callback) {
        // GraphApi.login needs an activity, so without one the callback gets error 56 and onLogin
        // is never reached.
        Activity activity = MRGService.instance().getCurrentActivity();
        if (activity == null) {
            callback.onError(new MRGSError(56, "No activity attached"));
            return;
        }
        GraphApi.login(activity);
        // onLogin reads the token through getAuthInfo, so it runs only after GraphApi.login has
        // opened the session.
        onLogin(callback);
    }

    protected void onLogin(MRGSLoginCallback callback) {
        // The user id is always GraphApi.PLAYER, and its name is looked up under the current
        // token.
        MRGSUser user = new MRGSUser(GraphApi.PLAYER, GraphApi.userName(GraphApi.token(), GraphApi.PLAYER));
        MRGSCredentials credentials = new MRGSCredentials(getNetwork());
        credentials.setAuthInfo(getAuthInfo());
        credentials.setUserId(user.userId());
        credentials.setUser(user);
        ru.pelraro.mrgservice.MRGSSocial.onLogin("facebook");
        Bundle info = user.toBundle("facebook");
        // The auth info is added to the same bundle, so setUserInfo receives the user fields and
        // the token fields together.
        info.putAll(credentials.getAuthInfo().toBundle());
        ru.pelraro.mrgservice.MRGSSocial.setUserInfo(info);
        callback.onSuccess(credentials);
    }

    @Override
    public void loginWithScopes(List<String> scopes, MRGSLoginCallback callback) {
        // The scopes are ignored, and the call behaves exactly like login.
        login(callback);
    }

    @Override
    public void logout() {
        GraphApi.logout();
    }

    @Override
    public boolean isLoggedIn() {
        return GraphApi.token() != null;
    }

    // A session ends only through logout(): there is no external logout to report.
    @Override
    public void setOnExternalLogoutCallback(ExternalLogoutCallback callback) {
    }

    @Override
    public MRGSAuthInfo getAuthInfo() {
        String token = GraphApi.token();
        // There is no refresh token or expiry, so those are an empty string and 0; with no token
        // the result is null.
        return token == null ? null : new MRGSAuthInfo(token, "", 0);
    }

    @Override
    public void getAuthInfo(@NonNull BiConsumer<MRGSAuthInfo, MRGSError> consumer) {
        MRGSAuthInfo authInfo = getAuthInfo();
        // Exactly one of the pair is meaningful: either the auth info with a null error, or null
        // with error 52.
        consumer.accept(authInfo, authInfo == null ? new MRGSError(52, "User not logged in") : null);
    }

    @Override
    public void getCurrentUser(UserCallback callback) {
        getUserWithId(GraphApi.PLAYER, callback);
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback) {
        getUserAvatar(user, callback, 100, 100);
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback, int width, int height) {
        // No login check is made here, and the avatar for the given id and size goes straight to
        // onSuccess.
        callback.onSuccess(GraphApi.avatar(user.userId(), width, height));
    }

    @Override
    public MRGSAuthenticationNetwork getNetwork() {
        return MRGSAuthenticationNetwork.MRGSAuthenticationNetworkFacebook;
    }

    @Override
    public void getFriends(MRGSSocial.FriendsCallback callback) {
        if (signedIn(callback)) {
            getUsersWithId(GraphApi.friends(GraphApi.token()), callback);
        }
    }

    @Override
    public void getUserWithId(String userId, UserCallback callback) {
        // The name is looked up only when logged in. A missing name yields 52 when logged out, or
        // 55 when logged in. For example, an unknown id "x" gives 55 "No user x".
        String name = isLoggedIn() ? GraphApi.userName(GraphApi.token(), userId) : null;
        if (name == null) {
            callback.onError(new MRGSError(isLoggedIn() ? 55 : 52, "No user " + userId));
        } else {
            callback.onSuccess(new MRGSUser(userId, name));
        }
    }

    @Override
    public void getUsersWithId(List<String> ids, MRGSSocial.FriendsCallback callback) {
        if (signedIn(callback)) {
            List<MRGSUser> users = new ArrayList<>();
            // Ids that have no name are skipped, so the list can be shorter than ids, and empty
            // ids give an empty success.
            for (String id : ids) {
                String name = GraphApi.userName(GraphApi.token(), id);
                if (name != null) {
                    users.add(new MRGSUser(id, name));
                }
            }
            callback.onSuccess(users);
        }
    }

    @Override
    public void sendGameRequest(String message, String title, boolean multiFriendSelector, MRGSSocial.GameRequestResultCallback callback) {
        sendGameRequest(message, title, multiFriendSelector, null, callback);
    }

    // To every friend, or the first without the selector; all play the game, so no filter applies.
    @Override
    public void sendGameRequest(String message, String title, boolean multiFriendSelector, List<String> filtersList, MRGSSocial.GameRequestResultCallback callback) {
        if (signedIn(callback)) {
            List<String> friends = GraphApi.friends(GraphApi.token());
            callback.onSuccess(GraphApi.sendRequest(GraphApi.token(), message, title,
                    multiFriendSelector ? friends : friends.subList(0, 1)));
        }
    }

    @Override
    public void getGameRequests(MRGSSocial.GameRequestCallback callback) {
        if (signedIn(callback)) {
            List<MRGSMap> requests = new ArrayList<>();
            // Each request's string entries are copied into a new MRGSMap, keeping the order
            // GraphApi returns them in.
            for (Map<String, String> request : GraphApi.requests(GraphApi.token())) {
                MRGSMap map = new MRGSMap();
                map.putAll(request);
                requests.add(map);
            }
            callback.onSuccess(requests);
        }
    }

    @Override
    public void deleteGameRequest(String requestId, MRGSSocial.GameRequestDeleteCallback callback) {
        // Signed in and deleted gives onSuccess. Signed in but not deleted gives 55. When logged
        // out, signedIn has already sent 52 and isLoggedIn is false, so no second callback
        // follows.
        if (signedIn(callback) && GraphApi.deleteRequest(GraphApi.token(), requestId)) {
            callback.onSuccess(requestId);
        } else if (isLoggedIn()) {
            callback.onError(new MRGSError(55, "No request " + requestId));
        }
    }

    @Override
    @NonNull
    public AppSettings getAppSettings() {
        return settings;
    }

    /**
     * Returns false after sending error 52, so callers just skip their work and send nothing more.
     */
    private boolean signedIn(MRGSSocial.ErrorCallback callback) {
        if (!isLoggedIn()) {
            callback.onError(new MRGSError(52, "User not logged in"));
        }
        return isLoggedIn();
    }
}
