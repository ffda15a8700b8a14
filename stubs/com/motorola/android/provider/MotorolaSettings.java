/*
 * Stand-in for the device platform's vendor settings table (Motorola's framework extension beside
 * android.provider.Settings). It is not in the public SDK or in Robolectric's android-all, so the
 * app gets this small version: values are kept in the platform's own Settings.System (top level)
 * and Settings.Secure (nested Secure) tables, so they persist like real settings and content
 * observers on the keys are notified when they change.
 */
package com.motorola.android.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

public final class MotorolaSettings {

    private MotorolaSettings() {
    }

    /** Returns def when the key is unset or not a number, like Settings.System does. */
    public static int getInt(ContentResolver cr, String name, int def) {
        return Settings.System.getInt(cr, name, def);
    }

    public static boolean putInt(ContentResolver cr, String name, int value) {
        return Settings.System.putInt(cr, name, value);
    }

    /**
     * The vendor's secure namespace (SIM names, emergency SMS state). Backed by Settings.Secure so
     * that the Uri from getUriFor is the one the platform notifies when a value is written.
     */
    public static final class Secure {

        private Secure() {
        }

        /** Throws when the key is unset, so callers can tell "missing" from any stored value. */
        public static int getInt(ContentResolver cr, String name)
                throws Settings.SettingNotFoundException {
            return Settings.Secure.getInt(cr, name);
        }

        /** Null when the key is unset; callers fall back to their own default. */
        public static String getString(ContentResolver cr, String name) {
            return Settings.Secure.getString(cr, name);
        }

        /** Equal Uris for equal keys, so an observer can match the Uri it is handed. */
        public static Uri getUriFor(String name) {
            return Settings.Secure.getUriFor(name);
        }
    }
}
