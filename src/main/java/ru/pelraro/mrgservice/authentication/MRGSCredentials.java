/*
 * Login result for one network. The network is fixed at construction, while auth info, user id and
 * user start as null and are filled in by setters, so getUser stays null until setUser runs.
 */
package ru.pelraro.mrgservice.authentication;

import ru.pelraro.mrgservice.MRGSUser;

public class MRGSCredentials {
    private final MRGSAuthenticationNetwork network;
    private MRGSAuthInfo authInfo;
    private String userId;
    private MRGSUser user;

    public MRGSCredentials(MRGSAuthenticationNetwork network) {
        this.network = network;
    }

    public MRGSAuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(MRGSAuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public MRGSUser getUser() {
        return user;
    }

    public void setUser(MRGSUser user) {
        this.user = user;
    }
}
