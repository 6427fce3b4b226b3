/*
 * Transfer delegate for one support profile action. On any outcome, it takes the callback that
 * MRGSMyComSupport holds for its action and calls it once. A parsed answer without "error" becomes
 * onSuccess, and everything else becomes onError.
 */
package ru.pelraro.mrgservice.support.internal.api;

import androidx.annotation.Nullable;

import ru.pelraro.mrgservice.MRGSJson;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSMyComSupport;
import ru.pelraro.mrgservice.MRGSTransferManager;

public class DeleteProfileHandler implements MRGSTransferManager.MRGSTransferManagerDelegate {
    private final MRGSMyComSupport support;
    private final String action;

    public DeleteProfileHandler(MRGSMyComSupport support) {
        this(support, "support_deleteProfile");
    }

    DeleteProfileHandler(MRGSMyComSupport support, String action) {
        this.support = support;
        this.action = action;
    }

    @Override
    public void uploadFinished(String response, @Nullable MRGSMap requestInfo) {
        MRGSMap answer = MRGSJson.mapWithString(response);
        // An unparsable answer fails with "No answer". An answer such as {"error":"x"} fails with
        // "x".
        if (answer == null || answer.containsKey("error")) {
            uploadFailed(answer, answer == null ? "No answer" : String.valueOf(answer.get("error")), requestInfo);
            return;
        }
        MRGSMyComSupport.ProfileCallback callback = support.takeCallback(action);
        // When no callback is held for the action, the answer is dropped.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void uploadFailed(@Nullable MRGSMap response, String errorString, @Nullable MRGSMap requestInfo) {
        MRGSMyComSupport.ProfileCallback callback = support.takeCallback(action);
        if (callback != null) {
            callback.onError(errorString);
        }
    }
}
