/*
 * Broadcasts a SIM unlock request and returns its outcome as the activity result. showLockScreen
 * sends an intent whose bundle carries mCallback's binder. The receiving side calls sendResult,
 * which maps the status to RESULT_OK or RESULT_CANCELED and finishes. The back key also finishes
 * with a cancel, and recents and home are disabled each time the activity starts.
 */
package com.motorola.setup;

import android.content.Intent;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.RemoteException;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

/**
 * This Class is used to show unlock SIM Dialog
 */
public class UnlockSIM extends SetupActivityGroupFSM {

    /**
     * These are the status codes read from the RESULT key of the callback bundle; any other value
     * leaves the activity open.
     */
    private final int SUCCESS = 1;
    private final int FAILED  = 2;
    private final int CANCELLED = 3;

    private IRemoteCallback mCallback = new IRemoteCallback.Stub() {

        @Override
        public void sendResult(Bundle result) throws RemoteException {
            // getInt returns 0 when the key is missing, and 0 matches no case.
            int returnStatus = result.getInt("RESULT");
            switch (returnStatus) {
                case SUCCESS:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case CANCELLED:
                case FAILED:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unlock_sim);
        showLockScreen();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // This runs in onStart, so the restriction is applied again each time the activity comes
        // back to the foreground.
        SetupUtility.disableRecentAndHome(this, getWindow());
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    public void showLockScreen() {
        Intent simLockIntent = new Intent("com.motorola.internal.policy.impl.UNLOCK_SIM");
        Bundle simSetupBudle = new Bundle();
        // Only the binder of the callback goes into the bundle, and the other side reports back
        // through it.
        simSetupBudle.putBinder("pinlock_setup_binder", mCallback.asBinder());
        simLockIntent.putExtra("pinlock_setup_bundle", simSetupBudle);
        sendBroadcast(simLockIntent);
    }
}
