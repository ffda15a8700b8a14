package com.motorola.setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/*
 * This class implements the receiver that tracks whether the BUA contact sync is signed in on
 * the device and stores that state in the DeviceSetup preferences.
 */

public class VzwBUAContactSyncStatusReceiver extends BroadcastReceiver {
    private static final String ACTION_BUA_SIGNED_IN =
            "com.motorola.BackupAssistanceClient.ACTION_STATUS_SIGNEDIN";
    private static final String ACTION_BUA_RESET =
            "com.motorola.BackupAssistanceClient.ACTION_STATUS_RESET";
    private static final String TAG = "VzwBUAContactSyncStatusReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences.Editor prefEditor =
                context.getSharedPreferences("DeviceSetup", Context.MODE_PRIVATE).edit();
        String intentAction = intent.getAction();
        Log.i(TAG, "onReceive Intent Action = " + intentAction);

        // ignore intents without an action
        if (intentAction == null)
            return;

        // Signed-in stores true and reset stores false.
        if (intentAction.equals(ACTION_BUA_SIGNED_IN)) {
            prefEditor.putBoolean("BUAContactSync", true);
        } else if (intentAction.equals(ACTION_BUA_RESET)) {
            prefEditor.putBoolean("BUAContactSync", false);
        }
        // Any other action still reaches apply with no edits, leaving BUAContactSync unchanged.
        prefEditor.apply();
    }
}
