/*
 * Stand-in for the account (sign-in) service's client helper, which that service's app publishes
 * (package com.motorola.blur.service.blur) and which no public library holds. Requests that the
 * real helper would hand to the service are answered right here, with real state: the service's
 * accounts are entries of DeviceSetup.Accounts.ACCOUNT_TYPE in the platform AccountManager.
 *
 * Contract:
 * - com.motorola.blur.service.blur.Actions.CCE_PROVISION_DEVICE (no extras): provisions the
 *   device, i.e. adds the device account, named by the device serial number.
 * - ACTION_SIGN_UP with String extras EXTRA_USERNAME and EXTRA_PASSWORD and the extra
 *   EXTRA_REPLY: adds an account of that name and password. A request without user name or
 *   password is refused. The answer goes back through EXTRA_REPLY with the boolean extra
 *   EXTRA_SUCCESS: a PendingIntent is sent with that extra filled in (so the requester chooses
 *   service, broadcast or activity).
 * - Any other action is sent as an ordinary broadcast.
 */
package com.motorola.blur.service.blur;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.motorola.blur.provider.DeviceSetup;

public final class BSUtils {

    private static final String TAG = "BSUtils";

    /** Creates an account from a user name and password and answers through EXTRA_REPLY. */
    public static final String ACTION_SIGN_UP = "com.motorola.blur.service.blur.Actions.SIGN_UP";

    public static final String EXTRA_USERNAME = "username";

    public static final String EXTRA_PASSWORD = "password";

    /** The PendingIntent that carries the answer back. */
    public static final String EXTRA_REPLY = "reply";

    /** Boolean extra of the answer: true when the account was added. */
    public static final String EXTRA_SUCCESS = "success";

    private static final String ACTION_CCE_PROVISION_DEVICE =
            "com.motorola.blur.service.blur.Actions.CCE_PROVISION_DEVICE";

    private BSUtils() {
    }

    /**
     * The hardware serial needs a privileged permission that apps lack, so the secure Android id
     * stands in when it is refused or unknown; "unknown" if neither is available.
     */
    public static String getSerialNum(Context context) {
        String serial = null;
        try {
            serial = Build.getSerial();
        } catch (SecurityException e) {
            Log.d(TAG, "serial not readable: " + e.getMessage());
        }
        if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) {
            serial = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return TextUtils.isEmpty(serial) ? Build.UNKNOWN : serial;
    }

    /**
     * Plays the service for the requests it understands (see the contract above) and sends
     * anything else on as a broadcast.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_CCE_PROVISION_DEVICE.equals(action)) {
            boolean added = addAccount(context, getSerialNum(context), null);
            Log.i(TAG, "device provisioned: " + added);
        } else if (ACTION_SIGN_UP.equals(action)) {
            signUp(context, intent);
        } else {
            context.sendBroadcast(intent);
        }
    }

    @SuppressWarnings("deprecation")
    private static void signUp(Context context, Intent request) {
        String username = request.getStringExtra(EXTRA_USERNAME);
        String password = request.getStringExtra(EXTRA_PASSWORD);
        boolean success = false;
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Log.w(TAG, "sign-up refused: user name or password missing");
        } else {
            success = addAccount(context, username, password);
        }
        reply(context, request.getParcelableExtra(EXTRA_REPLY), success);
    }

    /** False when the account already exists or the platform refuses it. */
    private static boolean addAccount(Context context, String name, String password) {
        Account account = new Account(name, DeviceSetup.Accounts.ACCOUNT_TYPE);
        return AccountManager.get(context).addAccountExplicitly(account, password, null);
    }

    /** A request without a reply gets no answer; the account state still tells the outcome. */
    private static void reply(Context context, Parcelable reply, boolean success) {
        if (reply instanceof PendingIntent) {
            Intent fillIn = new Intent().putExtra(EXTRA_SUCCESS, success);
            try {
                ((PendingIntent) reply).send(context, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                Log.w(TAG, "reply cancelled: " + e.getMessage());
            }
        } else {
            Log.w(TAG, "sign-up without reply, success=" + success);
        }
    }
}
