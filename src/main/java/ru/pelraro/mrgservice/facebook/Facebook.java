/*
 * Facebook operations on top of MRGSAuthentication login: reading friends and users, sending,
 * listing and deleting game requests, and reading app settings. Each read or request answers
 * through the callback it is given.
 */
package ru.pelraro.mrgservice.facebook;

import androidx.annotation.NonNull;

import java.util.List;

import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.facebook.mobile.data.AppSettings;
import ru.pelraro.mrgservice.social.MRGSSocial;

public interface Facebook extends MRGSAuthentication {
    void getFriends(MRGSSocial.FriendsCallback callback);

    void getUserWithId(String userId, MRGSAuthentication.UserCallback callback);

    void getUsersWithId(List<String> ids, MRGSSocial.FriendsCallback callback);

    void sendGameRequest(String message, String title, boolean multiFriendSelector, MRGSSocial.GameRequestResultCallback callback);

    void sendGameRequest(String message, String title, boolean multiFriendSelector, List<String> filtersList, MRGSSocial.GameRequestResultCallback callback);

    void getGameRequests(MRGSSocial.GameRequestCallback callback);

    /**
     * ExampleRun passes the id that an earlier sendGameRequest answer delivered.
     */
    void deleteGameRequest(String requestId, MRGSSocial.GameRequestDeleteCallback callback);

    /**
     * Annotated never to return null, so callers need no null check.
     */
    @NonNull
    AppSettings getAppSettings();
}
