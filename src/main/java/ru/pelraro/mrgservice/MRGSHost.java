/*
 * Server base URL; requests go to it with /api appended.
 */
package ru.pelraro.mrgservice;

public class MRGSHost {
    private final String url;

    MRGSHost(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
