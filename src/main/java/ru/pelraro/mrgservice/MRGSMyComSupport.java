/*
 * Sends the player's profile deletion and deletion-cancel requests to the server together with the
 * app id. Each caller's callback is kept under its action name until the code handling the answer
 * takes it back out.
 */
package ru.pelraro.mrgservice;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The player's support requests: deleting the profile, and cancelling that deletion.
 */
public class MRGSMyComSupport {
    public interface ProfileCallback {
        void onSuccess();

        void onError(String error);
    }

    private final String appId;
    private final MRGSHost host;
    /**
     * Holds one callback per action, so a second request of the same action before its answer
     * replaces the first callback.
     */
    private final Map<String, ProfileCallback> callbacks = new ConcurrentHashMap<>();

    MRGSMyComSupport(String appId, MRGSHost host) {
        this.appId = appId;
        this.host = host;
    }

    @Nullable
    public static MRGSMyComSupport getInstance() {
        return MRGSSupportModule.getMyComSupport();
    }

    public String getSdkName() {
        return "MyGamesSupport";
    }

    public void deleteProfile(ProfileCallback callback) {
        send("support_deleteProfile", callback);
    }

    public void cancelProfileDeletion(ProfileCallback callback) {
        send("support_cancelProfileDeletion", callback);
    }

    private void send(String action, ProfileCallback callback) {
        callbacks.put(action, callback);
        MRGSMap params = new MRGSMap();
        params.put("appId", appId);
        MRGSTransferManager.send(host, action, params);
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ProfileCallback takeCallback(String action) {
        // Removing the callback makes it available only once; the result is null when no callback
        // is waiting for that action.
        return callbacks.remove(action);
    }
}
