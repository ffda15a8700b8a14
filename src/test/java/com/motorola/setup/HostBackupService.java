package com.motorola.setup;

import android.app.Application;
import android.app.backup.IBackupManager;
import android.content.Context;

import com.android.server.backup.BackupManagerStandIn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The host's part of the platform backup service. A device runs it under "backup" before any app
 * starts; Robolectric registers none, so the backup screen and RestoreService found nothing. This
 * registers the stand-in, backup off and nothing to restore, as each application starts (a test
 * may register another in its place). Everything else stays Robolectric's application shadow.
 * Registered in robolectric.properties.
 */
@Implements(Application.class)
public class HostBackupService extends ShadowApplication {

    @RealObject
    private Application application;

    @Implementation
    protected void onCreate() {
        ShadowServiceManager.addBinderService(Context.BACKUP_SERVICE, IBackupManager.class,
                new BackupManagerStandIn(application, false));
    }
}
