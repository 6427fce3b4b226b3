/*
 * Handles answers exactly like DeleteProfileHandler, but under the support_cancelProfileDeletion
 * action, so it takes that action's callback.
 */
package ru.pelraro.mrgservice.support.internal.api;

import ru.pelraro.mrgservice.MRGSMyComSupport;

public class CancelProfileDeletionHandler extends DeleteProfileHandler {
    public CancelProfileDeletionHandler(MRGSMyComSupport support) {
        super(support, "support_cancelProfileDeletion");
    }
}
