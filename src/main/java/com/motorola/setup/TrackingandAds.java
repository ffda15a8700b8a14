/*
 * Shows the tracking-and-ads setup screen, with fonts loaded from assets, fully underlined privacy
 * and opt-out prompts, and the wallpaper as the background. Recents and home are disabled each
 * time the activity starts. Both click handlers check for a data connection first. With one, they
 * open PrivacyDetailsView with the header extra set to false and a URL extra; without one, they
 * show a short toast.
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
import android.widget.Toast;

import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.privacy.PrivacyDetailsView;

/**
 * <code><pre>
 * CLASS:
 *  extends Activity
 * RESPONSIBILITIES:
 *  Setup of Tracking&Ads
 * COLABORATORS:
 *
 * USAGE:
 *  See each method.
 * </pre></code>
 */
public class TrackingandAds extends SetupActivityGroupFSM {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tracking_and_ads);

        TextView tv = (TextView) findViewById(R.id.tracking_and_ads);
        // The heading uses the thin font, while the description and the link texts use the regular
        // one.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        tv.setTypeface(tf);
        TextView tv_tracking_ads_description =
                (TextView) findViewById(R.id.tracking_ads_description);
        Typeface tf_tracking_ads_description =
                Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tv_tracking_ads_description.setTypeface(tf_tracking_ads_description);

        TextView tv_tracking_and_ads_full_privacy_link =
                (TextView) findViewById(R.id.tracking_and_ads_full_privacy_link);
        Typeface tf_tracking_and_ads_full_privacy_link =
                Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tv_tracking_and_ads_full_privacy_link.setTypeface(tf_tracking_and_ads_full_privacy_link);

        TextView tv_privacy_policy_hyperlink =
                (TextView) findViewById(R.id.full_privacy_policy_hyperlink);
        Typeface tf_privacy_policy_hyperlink =
                Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tv_privacy_policy_hyperlink.setTypeface(tf_privacy_policy_hyperlink);

        TextView tv_optout_email =
                (TextView) findViewById(R.id.optout_email);
        final String optoutPrompt = getString(R.string.optout_email);
        SpannableString contentOptout = new SpannableString(optoutPrompt);
        // The underline spans the whole string, from 0 to its length, so it fits a string of any
        // length, even an empty one.
        contentOptout.setSpan(new UnderlineSpan(), 0, optoutPrompt.length(), 0);
        tv_optout_email.setText(contentOptout);

        final String privacyPrompt = getString(R.string.full_privacy_policy_text);
        SpannableString content = new SpannableString(privacyPrompt);
        content.setSpan(new UnderlineSpan(), 0, privacyPrompt.length(), 0);
        // The privacy prompt is underlined from start to end in the same way as the opt-out
        // prompt.
        tv_privacy_policy_hyperlink.setText(content);
        /*
         * Use the current wallpaper as background
         */

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        FrameLayout l = (FrameLayout) findViewById(R.id.frame);
        // The wallpaper is set only when the layout has a frame view.
        if (l != null) {
            l.setDrawingCacheEnabled(true);
            l.setBackground(wallpaperDrawable);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs in onStart, so the restriction is applied again each time the activity comes
        // back to the foreground.
        SetupUtility.disableRecentAndHome(this, getWindow());
    }

    public void onClickFullPrivacyPolicy(View v) {
        // Without a data connection, the details screen is not opened and a short toast is shown
        // instead.
        if (SetupUtility.isDataConnectionAvailable(TrackingandAds.this)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (i != null) {
                // setClass makes the intent explicit, so PrivacyDetailsView handles it whatever
                // the action is.
                i.setClass(this, PrivacyDetailsView.class);
                i.putExtra("PRIVACY_HEADER_REQUIRED", false);
                i.putExtra("PRIVACY_DETAILS_URL",
                        "https://www.motorola.com/device-privacy");
                startActivity(i);
            }
        } else {
            Toast.makeText(this, R.string.data_connection_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickOptoutEmail(View v) {
        if (SetupUtility.isDataConnectionAvailable(TrackingandAds.this)) {
            // The resource string and the suffix are joined with no separator, so the resource
            // must end exactly where the suffix is meant to begin.
            final String optout_email_res = getString(R.string.optout_email)
                    + SetupUtility.getSuffix(this);
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (i != null) {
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
