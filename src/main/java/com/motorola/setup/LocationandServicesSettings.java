/*
 * Settings-side version of the location and services screen: a plain Activity that underlines the
 * full privacy policy text. When a data connection is reported, a tap opens PrivacyDetailsView
 * with the privacy details URL. Unlike the setup version, it passes no PRIVACY_HEADER_REQUIRED
 * extra and sets no fonts or wallpaper.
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

public class LocationandServicesSettings extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_and_services_settings);
        final TextView tv_location_privacy_policy_hyperlink =
                (TextView)findViewById(R.id.full_privacy_policy_hyperlink);
        final String privacyPrompt = getString(R.string.full_privacy_policy_text);
        SpannableString content = new SpannableString(privacyPrompt);
        content.setSpan(new UnderlineSpan(), 0, privacyPrompt.length(), 0);
        tv_location_privacy_policy_hyperlink.setText(content);
    }

    public void onClickFullPrivacyPolicy(View v) {
        // Without a data connection, a short toast is shown and nothing is started.
        if(SetupUtility.isDataConnectionAvailable(this)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (intent != null) {
                intent.setClass(this, PrivacyDetailsView.class);
                // Only the URL extra is passed, so the header follows whatever PrivacyDetailsView
                // does when that extra is missing.
                intent.putExtra("PRIVACY_DETAILS_URL", "https://www.motorola.com/device-privacy");
                startActivity(intent);
            }
        }
        else{
            Toast.makeText(this, R.string.data_connection_not_available, Toast.LENGTH_SHORT).show();
        }
    }
}
