package com.motorola.blur.privacy;

import android.content.Intent;
import android.os.Bundle;

import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.util.Logger;

/**
 * Shows the service agreement outside setup, for other apps that send
 * SetupFSM.EXTERNAL_LAUNCH. Its start pushes TosMap.Ready and makes it the controller of that map;
 * the agreement itself is PrivacyPolicyActivity, started for REQUEST_TOS because TosMap.Ready
 * ends only on that request code. This activity shows nothing of its own.
 */
public class TosActivity extends SetupActivityGroupFSM {

    private static final String TAG = "TosActivity";

    /** The request code TosMap.Ready ends on. */
    private static final int REQUEST_TOS = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity still waits for the screen it started before.
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            startActivityForResult(intent, REQUEST_TOS);
        }
    }

    /**
     * The base passes the result to the FSM, which ends TosMap; the map does not close the
     * activity, so it closes here and hands the agreement's result on to its own caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TOS) {
            Logger.i(TAG, "agreement closed, resultCode=", resultCode);
            setResult(resultCode);
            finish();
        }
    }

    /**
     * An outside caller never sets EXTRA_CALL_FROM_MAIN, so Back goes to TosMap without the
     * base's check; the map answers with result 8 and closes the activity.
     */
    @Override
    protected void goBack() {
        mFSM.onBack(this);
    }
}
