/*
 * Holds the app id given to MRGService.service. instance() returns null until then, and each
 * create replaces the held instance through a volatile field.
 */
package ru.pelraro.mrgservice;

public class MRGSApplication {
    private static volatile MRGSApplication instance;
    private final String appId;

    private MRGSApplication(String appId) {
        this.appId = appId;
    }

    static void create(String appId) {
        instance = new MRGSApplication(appId);
    }

    public static MRGSApplication instance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }
}
