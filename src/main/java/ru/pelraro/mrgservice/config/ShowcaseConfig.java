package ru.pelraro.mrgservice.config;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * The "showcase" part of the project settings, kept as given.
 */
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
