/*
 * Shows the settings version of the data-collection page: the layout with the privacy-policy link
 * text underlined. Unlike the setup page, it sets no custom fonts or wallpaper and does not
 * restrict recent or home. A click on the link opens PrivacyDetailsView with the policy address
 * only when a data connection is available; otherwise it shows a toast.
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
 * Data Collection Setting page
 */
public class DataCollectionSettings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.data_collection_settings);
        TextView tv_full_privacy_policy_hyperlink =
                (TextView)findViewById(R.id.full_privacy_policy_hyperlink);

        String privacyPrompt = getString(R.string.full_privacy_policy_text);
        SpannableString content = new SpannableString(privacyPrompt);
        // The underline covers the whole prompt, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, privacyPrompt.length(), 0);
        tv_full_privacy_policy_hyperlink.setText(content);
    }

    public void onClickFullPrivacyPolicy(View v) {
        if (SetupUtility.isDataConnectionAvailable(this)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (i != null) {
                i.setClass(this, PrivacyDetailsView.class);
                // No PRIVACY_HEADER_REQUIRED extra is set here, unlike the setup page.
                i.putExtra("PRIVACY_DETAILS_URL",
                        "https://privacy.vendor.example/device-privacy");
                startActivity(i);
            }
        } else {
            Toast.makeText(this, R.string.data_connection_not_available, Toast.LENGTH_SHORT).show();
        }
    }
}
