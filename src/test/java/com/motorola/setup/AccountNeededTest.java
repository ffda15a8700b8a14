/*
 * Drives BlurNeededActivity and CreateBlurAccountActivity through Robolectric, with state set up
 * the way the app reads it: acceptTerms writes the terms flag into shared preferences, and an
 * account of DeviceSetup.Accounts.ACCOUNT_TYPE is added through AccountManager. startGate builds
 * the gate from caller extras. startAccountScreen replays the intent the gate started into a new
 * account screen, so that screen sees exactly the extras the gate set. Each test then reads what
 * the activity started, its result code and whether it is finishing, and receiveResult delivers
 * the answers of screens the gate started for a result.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemProperties;
import android.widget.Button;

import com.motorola.blur.privacy.PrivacyPolicyActivity;
import com.motorola.blur.provider.DeviceSetup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The gate other apps start when they need the device account (BlurNeededActivity), and the
 * account creation screen it opens (CreateBlurAccountActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountNeededTest {

    /**
     * Passed as the app_name extra wherever a test needs this caller, as in the setup-type test;
     * the cancel tests reuse it as an ordinary caller.
     */
    private static final String OTA_CALLER = "com.motorola.ccc.ota.ui.CheckUpdate";
    /**
     * Given to sendBroadcast as the receiver permission, so the temp-failure broadcast only
     * reaches receivers holding it.
     */
    private static final String ACCOUNTS_PERMISSION =
            "com.motorola.blur.setupprovider.Permissions.ACCESS_ACCOUNTS";

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void gateShowsTermsFirstThenOpensAccountCreation() {
        // The terms are not yet accepted, so the gate's first step is the terms screen, started
        // for a result; motoid is set to check that it is passed on to account creation.
        BlurNeededActivity gate = startGate(new Intent().putExtra("motoid", true));

        IntentForResult terms = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals(PrivacyPolicyActivity.class.getName(), terms.intent.getComponent().getClassName());
        // receiveResult plays the terms screen answering OK; everything asserted below follows
        // from that single result.
        shadowOf(gate).receiveResult(terms.intent, Activity.RESULT_OK, null);

        Intent create = shadowOf(gate).getNextStartedActivity();
        assertEquals(CreateBlurAccountActivity.class.getName(), create.getComponent().getClassName());
        assertTrue(create.getBooleanExtra("motoid", false));
        assertFalse(create.getBooleanExtra("is_initial_setup_flow", true));
        assertTrue(create.getBooleanExtra("need_reset_fsm", false));
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }

    /** Rotated while the terms screen is open, the gate is rebuilt and still waits for it. */
    @Test
    public void aGateRebuiltUnderTheTermsOpensAccountCreationOnce() {
        // setup() runs create, start and resume, so the terms screen has already been started when
        // this returns.
        ActivityController<BlurNeededActivity> gate = Robolectric.buildActivity(
                BlurNeededActivity.class, new Intent(mApp, BlurNeededActivity.class)).setup();
        IntentForResult terms = shadowOf(gate.get()).getNextStartedActivityForResult();
        // Stored before the rebuild, so the new gate starts with the terms already accepted.
        acceptTerms();

        // recreate destroys the gate and builds a new instance; the terms result below goes to
        // that new instance, not to the one that started the terms screen.
        gate.recreate();
        shadowOf(gate.get()).receiveResult(terms.intent, Activity.RESULT_OK, null);
        // Each screen once, newest first.
        List<String> started = new ArrayList<>();
        // Drains every activity started anywhere in the app. The list must hold exactly two
        // entries, so the rebuilt gate neither reopened the terms nor started account creation
        // twice.
        for (Intent i; (i = shadowOf(mApp).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertEquals(Arrays.asList(CreateBlurAccountActivity.class.getName(),
                PrivacyPolicyActivity.class.getName()), started);
        assertTrue(gate.get().isFinishing());
    }

    @Test
    public void refusedTermsCancelAndAnExistingAccountAnswersAtOnce() {
        // No app_name and no accepted terms, so the terms screen comes first.
        BlurNeededActivity gate = startGate(new Intent());
        IntentForResult terms = shadowOf(gate).getNextStartedActivityForResult();
        shadowOf(gate).receiveResult(terms.intent, Activity.RESULT_CANCELED, null);
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gate).getResultCode());
        // The terms stay the last screen it started: no account creation follows.
        assertEquals(terms.intent, shadowOf(gate).getNextStartedActivity());

        // Second half: terms accepted and an account of the device type present, so the gate
        // answers OK on creation without starting anything or showing a dialog.
        acceptTerms();
        AccountManager.get(mApp).addAccountExplicitly(
                new Account("owner", DeviceSetup.Accounts.ACCOUNT_TYPE), "secret", null);
        BlurNeededActivity again = startGate(new Intent().putExtra("app_name", OTA_CALLER));
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getNextStartedActivity());
        // Null because no dialog was shown at any point in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Title and message missing from the caller: the defaults name the calling app. */
    @Test
    public void dialogOkOpensAccountCreationAndCancelOrBackCancels() {
        // Terms accepted and no account: the gate asks with a dialog before it opens account
        // creation.
        acceptTerms();
        BlurNeededActivity gate = startGate(new Intent().putExtra("app_name", "com.example.Notes"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mApp.getString(R.string.blur_required),
                shadowOf(dialog).getTitle().toString());
        // Only the start of the default message is fixed, by the app_name value.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("com.example.Notes"));
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(mApp.getString(R.string.setup), ok.getText().toString());
        ok.performClick();
        // Idling the main looper runs whatever the click queued before the started activities are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(CreateBlurAccountActivity.class.getName(),
                shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());

        // Each gate below is a fresh activity; getLatestAlertDialog returns the newest dialog,
        // which is the one this gate showed.
        BlurNeededActivity cancelled = startGate(new Intent().putExtra("app_name", OTA_CALLER));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        BlurNeededActivity backed = startGate(new Intent().putExtra("app_name", OTA_CALLER));
        // Back is pressed on the dialog itself, not on the activity.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(backed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backed).getResultCode());
    }

    @Test
    public void silentSetupUpdateCallerAsksForTheSystemUpdate() {
        // The setup-type property is set to 2 before the gate starts; with the update caller, the
        // gate then records a system-update request in the DeviceSetup preferences.
        SystemProperties.set("ro.mot.setuptype", "2");
        acceptTerms();
        // Title and message extras replace the defaults, and the positive button reads setup_ota
        // instead of setup.
        startGate(new Intent().putExtra("app_name", OTA_CALLER)
                .putExtra("title", "Update").putExtra("message", "Needs an account"));

        assertTrue(mApp.getSharedPreferences("DeviceSetup", Context.MODE_PRIVATE)
                .getBoolean("BlurServiceSlientRegistrationSystemUpdateRequest", false));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update", shadowOf(dialog).getTitle().toString());
        assertEquals("Needs an account", shadowOf(dialog).getMessage().toString());
        assertEquals(mApp.getString(R.string.setup_ota),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void accountScreenRunsTheServiceAndClosesWhenItSucceeds() {
        CreateBlurAccountActivity screen = startAccountScreen();

        // The account screen starts CreateBlurAccountService instead of creating the account
        // itself; the extra marks the request as coming from the activity.
        Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals(CreateBlurAccountService.class.getName(), service.getComponent().getClassName());
        assertEquals(SetupActivity.SILENT_REG_REQUEST_FROM_ACTIVITY,
                service.getIntExtra(SetupActivity.SILENT_REG_REQUEST_FROM, 0));

        // The started service does not run by itself under Robolectric, so the test builds it from
        // the same intent and delivers start id 1.
        ServiceController<CreateBlurAccountService> running =
                Robolectric.buildService(CreateBlurAccountService.class, service).create().startCommand(0, 1);
        // The next service start, queued by the first command, is delivered to the same instance
        // as start id 2; only after both does the test expect the account.
        running.withIntent(shadowOf(mApp).getNextStartedService()).startCommand(0, 2);
        // Polled because the screen finishes from work on another thread; false here would mean
        // the wait ran out.
        assertTrue(TestHost.waitUntil(screen::isFinishing));

        assertTrue(DeviceSetup.Accounts.hasBlurAccount(mApp));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ServiceAgreementTest.assertHomeGetsTheMachine();
    }

    @Test
    public void accountScreenCancelsWhenTheServiceGivesUp() {
        CreateBlurAccountActivity screen = startAccountScreen();

        // The temp-failure broadcast alone, with no service run, is enough to cancel the screen.
        mApp.sendBroadcast(new Intent(SetupActivity.SILENT_REG_ACTION_TEMP_FAILED), ACCOUNTS_PERMISSION);
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void backOnTheAccountScreenOpenedByTheGateCancels() {
        CreateBlurAccountActivity screen = startAccountScreen();
        // The gate set is_initial_setup_flow false on this screen's intent, and Back here ends it
        // with RESULT_CANCELED.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void withAnAccountTheQaFlowPassesTheAccountStepAtOnce() {
        // The account exists before HomeActivity starts, so the account step has nothing to
        // create.
        AccountManager.get(mApp).addAccountExplicitly(
                new Account("owner", DeviceSetup.Accounts.ACCOUNT_TYPE), "secret", null);
        ActivityController<HomeActivity> controller = TestHost.startHome();
        HomeActivity home = controller.get();
        // The skip-setup action from resources, delivered as a new intent, starts the QA flow; the
        // first activity it starts for a result is the account step.
        controller.newIntent(new Intent(home.getString(R.string.skip_setup_intent_action)));

        Intent account = shadowOf(home).getNextStartedActivityForResult().intent;
        // Built from the exact intent Home started, so it sees Home's extras; it finishes with
        // RESULT_OK during setup.
        CreateBlurAccountActivity screen =
                Robolectric.buildActivity(CreateBlurAccountActivity.class, account).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** As the gate opens it once the terms are accepted and no account exists. */
    private CreateBlurAccountActivity startAccountScreen() {
        // Terms are stored as accepted so the gate skips the terms screen; with no account, the
        // intent it starts is taken as the account screen's intent.
        acceptTerms();
        BlurNeededActivity gate = startGate(new Intent());
        Intent create = shadowOf(gate).getNextStartedActivity();
        return Robolectric.buildActivity(CreateBlurAccountActivity.class, create).setup().get();
    }

    private BlurNeededActivity startGate(Intent intent) {
        // setClass makes the intent explicit, so callers pass only extras.
        intent.setClass(mApp, BlurNeededActivity.class);
        return Robolectric.buildActivity(BlurNeededActivity.class, intent).setup().get();
    }

    private void acceptTerms() {
        // Stored under TOS_ACCEPTED in preferences named after PrivacyPolicyActivity; commit
        // writes synchronously, so the next gate built reads the flag.
        mApp.getSharedPreferences(PrivacyPolicyActivity.class.getName(), Context.MODE_PRIVATE)
                .edit().putBoolean(PrivacyPolicyActivity.TOS_ACCEPTED, true).commit();
    }
}
