/*
 * Immutable pair of an error code and its text, passed to callbacks; toString prints both, for
 * example MRGSError{404, Not found}.
 */
package ru.pelraro.mrgservice;

import androidx.annotation.NonNull;

public class MRGSError {
    private final int errorCode;
    private final String errorText;

    public MRGSError(int errorCode, String errorText) {
        this.errorCode = errorCode;
        this.errorText = errorText;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    @NonNull
    public String toString() {
        return "MRGSError{" + errorCode + ", " + errorText + "}";
    }
}
