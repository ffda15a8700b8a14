package com.motorola.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.motorola.blur.util.Logger;

/**
 * Settings variant of FullPrivacyPolicy: the same topics, opening the *Settings screens. The web
 * pages go through SetupUtility.launchPageForSettings, which shows the no-data alert when
 * offline, since Settings has no Wi-Fi setup step to send the user to.
 */
public class FullPrivacyPolicySettings extends Activity {
    private static final String TAG = "FullPrivacyPolicySettings";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_privacy_policy_settings);
    }

    /**
     * Rows of the layout call this through android:onClick.
     */
    public void onClickItem(View v) {
        Class<?> page = null;
        switch (v.getId()) {
        case R.id.location_services:
            page = LocationandServicesSettings.class;
            break;
        case R.id.data_collection:
            page = DataCollectionSettings.class;
            break;
        case R.id.tracking_and_ads:
            page = TrackingandAdsSettings.class;
            break;
        case R.id.data_security:
            page = DataSecuritySettings.class;
            break;
        case R.id.contact_privacy_team:
            page = ContactMotorolaSettings.class;
            break;
        case R.id.full_privacy_policy:
            SetupUtility.launchPageForSettings(this, SetupUtility.MOTOROLA_PRIVACY_URL,
                    SetupUtility.PRIVACY_POLICY_INDEX, false);
            return;
        case R.id.terms_and_conditions:
            SetupUtility.launchPageForSettings(this, SetupUtility.MOTOROLA_LEGAL_URL,
                    SetupUtility.TERMS_AND_CONDITIONS_INDEX, false);
            return;
        default:
            return;
        }
        Logger.d(TAG, "onClickItem: page=", page.getSimpleName());
        startActivity(new Intent(this, page));
    }
}
