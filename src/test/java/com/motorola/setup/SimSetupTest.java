/*
 * Drives the SIM screens under Robolectric: each test fakes the telephony, settings and network
 * state first, then plays the screens, the keyguard's answers and the platform's broadcasts
 * against them. slots sets the phone count and each slot's SIM state, and dataOn writes the global
 * data flag. dataOn(int) reads the per-subscription flags that most assertions check. startCore
 * walks from the home screen to the first Core screen the flow starts. Tests move time forward by
 * fixed spans of main-looper time through pick and switchCompletes, and wait on the serial
 * AsyncTask queue through backgroundDone. The tests that run after setup call finishSetup and wait
 * for SimStateChangeReceiver to be enabled before they send any SIM broadcast.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;
import android.widget.Spinner;

import com.codeaurora.telephony.msim.MSimTelephonyIntents;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The SIM screens: unlocking a SIM and choosing the data SIM during setup, choosing it again
 * when a new SIM arrives after setup, and finishing a data switch the screens left running.
 */
@RunWith(RobolectricTestRunner.class)
public class SimSetupTest {

    private static final int READY = TelephonyManager.SIM_STATE_READY;
    /**
     * The switch-status action the tests both send and read back; its "status" extra holds a
     * MSimTelephonyIntents.StatusType ordinal, such as START, FAIL or TIMEOUT.
     */
    private static final String AUTOSWITCH =
            "com.motorola.intent.action.SUBSCRIPTION_NETWORKTYPE_AUTOSWITCH";

