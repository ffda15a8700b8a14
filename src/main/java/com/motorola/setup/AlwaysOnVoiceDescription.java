/*
 * Shows the detail screen for always-on voice that AlwaysOnVoice opens. It applies Roboto fonts
 * from the assets to its texts, underlines the privacy policy prompt so it reads as a link, and
 * draws the current wallpaper behind the layout. Tapping that prompt runs
 * onClickFullPrivacyPolicy, which is wired in the layout and opens FullPrivacyPolicy. The screen
 * sets no result and leaves through the inherited Back handling.
 */
package com.motorola.setup;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

/**
 * TargetApi only silences lint about calls newer than the minimum SDK, such as View.setBackground
 * from API 16. It adds no runtime version check.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AlwaysOnVoiceDescription extends SetupActivityGroupFSM {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls, which would otherwise return null.
		setContentView(R.layout.always_on_voice_description);

        // Set fonts

        TextView tv = (TextView) findViewById(R.id.always_on_voice_description_title);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        tv.setTypeface(tf);

        TextView tv_hands_free = (TextView) findViewById(R.id.hands_free);
        Typeface tf_hands_free = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tv_hands_free.setTypeface(tf_hands_free);

        TextView tv_always_on_voice_description = (TextView) findViewById(R.id.always_on_voice_description);
        // The body texts use Roboto-Regular, while the title and hands-free heading use the Thin
        // and Light fonts.
        Typeface tf_always_on_voice_description = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tv_always_on_voice_description.setTypeface(tf_always_on_voice_description);

        TextView tv_always_on_voice_access = (TextView) findViewById(R.id.always_on_voice_access);
        Typeface tf_always_on_voice_access = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tv_always_on_voice_access.setTypeface(tf_always_on_voice_access);

        TextView tv_aov_privacy_policy_link = (TextView) findViewById(R.id.aov_privacy_policy_link);
        Typeface tf_aov_privacy_policy_link = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tv_aov_privacy_policy_link.setTypeface(tf_aov_privacy_policy_link);

        TextView tv_privacy_policy_hyperlink = (TextView) findViewById(R.id.privacy_policy_hyperlink);
        Typeface tf_privacy_policy_hyperlink = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tv_privacy_policy_hyperlink.setTypeface(tf_privacy_policy_hyperlink);

        // Set text format
        String privacyPrompt = getString(R.string.privacy_policy_text);
        SpannableString content = new SpannableString(privacyPrompt);
        // The span runs from index 0 to the string's length, so the whole prompt is underlined; an
        // empty string gets a zero-length span.
        content.setSpan(new UnderlineSpan(), 0, privacyPrompt.length(), 0);
        // Replaces any text the layout gave this view; the typeface set above is kept.
        tv_privacy_policy_hyperlink.setText(content);

        // Set user preference wallpaper

        WallpaperManager mWallpaperManager = WallpaperManager.getInstance(this);
        Drawable mWpDrawable = mWallpaperManager.getDrawable();
        // Only the frame is null-checked; the text views above are used unchecked, so the layout
        // must contain all of them.
        FrameLayout l = (FrameLayout) findViewById(R.id.frame);
        if (l != null) {
            l.setDrawingCacheEnabled(true);
            l.setBackground(mWpDrawable);
        }
	}

    /*
     * Called by Privacy Policy button when user wants to view the full Privacy Policy page.
     */
    public void onClickFullPrivacyPolicy(View v) {
        Intent i = new Intent();
        if (i != null) {
            i.setClass(this, FullPrivacyPolicy.class);
            // This screen is not finished, so Back from the policy returns here.
            startActivity(i);
        }
    }
}
