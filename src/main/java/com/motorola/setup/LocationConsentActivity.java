/*
 * Asks about network location with a checkbox whose starting state comes from a boolean resource,
 * then applies the choice to the network location provider setting. Next it opens the device admin
 * activation screen when SetupUtility says to show it and an activity handles its action.
 * Otherwise, or once that screen returns RESULT_OK, it starts CongratsActivity. When
 * CongratsActivity returns, this activity finishes with RESULT_OK, and back finishes with
 * RESULT_CANCELED.
 */
package com.motorola.setup;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.motorola.blur.fsm.SetupFSM;

/**
 * Asks the user whether network location may be used.
 */
public class LocationConsentActivity extends SetupActivity implements View.OnClickListener {
    private static final String TAG = "SetupLCA";
    /**
     * Int taken from the intent's EXTRA_SHORTCUT_ICON_RESOURCE extra, or 0 if the extra is absent.
     */
    private int mBackground = 0;
    private CheckBox mLocationCheckbox = null;
    /**
     * Intent extra key; when it is true, the back button is hidden.
     */
    public static final String HIDE_BACK_BUTTON = "hide_back";
    private boolean mHideBack = false;
    private Button mBackButton = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.location_consent_layout);
        mBackButton = (Button) findViewById(R.id.back_button);
        mLocationCheckbox = (CheckBox) findViewById(R.id.check_box_use_location);
        // The initial checked state comes from a build resource, not from the current location
        // setting.
        mLocationCheckbox.setChecked(getResources().getBoolean(R.bool.location_consent_checked));
        Intent intent = getIntent();
        // Without an intent, the back button stays visible and mBackground stays 0.
        if (intent != null) {
            mBackground = intent.getIntExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, 0);
            mHideBack = intent.getBooleanExtra(HIDE_BACK_BUTTON, false);
            if (mHideBack) {
                mBackButton.setVisibility(View.GONE);
            }
        }
    }

    private void continueToNext() {
        // Unchecked always turns the network provider off; checked turns it on only when it is
        // currently off, so no write is made if it is already on.
        if (!mLocationCheckbox.isChecked()) {
            Settings.Secure.setLocationProviderEnabled(
                    getContentResolver(), LocationManager.NETWORK_PROVIDER, false);
        } else if (!Settings.Secure.isLocationProviderEnabled(getContentResolver(),
                LocationManager.NETWORK_PROVIDER)) {
            Settings.Secure.setLocationProviderEnabled(
                    getContentResolver(), LocationManager.NETWORK_PROVIDER, true);
        }

        // Both checks must hold; if either fails, the flow goes straight to CongratsActivity.
        if (SetupUtility.isShowDeviceAdminScreen(this) &&
            SetupUtility.isIntentAvailable(
                  this,
                  "com.motorola.blur.adminfeed.ACTIVATE_DEVICE_ADMIN")) {
            showDeviceAdminScreen();
        } else {
            goToNextActivity();
        }

    }

    public void showDeviceAdminScreen() {
        Intent intent = new Intent("com.motorola.blur.adminfeed.ACTIVATE_DEVICE_ADMIN");
        // Only RESULT_OK moves on to CongratsActivity. Any other result leaves the
        // user on this screen.
        startActivityForResult(intent, SetupFSM.DEVICE_ADMIN);
    }

    private void goToNextActivity() {
        Intent intent = new Intent();
        intent.setClass(this, CongratsActivity.class);
        // Whatever CongratsActivity returns, this activity then finishes with
        // RESULT_OK.
        startActivityForResult(intent, CONGRATS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CONGRATS ends this step whatever its result code is.
        if (requestCode == CONGRATS) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == SetupFSM.DEVICE_ADMIN) {
            if (resultCode == Activity.RESULT_OK) {
                goToNextActivity();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; taps on any other id do nothing.
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.next_button:
                continueToNext();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super; it sets RESULT_CANCELED and finishes itself, and the back_button
        // click uses the same path.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

}
