package com.motorola.setup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.util.Logger;

/**
 * The account creation screen. Its start pushes CreateBackgroundBlurAccountMap.Ready (or, in the
 * QA background flow, is only logged by the current state). It asks CreateBlurAccountService to
 * create the account and waits for the service's outcome: SilentRegActionAccomplished gives
 * RESULT_OK, SilentRegActionTemplyFailed gives RESULT_CANCELED; an account that already exists
 * gives RESULT_OK at once. Finishing through the FSM pops the map.
 */
public class CreateBlurAccountActivity extends SetupActivityGroupFSM {

    private static final String TAG = "CreateBlurAccountActivity";

    private final BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.i(TAG, "account service reports ", action);
            if (SILENT_REG_ACTION_ACCOMPLISHED.equals(action)) {
                mFSM.finishWithResult(CreateBlurAccountActivity.this, Activity.RESULT_OK);
            } else if (SILENT_REG_ACTION_TEMP_FAILED.equals(action)) {
                mFSM.finishWithResult(CreateBlurAccountActivity.this, Activity.RESULT_CANCELED);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_wait_layout);

        // The service sends its outcome only to holders of the accounts permission, which the
        // manifest requests.
        IntentFilter filter = new IntentFilter(SILENT_REG_ACTION_ACCOMPLISHED);
        filter.addAction(SILENT_REG_ACTION_TEMP_FAILED);
        registerReceiver(mResultReceiver, filter);

        // The service disables itself once it has created the account, so it would never answer.
        if (DeviceSetup.Accounts.hasBlurAccount(this)) {
            mFSM.finishWithResult(this, Activity.RESULT_OK);
            return;
        }

        // While an attempt runs, a further request only makes the service announce its timer,
        // so a recreated screen may ask again.
        Intent service = new Intent(this, CreateBlurAccountService.class);
        service.putExtra(SILENT_REG_REQUEST_FROM, SILENT_REG_REQUEST_FROM_ACTIVITY);
        startService(service);
    }

    /**
     * Outside setup (the account-needed gate) EXTRA_CALL_FROM_MAIN is never set, so the base
     * would ignore Back; as TosActivity does for its outside callers, Back then cancels through
     * the FSM, whose map pops on the finish.
     */
    @Override
    protected void goBack() {
        if (mFSM.canGoBack(this)) {
            super.goBack();
        } else {
            mFSM.finishWithResult(this, Activity.RESULT_CANCELED);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mResultReceiver);
        super.onDestroy();
    }
}
