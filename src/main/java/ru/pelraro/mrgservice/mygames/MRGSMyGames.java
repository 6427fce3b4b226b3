/*
 * Singleton MyGames authentication provider that keeps the token and user both in fields and in
 * encrypted storage keyed by encryptString, and reloads them at construction. login opens a Chrome
 * custom tab or a WebView. LoginInterceptor saves the token and fetches the user, and
 * UserInterceptor stores the user, reports it to MRGSSocial and completes the caller's callback on
 * the UI thread. refreshToken merges concurrent callers: they queue in authInfoCallbacks, only the
 * first sends a RefreshTokenRequest, and notifyRefreshToken drains the queue. A refresh failure
 * other than code 57 clears the stored data and signals an external logout, which is held back
 * until a logout callback is registered.
 */
package ru.pelraro.mrgservice.mygames;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.AuthInfoStorage;
import ru.pelraro.mrgservice.MRGSDevice;
import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSSocial;
import ru.pelraro.mrgservice.MRGSThreadUtil;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.UserStorage;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.internal.AuthInfoUtils;
import ru.pelraro.mrgservice.internal.Utility;
import ru.pelraro.mrgservice.internal.utils.Consumers;
import ru.pelraro.mrgservice.internal.utils.Preconditions;
import ru.pelraro.mrgservice.mygames.request.RefreshTokenRequest;
import ru.pelraro.mrgservice.mygames.request.UserRequest;
import ru.pelraro.mrgservice.utils.MRGSStringUtils;
import ru.pelraro.mrgservice.utils.optional.BiConsumer;
import ru.pelraro.mrgservice.utils.optional.Optional;

/**
 * MRGSMyGames - class provide authentication into user account service
 */
public class MRGSMyGames implements MRGSAuthentication {

    private static final String SDK_NAME = "MyGames";

    /**
     * Volatile so that the double-checked locking in createInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile MRGSMyGames instance;

    // public

    @NonNull
    public static MRGSMyGames createInstance(@NonNull String appId,
                                             @NonNull String clientId,
                                             @NonNull String encryptString) {
        // Double-checked locking: once an instance exists, later calls return it and ignore their
        // arguments.
        if (instance == null) {
            synchronized (MRGSMyGames.class) {
                if (instance == null) {
                    instance = new MRGSMyGames(appId, clientId, encryptString);
                }
            }
        }
        return instance;
    }

    @Nullable
    public static MRGSMyGames getInstance() {
        // Never creates the instance; before createInstance has run, this logs an error and
        // returns null.
        if (instance == null) {
            MRGSLog.error("MRGSMyGames not initialized!!!");
        }
        return instance;
    }

    private final String appId;
    private final String clientId;
    private final String encryptString;

    /**
     * In-memory mirrors of the persisted token and user; setToken/resetToken and setUser/resetUser
     * update field and storage together.
     */
    private Optional<MRGSAuthInfo> authInfoOptional;
    private Optional<MRGSUser> userOptional;

    private Optional<ExternalLogoutCallback> externalLogoutCallback = Optional.empty();

    /**
     * Records a logout that happened while no external callback was registered, so that
     * setOnExternalLogoutCallback can deliver it later.
     */
    private boolean pendingExternalLogout;

    private boolean isLocalizationEnabled = false;

    private MRGSMyGames(@NonNull String appId, @NonNull String clientId, @NonNull String encryptString) {
        this.appId = appId;
        this.clientId = clientId;
        this.encryptString = encryptString;
        // The user and token must be loaded before isLoggedIn, which reads authInfoOptional.
        // authInfoCallbacks, though declared further down, is already initialized here because
        // field initializers run before the constructor body.
        this.userOptional = loadUser();
        this.authInfoOptional = loadToken();

        if (isLoggedIn()) {
            // Uses an empty consumer, so this refresh only updates stored state or logs the user
            // out.
            refreshToken(Consumers.emptyBiConsumer());
        }
    }

