/*
 * Parses a JSON object into an immutable set of service settings, read once by the constructor and
 * then exposed through getters. Missing keys fall back to org.json defaults (empty string, 0,
 * false), except the two GDPR numbers, which use their own defaults. An absent showcase entry
 * leaves the nested config null. The source object is also kept as serialized text for later
 * lookups and logging. Instances are made only through the package-private from factory.
 */
package ru.pelraro.mrgservice.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import ru.pelraro.mrgservice.utils.MRGSStringUtils;

public final class MRGSConfig {

    /**
     * Keys looked up in the source JSON; the proxy host key is also searched as raw text by
     * hasMyTrackerProxyHost.
     */
    private static final String J_BUNDLE_ID = "bundleId";
    private static final String J_EXTERN_ID = "externId";
    private static final String J_GDPR_DATE = "gdprDate";
    private static final String J_GDPR_VERSION = "gdprVersion";
    private static final String J_MY_GAMES_LOCALE = "mygamesLocale";
    private static final String J_MY_TRACKER_SDK = "mytrackerSDK";
    private static final String J_MY_TRACKER_PROXY_HOST = "mytrackerProxyHost";
    private static final String J_PLATFORM_NUM = "platformNum";
    private static final String J_PLATFORM_TITLE = "platformTitle";
    private static final String J_TEST_PROJECT = "testProject";
    private static final String J_SHOWCASE = "showcase";

    /**
     * Fallbacks used when the GDPR keys are absent or cannot be read as numbers.
     */
    static final int DEFAULT_GDPR_DATE = 1591736400;
    static final int DEFAULT_GDPR_VERSION = 1591736400;

    private final String bundleId;
    private final String externId;
    private final int gdprDate;
    private final int gdprVersion;
    private final boolean shouldUseLocaleForMyGames;
    private final String myTrackerApiKey;
    private final String myTrackerProxyHost;
    private final int platformNum;
    private final String platformTitle;
    private final boolean isTestProject;
    @Nullable
    private final ShowcaseConfig showcaseConfig;

    /**
     * Original json used to parse config
     */
    private final String originalJson;

    private MRGSConfig(@NonNull JSONObject config) {
        this.bundleId = config.optString(J_BUNDLE_ID);
        this.externId = config.optString(J_EXTERN_ID);
        this.gdprDate = config.optInt(J_GDPR_DATE, DEFAULT_GDPR_DATE);
        this.gdprVersion = config.optInt(J_GDPR_VERSION, DEFAULT_GDPR_VERSION);
        // Only a value of exactly 1 turns this on; a missing key reads as 0, so the flag is then
        // false.
        this.shouldUseLocaleForMyGames = config.optInt(J_MY_GAMES_LOCALE) == 1;
        this.myTrackerApiKey = config.optString(J_MY_TRACKER_SDK);
        this.myTrackerProxyHost = config.optString(J_MY_TRACKER_PROXY_HOST);
        this.platformNum = config.optInt(J_PLATFORM_NUM);
        this.platformTitle = config.optString(J_PLATFORM_TITLE);
        this.isTestProject = config.optBoolean(J_TEST_PROJECT);
        // optJSONObject yields null both when the key is missing and when its value is not a JSON
        // object, so either case leaves showcaseConfig null.
        final JSONObject showcaseConfig = config.optJSONObject(J_SHOWCASE);
        this.showcaseConfig = showcaseConfig != null
                ? ShowcaseConfig.from(showcaseConfig)
                : null;

        // Serialized after every field is read; the string reflects the object's contents at this
        // moment, not later changes to it.
        this.originalJson = config.toString();
    }

    @NonNull
    static MRGSConfig from(@NonNull JSONObject config) {
        return new MRGSConfig(config);
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getExternId() {
        return externId;
    }

    public int getGdprDate() {
        return gdprDate;
    }

    public int getGdprVersion() {
        return gdprVersion;
    }

    public boolean shouldUseLocaleForMyGames() {
        return shouldUseLocaleForMyGames;
    }

    public String getMyTrackerApiKey() {
        return myTrackerApiKey;
    }

    @Nullable
    public String getMyTrackerProxyHost() {
        // An empty string, which is what optString gives for a missing key, is turned into null
        // here.
        return MRGSStringUtils.isNotEmpty(myTrackerProxyHost) ? myTrackerProxyHost : null;
    }

    public boolean hasMyTrackerProxyHost() {
        // Searches the whole serialized JSON for the key text. This is true when the key is
        // present even with an empty value, while getMyTrackerProxyHost then returns null. Any
        // occurrence of that text in the JSON counts, not only the key.
        return originalJson.contains(J_MY_TRACKER_PROXY_HOST);
    }


    public int getPlatformNum() {
        return platformNum;
    }

    public String getPlatformTitle() {
        return platformTitle;
    }

    public boolean isTestProject() {
        return isTestProject;
    }

    @Nullable
    public ShowcaseConfig getShowcaseConfig() {
        return showcaseConfig;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints the raw proxy host, which may be an empty string, followed by the full source
        // JSON.
        return "MRGSConfig{" +
                "bundleId='" + bundleId + '\'' +
                ", externId='" + externId + '\'' +
                ", gdprDate=" + gdprDate +
                ", gdprVersion=" + gdprVersion +
                ", shouldUseLocaleForMyGames=" + shouldUseLocaleForMyGames +
                ", myTrackerApiKey='" + myTrackerApiKey + '\'' +
                ", myTrackerProxyHost='" + myTrackerProxyHost + '\'' +
                ", platformNum=" + platformNum +
                ", platformTitle='" + platformTitle + '\'' +
                ", isTestProject=" + isTestProject +
                ", showcaseConfig=" + showcaseConfig +
                ", originalJson='" + originalJson + '\'' +
                '}';
    }
}
