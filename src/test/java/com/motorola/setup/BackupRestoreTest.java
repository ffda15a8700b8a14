/*
 * Runs BackupRestoreActivity against the backup service registered in ShadowServiceManager: either
 * the host's own service or a BackupManagerStandIn subclass overriding the calls a test needs. The
 * checkboxes write backup-enabled and auto-restore through that service, and Next starts and binds
 * RestoreService. runStartedService then plays the platform's part: it creates and binds the
 * service and, once the service stops itself, destroys it and tells each bound connection it is
 * gone. In every Next case here, the screen ends with RESULT_OK whether a restore ran or not.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.backup.BackupManager;
import android.app.backup.IBackupManager;
import android.app.backup.IBackupManagerMonitor;
import android.app.backup.IRestoreObserver;
import android.app.backup.IRestoreSession;
import android.app.backup.RestoreSet;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.widget.CheckBox;

import com.android.server.backup.BackupManagerStandIn;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** As on a device, unbinding does not call the screen's onServiceDisconnected. */
    @Before
    public void platformUnbind() {
        // Otherwise Robolectric would call onServiceDisconnected on unbind, a signal the platform
        // does not send; runStartedService delivers the disconnect only when the service has
        // stopped.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @Test
    public void nextRestoresTheFirstRestoreSetThenReturnsOk() {
        // The session calls the service gets, restoreAll with its token.
        List<String> calls = new ArrayList<>();
        // Two restore sets with tokens 7 and 8; with true, the backup box opens checked, as
        // asserted below.
        register(new BackupManagerStandIn(app, true,
                new RestoreSet("phone", "old phone", 7), new RestoreSet("tablet", "tablet", 8)) {
            @Override
            public IRestoreSession beginRestoreSessionForUser(int userId, String packageName,
                    String transport) throws RemoteException {
                IRestoreSession session =
                        super.beginRestoreSessionForUser(userId, packageName, transport);
                // Wraps the session from super in a proxy that logs each call before forwarding
                // it, so the order of calls can be checked.
                return (IRestoreSession) Proxy.newProxyInstance(
                        IRestoreSession.class.getClassLoader(),
                        new Class<?>[] {IRestoreSession.class}, (proxy, method, args) -> {
                            // Logs the method name, plus the first argument when it is a Long:
                            // restoreAll(7, ...) logs "restoreAll 7", while endRestoreSession has
                            // no arguments, so args is null and only its name is logged.
                            calls.add(method.getName() + (args != null
                                    && args[0] instanceof Long ? " " + args[0] : ""));
                            // Forwarding keeps the session's behaviour unchanged apart from the
                            // log.
                            return method.invoke(session, args);
                        });
            }
        });
        BackupRestoreActivity screen = startScreen();
        assertTrue(box(screen, R.id.backup_checkbox).isChecked());
        // No stored value: auto-restore counts as on.
        assertTrue(box(screen, R.id.restore_checkbox).isChecked());

        screen.findViewById(R.id.next_button_id).performClick();
        // Next both starts and binds the service; the helper runs it until it stops.
        RestoreService service = runStartedService(screen);

        assertTrue(shadowOf(service).isStoppedBySelf());
        // Token 7 belongs to the first set, so the first set offered is restored, and the session
        // is closed afterwards.
        assertEquals(Arrays.asList("getAvailableRestoreSets", "restoreAll 7", "endRestoreSession"),
                calls);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void boxesSetBackupAndAutoRestoreAndBackupOnOpensTheTransportSettings()
            throws RemoteException {
        // The host's backup service, as the device starts with it: backup off.
        IBackupManager backup = IBackupManager.Stub.asInterface(
                ServiceManager.getService(Context.BACKUP_SERVICE));
        BackupRestoreActivity screen = startScreen();
        CheckBox backupBox = box(screen, R.id.backup_checkbox);
        CheckBox restoreBox = box(screen, R.id.restore_checkbox);
        assertFalse(backupBox.isChecked());
        // Auto-restore can only be changed while backup is on.
        assertFalse(restoreBox.isEnabled());

        // Turning backup on also opens the transport's configuration intent, here the privacy
        // settings action.
        backupBox.performClick();
        assertTrue(backup.isBackupEnabled());
        assertEquals(Settings.ACTION_PRIVACY_SETTINGS,
                shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(restoreBox.isEnabled());

        restoreBox.performClick();
        // With 1 as the default, a missing value would read as on; reading 0 proves the box wrote
        // the setting.
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(),
                Settings.Secure.BACKUP_AUTO_RESTORE, 1));
        assertFalse(restoreBox.isChecked());

        // A transport without a settings screen: backup goes on and nothing opens.
        register(new BackupManagerStandIn(app, false) {
            @Override
            public Intent getConfigurationIntent(String transport) {
                return null;
            }
        });
        // A new screen, so it reads the newly registered service.
        screen = startScreen();
        box(screen, R.id.backup_checkbox).performClick();
        assertTrue(box(screen, R.id.backup_checkbox).isChecked());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aFailingBackupServicePutsEachBoxBack() {
        // Both setters fail the way a dead binder does.
        register(new BackupManagerStandIn(app, true) {
            @Override
            public void setBackupEnabled(boolean enabled) throws RemoteException {
                throw new DeadObjectException();
            }

            @Override
            public void setAutoRestore(boolean enabled) throws RemoteException {
                throw new DeadObjectException();
            }
        });
        BackupRestoreActivity screen = startScreen();
        CheckBox backupBox = box(screen, R.id.backup_checkbox);
        CheckBox restoreBox = box(screen, R.id.restore_checkbox);

        // The click flips the box and the failed write flips it back, so it ends as it started,
        // checked.
        restoreBox.performClick();
        assertTrue(restoreBox.isChecked());
        backupBox.performClick();
        assertTrue(backupBox.isChecked());
        // Backup stayed on after its failed write, so the restore box stays enabled.
        assertTrue(restoreBox.isEnabled());
    }

    @Test
    public void nextReturnsOkWhenNoRestoreCanRun() {
        // The host's backup service has nothing to restore: the service stops at once.
        BackupRestoreActivity screen = startScreen();
        // The host's service has nothing to restore, so the service stops itself during the first
        // idle.
        screen.findViewById(R.id.next_button_id).performClick();
        assertTrue(shadowOf(runStartedService(screen)).isStoppedBySelf());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The service cannot be bound: the screen does not wait.
        screen = startScreen();
        // Declared after the screen starts but before Next, so it is Next's bind that fails; the
        // screen finishes at once without a service to wait for.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, RestoreService.class));
        screen.findViewById(R.id.next_button_id).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The only restore set cannot be restored.
        register(new BackupManagerStandIn(app, true) {
            @Override
            public IRestoreSession beginRestoreSessionForUser(int userId, String packageName,
                    String transport) {
                // IRestoreSession.Default answers every call it does not override with default
                // values; only the two calls this case needs are overridden.
                return new IRestoreSession.Default() {
                    @Override
                    public int getAvailableRestoreSets(IRestoreObserver observer,
                            IBackupManagerMonitor monitor) throws RemoteException {
                        observer.restoreSetsAvailable(
                                new RestoreSet[] {new RestoreSet("phone", "old phone", 7)});
                        return BackupManager.SUCCESS;
                    }

                    @Override
                    public int restoreAll(long token, IRestoreObserver observer,
                            IBackupManagerMonitor monitor) {
                        // A failed restoreAll must still end the run: the service stops and the
                        // screen returns OK.
                        return BackupManager.ERROR_TRANSPORT_UNAVAILABLE;
                    }
                };
            }
        });
        screen = startScreen();
        screen.findViewById(R.id.next_button_id).performClick();
        assertTrue(shadowOf(runStartedService(screen)).isStoppedBySelf());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The backup service is gone by the time the restore starts.
        screen = startScreen();
        // Removed after the screen is built, so only RestoreService meets the missing service.
        ShadowServiceManager.setServiceAvailability(Context.BACKUP_SERVICE, false);
        screen.findViewById(R.id.next_button_id).performClick();
        assertTrue(shadowOf(runStartedService(screen)).isStoppedBySelf());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** The platform's part: its backup service is registered under "backup". */
    private static void register(BackupManagerStandIn backup) {
        // addBinderService makes ServiceManager lookups under Context.BACKUP_SERVICE return this
        // object.
        ShadowServiceManager.addBinderService(Context.BACKUP_SERVICE, IBackupManager.class,
                backup);
    }

    /** Started by its explicit intent, as SetupFSM.showMultipleGoogleBackup does. */
    private BackupRestoreActivity startScreen() {
        return Robolectric.buildActivity(BackupRestoreActivity.class,
                new Intent(app, BackupRestoreActivity.class)).setup().get();
    }

    /**
     * The platform's part for Next's start and bind: it creates the started service and binds
     * it; when the service stops itself it destroys it and, since the binding did not ask to
     * keep it alive, tells the bound screen that the service is gone.
     */
    private RestoreService runStartedService(Activity screen) {
        // The intent Next started gives the component and extras the service reads.
        Intent started = shadowOf(screen).getNextStartedService();
        ServiceController<RestoreService> controller =
                Robolectric.buildService(RestoreService.class, started).create().bind();
        // Idling runs the callbacks the restore queued, during which the service may stop itself.
        ShadowLooper.idleMainLooper();
        RestoreService service = controller.get();
        if (shadowOf(service).isStoppedBySelf()) {
            controller.destroy();
            // Walks a copy, since a screen reacting to the disconnect may unbind and change the
            // list being walked.
            for (ServiceConnection connection
                    : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
                connection.onServiceDisconnected(started.getComponent());
            }
            // Lets the screen finish in response before the caller checks its result.
            ShadowLooper.idleMainLooper();
        }
        return service;
    }

    private static CheckBox box(Activity screen, int id) {
        return (CheckBox) screen.findViewById(id);
    }
}
