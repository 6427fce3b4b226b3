/*
 * Base for modules that gives all four lifecycle hooks empty bodies, so a module overrides only
 * the hooks it uses.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;

abstract class MRGSAdapterModule implements MRGSModule {
    @Override
    public void onAppStart(Activity activity) {}

    @Override
    public void onStart(Activity activity) {}

    @Override
    public void onStop(Activity activity) {}

    @Override
    public void onAppStop(Activity activity) {}
}
