package com.motorola.setup;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.util.Logger;

/**
 * Base for setup screens that need connectivity. checkConnection shows a progress dialog and waits
 * for a connectivity broadcast or for the timer to run out, then runs one of two callbacks.
 */
public class ConnectionSetupActivity extends SetupActivityGroupFSM {
    private static final String TAG = "ConnSetupActivity";
    // number of 100 ms progress steps before giving up on the connection
    protected int mTimerDelayCnt = 0;
    protected static final int PROGRESS_DIALOG_CONNECTION_WAITING = 1;
    protected SetupProgressDialog mProgressDialog = null;

    protected static final String INST_STATE_CHECK_CONN_OUTSTANDING = "check_conn_outstanding";

    /* true while waiting for a connection, false once it arrived or the timer stopped */
    protected boolean mCheckConnOutstanding = false;

    private volatile BroadcastReceiver mConnectionChangeReceiver = null;
    /**
     * Message what 0 means connected and always ends the wait. A
     * PROGRESS_DIALOG_CONNECTION_WAITING tick adds 1 to progress and reposts itself every 100 ms
     * until progress reaches mTimerDelayCnt. For example, a count of 300 ends after about 30 s.
     * Any message that arrives with no dialog also ends the wait.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            boolean stopTimer = true;
            if (mProgressDialog != null) {
                switch(msg.what) {
                case PROGRESS_DIALOG_CONNECTION_WAITING:
                    mProgressDialog.incrementProgressBy(1);
                    if (mProgressDialog.getProgress() < mTimerDelayCnt) {
                        // The message being handled cannot be resent, so a copy is sent instead.
                        // The copy keeps what and obj, so the onTimer callback travels with every
                        // tick.
                        mHandler.sendMessageDelayed(Message.obtain(msg), 100);
                        stopTimer = false;
                    }
                    break;
                }
            }
            if (stopTimer) {
                // Drops queued ticks so a late tick cannot run onTimer after onConnection.
                unregisterTimer();
                if (mConnectionChangeReceiver != null) {
                    unregisterReceiver(mConnectionChangeReceiver);
                    mConnectionChangeReceiver = null;
                }
                Logger.i(TAG, "stop timer with msg = ", msg.what);
                mCheckConnOutstanding = false;
                // The dialog is closed and state cleared before the callback runs. The callback
                // may therefore start a new check.
                dismissDialog();
                Runnable callBack = (Runnable)msg.obj;
                if (callBack != null) {
                    callBack.run();
                }
            }
        }
    };

    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog dialog;
        switch(id) {
        case PROGRESS_DIALOG_CONNECTION_WAITING:
            // Read on every creation. removeDialog in dismissDialog forces a fresh creation, so
            // each wait restarts at progress 0.
            mTimerDelayCnt = getResources().getInteger(R.integer.connection_timeout_count);
            mProgressDialog = new SetupProgressDialog(this);
            mProgressDialog.setProgressText(R.string.waiting_for_connection);
            // The user cannot dismiss the dialog while waiting.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMax(mTimerDelayCnt);
            mProgressDialog.setProgress(0);
            dialog = mProgressDialog;
            break;
        default:
            dialog = super.onCreateDialog(id, bundle);
            break;
        }

        return dialog;
    }

    @Override
    protected void onStop() {
        // Queued ticks stay. The next one finds no dialog and ends the wait, running the onTimer
        // callback.
        dismissDialog();
        if (mConnectionChangeReceiver != null) {
            unregisterReceiver(mConnectionChangeReceiver);
        }
        mConnectionChangeReceiver = null;
        super.onStop();
    }

    private void dismissDialog() {
        // Activity.dismissDialog throws if the dialog was never shown, hence the null check.
        if (mProgressDialog != null) {
            dismissDialog(PROGRESS_DIALOG_CONNECTION_WAITING);
            removeDialog(PROGRESS_DIALOG_CONNECTION_WAITING);
        }
        mProgressDialog = null;
    }


    /*
     * Checks connection state. If connection state is online, then calls onConnection
     * If connection stays offline until the timer expires then calls onTimer
     * @param onConnection Callback for when connection is online
     * @param onTimer Callback used to notify the Activity after timer expires.
     */
    protected final void checkConnection(Runnable onConnection, Runnable onTimer) {
        if (checkConnectionOrWait(onConnection, onTimer) && onConnection != null) {
            // Even when already connected, onConnection is posted rather than run inline. It
            // therefore runs after the caller returns.
            Message msg = Message.obtain(mHandler, 0, onConnection);
            mHandler.sendMessage(msg);
        }
    }

    /*
     * Checks connection state. If connection state is offline, then spawns a dialog
     * to coach the user so they know we're working on it.
     * @return true if already connected
     */
    protected final boolean checkConnectionOrWait(Runnable onConnection, Runnable onTimer) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        boolean alreadyConnected = true;
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            // showDialog runs before registerTimer. The dialog and mTimerDelayCnt then exist
            // before the first tick is handled.
            showDialog(PROGRESS_DIALOG_CONNECTION_WAITING);
            registerConnectionChangeReceiver(this, onConnection);
            registerTimer(this, onTimer);
            mCheckConnOutstanding = true;
            alreadyConnected = false;
        }

        return alreadyConnected;
    }

    /*
     * Registers broadcast receiver for ConnectivityManager.CONNECTIVITY_ACTION intent
     */
    private final void registerConnectionChangeReceiver(Context context, final Runnable callBack) {
        mConnectionChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Uses the network carried by the broadcast, not the current active network. A
                // broadcast without this extra is ignored.
                final NetworkInfo activeNetwork = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (activeNetwork != null) {
                    // only mobile DUN, mobile, wifi and ethernet networks are of interest
                    int type = activeNetwork.getType();
                    if (type != ConnectivityManager.TYPE_MOBILE_DUN &&
                        type != ConnectivityManager.TYPE_MOBILE &&
                        type != ConnectivityManager.TYPE_WIFI &&
                        type != ConnectivityManager.TYPE_ETHERNET) {
                        Logger.i(TAG, "ignoring connectivity_action: since I don't like the type: ", activeNetwork);
                    } else
                    if (activeNetwork.isConnected()) {
                        Logger.i(TAG, "connected connectivity_action: ", activeNetwork);

                        // What 0 makes the handler stop the timer and this receiver at once, then
                        // run onConnection.
                        Message msg = Message.obtain(mHandler, 0, callBack);
                        mHandler.sendMessage(msg);
                    } else {
                        Logger.i(TAG, "disconnected connectivity_action: ", activeNetwork);
                    }
                }
            }
        };
        registerReceiver(mConnectionChangeReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /*
     * Registers timer. If timer expires before connection receiver goes off, we give up.
     * We call the callBack for the activity to decide what to do next
     */
    private final void registerTimer(Context context, final Runnable callBack) {
        // The first tick is sent at once, not after 100 ms.
        Message msg = Message.obtain(mHandler,PROGRESS_DIALOG_CONNECTION_WAITING, callBack);
        Logger.i(TAG, "register timer");
        mHandler.sendMessage(msg);
    }

    /*
     * Called after connection occurred or timer expired
     */
    private final void unregisterTimer() {
        // Removes ticks and pending connection messages (what 0), so the wait ends only once.
        mHandler.removeMessages(PROGRESS_DIALOG_CONNECTION_WAITING);
        mHandler.removeMessages(0);
    }
}
