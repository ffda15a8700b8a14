/*
 * Tracks SIM card changes per slot in the default shared preferences and launches
 * SelectDataPostSetup when the preferred data SIM becomes ready after being new or absent. A
 * new-card broadcast stores IS_NEW_SIM0 and IS_NEW_SIM1, and an ABSENT state stores IS_SIM_ABSENT
 * plus the subscription number. A later LOADED state reads those flags and clears the absent mark.
 * If the loaded subscription is the preferred one and either flag is set, it starts the activity
 * and clears both new-card flags. The flags trigger a launch only if they are written before the
 * LOADED broadcast for that slot arrives.
 */
package com.motorola.setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.MSimTelephonyManager;
import android.util.Log;

public class SimStateChangeReceiver extends BroadcastReceiver{
    private static final String TAG = "SimStateChangeReceiver";
    private static final String SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
    private static final String KEY_IS_NEW_SIM = "IS_NEW_SIM";
    private static final String KEY_IS_SIM_ABSENT = "IS_SIM_ABSENT";
    private static final boolean DBG = Build.IS_DEBUGGABLE;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if ("android.intent.action.NEW_UICC_CARD_AVAILABLE".equals(intent.getAction()))
        {
            boolean [] newSIM = new boolean[2];
            // A missing slot extra counts as no new card, so each broadcast overwrites the flags
            // of both slots.
            newSIM[0] = intent.getBooleanExtra("slot0", false);
            newSIM[1] = intent.getBooleanExtra("slot1", false);
            if (DBG) {
                Log.d(TAG, "onReceive| ACTION_NEW_UICC_CARD_AVAILABLE|sim1 status = " + newSIM[0]);
                Log.d(TAG, "onReceive|ACTION_NEW_UICC_CARD_AVAILABLE|sim2 status = " + newSIM[1]);
            }
            for (int i=0; i<newSIM.length; i++) {
                editor.putBoolean(KEY_IS_NEW_SIM + i, newSIM[i]);
            }
            editor.commit();
        } else if (intent.getAction().equals(SIM_STATE_CHANGED)) {
            String sim_state = intent.getStringExtra("ss");
            // The subscription defaults to -1 when the extra is missing. It is appended to key
            // names, so subscription 1 gives IS_SIM_ABSENT1.
            int sub = intent.getIntExtra("subscription", -1);
            if ("LOADED".equalsIgnoreCase(sim_state)){
                //Start select data activity only on the subscription that user
                //has preferred to use as default operator sim
                MSimTelephonyManager mTm = MSimTelephonyManager.getDefault();
                int preferredOperationSub = mTm.getOperatorPreferredDataSubscription();
                if (DBG) Log.d(TAG, "getPreferredDataSubscription = " + preferredOperationSub);

                // A value of -1 means there is no preferred data subscription, and then nothing is
                // written or launched.
                if (preferredOperationSub != -1) {
                    boolean[] newSIM = new boolean[2];
                    boolean[] simAbsent = new boolean[2];
                    for (int i=0; i<newSIM.length; i++) {
                        newSIM[i] = prefs.getBoolean(KEY_IS_NEW_SIM + i, false);
                        simAbsent[i] = prefs.getBoolean(KEY_IS_SIM_ABSENT + i, false);
                    }
                    if (DBG) {
                        Log.d(TAG, "Is new SIM? SIM 0 = " + newSIM[0] + " SIM 1 = " + newSIM[1]);
                        Log.d(TAG, "Was SIM ABSENT? SIM 0 = " + simAbsent[0] + " SIM 1 = " + simAbsent[1]);
                        Log.d(TAG, "Current SUB ID is  = " + sub);
                    }

                    // Whenever the SIM becomes active after it was absent, we need to reset its mark.
                    editor.putBoolean(KEY_IS_SIM_ABSENT + sub, false);
                    editor.commit();

                    // Launch data selection when the preferred SIM is new or was absent before.
                    if (sub == preferredOperationSub && (newSIM[preferredOperationSub] || simAbsent[sub])) {
                        Intent i = new Intent(context, SelectDataPostSetup.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("new_operatorsim_slot", preferredOperationSub);
                        context.startActivity(i);
                        // Reset the flag
                        for (int slot=0; slot<newSIM.length; slot++) {
                            editor.putBoolean(KEY_IS_NEW_SIM + slot, false);
                        }
                        editor.commit();
                    }
                }
            } else if ("ABSENT".equalsIgnoreCase(sim_state)) {
                // Set this flag to true whenever a SIM goes into absent state.
                editor.putBoolean(KEY_IS_SIM_ABSENT + sub, true);
                editor.commit();
            }
        }
    }
}
