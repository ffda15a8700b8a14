package com.motorola.setup;

import android.content.Intent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests need of the device beyond Robolectric: sending HOME on first boot and waiting
 * for work the app hands to background threads.
 */
final class TestHost {

    private TestHost() {
    }

    /** HOME as the device sends it on first boot; returns once the FSM's init enabled Start. */
    static ActivityController<HomeActivity> startHome() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class, home).setup();
        View start = controller.get().findViewById(R.id.start_button);
        if (start != null) {
            waitUntil(start::isEnabled);
        }
        return controller;
    }

    /** Runs the main looper until the condition holds or five seconds pass. */
    static boolean waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
