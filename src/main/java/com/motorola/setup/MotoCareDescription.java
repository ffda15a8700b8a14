/*
 * Shows a privacy description screen during setup. onCreate inflates the layout, gives the title a
 * thin asset font and the body, access and link texts a regular asset font, underlines the whole
 * privacy policy prompt, and paints the current wallpaper behind the frame view. onStart passes
 * the window to SetupUtility.disableRecentAndHome each time the screen becomes visible.
 * onClickFullPrivacyPolicy takes the clicked View, the form an XML onClick handler needs, and
 * opens FullPrivacyPolicy.
 */
package com.motorola.setup;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

public class MotoCareDescription extends SetupActivityGroupFSM {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moto_care_description);

        TextView tv = (TextView) findViewById(R.id.moto_care_description_title);
        // Each createFromAsset call loads the font file from the package assets again, so the
        // regular face below is read once per TextView.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        tv.setTypeface(tf);

        TextView tv_moto_care_description = (TextView) findViewById(R.id.moto_care_description);
        Typeface tf_moto_care_description = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        tv_moto_care_description.setTypeface(tf_moto_care_description);

        TextView tv_moto_care_access = (TextView) findViewById(R.id.moto_care_access);
        Typeface tf_moto_care_access = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        tv_moto_care_access.setTypeface(tf_moto_care_access);

        TextView tv_moto_care_privacy_policy_link = (TextView) findViewById(R.id.moto_care_privacy_policy_link);
        Typeface tf_moto_care_privacy_policy_link = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        tv_moto_care_privacy_policy_link.setTypeface(tf_moto_care_privacy_policy_link);

        TextView tv_privacy_policy_hyperlink = (TextView) findViewById(R.id.privacy_policy_hyperlink);
        Typeface tf_privacy_policy_hyperlink = Typeface
                .createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tv_privacy_policy_hyperlink.setTypeface(tf_privacy_policy_hyperlink);
        String privacyPrompt = getString(R.string.privacy_policy_text);
        SpannableString content = new SpannableString(privacyPrompt);
        // The span runs from index 0 to the prompt's length, so every character is underlined; an
        // empty prompt gets a zero-length span and shows nothing.
        content.setSpan(new UnderlineSpan(), 0, privacyPrompt.length(), 0);
        // Passing the SpannableString keeps the underline span; the plain String would drop it.
        tv_privacy_policy_hyperlink.setText(content);

        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // The wallpaper is read once in onCreate, so the background shows the wallpaper as it was
        // when the activity was created.
        final Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        FrameLayout l = (FrameLayout) findViewById(R.id.frame);
        // Without a view with id frame, the wallpaper step is skipped rather than failing on a
        // null layout.
        if (l != null) {
            l.setDrawingCacheEnabled(true);
            l.setBackground(wallpaperDrawable);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs in onStart and not in onCreate, so it is applied again each time the activity
        // returns to the foreground.
        SetupUtility.disableRecentAndHome(this, getWindow());
    }

    public void onClickFullPrivacyPolicy(View v) {
        Intent i = new Intent();
        if (i != null) {
            i.setClass(this, FullPrivacyPolicy.class);
            startActivity(i);
        }
    }

}
