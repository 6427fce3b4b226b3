package ru.pelraro.mrgservice.support.internal.api;

import ru.pelraro.mrgservice.MRGSMyComSupport;

/**
 * Hands the server's answer to cancelling a profile deletion to the app's callback.
 */
public class CancelProfileDeletionHandler extends DeleteProfileHandler {
    public CancelProfileDeletionHandler(MRGSMyComSupport support) {
        super(support, "support_cancelProfileDeletion");
    }
}
