package com.motorola.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.util.Logger;

/**
 * Setup-flow hub of the privacy topics. Topics with their own screen open it at once, since that
 * screen is local; the full policy and the terms exist only on the web, so they go through
 * SetupUtility.launchPageForSetup, which sends an offline user to Wi-Fi setup first.
 */
public class FullPrivacyPolicy extends SetupActivityGroupFSM {
    private static final String TAG = "FullPrivacyPolicy";

    /** Request code SetupUtility.showWifiScreen starts Wi-Fi setup with. */
    private static final int REQUEST_CODE_WIFI = 29;

    /**
     * The web page last asked for, so it can be opened again once Wi-Fi setup returns. Static, as
     * in PrivacyControls, so it outlives this instance if the system recreates it meanwhile.
     */
    private static String mUrlClicked = null;
    private static int mIndexOfItemClicked = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_privacy_policy);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SetupUtility.disableRecentAndHome(this, getWindow());
    }

    /**
     * Rows of the layout call this through android:onClick.
     */
    public void onClickItem(View v) {
        Class<?> page = null;
        switch (v.getId()) {
        case R.id.location_services:
            page = LocationandServices.class;
            break;
        case R.id.data_collection:
            page = DataCollection.class;
            break;
        case R.id.tracking_and_ads:
            page = TrackingandAds.class;
            break;
        case R.id.data_security:
            page = DataSecurity.class;
            break;
        case R.id.contact_privacy_team:
            page = ContactMotorola.class;
            break;
        case R.id.full_privacy_policy:
            launchPage(SetupUtility.MOTOROLA_PRIVACY_URL, SetupUtility.PRIVACY_POLICY_INDEX);
            return;
        case R.id.terms_and_conditions:
            launchPage(SetupUtility.MOTOROLA_LEGAL_URL, SetupUtility.TERMS_AND_CONDITIONS_INDEX);
            return;
        default:
            return;
        }
        Logger.d(TAG, "onClickItem: page=", page.getSimpleName());
        startActivity(new Intent(this, page));
    }

    private void launchPage(String url, int index) {
        mUrlClicked = url;
        mIndexOfItemClicked = index;
        Logger.d(TAG, "launchPage: index=", index);
        SetupUtility.launchPageForSetup(this, url, index, true);
    }

    /**
     * Back from Wi-Fi setup, connected or not, the page is asked for once more without the Wi-Fi
     * step, so an offline user now gets the no-data alert.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WIFI) {
            SetupUtility.launchPageForSetup(this, mUrlClicked, mIndexOfItemClicked, false);
        }
    }
}
