/*
 * Broadcast receiver that, on any intent it receives, checks on a background AsyncTask whether a
 * one-time upgrade check request may be sent. The request is sent only when a Blur account is
 * provisioned, setup has completed, and this receiver's component is not already disabled. It then
 * asks SetupUtility to disable this receiver and broadcasts the check request. Otherwise it logs
 * and waits for the next trigger.
 */
package com.motorola.setup;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.motorola.blur.provider.DeviceSetup;

public class BotaUpgradeCheckReceiver extends BroadcastReceiver {
    private static final String TAG = "BotaUpgradeCheckReceiver";

    private static final String UPGRADE_CHECK_FOR_UPDATE = "com.motorola.blur.service.blur.Actions.UPGRADE_CHECK_FOR_UPDATE";
    private static final String KEY_BOOTSTRAP = "com.motorola.blur.service.blur.upgrade.bootstrap";
    private static final String KEY_REQUESTID = "com.motorola.blur.service.blur.upgrade.requestid";

    public void onReceive(final Context context, Intent intent) {
        Log.d(TAG, "Broadcast received: " + intent.toString());

        // Moves the provider queries and package manager calls off the main thread so onReceive
        // can return at once. The boolean result is dropped.
        AsyncTask<Void, Void, Void> at = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... param) {
                checkBotaUpgradeAvail(context);
                return null;
            }
        };

        at.execute();
    }

    /**
     * Returns true only on the path that sends the broadcast. The account check, setup check, or
     * an already disabled receiver each return false.
     */
    public boolean checkBotaUpgradeAvail(Context context) {
        boolean result = false;
        boolean isBlurAcctCreated = DeviceSetup.Accounts.isBlurAccountProvisioned(context);
        if (!isBlurAcctCreated) {
            Log.d(TAG, "Blur account has not been created.  Wait for next trigger.");
        } else {
            boolean setupFinished = SetupUtility.checkSetupCompleted(context);
            if (!setupFinished) {
                Log.d(TAG, "Setup has not finished running.  Wait for next trigger.");
            } else {
                PackageManager pm = context.getPackageManager();
                int state = pm.getComponentEnabledSetting(
                        new ComponentName(context, BotaUpgradeCheckReceiver.class));
                // Only an explicit DISABLED state stops the run. The default and enabled states
                // both go on to send the check.
                boolean isDisabled = (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);

                if (isDisabled) {
                    Log.d(TAG, "BotaUpgradeCheckReceiver was already disabled."
                            + "  No need to run again.");
                } else {
                    Log.i(TAG, "Disabling BotaUpgradeReceiver components.");
                    // The disable request comes before the broadcast is sent.
                    SetupUtility.disableComponent(context.getPackageManager(),
                            context, BotaUpgradeCheckReceiver.class, false);

                    Log.d(TAG, "Sending broadcast to CCE for BOTA upgrade check.");
                    Intent intentBotaCheck = new Intent(UPGRADE_CHECK_FOR_UPDATE);
                    intentBotaCheck.putExtra(KEY_BOOTSTRAP, false);
                    // The request id is always 1, and bootstrap is false.
                    intentBotaCheck.putExtra(KEY_REQUESTID, 1);
                    context.sendBroadcast(intentBotaCheck);
                    result = true;
                }
            }
        }
        return result;
    }
}
