package com.motorola.setup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.fsm.SetupFSM;
import com.motorola.blur.privacy.PrivacyPolicyActivity;
import com.motorola.blur.util.Logger;

/**
 * Final setup screen. Normally it shows the congratulations text and OK calls GoNext. When
 * SetupUtility.isVerizonFlow is true it shows no UI and chains activities by request code, and
 * each chain ends in GoNext.
 */
public class CongratsActivity extends SetupActivityGroupFSM implements View.OnClickListener {

    private static final String TAG = "SetupCA";
    private static final String CUSTOM_CARRIER_TEXT = "CustomCarrierText";
    protected boolean mDonePressed = false;
    private static final String BUNDLE_ACTIVITY_STARTED = "com.motorola.setup.activity_started";

    private boolean mActivityRunning = false;

    @Override
    public void onCreate(Bundle icicle) {
        if (!SetupUtility.isVerizonFlow(this)) {
            super.onCreate(icicle);

            setContentView(R.layout.congrats_screen);
            final TextView titleView = (TextView) findViewById(R.id.congrats_title_view);
            final TextView textView = (TextView) findViewById(R.id.congrats_text_view);

            hideConfigMenuItems();

            final Button goButton = (Button)findViewById(R.id.ok_button);
            if (goButton != null) {
                goButton.requestFocus();
            }

            titleView.setText(R.string.congrats_title);
            textView.setText(R.string.congrats_text);


            SharedPreferences loaderPrefs = getSharedPreferences("DeviceSetup", MODE_PRIVATE);
            if (loaderPrefs != null) {
                String carrierText = loaderPrefs.getString(CUSTOM_CARRIER_TEXT, null);
                if (carrierText != null) {
                    TextView customCarrierText = (TextView) findViewById(R.id.congrats_text_view_carrier);
                    customCarrierText.setText(carrierText);
                }
            }

            hideBackButton();
        } else {
            // In VZW, the activity should appear as no-display while launching LBS & MyVerizon.
            setTheme(android.R.style.Theme_NoDisplay);
            // The no-display theme is set before this call so it applies to the window being
            // created.
            super.onCreate(icicle);
            // The flag is restored from onSaveInstanceState, so a recreated activity does not
            // launch LBS a second time.
            if (icicle != null) {
                mActivityRunning = icicle.getBoolean(BUNDLE_ACTIVITY_STARTED, false);
            }
            if (!mActivityRunning) {
                mActivityRunning = true;
                launchLBS();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Kill the process once the user has finished setup
        if (mDonePressed) {
            // mDonePressed is only set in beforeFinish of the FinishSetupTask started by GoNext.
            // Leaving the screen any other way keeps the process alive.
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean(BUNDLE_ACTIVITY_STARTED, mActivityRunning);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // START_CARRIER_LBS is the LBS consent from launchLBS, GOOGLE_LOGIN_REQUEST the account
        // intro from launchGoogleSetup, and DEVICE_ADMIN the device admin screen.
        if (requestCode == START_CARRIER_LBS) {
            // In VZW flow, if we skip LBS, then we need to kill the whole flow.
            if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // Fallback chain: launchMyVerizon, then launchGuidedTours, then launchSetupNotify,
                // then GoNext. Each step is tried only when the previous one throws
                // ActivityNotFoundException.
                try {
                    launchMyVerizon();
                } catch (ActivityNotFoundException a) {
                    // try guided tours if MyVerizon is not found
                    try {
                       launchGuidedTours();
                    } catch (ActivityNotFoundException e) {
                        Logger.e(TAG, "Guided Tour not found" + e.getMessage());
                        // try launching notify app center if GuidedTour is not found
                        try {
                            launchSetupNotify();
                        } catch (ActivityNotFoundException s) {
                            // That didn't work, so just finish off the activity
                            GoNext();
                        }
                    }

                }
            }
        } else if (requestCode == START_CARRIER_MY_VERIZON ||
                   requestCode == START_CARRIER_GUIDED_TOURS) {
            // A cancel here sends the user back to LBS consent, so cancelling again repeats that
            // prompt.
            if (resultCode == RESULT_CANCELED) {
                launchLBS();
            } else {
                // if launch google setup returns false, finish the activity
                if (launchGoogleSetup() == false) {
                    // try launching notify app center if GoogleSetup is not found
                    try {
                        launchSetupNotify();
                    } catch (ActivityNotFoundException e) {
                        // That didn't work, so just finish off the activity
                        GoNext();
                    }
                }
            }
        } else if (requestCode == SetupFSM.DEVICE_ADMIN) {
            // From the device admin screen a cancel still offers the account intro; any other
            // result moves on to launchSetupNotify.
            if (resultCode == RESULT_CANCELED) {
                if (launchGoogleSetup() == false) {
                    // try launching notify app center if GoogleSetup is not found
                    try {
                        launchSetupNotify();
                    } catch (ActivityNotFoundException e) {
                        // That didn't work, so just finish off the activity
                        GoNext();
                    }
                }
            } else {
                try {
                   launchSetupNotify();
                } catch (ActivityNotFoundException e) {
                    // That didn't work, so just finish off the activity
                    GoNext();
                }
            }
        } else if (requestCode == DEVICE_SETUP_NOTIFY) {
            GoNext();
        } else if (requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST) {
            // Skipping the account intro goes to guided tours. Other results may show the device
            // admin screen, whose result returns as DEVICE_ADMIN.
            if (resultCode == RESULT_CANCELED) {
                try {
                    launchGuidedTours();
                } catch (ActivityNotFoundException e) {
                    Logger.e(TAG, "Guided Tour not found" + e.getMessage());
                    // try launching notify app center if GuidedTour is not found
                    try {
                        launchSetupNotify();
                    } catch (ActivityNotFoundException ex) {
                        // That didn't work, so just finish off the activity
                        GoNext();
                    }
                }

            } else {
                if (SetupUtility.isShowDeviceAdminScreen(this) &&
                        SetupUtility.isIntentAvailable(this, "com.motorola.blur.adminfeed.ACTIVATE_DEVICE_ADMIN")) {
                    showDeviceAdminScreen();
                } else {
                    try {
                        launchSetupNotify();
                    } catch (ActivityNotFoundException ex) {
                        GoNext();
                    }
                }
            }
        } else {
            // Unknown codes are only logged, and the activity stays open.
            Logger.e(TAG, "onActivityResult: Unexpected requestCode " + requestCode);
        }
    }

    public void showDeviceAdminScreen() {
        Intent intent = new Intent("com.motorola.blur.adminfeed.ACTIVATE_DEVICE_ADMIN");
        startActivityForResult(intent, SetupFSM.DEVICE_ADMIN);
    }

    /**
     * Empty on purpose: back is ignored on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /*
     * Callback for individual button clicks on the welcome screen.
     */
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.ok_button:
            GoNext();
            break;

        case R.id.ecall_button:
            makeEmergencyCall();
            break;

        default:
            break;
        }
    }

