/*
 * Settings copy of the no-data alert, as a plain Activity. It reads "dialog_index" from the
 * extras, picks a title resource and a message per SetupUtility index, and sets both TextViews
 * only when a case matched. Indices zero or below finish it. It has no onStart override, so no
 * window call is made when it is shown.
 */
package com.motorola.setup;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class NoDataConnectionAlertActivitySettings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede setContentView, or the platform refuses to change window features
        // after content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.no_data_connection_alert);
        TextView title = (TextView) findViewById(R.id.dialog_title);
        TextView message = (TextView) findViewById(R.id.dialog_message);
        // With no extras, the bundle is null and the alert keeps the default texts from
        // no_data_connection_alert.
        Bundle bundle = getIntent().getExtras();
        // -1 and null mark "no case matched" for the test after the switch.
        int titleResource = -1;
        String messageResource = null;
        if (bundle != null) {
            // A missing "dialog_index" key reads as 0, which leads to finish below.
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
                    // The legal URL string fills the placeholder of the generic no-data message.
                    // Every other case reuses the full privacy policy message.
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
                // Resource ids are positive, so an index such as an unlisted positive value leaves
                // titleResource at -1 and skips both setText calls.
                if ((titleResource > 0) && (messageResource != null)) {
                    title.setText(titleResource);
                    message.setText(messageResource);
                }
            } else {
                // finish during onCreate skips onStart and onResume, so nothing is displayed.
                finish(); // No point in displaying otherwise
            }
        }
    }

}
