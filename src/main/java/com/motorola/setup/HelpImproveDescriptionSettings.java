/*
 * Settings-side version of the help-improve description: a plain Activity that underlines the
 * privacy policy text and opens FullPrivacyPolicySettings on tap. It has none of the setup flow's
 * fonts, wallpaper or window changes.
 */
package com.motorola.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

public class HelpImproveDescriptionSettings extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_improve_description_settings);
        final TextView tv_privacy_policy_hyperlink =
                (TextView)findViewById(R.id.privacy_policy_hyperlink);
        final String privacyPrompt = getString(R.string.privacy_policy_text);
        SpannableString content = new SpannableString(privacyPrompt);
        // The underline spans the full text, so the whole phrase looks like a link.
        content.setSpan(new UnderlineSpan(), 0, privacyPrompt.length(), 0);
        tv_privacy_policy_hyperlink.setText(content);
    }

    public void onClickFullPrivacyPolicy(View v) {
        Intent intent = new Intent();
        if(intent != null) {
            intent.setClass(this, FullPrivacyPolicySettings.class);
            startActivity(intent);
        }
    }
}