    /**
     * The test's application; its shadow records the broadcasts and started activities that
     * keyguardBinder, nextStartedOrNull and the AUTOSWITCH scan read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pinLockedSimOpensUnlockAndTheKeyguardsSuccessMovesOn() throws Exception {
        // Slot 0 needs its PIN, so the first Core screen the flow starts is expected to be
        // UnlockSIM.
        slots(TelephonyManager.SIM_STATE_PIN_REQUIRED, READY);
        HomeActivity home = TestHost.startHome().get();
        ShadowActivity.IntentForResult unlockStart = startCore(home, UnlockSIM.class);

        // Built from the flow's own intent; while it is set up, UnlockSIM sends the UNLOCK_SIM
        // request that keyguardBinder picks up.
        UnlockSIM unlock = Robolectric.buildActivity(UnlockSIM.class, unlockStart.intent)
                .setup().get();
        // Answer 1 is sent back through the request's binder, as the keyguard would send it; the
        // test expects this answer to finish the screen with RESULT_OK.
        keyguardBinder().sendResult(answer(1));

        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        // The keyguard unlocked slot 0: with two ready SIMs the flow asks for the data SIM.
        slots(READY, READY);
        // Home gets UnlockSIM's OK only after the slot states are updated, so the screen it starts
        // next is chosen from two ready SIMs.
        shadowOf(home).receiveResult(unlockStart.intent, Activity.RESULT_OK, null);
        assertStarted(SelectData.class, shadowOf(home).getNextStartedActivityForResult().intent);
    }

    @Test
    public void keyguardFailureOrCancelAndBackCancelUnlockAnUnknownAnswerIsIgnored()
            throws Exception {
        // Slot 0 needs its PUK; UnlockSIM is built here without a flow intent.
        slots(TelephonyManager.SIM_STATE_PUK_REQUIRED, READY);
        // Each answer gets a fresh screen, because the previous pass leaves its screen finished.
        for (int answer : new int[] {2, 3}) {
            UnlockSIM unlock = Robolectric.buildActivity(UnlockSIM.class).setup().get();
            IRemoteCallback keyguard = keyguardBinder();
            // Answer 4, and after it a bundle with no RESULT key, must both leave the screen open;
            // only then is the cancelling answer sent.
            keyguard.sendResult(answer(4));
            keyguard.sendResult(new Bundle());
            assertFalse(unlock.isFinishing());
            keyguard.sendResult(answer(answer));
            assertTrue(unlock.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(unlock).getResultCode());
        }
        // Back with no keyguard answer at all also ends the screen with RESULT_CANCELED.
        UnlockSIM unlock = Robolectric.buildActivity(UnlockSIM.class).setup().get();
        unlock.onBackPressed();
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unlock).getResultCode());
    }

    @Test
    public void twoReadySimsOpenSelectDataAndPickingTheOtherMovesData() {
        slots(READY, READY);
        dataOn();
        // The vendor settings table keeps the SIM names in the platform's secure settings.
        Settings.Secure.putString(app.getContentResolver(), "multi_sim_sim1_name", "Work");
        HomeActivity home = TestHost.startHome().get();
        Intent start = startCore(home, SelectData.class).intent;

        SelectData select = Robolectric.buildActivity(SelectData.class, start).setup().get();
        Spinner spinner = select.findViewById(R.id.data_spinner);
        assertEquals("Work", spinner.getItemAtPosition(0).toString());
        assertEquals("SIM 2", spinner.getItemAtPosition(1).toString());
        assertEquals(0, spinner.getSelectedItemPosition());

        // Picking row 1 starts a switch, and the spinner is expected to stay disabled while it
        // runs.
        pick(spinner, 1);
        assertFalse(spinner.isEnabled());
        switchCompletes();
        // A finished switch sets mobile_data1 to 1 and mobile_data0 to 0, and makes subscription 1
        // the preferred data subscription.
        assertTrue(TestHost.waitUntil(() -> dataOn(1) && !dataOn(0)));
        assertEquals(1, MSimTelephonyManager.getDefault().getPreferredDataSubscription());
        // The spinner comes back only after a further delay, which 1500 ms of main-looper time
        // covers.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(spinner.isEnabled());

        // With Robolectric's default active network in place, Start ends the screen with OK and
        // shows no connecting dialog.
        select.findViewById(R.id.start_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
    }

    @Test
    public void firstBootSelectsTheOperatorsSimLaterTheCurrentOneAndNeverPastTheList()
            throws Exception {
        slots(READY, READY);
        // The operator's slot is read from this system property; "1" names slot 1.
        SystemProperties.set("persist.radio.operator_preferred_data_sub", "1");
        ActivityController<SelectData> first = Robolectric.buildActivity(SelectData.class).setup();
        Spinner spinner = first.get().findViewById(R.id.data_spinner);
        // On the first screen the operator's slot 1 is selected, even though data was never moved
        // there.
        assertEquals(1, spinner.getSelectedItemPosition());
        // The operator's SIM is switched to at once.
        assertFalse(spinner.isEnabled());
        switchCompletes();
        // The screen is torn down and the background work drained, so the next screen sees data
        // already on slot 1.
        first.pause().stop().destroy();
        backgroundDone();

        // After the first boot the current data SIM is shown, not the operator's.
        SystemProperties.set("persist.radio.operator_preferred_data_sub", "0");
        spinner = Robolectric.buildActivity(SelectData.class).setup().get()
                .findViewById(R.id.data_spinner);
        // Property "0" now names slot 0, yet row 1 stays selected because it is the current data
        // SIM; the spinner is enabled because nothing is switching.
        assertEquals(1, spinner.getSelectedItemPosition());
        assertTrue(spinner.isEnabled());

        // A data SIM in a third slot has no row in the list, which keeps its first row.
        slots(READY, READY, READY);
        // The preferred data subscription is set straight on the manager, so no screen or switch
        // is involved.
        MSimTelephonyManager.getDefault().setPreferredDataSubscription(2);
        spinner = Robolectric.buildActivity(SelectData.class).setup().get()
                .findViewById(R.id.data_spinner);
        assertEquals(0, spinner.getSelectedItemPosition());
    }

    @Test
    public void offlineStartWaitsInTheConnectingDialogUntilConnected() {
        slots(READY, READY);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // No active network means offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SelectData select = Robolectric.buildActivity(SelectData.class).setup().get();

        // Pressing Start while offline shows a dialog and keeps the screen open.
        select.findViewById(R.id.start_button).performClick();
        ShadowLooper.idleMainLooper();
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting.isShowing());
        assertFalse(select.isFinishing());

        // A CONNECTED mobile NetworkInfo sent in a CONNECTIVITY_ACTION broadcast ends the wait:
        // the dialog closes and the screen finishes with OK.
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connected));
        ShadowLooper.idleMainLooper();
        assertFalse(connecting.isShowing());
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
    }

    @Test
    public void afterSetupANewSimOnTheOperatorsSlotAsksForTheDataSimAgain() {
        slots(READY, READY);
        dataOn();
        // Slot 1 is the operator's slot for this test.
        SystemProperties.set("persist.radio.operator_preferred_data_sub", "1");
        finishSetup();

        // The slot1 extra marks slot 1's card as new; the LOADED state for subscription 1 that
        // follows is what starts the prompt.
        app.sendBroadcast(new Intent("android.intent.action.NEW_UICC_CARD_AVAILABLE")
                .putExtra("slot1", true));
        app.sendBroadcast(simState("LOADED", 1));
        ShadowLooper.idleMainLooper();
        Intent ask = nextStarted(SelectDataPostSetup.class);
        // The prompt names the operator's slot in new_operatorsim_slot, here 1.
        assertEquals(1, ask.getIntExtra("new_operatorsim_slot", -1));

        SelectDataPostSetup select = Robolectric.buildActivity(SelectDataPostSetup.class, ask)
                .setup().get();
        Spinner spinner = select.findViewById(R.id.data_spinner);
        // With no stored name, the label for slot 0 is the one-based "SIM 1".
        assertEquals("SIM 1", spinner.getItemAtPosition(0).toString());
        // Slot 1 is preselected, matching the slot in the extra.
        assertEquals(1, spinner.getSelectedItemPosition());
        select.findViewById(R.id.start_button).performClick();
        ShadowLooper.idleMainLooper();
        // Start shows a dialog while the switch to slot 1 runs; the screen finishes only after the
        // switch completes and a further 1500 ms of looper time passes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        switchCompletes();
        assertTrue(TestHost.waitUntil(() -> dataOn(1) && !dataOn(0)));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
    }

    @Test
    public void onlyTheOperatorsSlotAsksAgainAndPickingALockedSimTurnsDataOff() {
        slots(READY, READY);
        dataOn();
        // Slot 0 is now the operator's slot, so only cards there may prompt.
        SystemProperties.set("persist.radio.operator_preferred_data_sub", "0");
        finishSetup();

        app.sendBroadcast(new Intent("android.intent.action.NEW_UICC_CARD_AVAILABLE")
                .putExtra("slot0", true));
        // A LOADED state on slot 1, which is not the operator's slot, starts no prompt even though
        // slot 0 was marked new.
        app.sendBroadcast(simState("LOADED", 1));
        ShadowLooper.idleMainLooper();
        assertNull(nextStartedOrNull(SelectDataPostSetup.class));
        // A LOADED state on the operator's slot 0 starts the prompt.
        app.sendBroadcast(simState("LOADED", 0));
        ShadowLooper.idleMainLooper();
        nextStarted(SelectDataPostSetup.class);
        // The SIM is no longer new: loading again asks nothing, coming back from absent does.
        app.sendBroadcast(simState("LOADED", 0));
        ShadowLooper.idleMainLooper();
        assertNull(nextStartedOrNull(SelectDataPostSetup.class));
        app.sendBroadcast(simState("ABSENT", 0));
        app.sendBroadcast(simState("LOADED", 0));
        ShadowLooper.idleMainLooper();
        Intent ask = nextStarted(SelectDataPostSetup.class);

        // Meanwhile the SIM in slot 1 asks for its PIN.
        slots(READY, TelephonyManager.SIM_STATE_PIN_REQUIRED);
        SelectDataPostSetup select = Robolectric.buildActivity(SelectDataPostSetup.class, ask)
                .setup().get();
        Spinner spinner = select.findViewById(R.id.data_spinner);
        assertEquals(0, spinner.getSelectedItemPosition());
        // Slot 1's row reads "Disabled" because its SIM needs a PIN, and slot 0 stays selected.
        assertEquals("Disabled", spinner.getItemAtPosition(1).toString());
        // Picking the locked row and pressing Start finishes the screen at once and sets
        // MOBILE_DATA to 0, turning data off instead of switching.
        pick(spinner, 1);
        select.findViewById(R.id.start_button).performClick();
        assertTrue(select.isFinishing());
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(),
                Settings.Global.MOBILE_DATA, -1));
    }

    @Test
    public void aSwitchLeftRunningBySelectDataIsFinishedByTheReceiver() {
        slots(READY, READY);
        dataOn();
        SystemProperties.set("persist.radio.operator_preferred_data_sub", "1");
        HomeActivity home = TestHost.startHome().get();
        Intent start = startCore(home, SelectData.class).intent;

        // First boot: the operator's SIM is switched to at once, and the user goes on at once.
        ActivityController<SelectData> select = Robolectric.buildActivity(SelectData.class, start)
                .setup();
        // Start is pressed before the first-boot switch has run, so the screen finishes and is
        // destroyed with data still off on slot 1.
        select.get().findViewById(R.id.start_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(select.get().isFinishing());
        select.pause().stop().destroy();
        assertFalse(dataOn(1));

        // Once the switch completes with no screen alive, data still lands on slot 1.
        switchCompletes();
        assertTrue(TestHost.waitUntil(() -> dataOn(1) && !dataOn(0)));
    }

    @Test
    public void theReceiverFinishesOnFailOrTimeoutButNotOnStart() throws Exception {
        slots(READY, READY);
        dataOn();
        // The target slot alternates 1 then 0, so each pass moves data away from where the last
        // pass put it.
        int target = 1;
        for (MSimTelephonyIntents.StatusType last : new MSimTelephonyIntents.StatusType[] {
                MSimTelephonyIntents.StatusType.FAIL, MSimTelephonyIntents.StatusType.TIMEOUT}) {
            // An effectively final copy of the target, for the waitUntil lambda.
            final int sub = target;
            ActivityController<SelectData> select =
                    Robolectric.buildActivity(SelectData.class).setup();
            pick((Spinner) select.get().findViewById(R.id.data_spinner), sub);
            // The screen is destroyed straight after the pick, so anything that follows comes from
            // the receiver.
            select.pause().stop().destroy();

            // A START status alone moves no data, even after the looper runs and the background
            // work is drained.
            app.sendBroadcast(new Intent(AUTOSWITCH).putExtra("status",
                    MSimTelephonyIntents.StatusType.START.ordinal()));
            ShadowLooper.idleMainLooper();
            backgroundDone();
            assertFalse(dataOn(sub));
            // A final FAIL or TIMEOUT status makes the receiver move data to the picked slot and
            // turn the other slot off.
            app.sendBroadcast(new Intent(AUTOSWITCH).putExtra("status", last.ordinal()));
            assertTrue(TestHost.waitUntil(() -> dataOn(sub) && !dataOn(1 - sub)));
            // The switch is left to finish before the next pass picks the other slot.
            switchCompletes();
            target = 1 - target;
        }
    }

    @Test
    public void choosingASimThatIsNotReadyFailsAndTheReceiverSwitchesByHand() {
        // Slot 1's SIM state is unknown, so a switch to it cannot succeed.
        slots(READY, TelephonyManager.SIM_STATE_UNKNOWN);
        dataOn();
        HomeActivity home = TestHost.startHome().get();
        ActivityController<SelectData> select = Robolectric.buildActivity(SelectData.class,
                startCore(home, SelectData.class).intent).setup();
        pick((Spinner) select.get().findViewById(R.id.data_spinner), 1);
        select.get().findViewById(R.id.start_button).performClick();
        ShadowLooper.idleMainLooper();
        select.pause().stop().destroy();

        switchCompletes();
        int status = -1;
        // Keeps the status of the last AUTOSWITCH broadcast; -1 stays if none was sent, which
        // fails the FAIL check below.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (AUTOSWITCH.equals(sent.getAction())) {
                status = sent.getIntExtra("status", -1);
            }
        }
        assertEquals(MSimTelephonyIntents.StatusType.FAIL.ordinal(), status);
        // On FAIL the receiver moves data to the chosen SIM by hand.
        assertTrue(TestHost.waitUntil(() -> dataOn(1) && !dataOn(0)));
    }

    /**
     * The platform starts no auto switch to a slot it does not have, so the screen moves data by
     * hand; picking the first SIM again then switches back to it.
     */
    @Test
    public void afterADirectSwitchPickingTheFirstSimAgainSwitchesBack() throws Exception {
        // A device with a single slot.
        slots(READY);
        dataOn();
        Spinner spinner = Robolectric.buildActivity(SelectData.class).setup().get()
                .findViewById(R.id.data_spinner);
        pick(spinner, 1);
        // The hand switch is waited out on the background queue, after which the spinner is
        // enabled again.
        backgroundDone();
        assertTrue(spinner.isEnabled());

        // Picking row 0 again disables the spinner while the switch back runs.
        pick(spinner, 0);
        assertFalse(spinner.isEnabled());
        switchCompletes();
    }

