package com.motorola.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.motorola.blur.privacy.PrivacyPolicyActivity;
import com.motorola.blur.provider.DeviceSetup;

import java.text.MessageFormat;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Gate for a caller that needs the account checked by DeviceSetup.Accounts. The terms are accepted
 * first. An already provisioned account finishes with RESULT_OK; otherwise the user is prompted or
 * CreateBlurAccountActivity is launched.
 */
public class BlurNeededActivity extends Activity {

    private static final String TAG = "BlurNeededActivity";
    private static final int MOT_TOS = 1;
    private static final String STATE_TOS_REQUESTED = "tos_requested";
    private boolean mSilentSetup = false;
    private boolean mMotoId = false;
    private String mSetupButton;
    /** The terms screen was started and its answer is still to come to onActivityResult. */
    private boolean mTosRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSetupButton = getString(R.string.setup);
        Intent intent = getIntent();
        // With a null intent nothing is shown and the activity stays open without a result.
        if (intent != null) {
            mSilentSetup = SilentBlurUtility.isSilentRegistrationRequired(this);
            String appName = intent.getStringExtra("app_name");
            mMotoId = intent.getBooleanExtra("motoid", false);

            boolean isTosAccepted = PrivacyPolicyActivity.isTosAccepted(this);
            // After the terms are accepted, onActivityResult goes straight to launchSetup unless
            // an account exists, so the dialog below is not shown in that path.
            if (savedInstanceState != null
                    && savedInstanceState.getBoolean(STATE_TOS_REQUESTED, false)) {
                // Rebuilt (a rotation) while the terms screen is open: it still answers.
                mTosRequested = true;
            } else if (!isTosAccepted) {
                mTosRequested = true;
                Intent tosIntent = new Intent();
                tosIntent.setClass(this, PrivacyPolicyActivity.class);
                startActivityForResult(tosIntent, MOT_TOS);
            } else if  (DeviceSetup.Accounts.isBlurAccountProvisioned(this)) {
                setResult(RESULT_OK);
                finish();
            } else if (appName != null) {
                String title, message;
                if(mSilentSetup) {
                    // For these two callers a flag is stored in the "DeviceSetup" preferences, and
                    // the caller's own title and message extras are used even if absent.
                    if (appName.equals("com.motorola.ccc.ota.ui.CheckUpdate") ||
                        appName.equals("com.android.settings.deviceinfo.CheckUpdate")) {
                        SharedPreferences settings = getSharedPreferences("DeviceSetup",
                                MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("BlurServiceSlientRegistrationSystemUpdateRequest", true);
                        editor.commit();
                        title = intent.getStringExtra("title");
                        message = intent.getStringExtra("message");
                    } else {
                        title = getString(R.string.sn_required);
                        message = MessageFormat.format(getString(R.string.sn_required_info),
                                appName);
                    }
                } else {
                    title = intent.getStringExtra("title");
                    message = intent.getStringExtra("message");

                    // Extras take priority; only a missing message or title falls back to a
                    // default that names appName.
                    if (message == null) {
                        message = MessageFormat.format(getString(R.string.blur_required_info),
                            appName);
                    }
                    if (title == null) {
                        title = getString(R.string.blur_required);
                    }
                }
                showDialogAndRunSetup(this, title, message, appName);
            } else {
                // no account yet and no requesting app given
                launchSetup(this);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_TOS_REQUESTED, mTosRequested);
    }

    /**
     * Reached from Cancel and from back. The finish call comes before dismiss, so the dismiss
     * listener sees isFinishing and does not set the result again.
     */
    private void performCancel(Activity context, DialogInterface dialog) {
        context.setResult(RESULT_CANCELED);
        context.finish();
        dialog.dismiss();
    }

    /**
     * Displays a dialog explaining that the Motorola Blur account and set up
     * wizard are needed to proceed. If the user selects the positive button,
     * the Blur account creation is run. If the user selects "Cancel", the given
     * {@link Activity} is sent a result {@link Activity#RESULT_CANCELED}. If the
     * user presses the back key, the given {@link Activity} is sent a result
     * {@link Activity#RESULT_CANCELED}.
     *
     * @param context Android activity context
     *
     * @param title String of the title resource string
     *
     * @param msg String of the message resource string
     */
    private final void showDialogAndRunSetup(final Activity context,
            String title, String msg, final String appName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        // declare here so both dialog button listeners have access to this
        final AtomicBoolean positiveButtonClicked = new AtomicBoolean(false);

        if (title != null) {
            builder.setTitle(title);
        }

        // Only these two callers get the update label; any other caller keeps the plain one.
        if(appName.equals("com.motorola.ccc.ota.ui.CheckUpdate") ||
           appName.equals("com.android.settings.deviceinfo.CheckUpdate")) {
            mSetupButton = getResources().getString(R.string.setup_ota);
        }

        builder.setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(mSetupButton,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Set before dismiss, because dismissing runs the dismiss listener, which
                        // would otherwise report a cancel.
                        positiveButtonClicked.set(true);
                        dialog.dismiss();
                        launchSetup(context);
                    }
                }).setNegativeButton(R.string.cancel_button,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        performCancel(context, dialog);
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                performCancel(context, dialog);
            }
        });

        AlertDialog alertDialog = builder.create();
        // Handles any dismissal not caused by a button that already finished the activity: if the
        // positive button was not used, the caller gets RESULT_CANCELED.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!context.isFinishing() && !positiveButtonClicked.get()) {
                    context.setResult(RESULT_CANCELED);
                    context.finish();
                }
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only MOT_TOS is requested here, so requestCode is not checked. Anything but RESULT_OK
        // from the terms screen cancels.
        if (resultCode == RESULT_OK) {
            if  (DeviceSetup.Accounts.hasBlurAccount(this)) {
                // account already exists
                setResult(RESULT_OK);
                finish();
            } else {
                launchSetup(this);
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Starts account creation outside the initial setup flow, then finishes the caller with
     * RESULT_OK at once. OK here means setup was launched, not completed.
     */
    private final void launchSetup(Activity context) {
        Intent in = new Intent(context, CreateBlurAccountActivity.class);
        in.putExtra("motoid", this.mMotoId);
        in.putExtra("is_initial_setup_flow", false);
        in.putExtra("need_reset_fsm", true);
        context.startActivity(in);
        context.setResult(RESULT_OK);
        context.finish();
    }

}
