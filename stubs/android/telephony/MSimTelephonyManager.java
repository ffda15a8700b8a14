/*
 * Stand-in for the device platform's vendor multi-SIM API (android.telephony.MSimTelephonyManager
 * of older multi-SIM device builds; absent from the public SDK and from Robolectric's
 * android-all). Slot count and SIM states come from the platform TelephonyManager, so whatever
 * sets those up (Robolectric's ShadowTelephonyManager in tests) drives this class too. The data
 * subscription the platform would switch is kept here, and the network-type auto-switch reports
 * its progress with the same broadcast the vendor platform sends.
 */
package android.telephony;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.util.Log;

import com.codeaurora.telephony.msim.MSimTelephonyIntents;

public class MSimTelephonyManager {

    private static final String TAG = "MSimTelephonyManager";

    /** Broadcast by which the platform reports the progress of setNetworkTypeAutoSwitch. */
    private static final String ACTION_NETWORKTYPE_AUTOSWITCH =
            "com.motorola.intent.action.SUBSCRIPTION_NETWORKTYPE_AUTOSWITCH";

    /** Int extra of that broadcast: a MSimTelephonyIntents.StatusType ordinal. */
    private static final String EXTRA_STATUS = "status";

    /**
     * The operator's preferred data slot is operator configuration, not something the app sets,
     * so it is read from this system property (unset: no preference).
     */
    private static final String PROP_OPERATOR_PREFERRED_DATA_SUB =
            "persist.radio.operator_preferred_data_sub";

    /** How long the modem takes to move data to another subscription. */
    private static final long AUTO_SWITCH_MILLIS = 1000;

    private static MSimTelephonyManager sInstance;

    private final Context mContext;

    /**
     * Written by the switching calls, which callers also make from background threads, and read
     * on the main thread.
     */
    private volatile int mPreferredDataSub = 0;

    private MSimTelephonyManager(Context context) {
        mContext = context;
    }

    /**
     * One instance per application, so the preferred data subscription lives as long as the
     * process does. A new application (each Robolectric test has its own) gets a fresh instance
     * and so starts again from subscription 0.
     */
    public static synchronized MSimTelephonyManager getDefault() {
        Application app = ActivityThread.currentApplication();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new MSimTelephonyManager(app);
        }
        return sInstance;
    }

    public boolean isMultiSimEnabled() {
        return getPhoneCount() > 1;
    }

    /**
     * The platform reports the slot count twice (getPhoneCount, getActiveModemCount); on a device
     * both agree, under Robolectric each has its own setter, so the larger one counts.
     */
    @SuppressWarnings("deprecation")
    public int getPhoneCount() {
        TelephonyManager tm = telephony();
        return Math.max(tm.getPhoneCount(), tm.getActiveModemCount());
    }

    /** A TelephonyManager.SIM_STATE_* value for the slot. */
    public int getSimState(int slot) {
        return telephony().getSimState(slot);
    }

    public int getPreferredDataSubscription() {
        return mPreferredDataSub;
    }

    /** -1 when the operator prefers no slot, or names a slot this device does not have. */
    public int getOperatorPreferredDataSubscription() {
        int sub = SystemProperties.getInt(PROP_OPERATOR_PREFERRED_DATA_SUB, -1);
        return isValidSub(sub) ? sub : -1;
    }

    /** A subscription can carry data only while its SIM is ready. */
    public boolean isSubActive(int sub) {
        return isValidSub(sub) && getSimState(sub) == TelephonyManager.SIM_STATE_READY;
    }

    /** Refuses a slot the device does not have and then leaves the preference unchanged. */
    public boolean setPreferredDataSubscription(int sub) {
        if (!isValidSub(sub)) {
            Log.w(TAG, "setPreferredDataSubscription: no slot " + sub);
            return false;
        }
        mPreferredDataSub = sub;
        return true;
    }

    /**
     * Moves data to the subscription the way the platform does: START is broadcast at once; the
     * switch takes the modem a while, so it is made and SUCCESS broadcast AUTO_SWITCH_MILLIS
     * later on the main thread, by which time the screen that asked may be gone. A SIM that is
     * not ready by then cannot carry data: FAIL is broadcast instead and data stays where it
     * was. The broadcasts carry only the "status" ordinal, which is all the receivers read.
     * Returns false, and broadcasts nothing, for a slot the device does not have, so callers fall
     * back to switching by hand.
     */
    public boolean setNetworkTypeAutoSwitch(final int sub) {
        if (!isValidSub(sub)) {
            Log.w(TAG, "setNetworkTypeAutoSwitch: no slot " + sub);
            return false;
        }
        sendAutoSwitchStatus(MSimTelephonyIntents.StatusType.START);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isSubActive(sub)) {
                    sendAutoSwitchStatus(MSimTelephonyIntents.StatusType.FAIL);
                    return;
                }
                mPreferredDataSub = sub;
                sendAutoSwitchStatus(MSimTelephonyIntents.StatusType.SUCCESS);
            }
        }, AUTO_SWITCH_MILLIS);
        return true;
    }

    private void sendAutoSwitchStatus(MSimTelephonyIntents.StatusType status) {
        Intent intent = new Intent(ACTION_NETWORKTYPE_AUTOSWITCH);
        intent.putExtra(EXTRA_STATUS, status.ordinal());
        mContext.sendBroadcast(intent);
    }

    private boolean isValidSub(int sub) {
        return sub >= 0 && sub < getPhoneCount();
    }

    private TelephonyManager telephony() {
        return mContext.getSystemService(TelephonyManager.class);
    }
}
