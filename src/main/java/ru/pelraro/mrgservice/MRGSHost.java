package ru.pelraro.mrgservice;

/**
 * The address of the SDK's server.
 */
public class MRGSHost {
    private final String url;

    MRGSHost(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