    /**
     * Enable localization when user sees login page.
     *
     * @param isLocalizationEnabled {@code true} to enable localization
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setLocalisationEnabled(boolean isLocalizationEnabled) {
        this.isLocalizationEnabled = isLocalizationEnabled;
    }

    @Override
    public void login(MRGSLoginCallback callback) {
        Activity activity = MRGService.instance().getCurrentActivity();
        // Without a current activity, error 56 is reported synchronously on the calling thread.
        if (activity == null) {
            callback.onError(new MRGSError(56, "No activity attached"));
            return;
        }

        // Either path wraps the caller's callback in LoginInterceptor, so the token and user are
        // stored before the caller hears of success.
        if (Utility.isCustomTabSupported(activity)) {
            MyGamesLoginController.loginInChromeTabs(
                    activity, appId, clientId, getLocale(), new LoginInterceptor(callback)
            );
        } else {
            MyGamesLoginController.loginInWebView(
                    activity, appId, clientId, getLocale(), new LoginInterceptor(callback)
            );
        }
    }

    @Nullable
    private String getLocale() {
        // Returns null when localization is off or the device language is empty. "en" maps to
        // "en_US"; any other code is doubled, so "fr" gives "fr_FR".
        if (!isLocalizationEnabled) {
            return null;
        }

        String lang = MRGSDevice.instance().getLanguage();
        if (MRGSStringUtils.isEmpty(lang)) {
            return null;
        }

        if (lang.equals("en")) {
            return "en_US";
        }

        return lang + '_' + lang.toUpperCase();
    }

    @Override
    public void loginWithScopes(List<String> scopes, MRGSLoginCallback callback) {
        // Scopes are ignored; this behaves exactly like login.
        login(callback);
    }

    @Override
    public void logout() {
        authInfoOptional = Optional.empty();
        resetToken();
        resetUser();
    }

    @Override
    public boolean isLoggedIn() {
        // Only checks for a non-empty access token, not expiry; an expired token still counts as
        // logged in.
        if (!authInfoOptional.isPresent()) {
            return false;
        }

        String accessToken = authInfoOptional.get().accessToken();
        return !MRGSStringUtils.isEmpty(accessToken);
    }

    @Override
    public void setOnExternalLogoutCallback(ExternalLogoutCallback callback) {
        externalLogoutCallback = Optional.of(callback);
        // Delivers the remembered logout once, directly on the calling thread rather than through
        // invokeInUiThread. Any number of earlier logouts collapse into this one call.
        if (pendingExternalLogout) {
            callback.onUserLogout(getNetwork());
            pendingExternalLogout = false;
        }
    }

    @Override
    public MRGSAuthInfo getAuthInfo() {
        // Returns the cached token without refreshing it, so it may be expired; null when logged
        // out.
        return authInfoOptional.orElse(null);
    }

    @Override
    public void getAuthInfo(@NonNull BiConsumer<MRGSAuthInfo, MRGSError> callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "callback cannot be null.");

        // May answer synchronously with the cached token, or later on the UI thread after a
        // network refresh.
        refreshToken(callback);
    }

    @Override
    public void getCurrentUser(final UserCallback userCallback) {
        // Both failures use code 52 and differ only in message. The second can occur after login
        // when the user fetch failed, because the token was already saved.
        if (!isLoggedIn()) {
            userCallback.onError(new MRGSError(52, "User not logged in"));
            return;
        }

        if (!userOptional.isPresent()) {
            userCallback.onError(new MRGSError(52, "User logged but data is null"));
            return;
        }

        userCallback.onSuccess(userOptional.get());
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback) {
        getUserAvatar(user, callback, 0, 0);
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback, int width, int height) {
        // Always fails with code 56; width and height are unused.
        callback.onError(new MRGSError(56, "Avatar not supported for MyGames login"));
    }

    @Override
    public MRGSAuthenticationNetwork getNetwork() {
        return MRGSAuthenticationNetwork.MRGSAuthenticationNetworkMyGames;
    }

    // private

    private void notifyAboutLogout() {
        // With a callback, the notice is posted to the UI thread; otherwise it is deferred through
        // pendingExternalLogout.
        if (externalLogoutCallback.isPresent()) {
            MRGSThreadUtil.invokeInUiThread(new Runnable() {
                @Override
                public void run() {
                    externalLogoutCallback.get().onUserLogout(getNetwork());
                }
            });
        } else {
            pendingExternalLogout = true;
        }
    }

    private void setToken(MRGSAuthInfo authInfo) {
        this.authInfoOptional = Optional.of(authInfo);
        // Each storage operation builds a fresh MyGames storage from encryptString; token and user
        // storage are separate.
        AuthInfoStorage storage = AuthInfoStorage.createMyGamesStorage(encryptString);
        storage.save(authInfo);
    }

    private void resetToken() {
        this.authInfoOptional = Optional.empty();
        AuthInfoStorage storage = AuthInfoStorage.createMyGamesStorage(encryptString);
        storage.clear();
    }

    private Optional<MRGSAuthInfo> loadToken() {
        AuthInfoStorage storage = AuthInfoStorage.createMyGamesStorage(encryptString);
        return storage.load();
    }

    private void setUser(@NonNull MRGSUser user) {
        this.userOptional = Optional.of(user);
        UserStorage storage = UserStorage.createMyGamesStorage(encryptString);
        storage.save(user);
    }

    private void resetUser() {
        this.userOptional = Optional.empty();
        UserStorage storage = UserStorage.createMyGamesStorage(encryptString);
        storage.clear();
    }

    private Optional<MRGSUser> loadUser() {
        UserStorage storage = UserStorage.createMyGamesStorage(encryptString);
        return storage.load();
    }

    private void sendUserInfoToMRGS(MRGSUser user) {
        // Calls get() on authInfoOptional, so a token must be present; in the login path setToken
        // has already run.
        Bundle bundle = user.toBundle("mygames");
        bundle.putAll(authInfoOptional.get().toBundle());
        MRGSSocial.setUserInfo(bundle);
    }

    private void fetchUser(String accessToken, final UserCallback callback) {
        new UserRequest(appId, accessToken).getUser(callback);
    }

    private void refreshToken(@NonNull BiConsumer<MRGSAuthInfo, MRGSError> callback) {
        // Called with no token, it fails with code 52 synchronously. With a token that is not
        // almost expired, it returns that token synchronously. Only the remaining case goes to the
        // network.
        MRGSAuthInfo received = authInfoOptional.orElse(null);
        if (received == null) {
            MRGSLog.d("MRGSMyGames skip refresh token cause: the user is logout");
            callback.accept(null, new MRGSError(52, "User not logged in"));
            return;
        }

        if (!AuthInfoUtils.isAlmostExpired(received)) {
            MRGSLog.d("MRGSMyGames skip refresh token, cause: Auth data is up-to-date.");
            callback.accept(received, null);
            return;
        }

        boolean needRequestToken;
        // The first caller finds the queue empty and sends the request; later callers only
        // enqueue. Three calls during one refresh cause one request and three callbacks.
        synchronized (authInfoCallbacks) {
            needRequestToken = authInfoCallbacks.isEmpty();
            authInfoCallbacks.add(callback);
        }

        if (!needRequestToken) {
            return;
        }

        new RefreshTokenRequest(appId, received.tokenSecret()).getToken(new MRGSLoginCallback() {
            @Override
            public void onSuccess(MRGSCredentials credentials) {
                MRGSLog.vp("MRGSMyGames refresh token success");

                // The new token is stored only if still logged in, so a logout() during the
                // request is not undone.
                if (isLoggedIn()) {
                    setToken(credentials.getAuthInfo());
                    if (credentials.getUser() != null) {
                        setUser(credentials.getUser());
                    }
                }

                MRGSAuthInfo authInfo = authInfoOptional.orElse(null);
                // If the user logged out mid-request, no token remains and queued callers get
                // error 55.
                MRGSError error = authInfo == null ? new MRGSError(55, "Unknown error") : null;

                notifyRefreshToken(authInfo, error);
            }

            @Override
            public void onError(MRGSError error) {
                MRGSLog.vp("MRGSMyGames refresh token error: " + error.toString());
                // Code 57 leaves the stored token and user in place; any other error logs the user
                // out and notifies the external callback.
                if (error.getErrorCode() != 57) {
                    //т к токен получить не удалось очищаем тк он уже не валидный совсем, и выходим из авторизации
                    resetToken();
                    resetUser();
                    notifyAboutLogout();
                }

                notifyRefreshToken(null, error);
            }
        });
    }

    private void notifyRefreshToken(@Nullable final MRGSAuthInfo authInfo,
                                    @Nullable final MRGSError error) {
        synchronized (authInfoCallbacks) {
            // The queue is copied and cleared under the lock, so a refreshToken call arriving
            // afterwards starts a new request. Each callback is posted to the UI thread
            // separately.
            List<BiConsumer<MRGSAuthInfo, MRGSError>> callbacks = new ArrayList<>(authInfoCallbacks);
            authInfoCallbacks.clear();

            for (final BiConsumer<MRGSAuthInfo, MRGSError> callback : callbacks) {
                MRGSThreadUtil.invokeInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.accept(authInfo, error);
                    }
                });
            }
        }
    }

    /**
     * Shared between callers and request completion and guarded by its own monitor; a non-empty
     * list means a refresh is in flight.
     */
    private final List<BiConsumer<MRGSAuthInfo, MRGSError>> authInfoCallbacks = new ArrayList<>();

