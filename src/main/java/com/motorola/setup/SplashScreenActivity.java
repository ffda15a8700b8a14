/*
 * Plays a two-stage splash animation and then returns OK. onCreate starts the logo fade-in, and
 * the start of that animation triggers the text fade-in. Its end calls fadeOutLogoAndText, which
 * starts the matching fade-outs the same way. When the logo fade-out ends, both views are hidden
 * and exitSplash finishes the activity. Only the logo animations drive the timing: each stage
 * moves on when the logo animation ends, whatever state the text animation is in.
 */
package com.motorola.setup;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

/**
 * This activity is meant to be presented when a splash screen needs to be displayed before any
 * activity.
 */
public class SplashScreenActivity extends SetupActivityGroupFSM {

    /**
     * These are fields because the animation listeners reach both views after onCreate has
     * returned.
     */
    private ImageView imageElement;
    private TextView textElement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen_layout);

        imageElement = (ImageView) findViewById(R.id.splash_logo);
        textElement = (TextView) findViewById(R.id.splash_text);

        final Animation textFadeIn = AnimationUtils.loadAnimation(this,
                R.anim.splash_text_fade_in);

        final Animation logoFadeIn = AnimationUtils.loadAnimation(this,
                R.anim.splash_logo_fade_in);

        // Fade in the text together with the logo, then fade both out
        logoFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Starting the text from the logo's start callback makes both fades begin at the
                // same moment.
                textElement.startAnimation(textFadeIn);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fadeOutLogoAndText();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing
            }
        });

        // Kick the animation
        imageElement.startAnimation(logoFadeIn);
    }

    private void fadeOutLogoAndText() {
        final Animation textFadeOut = AnimationUtils.loadAnimation(this, R.anim.splash_text_fade_out);
        final Animation logoFadeOut = AnimationUtils.loadAnimation(this, R.anim.splash_logo_fade_out);

        logoFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Hooking the text fade-out to the logo's start keeps the two fade-outs together,
                // just as the fade-ins were.
                textElement.startAnimation(textFadeOut);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //Elements at this point are no longer visible
                imageElement.setVisibility(View.GONE);
                textElement.setVisibility(View.GONE);
                // Finishing only after the fade-out ends keeps the activity open until the whole
                // sequence has played.
                exitSplash();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing
            }
        });

        imageElement.startAnimation(logoFadeOut);
    }

    private void exitSplash() {
        // OK tells the calling flow that the splash has completed.
        setResult(RESULT_OK);

        finish();
    }
}
