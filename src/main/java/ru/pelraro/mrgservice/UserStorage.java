/*
 * Stores the MyGames user encrypted in the app's preferences as JSON with userId and name. A
 * missing field makes load log the error and return empty.
 */
package ru.pelraro.mrgservice;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStorage extends EncryptedStorage<MRGSUser> {
    private UserStorage(String name, String encryptString) {
        super(name, encryptString);
    }

    public static UserStorage createMyGamesStorage(String encryptString) {
        return new UserStorage("mygames_user", encryptString);
    }

    @Override
    JSONObject toJson(MRGSUser value) throws JSONException {
        return new JSONObject().put("userId", value.userId()).put("name", value.name());
    }

    @Override
    MRGSUser fromJson(JSONObject json) throws JSONException {
        return new MRGSUser(json.getString("userId"), json.getString("name"));
    }
}
