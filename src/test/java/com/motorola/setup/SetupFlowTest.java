package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.View;

import com.motorola.blur.fsm.SetupFSM;
import com.motorola.blur.privacy.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The setup flows as the state machine runs them from the controller activity: each test checks
 * the screen every state starts and answers it as that screen would, up to the end of the flow.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {

    private static final String ACTION_SIM_ACTIVATION =
            "com.motorola.simactivation.action.SIM_ACTIVATION";
    private static final String ACTION_BUA = "com.motorola.BackupAssistanceClient.ACTION_SETUP";
    private static final String READY_2_GO_PACKAGE = "com.synchronoss.dcs.att.r2g";

    @Test
    public void coreFlowRunsTheEnabledScreensAndFinishes() {
        installScreen(SetupFSM.ACTION_ACCOUNT_INTRO);
        HomeActivity home = TestHost.startHome().get();
        home.findViewById(R.id.start_button).performClick();

        assertEquals(SetupFSM.ACTION_SHOW_GENERAL_PRIVACY, answer(home, SetupFSM.GENERAL_PRIVACY));
        assertEquals(SetupFSM.ACTION_ACCOUNT_INTRO, answer(home, SetupFSM.GOOGLE_LOGIN_REQUEST));
        assertEquals(PrivacyPolicyActivity.class.getName(), answer(home, SetupFSM.MOT_TOS));
        assertEquals(SetupComplete.class.getName(), answer(home, SetupFSM.CONGRATS));

        assertFlowEnded(home);
    }

    @Test
    public void verizonFlowActivatesThenRunsCoreWithTheVerizonScreens() {
        SystemProperties.set("ro.mot.build.customerid", "verizon");
        installScreen(ACTION_SIM_ACTIVATION);
        installScreen(ACTION_BUA);
        HomeActivity home = TestHost.startHome().get();
        home.findViewById(R.id.start_button).performClick();

        assertEquals(ACTION_SIM_ACTIVATION, answer(home, SetupFSM.SIM_ACTIVATION));
        assertEquals(SetupFSM.ACTION_SHOW_GENERAL_PRIVACY, answer(home, SetupFSM.GENERAL_PRIVACY));
        assertEquals(ACTION_BUA, answer(home, SetupFSM.START_BUA));
        assertEquals(PrivacyPolicyActivity.class.getName(), answer(home, SetupFSM.MOT_TOS));
        assertEquals(VzwSetupComplete.class.getName(), answer(home, SetupFSM.CONGRATS));

        assertFlowEnded(home);
    }

    @Test
    public void uscFlowActivatesTheSimThenRunsCore() {
        SystemProperties.set("ro.mot.build.customerid", "usc");
        installScreen(ACTION_SIM_ACTIVATION);
        HomeActivity home = TestHost.startHome().get();
        home.findViewById(R.id.start_button).performClick();

        assertEquals(ACTION_SIM_ACTIVATION, answer(home, SetupFSM.SIM_ACTIVATION));
        assertEquals(SetupFSM.ACTION_SHOW_GENERAL_PRIVACY, answer(home, SetupFSM.GENERAL_PRIVACY));
        assertEquals(PrivacyPolicyActivity.class.getName(), answer(home, SetupFSM.MOT_TOS));
        assertEquals(SetupComplete.class.getName(), answer(home, SetupFSM.CONGRATS));

        assertFlowEnded(home);
    }

    @Test
    public void tabletFlowCompletesSetupWithoutScreens() {
        SystemProperties.set("ro.build.characteristics", "tablet");
        HomeActivity home = TestHost.startHome().get();

        assertTrue(TestHost.waitUntil(home::isFinishing));
        assertTrue(SetupUtility.checkSetupCompleted(home));
        // The only start is the plain one of the launcher, no screen for a result.
        ShadowActivity.IntentForResult launcher = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(-1, launcher.requestCode);
        assertTrue(launcher.intent.hasCategory(Intent.CATEGORY_HOME));
        assertFlowEnded(home);
    }

    @Test
    @Config(qualifiers = "mcc310-mnc410")
    public void ready2GoFlowShowsGoogleSetupWithoutAGoogleAccountThenFinishes() {
        installReady2Go();
        installScreen(SetupFSM.ACTION_ACCOUNT_INTRO);
        AttHomeActivity home = startAttHome();

        // Cancel on Google setup asks for the privacy consent, which leads back to Google setup.
        Intent google = started(home, SetupFSM.GOOGLE_LOGIN_REQUEST);
        shadowOf(home).receiveResult(google, Activity.RESULT_CANCELED, null);
        assertEquals(AttGeneralPrivacy.class.getName(), answer(home, SetupFSM.GENERAL_PRIVACY));
        assertEquals(SetupFSM.ACTION_ACCOUNT_INTRO, answer(home, SetupFSM.GOOGLE_LOGIN_REQUEST));

        assertReady2GoFinished(home);
    }

    @Test
    @Config(qualifiers = "mcc310-mnc410")
    public void ready2GoFlowWithAGoogleAccountFinishesAtOnce() {
        installReady2Go();
        installScreen(SetupFSM.ACTION_ACCOUNT_INTRO);
        AccountManager.get(RuntimeEnvironment.getApplication())
                .addAccountExplicitly(new Account("user@example.com", "com.google"), null, null);
        AttHomeActivity home = startAttHome();

        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertReady2GoFinished(home);
    }

    @Test
    public void qaBackgroundSetupCreatesTheAccountThenLogsInSilently() {
        ActivityController<HomeActivity> controller = TestHost.startHome();
        HomeActivity home = controller.get();
        String skipSetup = home.getString(R.string.skip_setup_intent_action);
        controller.newIntent(new Intent(skipSetup));

        assertEquals(CreateBlurAccountActivity.class.getName(),
                answer(home, SetupFSM.BACKGROUND_BLUR));
        assertEquals(QASilentLogin.class.getName(), answer(home, SetupFSM.SILENT_SETUP_QA));

        assertFlowEnded(home);
    }

    /**
     * A system update asked for the account (BlurNeededActivity records it for a CheckUpdate
     * caller); with deferred registration (setup type 3) init keeps that request, so the flow
     * runs the update check after the terms and then goes on to congrats.
     */
    @Test
    public void systemUpdateRequestRunsCheckUpdateBeforeCongrats() {
        SystemProperties.set("ro.mot.setuptype", "3");
        RuntimeEnvironment.getApplication().getSharedPreferences("DeviceSetup", Context.MODE_PRIVATE)
                .edit().putBoolean("BlurServiceSlientRegistrationSystemUpdateRequest", true).commit();
        HomeActivity home = TestHost.startHome().get();
        home.findViewById(R.id.start_button).performClick();

        assertEquals(SetupFSM.ACTION_SHOW_GENERAL_PRIVACY, answer(home, SetupFSM.GENERAL_PRIVACY));
        assertEquals(PrivacyPolicyActivity.class.getName(), answer(home, SetupFSM.MOT_TOS));
        assertEquals("com.android.settings.deviceinfo.CheckUpdate",
                answer(home, SetupFSM.CHECK_UPDATE));
        assertEquals(SetupComplete.class.getName(), answer(home, SetupFSM.CONGRATS));

        assertFlowEnded(home);
    }

    /**
     * Back on the privacy screen brings the welcome screen back; later, the flow saved with the
     * controller and restored in a new process continues from the same screen.
     */
    @Test
    public void backReturnsToWelcomeAndTheSavedFlowResumesInTheSameState() {
        ActivityController<HomeActivity> controller = TestHost.startHome();
        HomeActivity home = controller.get();
        home.findViewById(R.id.start_button).performClick();
        Intent privacyIntent = started(home, SetupFSM.GENERAL_PRIVACY);
        controller.pause().stop();

        GeneralPrivacy privacy = Robolectric.buildActivity(GeneralPrivacy.class,
                        new Intent(privacyIntent))
                .setup().get();
        privacy.onBackPressed();
        // As on a device, the result arrives between the controller's restart and its resume.
        controller.restart();
        shadowOf(home).receiveResult(privacyIntent, shadowOf(privacy).getResultCode(), null);
        controller.resume();

        View start = home.findViewById(R.id.start_button);
        assertNotNull(start);
        assertTrue(TestHost.waitUntil(start::isEnabled));
        start.performClick();
        assertEquals(SetupFSM.ACTION_SHOW_GENERAL_PRIVACY, answer(home, SetupFSM.GENERAL_PRIVACY));
        Intent tos = started(home, SetupFSM.MOT_TOS);

        ActivityController<HomeActivity> restored = restoreInANewProcess(controller);
        HomeActivity recreated = restored.get();
        shadowOf(recreated).receiveResult(tos, Activity.RESULT_OK, null);
        restored.resume().visible();
        assertEquals(SetupComplete.class.getName(), answer(recreated, SetupFSM.CONGRATS));
        // Ready, below the flow on the stack, came back too.
        assertFlowEnded(recreated);
    }

    /** Back to the welcome screen after a restore: Start checks the network and goes on. */
    @Test
    public void aRestoredFlowStartsAgainFromTheWelcomeScreen() {
        ActivityController<HomeActivity> controller = TestHost.startHome();
        controller.get().findViewById(R.id.start_button).performClick();
        Intent privacy = started(controller.get(), SetupFSM.GENERAL_PRIVACY);

        ActivityController<HomeActivity> restored = restoreInANewProcess(controller);
        HomeActivity recreated = restored.get();
        shadowOf(recreated).receiveResult(privacy, Activity.RESULT_CANCELED, null);
        restored.resume().visible();
        View start = recreated.findViewById(R.id.start_button);
        assertTrue(TestHost.waitUntil(start::isEnabled));
        start.performClick();
        assertEquals(SetupFSM.ACTION_SHOW_GENERAL_PRIVACY,
                answer(recreated, SetupFSM.GENERAL_PRIVACY));
    }

    /**
     * A configuration change the controller does not handle itself (the SIM's network code after
     * unlocking it, a font size) rebuilds it in the same process; the flow goes on through it.
     */
    @Test
    public void aControllerRebuiltInTheSameProcessGoesOnWithTheFlow() {
        ActivityController<HomeActivity> controller = TestHost.startHome();
        controller.get().findViewById(R.id.start_button).performClick();
        Intent privacy = started(controller.get(), SetupFSM.GENERAL_PRIVACY);

        controller.recreate();
        shadowOf(controller.get()).receiveResult(privacy, Activity.RESULT_OK, null);
        assertEquals(PrivacyPolicyActivity.class.getName(),
                screen(started(controller.get(), SetupFSM.MOT_TOS)));
    }

    /**
     * The platform carries the controller's saved state to a new process as a parcel, and
     * recreates the controller up to the point where the screen above it returns its result.
     */
    private static ActivityController<HomeActivity> restoreInANewProcess(
            ActivityController<HomeActivity> controller) {
        Bundle saved = new Bundle();
        controller.pause().stop().saveInstanceState(saved).destroy();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        SetupFSM before = app().getFSM();

        ActivityController<HomeActivity> recreated = Robolectric.buildActivity(
                HomeActivity.class, controller.get().getIntent()).create(restored).start()
                .restoreInstanceState(restored).postCreate(restored);
        assertNotSame(before, app().getFSM());
        return recreated;
    }

    private static BlurAppSetup app() {
        return (BlurAppSetup) RuntimeEnvironment.getApplication();
    }

    /** Another app's screen for the action, so the FSM finds it available and starts it. */
    private static void installScreen(String action) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName screen = new ComponentName("com.example.screens", action + ".Screen");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, filter);
    }

    private static void installReady2Go() {
        PackageInfo ready2Go = new PackageInfo();
        ready2Go.packageName = READY_2_GO_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(ready2Go);
    }

    private static AttHomeActivity startAttHome() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        return Robolectric.buildActivity(AttHomeActivity.class, home).setup().get();
    }

    /** The screen the controller started next, checked against the request code its state uses. */
    private static Intent started(Activity controller, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(controller).getNextStartedActivityForResult();
        assertNotNull("nothing started for request " + requestCode, next);
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /** Checks the next screen, answers it with RESULT_OK and returns its name. */
    private static String answer(Activity controller, int requestCode) {
        Intent intent = started(controller, requestCode);
        shadowOf(controller).receiveResult(intent, Activity.RESULT_OK, null);
        return screen(intent);
    }

    private static String screen(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getAction();
    }

    /** The last state finished the controller and the FSM returned to Ready, which released it. */
    private static void assertFlowEnded(Activity controller) {
        assertNull(shadowOf(controller).getNextStartedActivityForResult());
        assertTrue(controller.isFinishing());
        assertControllerReleased();
    }

    private static void assertControllerReleased() {
        assertThrows(NullPointerException.class, () -> app().getFSM().getControllerActivity());
    }

    private static void assertReady2GoFinished(Activity controller) {
        assertFlowEnded(controller);
        assertEquals(1, Settings.Global.getInt(controller.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0));
        assertTrue(SetupUtility.checkSetupCompleted(controller));
    }
}
