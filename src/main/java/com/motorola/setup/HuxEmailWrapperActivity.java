/*
 * Shows a waiting layout while it launches the email setup action once, then finishes with
 * RESULT_OK through mFSM when it resumes afterwards. mHuxStarted is saved in the instance state so
 * that a recreated instance does not launch the action a second time.
 */
package com.motorola.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.util.Logger;

/**
 * Proxy to HUX Email setup.
 */
public class HuxEmailWrapperActivity extends SetupActivityGroupFSM {
    private static final String BUNDLE_HUX_STARTED = "com.motorola.blur.setup_hux_started";
    public static final String EXTRA_SHOW_INBOX = "show_inbox";
    public static final String TAG = BlurAppSetup.TAG;
    /**
     * False until the action is launched; once true, the next resume ends this step.
     */
    private boolean mHuxStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_wait_layout);
        if (savedInstanceState != null) {
            // Restores the flag, so an instance recreated after the launch finishes instead of
            // launching again.
            mHuxStarted = savedInstanceState.getBoolean(BUNDLE_HUX_STARTED);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume launches the action; every later resume, such as on return from the
        // launched activity, finishes.
        if (!mHuxStarted) {
            showHuxEmail();
            mHuxStarted = true;
        } else {
            mFSM.finishWithResult(this, Activity.RESULT_OK);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean(BUNDLE_HUX_STARTED, mHuxStarted);
    }

    public void showHuxEmail() {
        Logger.i(TAG, "Launching HuxEmail");
        // The action name comes from a string resource, and show_inbox is passed as false.
        Intent intent = new Intent(getResources().getString(R.string.action_hux_email));
        intent.putExtra(EXTRA_SHOW_INBOX, false);
        // This class does not read the result for HUX_EMAIL.
        startActivityForResult(intent, HUX_EMAIL);
    }
}
