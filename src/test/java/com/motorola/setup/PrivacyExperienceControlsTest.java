/*
 * Checks the privacy and experience switch screen in its setup and Settings variants under
 * Robolectric. Switch values are read and written in the store behind MotorolaSettings, under the
 * names in SETTINGS. Each test starts with every value at 1, taps switches through tap and answers
 * dialogs through answer. It then compares each switch's checked state with the stored value. Both
 * helpers idle the main looper, so posted dialog work has run before anything is asserted. The
 * offline test also replaces the mobile network info before building the screens, so their rows
 * take the no-connection path.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.motorola.android.provider.MotorolaSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PrivacyExperienceControlsTest {

    /**
     * Setting names the screen stores its switches under; allOn writes each one, so a name added
     * here starts on in every test.
     */
    private static final String[] SETTINGS = {"privacy_support_device",
            "privacy_help_improve_products", "privacy_smart_notifications_chrome",
            "privacy_always_on_voice", "privacy_smart_actions"};
    /**
     * Switch view ids in the same order as SETTINGS; only the first test reads this array, to
     * check that every switch starts checked.
     */
    private static final int[] SWITCHES = {R.id.moto_support, R.id.moto_help,
            R.id.chrome_extension, R.id.voice_controls, R.id.smart_actions};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so every switch starts on; the first test relies on this to see a
     * stored 1 turn into 0.
     */
    @Before
    public void allOn() {
        for (String name : SETTINGS) {
            MotorolaSettings.putInt(app.getContentResolver(), name, 1);
        }
    }

    @Test
    public void experienceSwitchesAskBeforeTurningOffWhileThePrivacyOnesWriteAtOnce() {
        PrivacyandExperienceControls screen = Robolectric.buildActivity(
                PrivacyandExperienceControls.class).setup().get();
        for (int id : SWITCHES) {
            assertTrue(isOn(screen, id));
        }
        // The two privacy switches write 0 on the tap itself, with no dialog in between.
        tap(screen, R.id.moto_support);
        tap(screen, R.id.moto_help);
        assertEquals(0, setting("privacy_support_device"));
        assertEquals(0, setting("privacy_help_improve_products"));

        // The voice switch asks first: the value stays 1 while the dialog is up, and only the
        // positive button writes 0 and unchecks the switch.
        tap(screen, R.id.voice_controls);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.turn_off_always_on_voice_title),
                shadowOf(asked).getTitle().toString());
        assertEquals(1, setting("privacy_always_on_voice"));
        answer(asked, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, setting("privacy_always_on_voice"));
        assertFalse(isOn(screen, R.id.voice_controls));

        tap(screen, R.id.smart_actions);
        // Negative declines: the switch stays checked and the value stays 1.
        answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(isOn(screen, R.id.smart_actions));
        assertEquals(1, setting("privacy_smart_actions"));

        tap(screen, R.id.chrome_extension);
        // Back cancels the dialog, which must count as declining; the looper is idled so the
        // cancel handling has run before the switch is read.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(isOn(screen, R.id.chrome_extension));
        assertEquals(1, setting("privacy_smart_notifications_chrome"));
    }

    /**
     * Turning the device keeps the screen and its open dialog; a real recreation rebuilds the
     * dialog from its arguments and back still declines on the new screen.
     */
    @Test
    public void settingsDialogKeepsWorkingWhenTurnedAndIsRebuiltOnRecreation() {
        ActivityController<PrivacyandExperienceControlsSettings> controller =
                Robolectric.buildActivity(PrivacyandExperienceControlsSettings.class).setup();
        PrivacyandExperienceControlsSettings screen = controller.get();
        tap(screen, R.id.voice_controls);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        // A copy of the current configuration with only the orientation changed, handed to
        // configurationChange.
        Configuration turned = new Configuration(screen.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        // The same instance survives the change, so the dialog object taken before it is still the
        // one answered below.
        assertSame(screen, controller.get());
        assertTrue(asked.isShowing());
        answer(asked, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, setting("privacy_always_on_voice"));
        assertFalse(isOn(screen, R.id.voice_controls));

        tap(screen, R.id.smart_actions);
        // A real recreation builds a new activity, and the smart-actions dialog must come back on
        // it; idling lets the rebuilt dialog show before its message is checked.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        AlertDialog rebuilt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(screen, controller.get());
        assertTrue(rebuilt.isShowing());
        assertEquals(app.getString(R.string.turn_off_smart_actions_text),
                shadowOf(rebuilt).getMessage().toString());
        rebuilt.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Read from the new activity through the controller, since the old instance no longer
        // backs the screen.
        assertTrue(isOn(controller.get(), R.id.smart_actions));
        assertEquals(1, setting("privacy_smart_actions"));
    }

    /** Offline, a row leads to Wi-Fi setup in setup and to the no-data alert from Settings. */
    @Test
    public void offlineRowsOpenWifiSetupInSetupAndTheNoDataAlertInSettings() {
        // Only the mobile entry is replaced with a disconnected one, and this happens before
        // either screen is built.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(
                ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE,
                        0, true, NetworkInfo.State.DISCONNECTED));
        PrivacyandExperienceControls setup = Robolectric.buildActivity(
                PrivacyandExperienceControls.class).setup().get();
        row(setup, R.id.moto_help_title).performClick();
        // The setup screen starts Wi-Fi setup for a result, while the Settings screen below starts
        // the alert as a plain activity.
        assertEquals("com.android.net.wifi.SETUP_WIFI_NETWORK",
                shadowOf(setup).getNextStartedActivityForResult().intent.getAction());

        PrivacyandExperienceControlsSettings settings = Robolectric.buildActivity(
                PrivacyandExperienceControlsSettings.class).setup().get();
        // The Settings layout's rows carry no title ids: the support row is its layout's first child.
        ((ViewGroup) settings.findViewById(R.id.moto_support_layout)).getChildAt(0).performClick();
        Intent alert = shadowOf(settings).getNextStartedActivity();
        assertEquals(NoDataConnectionAlertActivitySettings.class.getName(),
                alert.getComponent().getClassName());
        // getIntExtra's default of 0 makes a missing extra fail this check.
        assertEquals(8, alert.getIntExtra(SetupUtility.EXTRA_INDEX_OF_ITEM_CLICKED, 0));
    }

    private int setting(String name) {
        // -1 is the fallback for a name that was never written, so a missing value cannot pass for
        // 0 or 1.
        return MotorolaSettings.getInt(app.getContentResolver(), name, -1);
    }

    private static boolean isOn(Activity screen, int id) {
        // Throws ClassCastException if the id is not a checkable view, and NullPointerException if
        // the screen has no such view.
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    /** A tap; the dialog fragment is committed on the main looper. */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void answer(AlertDialog dialog, int button) {
        // Clicks the dialog's button, then idles the main looper so anything the click handler
        // posts has run before the next assertion.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The clickable row around a title. */
    private static View row(Activity screen, int titleId) {
        return (View) screen.findViewById(titleId).getParent();
    }
}
