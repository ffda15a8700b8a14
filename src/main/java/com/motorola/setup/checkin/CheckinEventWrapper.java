package com.motorola.setup.checkin;

import android.content.ContentResolver;

// Placeholder for the build; issue 9 (check-in) fills it.
public class CheckinEventWrapper {
    public static boolean isInitialized() {
        return false;
    }

    public boolean setHeader(String tag, String segmentName, String version, long timestamp) {
        return false;
    }

    public void setValue(String name, String value) {
    }

    public void publish(ContentResolver resolver) {
    }
}
