/*
 * Decides at launch whether the setup flow should run. When SetupUtility reports the ready2go flow
 * and USER_SETUP_COMPLETE is not 1, it hides the welcome layout, records the flow type and drops
 * the title bar. Otherwise it disables its own component and finishes. onStart then disables the
 * navigation buttons and advances the flow with RESULT_OK.
 */
package com.motorola.setup;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

/**
 * Entry activity that starts the setup flow for ready2go devices and disables itself otherwise.
 */
public class AttHomeActivity extends SetupActivityGroupFSM {

    private static String TAG = "AttHomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PackageManager pm = getPackageManager();

        // A missing USER_SETUP_COMPLETE reads as 0, so setup runs unless the value is exactly 1.
        if (SetupUtility.isReady2GoFlow(this)
                && Settings.Secure.getInt(getContentResolver(),
                        Settings.Secure.USER_SETUP_COMPLETE, 0) != 1) {
            mFSM.setShowWelcomeLayout(false);// in case of ready2go phone, remove the welcome layout
            mFSM.setReady2GoFlow(SetupUtility.isReady2GoFlow(this));
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            SetupUtility.disableComponent(pm, this, AttHomeActivity.class, false);
            finish();
            return;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_DISABLE_HOME
                | View.STATUS_BAR_DISABLE_BACK | View.STATUS_BAR_DISABLE_RECENT
                | View.STATUS_BAR_DISABLE_SEARCH);
        mFSM.onNext(this, RESULT_OK);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