    private void launchLBS() {
        final Intent carrierLbsIntent = new Intent(
                getResources().getString(R.string.action_carrier_lbs_consent));
        // Without a consent handler the rest of the chain is skipped and setup finishes.
        if (SetupUtility.isIntentAvailable(this, carrierLbsIntent)) {
            startActivityForResult(carrierLbsIntent, START_CARRIER_LBS);
        } else {
            Logger.e(TAG, "No Carrier LBS receiver available");
            GoNext();
        }
    }

    public boolean launchGoogleSetup() {
        Logger.i(TAG,"Launching AccountIntro");
        final Intent intent = new Intent("com.google.android.accounts.AccountIntro");
        boolean isLaunched = false;
        if (SetupUtility.isIntentAvailable(this, intent)) {
            intent.putExtra("allowSkip", true);
            intent.putExtra("firstRun", true);
            startActivityForResult(intent, SetupFSM.GOOGLE_LOGIN_REQUEST);
            isLaunched = true;
        }
        return isLaunched;
    }
    private void GoNext() {
        // Check if the phone supports a special post-setup task: an intent of
        // action "android.intent.action.VIEW" and type
        // "vnd.android.cursor.item/vnd.motorola.post_setup_activity".
        // If there is a receiver implementing this, open the activity. If no
        // receiver, do nothing and continue the flow.

        Intent aIntent = new Intent(Intent.ACTION_VIEW);
        // The post-setup activity runs in a new task and does not hold back the finishing steps
        // below.
        aIntent.setType("vnd.android.cursor.item/vnd.motorola.post_setup_activity");
        aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (SetupUtility.isIntentAvailable(this,aIntent)) {
            startActivity(aIntent);
        } else {
            Logger.w(TAG, "No special post-setup receiver available");
        }

        // Launch home, then finish setup and mark it as done.
        new AbstractLaunchHomeActivityTask(this) {

            @Override
            protected void doAfterPostExecute() {
                new SetupActivity.FinishSetupTask(CongratsActivity.this,true) {

                    @Override
                    protected void beforeFinish() {
                        mDonePressed = true;
                    }
                }.execute();
            }

        }.execute();
    }

    private void setPrivacyLink() {
        TextView tv = (TextView)findViewById(R.id.privacy_text);
        Resources res = getResources();
        MovementMethod llm = LinkMovementMethod.getInstance();
        // Put Privacy policy description (and learn more link) into congrats
        // screen.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(res.getString(R.string.privacy_policy));
        sb.append('\n');
        // Taken after the newline, so the span covers exactly textLink and not the trailing space.
        // INCLUSIVE_EXCLUSIVE makes text inserted at the link start join the link, and text
        // inserted at its end stay outside.
        final int start = sb.length();
        String textLink = res.getString(R.string.learn_more);
        sb.append(textLink);
        sb.append(' ');
        // Set up clickable link
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent().setClass(
                        CongratsActivity.this, PrivacyPolicyActivity.class));
            }
        };
        sb.setSpan(cs, start, start + textLink.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // sb has all the pieces
        tv.setText(sb);
        tv.setVisibility(View.VISIBLE);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv.setMovementMethod(llm);
    }


}
