/*
 * Drives the email wrapper from the FSM's launcher to its result. It registers a fake email app
 * whose filter carries the app's email action, so the implicit start can resolve. It asks the
 * application's FSM to show the wrapper from the home screen, then builds the wrapper from the
 * recorded intent. It checks that the wrapper starts email setup for result with the inbox extra
 * false and request code 66, and that it stays open. It then checks that a cancelled result,
 * delivered while the wrapper is stopped, still finishes it with RESULT_OK.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.motorola.blur.fsm.SetupFSM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class HuxEmailWrapperTest {

    /**
     * No state of the flows enters the email step; the FSM's own launcher starts the wrapper, as
     * the Verizon flow's HuxEmail state does, once an email app handles the action.
     */
    @Test
    public void wrapperStartsEmailSetupWithoutInboxAndCompletesTheStepOnReturn() {
        HomeActivity home = TestHost.startHome().get();
        String action = home.getString(R.string.action_hux_email);
        ShadowPackageManager pm = shadowOf(home.getPackageManager());
        ComponentName email = new ComponentName("com.example.email", "com.example.email.Setup");
        pm.addActivityIfNotPresent(email);
        // Implicit activity starts only match filters that include CATEGORY_DEFAULT, so without it
        // the action would resolve to nothing.
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(email, filter);

        ((BlurAppSetup) home.getApplication()).getFSM().showHuxEmailWrapper(home);
        // The wrapper is started for result with the FSM's own request code, so the home screen's
        // result handling can tell this step apart.
        IntentForResult wrapperStart = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SetupFSM.HUX_EMAIL_WRAPPER, wrapperStart.requestCode);
        ActivityController<HuxEmailWrapperActivity> wrapper = Robolectric.buildActivity(
                HuxEmailWrapperActivity.class, wrapperStart.intent).setup();

        IntentForResult setup = shadowOf(wrapper.get()).getNextStartedActivityForResult();
        assertEquals(action, setup.intent.getAction());
        // The default of true makes the check fail when the extra is absent, so the wrapper must
        // set it to false explicitly.
        assertFalse(setup.intent.getBooleanExtra(HuxEmailWrapperActivity.EXTRA_SHOW_INBOX, true));
        assertEquals(66, setup.requestCode);
        assertFalse(wrapper.get().isFinishing());

        // The email setup covers the wrapper, then returns whatever its result.
        wrapper.pause().stop();
        // The result arrives between stop and restart, the platform's order in which
        // onActivityResult runs before the covered activity resumes.
        shadowOf(wrapper.get()).receiveResult(setup.intent, Activity.RESULT_CANCELED, null);
        wrapper.restart().start().resume();
        assertTrue(wrapper.get().isFinishing());
        // Although the email setup returned RESULT_CANCELED, the wrapper reports the step as done.
        assertEquals(Activity.RESULT_OK, shadowOf(wrapper.get()).getResultCode());
    }
}
