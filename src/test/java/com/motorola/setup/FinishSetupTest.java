/*
 * Exercises the screens that close out device setup: the completion screens, skip setup, silent
 * registration, location consent, the congrats screen, the carrier home guard and the QA login,
 * and checks the state each leaves behind. Screens are built with Robolectric; started intents are
 * drained from the application shadow oldest first, assertWentHome checks the HOME-then-launcher
 * pair, and assertFinished checks the provisioning settings, the disabled HomeActivity and the
 * POST_SETUP broadcast with its setup_state. Carrier and product choices are set as system
 * properties, and static flags are reset after every test.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupFSM;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** The screens that end setup, and what ending setup leaves on the device. */
@RunWith(RobolectricTestRunner.class)
public class FinishSetupTest {

    /**
     * Action of the broadcast sent when setup ends; assertFinished reads the last one sent with
     * it.
     */
    private static final String POST_SETUP = "com.motorola.blur.setupprovider.action.POST_SETUP";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, whatever its outcome, so the next test starts with each flag false.
     */
    @After
    public void forgetStatics() {
        // The screens keep these in static fields, which outlive one test.
        SetupUtility.launchMigrate = false;
        VzwSetupHome.welComeShow = false;
        SetupActivity.mShowSkipSetupMenu = false;
        SetupActivity.mFlexConfigurationLatch = false;
    }

    @Test
    public void homeScreenOnSetupCompleteFinishesSetupAndGoesHome() {
        // The product name shown on the completion screen comes from this property.
        SystemProperties.set("ro.product.display", "Example Phone");
        SetupComplete done = congrats(SetupComplete.class).get();
        assertEquals("Example Phone", text(done, R.id.product_name));

        done.findViewById(R.id.go_to_home_screen).performClick();
        // Going home finishes the screen asynchronously, so the test waits on isFinishing rather
        // than checking at once.
        assertTrue(TestHost.waitUntil(done::isFinishing));

        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        assertWentHome(started());
        // The finish broadcast carries setup_state 1 here, while the skip, silent-registration and
        // QA paths give 0.
        assertFinished(1);
        // Each of these entry points must be disabled once setup ends; the simple name is the
        // failure message, so a failure names the component.
        for (Class<?> off : new Class<?>[] {HomeActivity.class, AttHomeActivity.class,
                VzwSetupHome.class, SetupOptions.class, NetworkAutoswitchReceiver.class}) {
            assertEquals(off.getSimpleName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    state(off));
        }
        // config_data_post_setup: SIM changes are handled from now on.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                state(SimStateChangeReceiver.class));
    }

    @Test
    public void migrateOnSetupCompleteOpensTheMigrationAppAfterHome() {
        // The migration app is installed answering MIGRATE_APP_INTENT so the implicit start can
        // resolve.
        install("com.motorola.migrate", "com.motorola.migrate.Migrate",
                SetupUtility.MIGRATE_APP_INTENT);
        SetupComplete done = congrats(SetupComplete.class).get();

        done.findViewById(R.id.launch_migrate_screen).performClick();
        assertTrue(TestHost.waitUntil(done::isFinishing));

        List<Intent> started = started();
        int launcher = assertWentHome(started);
        // The migration app must be started right after the launcher, not before going home.
        assertEquals(SetupUtility.MIGRATE_APP_INTENT, started.get(launcher + 1).getAction());
    }

    @Test
    public void backupAssistantPlusOnSetupCompleteOpensItsApp() {
        // The action is a string resource, so the installed app's filter uses the very value the
        // screen sends.
        String plus = app.getString(R.string.action_bua_plus);
        install("com.motorola.bua", "com.motorola.bua.Plus", plus);
        SetupComplete done = congrats(SetupComplete.class).get();

        done.findViewById(R.id.assistant_backup_plus).performClick();
        assertEquals(plus, shadowOf(done).getNextStartedActivity().getAction());
    }

