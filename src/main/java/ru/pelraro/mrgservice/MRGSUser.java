/*
 * Immutable user id and name; toBundle adds the given network name, for example facebook,
 * alongside the same two fields.
 */
package ru.pelraro.mrgservice;

import android.os.Bundle;

public class MRGSUser {
    private final String userId;
    private final String name;

    public MRGSUser(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String userId() {
        return userId;
    }

    public String name() {
        return name;
    }

    public Bundle toBundle(String network) {
        Bundle bundle = new Bundle();
        bundle.putString("network", network);
        bundle.putString("userId", userId);
        bundle.putString("name", name);
        return bundle;
    }
}
