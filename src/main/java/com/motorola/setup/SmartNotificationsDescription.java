/*
 * Builds a notifications description screen with text in fonts loaded from assets, an underlined
 * privacy prompt and the current wallpaper as the background. onCreate sets up the whole screen.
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

public class SmartNotificationsDescription extends SetupActivityGroupFSM {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_notifications_description);

        TextView tv = (TextView) findViewById(R.id.smart_notifications_description_title);
        // The title uses the thin font file, while the other three text views each load the
        // regular one.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        tv.setTypeface(tf);

        TextView tv_smart_notifications_description =
            (TextView) findViewById(R.id.smart_notifications_description);
        Typeface tf_smart_notifications_description =
            Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tv_smart_notifications_description.setTypeface(tf_smart_notifications_description);

        TextView tv_smart_notifications_access =
            (TextView) findViewById(R.id.smart_notifications_access);
        Typeface tf_smart_notifications_access =
            Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tv_smart_notifications_access.setTypeface(tf_smart_notifications_access);

        TextView tv_notifications_privacy_policy_link =
            (TextView) findViewById(R.id.notifications_privacy_policy_link);
        Typeface tf_notifications_privacy_policy_link =
            Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tv_notifications_privacy_policy_link.setTypeface(tf_notifications_privacy_policy_link);
        final String privacyPrompt = getString(R.string.full_privacy_link);
        SpannableString content = new SpannableString(privacyPrompt);
        // The underline runs from character index 39 to the end of the string, so a 50-character
        // prompt gets its last 11 characters underlined. A string shorter than 39 characters makes
        // setSpan throw IndexOutOfBoundsException.
        content.setSpan(new UnderlineSpan(), 39, privacyPrompt.length(), 0);
        tv_notifications_privacy_policy_link.setText(content);
        /*
         * Use the current wallpaper as background
         */

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        FrameLayout l = (FrameLayout) findViewById(R.id.frame);
        // The wallpaper is applied only when the layout has a frame view. Without one, the screen
        // keeps its layout background.
        if(l != null){
            l.setDrawingCacheEnabled(true);
            l.setBackground(wallpaperDrawable);
        }
    }

    public void onClickFullPrivacyPolicy(View v) {
        // The intent carries only an action and data, so the system chooses the app that opens the
        // web address.
        Intent i = new Intent(Intent.ACTION_VIEW);
        if (i != null) {
            i.setData(Uri.parse("https://www.motorola.com/device-privacy"));
            startActivity(i);
        }
    }
}