    /**
     * Wraps the caller's login callback; on success, the user fetch completes the login before the
     * caller is told.
     */
    private class LoginInterceptor implements MRGSLoginCallback {
        private final MRGSLoginCallback callback;

        LoginInterceptor(MRGSLoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(MRGSCredentials credentials) {
            MRGSLog.vp("MRGSMyGames login success");
            MRGSSocial.onLogin("mygames");

            UserInterceptor userInterceptor = new UserInterceptor(callback, credentials.getAuthInfo());

            // The token is saved before the user fetch, so sendUserInfoToMRGS can read it later
            // and a failed fetch still leaves the user logged in.
            setToken(credentials.getAuthInfo());
            fetchUser(credentials.getAuthInfo().accessToken(), userInterceptor);
        }

        @Override
        public void onError(final MRGSError error) {
            MRGSLog.vp("MRGSMyGames login error: " + error.toString());
            // Login errors reach the caller on the UI thread, and nothing is stored or cleared.
            MRGSThreadUtil.invokeInUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }
    }

    private class UserInterceptor implements UserCallback {
        private final MRGSAuthInfo authInfo;
        private final MRGSLoginCallback callback;

        UserInterceptor(MRGSLoginCallback callback, MRGSAuthInfo authInfo) {
            this.callback = callback;
            this.authInfo = authInfo;
        }

        @Override
        public void onSuccess(MRGSUser user) {
            MRGSLog.vp("MRGSMyGames fetch user info success");
            // Combines the token captured at login with the fetched user into the credentials the
            // caller receives.
            final MRGSCredentials credentials = new MRGSCredentials(
                    MRGSAuthenticationNetwork.MRGSAuthenticationNetworkMyGames
            );
            credentials.setAuthInfo(this.authInfo);
            credentials.setUserId(user.userId());
            credentials.setUser(user);

            // Runs on the thread that delivered the user, whereas setUser is posted to the UI
            // thread before the caller's onSuccess, so getCurrentUser called inside that callback
            // sees the user.
            sendUserInfoToMRGS(user);

            MRGSThreadUtil.invokeInUiThread(new Runnable() {
                @Override
                public void run() {
                    setUser(credentials.getUser());
                    callback.onSuccess(credentials);
                }
            });
        }

        @Override
        public void onError(final MRGSError error) {
            MRGSLog.vp("MRGSMyGames fetch user info error: " + error.toString());
            // The token saved by LoginInterceptor is kept, so isLoggedIn stays true with no stored
            // user.
            MRGSThreadUtil.invokeInUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }
    }

    public static String getSdkName() {
        return SDK_NAME;
    }
}
