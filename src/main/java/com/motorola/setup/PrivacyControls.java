/*
 * Lets the user turn two privacy options on or off during setup and opens pages describing them.
 * Each switch's listener writes 1 or 0 to its own key in the settings provider as soon as the
 * switch changes. onResume reads both keys back, defaulting to 0, so the switches show the stored
 * values whenever the screen returns. onCreate also sets asset fonts, hides the support option
 * when the product region is "CN", records in the "DeviceSetup" preferences that this screen was
 * opened, and cancels the privacy policy notification. Both info clicks call
 * SetupUtility.launchPageForSetup with the flag true, and a WIFI_SCREEN result repeats that call
 * with the flag false.
 */
package com.motorola.setup;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.motorola.android.provider.MotorolaSettings;
import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.fsm.SetupFSM;

public class PrivacyControls extends SetupActivityGroupFSM {
    private static String TAG = "SetupApp";

    private TextView tv;
    private CompoundButton mMotoCare;
    private CompoundButton mHelpImprove;

    protected static final int TURN_OFF_MOTO_CARE = 0;
    protected static final int TURN_OFF_HELP_IMPROVE = 1;

    /**
     * These hold the last values read in initPrivacySwitchValue; any non-zero value counts as on.
     */
    private int mMotoCareStatus;
    private int mHelpImproveStatus;

    /**
     * These are the values the listeners store: 1 when a switch is checked, 0 when it is not.
     */
    private int enable = 1;
    private int disable = 0;

    /**
     * This is true for the first launchPageForSetup call from a click and false for the repeat
     * from onActivityResult.
     */
    private boolean mShowWifiScreen = false;

