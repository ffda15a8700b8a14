/*
 * Decides on each broadcast whether silent account provisioning should start. If an account is
 * already provisioned, this receiver is disabled in the background and nothing else happens.
 * Otherwise it waits until there is a connected active network and the terms have been accepted.
 * It then uses a worker thread to either send a device-provisioning broadcast or start
 * CreateBlurAccountService tagged as a receiver request. Every early return leaves the receiver
 * enabled, so a later broadcast runs the same checks again.
 */
package com.motorola.setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.motorola.blur.privacy.PrivacyPolicyActivity;
import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.service.blur.BSUtils;

public class CreateBlurAccountReceiver extends BroadcastReceiver {

    static private final String TAG = "CreateBlurAccountReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        boolean isBlurAcctCreated = DeviceSetup.Accounts.isBlurAccountProvisioned(context);
        if (isBlurAcctCreated) {
            Log.d(TAG, "Blur account was already created.  No need to recreate it again.");

            Log.i(TAG, "Disabling CreateBlurAccount components.");
            // Disabling runs in an AsyncTask, so the package-manager call does not run in
            // onReceive itself.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... param) {
                    SetupUtility.disableComponent(context.getPackageManager(), context,
                            CreateBlurAccountReceiver.class, false);
                    return null;
                }
            }.execute();
        } else {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated the same as having no active network, so
            // the method returns without starting anything.
            NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
            boolean isDataConnected =
                    (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED);
            // The state must be exactly CONNECTED; a network that is connecting or suspended also
            // returns here and waits for the next broadcast.
            if (!isDataConnected) {
                Log.d(TAG, "No network connection.  Wait for next trigger.");
                return;
            } else {
                boolean isTosAccepted = PrivacyPolicyActivity.isTosAccepted(context);
                if (!isTosAccepted) {
                    Log.d(TAG, "TOS not accepted yet.  Wait for next trigger.");
                    return;
                }

                // The provider lookups and the start request run on a new thread rather than the
                // thread that calls onReceive.
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        Log.d(TAG, "Starting CreateBlurAccountService.");
                        boolean isProvisioningEnabled =
                                DeviceSetup.Accounts.isGlobalDeviceProvisioningEnabled(context);
                        if (isProvisioningEnabled) {
                            boolean isBlurSingleParentMode =
                                    DeviceSetup.Accounts.isBlurSingleParentMode(context);
                            // With global provisioning on but single-parent mode set, neither the
                            // broadcast nor the service start happens.
                            if (!isBlurSingleParentMode)
                                BSUtils.sendBroadcast(context,
                                        new Intent("com.motorola.blur.service.blur.Actions.CCE_PROVISION_DEVICE"));
                        } else {
                            Intent newIntent =
                                    new Intent(context, CreateBlurAccountService.class);
                            // CreateBlurAccountService reads this extra in onStartCommand; the
                            // receiver value makes it begin timed tracking if it is not already
                            // busy.
                            newIntent.putExtra(SetupActivity.SILENT_REG_REQUEST_FROM,
                                    SetupActivity.SILENT_REG_REQUEST_FROM_RECEIVER);
                            context.startService(newIntent);
                        }
                    }
                });
                thread.start();
            }
        }
    }
}
