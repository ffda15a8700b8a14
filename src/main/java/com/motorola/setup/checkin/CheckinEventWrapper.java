package com.motorola.setup.checkin;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.motorola.blur.util.Logger;

/**
 * One check-in event for the device's check-in provider: a header (tag, segment name, version,
 * time) and then name/value pairs, filed as a single row of the provider's events table.
 * The provider belongs to the platform and is missing on some builds; callers ask
 * {@link #isInitialized()} first and drop their events when it is absent.
 */
public class CheckinEventWrapper {

    private static final String TAG = "CheckinEventWrapper";

    /** Authority of the platform's check-in provider. */
    private static final String AUTHORITY = "android.server.checkin";
    /** The provider's events table: one row per event, its tag and its text. */
    private static final Uri EVENTS_URI = Uri.parse("content://" + AUTHORITY + "/events");
    private static final String TAG_COLUMN = "tag";
    private static final String VALUE_COLUMN = "value";

    private String mTag;
    /** The segment as SetupCheckIn writes it: "[ID=name;ver=v;time=t;" and the pairs. */
    private final StringBuilder mSegment = new StringBuilder("[");

    /**
     * True when the check-in provider is installed. Static because callers ask before they have
     * an event, so the application is taken from the process rather than from a caller.
     */
    public static boolean isInitialized() {
        Application app = ActivityThread.currentApplication();
        return app != null
                && app.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null;
    }

    /**
     * Starts the event. Always true: SetupCheckIn has already split every part out of its own
     * event text, so there is nothing left to refuse.
     */
    public boolean setHeader(String tag, String segmentName, String version, long timestamp) {
        mTag = tag;
        mSegment.append("ID=").append(segmentName).append(';')
                .append("ver=").append(version).append(';')
                .append("time=").append(timestamp).append(';');
        return true;
    }

    public void setValue(String name, String value) {
        mSegment.append(name).append('=').append(value).append(';');
    }

    /** Files the event; the caller's handler catches a provider failure. */
    public void publish(ContentResolver resolver) {
        String text = mSegment.toString() + "]";
        ContentValues values = new ContentValues();
        values.put(TAG_COLUMN, mTag);
        values.put(VALUE_COLUMN, text);
        resolver.insert(EVENTS_URI, values);
        Logger.d(TAG, "published ", mTag, " ", text);
    }
}
