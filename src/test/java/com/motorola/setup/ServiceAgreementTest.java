/*
 * Opens TosActivity the way another app would, with the SetupFSM.EXTERNAL_LAUNCH action, and
 * answers the terms screen it starts for a result. Each test ends the agreement a different way:
 * accepting, pressing back, or cancelling a relaunched copy. It then checks the result code
 * TosActivity returns and calls assertHomeGetsTheMachine, which starts HOME through TestHost and
 * requires its Start button to be enabled.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.motorola.blur.fsm.SetupFSM;
import com.motorola.blur.privacy.PrivacyPolicyActivity;
import com.motorola.blur.privacy.TosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The service agreement other apps open with SetupFSM.EXTERNAL_LAUNCH (TosActivity and its
 * TosMap). Whether the map has ended shows in the next HOME: its screen gets the FSM and its
 * Start button only if the machine is back in SetupMap.Ready.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAgreementTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void agreementActionShowsTermsAndTheirResultEndsTheMap() {
        Intent launch = new Intent(SetupFSM.EXTERNAL_LAUNCH);
        // Resolving through the package manager shows the manifest routes the action to
        // TosActivity.
        assertEquals(TosActivity.class.getName(),
                mApp.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        TosActivity tos = Robolectric.buildActivity(TosActivity.class, launch).setup().get();

        // TosActivity starts the terms screen for a result during setup; 11 is the request code it
        // must use.
        IntentForResult shown = shadowOf(tos).getNextStartedActivityForResult();
        assertEquals(11, shown.requestCode);
        assertEquals(PrivacyPolicyActivity.class.getName(), shown.intent.getComponent().getClassName());
        PrivacyPolicyActivity terms =
                Robolectric.buildActivity(PrivacyPolicyActivity.class, shown.intent).setup().get();
        // Ticks the agreement box with TermsOfServiceTest's helper and presses OK, so the terms
        // screen sets its own result, which is then fed back to TosActivity.
        TermsOfServiceTest.tosCheckBox(terms).performClick();
        terms.findViewById(R.id.ok_button).performClick();
        shadowOf(tos).receiveResult(shown.intent, shadowOf(terms).getResultCode(), null);

        assertTrue(tos.isFinishing());
        // Accepting passes RESULT_OK on to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(tos).getResultCode());
        assertHomeGetsTheMachine();
    }

    @Test
    public void backClosesWithResult8AndEndsTheMap() {
        TosActivity tos = Robolectric.buildActivity(TosActivity.class,
                new Intent(SetupFSM.EXTERNAL_LAUNCH)).setup().get();

        // Back is pressed on TosActivity itself, before the terms screen has returned anything.
        tos.onBackPressed();

        assertTrue(tos.isFinishing());
        assertEquals(SetupFSM.RESULT_BACK_KEY, shadowOf(tos).getResultCode());
        assertHomeGetsTheMachine();
    }

    /** The first copy was left open; the relaunch clears its map and takes over. */
    @Test
    public void relaunchWithTheActionResetsTheStack() {
        // The first copy is set up and never answered or finished.
        Robolectric.buildActivity(TosActivity.class, new Intent(SetupFSM.EXTERNAL_LAUNCH)).setup();
        TosActivity again = Robolectric.buildActivity(TosActivity.class,
                new Intent(SetupFSM.EXTERNAL_LAUNCH)).setup().get();

        IntentForResult shown = shadowOf(again).getNextStartedActivityForResult();
        // A canceled terms result finishes the second copy with RESULT_CANCELED.
        shadowOf(again).receiveResult(shown.intent, Activity.RESULT_CANCELED, null);

        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertHomeGetsTheMachine();
    }

    /**
     * Package-private so other test classes can make the same check after their own flows.
     */
    static void assertHomeGetsTheMachine() {
        HomeActivity home = TestHost.startHome().get();
        assertTrue(home.findViewById(R.id.start_button).isEnabled());
    }
}
