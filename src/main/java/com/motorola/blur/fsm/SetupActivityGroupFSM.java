package com.motorola.blur.fsm;

import android.content.Intent;
import android.os.Bundle;

import com.motorola.setup.BlurAppSetup;
import com.motorola.setup.SetupActivity;

/**
 * Base of the setup screens that the state machine drives. It hands the activity's life to the
 * application's SetupFSM: the start event lets the FSM pick its controller, and the controller,
 * which starts every screen for a result, passes the results back to the FSM.
 */
public class SetupActivityGroupFSM extends SetupActivity implements SetupActivityInterfaceFSM {

    /**
     * The controller keeps the FSM with its state stack in the saved instance state, so a
     * recreated process resumes the flow where it was.
     */
    private static final String STATE_FSM = "com.motorola.setup.fsm";

    protected SetupFSM mFSM;

    private boolean mIsController = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BlurAppSetup app = (BlurAppSetup) getApplication();
        SetupFSM saved = savedInstanceState == null ? null
                : (SetupFSM) savedInstanceState.getSerializable(STATE_FSM);
        // mFSM is set before super.onCreate, so subclasses can use it even when they finish early.
        mFSM = app.getFSM();
        if (saved != null) {
            if (saved != mFSM) {
                // A new process started its own FSM; the saved one carries the flow in progress.
                app.setFSM(saved);
                mFSM = saved;
            }
            // The controller rebuilt, in this process or a new one, takes its place again.
            mFSM.setControllerActivity(this);
        }
        super.onCreate(savedInstanceState);
        mFSM.onCreate(this);
        mFSM.checkStartRootActivity(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mFSM.checkStartRootActivity(this, intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFSM.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFSM.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFSM.onDestroy(this);
    }

    /**
     * Screens use their own request codes too; only the controller's results belong to the FSM.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mIsController) {
            mFSM.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Back reaches the FSM only for a screen started with EXTRA_CALL_FROM_MAIN.
     */
    @Override
    protected void goBack() {
        if (mFSM.canGoBack(this)) {
            mFSM.onBack(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mIsController) {
            outState.putSerializable(STATE_FSM, mFSM);
        }
    }

    public void setIsController(boolean isController) {
        mIsController = isController;
    }
}
