/*
 * Creates an account silently with generated credentials and retries on a timer until an account
 * exists. onStartCommand either forwards a creator action to CreateBlurAccountCreator or, for a
 * known source, starts tracking. Tracking makes one sign-up attempt right away and schedules a
 * daemon Timer that posts REPORT_MSG to mHandler every 20 minutes. mBusyOnDuty marks an attempt in
 * flight, and onCreationFinished clears it. On success, onCreationFinished broadcasts completion
 * and stops tracking, which resets the shared counter and stops the service.
 */
package com.motorola.setup;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.service.blur.BSUtils;
import com.motorola.blur.util.Logger;
import com.motorola.blur.util.SimpleEncryptUtil;

import java.security.SecureRandom;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CreateBlurAccountService extends Service implements CreateBlurAccountListener {

    private static final String TAG = "SetupCBBAS";

    public static final String REQUEST_STATE = "requestState";
    private static final boolean DBG = false;
    private static final int REPORT_MSG = 1;
    private static final int CREATE_NEW_ACCT_MSG = 2;
    /**
     * Trace from a tracking start at minute 0: ticks at 20, 40 and 60 minutes raise sRetriedTimes
     * to 1, 2 and 3. At 80 minutes 3 < 3 fails, so the failure broadcast is sent and tracking
     * stops.
     */
    private static final int RETRY_MAXIMUM_TIMES = 3;

    private static final int RETRY_TIMER_INTERVAL_UNIT = 1200000;  // 20 minutes

    /**
     * Static, so its value outlives a single service instance; it is reset both in onCreate and in
     * stopAutoTrackService.
     */
    private static int sRetriedTimes = 0;

    /**
     * Set when a sign-up starts and cleared by onCreationFinished or stopAutoTrackService; while
     * set, new start requests and timer ticks make no new attempt.
     */
    private boolean mBusyOnDuty = false;
    /**
     * Holds the source of the current run: the start intent's value, or
     * SILENT_REG_REQUEST_FROM_TIMER when a tick retries.
     */
    private int mSignFrom = SetupActivity.SILENT_REG_REQUEST_FROM_RECEIVER;

    /**
     * Reused across attempts; each startSignUpWithRandomId call overwrites its username, password
     * and data1 entries before handing it to the creator.
     */
    Bundle mBundle = null;
    /**
     * Built once in onCreate and released in onDestroy through finishIfAvailable; it receives both
     * dispatched creator actions and createOrLogin requests.
     */
    private CreateBlurAccountCreator mAccountCreatorNewAccount = null;

    /**
     * Created lazily by startAutoTrackService; while mTimer is non-null, a further start does not
     * schedule a second timer.
     */
    private Timer mTimer = null;
    private TimerTask mTask = null;

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        // LocalBinder hands in-process clients this same instance.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRetriedTimes = 0;
        mBusyOnDuty = false;

        mBundle = new Bundle();
        mAccountCreatorNewAccount = new CreateBlurAccountCreator(this, this, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(TAG, " onStartCommand!!");
        // A missing extra counts as a request from the receiver, so a bare start request begins
        // tracking. Only an explicit unknown source with no creator flag does nothing.
        int from = intent.getIntExtra(SetupActivity.SILENT_REG_REQUEST_FROM,
                SetupActivity.SILENT_REG_REQUEST_FROM_RECEIVER);
        boolean isBlurAccountCreator = intent.getBooleanExtra(
                "com.motorola.setup.intent.extra.EXTRA_BOOLEAN_IS_BLUR_ACCOUNT_CREATOR", false);

        // A creator action takes priority, whatever the request source says.
        if (isBlurAccountCreator) {
            String bacAction =
                    intent.getStringExtra("com.motorola.setup.intent.extra.EXTRA_STRING_BLUR_ACCOUNT_CREATOR_ACTION");
            Logger.i(TAG, "CreateBlurAccountCreator action: ", bacAction);

            mAccountCreatorNewAccount.dispatch(bacAction, intent);

        } else if (from != SetupActivity.SILENT_REG_REQUEST_FROM_UNKNOW) {

            if (!mBusyOnDuty) {
                mBusyOnDuty = true;
                mSignFrom = from;
                startAutoTrackService();
            } else {
                Intent stratTimerInent = new Intent("com.motorola.setup.starttimer");
                sendBroadcast(stratTimerInent);
            }
        }

        // START_STICKY_COMPATIBILITY asks the system to recreate the service after it is killed.
        // No guarantee is made that the intent is delivered again.
        return Service.START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        // Releases the creator and stops the timer thread, so no tick posts to the handler after
        // destruction.
        if (mAccountCreatorNewAccount != null) {
            mAccountCreatorNewAccount.finishIfAvailable();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }

        super.onDestroy();
    }

    /**
     * Created on the thread that builds the service, so ticks posted from the Timer's thread are
     * handled there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REPORT_MSG: {
                    Logger.i(TAG, " timed report triggered!!");

                    boolean provisioned =
                            DeviceSetup.Accounts.hasBlurAccount(CreateBlurAccountService.this);
                    // An existing account ends tracking at once, whatever the counter value.
                    if (provisioned) {
                        stopAutoTrackService();
                    } else if (sRetriedTimes < RETRY_MAXIMUM_TIMES) {
                        // Every tick counts against the limit: a retry, and a tick that finds an
                        // attempt still running, so a stuck attempt cannot keep the timer alive
                        // forever.
                        if (!mBusyOnDuty) {
                            Logger.i(TAG, "retry at " + sRetriedTimes);
                            mBusyOnDuty = true;
                            mSignFrom = SetupActivity.SILENT_REG_REQUEST_FROM_TIMER;
                            startSignUpWithRandomId();
                            sRetriedTimes++;
                        } else {
                            Logger.i(TAG, "busy: no retry at " + sRetriedTimes);

                            // a busy tick counts as a failed attempt
                            sRetriedTimes++;
                        }

                        Logger.i(TAG, " timer fired!!,times=" + sRetriedTimes);
                    } else {
                        // Only receivers holding the accounts permission get the failure
                        // broadcast, and then tracking stops.
                        Intent intent = new Intent("SilentRegActionTemplyFailed");

                        sendBroadcast(intent,
                                "com.motorola.blur.setupprovider.Permissions.ACCESS_ACCOUNTS");

                        stopAutoTrackService();
                    }
                    break;
                }
                case CREATE_NEW_ACCT_MSG: {
                    // Starts a sign-up without changing mBusyOnDuty or sRetriedTimes.
                    startSignUpWithRandomId();
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * The username joins the device serial number, a signed random long (which may start with a
     * minus sign) and a fixed domain. The password is a random long passed through
     * SimpleEncryptUtil and then held to 4 to 20 characters. A 3-character result becomes 9
     * characters with the fixed suffix. A 25-character result is cut to its first 20.
     */
    public void startSignUpWithRandomId() {
        Random RNG = new SecureRandom();

        StringBuilder mUsername = new StringBuilder();
        mUsername.append(BSUtils.getSerialNum(this));
        mUsername.append(RNG.nextLong());
        mUsername.append("@random.accounts.example");

        String password = SimpleEncryptUtil.encrypt(String.valueOf(RNG.nextLong()), null, 3);

        if (password.length() < 4) {
            password += "djwlci";
        }
        if (password.length() > 20) {
            password = password.substring(0, 20);
        }

        mBundle.putString("username", mUsername.toString());
        mBundle.putString("password", password);
        mBundle.putString("data1", "Silent Signon");

        // The result comes back asynchronously through onCreationFinished; the start-timer
        // broadcast is sent right after, without waiting for it.
        mAccountCreatorNewAccount.createOrLogin(mBundle);

        // for retry timer
        Intent stratTimerInent = new Intent("com.motorola.setup.starttimer");
        Logger.i(TAG, "start timer broadcast");
        sendBroadcast(stratTimerInent);

    }

    public boolean isTrackRecordServiceOnDuty() {
        return mBusyOnDuty;
    }

    public void startAutoTrackService() {
        if (mTask == null) {
            mTask = new TimerTask() {
                public void run() {
                    mHandler.sendEmptyMessage(REPORT_MSG);
                }
            };
        }

        if (mTimer == null) {
            mTimer = new Timer(true);
            // The first tick comes one full interval after start, because the initial attempt is
            // made directly below instead.
            mTimer.scheduleAtFixedRate(mTask,
                    RETRY_TIMER_INTERVAL_UNIT, RETRY_TIMER_INTERVAL_UNIT);
        }

        // Auto Register when start
        startSignUpWithRandomId();

        Logger.i(TAG, " startAutoTrackService!!");
    }

    public void stopAutoTrackService() {
        // clear
        mBusyOnDuty = false;
        sRetriedTimes = 0;
        mTask.cancel();
        mTimer.cancel();
        mTimer.purge();

        // stopSelf ends the service even if another start request arrived while this run was
        // active.
        stopSelf();

        // Drops any tick already queued, so a REPORT_MSG posted just before the cancel cannot
        // count or retry after the stop.
        mHandler.removeMessages(REPORT_MSG);

        Logger.i(TAG,  " stopAutoTrackService!!");
    }

    @Override
    public void onCreationFinished(boolean status) {
        Logger.i(TAG, " onCreationFinished!!, status = " + status);

        // On failure only the busy flag is cleared, so the next timer tick can retry while the
        // counter is below the limit.
        mBusyOnDuty = false;
        if (status) {
            (new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    SetupUtility.disableBackgroundBlur(CreateBlurAccountService.this,
                            getPackageManager());

                    Intent intent = new Intent("SilentRegActionAccomplished");
                    // Only receivers holding the accounts permission get this broadcast.
                    sendBroadcast(intent, "com.motorola.blur.setupprovider.Permissions.ACCESS_ACCOUNTS");

                    PackageManager pm = getPackageManager();
                    ComponentName cn = new ComponentName(getApplicationContext(), HomeActivity.class);
                    if (pm.getComponentEnabledSetting(cn) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    stopAutoTrackService();
                }
            }).execute();
        }
    }

    @Override
    public void onLoginFinished(boolean status, String googleUser) {
        // Login results are only logged; they do not change tracking state.
        Logger.i(TAG, " onLoginFinished!!, status = " + status);
    }

    public class LocalBinder extends Binder {
        CreateBlurAccountService getService() {
            // Return this instance of our service so clients can call public methods
            return CreateBlurAccountService.this;
        }
    }
}
