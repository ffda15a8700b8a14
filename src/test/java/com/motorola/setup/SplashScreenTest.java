/*
 * Checks that the splash screen, when started through the FSM's own launcher, fades its logo and
 * text in and then out, hides both views and returns OK. The test starts home, asks the FSM to
 * show the splash, and builds SplashScreenActivity from the intent home recorded under
 * MOT_SPLASH_SCREEN. assertFadedInThenOut then checks each view's two alpha animations by reading
 * their alpha at the end time.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.motorola.blur.fsm.SetupFSM;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * The Core flow shows the splash only where show_splash_screen is set, which no configuration
     * here does; the FSM's own launcher starts it, as the flow's SplashScreen state does.
     */
    @Test
    public void logoAndTextFadeInAndOutThenTheSplashReturnsOk() {
        HomeActivity home = TestHost.startHome().get();
        ((BlurAppSetup) home.getApplication()).getFSM().showSplashScreen(home);
        IntentForResult shown = shadowOf(home).getNextStartedActivityForResult();
        // The splash is started for a result under MOT_SPLASH_SCREEN, which is how the flow tells
        // its answer apart.
        assertEquals(SetupFSM.MOT_SPLASH_SCREEN, shown.requestCode);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                shown.intent).setup().get();
        View logo = splash.findViewById(R.id.splash_logo);
        View text = splash.findViewById(R.id.splash_text);

        // Robolectric plays a view animation through all its frames at once.
        ShadowLooper.idleMainLooper();

        assertFadedInThenOut(shadowOf(logo).getAnimations());
        assertFadedInThenOut(shadowOf(text).getAnimations());
        assertEquals(View.GONE, logo.getVisibility());
        assertEquals(View.GONE, text.getVisibility());
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
    }

    private static void assertFadedInThenOut(List<Animation> animations) {
        // Each view must carry exactly two animations, both AlphaAnimations that have run to their
        // end.
        assertEquals(2, animations.size());
        for (Animation animation : animations) {
            assertTrue(animation instanceof AlphaAnimation);
            assertTrue(animation.hasEnded());
        }
        // The first must end fully opaque and the second fully transparent; the zero tolerance
        // means any other value fails.
        assertEquals(1f, alphaAtEnd(animations.get(0)), 0f);
        assertEquals(0f, alphaAtEnd(animations.get(1)), 0f);
    }

    private static float alphaAtEnd(Animation animation) {
        Transformation end = new Transformation();
        // Sampling at start time plus start offset plus duration gives the last frame, so for a
        // fade from 0 to 1 the Transformation's alpha reads 1.
        animation.getTransformation(animation.getStartTime() + animation.getStartOffset()
                + animation.getDuration(), end);
        return end.getAlpha();
    }
}
