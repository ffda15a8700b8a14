/*
 * Shows a setup screen that offers the always-on voice feature. It styles its texts with Roboto
 * fonts loaded from the app's assets and draws the current wallpaper behind the layout. Button
 * handlers named in the layout decide the outcome. Opting in writes 1 to the
 * privacy_always_on_voice setting and finishes with RESULT_OK. Later finishes with RESULT_OK
 * without writing anything. Learn More opens AlwaysOnVoiceDescription on top, and Back finishes
 * with RESULT_CANCELED.
 */
package com.motorola.setup;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.motorola.android.provider.MotorolaSettings;
import com.motorola.blur.fsm.SetupActivityGroupFSM;

public class AlwaysOnVoice extends SetupActivityGroupFSM {
    public static final String TAG = "SetupApp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; otherwise they return null
        // and setTypeface throws.
        setContentView(R.layout.aov);

        // Set fonts

        TextView tv = (TextView) findViewById(R.id.always_on_title);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        tv.setTypeface(tf);

        // Each view gets its own Typeface object, even where the same font file was already loaded
        // for another view.
        TextView tv_hands_free = (TextView) findViewById(R.id.hands_free);
        Typeface tf_hands_free = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tv_hands_free.setTypeface(tf_hands_free);

        TextView tv_smart_voice_commands = (TextView) findViewById(R.id.smart_voice_commands);
        Typeface tf_smart_voice_commands = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tv_smart_voice_commands.setTypeface(tf_smart_voice_commands);

        TextView tv_use_case = (TextView) findViewById(R.id.use_case);
        Typeface tf_use_case = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tv_use_case.setTypeface(tf_use_case);

        TextView tv_use_case_example = (TextView) findViewById(R.id.use_case_example);
        Typeface tf_use_case_example = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tv_use_case_example.setTypeface(tf_use_case_example);

        TextView tv_learn_more = (TextView) findViewById(R.id.learn_more);
        Typeface tf_learn_more = Typeface.createFromAsset(getAssets(), "fonts/Roboto-CondensedItalic.ttf");
        tv_learn_more.setTypeface(tf_learn_more);

        TextView tv_not_now = (TextView) findViewById(R.id.not_now);
        Typeface tf_not_now = Typeface.createFromAsset(getAssets(), "fonts/Roboto-CondensedItalic.ttf");
        tv_not_now.setTypeface(tf_not_now);

        TextView tv_opt_in = (TextView) findViewById(R.id.opt_in);
        Typeface tf_opt_in = Typeface.createFromAsset(getAssets(), "fonts/Roboto-CondensedItalic.ttf");
        tv_opt_in.setTypeface(tf_opt_in);

        // Set user preference wallpaper

        WallpaperManager mWallpaperManager = WallpaperManager.getInstance(this);
        // Returns the wallpaper currently set on the device, so this screen follows the user's own
        // background.
        Drawable mWpDrawable = mWallpaperManager.getDrawable();
        FrameLayout l = (FrameLayout) findViewById(R.id.frame);
        // Only the frame is null-checked; the text views above are used unchecked, so the layout
        // must contain every one of them.
        if (l != null) {
            l.setDrawingCacheEnabled(true);
            l.setBackground(mWpDrawable);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // RESULT_CANCELED marks Back as the only exit that does not return RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /*
     * Called by Opt-in button when user want to opt-in for AOV.
     */
    public void onOptinAOV(View v) {
        // Stores 1 as the opt-in; nothing in this class writes any other value to this setting.
        MotorolaSettings.putInt(getContentResolver(), "privacy_always_on_voice", 1);
        setResult(Activity.RESULT_OK);
        finish();
	}

    /*
     * Called by Learn More button when user wants to learn more about AOV.
     */
    public void onOptinLearnMore(View v) {
        Intent i = new Intent();
        i.setClass(this, AlwaysOnVoiceDescription.class);
        // This screen is not finished, so returning from the description lands back here.
        startActivity(i);
    }

	/**
	 * Reports RESULT_OK just like opting in, so the two exits differ only in whether the setting
	 * was written.
	 */
	public void onLater(View v) {
		setResult(Activity.RESULT_OK);
		finish();
	}
}
