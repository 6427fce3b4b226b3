/*
 * Starts the SDK. service stores the app context and server host in statics, creates the app id
 * holder and registers the project settings handler. It then initialises the four modules and
 * keeps only those whose init returns true, subscribes to the app's activity lifecycle and
 * requests the project settings. After that, the lifecycle callbacks track the current activity
 * and forward activity starts and stops to every kept module.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.config.MRGSConfigHandler;

/**
 * The SDK's start: modules, the app's activities and the server's project settings.
 */
public class MRGService implements Application.ActivityLifecycleCallbacks {
    // The settings key of the SDK's server address.
    public static final String HOST = "host";
    /**
     * Used both as the delegate key and as the sent action, so the settings answer reaches
     * MRGSConfigHandler.
     */
    static final String PROJECT_SETTINGS = "getProjectSettings";

    private static volatile MRGService instance;
    private static Context appContext;
    private static MRGSHost host;

    private final List<MRGSModule> modules = new ArrayList<>();
    private Activity currentActivity;
    /**
     * Started activities minus stopped ones; 0 means no activity is started.
     */
    private int startedActivities;

    public static MRGService service(Context context, String appId, Bundle settings, @Nullable Bundle sdkOptions) {
        appContext = context.getApplicationContext();
        host = new MRGSHost(settings.getString(HOST));
        MRGSApplication.create(appId);
        MRGService service = new MRGService();
        instance = service;
        // Registered before the settings request goes out below, so the answer finds its handler.
        service.registerTransferManagerDelegate(PROJECT_SETTINGS, new MRGSConfigHandler());
        MRGSModule[] modules = {new MRGSRecommendationsModule(), new MRGSFirebaseModule(),
                new MRGSShowcaseModule(), new MRGSSupportModule()};
        for (MRGSModule module : modules) {
            if (module.init(service, settings, sdkOptions)) {
                service.modules.add(module);
                MRGSLog.d("MRGService started " + module.getName() + " " + module.getVersionString());
            }
        }
        MRGSLog.d(MRGSIntegrationCheck.getInstance().report());
        ((Application) appContext).registerActivityLifecycleCallbacks(service);
        MRGSTransferManager.send(host, PROJECT_SETTINGS, new MRGSMap());
        return service;
    }

    public static MRGService instance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static MRGSHost getMRGSHost() {
        return host;
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void registerTransferManagerDelegate(String action, MRGSTransferManager.MRGSTransferManagerDelegate delegate) {
        MRGSTransferManager.registerDelegate(action, delegate);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        for (MRGSModule module : modules) {
            // For example, A starts (0 to 1: onAppStart then onStart), B starts (1 to 2: onStart),
            // A stops (2 to 1: onStop), and B stops (1 to 0: onStop then onAppStop).
            if (startedActivities == 0) {
                module.onAppStart(activity);
            }
            module.onStart(activity);
        }
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        for (MRGSModule module : modules) {
            module.onStop(activity);
            if (startedActivities == 0) {
                module.onAppStop(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one, so an activity that started
        // later stays current.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
