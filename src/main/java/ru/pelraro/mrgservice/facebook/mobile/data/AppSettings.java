/*
 * Holds one immutable flag telling whether the game runs from the cloud.
 */
package ru.pelraro.mrgservice.facebook.mobile.data;

public class AppSettings {
    private final boolean cloud;

    public AppSettings(boolean cloud) {
        this.cloud = cloud;
    }

    public boolean isCloud() {
        return cloud;
    }
}
