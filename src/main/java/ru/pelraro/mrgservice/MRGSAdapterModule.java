package ru.pelraro.mrgservice;

import android.app.Activity;

/**
 * A module that ignores the app's lifecycle unless it overrides a step.
 */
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
