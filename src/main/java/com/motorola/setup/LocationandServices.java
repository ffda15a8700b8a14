/*
 * Shows the setup screen about location and services. It styles its text with font assets,
 * underlines the full privacy policy text and paints the wallpaper behind the layout. Tapping the
 * policy opens PrivacyDetailsView with a privacy details URL and no header when SetupUtility
 * reports a data connection; otherwise it shows a short toast instead.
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

public class LocationandServices extends SetupActivityGroupFSM {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.location_and_services);

        final TextView title = findViewById(R.id.location_services_title);
        Typeface titleTypeface = Typeface.createFromAsset(
                getAssets(), "fonts/Roboto-Thin.ttf");
        title.setTypeface(titleTypeface);

        final TextView tv_location_services_description = findViewById(R.id.location_services_description);
        // Each text view gets its own Typeface from assets: the thin face for the title and the
        // regular face for the rest.
        Typeface tf_location_services_description = Typeface.createFromAsset(
                getAssets(), "fonts/Roboto-Regular.ttf");
        tv_location_services_description.setTypeface(tf_location_services_description);

        final TextView tv_location_privacy_policy_link = findViewById(R.id.location_privacy_policy_link);
        Typeface tf_location_privacy_policy_link = Typeface.createFromAsset(
                getAssets(), "fonts/Roboto-Regular.ttf");
        tv_location_privacy_policy_link.setTypeface(tf_location_privacy_policy_link);

        final TextView tv_location_privacy_policy_hyperlink = findViewById(R.id.full_privacy_policy_hyperlink);
        Typeface tf_location_privacy_policy_hyperlink = Typeface.createFromAsset(
                getAssets(), "fonts/Roboto-Regular.ttf");
        tv_location_privacy_policy_hyperlink.setTypeface(tf_location_privacy_policy_hyperlink);
        final String privacyPrompt = getString(R.string.full_privacy_policy_text);
        SpannableString content = new SpannableString(privacyPrompt);
        // The underline covers the whole string and only changes how the text looks; it adds no
        // click handling.
        content.setSpan(new UnderlineSpan(), 0, privacyPrompt.length(), 0);
        tv_location_privacy_policy_hyperlink.setText(content);

        // get background
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // The current wallpaper drawable becomes the frame background, so the wallpaper shows
        // behind the content.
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

    public void onClickFullPrivacyPolicy(View v) {
        // The details view is given a URL, so it is opened only when a connection is reported;
        // otherwise the toast explains why nothing opens.
        if(SetupUtility.isDataConnectionAvailable(this)) {
            // ACTION_VIEW is set, but setClass makes the intent explicit, so PrivacyDetailsView is
            // started directly.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (intent != null) {
                intent.setClass(this, PrivacyDetailsView.class);
                // The extras are keyed by these literal names; PRIVACY_HEADER_REQUIRED false is
                // passed here but not by the settings version.
                intent.putExtra("PRIVACY_HEADER_REQUIRED", false);
                intent.putExtra("PRIVACY_DETAILS_URL", "https://www.motorola.com/device-privacy");
                startActivity(intent);
            }
        }
        else{
            Toast.makeText(this, R.string.data_connection_not_available, Toast.LENGTH_SHORT).show();
        }
    }
}
