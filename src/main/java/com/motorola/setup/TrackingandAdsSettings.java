/*
 * Shows the tracking-and-ads texts as a plain Activity: onCreate underlines the full opt-out and
 * privacy prompts. The two click handlers open PrivacyDetailsView with either the policy address
 * or the opt-out address when a data connection exists, and otherwise show a short toast. Unlike
 * the setup screen, it sets no fonts or wallpaper and does not disable recents or home.
 */
package com.motorola.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.motorola.blur.privacy.PrivacyDetailsView;

/**
 * <code><pre>
 * CLASS:
 *  extends Activity
 * RESPONSIBILITIES:
 *  Setup Settings of Tracking&Ads
 * COLABORATORS:
 *
 * USAGE:
 *  See each method.
 * </pre></code>
 */
public class TrackingandAdsSettings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tracking_and_ads_settings);

        final TextView tv_optout_email =
                (TextView) findViewById(R.id.optout_email);
        final String optoutPrompt = getString(R.string.optout_email);
        SpannableString contentOptout = new SpannableString(optoutPrompt);
        // The underline runs from index 0 to the string's length, so a prompt of any length is
        // fully underlined.
        contentOptout.setSpan(new UnderlineSpan(), 0, optoutPrompt.length(), 0);
        tv_optout_email.setText(contentOptout);

        final TextView tv_privacy_policy_hyperlink =
                (TextView) findViewById(R.id.full_privacy_policy_hyperlink);
        final String privacyPrompt = getString(R.string.full_privacy_policy_text);
        SpannableString content = new SpannableString(privacyPrompt);
        content.setSpan(new UnderlineSpan(), 0, privacyPrompt.length(), 0);
        tv_privacy_policy_hyperlink.setText(content);
    }

    public void onClickFullPrivacyPolicy(View v) {
        // Without a data connection, only the toast is shown.
        if (SetupUtility.isDataConnectionAvailable(TrackingandAdsSettings.this)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (i != null) {
                // This intent sets only the URL extra, not the header extra that the opt-out
                // intent sets, so PrivacyDetailsView uses its own default for the header.
                i.setClass(this, PrivacyDetailsView.class);
                i.putExtra("PRIVACY_DETAILS_URL",
                        "https://www.motorola.com/device-privacy");
                startActivity(i);
            }
        } else {
            Toast.makeText(this, R.string.data_connection_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickOptoutEmail(View v) {
        if (SetupUtility.isDataConnectionAvailable(TrackingandAdsSettings.this)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (i != null) {
                // The opt-out address is the resource string with the suffix appended directly
                // after it.
                final String optout_email_res = getString(R.string.optout_email)
                        + SetupUtility.getSuffix(this);
                i.setClass(this, PrivacyDetailsView.class);
                i.putExtra("PRIVACY_HEADER_REQUIRED", false);
                i.putExtra("PRIVACY_DETAILS_URL", optout_email_res);
                startActivity(i);
            }
        } else {
            Toast.makeText(this, R.string.data_connection_not_available, Toast.LENGTH_SHORT).show();
        }
    }
}