    /**
     * These fields are static, so they outlive this instance. onActivityResult can relaunch the
     * same page even if the activity was recreated while another screen was on top.
     */
    private static String mUrlClicked = null;
    private static int mIndexOfItemClicked = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_switch_screen);

        mMotoCare = (CompoundButton) findViewById(R.id.moto_support);
        mHelpImprove = (CompoundButton) findViewById(R.id.moto_help);

        // The switch is written on every check change, including changes made by setChecked in
        // initPrivacySwitchValue, which store 1 or 0 for the state just set.
        final CompoundButton.OnCheckedChangeListener mMotoSupportListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    MotorolaSettings.putInt(getContentResolver(),
                            "privacy_support_device", enable);
                else
                    MotorolaSettings.putInt(getContentResolver(),
                            "privacy_support_device", disable);
            }
        };

        final CompoundButton.OnCheckedChangeListener mMotoHelpListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    MotorolaSettings.putInt(getContentResolver(),
                            "privacy_help_improve_products", enable);
                else
                    MotorolaSettings.putInt(getContentResolver(),
                            "privacy_help_improve_products", disable);
            }
        };

        // Listeners are attached here but switch states are set only in onResume, so each initial
        // setChecked that changes the state also goes through the listener.
        mMotoCare.setOnCheckedChangeListener(mMotoSupportListener);
        mHelpImprove.setOnCheckedChangeListener(mMotoHelpListener);

        TextView tv = (TextView) findViewById(R.id.privacy_options_title);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        tv.setTypeface(tf);

        TextView tv_privacy_sub_title = (TextView) findViewById(R.id.privacy_sub_title);
        Typeface tf_privacy_sub_title = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");
        tv_privacy_sub_title.setTypeface(tf_privacy_sub_title);

        TextView tv_privacy_options_summary = (TextView) findViewById(R.id.privacy_options_summary);
        Typeface tf_privacy_options_summary = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        tv_privacy_options_summary.setTypeface(tf_privacy_options_summary);

        TextView moto_care = (TextView) findViewById(R.id.moto_support_title);
        Typeface tf_moto_care = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        moto_care.setTypeface(tf_moto_care);

        TextView moto_help = (TextView) findViewById(R.id.moto_help_title);
        Typeface tf_moto_help = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        moto_help.setTypeface(tf_moto_help);

        TextView moto_care_summary = (TextView) findViewById(R.id.moto_support_summary);
        Typeface tf_moto_care_summary = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        moto_care_summary.setTypeface(tf_moto_care_summary);

        TextView moto_help_summary = (TextView) findViewById(R.id.moto_help_summary);
        Typeface tf_moto_help_summary = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        moto_help_summary.setTypeface(tf_moto_help_summary);

        TextView full_privacy = (TextView) findViewById(R.id.full_privacy_policy_link);
        Typeface tf_full_privacy = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        full_privacy.setTypeface(tf_full_privacy);

        // When the region is "CN", the support row and its divider are removed with GONE, so they
        // take no space. Its stored setting is still read and written.
        String currentCountry = SetupUtility.getProductRegion(this);
        if (currentCountry.equals("CN")) {
            LinearLayout mMotoSupportLayout = (LinearLayout) findViewById(R.id.moto_support_layout);
            mMotoSupportLayout.setVisibility(View.GONE);
            View mDivider = findViewById(R.id.moto_support_divider);
            mDivider.setVisibility(View.GONE);
        }

        // commit writes synchronously before onCreate continues, so the "PRIVACY_CONTROL_SWITCH"
        // flag is on disk once the screen has been created.
        SharedPreferences pref = this.getSharedPreferences("DeviceSetup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("PRIVACY_CONTROL_SWITCH", true);
        editor.commit();

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The notification is cancelled by id with no tag, so only a notification posted under
        // that id with no tag is removed.
        mNotificationManager.cancel(SetupUtility.PRIVACY_POLICY_NOTIFICATION_ID);

    }

    @Override
    protected void onStart() {
        super.onStart();
        SetupUtility.disableRecentAndHome(this, getWindow());
    }

    /**
     * Unlike the two info links, this opens FullPrivacyPolicy directly, without launchPageForSetup
     * and without the flag.
     */
    public void onClickViewFullPrivacyPolicy(View v) {
        Intent i = new Intent();
        i.setClass(this, FullPrivacyPolicy.class);
        startActivity(i);
    }

    /**
     * The flag, URL and index go into fields before the call because onActivityResult reuses the
     * same three values for the WIFI_SCREEN request.
     */
    public void onClickMotoCare(View v) {
        mShowWifiScreen = true;
        mUrlClicked = "https://www.vendor.example/careanalytics";
        mIndexOfItemClicked = SetupUtility.MOTOCARE_INDEX;
        SetupUtility.launchPageForSetup(this, mUrlClicked, mIndexOfItemClicked, mShowWifiScreen);
    }

    public void onClickMotoHelp(View v) {
        mShowWifiScreen = true;
        mUrlClicked = "https://www.vendor.example/deviceanalytics";
        mIndexOfItemClicked = SetupUtility.DEVICE_ANALYTICS_INDEX;
        SetupUtility.launchPageForSetup(this, mUrlClicked, mIndexOfItemClicked, mShowWifiScreen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // The relaunch happens whatever the resultCode is; only the flag changes, from true to
        // false.
        case SetupFSM.WIFI_SCREEN:
            mShowWifiScreen = false;
            SetupUtility.launchPageForSetup(this, mUrlClicked, mIndexOfItemClicked, mShowWifiScreen);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The settings are reloaded in onResume and not only in onCreate, so values changed
        // elsewhere while this screen was paused are shown on return.
        initPrivacySwitchValue();
    }

    /**
     * A missing key reads as 0, so an option never stored shows as off; a null switch is simply
     * skipped.
     */
    private void initPrivacySwitchValue() {
        if (mMotoCare != null) {
            mMotoCareStatus = MotorolaSettings.getInt(getContentResolver(),
                    "privacy_support_device", 0);
            mMotoCare.setChecked(mMotoCareStatus != 0);
        }
        if (mHelpImprove != null) {
            mHelpImproveStatus = MotorolaSettings.getInt(getContentResolver(),
                    "privacy_help_improve_products", 0);
            mHelpImprove.setChecked(mHelpImproveStatus != 0);
        }
    }
}
