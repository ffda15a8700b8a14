/*
 * Settings version of the description screen: a plain Activity that inflates its own layout,
 * underlines the full privacy policy prompt from 0 to its length, and on click opens
 * FullPrivacyPolicySettings. It sets no asset fonts, no wallpaper background and no onStart window
 * call.
 */
package com.motorola.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

public class MotoCareDescriptionSettings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moto_care_description_settings);

        TextView tv_privacy_policy_hyperlink = (TextView) findViewById(R.id.privacy_policy_hyperlink);
        String privacyPrompt = getString(R.string.privacy_policy_text);
        SpannableString content = new SpannableString(privacyPrompt);
        content.setSpan(new UnderlineSpan(), 0, privacyPrompt.length(), 0);
        tv_privacy_policy_hyperlink.setText(content);
    }
    public void onClickFullPrivacyPolicy(View v) {
        Intent i = new Intent();
        if (i != null) {
            i.setClass(this, FullPrivacyPolicySettings.class);
            startActivity(i);
        }
    }
}
