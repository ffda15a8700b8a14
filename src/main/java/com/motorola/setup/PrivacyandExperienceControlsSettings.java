/*
 * Settings screen with five privacy and experience switches, each mirroring an integer flag in the
 * settings provider where 1 means on and 0 means off. onResume loads the flags into the switches,
 * and the listeners attached in onCreate write them back. The support and help-improve switches
 * save both states at once. The other three save only "on" directly: turning one off records the
 * dialog's title id in dialogId and opens a confirmation dialog, and okClicked or cancelClicked
 * later stores 0 or re-checks the switch. The row links open description screens, or a web page
 * launched through SetupUtility.
 */
package com.motorola.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.motorola.android.provider.MotorolaSettings;

public class PrivacyandExperienceControlsSettings extends Activity {
    private CompoundButton mMotoSupport;
    private CompoundButton mMotoHelp;
    private CompoundButton mChromeExtension;
    private CompoundButton mVoiceControls;
    private CompoundButton mSmartActions;

    private int mMotoCareStatus;
    private int mHelpImproveStatus;

    /**
     * Static, so the last clicked page outlives a new instance of the activity and can be
     * relaunched from onActivityResult; it stays null until a link is clicked.
     */
    private static String mUrlClicked = null;

    private static final int REQUEST_CODE_CONT = 29;
    /**
     * Index sent with mUrlClicked to SetupUtility.launchPageForSettings; it is -1 until a link is
     * clicked.
     */
    private static int mIndexOfItemClicked = -1;
    /**
     * Title string id of the confirmation dialog opened last, shared between the switch listeners
     * and okClicked/cancelClicked. It is 0 until a switch is turned off, and 0 matches no case in
     * either method, so both then do nothing.
     */
    private int dialogId = 0;
    private TextView tv;
    private final String EXP_OFF_DIALOG_FRAGMENT = "ExperiencesOffDialogFragment";
    /**
     * Passed to launchPageForSettings: true on a direct link click, false when the page is
     * launched again from onActivityResult.
     */
    private boolean mShowWifiScreen = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.privacy_experience_switch_screen_settings);

        mMotoSupport = (CompoundButton) findViewById(R.id.moto_support);
        mMotoHelp = (CompoundButton) findViewById(R.id.moto_help);
        mChromeExtension = (CompoundButton) findViewById(R.id.chrome_extension);
        mVoiceControls = (CompoundButton) findViewById(R.id.voice_controls);
        mSmartActions = (CompoundButton) findViewById(R.id.smart_actions);

        // Writes 1 or 0 at once; this switch asks for no confirmation, and neither does the
        // help-improve switch below.
        CompoundButton.OnCheckedChangeListener mMotoSupportListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {

                if (isChecked) {
                    MotorolaSettings.putInt(getContentResolver(),
                            "privacy_support_device", 1);
                } else {
                    MotorolaSettings.putInt(getContentResolver(),
                            "privacy_support_device", 0);
                }
            }
        };

        CompoundButton.OnCheckedChangeListener mMotoHelpListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {

                if (isChecked) {
                    MotorolaSettings.putInt(getContentResolver(),
                            "privacy_help_improve_products", 1);
                } else {
                    MotorolaSettings.putInt(getContentResolver(),
                            "privacy_help_improve_products", 0);
                }
            }
        };

        CompoundButton.OnCheckedChangeListener mChromeExtensionListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {

                // Turning off is not saved here; the dialog decides, and only okClicked writes the
                // 0. Turning on writes 1 at once.
                if (!isChecked) {
                    dialogId = R.string.turn_off_smart_notifications_title;
                    showDialog(getString(R.string.turn_off_smart_notifications_title),
                               getString(R.string.turn_off_smart_notifications_text));
                } else {
                    MotorolaSettings.putInt(getContentResolver(),
                            "privacy_smart_notifications_chrome", 1);
                }
            }
        };

        CompoundButton.OnCheckedChangeListener mVoiceControlsListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {

                // Same confirm-before-off pattern, keyed by the always-on-voice title id so that
                // okClicked and cancelClicked act on this switch.
                if (!isChecked) {
                    dialogId = R.string.turn_off_always_on_voice_title;
                    showDialog(getString(R.string.turn_off_always_on_voice_title),
                            getString(R.string.turn_off_always_on_voice_text));
                } else {
                    MotorolaSettings.putInt(getContentResolver(),
                            "privacy_always_on_voice", 1);
                }
            }
        };

        CompoundButton.OnCheckedChangeListener mSmartActionsListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {

                // Same pattern again, keyed by the smart-actions title id.
                if (!isChecked) {
                    dialogId = R.string.turn_off_smart_actions_title;
                    showDialog(getString(R.string.turn_off_smart_actions_title),
                            getString(R.string.turn_off_smart_actions_text));
                } else {
                    MotorolaSettings.putInt(getContentResolver(),
                            "privacy_smart_actions", 1);
                }
            }
        };

        mMotoSupport.setOnCheckedChangeListener(mMotoSupportListener);
        mMotoHelp.setOnCheckedChangeListener(mMotoHelpListener);
        mChromeExtension.setOnCheckedChangeListener(mChromeExtensionListener);
        mVoiceControls.setOnCheckedChangeListener(mVoiceControlsListener);
        mSmartActions.setOnCheckedChangeListener(mSmartActionsListener);

        // In the CN product region the support row and its divider are hidden; the switch is still
        // looked up and still loaded in onResume.
        if (SetupUtility.getProductRegion(this).equals("CN")) {
            LinearLayout mMotoSupportLayout = (LinearLayout) findViewById(R.id.moto_support_layout);
            mMotoSupportLayout.setVisibility(View.GONE);
            View mDivider = findViewById(R.id.moto_support_divider);
            mDivider.setVisibility(View.GONE);
        }

    }

    /**
     * Handlers that take a View match the signature an android:onClick layout attribute needs;
     * this one opens the full policy screen.
     */
    public void onClickViewFullPrivacyPolicy(View v) {
        Intent i = new Intent();
        i.setClass(this, FullPrivacyPolicySettings.class);
        startActivity(i);

    }

    /**
     * Stores the URL and index in the static fields before launching, so onActivityResult can
     * repeat the same launch; this first launch passes true for the Wi-Fi screen flag.
     */
    public void onClickMotoCare(View v) {
        mShowWifiScreen = true;
        mUrlClicked = "https://www.vendor.example/motocareanalytics";
        mIndexOfItemClicked = SetupUtility.MOTOCARE_INDEX;
        SetupUtility.launchPageForSettings(this, mUrlClicked,
                mIndexOfItemClicked, mShowWifiScreen);
    }

    public void onClickMotoHelp(View v) {
        mShowWifiScreen = true;
        mUrlClicked = "https://www.vendor.example/deviceanalytics";
        mIndexOfItemClicked = SetupUtility.DEVICE_ANALYTICS_INDEX;
        SetupUtility.launchPageForSettings(this, mUrlClicked,
                mIndexOfItemClicked, mShowWifiScreen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 29 the last clicked page is launched again, now with the Wi-Fi flag
        // false; other request codes are ignored. If the activity was recreated, the static fields
        // still hold the page from the last click.
        if (requestCode == REQUEST_CODE_CONT) {
            mShowWifiScreen = false;
            SetupUtility.launchPageForSettings(this, mUrlClicked,
                    mIndexOfItemClicked, mShowWifiScreen);
        }

    }

    public void onClickAOV(View v) {
        Intent i = new Intent();
        i.setClass(this, AlwaysOnVoiceDescription.class);
        startActivity(i);

    }

    public void onClickSmartActions(View v) {
        Intent i = new Intent();
        i.setClass(this, SmartActionsDescription.class);
        startActivity(i);

    }

    public void onClickSmartNotifications(View v) {
        Intent i = new Intent();
        i.setClass(this, SmartNotificationsDescription.class);
        startActivity(i);

    }

    @Override
    protected void onResume() {
        super.onResume();
        initPrivacyandExperiencesSwitchValues();
    }

    /**
     * Reads each flag with default 0, so a flag never written shows as off and any nonzero value
     * shows as on. The null checks skip switches not found in the layout.
     */
    private void initPrivacyandExperiencesSwitchValues() {

        if (mMotoSupport != null) {
            int val = MotorolaSettings.getInt(getContentResolver(),
                    "privacy_support_device", 0);
            mMotoSupport.setChecked(val == 0 ? false : true);
        }

        if (mMotoHelp != null) {
            int val = MotorolaSettings.getInt(getContentResolver(),
                    "privacy_help_improve_products", 0);
            mMotoHelp.setChecked(val == 0 ? false : true);
        }

        if (mChromeExtension != null) {
            int val = MotorolaSettings.getInt(getContentResolver(),
                    "privacy_smart_notifications_chrome", 0);
            mChromeExtension.setChecked(val == 0 ? false : true);
        }

        if (mVoiceControls != null) {
            int val = MotorolaSettings.getInt(getContentResolver(),
                    "privacy_always_on_voice", 0);
            mVoiceControls.setChecked(val == 0 ? false : true);
        }

        if (mSmartActions != null) {
            int val = MotorolaSettings.getInt(getContentResolver(),
                    "privacy_smart_actions", 0);
            mSmartActions.setChecked(val == 0 ? false : true);
        }
    }

    /**
     * Used by the three confirm switches; the fixed tag names this dialog in the fragment manager.
     */
    public void showDialog(String title, String message) {
        ExperiencesOffDialogFragment fragment = ExperiencesOffDialogFragment
                .newInstance(title, message);
        fragment.show(getFragmentManager(), EXP_OFF_DIALOG_FRAGMENT);

    }

    /**
     * Stores 0 for the setting whose dialog title id is in dialogId; this is the only place those
     * three flags are set to 0.
     */
    public void okClicked() {

        switch (dialogId) {
            case R.string.turn_off_smart_notifications_title:
                MotorolaSettings.putInt(getContentResolver(),
                        "privacy_smart_notifications_chrome", 0);
                break;
            case R.string.turn_off_smart_actions_title:
                MotorolaSettings.putInt(getContentResolver(),
                        "privacy_smart_actions", 0);
                break;
            case R.string.turn_off_always_on_voice_title:
                MotorolaSettings.putInt(getContentResolver(),
                        "privacy_always_on_voice", 0);
                break;
        }

    }

    /**
     * Re-checks the switch the user tried to turn off. Since its state changes, its listener runs
     * with isChecked true and writes 1 again, so the stored value stays on.
     */
    public void cancelClicked() {

        switch (dialogId) {
            case R.string.turn_off_smart_notifications_title:
                mChromeExtension.setChecked(true);
                break;
            case R.string.turn_off_smart_actions_title:
                mSmartActions.setChecked(true);
                break;
            case R.string.turn_off_always_on_voice_title:
                mVoiceControls.setChecked(true);
                break;
        }

    }

}