    /** Waits for the app's serial background work queued so far (setDss runs there). */
    private static void backgroundDone() throws InterruptedException {
        // AsyncTask.execute queues on the serial executor, so this latch is released only after
        // every task queued before it; five seconds bounds the wait.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private void slots(int... states) {
        // The phone count becomes the number of states given and slot i gets states[i]; a later
        // call with more states widens the device, as the third-slot case does.
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setPhoneCount(states.length);
        for (int i = 0; i < states.length; i++) {
            shadowOf(tm).setSimState(i, states[i]);
        }
    }

    private void dataOn() {
        // Turns the global MOBILE_DATA flag on, which the switch tests assume before they move
        // data.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.MOBILE_DATA, 1);
    }

    private boolean dataOn(int sub) {
        // Reads "mobile_data" plus the subscription index, so dataOn(1) checks mobile_data1; a
        // missing setting counts as off.
        return Settings.Global.getInt(app.getContentResolver(), "mobile_data" + sub, 0) == 1;
    }

    /** Start on the welcome screen; returns the first Core screen, which must be the given one. */
    private static ShadowActivity.IntentForResult startCore(HomeActivity home, Class<?> screen) {
        home.findViewById(R.id.start_button).performClick();
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertStarted(screen, next.intent);
        return next;
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The user picks a spinner row; the spinner reports it once laid out again. */
    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        // 20 ms of main-looper time is enough to deliver the pending selection.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Lets the platform's data switch run to its end. */
    private static void switchCompletes() {
        // The tests treat 1000 ms of main-looper time as enough for the platform to finish a
        // switch.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    /** The binder UnlockSIM's last request carries, as the keyguard receives it. */
    private IRemoteCallback keyguardBinder() {
        Intent request = null;
        // Keeps the last UNLOCK_SIM broadcast, so when a test builds several UnlockSIM screens the
        // newest request wins.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.motorola.internal.policy.impl.UNLOCK_SIM".equals(sent.getAction())) {
                request = sent;
            }
        }
        assertNotNull(request);
        Bundle bundle = request.getBundleExtra("pinlock_setup_bundle");
        // The binder carried in pinlock_setup_bundle is wrapped as an IRemoteCallback; its
        // sendResult reaches UnlockSIM as the keyguard's answer.
        return IRemoteCallback.Stub.asInterface(bundle.getBinder("pinlock_setup_binder"));
    }

