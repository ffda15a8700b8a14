/*
 * Builds a description screen with text in fonts loaded from assets, an underlined privacy prompt
 * and the current wallpaper as the background. onCreate sets up the whole screen.
 * onClickFullPrivacyPolicy opens the policy web address with a generic view intent.
 */
package com.motorola.setup;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

/**
 * Describes Smart Actions and links to the full privacy policy.
 */
public class SmartActionsDescription extends SetupActivityGroupFSM {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_actions_description);

        TextView tv = (TextView) findViewById(R.id.smart_actions_description_title);
        // The title uses the thin font file, while the other three text views each load the
        // regular one.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        tv.setTypeface(tf);

        TextView tv_smart_actions_description =
            (TextView) findViewById(R.id.smart_actions_description);
        Typeface tf_smart_actions_description =
            Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tv_smart_actions_description.setTypeface(tf_smart_actions_description);

        TextView tv_smart_actions_access =
            (TextView) findViewById(R.id.smart_actions_access);
        Typeface tf_smart_actions_access =
            Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tv_smart_actions_access.setTypeface(tf_smart_actions_access);

        TextView tv_sa_privacy_policy_link =
            (TextView) findViewById(R.id.sa_privacy_policy_link);
        Typeface tf_sa_privacy_policy_link =
            Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tv_sa_privacy_policy_link.setTypeface(tf_sa_privacy_policy_link);
        final String privacyPrompt = getString(R.string.full_privacy_link);
        SpannableString content = new SpannableString(privacyPrompt);
        // The underline starts at character index 39 and runs to the end of the string, so a
        // 60-character prompt gets its last 21 characters underlined. The string must be at least
        // 39 characters long, or setSpan throws IndexOutOfBoundsException.
        content.setSpan(new UnderlineSpan(), 39, privacyPrompt.length(), 0);
        tv_sa_privacy_policy_link.setText(content);
        /*
         * Use the current wallpaper as background
         */
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // Reads the wallpaper as currently set. setBackground on the frame replaces any background
        // the frame had.
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        FrameLayout l = (FrameLayout) findViewById(R.id.frame);
        l.setDrawingCacheEnabled(true);
        l.setBackground(wallpaperDrawable);
    }

    public void onClickFullPrivacyPolicy(View v ){
        // The intent carries only an action and data, so the system resolves which app handles the
        // web address.
        Intent i = new Intent(Intent.ACTION_VIEW);
        if(i !=null){
            i.setData(Uri.parse("https://www.motorola.com/device-privacy"));
                startActivity(i);
            }
    }
}
