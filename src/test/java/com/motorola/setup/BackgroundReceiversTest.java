/*
 * Sends real broadcasts through the application, so each receiver is reached through its manifest
 * filter. Each test then checks what the receiver leaves behind: notifications, MotorolaSettings
 * values, DeviceSetup preferences, broadcasts it sent and whether it disabled its own component. A
 * receiver that disables itself gets no further broadcasts, which is how the once-only cases are
 * checked. Positive checks poll TestHost.waitUntil, and negative ones rely on it returning false
 * only after its full wait.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemProperties;

import com.motorola.android.provider.MotorolaSettings;
import com.motorola.blur.provider.DeviceSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The background receivers, each reached by a broadcast its manifest entry accepts. They work on
 * other threads, so "nothing happened" is checked by waiting TestHost's full time for it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReceiversTest {

    private static final String UPDATE_STATUS = "com.motorola.blur.service.blur.Actions.UPGRADE_UPDATE_STATUS";
    /**
     * Boolean extra of UPDATE_STATUS; only true makes the privacy receiver act.
     */
    private static final String UPDATE_OK = "com.motorola.blur.service.blur.upgrade.update_status";
    private static final String CHECK_FOR_UPDATE =
            "com.motorola.blur.service.blur.Actions.UPGRADE_CHECK_FOR_UPDATE";
    private static final String POST_SETUP = "com.motorola.blur.setupprovider.action.POST_SETUP";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final NotificationManager mNotifications =
            (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void privacyUpdateAfterUpgradeNotifiesOnceOutsideTheUs() {
        // Region DE, so the device counts as outside the US for this test.
        SystemProperties.set("ro.product.locale.region", "DE");
        setupComplete();
        // Neither a status without the extra nor one carrying false may disable the receiver, so
        // waitUntil must run out.
        mApp.sendBroadcast(new Intent(UPDATE_STATUS));
        mApp.sendBroadcast(new Intent(UPDATE_STATUS).putExtra(UPDATE_OK, false));
        assertFalse(TestHost.waitUntil(() -> disabled(PrivacyUpdateReceiver.class)));

        mApp.sendBroadcast(new Intent(UPDATE_STATUS).putExtra(UPDATE_OK, true));
        // After a true status the receiver disables itself; the checks below run once that is
        // seen.
        assertTrue(TestHost.waitUntil(() -> disabled(PrivacyUpdateReceiver.class)));

        Notification n = shadowOf(mNotifications).getNotification(SetupUtility.PRIVACY_POLICY_NOTIFICATION_ID);
        // FLAG_ONGOING_EVENT keeps the notification from being dismissed by the user; its content
        // intent opens PrivacyControls.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(PrivacyControls.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, MotorolaSettings.getInt(mApp.getContentResolver(), "privacy_support_device", 0));
        assertEquals(1, MotorolaSettings.getInt(mApp.getContentResolver(), "privacy_help_improve_products", 0));
        assertTrue(prefs().getBoolean(SetupUtility.PRIVACY_CONTROL_UPDATE, false));
    }

    @Test
    public void otaCheckWaitsForAccountAndSetupThenRunsOnce() {
        // The first boot comes before setup completes, the second after it but with no account:
        // neither sends the check, and the receiver stays enabled for a later boot.
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        setupComplete();
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse(TestHost.waitUntil(() -> broadcast(CHECK_FOR_UPDATE) != null));
        assertFalse(disabled(BotaUpgradeCheckReceiver.class));

        AccountManager.get(mApp).addAccountExplicitly(
                new Account("owner", DeviceSetup.Accounts.ACCOUNT_TYPE), "secret", null);
        // With the account added, this boot is the first that meets both conditions.
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(TestHost.waitUntil(() -> broadcast(CHECK_FOR_UPDATE) != null));

        Intent check = broadcast(CHECK_FOR_UPDATE);
        assertFalse(check.getBooleanExtra("com.motorola.blur.service.blur.upgrade.bootstrap", true));
        // The single check carries requestid 1 and bootstrap false; the receiver is then disabled
        // so that no later boot repeats it.
        assertEquals(1, check.getIntExtra("com.motorola.blur.service.blur.upgrade.requestid", 0));
        assertTrue(disabled(BotaUpgradeCheckReceiver.class));
    }

    @Test
    public void transientNotificationWaitsOnBootUntilSetupCompletes() {
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Boot alone, with setup not complete, must not post notification 104.
        assertFalse(TestHost.waitUntil(() -> shadowOf(mNotifications).getNotification(104) != null));

        mApp.sendBroadcast(new Intent(POST_SETUP));
        // POST_SETUP posts it and disables the receiver, so it appears only once.
        assertTrue(TestHost.waitUntil(() -> disabled(TransientNotificationReceiver.class)));
        Notification n = shadowOf(mNotifications).getNotification(104);
        assertEquals(mApp.getString(R.string.transient_notification_title),
                shadowOf(n).getContentTitle().toString());
    }

    @Test
    public void backupAssistantSyncStatusIsStored() {
        mApp.sendBroadcast(new Intent("com.motorola.BackupAssistanceClient.ACTION_STATUS_SIGNEDIN"));
        // Idling the main looper is enough for this receiver, unlike the waits above.
        ShadowLooper.idleMainLooper();
        assertTrue(prefs().getBoolean(SetupActivity.BUA_CONTACT_SYNC_PREF, false));

        mApp.sendBroadcast(new Intent("com.motorola.BackupAssistanceClient.ACTION_STATUS_RESET"));
        ShadowLooper.idleMainLooper();
        // Read with true as the default, so false proves that the reset was written.
        assertFalse(prefs().getBoolean(SetupActivity.BUA_CONTACT_SYNC_PREF, true));

        // No manifest entry matches an intent without action; the receiver ignores one anyway.
        prefs().edit().putBoolean(SetupActivity.BUA_CONTACT_SYNC_PREF, true).commit();
        // Called directly because no broadcast would reach it.
        new VzwBUAContactSyncStatusReceiver().onReceive(mApp, new Intent());
        assertTrue(prefs().getBoolean(SetupActivity.BUA_CONTACT_SYNC_PREF, false));
    }

    private Intent broadcast(String action) {
        // getBroadcastIntents lists every intent the app sent, in order; the first with the action
        // wins, and null means none was sent.
        for (Intent i : shadowOf(mApp).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    private boolean disabled(Class<?> receiver) {
        // Only an explicit DISABLED setting counts; the default state reads as not disabled.
        return mApp.getPackageManager().getComponentEnabledSetting(new ComponentName(mApp, receiver))
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    private SharedPreferences prefs() {
        // The DeviceSetup preferences file that holds the SetupActivity and SetupUtility keys read
        // above.
        return mApp.getSharedPreferences("DeviceSetup", Context.MODE_PRIVATE);
    }

    private void setupComplete() {
        // commit is synchronous, so the flag is stored before the next broadcast is sent.
        prefs().edit().putBoolean(SetupActivity.SETUP_COMPLETE, true).commit();
    }
}
