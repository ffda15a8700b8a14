package com.motorola.setup;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part of an activity's managed dialogs for the setup screens (all ActivityGroups).
 * Robolectric's activity shadow creates a managed dialog with onCreateDialog(id) only, while the
 * platform calls onCreateDialog(id, args), the one the connection screens override; there the
 * waiting dialog never appeared. This one lets the platform's own showDialog, dismissDialog and
 * removeDialog run. Registered in robolectric.properties.
 */
@Implements(ActivityGroup.class)
public class HostActivityGroup extends ShadowActivityGroup {

    @RealObject
    private ActivityGroup group;

    @Override
    protected boolean showDialog(int id, Bundle args) {
        return reflector(ManagedDialogs.class, group).showDialog(id, args);
    }

    @Override
    protected void dismissDialog(int id) {
        reflector(ManagedDialogs.class, group).dismissDialog(id);
    }

    @Override
    protected void removeDialog(int id) {
        reflector(ManagedDialogs.class, group).removeDialog(id);
    }

    @ForType(Activity.class)
    interface ManagedDialogs {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);

        @Direct
        void removeDialog(int id);
    }
}
