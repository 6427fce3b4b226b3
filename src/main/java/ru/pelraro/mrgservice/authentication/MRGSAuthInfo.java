/*
 * Immutable token, secret and expiry of a login. toBundle uses the same three key names as the
 * JSON that AuthInfoStorage writes.
 */
package ru.pelraro.mrgservice.authentication;

import android.os.Bundle;

// expirationDate is in Unix seconds, 0 for none.
public class MRGSAuthInfo {
    private final String accessToken;
    private final String tokenSecret;
    private final long expirationDate;

    public MRGSAuthInfo(String accessToken, String tokenSecret, long expirationDate) {
        this.accessToken = accessToken;
        this.tokenSecret = tokenSecret;
        this.expirationDate = expirationDate;
    }

    public String accessToken() {
        return accessToken;
    }

    public String tokenSecret() {
        return tokenSecret;
    }

    public long expirationDate() {
        return expirationDate;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("accessToken", accessToken);
        bundle.putString("tokenSecret", tokenSecret);
        // putLong keeps the value in Unix seconds, and 0 still means no expiry.
        bundle.putLong("expirationDate", expirationDate);
        return bundle;
    }
}
