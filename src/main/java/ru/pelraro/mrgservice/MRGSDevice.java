/*
 * Single shared device info; the language is read from the default locale on each call, for
 * example en.
 */
package ru.pelraro.mrgservice;

import java.util.Locale;

public final class MRGSDevice {
    private static final MRGSDevice instance = new MRGSDevice();

    public static MRGSDevice instance() {
        return instance;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
