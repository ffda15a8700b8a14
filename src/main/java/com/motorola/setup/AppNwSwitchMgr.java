/*
 * Keeps process-wide static state about an automatic data-subscription switch: whether one has
 * started, its target subscription, and whether a receiver is active. setDss performs the switch
 * itself. It resets that state, then on an AsyncTask worker thread asks MSimTelephonyManager to
 * make the given subscription preferred for data. Around that call it adjusts the per-subscription
 * mobile_data settings. Every field is static, so the singleton instance carries no state of its
 * own.
 */
package com.motorola.setup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.MSimTelephonyManager;
import android.util.Log;

public class AppNwSwitchMgr{
    private static final String TAG = "AppNwSwitchMgr";
    private static final boolean DBG =
        (android.os.Build.IS_DEBUGGABLE) ? true : false;

    private static final AppNwSwitchMgr mAppNwSwitchMgr = new AppNwSwitchMgr();
    public static final int EXTRA_NOT_FOUND = -1;
    private static boolean mNwAutoSwitchStarted = false;
    /**
     * EXTRA_NOT_FOUND (-1) means no target subscription is recorded.
     */
    private static int mSetDSStoSub = EXTRA_NOT_FOUND;
    private static boolean mActivityAutoSwitchReceiverActive = false;

    private AppNwSwitchMgr() {}

    public static AppNwSwitchMgr getinstance() {
        return mAppNwSwitchMgr;
    }

    public static void setAutoSwitchInfo(int dss, boolean status) {
        mSetDSStoSub = dss;
        mNwAutoSwitchStarted = status;
    }

    public static void setAutoSwitchInfo(boolean status) {
        mNwAutoSwitchStarted = status;
    }

    public static void setAutoSwitchReceiverActive(boolean status) {
        mActivityAutoSwitchReceiverActive = status;
    }

    public static boolean isAutoSwitchStarted() {
        return mNwAutoSwitchStarted;
    }

    public static boolean isAutoSwitchReceiverActive() {
        return mActivityAutoSwitchReceiverActive;
    }

    public static  int getAutoSwitchDssTo() {
        return mSetDSStoSub;
    }

    public static void setDss(final int dss_sub, final Context context) {

        // AsyncTask.execute queues the Runnable on the shared serial executor, so setDss returns
        // before the switch happens.
        AsyncTask.execute(new Runnable() {
            public void run() {
                // The reset happens on the worker thread, not at call time, so readers may still
                // see the old state briefly.
                AppNwSwitchMgr.setAutoSwitchInfo(EXTRA_NOT_FOUND, false);
                MSimTelephonyManager mTM = MSimTelephonyManager.getDefault();
                boolean status = false;
                // With global data on, the key is mobile_data plus the index, e.g. mobile_data1
                // for dss_sub 1, set to 1 before switching.
                if (isGlobalDataEnabled(context)) {
                    Settings.Global.putInt(context.getContentResolver(),
                            "mobile_data" + dss_sub, 1);
                }

                if (mTM != null) {
                    status = mTM.setPreferredDataSubscription(dss_sub);
                    if (DBG) Log.d(TAG,"setPreferredDataSubscription status: " + status +
                            " on DSS " + dss_sub);
                }

                // On success the other subscription's key is cleared: dss_sub 0 clears
                // mobile_data1, and any other value clears mobile_data0. On failure, or with no
                // manager, the key set for dss_sub is reset to 0 when global data is on.
                if (status && mTM != null) {
                    Settings.Global.putInt(context.getContentResolver(),
                            "mobile_data" + ((dss_sub == 0) ? 1 : 0),
                             0);
                } else if (isGlobalDataEnabled(context)) {
                    Settings.Global.putInt(context.getContentResolver(),
                            "mobile_data" + dss_sub, 0);
                }
            }
        });
    }

    public static boolean isGlobalDataEnabled(Context context) {
        // An unset MOBILE_DATA reads as 0, so only a stored value of exactly 1 counts as enabled.
        if (Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.MOBILE_DATA, 0) == 1) {
            return true;
        }
        return false;
    }
}
