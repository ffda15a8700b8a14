package com.motorola.setup;

import android.app.WallpaperManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of the platform wallpaper manager. Robolectric's own shadow of it names a class
 * that API 35 lacks (android.app.wallpaper.WallpaperDescription), so WallpaperManager cannot even
 * load and the screens that paint the wallpaper behind their text fail to start. This one takes its
 * place and answers the drawable a device without a chosen wallpaper shows: its default, here a
 * plain colour. Registered in robolectric.properties.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager {

    @Implementation
    protected Drawable getDrawable() {
        return new ColorDrawable(Color.BLACK);
    }
}
