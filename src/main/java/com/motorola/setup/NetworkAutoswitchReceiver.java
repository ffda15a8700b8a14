package com.motorola.setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.codeaurora.telephony.msim.MSimTelephonyIntents;

/*
 * Applies the pending data subscription switch from AppNwSwitchMgr once the
 * network type auto-switch broadcast reports a final status.
 */
public final class NetworkAutoswitchReceiver extends BroadcastReceiver {
    private static final boolean DBG = Build.IS_DEBUGGABLE;
    private static final String TAG = "NetworkAutoswitchReceiverSetup";

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null action fails the equals check below and is ignored.
        String action = intent.getAction();
        if ("com.motorola.intent.action.SUBSCRIPTION_NETWORKTYPE_AUTOSWITCH".equals(action)) {
            if (DBG) {
                Log.d(TAG, "Entering");
                Log.d(TAG, "isAutoSwitchReceiverActive = " +
                        AppNwSwitchMgr.isAutoSwitchReceiverActive() + ": isAutoSwitchStarted = "
                        + AppNwSwitchMgr.isAutoSwitchStarted() + ": set DSS to = "
                        + AppNwSwitchMgr.getAutoSwitchDssTo());
            }
            // If the Activity Receiver is running, we do no act on this broadcast.
            if (AppNwSwitchMgr.isAutoSwitchReceiverActive()) {
                if (DBG) Log.d(TAG, "Exiting. Activity receiver still running");
                return;
            }
            // Only if auto-switch was started and the data-sub to switch to was passed.
            if (AppNwSwitchMgr.isAutoSwitchStarted()
                    && (AppNwSwitchMgr.getAutoSwitchDssTo() != -1)) {
                // A missing extra gives -1, which matches no status ordinal, so nothing is
                // switched.
                int status = intent.getIntExtra("status", -1);
                Log.d(TAG, "MSimTelephonyIntents.EXTRA_STATUS = " + status);
                // Status is compared with enum ordinals, so the sender must send ordinal values.
                // Reordering StatusType changes which values count. Any other status is ignored
                // until a later broadcast brings a final one.
                if (status == MSimTelephonyIntents.StatusType.SUCCESS.ordinal()
                        || status == MSimTelephonyIntents.StatusType.FAIL.ordinal()
                        || status == MSimTelephonyIntents.StatusType.TIMEOUT.ordinal()) {
                    Log.d(TAG, "Calling setDss to " + AppNwSwitchMgr.getAutoSwitchDssTo());
                    // The application context is used because it outlives this onReceive call.
                    AppNwSwitchMgr.setDss(AppNwSwitchMgr.getAutoSwitchDssTo(),
                            context.getApplicationContext());
                }
            }
        }
    }
}
