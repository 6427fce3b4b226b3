/*
 * Keeps a showcase config as its JSON text; toString prefixes the class name, so {"a":1} prints as
 * ShowcaseConfig{"a":1}.
 */
package ru.pelraro.mrgservice.config;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public final class ShowcaseConfig {
    private final String json;

    private ShowcaseConfig(String json) {
        this.json = json;
    }

    @NonNull
    static ShowcaseConfig from(@NonNull JSONObject config) {
        return new ShowcaseConfig(config.toString());
    }

    @Override
    @NonNull
    public String toString() {
        return "ShowcaseConfig" + json;
    }
}
