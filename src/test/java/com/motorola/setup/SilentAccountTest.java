package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemProperties;

import com.motorola.blur.privacy.PrivacyPolicyActivity;
import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.service.blur.BSUtils;

import java.lang.reflect.Field;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Silent account creation: CreateBlurAccountReceiver, CreateBlurAccountService and its creator,
 * against the account service's stand-in (BSUtils). Services the app starts are run here as the
 * host would run them.
 */
@RunWith(RobolectricTestRunner.class)
public class SilentAccountTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void acceptedTermsCreateTheAccountSilently() {
        acceptTerms();
        mApp.sendBroadcast(new Intent(PrivacyPolicyActivity.INTENT_EXPLICIT_TOS_ACCEPTED));
        Intent start = nextStartedService();
        assertEquals(SetupActivity.SILENT_REG_REQUEST_FROM_RECEIVER,
                start.getIntExtra(SetupActivity.SILENT_REG_REQUEST_FROM, 0));

        ServiceController<CreateBlurAccountService> service =
                Robolectric.buildService(CreateBlurAccountService.class, start).create().startCommand(0, 1);
        Intent reply = shadowOf(mApp).getNextStartedService();
        assertTrue(reply.getBooleanExtra(CreateBlurAccountCreator.EXTRA_BOOLEAN_IS_BLUR_ACCOUNT_CREATOR, false));
        service.withIntent(reply).startCommand(0, 2);
        assertTrue(TestHost.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf()));

        Account[] accounts = AccountManager.get(mApp).getAccountsByType(DeviceSetup.Accounts.ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        assertTrue(accounts[0].name.endsWith("@random.accounts.example"));
        assertTrue(DeviceSetup.Accounts.hasBlurAccount(mApp));
        assertEquals(1, broadcasts(SetupActivity.SILENT_REG_ACTION_ACCOMPLISHED));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                enabledSetting(CreateBlurAccountService.class));
    }

    /**
     * The account service has not answered: each 20-minute tick that finds the attempt still
     * running counts, and after three the service reports the failure and stops.
     */
    @Test
    public void unansweredRequestRunsOutAndTheServiceGivesUp() throws Exception {
        Intent start = new Intent(mApp, CreateBlurAccountService.class)
                .putExtra(SetupActivity.SILENT_REG_REQUEST_FROM, SetupActivity.SILENT_REG_REQUEST_FROM_RECEIVER);
        CreateBlurAccountService service =
                Robolectric.buildService(CreateBlurAccountService.class, start).create().startCommand(0, 1).get();
        shadowOf(mApp).clearStartedServices();
        // The stand-in creates the account and answers at once. Taking the account away again and
        // leaving the answer undelivered stands for an account service that has not answered yet.
        AccountManager am = AccountManager.get(mApp);
        for (Account a : am.getAccountsByType(DeviceSetup.Accounts.ACCOUNT_TYPE)) {
            am.removeAccountExplicitly(a);
        }

        for (int tick = 0; tick < 3; tick++) {
            timerFires(service);
            assertFalse(shadowOf(service).isStoppedBySelf());
        }
        assertEquals(0, broadcasts(SetupActivity.SILENT_REG_ACTION_TEMP_FAILED));
        timerFires(service);

        assertEquals(1, broadcasts(SetupActivity.SILENT_REG_ACTION_TEMP_FAILED));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // No new attempt was made while the first was open.
        assertNull(shadowOf(mApp).getNextStartedService());
    }

    /**
     * The account service refuses each attempt at once: each tick retries, and once three retries
     * were refused the next tick reports the failure and stops the service.
     */
    @Test
    public void refusedAttemptsAreRetriedThreeTimesThenTheServiceGivesUp() throws Exception {
        Intent start = new Intent(mApp, CreateBlurAccountService.class)
                .putExtra(SetupActivity.SILENT_REG_REQUEST_FROM, SetupActivity.SILENT_REG_REQUEST_FROM_RECEIVER);
        ServiceController<CreateBlurAccountService> service =
                Robolectric.buildService(CreateBlurAccountService.class, start).create().startCommand(0, 1);
        for (int retry = 0; retry <= 3; retry++) {
            // The stand-in adds the account and answers; the account is taken away again and the
            // answer turned into a refusal.
            AccountManager am = AccountManager.get(mApp);
            for (Account a : am.getAccountsByType(DeviceSetup.Accounts.ACCOUNT_TYPE)) {
                am.removeAccountExplicitly(a);
            }
            Intent reply = shadowOf(mApp).getNextStartedService();
            service.withIntent(reply.putExtra(BSUtils.EXTRA_SUCCESS, false)).startCommand(0, 2);
            assertFalse(shadowOf(service.get()).isStoppedBySelf());
            timerFires(service.get());
        }

        assertEquals(1, broadcasts(SetupActivity.SILENT_REG_ACTION_TEMP_FAILED));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf(mApp).getNextStartedService());
    }

    /** Provisioning through the account service, then the next trigger finds the account. */
    @Test
    public void provisionedDeviceGetsItsAccountAndTheReceiverDisablesItself() {
        SystemProperties.set("ro.mot.blur.global_provisioning", "true");
        acceptTerms();
        mApp.sendBroadcast(new Intent(PrivacyPolicyActivity.INTENT_EXPLICIT_TOS_ACCEPTED));
        assertTrue(TestHost.waitUntil(() -> DeviceSetup.Accounts.isBlurAccountProvisioned(mApp)));
        assertNull(shadowOf(mApp).getNextStartedService());

        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(TestHost.waitUntil(() -> enabledSetting(CreateBlurAccountReceiver.class)
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED));
    }

    @Test
    public void receiverWaitsForTheTermsAndForAConnection() {
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        acceptTerms();
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        mApp.sendBroadcast(new Intent(PrivacyPolicyActivity.INTENT_EXPLICIT_TOS_ACCEPTED));
        ShadowLooper.idleMainLooper();
        assertFalse(TestHost.waitUntil(() -> shadowOf(mApp).peekNextStartedService() != null));

        shadowOf(cm).setActiveNetworkInfo(connected);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(CreateBlurAccountService.class.getName(),
                nextStartedService().getComponent().getClassName());
    }

    /** The service's timer posts its tick from the timer thread; this runs that tick now. */
    private static void timerFires(CreateBlurAccountService service) throws Exception {
        Field task = CreateBlurAccountService.class.getDeclaredField("mTask");
        task.setAccessible(true);
        ((TimerTask) task.get(service)).run();
        ShadowLooper.idleMainLooper();
    }

    /** The receiver starts the service from its own thread. */
    private Intent nextStartedService() {
        assertTrue(TestHost.waitUntil(() -> shadowOf(mApp).peekNextStartedService() != null));
        return shadowOf(mApp).getNextStartedService();
    }

    private int broadcasts(String action) {
        int n = 0;
        for (Intent i : shadowOf(mApp).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                n++;
            }
        }
        return n;
    }

    private int enabledSetting(Class<?> component) {
        return mApp.getPackageManager().getComponentEnabledSetting(new ComponentName(mApp, component));
    }

    private void acceptTerms() {
        mApp.getSharedPreferences(PrivacyPolicyActivity.class.getName(), Context.MODE_PRIVATE)
                .edit().putBoolean(PrivacyPolicyActivity.TOS_ACCEPTED, true).commit();
    }
}
