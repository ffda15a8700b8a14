/*
 * Shows the setup description screen for the help-improve setting. It styles its text views with
 * font assets, underlines the privacy policy link text and paints the wallpaper behind the layout.
 * Tapping the link opens FullPrivacyPolicy.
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

public class HelpImproveDescription extends SetupActivityGroupFSM {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_improve_description);

        final TextView title = findViewById(R.id.help_improve_description_title);
        // Each view gets its own Typeface loaded from assets: the thin face for the title and the
        // regular face for the body text.
        Typeface titleTypeface = Typeface.createFromAsset(
                getAssets(), "fonts/Roboto-Thin.ttf");
        title.setTypeface(titleTypeface);

        final TextView tv_help_improve_description = findViewById(R.id.help_improve_description);
        Typeface tf_help_improve_description = Typeface.createFromAsset(
                getAssets(), "fonts/Roboto-Regular.ttf");
        tv_help_improve_description.setTypeface(tf_help_improve_description);

        final TextView tv_help_improve_access = findViewById(R.id.help_improve_access);
        Typeface tf_help_improve_access = Typeface.createFromAsset(
                getAssets(), "fonts/Roboto-Regular.ttf");
        tv_help_improve_access.setTypeface(tf_help_improve_access);

        final TextView tv_help_privacy_policy_link = findViewById(R.id.help_privacy_policy_link);
        Typeface tf_help_privacy_policy_link = Typeface.createFromAsset(
                getAssets(), "fonts/Roboto-Regular.ttf");
        tv_help_privacy_policy_link.setTypeface(tf_help_privacy_policy_link);

        final TextView tv_privacy_policy_hyperlink = findViewById(R.id.privacy_policy_hyperlink);
        Typeface tf_privacy_policy_hyperlink = Typeface.createFromAsset(
                getAssets(), "fonts/Roboto-Regular.ttf");
        tv_privacy_policy_hyperlink.setTypeface(tf_privacy_policy_hyperlink);
        final String privacyPrompt = getString(R.string.privacy_policy_text);
        SpannableString content = new SpannableString(privacyPrompt);
        // The underline covers the whole string, from 0 to its length; the span only changes how
        // the text looks and adds no click handling.
        content.setSpan(new UnderlineSpan(), 0, privacyPrompt.length(), 0);
        tv_privacy_policy_hyperlink.setText(content);

        // get background
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // The current wallpaper drawable becomes the frame background, so the screen shows the
        // wallpaper behind its content.
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();

        FrameLayout frame = findViewById(R.id.frame);

        // If the layout has no frame view, the wallpaper is simply not applied.
        if(frame != null) {
            frame.setDrawingCacheEnabled(true);
            frame.setBackground(wallpaperDrawable);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied on every onStart, so it holds again each time this screen returns to the front.
        SetupUtility.disableRecentAndHome(this, getWindow());
    }

    /**
     * Public with a View parameter, matching the signature a layout onClick attribute calls; it
     * starts FullPrivacyPolicy explicitly by class.
     */
    public void onClickFullPrivacyPolicy(View v) {
        Intent intent = new Intent();
        if(intent != null) {
            intent.setClass(this, FullPrivacyPolicy.class);
            startActivity(intent);
        }
    }
}
