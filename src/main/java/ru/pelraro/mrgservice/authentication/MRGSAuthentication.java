package ru.pelraro.mrgservice.authentication;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.utils.optional.BiConsumer;

/**
 * Authentication interface.
 * 
 */
public interface MRGSAuthentication {
    /**
     * Receives the result of getCurrentUser: onSuccess with the user, or onError with the failure.
     */
    interface UserCallback {
        /**
         * Is called when new user is logged in
         * @param user
         */
        void onSuccess(MRGSUser user);

        /**
         * Is called when user authorization failed.
         * @param error error object
         */
        void onError(MRGSError error);
    }

    /**
     * Checks authentication info. Logins user if needed.
     * @param callback
     */
    void login(MRGSLoginCallback callback);

    /**
     * Checks authentication info with given bundle of scopes.
     * Logins user if needed.
     * @param scopes requested scopes
     * @param callback
     */
    void loginWithScopes(List<String> scopes, MRGSLoginCallback callback);

    /**
     * Logout current user.
     */
    void logout();

    /**
     * check user authorization status
     */
    boolean isLoggedIn();

    /**
     * Registers the listener told when the user is logged out other than through logout(); it
     * receives the network that lost its session.
     */
    void setOnExternalLogoutCallback(ExternalLogoutCallback callback);

    /**
     * get authentication info.
     * @return authentication info or null
     * @deprecated use {@link MRGSAuthentication#getAuthInfo(BiConsumer)}
     * @see MRGSAuthentication#getAuthInfo(BiConsumer)
     */
    @Deprecated
    @Nullable
    MRGSAuthInfo getAuthInfo();

    /**
     * get authentication info.
     * @param consumer callback {@link BiConsumer}
     */
    void getAuthInfo(@NonNull BiConsumer<MRGSAuthInfo, MRGSError> consumer);

    /**
     *
     * @param callback callback for current user request. must be not null
     */
    void getCurrentUser(UserCallback callback);

    /**
     * get user's avatar.
     *
     * @param user      MRGSUser
     * @param callback  callback
     */
    void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback);

    /**
     * get user's avatar with custom quality
     *
     * @param user      MRGSUser
     * @param callback  callback
     * @param width     expected avatar width
     * @param height    expected avatar height
     */
    void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback, int width, int height);

    /**
     * Identifies the authentication network of this implementation. The same value is passed to
     * ExternalLogoutCallback, so one listener can tell several networks apart.
     */
    MRGSAuthenticationNetwork getNetwork();

    /**
     * Listener registered through setOnExternalLogoutCallback.
     */
    interface ExternalLogoutCallback {
        void onUserLogout(MRGSAuthenticationNetwork network);
    }
}
