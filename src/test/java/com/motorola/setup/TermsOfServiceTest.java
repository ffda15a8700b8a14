/*
 * Drives PrivacyPolicyActivity, the terms screen, both through the Core flow from home and
 * directly with the INITIAL_SETUP extra that termsIntent sets. Next stays disabled until the
 * tos_check box in the list's first row is ticked. Accepting makes isTosAccepted true and sends
 * INTENT_EXPLICIT_TOS_ACCEPTED, which tosAcceptedBroadcasts counts over everything the test sent.
 * Acceptance is shared across copies of the screen: a copy waiting in the background finishes with
 * OK when it resumes, and a later copy opens with Next already enabled.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.motorola.blur.fsm.SetupFSM;
import com.motorola.blur.privacy.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The terms of service screen (PrivacyPolicyActivity): reached from the core setup flow and
 * started directly by the account gate.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsOfServiceTest {

    /**
     * The test's application, whose shadow holds every broadcast counted by tosAcceptedBroadcasts.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void coreFlowShowsTermsAndNextAcceptsThemOnceTicked() {
        HomeActivity home = TestHost.startHome().get();
        home.findViewById(R.id.start_button).performClick();
        IntentForResult privacy = shadowOf(home).getNextStartedActivityForResult();
        // The first screen Start opens is answered with OK without being checked, only to reach
        // the terms.
        shadowOf(home).receiveResult(privacy.intent, Activity.RESULT_OK, null);

        IntentForResult tos = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SetupFSM.MOT_TOS, tos.requestCode);
        assertEquals(PrivacyPolicyActivity.class.getName(), tos.intent.getComponent().getClassName());
        PrivacyPolicyActivity terms = Robolectric.buildActivity(PrivacyPolicyActivity.class, tos.intent)
                .setup().get();

        Button next = terms.findViewById(R.id.ok_button);
        // In the flow, the accept button is labelled with R.string.next.
        assertEquals(mApp.getString(R.string.next), next.getText().toString());
        assertFalse(next.isEnabled());
        tosCheckBox(terms).performClick();
        assertTrue(next.isEnabled());
        next.performClick();

        assertTrue(terms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertTrue(PrivacyPolicyActivity.isTosAccepted(mApp));
        // Exactly one acceptance broadcast, for this single acceptance.
        assertEquals(1, tosAcceptedBroadcasts());

        // Handing the terms' OK back to home moves the flow on to CONGRATS.
        shadowOf(home).receiveResult(tos.intent, Activity.RESULT_OK, null);
        IntentForResult congrats = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SetupFSM.CONGRATS, congrats.requestCode);
    }

    @Test
    public void duringSetupBackCancelsAndNothingIsAcceptedWithoutTheBox() {
        PrivacyPolicyActivity terms = startTerms(true);
        Button next = terms.findViewById(R.id.ok_button);
        assertFalse(next.isEnabled());

        // Ticking twice unticks the box, so Next goes back to disabled.
        tosCheckBox(terms).performClick();
        tosCheckBox(terms).performClick();
        assertFalse(next.isEnabled());
        // During setup the back button ends the screen with RESULT_CANCELED, and nothing is
        // accepted or broadcast.
        terms.findViewById(R.id.back_button).performClick();

        assertTrue(terms.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(terms).getResultCode());
        assertFalse(PrivacyPolicyActivity.isTosAccepted(mApp));
        assertEquals(0, tosAcceptedBroadcasts());

        // The screen's own name for the extra is the same key.
        terms = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                new Intent(mApp, PrivacyPolicyActivity.class)
                        .putExtra(PrivacyPolicyActivity.INTENT_EXTRA_INITIAL_SETUP, true))
                .setup().get();
        // Set true under the screen's own extra name, the back button shows, just as with
        // SetupFSM.INITIAL_SETUP.
        assertEquals(View.VISIBLE, terms.findViewById(R.id.back_button).getVisibility());
    }

    @Test
    public void trusteLogoOpensItsPageOnlineAndTheWifiPickerOffline() {
        PrivacyPolicyActivity terms = startTerms(false);
        // Outside setup the back button is hidden.
        assertEquals(View.GONE, terms.findViewById(R.id.back_button).getVisibility());
        // The logo sits in the action bar's custom view, not in the content layout.
        View logo = terms.getActionBar().getCustomView().findViewById(R.id.logo_truste);

        // Online, the logo opens R.string.truste_url with ACTION_VIEW.
        logo.performClick();
        Intent page = shadowOf(terms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(mApp.getString(R.string.truste_url), page.getDataString());

        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline with Wi-Fi off: no active network and Wi-Fi disabled.
        shadowOf(cm).setActiveNetworkInfo(null);
        WifiManager wifi = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        logo.performClick();
        // Offline, the logo instead starts the Wi-Fi picker for result under PICK_WIFI and turns
        // Wi-Fi on.
        IntentForResult picker = shadowOf(terms).getNextStartedActivityForResult();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", picker.intent.getAction());
        assertEquals(PrivacyPolicyActivity.PICK_WIFI, picker.requestCode);
        assertTrue(wifi.isWifiEnabled());
    }

    /** A second copy accepts while the first is in the background; the broadcast goes out once. */
    @Test
    public void acceptanceElsewhereClosesTheWaitingScreen() {
        ActivityController<PrivacyPolicyActivity> first =
                Robolectric.buildActivity(PrivacyPolicyActivity.class, termsIntent(false)).setup();
        // The first copy waits in the background, paused and stopped, while the second accepts.
        first.pause().stop();

        PrivacyPolicyActivity second = startTerms(false);
        tosCheckBox(second).performClick();
        second.findViewById(R.id.ok_button).performClick();

        // Once accepted elsewhere, resuming the first copy finishes it with OK.
        first.restart().start().resume();
        assertTrue(first.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first.get()).getResultCode());

        PrivacyPolicyActivity third = startTerms(false);
        // A copy started after acceptance opens with Next already enabled, with no box ticked.
        assertTrue(third.findViewById(R.id.ok_button).isEnabled());
        third.findViewById(R.id.ok_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(third).getResultCode());
        // The count stays at the second copy's single broadcast: neither the resumed first copy
        // nor the third copy sends another.
        assertEquals(1, tosAcceptedBroadcasts());
    }

    private PrivacyPolicyActivity startTerms(boolean initialSetup) {
        return Robolectric.buildActivity(PrivacyPolicyActivity.class, termsIntent(initialSetup))
                .setup().get();
    }

    /** As SetupFSM.showTermsOfService starts it. */
    private Intent termsIntent(boolean initialSetup) {
        // The extra uses SetupFSM's key; true makes the screen behave as part of initial setup,
        // with the back button visible.
        return new Intent(mApp, PrivacyPolicyActivity.class)
                .putExtra(SetupFSM.INITIAL_SETUP, initialSetup);
    }

    static CheckBox tosCheckBox(PrivacyPolicyActivity terms) {
        ListView list = terms.findViewById(android.R.id.list);
        // The box lives in row 0 of the list; that row exists only once the list has been laid
        // out, which the setup() calls before this helper provide.
        View row0 = list.getChildAt(0);
        assertNotNull(row0);
        return row0.findViewById(R.id.tos_check);
    }

    private int tosAcceptedBroadcasts() {
        int n = 0;
        // Counts over every broadcast the app has sent in this test, so earlier acceptances in the
        // same test add up.
        for (Intent i : shadowOf(mApp).getBroadcastIntents()) {
            if (PrivacyPolicyActivity.INTENT_EXPLICIT_TOS_ACCEPTED.equals(i.getAction())) {
                n++;
            }
        }
        return n;
    }
}
