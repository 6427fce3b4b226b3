/*
 * Classifies a token's expiration time against MRGS.timeUnix(); a non-positive expiration counts
 * as never expiring. For example, expiration 1000 and now 750 leave 250, which is within the 300
 * margin: almost expired but not expired.
 */
package ru.pelraro.mrgservice.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.concurrent.TimeUnit;

import ru.pelraro.mrgservice.MRGS;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AuthInfoUtils {
    /**
     * Five minutes as 300; the checks below compare it directly with differences from
     * MRGS.timeUnix().
     */
    private static final long MIN_EXPIRED_TIME = TimeUnit.MINUTES.toSeconds(5);

    public static boolean isExpired(@NonNull MRGSAuthInfo authInfo) {
        long expirationDate = authInfo.expirationDate();
        return expirationDate > 0 && expirationDate <= MRGS.timeUnix();
    }

    public static boolean isAlmostExpired(@NonNull MRGSAuthInfo authInfo) {
        return authInfo.expirationDate() > 0
                && authInfo.expirationDate() - MRGS.timeUnix() <= MIN_EXPIRED_TIME;
    }

    private AuthInfoUtils() {
    }
}
