/*
 * Shows a title-less alert saying a page cannot be opened without a data connection. The caller
 * passes the int extra "dialog_index". onCreate maps each known SetupUtility index to a title
 * resource and a message, and fills the two TextViews only when both were set. Every index but the
 * terms and conditions one shares a single message. That index formats the legal URL string into a
 * generic pattern instead. An index of zero or below closes the activity at once.
 */
package com.motorola.setup;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

public class NoDataConnectionAlertActivity extends SetupActivityGroupFSM {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; once content has been added, the
        // platform throws instead of removing the title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.no_data_connection_alert);
        TextView title = (TextView) findViewById(R.id.dialog_title);
        TextView message = (TextView) findViewById(R.id.dialog_message);
        // getExtras returns null when the launching intent carries no extras; in that case nothing
        // below runs and the layout's own texts stay on screen.
        Bundle bundle = getIntent().getExtras();
        // -1 and null are sentinels for the check after the switch; only a matching case replaces
        // both.
        int titleResource = -1;
        String messageResource = null;
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so a missing index falls into the finish
            // branch below.
            int indexOfItemClicked = bundle
                    .getInt("dialog_index");
            if (indexOfItemClicked > 0) {
                Resources res = getResources();
                switch (indexOfItemClicked) {
                case SetupUtility.LOCATION_AND_SERVICES_INDEX:
                    titleResource = R.string.location_services;
                    messageResource = res
                            .getString(R.string.full_privacy_policy_no_data_connection);

                    break;
                case SetupUtility.DATA_COLLECTION_INDEX:
                    titleResource = R.string.data_collection;
                    messageResource = res
                            .getString(R.string.full_privacy_policy_no_data_connection);
                    break;
                case SetupUtility.TRACKING_ADS_INDEX:
                    titleResource = R.string.tracking_and_ads;
                    messageResource = res
                            .getString(R.string.full_privacy_policy_no_data_connection);
                    break;
                case SetupUtility.DATA_SECURITIY_INDEX:
                    titleResource = R.string.data_security;
                    messageResource = res
                            .getString(R.string.full_privacy_policy_no_data_connection);
                    break;
                case SetupUtility.CONTACT_MOTOROLA_INDEX:
                    titleResource = R.string.contact_privacy_team;
                    messageResource = res
                            .getString(R.string.full_privacy_policy_no_data_connection);
                    break;
                case SetupUtility.PRIVACY_POLICY_INDEX:
                    titleResource = R.string.full_privacy_policy_title;
                    messageResource = res
                            .getString(R.string.full_privacy_policy_no_data_connection);
                    break;
                case SetupUtility.TERMS_AND_CONDITIONS_INDEX:
                    titleResource = R.string.terms_and_conditions;
                    // The dialog message string is used as a format pattern and the legal URL
                    // string is its single argument, so this is the only case whose text names
                    // where to look.
                    messageResource = String.format(
                            res.getString(R.string.no_data_connection_dialog_message),
                            res.getString(R.string.motorola_legal_url));
                    break;
                case SetupUtility.MOTOCARE_INDEX:
                    titleResource = R.string.moto_support_title;
                    messageResource = res
                            .getString(R.string.full_privacy_policy_no_data_connection);
                    break;
                case SetupUtility.DEVICE_ANALYTICS_INDEX:
                    titleResource = R.string.moto_help_title;
                    messageResource = res
                            .getString(R.string.full_privacy_policy_no_data_connection);
                    break;
                }
                // Generated resource ids are positive, so > 0 separates a matched case from the -1
                // sentinel. A positive index matching no case, for example one not listed above,
                // leaves the layout's texts unchanged.
                if ((titleResource > 0) && (messageResource != null)) {
                    title.setText(titleResource);
                    message.setText(messageResource);
                }
            } else {
                // Calling finish inside onCreate means onStart and onResume do not run, so the
                // alert is never shown.
                finish(); // No point in displaying otherwise
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on every start, so the window setting also holds after the alert returns from
        // the background.
        SetupUtility.disableRecentAndHome(this, getWindow());
    }

}
