/*
 * Reports social logins and user info to the server; setUserInfo copies every bundle entry into
 * the request params under the same key.
 */
package ru.pelraro.mrgservice;

import android.os.Bundle;

public final class MRGSSocial {
    public static void onLogin(String network) {
        MRGSMap params = new MRGSMap();
        params.put("network", network);
        MRGSTransferManager.send(MRGService.getMRGSHost(), "socialLogin", params);
    }

    public static void setUserInfo(Bundle info) {
        MRGSMap params = new MRGSMap();
        for (String key : info.keySet()) {
            params.put(key, info.get(key));
        }
        MRGSTransferManager.send(MRGService.getMRGSHost(), "setUserInfo", params);
    }

    private MRGSSocial() {
    }
}
