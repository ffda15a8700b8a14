package com.motorola.blur.util;

import android.util.Log;

/**
 * Logging front end shared by the Blur apps. Callers pass the message in pieces (text, flags,
 * numbers, objects) so that they need no string building of their own; the pieces are joined
 * here and handed to {@link Log} at the level of the method called.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void i(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void w(String tag, Object... parts) {
        Log.w(tag, join(parts));
    }

    public static void e(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }

    /**
     * Uses String.valueOf for each part, so a null part prints as "null" instead of failing, as
     * string concatenation at the call site would have done.
     */
    private static String join(Object... parts) {
        if (parts == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(String.valueOf(part));
        }
        return sb.toString();
    }
}
