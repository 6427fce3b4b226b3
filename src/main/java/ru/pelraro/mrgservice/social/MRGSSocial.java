/*
 * Callback types for social calls. Each extends ErrorCallback, so one error path serves all of
 * them, and each onSuccess carries its own result: users, a request id, or request maps.
 */
package ru.pelraro.mrgservice.social;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSUser;

public interface MRGSSocial {
    interface ErrorCallback {
        void onError(MRGSError error);
    }

    interface FriendsCallback extends ErrorCallback {
        void onSuccess(List<MRGSUser> users);
    }

    interface GameRequestResultCallback extends ErrorCallback {
        void onSuccess(String requestId);
    }

    /**
     * Each request holds "id", "from", "to", "message" and "title".
     */
    interface GameRequestCallback extends ErrorCallback {
        void onSuccess(List<MRGSMap> requests);
    }

    interface GameRequestDeleteCallback extends ErrorCallback {
        void onSuccess(String requestId);
    }
}
