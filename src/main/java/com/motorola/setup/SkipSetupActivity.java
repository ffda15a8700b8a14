/*
 * Decides in onCreate whether to show a skip-setup screen, to return at once, or to run a chain of
 * carrier screens with no display of its own. In the carrier chain, launchLBS starts the location
 * consent request. onActivityResult then starts the next screen for each returned request code: it
 * falls back in a fixed order, returns to the consent screen when a carrier screen is cancelled,
 * and ends with goNext. goNext either starts LocationConsentActivity, whose OK result finishes
 * this activity, or runs the home-launch task followed by FinishSetupTask.
 */
package com.motorola.setup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.util.Logger;

/**
 * This Class is used to show skip Setup Dialog.
 * 
 */
public class SkipSetupActivity extends SetupActivityGroupFSM implements View.OnClickListener {

    private static final String TAG = "SkipSetupActivity";
    private static final String BUNDLE_ACTIVITY_STARTED = "com.motorola.setup.activity_started";

    /**
     * True once the consent screen has been started. It is saved in onSaveInstanceState and read
     * back in onCreate, so a recreated activity does not start the consent request a second time.
     */
    private boolean mActivityRunning = false;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // When setup home is disabled, the activity reports OK and closes without showing
        // anything.
        if (SetupUtility.isSetupHomeDisabled(this)) {
            setResult(RESULT_OK);
            finish();
        } else if (SilentBlurUtility.isSilentRegistrationRequired(this)
                && !SetupUtility.isEmaraFlow(this)) {
            // Nothing needs to be displayed here, so use the no_display theme
            setTheme(android.R.style.Theme_NoDisplay);
            // A missing extra counts as the initial setup flow, because the default passed here is
            // true.
            final boolean isInitialSetupFlow = getIntent().getBooleanExtra(
                    "is_initial_setup_flow", true);
            // The consent chain starts only in the carrier flow, with setup not deferred and
            // during initial setup. Outside the initial flow the step cancels; otherwise it moves
            // straight on through goNext.
            if (SetupUtility.isVerizonFlow(this) && !SilentBlurUtility.isBlurSetupDeferred(this)
                    && isInitialSetupFlow) {
                if (icicle != null) {
                    // restore saved data
                    mActivityRunning = icicle.getBoolean(BUNDLE_ACTIVITY_STARTED, false);
                }
                if (!mActivityRunning) {
                    mActivityRunning = true;
                    launchLBS();
                }
            } else if (!isInitialSetupFlow) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                goNext();
            }
        } else {
            // In every other case the skip-setup layout is shown, and onClick handles its back and
            // next button ids.
            setContentView(R.layout.skip_setup);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the started flag so that onCreate can restore it after the activity is recreated.
        bundle.putBoolean(BUNDLE_ACTIVITY_STARTED, mActivityRunning);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On the consent screen result, a cancel ends this activity as cancelled. Any other result
        // tries each following screen in turn, catching ActivityNotFoundException to fall through
        // to the next one, and reaches goNext when none of them exists.
        if (requestCode == START_CARRIER_LBS) {
            if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                try {
                    // Try My Verizon first, then Guided Tour, then setup notify
                    launchMyVerizon();
                } catch (ActivityNotFoundException e) {
                    try {
                        launchGuidedTours();
                    } catch (ActivityNotFoundException ne) {
                        Logger.e(TAG, "Guided Tour not found" + ne.getMessage());
                        try {
                            launchSetupNotify();
                        } catch (ActivityNotFoundException e1) {
                            goNext();
                        }
                    }
                }
            }
        } else if (requestCode == START_CARRIER_MY_VERIZON
                || requestCode == START_CARRIER_GUIDED_TOURS) {
            // Cancelling either carrier screen returns to the consent screen, which restarts the
            // chain. Any other result moves to the notify screen, or to goNext when that screen is
            // missing.
            if (resultCode == RESULT_CANCELED) {
                launchLBS();
            } else {
                try {
                    launchSetupNotify();
                } catch (ActivityNotFoundException e) {
                    goNext();
                }
            }
        } else if (requestCode == LOCATION_CONSENT) {
            // Only an OK result from the location consent screen finishes this activity, passing
            // that result on; other results leave it open.
            if (resultCode == RESULT_OK) {
                setResult(resultCode);
                finish();
            }
        } else if (requestCode == DEVICE_SETUP_NOTIFY) {
            // After the notify screen, any result moves on.
            goNext();
        } else {
            Logger.e(TAG, "onActivityResult: Unexpected requestCode " + requestCode);
        }
    }

    @Override
    public final void onClick(View v) {
        // Back cancels this step, next continues, and any other view id is ignored.
        switch (v.getId()) {
            case R.id.back_button:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.next_button:
                goNext();
                break;
        }
    }

    private void launchLBS() {
        Intent i = new Intent(getResources().getString(R.string.action_carrier_lbs_consent));
        // If no activity handles the consent action, the whole carrier chain is skipped and goNext
        // runs.
        if (SetupUtility.isIntentAvailable(this, i)) {
            startActivityForResult(i, START_CARRIER_LBS);
        } else {
            Logger.e(TAG, "No Carrier LBS receiver available");
            goNext();
        }
    }

    protected final void goNext() {
        // In this flow the location consent screen runs first, and its OK result finishes this
        // activity in onActivityResult. Otherwise the home activity is launched, and
        // FinishSetupTask runs with false after the task's post-execute step.
        if (SetupUtility.isEmaraFlow(this)) {
            Intent setupIntent = new Intent();
            setupIntent.setClass(this, LocationConsentActivity.class);
            startActivityForResult(setupIntent, LOCATION_CONSENT);
        } else {
            new AbstractLaunchHomeActivityTask(this) {
                @Override
                protected void doAfterPostExecute() {
                    new FinishSetupTask(SkipSetupActivity.this, false).execute();
                };
            }.execute();
        }
    }
}
