/*
 * Runs the setup step where the user sets five privacy and experience switches, each stored as a
 * 0/1 integer in the MotorolaSettings provider. onCreate builds the screen and attaches the
 * listeners, and onResume reads the stored values back into the switches. The first two switches
 * write both states straight away. The other three write 1 straight away, but turning one off only
 * opens a confirmation dialog and records which one in dialogId. okClicked then writes 0, or
 * cancelClicked turns the switch back on. The two analytics links pass their URL and index through
 * static fields so onActivityResult can reopen the page after the wifi screen.
 */
package com.motorola.setup;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.motorola.android.provider.MotorolaSettings;
import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.fsm.SetupFSM;

public class PrivacyandExperienceControls extends SetupActivityGroupFSM {

    /**
     * Static, so the last clicked URL is shared by all instances of this activity. It is still set
     * when onActivityResult needs to reopen the page.
     */
    private static String mUrlClicked = null;
    /**
     * Starts at -1 until a link handler stores the index of the page it opened. It is passed along
     * with mUrlClicked on the first launch and on the relaunch.
     */
    private static int mIndexOfItemClicked = -1;
    private CompoundButton mMotoSupport;
    private CompoundButton mMotoHelp;
    private CompoundButton mChromeExtension;
    private CompoundButton mVoiceControls;
    private CompoundButton mSmartActions;
    private TextView tv;
    private int mMotoCareStatus;
    private int mHelpImproveStatus;
    /**
     * Holds the title string resource of the confirmation dialog last shown, and okClicked and
     * cancelClicked switch on it. At 0, before any dialog, neither method matches a case and both
     * do nothing. It is not reset after a choice, so it keeps the last dialog's id.
     */
    private int dialogId = 0;
    /**
     * True only for the first launch from a link handler. onActivityResult clears it so the
     * relaunched page skips the wifi screen.
     */
    private boolean mShowWifiScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_experience_switch_screen);

        TextView tv = (TextView) findViewById(R.id.privacy_experiences_title);
        // Each label gets one of three asset fonts: Thin for the main title, Light for the
        // sub-title and row titles, Regular for summaries and the policy link. A fresh Typeface is
        // loaded from assets for every view.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        tv.setTypeface(tf);

        TextView tv_privacy_experience_sub_title = (TextView) findViewById(
                R.id.privacy_experience_sub_title);
        Typeface tf_privacy_experience_sub_title = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");
        tv_privacy_experience_sub_title.setTypeface(tf_privacy_experience_sub_title);

        TextView tv_privacy_options_summary = (TextView) findViewById(R.id.privacy_options_summary);
        Typeface tf_privacy_options_summary = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        tv_privacy_options_summary.setTypeface(tf_privacy_options_summary);

        TextView tv_moto_support_title = (TextView) findViewById(R.id.moto_support_title);
        Typeface tf_moto_support_title = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");
        tv_moto_support_title.setTypeface(tf_moto_support_title);

        TextView tv_moto_support_summary = (TextView) findViewById(R.id.moto_support_summary);
        Typeface tf_moto_support_summary = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        tv_moto_support_summary.setTypeface(tf_moto_support_summary);

        TextView tv_moto_help_title = (TextView) findViewById(R.id.moto_help_title);
        Typeface tf_moto_help_title = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");
        tv_moto_help_title.setTypeface(tf_moto_help_title);

        TextView tv_moto_help_summary = (TextView) findViewById(R.id.moto_help_summary);
        Typeface tf_moto_help_summary = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        tv_moto_help_summary.setTypeface(tf_moto_help_summary);

        TextView tv_moto_voice_controls_title = (TextView) findViewById(
                R.id.moto_voice_controls_title);
        Typeface tf_moto_voice_controls_title = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");
        tv_moto_voice_controls_title.setTypeface(tf_moto_voice_controls_title);

        TextView tv_moto_voice_controls_summary = (TextView) findViewById(
                R.id.moto_voice_controls_summary);
        Typeface tf_moto_voice_controls_summary = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        tv_moto_voice_controls_summary.setTypeface(tf_moto_voice_controls_summary);

        TextView tv_moto_chrome_extension_title = (TextView) findViewById(
                R.id.moto_chrome_extension_title);
        Typeface tf_moto_chrome_extension_title = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");
        tv_moto_chrome_extension_title.setTypeface(tf_moto_chrome_extension_title);

        TextView tv_moto_chrome_extension_summary = (TextView) findViewById(
                R.id.moto_chrome_extension_summary);
        Typeface tf_moto_chrome_extension_summary = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        tv_moto_chrome_extension_summary.setTypeface(tf_moto_chrome_extension_summary);

        TextView tv_moto_smart_actions_title = (TextView) findViewById(
                R.id.moto_smart_actions_title);
        Typeface tf_moto_smart_actions_title = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");
        tv_moto_smart_actions_title.setTypeface(tf_moto_smart_actions_title);

        TextView tv_moto_smart_actions_summary = (TextView) findViewById(
                R.id.moto_smart_actions_summary);
        Typeface tf_moto_smart_actions_summary = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        tv_moto_smart_actions_summary.setTypeface(tf_moto_smart_actions_summary);

        TextView tv_full_privacy_policy_link = (TextView) findViewById(
               R.id.full_privacy_policy_link);
        Typeface tf_full_privacy_policy_link = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        tv_full_privacy_policy_link.setTypeface(tf_full_privacy_policy_link);

        String privacyPrompt = getString(R.string.full_privacy_policy_link);
        SpannableString content = new SpannableString(privacyPrompt);
        // The underline spans index 0 up to the string length, so the whole link text is
        // underlined whatever the localized wording.
        content.setSpan(new UnderlineSpan(), 0, privacyPrompt.length(), 0);
        tv_full_privacy_policy_link.setText(content);

        mMotoSupport = (CompoundButton) findViewById(R.id.moto_support);
        mMotoHelp = (CompoundButton) findViewById(R.id.moto_help);
        mChromeExtension = (CompoundButton) findViewById(R.id.chrome_extension);
        mVoiceControls = (CompoundButton) findViewById(R.id.voice_controls);
        mSmartActions = (CompoundButton) findViewById(R.id.smart_actions);

        // Writes 1 when checked and 0 when unchecked, with no dialog, so the stored value always
        // follows the switch.
        CompoundButton.OnCheckedChangeListener mMotoSupportListener
                        = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 if (isChecked) {
                     MotorolaSettings.putInt(getContentResolver(),
                         "privacy_support_device", 1);
                 } else {
                   MotorolaSettings.putInt(getContentResolver(),
                         "privacy_support_device", 0);
                 }
            }
        };

        CompoundButton.OnCheckedChangeListener mMotoHelpListener
                        = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 if (isChecked) {
                    MotorolaSettings.putInt(getContentResolver(),
                         "privacy_help_improve_products", 1);
                 } else {
                    MotorolaSettings.putInt(getContentResolver(),
                         "privacy_help_improve_products", 0);
                 }
            }
        };

        // Turning this switch off writes nothing. It stores the dialog id and shows the
        // confirmation, and the 0 is written only by okClicked. Turning it on writes 1 at once.
        // This includes the re-check done by cancelClicked, which rewrites 1.
        CompoundButton.OnCheckedChangeListener mChromeExtensionListener
                         = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

        // Follows the same confirm-before-off pattern as the smart notifications switch, using
        // privacy_always_on_voice and its own dialog strings.
        CompoundButton.OnCheckedChangeListener mVoiceControlsListener
                         = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

        // Follows the same confirm-before-off pattern, using privacy_smart_actions. Each of the
        // three listeners sets dialogId before showing its dialog, so the answer applies to the
        // right setting.
        CompoundButton.OnCheckedChangeListener mSmartActionsListener
                        = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

        // Listeners are attached before onResume restores the stored values. Any setChecked call
        // there that changes a switch's state runs through these same listeners.
        mMotoSupport.setOnCheckedChangeListener(mMotoSupportListener);
        mMotoHelp.setOnCheckedChangeListener(mMotoHelpListener);
        mChromeExtension.setOnCheckedChangeListener(mChromeExtensionListener);
        mVoiceControls.setOnCheckedChangeListener(mVoiceControlsListener);
        mSmartActions.setOnCheckedChangeListener(mSmartActionsListener);

        String currentCountry = SetupUtility.getProductRegion(this);
        // When the product region is exactly "CN", the support row and its divider are set to
        // GONE. The switch is still found, gets its listener, and has its stored value loaded in
        // onResume; it is only hidden.
        if (currentCountry.equals("CN")) {
            LinearLayout mMotoSupportLayout = (LinearLayout) findViewById(R.id.moto_support_layout);
            mMotoSupportLayout.setVisibility(View.GONE);
            View mDivider = findViewById(R.id.moto_support_divider);
            mDivider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so it is applied again each time the user
        // returns from one of the pages this screen opens.
        SetupUtility.disableRecentAndHome(this, getWindow());
    }

    public void onClickViewFullPrivacyPolicy(View v) {
        Intent i = new Intent();
        i.setClass(this, FullPrivacyPolicy.class);
        startActivity(i);
    }

    /**
     * Sets the URL, index and wifi flag in the fields before launching, because onActivityResult
     * reads these fields to reopen the same page.
     */
    public void onClickMotoCare(View v) {

        mShowWifiScreen = true;
        mUrlClicked = "https://www.vendor.example/careanalytics";
        mIndexOfItemClicked = SetupUtility.MOTOCARE_INDEX;
        SetupUtility.launchPageForSetup(this, mUrlClicked,
                                        mIndexOfItemClicked, mShowWifiScreen);
    }

    /**
     * Works the same way as onClickMotoCare, but with the device analytics URL and
     * DEVICE_ANALYTICS_INDEX.
     */
    public void onClickMotoHelp(View v) {

        mShowWifiScreen = true;
        mUrlClicked = "https://www.vendor.example/deviceanalytics";
        mIndexOfItemClicked = SetupUtility.DEVICE_ANALYTICS_INDEX;
        SetupUtility.launchPageForSetup(this, mUrlClicked, mIndexOfItemClicked, mShowWifiScreen);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are ignored. The URL and index come from the static fields set by
        // whichever link handler ran last. With the flag now false, the relaunch does not start
        // the wifi screen again, which would otherwise lead straight back here.
        if (requestCode == SetupFSM.WIFI_SCREEN) {
            /* Back from the wifi screen: open the page again without it. */
            mShowWifiScreen = false;
            SetupUtility.launchPageForSetup(this, mUrlClicked, mIndexOfItemClicked,
                                        mShowWifiScreen);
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
        // Runs on every resume, so values changed on other screens show up when the user returns.
        // A missing key reads as 0 and leaves the switch off.
        initPrivacyandExperiencesSwitchValues();
    }

    /**
     * Each switch is set checked only when its stored value is non-zero. For example, a stored 1
     * checks it and a stored 0 or absent key unchecks it. The null checks skip switches the layout
     * did not supply.
     */
    private void initPrivacyandExperiencesSwitchValues() {
        if (null != mMotoSupport) {
            int val = MotorolaSettings.getInt(getContentResolver(),
                                     "privacy_support_device", 0);
            mMotoSupport.setChecked(val != 0);
        }
        if (null != mMotoHelp) {
            int val = MotorolaSettings.getInt(getContentResolver(),
                                     "privacy_help_improve_products", 0);
            mMotoHelp.setChecked(val != 0);
        }
        if (null != mChromeExtension) {
            int val = MotorolaSettings.getInt(getContentResolver(),
                                     "privacy_smart_notifications_chrome", 0);
            mChromeExtension.setChecked(val != 0);
        }

        if (null != mVoiceControls) {
            int val = MotorolaSettings.getInt(getContentResolver(),
                                              "privacy_always_on_voice", 0);
            mVoiceControls.setChecked(val != 0);
        }

        if (null != mSmartActions) {
            int val = MotorolaSettings.getInt(getContentResolver(),
                                              "privacy_smart_actions", 0);
            mSmartActions.setChecked(val != 0);
        }

    }

    /**
     * Always shows a new dialog fragment under the same tag. The fragment is expected to call back
     * into okClicked or cancelClicked.
     */
    public void showDialog(String title, String message) {
            ExperiencesOffDialogFragment fragment = ExperiencesOffDialogFragment.newInstance(title,
                    message);
            fragment.show(getFragmentManager(), "ExperiencesOffDialogFragment");
    }

    /**
     * Confirms turning a setting off by writing 0 to the key that dialogId names. For example,
     * after the voice switch is unchecked, OK stores privacy_always_on_voice = 0. Any other
     * dialogId value writes nothing.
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
     * Declining turns the switch back on. Because the state changes, its listener fires and writes
     * 1, so the stored value stays 1 and the switch matches it again.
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
       }
    }
}
