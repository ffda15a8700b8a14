package com.motorola.blur.util;

import android.app.Application;

/**
 * Application base of the Blur apps. Each app extends it and does its own process-wide start-up
 * in onCreate after calling super, which logs that the process came up.
 */
public class BlurApp extends Application {

    private static final String TAG = "BlurApp";

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate: ", getPackageName());
    }
}