    @Test
    public void verizonTilesOpenOnlyInstalledAppsAndBackCancels() {
        // This customer id selects the carrier variant of the completion screen.
        SystemProperties.set("ro.mot.build.customerid", "verizon");
        install(SetupUtility.VERIZON_APP_PACKAGE, "com.vzw.hss.myverizon.Main",
                "com.vzw.hss.myverizon.LAUNCH_MYVERIZON");
        VzwSetupComplete done = congrats(VzwSetupComplete.class).get();
        ShadowActivity shadow = shadowOf(done);
        assertTrue(SetupUtility.isInVZWSetupCompleteScreen(done));

        // Tapping the tile of an installed app starts that app by its action.
        done.findViewById(R.id.verizon_layout).performClick();
        assertEquals("com.vzw.hss.myverizon.LAUNCH_MYVERIZON",
                shadow.getNextStartedActivity().getAction());
        // No care app on this device: its tile opens nothing.
        done.findViewById(R.id.motocare_layout).performClick();
        assertNull(shadow.getNextStartedActivity());

        // Back leaves the carrier completion screen with RESULT_CANCELED.
        done.onBackPressed();
        assertTrue(done.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
    }

    @Test
    public void withoutTheVerizonAppItsTileIsHidden() {
        SystemProperties.set("ro.mot.build.customerid", "verizon");
        VzwSetupComplete done = congrats(VzwSetupComplete.class).get();
        // Without the carrier app its tile is GONE, not only disabled.
        assertEquals(View.GONE, done.findViewById(R.id.verizon_layout).getVisibility());
    }

    @Test
    public void finishingSetupFilesTheSetupEventsWithTheCheckinProvider() {
        // Registers a fake check-in provider so events the app inserts land in provider.events.
        CheckinProvider provider = checkinProvider();
        SetupComplete done = congrats(SetupComplete.class).get();

        // Going home starts the event filing; the wait below is written twice, the second
        // waitUntil running only when the first returns false, which gives the 5 s delay a further
        // window.
        done.findViewById(R.id.go_to_home_screen).performClick();

        // Check-in files its events after checkin_database_interval (5 s).
        assertTrue(TestHost.waitUntil(() -> provider.events.size() >= 3)
                || TestHost.waitUntil(() -> provider.events.size() >= 3));
        List<String> texts = new ArrayList<>();
        // Every event has to carry the MOT_SETUP_STAT tag; only the values differ.
        for (ContentValues event : provider.events) {
            assertEquals("MOT_SETUP_STAT", event.getAsString("tag"));
            texts.add(event.getAsString("value"));
        }
        // Each value must be one bracketed record: ID, version 0.1, a numeric time, then one
        // key=value; for example [ID=MOT_SETUP_TOTAL_SETUP_TIME;ver=0.1;time=42;setup_time=17;]
        // matches the second pattern.
        String header = "\\[ID=%s;ver=0\\.1;time=\\d+;%s;\\]";
        // The whole list is the failure message, so a failed match shows everything that was
        // filed.
        assertTrue(texts.toString(), matches(texts,
                String.format(header, "MOT_SETUP_LANGUAGE_SELECTED", "lang_selected=en_US")));
        assertTrue(texts.toString(), matches(texts,
                String.format(header, "MOT_SETUP_TOTAL_SETUP_TIME", "setup_time=\\d+")));
        assertTrue(texts.toString(), matches(texts,
                String.format(header, "MOT_SETUP_FRICTIONLESS_SETUP", "migrate_selected=false")));
    }

    @Test
    public void nextOnSkipSetupGoesHomeAndFinishesSetupUnsuccessfully() {
        SkipSetupActivity skip = skipSetupFromTheMenu().get();

        skip.findViewById(R.id.next_button).performClick();
        assertTrue(TestHost.waitUntil(skip::isFinishing));

        assertEquals(Activity.RESULT_OK, shadowOf(skip).getResultCode());
        assertWentHome(started());
        // Skipping still marks the device as set up, but the finish broadcast carries setup_state
        // 0.
        assertFinished(0);
    }

    @Test
    public void backOnSkipSetupReturnsToTheWelcomeScreen() {
        SkipSetupActivity skip = skipSetupFromTheMenu().get();

        skip.findViewById(R.id.back_button).performClick();

        assertTrue(skip.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(skip).getResultCode());
        // DEVICE_PROVISIONED stays 0: Back returns without finishing setup.
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0));
    }

    @Test
    public void silentRegistrationRunsTheCarrierStepsWhoseAppsExist() {
        SystemProperties.set("ro.mot.build.customerid", "verizon");
        // With both properties set, SkipSetupActivity runs the carrier steps itself on creation.
        SystemProperties.set("ro.mot.setuptype", "2");
        // With checkActivities on, starting an intent that no activity answers throws, so every
        // step the screen starts needs its app installed.
        shadowOf(app).checkActivities(true);
        // The launcher is needed because the closing HOME intent must also resolve under
        // checkActivities.
        installLauncher();
        install("com.example.lbs", "com.example.lbs.Consent",
                app.getString(R.string.action_carrier_lbs_consent));
        // Guided tours is installed with no action, so only a start by its component reaches it.
        install("com.motorola.guidedtours", "com.motorola.guidedtours.GuidedToursLauncherActivity",
                null);
        // Neither My Verizon nor the setup-notify app is on this device.

        List<Activity> created = new ArrayList<>();
        // Records each activity created in the process during the rest of the test.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                created.add(activity);
            }
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
        SkipSetupActivity skip = Robolectric.buildActivity(SkipSetupActivity.class,
                new Intent(app, SkipSetupActivity.class)).setup().get();
        // Only the skip screen itself is created; the carrier steps are started as intents and
        // never built.
        assertEquals(Collections.singletonList(skip), created);
        ShadowActivity shadow = shadowOf(skip);
        // The location consent step starts first; its OK result lets the next step start.
        ShadowActivity.IntentForResult lbs = shadow.getNextStartedActivityForResult();
        assertEquals(app.getString(R.string.action_carrier_lbs_consent), lbs.intent.getAction());
        shadow.receiveResult(lbs.intent, Activity.RESULT_OK, null);

        // Guided tours comes next, started by its package rather than an action.
        ShadowActivity.IntentForResult tours = shadow.getNextStartedActivityForResult();
        assertEquals("com.motorola.guidedtours", tours.intent.getComponent().getPackageName());
        shadow.receiveResult(tours.intent, Activity.RESULT_OK, null);

        // After the last result the screen finishes, goes home and finishes setup with state 0.
        assertTrue(TestHost.waitUntil(skip::isFinishing));
        assertWentHome(started());
        assertFinished(0);
    }

    @Test
    public void locationConsentBoxSetsTheNetworkLocationProvider() {
        // The resource makes the box start checked.
        assertTrue(app.getResources().getBoolean(R.bool.location_consent_checked));
        LocationConsentActivity consent = Robolectric.buildActivity(
                LocationConsentActivity.class,
                new Intent(app, LocationConsentActivity.class)).setup().get();
        CheckBox box = consent.findViewById(R.id.check_box_use_location);
        assertTrue(box.isChecked());

        // Unchecking and pressing Next turns the network location provider off and starts
        // CongratsActivity for a result.
        box.performClick();
        consent.findViewById(R.id.next_button).performClick();
        assertFalse(Settings.Secure.isLocationProviderEnabled(app.getContentResolver(),
                LocationManager.NETWORK_PROVIDER));
        ShadowActivity.IntentForResult next = shadowOf(consent).getNextStartedActivityForResult();
        assertEquals(CongratsActivity.class.getName(), next.intent.getComponent().getClassName());

        // Checking again turns the provider back on, so the box state is applied on each Next.
        box.performClick();
        consent.findViewById(R.id.next_button).performClick();
        assertTrue(Settings.Secure.isLocationProviderEnabled(app.getContentResolver(),
                LocationManager.NETWORK_PROVIDER));
        // Whatever the congrats screen ends with, the consent step is done.
        shadowOf(consent).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        assertTrue(consent.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());
    }

    @Test
    public void okOnCongratsShowsTheCarrierTextThenFinishesSetup() {
        // The carrier text shown comes from the DeviceSetup preferences under CustomCarrierText.
        app.getSharedPreferences("DeviceSetup", 0).edit()
                .putString("CustomCarrierText", "Welcome to Example Mobile").commit();
        CongratsActivity congrats = Robolectric.buildActivity(CongratsActivity.class,
                new Intent(app, CongratsActivity.class)).setup().get();
        assertEquals("Welcome to Example Mobile", text(congrats, R.id.congrats_text_view_carrier));

        // OK finishes setup with state 1 and goes home.
        congrats.findViewById(R.id.ok_button).performClick();
        assertTrue(TestHost.waitUntil(congrats::isFinishing));

        assertWentHome(started());
        assertFinished(1);
    }

    @Test
    public void verizonHomeFirstShowsTheWelcomeThenOffersToLeaveOnceProvisioned() {
        SystemProperties.set("ro.mot.build.customerid", "verizon");
        // Before provisioning, pressing home finishes the guard and starts HomeActivity instead.
        VzwSetupHome first = pressHome();
        assertTrue(first.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Once DEVICE_PROVISIONED is 1, pressing home shows the exit_setup dialog instead.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        VzwSetupHome back = pressHome();
        // Return to wizard finishes the guard but leaves USER_SETUP_COMPLETE at 0.
        exitDialogButton(R.string.return_to_wizard).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(back.isFinishing());
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(),
                Settings.Secure.USER_SETUP_COMPLETE, 0));

        VzwSetupHome leave = pressHome();
        // Leave finishes setup with state 1 and goes home.
        exitDialogButton(R.string.leave).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TestHost.waitUntil(leave::isFinishing));
        assertWentHome(started());
        assertFinished(1);
    }

    @Test
    public void verizonHomeDisablesItselfAfterSetupAndOutsideVerizon() {
        SystemProperties.set("ro.mot.build.customerid", "verizon");
        // With setup already complete, the guard must finish, start nothing and disable itself.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE, 1);
        assertDisablesItself(pressHome());

        // Reset to DEFAULT so the second check sees the guard disable itself again rather than the
        // first check's leftover.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app,
                VzwSetupHome.class), PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
        // A non-carrier customer id with setup incomplete must also disable the guard.
        SystemProperties.set("ro.mot.build.customerid", "retail");
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE, 0);
        assertDisablesItself(pressHome());
    }

    @Test
    public void qaSetupEndsWithTheSilentLoginFinishingSetup() {
        ActivityController<HomeActivity> controller = TestHost.startHome();
        HomeActivity home = controller.get();
        // The skip_setup action arrives as a new intent; HomeActivity first starts an account step
        // for a result.
        controller.newIntent(new Intent(home.getString(R.string.skip_setup_intent_action)));
        ShadowActivity.IntentForResult account = shadowOf(home).getNextStartedActivityForResult();
        // An OK account result makes HomeActivity start QASilentLogin with request code
        // SILENT_SETUP_QA.
        shadowOf(home).receiveResult(account.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(QASilentLogin.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(SetupFSM.SILENT_SETUP_QA, login.requestCode);

        // Draining here means the list read after the QA login holds only what the login started.
        started(); // the welcome screen's own
        // Built from the intent HomeActivity produced, so the login sees the same intent and
        // extras.
        QASilentLogin qa = Robolectric.buildActivity(QASilentLogin.class, login.intent).setup()
                .get();
        assertTrue(TestHost.waitUntil(qa::isFinishing));
        List<Intent> started = started();
        // The setup-notify action must be the first start, before going home.
        assertEquals(app.getString(R.string.action_device_setup_notify),
                started.get(0).getAction());
        assertWentHome(started);
        assertFinished(0);
    }

    // --- helpers ---

    /** The last screen as the Congrats state starts it. */
    private <T extends Activity> ActivityController<T> congrats(Class<T> screen) {
        // An explicit intent with no extras, so the screen runs on its defaults.
        Intent intent = new Intent().setClassName(app, screen.getName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** HOME pressed while the Verizon guard is the home activity. */
    private VzwSetupHome pressHome() {
        // A HOME intent as the system would send it, aimed at the guard activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClass(app, VzwSetupHome.class);
        return Robolectric.buildActivity(VzwSetupHome.class, intent).setup().get();
    }

    /** Welcome screen, options menu, "Skip setup" (a per-device flag turns the item on). */
    private ActivityController<SkipSetupActivity> skipSetupFromTheMenu() {
        // This preference turns on the skip item in HomeActivity's options menu.
        app.getSharedPreferences("HomeActivity", 0).edit()
                .putBoolean(SetupActivity.SHOW_SKIP_SETUP_MENU, true).commit();
        // The flag is read by the first screen of the process.
        SetupActivity.mFlexConfigurationLatch = false;
        HomeActivity home = TestHost.startHome().get();
        // Opening the menu and idling the looper lets the menu be built before it is read.
        home.openOptionsMenu();
        ShadowLooper.idleMainLooper();
        Menu menu = shadowOf(home).getOptionsMenu();
        MenuItem skip = null;
        // Finds the item by its set_up_cancel title; if several match the last is kept, and none
        // fails at the assertNotNull.
        for (int i = 0; i < menu.size(); i++) {
            if (app.getString(R.string.set_up_cancel).equals(menu.getItem(i).getTitle())) {
                skip = menu.getItem(i);
            }
        }
        assertNotNull(skip);
        // The item must be handled, returning true, and start SkipSetupActivity, which is then
        // built from that intent.
        assertTrue(menu.performIdentifierAction(skip.getItemId(), 0));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SkipSetupActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SkipSetupActivity.class, intent).setup();
    }

    /** Everything the app started, oldest first (Robolectric hands them out newest first). */
    private List<Intent> started() {
        // Drains the queue, inserting at index 0 to reverse it: if Robolectric hands out C, B, A,
        // the list is A, B, C. A later call sees only starts made after this one.
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, i);
        }
        return started;
    }

    /** HOME, then the launcher itself; returns where the launcher stands in the list. */
    private static int assertWentHome(List<Intent> started) {
        // The last intent with CATEGORY_HOME wins; for [notify, home, launcher] home is 1 and 2 is
        // returned. If HOME is the last entry, get(home + 1) throws and the test fails.
        int home = -1;
        for (int i = 0; i < started.size(); i++) {
            if (started.get(i).hasCategory(Intent.CATEGORY_HOME)) {
                home = i;
            }
        }
        assertTrue(started.toString(), home >= 0);
        assertEquals(Intent.ACTION_MAIN, started.get(home).getAction());
        assertEquals(AbstractLaunchHomeActivityTask.HOME_ACTIVITY,
                started.get(home + 1).getComponent().getClassName());
        return home + 1;
    }

    /** What finishSetup leaves behind, and its broadcast. */
    private void assertFinished(int setupState) {
        // Provisioned, user setup complete and the setup-wizard-has-run flag must all read 1.
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0));
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(),
                Settings.Secure.USER_SETUP_COMPLETE, 0));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(),
                SetupUtility.KeyValues.SETUP_WIZARD_HAS_RUN, 0));
        assertTrue(SetupUtility.checkSetupCompleted(app));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(HomeActivity.class));
        // Takes the last POST_SETUP broadcast if several were sent.
        Intent post = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (POST_SETUP.equals(sent.getAction())) {
                post = sent;
            }
        }
        assertNotNull(post);
        // The default -1 matches neither 0 nor 1, so a missing setup_state fails.
        assertEquals(setupState, post.getIntExtra("setup_state", -1));
        assertEquals(app.getPackageName(), post.getStringExtra("setup_finish_package"));
    }

    private Button exitDialogButton(int label) {
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(app.getString(R.string.exit_setup), shadowOf(exit).getMessage().toString());
        // Leave is the positive button and any other label the negative one; the text check
        // confirms that mapping.
        Button button = exit.getButton(label == R.string.leave
                ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
        assertEquals(app.getString(label), button.getText().toString());
        return button;
    }

    private void assertDisablesItself(VzwSetupHome guard) {
        assertTrue(guard.isFinishing());
        assertTrue(started().isEmpty());
        // The disabled state is read only after 2 s of main-looper time, so the guard may disable
        // itself from a posted task up to that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(VzwSetupHome.class));
    }

    private int state(Class<?> component) {
        // Reads the component's enabled setting, which stays DEFAULT until something changes it.
        return app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, component));
    }

    /** An app with one activity, answering the action when one is given. */
    private void install(String pkg, String activity, String action) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName name = new ComponentName(pkg, activity);
        // Implicit startActivity intents resolve only to activities that declare CATEGORY_DEFAULT,
        // so the filter adds it; a null action leaves the app reachable only by component.
        pm.addActivityIfNotPresent(name);
        if (action != null) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(name, filter);
        }
    }

    private void installLauncher() {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The launcher answers MAIN with HOME and DEFAULT so the HOME intent setup sends can
        // resolve.
        ComponentName name = new ComponentName(AbstractLaunchHomeActivityTask.HOME_PACKAGE,
                AbstractLaunchHomeActivityTask.HOME_ACTIVITY);
        pm.addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(name, filter);
    }

    private CheckinProvider checkinProvider() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "android.server.checkin";
        info.packageName = "com.example.checkin";
        info.name = CheckinProvider.class.getName();
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        // The created instance is registered for that authority, so the test reads the same events
        // list the inserts fill.
        return Robolectric.buildContentProvider(CheckinProvider.class).create(info).get();
    }

    /**
     * String.matches needs the whole text to match, so true only if some event value matches the
     * record pattern end to end.
     */
    private static boolean matches(List<String> texts, String regex) {
        for (String text : texts) {
            if (text.matches(regex)) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The device's check-in provider: keeps the events filed with it. */
    public static class CheckinProvider extends ContentProvider {
        /**
         * Synchronized, so adds from the app and the test's size reads, possibly on different
         * threads, are serialized on the list.
         */
        final List<ContentValues> events = Collections.synchronizedList(new ArrayList<>());

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Any insert to another URI fails the test with an assertion error.
            assertEquals("content://android.server.checkin/events", uri.toString());
            events.add(values);
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Check-in only inserts, so the remaining operations do nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
