package com.motorola.setup;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The per-provider location switch of the platforms the app is built for: a provider is on when
 * it is listed in Settings.Secure LOCATION_PROVIDERS_ALLOWED. Robolectric keeps that list up to
 * API 28 only; on API 35 the switch does nothing, so the location consent box would reach
 * nothing. Everything else stays Robolectric's. Registered in robolectric.properties.
 */
@Implements(value = Settings.Secure.class, isInAndroidSdk = false)
public class HostLocationSettings extends ShadowSettings.ShadowSecure {

    @Implementation
    protected static void setLocationProviderEnabled(ContentResolver cr, String provider,
            boolean enabled) {
        List<String> allowed = allowed(cr);
        allowed.remove(provider);
        if (enabled) {
            allowed.add(provider);
        }
        Settings.Secure.putString(cr, Settings.Secure.LOCATION_PROVIDERS_ALLOWED,
                TextUtils.join(",", allowed));
    }

    @Implementation
    protected static boolean isLocationProviderEnabled(ContentResolver cr, String provider) {
        return allowed(cr).contains(provider);
    }

    private static List<String> allowed(ContentResolver cr) {
        String list = Settings.Secure.getString(cr, Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        return TextUtils.isEmpty(list) ? new ArrayList<>()
                : new ArrayList<>(Arrays.asList(list.split(",")));
    }
}
