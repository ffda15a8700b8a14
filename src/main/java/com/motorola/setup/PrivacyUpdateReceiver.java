/*
 * Reacts to an upgrade status broadcast. Only when the action matches and the boolean status extra
 * is present and true does it start an AsyncTask. In the background, when the region is not "US"
 * and SetupUtility.isUpdatePrivacyNotificationShown returns true, it updates the privacy data,
 * posts the privacy control changed notification and records the shown status, in that order. For
 * every successful update it then calls SetupUtility.disableComponent for this receiver class with
 * false.
 */
package com.motorola.setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

public class PrivacyUpdateReceiver extends BroadcastReceiver {

    private static final String TAG = "PrivacyUpdateReceiver";
    private static final boolean DBG = Build.IS_DEBUGGABLE;
    private static final String INTENT_ACTION = "com.motorola.blur.service.blur.Actions.UPGRADE_UPDATE_STATUS";

    /*
     * This extra in the intent is an boolean value to identify the update
     * status true: update success false: update failure
     */
    private static final String KEY_UPDATE_STATUS = "com.motorola.blur.service.blur.upgrade.update_status";

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // A null context, intent or action ends handling silently.
        if (context != null && intent != null && intent.getAction() != null) {

            if (DBG) {
                Log.d(TAG, "Recieved Broadcast:" + intent.getAction());
            }
            if (INTENT_ACTION.equals(intent.getAction())) {
                // A missing extra and a false value are both treated as a failed update, and
                // nothing is started.
                if (intent.hasExtra(KEY_UPDATE_STATUS)
                        && intent.getBooleanExtra(KEY_UPDATE_STATUS, false)) {
                    if (DBG) {
                        Log.d(TAG, "Update status success: Starting AsynkTask");
                    }
                    try {
                        // onReceive runs on the main thread, so the provider and notification work
                        // is moved to an AsyncTask worker.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... param) {
                                /*
                                 * Update the new privacy control data.
                                 */

                                if (!SetupUtility.getProductRegion(context).equals("US")
                                        && SetupUtility.isUpdatePrivacyNotificationShown(context)) {
                                    if (DBG) {
                                        Log.d(TAG, "Executing AsynkTask and updating privacy data");
                                    }

                                    SetupUtility.updateNewPrivacyData(context);
                                    /* The status bar notification */
                                    SetupUtility.showPrivacyControlChangedNotification(context);
                                    SetupUtility
                                            .updatePrivacyNotificationShownStatus(context);
                                }
                                // This call sits outside the region test, so it runs after every
                                // successful update broadcast, including in the "US" region.
                                SetupUtility.disableComponent(context.getPackageManager(), context,
                                        PrivacyUpdateReceiver.class, false);
                                return null;
                            }
                        }.execute();
                    } catch (Exception e) {
                        // Only exceptions thrown while creating or executing the task reach this
                        // catch; anything thrown inside doInBackground happens on the worker
                        // thread instead.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
