/*
 * Exposes one process-wide Facebook client that forwards every authentication and social call to a
 * backing implementation chosen once from the app settings: a cloud variant when the settings
 * report cloud mode, otherwise a mobile one. createInstance must run before getInstance, which
 * until then only logs an error and returns null. After the first creation, settings passed to
 * later createInstance calls are ignored. No method here adds logic of its own; results and
 * callbacks come straight from the backing object.
 */
package ru.pelraro.mrgservice.facebook;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.facebook.cloud.FacebookCloud;
import ru.pelraro.mrgservice.facebook.mobile.FacebookMobile;
import ru.pelraro.mrgservice.facebook.mobile.data.AppSettings;
import ru.pelraro.mrgservice.social.MRGSSocial;
import ru.pelraro.mrgservice.utils.optional.BiConsumer;

public class MRGSFacebook implements Facebook {
    private static final String SDK_NAME = "Facebook";
    /**
     * Set once in the constructor and never replaced, so the chosen variant cannot change for the
     * life of the singleton.
     */
    private final Facebook base;
    /**
     * volatile lets the unsynchronized first read in createInstance and getInstance see a fully
     * built instance published by another thread.
     */
    private static volatile MRGSFacebook instance;

    private MRGSFacebook(@NonNull final AppSettings settings) {
        base = settings.isCloud() ? new FacebookCloud(settings) : new FacebookMobile(settings);
    }

    @NonNull
    public static MRGSFacebook createInstance(@NonNull AppSettings settings) {
        // Double-checked locking: the fast path skips the lock once the instance exists. The
        // second read inside the lock stops two threads that both saw null from each building one.
        // The lock object is the FacebookMobile class.
        MRGSFacebook localInstance = instance;
        if (localInstance == null) {
            synchronized (FacebookMobile.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new MRGSFacebook(settings);
                }
            }
        }

        // Returns the existing instance even if its settings differ from the argument.
        return localInstance;
    }

    @Nullable
    public static MRGSFacebook getInstance() {
        MRGSFacebook localInstance = instance;
        if (localInstance == null) {
            // Only logs; the caller still receives null and must check for it.
            MRGSLog.error("MRGSFacebook not initialized!!!");
        }

        return localInstance;
    }

    @Override
    public void login(final MRGSLoginCallback callback) {
        base.login(callback);
    }

    @Override
    public void loginWithScopes(final List<String> scopes, final MRGSLoginCallback callback) {
        base.loginWithScopes(scopes, callback);
    }

    @Override
    public void logout() {
        base.logout();
    }

    @Override
    public boolean isLoggedIn() {
        return base.isLoggedIn();
    }

    @Override
    public void setOnExternalLogoutCallback(final MRGSAuthentication.ExternalLogoutCallback callback) {
        base.setOnExternalLogoutCallback(callback);
    }

    @Override
    public MRGSAuthInfo getAuthInfo() {
        // Deprecated synchronous form; whatever it returns, including null, comes from the backing
        // implementation.
        return base.getAuthInfo();
    }

    @Override
    public void getAuthInfo(@NonNull BiConsumer<MRGSAuthInfo, MRGSError> consumer) {
        base.getAuthInfo(consumer);
    }

    @Override
    public void getCurrentUser(final MRGSAuthentication.UserCallback callback) {
        base.getCurrentUser(callback);
    }

    @Override
    public void getUserAvatar(final MRGSUser user, MRGSAvatarCallback callback) {
        base.getUserAvatar(user, callback);
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback, int width, int height) {
        base.getUserAvatar(user, callback, width, height);
    }

    @Override
    public MRGSAuthenticationNetwork getNetwork() {
        return base.getNetwork();
    }

    @Override
    public void getFriends(final MRGSSocial.FriendsCallback callback) {
        base.getFriends(callback);
    }

    @Override
    public void getUserWithId(String userId, final MRGSAuthentication.UserCallback callback) {
        base.getUserWithId(userId, callback);
    }

    @Override
    public void getUsersWithId(final List<String> ids, final MRGSSocial.FriendsCallback callback) {
        base.getUsersWithId(ids, callback);
    }

    @Override
    public void sendGameRequest(String message, String title, boolean multiFriendSelector, final MRGSSocial.GameRequestResultCallback callback) {
        base.sendGameRequest(message, title, multiFriendSelector, callback);
    }

    @Override
    public void sendGameRequest(String message, String title, boolean multiFriendSelector, List<String> filtersList, final MRGSSocial.GameRequestResultCallback callback) {
        base.sendGameRequest(message, title, multiFriendSelector, filtersList, callback);
    }

    @Override
    public void getGameRequests(final MRGSSocial.GameRequestCallback callback) {
        base.getGameRequests(callback);
    }

    @Override
    public void deleteGameRequest(String requestId, MRGSSocial.GameRequestDeleteCallback callback) {
        base.deleteGameRequest(requestId, callback);
    }

    @Override
    @NonNull
    public AppSettings getAppSettings() {
        return base.getAppSettings();
    }

    @NonNull
    public static String getSdkName() {
        // Static, so it works without an instance, even before createInstance has run.
        return SDK_NAME;
    }
}