    private static Bundle answer(int result) {
        Bundle bundle = new Bundle();
        // UnlockSIM reads the keyguard's answer under the key "RESULT".
        bundle.putInt("RESULT", result);
        return bundle;
    }

    private static Intent simState(String state, int sub) {
        // The state goes in the "ss" extra and the slot in "subscription", matching what
        // SimStateChangeReceiver is tested against.
        return new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", state)
                .putExtra("subscription", sub);
    }

    /** Setup ends as the last screen ends it: the user leaves SetupComplete for home. */
    private void finishSetup() {
        SetupComplete complete = Robolectric.buildActivity(SetupComplete.class).setup().get();
        // Leaving SetupComplete ends setup; the wait then checks until SimStateChangeReceiver's
        // component is ENABLED, which the SIM broadcasts that follow rely on.
        complete.findViewById(R.id.go_to_home_screen).performClick();
        ComponentName receiver = new ComponentName(app, SimStateChangeReceiver.class);
        assertTrue(TestHost.waitUntil(() -> app.getPackageManager()
                .getComponentEnabledSetting(receiver)
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED));
    }

    private Intent nextStarted(Class<?> screen) {
        Intent intent = nextStartedOrNull(screen);
        assertNotNull(intent);
        return intent;
    }

    /** Skips what else was started (home after setup) up to the given screen. */
    private Intent nextStartedOrNull(Class<?> screen) {
        // This drains the app's started-activity queue, so activities skipped here are gone for
        // later calls; intents with no component are skipped too.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null;
                i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
