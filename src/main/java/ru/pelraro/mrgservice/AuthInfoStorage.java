/*
 * Stores MyGames auth info encrypted in the app's preferences, mapping each MRGSAuthInfo to a
 * three-field JSON object and back through EncryptedStorage.
 */
package ru.pelraro.mrgservice;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;

public class AuthInfoStorage extends EncryptedStorage<MRGSAuthInfo> {
    private AuthInfoStorage(String name, String encryptString) {
        super(name, encryptString);
    }

    public static AuthInfoStorage createMyGamesStorage(String encryptString) {
        return new AuthInfoStorage("mygames_auth_info", encryptString);
    }

    @Override
    JSONObject toJson(MRGSAuthInfo value) throws JSONException {
        return new JSONObject().put("accessToken", value.accessToken())
                .put("tokenSecret", value.tokenSecret()).put("expirationDate", value.expirationDate());
    }

    @Override
    MRGSAuthInfo fromJson(JSONObject json) throws JSONException {
        // getString and getLong throw JSONException on a missing field, which load logs and turns
        // into an empty result.
        return new MRGSAuthInfo(json.getString("accessToken"), json.getString("tokenSecret"), json.getLong("expirationDate"));
    }
}
