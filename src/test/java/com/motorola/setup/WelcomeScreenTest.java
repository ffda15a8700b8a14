/*
 * Tests the welcome screen under Robolectric from HOME on first boot: each test starts it with
 * TestHost.startHome, then acts through views, secure settings and system-service shadows and
 * checks shown strings, spoken text and started activities. Shared helpers build two-finger
 * touches over Start, read adapter labels, install a spoken-feedback accessibility service, report
 * the speech engine ready, and register a personalization provider with no network. Setup order
 * matters: the screen reader and speech languages go in before startHome, and engineUp comes after
 * it because it takes the last TextToSpeech instance created.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupFSM;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The welcome screen's own jobs, from HOME on first boot. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {

    /**
     * Flattened package/.class name of the screen reader; installScreenReader unflattens it, and
     * the two-finger test expects exactly this string in ENABLED_ACCESSIBILITY_SERVICES.
     */
    private static final String READER = "org.example.reader/.ReaderService";

    /**
     * Runs after every test, passing or failing, so a flag set by one test cannot reach the next.
     */
    @After
    public void forgetStatics() {
        // The screens keep these in static fields, which outlive one test.
        HomeActivity.mDpExists = false;
        SetupActivity.mInService = false;
    }

    @Test
    public void pickingFrenchInTheSpinnerBringsTheScreenBackInFrench() {
        HomeActivity home = TestHost.startHome().get();
        // Pinning the default English title first means the French strings checked later prove the
        // language switch happened.
        assertEquals("Welcome", text(home, R.id.welcome_title));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.vizard_layout).getVisibility());

        Spinner spinner = home.findViewById(R.id.language_select_spinner);
        // position fails the test with the label as its message if the entry is missing, so
        // setSelection never gets -1.
        spinner.setSelection(position(spinner, "Français (France)"));
        // Idling the main looper lets the selection handling and the screen's reload run before
        // anything is checked.
        ShadowLooper.idleMainLooper();

        assertEquals(Locale.FRANCE, home.getResources().getConfiguration().locale);
        assertEquals("Bienvenue", text(home, R.id.welcome_title));
        assertEquals("Démarrer", text(home, R.id.start_button));
        // The spinner is looked up again because the view may have been rebuilt for French; the
        // new one must still show French as selected.
        Spinner shown = home.findViewById(R.id.language_select_spinner);
        assertEquals("Français (France)", shown.getSelectedItem().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onALargeScreenTheLanguageIsPickedFromTheList() {
        HomeActivity home = TestHost.startHome().get();
        assertEquals(View.GONE, home.findViewById(R.id.language_select_spinner).getVisibility());

        ListView list = home.findViewById(R.id.language_select_list);
        int french = position(list, "Français (France)");
        // performItemClick takes the item's view, position and id; the position also serves as the
        // id here.
        list.performItemClick(list.getAdapter().getView(french, null, list), french, french);
        ShadowLooper.idleMainLooper();

        assertEquals("Bienvenue", text(home, R.id.welcome_title));
        ListView shown = home.findViewById(R.id.language_select_list);
        assertEquals("Français (France)",
                shown.getItemAtPosition(shown.getCheckedItemPosition()).toString());
    }

    @Test
    public void languageListSkipsOddCodesAndListsEachLanguageOnce() {
        HomeActivity home = TestHost.startHome().get();
        // The device offers 3- and 7-letter codes, and bare languages beside their countries.
        assertTrue(Arrays.asList(home.getAssets().getLocales()).containsAll(
                Arrays.asList("fil", "sr-Latn", "fr", "fr-FR", "fr-CA", "fi", "fi-FI")));

        List<String> labels = labels(home.findViewById(R.id.language_select_spinner));
        // A duplicate label would make the set smaller than the list.
        assertEquals(new HashSet<>(labels).size(), labels.size());
        // No "Filipino" shows the 3-letter code fil is skipped, and no bare "Français" shows fr is
        // not listed beside fr-FR and fr-CA.
        assertFalse(labels.contains("Filipino"));
        assertFalse(labels.contains("Français"));
        assertTrue(labels.containsAll(Arrays.asList("Français (France)", "Français (Canada)",
                "Suomi", "English (UK)")));
    }

    @Test
    public void emergencyCallDialsAndInServiceTheTextButtonOpensTheComposer() {
        HomeActivity home = TestHost.startHome().get();
        // The platform's emergency-SMS mode is the global one (1): the call button dials even
        // while an emergency SMS session is active; only mode 2 turns it into a text.
        Settings.Secure.putInt(home.getContentResolver(), "emergency_sms_active", 1);
        home.findViewById(R.id.emergency_call_button).performClick();
        // The emergency dialer is opened by its action, not a component, so only the action is
        // compared.
        assertEquals("com.android.phone.EmergencyDialer.DIAL",
                shadowOf(home).getNextStartedActivity().getAction());

        View textButton = home.findViewById(R.id.emergency_text_button);
        // The text button stays hidden until the phone reports it is in service.
        assertEquals(View.GONE, textButton.getVisibility());
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        shadowOf(home.getSystemService(TelephonyManager.class)).setServiceState(inService);
        // Idling delivers the new service state to the screen before visibility is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, textButton.getVisibility());

        textButton.performClick();
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals("com.android.mms.ui.ComposeMessageActivity",
                sms.getComponent().getClassName());
        // The composer is told by this boolean extra to open in emergency mode.
        assertTrue(sms.getBooleanExtra("emergency_sms_mode", false));
    }

    @Test
    public void startStillStartsSetupAfterTheServiceStateChanges() {
        HomeActivity home = TestHost.startHome().get();
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        shadowOf(home.getSystemService(TelephonyManager.class)).setServiceState(inService);
        ShadowLooper.idleMainLooper();

        View start = home.findViewById(R.id.start_button);
        // After the screen has reacted to a service state change, Start must still be enabled and
        // still lead to the general privacy action.
        assertTrue(start.isEnabled());
        start.performClick();
        assertEquals(SetupFSM.ACTION_SHOW_GENERAL_PRIVACY,
                shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void twoFingersHeldTurnOnTheScreenReaderAndSkipSetup() {
        installScreenReader();
        // Only US English and France French are speakable, which is why every label left after the
        // gesture must start with English or Français.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        HomeActivity home = TestHost.startHome().get();
        // Must follow startHome, since the engine is the last TextToSpeech instance, which the
        // screen creates.
        ShadowTextToSpeech engine = engineUp();
        Spinner spinner = home.findViewById(R.id.language_select_spinner);
        // The count is taken before the gesture so the drop after it can be shown.
        int offered = spinner.getCount();

        holdTwoFingers(home);
        // Six seconds of main-looper time lets the held gesture complete; the cancel test lifts a
        // finger at three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        ContentResolver cr = home.getContentResolver();
        assertEquals(READER,
                Settings.Secure.getString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));
        assertEquals(1, Settings.Secure.getInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 0));
        // The engine speaks the prompt to keep holding first, then the confirmation, and nothing
        // else.
        assertEquals(Arrays.asList(home.getString(R.string.continue_to_enable_accessibility),
                home.getString(R.string.accessibility_enabled)), engine.getSpokenTextList());
        // Only the languages the speech engine speaks are left.
        assertTrue(spinner.getCount() < offered);
        for (String label : labels(spinner)) {
            assertTrue(label, label.startsWith("English") || label.startsWith("Français"));
        }
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        // With the reader on, the flow goes to SkipSetupActivity instead of the privacy screen.
        assertEquals(SkipSetupActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void liftingAFingerEarlyCancelsTheGestureAndTheTapBeneath() {
        installScreenReader();
        HomeActivity home = TestHost.startHome().get();
        ShadowTextToSpeech engine = engineUp();

        long down = holdTwoFingers(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Action ACTION_POINTER_UP (6) with pointer index 1 shifted by ACTION_POINTER_INDEX_SHIFT
        // (8) gives 0x106, lifting the second finger while the first stays down.
        home.dispatchTouchEvent(touch(home, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down, 2));
        // The first finger then lifts with only one pointer left.
        home.dispatchTouchEvent(touch(home, MotionEvent.ACTION_UP, down, 1));
        // Idling past the point where the hold would have finished shows nothing fires late.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Null because the cancelled gesture never wrote the setting.
        assertNull(Settings.Secure.getString(home.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));
        assertEquals(Arrays.asList(home.getString(R.string.continue_to_enable_accessibility),
                home.getString(R.string.enable_accessibility_canceled)),
                engine.getSpokenTextList());
        // The first finger was on Start: it got a cancel instead of the lift, so Start did not
        // fire.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void qaIntentToTheRunningHomeStartsTheBackgroundSetup() {
        ActivityController<HomeActivity> controller = TestHost.startHome();
        HomeActivity home = controller.get();

        // newIntent hands the skip-setup action, read from a string resource, to the already
        // running activity.
        controller.newIntent(new Intent(home.getString(R.string.skip_setup_intent_action)));

        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CreateBlurAccountActivity.class.getName(),
                next.intent.getComponent().getClassName());
        // The request code identifies the background run of account creation.
        assertEquals(SetupFSM.BACKGROUND_BLUR, next.requestCode);
    }

    @Test
    public void withoutNetworkStartWaitsUntilTheTimeoutThenMovesOn() {
        // Provider present, SIM not absent, and no active network: the case where Start has to
        // wait for a connection.
        ActivityController<HomeActivity> controller = startWithDpAndSimButNoNetwork();
        HomeActivity home = controller.get();
        home.findViewById(R.id.start_button).performClick();
        ShadowLooper.idleMainLooper();

        DialogFragment wait =
                (DialogFragment) home.getFragmentManager().findFragmentByTag("connecting");
        assertTrue(wait instanceof MotoProgressDialogFragment);
        Dialog dialog = wait.getDialog();
        // The wait dialog cannot be dismissed, and nothing is started while it shows.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // Still without a network, the flow goes on to Wi-Fi setup, also when the screen went off
        // during the wait.
        controller.pause().stop().saveInstanceState(new Bundle());
        // waitUntil idles the main looper every 10 ms for up to 500 tries, about five seconds of
        // real time; peek leaves the intent for the get below.
        assertTrue(TestHost.waitUntil(
                () -> shadowOf(home).peekNextStartedActivityForResult() != null));
        assertEquals("com.android.net.wifi.SETUP_WIFI_NETWORK",
                shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aConnectionEndsTheWaitAtOnce() {
        HomeActivity home = startWithDpAndSimButNoNetwork().get();
        home.findViewById(R.id.start_button).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is kept so it can be checked again after the connection arrives.
        Dialog dialog = ((DialogFragment) home.getFragmentManager().findFragmentByTag("connecting"))
                .getDialog();
        assertTrue(dialog.isShowing());

        // Arguments are the detailed state, Wi-Fi as type, subtype 0, available, and state
        // CONNECTED.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast is what tells the screen the network changed; the shadow
        // alone sends none.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        Intent privacy = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SetupFSM.ACTION_SHOW_GENERAL_PRIVACY, privacy.getAction());
        // Back on the privacy screen brings the welcome screen back; neither the wait running
        // out nor a later connectivity change moves on without Start.
        shadowOf(home).receiveResult(privacy, Activity.RESULT_CANCELED, null);
        // A condition that never holds makes waitUntil run its full five seconds, so any pending
        // timeout has had time to fire.
        TestHost.waitUntil(() -> false);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Null: neither the timeout nor the later broadcast started anything without Start.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void verizonBrandingShowsInTheVerizonFlow() {
        // The customer-id property is set before startHome so the screen sees it when it builds
        // its layout.
        SystemProperties.set("ro.mot.build.customerid", "verizon");
        HomeActivity home = TestHost.startHome().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.vizard_layout).getVisibility());
    }

    /** The digital-personalization app's bootstrap provider. */
    public static class DpProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded so queries reach it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String sortOrder) {
            // Every query gets an empty cursor with one _id column; startWithDpAndSimButNoNetwork
            // then waits for the screen to set mDpExists.
            return new MatrixCursor(new String[] {"_id"});
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups and writes are inert: they return null or 0 and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static ActivityController<HomeActivity> startWithDpAndSimButNoNetwork() {
        // Registering under this authority lets the screen resolve the provider through its
        // content resolver.
        Robolectric.setupContentProvider(DpProvider.class,
                "com.motorola.digitalpersonalization.dpprovider");
        Context app = RuntimeEnvironment.getApplication();
        // A null active network means the device has no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // A precondition: the flow under test needs a SIM that is not absent.
        assertTrue(app.getSystemService(TelephonyManager.class).getSimState()
                != TelephonyManager.SIM_STATE_ABSENT);
        ActivityController<HomeActivity> home = TestHost.startHome();
        // Waits up to about five seconds for the screen to set mDpExists, so Start is pressed only
        // after the provider check.
        assertTrue(TestHost.waitUntil(() -> HomeActivity.mDpExists));
        return home;
    }

    private static void installScreenReader() {
        AccessibilityServiceInfo reader = new AccessibilityServiceInfo();
        // Spoken feedback plus the component name is what the service list carries; it is set on
        // the application's manager before the screen starts.
        reader.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        reader.setComponentName(ComponentName.unflattenFromString(READER));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager.class))
                .setInstalledAccessibilityServiceList(Arrays.asList(reader));
    }

    /** The speech engine reports it is ready, as the bound engine does on a device. */
    private static ShadowTextToSpeech engineUp() {
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Calling the stored listener with SUCCESS stands in for the engine finishing its
        // start-up.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    /** Puts a first finger on Start and a second beside it; returns the gesture's down time. */
    private static long holdTwoFingers(HomeActivity home) {
        // Both events share this down time so they form one gesture.
        long down = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(touch(home, MotionEvent.ACTION_DOWN, down, 1));
        // The second pointer's index, 1, goes in the action's pointer-index bits, as in the lift
        // in the cancel test.
        home.dispatchTouchEvent(touch(home, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down, 2));
        return down;
    }

    /**
     * Fingers sit at quarter-width steps across Start, mid-height: with Start at window x 100 and
     * width 200, finger 0 lands at 150 and finger 1 at 200.
     */
    private static MotionEvent touch(HomeActivity home, int action, long down, int fingers) {
        View start = home.findViewById(R.id.start_button);
        int[] at = new int[2];
        start.getLocationInWindow(at);
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[0] + start.getWidth() / 4f * (i + 1);
            coords[i].y = at[1] + start.getHeight() / 2f;
        }
        // Meta state 0, button state 0, precision 1 by 1, device 0, no edge flags, touchscreen
        // source and no flags.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fingers, props, coords,
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static String text(HomeActivity home, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static List<String> labels(AdapterView<?> selector) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < selector.getCount(); i++) {
            // Labels come from each item's toString, in adapter order, duplicates kept.
            labels.add(selector.getItemAtPosition(i).toString());
        }
        return labels;
    }

    private static int position(AdapterView<?> selector, String label) {
        // indexOf returns the first match, or -1, which the assertion rejects.
        int position = labels(selector).indexOf(label);
        assertTrue(label, position >= 0);
        return position;
    }
}
