/*
 * Reads Android system properties by reflection on the platform's SystemProperties class. Two
 * lookups are cached in static fields. get(String) resolves the one-argument method and returns
 * null when the lookup or the call fails. getProperty resolves the two-argument method through
 * initialize and falls back to the caller's default on failure or on an empty result.
 */
package com.motorola.setup;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Gets the current value for a System Property. */
public class SystemProperties {

    private static final String TAG = "SystemProperties";

    private static final String SYS_PROP_CLASS = "android.os.SystemProperties";
    private static final String GET_PROPERTY_METHOD = "get";
    /**
     * This stays null after a failed lookup, so the next call to get tries the reflection again.
     */
    private static Method sGetMethod = null;
    // get(String, String), kept apart from the one-argument get(String)
    private static Method sGetWithDefaultMethod = null;

    /** Get the value for the given key. */
    public static String get(String key) {
        if (sGetMethod == null) {
            try {
                Class<?> clazz = Class.forName(SYS_PROP_CLASS);
                if (clazz != null) {
                    sGetMethod = clazz.getMethod(GET_PROPERTY_METHOD, String.class);
                }
            } catch (Exception ex) {
                Log.e(TAG, "Failed to find SystemProperties." + GET_PROPERTY_METHOD + "() due to "
                        + ex);
                sGetMethod = null;
            }
        }
        String value = null;
        if (sGetMethod != null) {
            try {
                // The method is static, so invoke takes null as the receiver. Any failure is
                // logged and null is returned.
                value = (String)sGetMethod.invoke(null, key);
            } catch (Exception ex) {
                Log.e(TAG, "Failed to invoke SystemProperties." + GET_PROPERTY_METHOD
                        + "() due to " + ex);
            }
        }
        return value;
    }

    public static String getProperty(String property, String def){
        // Returns def without calling anything when the method cannot be resolved.
        return initialize() ? invokeMethod(property, def) : def;
    }

    private static String invokeMethod(String property, String def) {
        String value = def;
        try {
            value = (String) sGetWithDefaultMethod.invoke(null, property, def);
        } catch (IllegalArgumentException e) { e.printStackTrace();
        } catch (IllegalAccessException e) { e.printStackTrace();
        } catch (InvocationTargetException e) { e.printStackTrace(); }

        // A null or empty value is replaced by def. For example, getProperty(key, "x") gives "x"
        // when the platform returns an empty string for that key.
        return TextUtils.isEmpty(value) ? def : value;
    }

    private static boolean initialize() {
        // Once a lookup succeeds it is cached, so later calls return true at once. A failed lookup
        // leaves the field null, so the next call retries.
        if (sGetWithDefaultMethod == null) {
            Class<?> klass= null;
            try {
                klass = Class.forName("android.os.SystemProperties");
                sGetWithDefaultMethod = klass.getMethod(GET_PROPERTY_METHOD, String.class, String.class);
                return (sGetWithDefaultMethod != null);
            } catch (ClassNotFoundException e) { e.printStackTrace();
            } catch (NoSuchMethodException e) { e.printStackTrace(); }
            return false;
        }
        return true;
    }
}
