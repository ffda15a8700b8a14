/*
 * Shows a setup page that explains data collection. onCreate loads the layout and sets a thin font
 * on the title and a regular font on the other texts. It also underlines the whole privacy-policy
 * link text and paints the frame with the current wallpaper. onStart asks SetupUtility to disable
 * recent and home each time the page becomes visible. A click on the link opens PrivacyDetailsView
 * with the policy address when a data connection is available, and otherwise shows a short toast.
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
 * The setup page which explains the data collection to the user.
 */
public class DataCollection extends SetupActivityGroupFSM {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.data_collection);
        TextView tv = (TextView)findViewById(R.id.data_collection_title);
        // Every createFromAsset call loads its own Typeface, so the three Roboto-Regular texts
        // each get a separate instance.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf" );
        tv.setTypeface(tf);

        TextView tv_data_collection_description = (TextView)findViewById(R.id.data_collection_description);
        Typeface tf_data_collection_description =
                Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf" );
        tv_data_collection_description.setTypeface(tf_data_collection_description);

        TextView tv_data_collection_details = (TextView)findViewById(R.id.data_collection_details);
        Typeface tf_data_collection_details =
                Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf" );
        tv_data_collection_details.setTypeface(tf_data_collection_details);

        TextView tv_full_privacy_policy_link =
                (TextView)findViewById(R.id.data_collection_full_privacy_link);
        Typeface tf_full_privacy_policy_link =
                Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf" );
        tv_full_privacy_policy_link.setTypeface(tf_full_privacy_policy_link);

        TextView tv_full_privacy_policy_hyperlink =
                (TextView)findViewById(R.id.full_privacy_policy_hyperlink);
        Typeface tf_full_privacy_policy_hyperlink =
                Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf" );
        tv_full_privacy_policy_hyperlink.setTypeface(tf_full_privacy_policy_hyperlink);

        String privacyPrompt = getString(R.string.full_privacy_policy_text);
        SpannableString content = new SpannableString(privacyPrompt);
        // The span runs from 0 to the string's length, so the whole prompt is underlined; an empty
        // string gives a zero-length span.
        content.setSpan(new UnderlineSpan(), 0, privacyPrompt.length(), 0);
        tv_full_privacy_policy_hyperlink.setText(content);

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        FrameLayout l = (FrameLayout) findViewById(R.id.frame);
        // If the layout has no view with this id, the wallpaper background is skipped rather than
        // throwing.
        if (l != null) {
            l.setDrawingCacheEnabled(true);
            l.setBackground(wallpaperDrawable);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs in onStart rather than onCreate, so the restriction is applied again each time
        // the page returns to the foreground.
        SetupUtility.disableRecentAndHome(this, getWindow());
    }

    /**
     * Takes a View, the signature a layout onClick handler needs; the argument is not used.
     */
    public void onClickFullPrivacyPolicy(View v) {
        if (SetupUtility.isDataConnectionAvailable(this)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (i != null) {
                i.setClass(this, PrivacyDetailsView.class);
                // This page turns the header off, while the settings pages leave this extra unset.
                i.putExtra("PRIVACY_HEADER_REQUIRED", false);
                i.putExtra("PRIVACY_DETAILS_URL",
                        "https://privacy.vendor.example/device-privacy");
                startActivity(i);
            }
        } else {
            // Without a connection the page stays put and only a short toast is shown.
            Toast.makeText(this, R.string.data_connection_not_available, Toast.LENGTH_SHORT).show();
        }
    }
}
