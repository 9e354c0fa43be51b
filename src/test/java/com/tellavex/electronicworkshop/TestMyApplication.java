package com.tellavex.electronicworkshop;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManagerGlobal;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The app as Robolectric runs it in the tests (it takes Test + the app's class name when there is one). Robolectric
 * ends the app after each test: the screens that the test left open are closed then, as Android closes them, and so
 * are the windows left (dialogs, pop-ups). A timer or thread of that test then updates no screen while Robolectric
 * sets up the next test, before that test's app exists.
 */
public class TestMyApplication extends MyApplication {
    private final List<Activity> open = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { open.add(a); }
            @Override public void onActivityDestroyed(Activity a) { open.remove(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
        });
    }

    @Override
    public void onTerminate() {
        for (Activity a : new ArrayList<>(open)) ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
        super.onTerminate();
    }
}
