/*
 * Drives the two connection-problem screens, ConnectionFailed and ServiceError, through
 * Robolectric and checks the results they hand back. Screens are started with setup(), a radio
 * choice is made and Next is clicked. Network state is faked through the ConnectivityManager
 * shadow and connectivity broadcasts. Time moves only when the main looper is idled, so each timed
 * step of the connection wait is advanced explicitly.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.RadioGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionFailedTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wifiChoiceOpensWifiSettingsAndClosesOnceWifiConnects() {
        ConnectionFailed screen = start(ConnectionFailed.class);
        // Next with the screen's initial radio choice opens Wi-Fi settings for a result with
        // request code 63 and leaves the screen open.
        screen.findViewById(R.id.next_button).performClick();
        IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());
        assertEquals(63, settings.requestCode);
        assertFalse(screen.isFinishing());

        // A mobile connection does not end the wait; Wi-Fi does, closing the settings too.
        setActiveNetwork(connected(ConnectivityManager.TYPE_MOBILE));
        // Both broadcasts carry no extras; only the active network set through the shadow differs,
        // so a mobile network keeps the screen waiting and Wi-Fi finishes it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast receivers run on the main looper, so it is idled before checking.
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        setActiveNetwork(connected(ConnectivityManager.TYPE_WIFI));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void retryReturnsOkAndSkipReturnsFiveOrCancelsOnceSetupHomeIsDisabled() {
        // Both screens share one base class and must behave alike, so each choice is checked on
        // both.
        for (Class<? extends ConnectionSetupActivity> type
                : List.of(ConnectionFailed.class, ServiceError.class)) {
            // The retry choice finishes the screen at once with RESULT_OK.
            ConnectionSetupActivity screen = choose(type,
                    R.id.connection_failed_retry_cellluar_radio);
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

            // Skip while HomeActivity is enabled returns result code 5 with is_initial_setup_flow
            // set; the false default makes a missing extra fail.
            screen = choose(type, R.id.connection_failed_skip_radio);
            assertEquals(5, shadowOf(screen).getResultCode());
            assertTrue(shadowOf(screen).getResultIntent()
                    .getBooleanExtra("is_initial_setup_flow", false));
        }
        // Once HomeActivity is disabled, Skip gives RESULT_CANCELED instead; this must follow the
        // first loop because the setting stays for the rest of the test.
        app.getPackageManager().setComponentEnabledSetting(
                new ComponentName(app, HomeActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        for (Class<? extends ConnectionSetupActivity> type
                : List.of(ConnectionFailed.class, ServiceError.class)) {
            ConnectionSetupActivity screen = choose(type, R.id.connection_failed_skip_radio);
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        }
    }

    /** No screen of this tree calls the base's wait, so the test calls it on a connection screen. */
    @Test
    public void waitForAConnectionShowsProgressUntilConnectedOrTimedOut() {
        // With no active network the wait cannot end at once, so it has to show its dialog.
        setActiveNetwork(null);
        List<String> calls = new ArrayList<>();
        ConnectionFailed screen = start(ConnectionFailed.class);

        // The first callback is for a connection and the second for running out of time; each
        // appends to calls, so both order and count are checked.
        screen.checkConnection(() -> calls.add("connected"), () -> calls.add("timer"));
        SetupProgressDialog dialog = (SetupProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.waiting_for_connection),
                shadowOf(dialog).getMessage().toString());
        // connection_timeout_count (300) ticks, the first at once and then one every 100 ms.
        idleFor(29_800);
        // After 29,800 ms ticks have run at 0, 100, ..., 29,800, which is 299 of them, so no
        // callback yet and the progress reads 299; 100 ms more brings the 300th tick at 29,900 ms,
        // which calls the timer callback and dismisses the dialog.
        assertTrue(calls.isEmpty());
        assertEquals(299, dialog.getProgress());
        idleFor(100);
        assertEquals(List.of("timer"), calls);
        assertFalse(dialog.isShowing());

        calls.clear();
        // A second wait, this time ended by a broadcast whose EXTRA_NETWORK_INFO holds a connected
        // Wi-Fi network while the active network is still null.
        screen.checkConnection(() -> calls.add("connected"), () -> calls.add("timer"));
        dialog = (SetupProgressDialog) ShadowDialog.getLatestDialog();
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                        connected(ConnectivityManager.TYPE_WIFI));
        app.sendBroadcast(connected);
        // Idling a full 30 s after the broadcast shows the connection also stopped the countdown:
        // only "connected" is recorded, never "timer".
        idleFor(30_000);
        assertEquals(List.of("connected"), calls);
        assertFalse(dialog.isShowing());

        // Already connected: no dialog, the callback still comes after the call returns.
        calls.clear();
        setActiveNetwork(connected(ConnectivityManager.TYPE_MOBILE));
        screen.checkConnection(() -> calls.add("connected"), () -> calls.add("timer"));
        // The connected callback is posted to the main looper, not run inside checkConnection, so
        // the list is still empty here.
        assertTrue(calls.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("connected"), calls);
        // The latest dialog is still the one from the second wait, so no new dialog was shown.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * Builds the activity with an explicit intent for its class and runs it through create, start
     * and resume via setup().
     */
    private <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
    }

    /**
     * Checks the given radio in the group, then clicks Next, leaving the result and finishing
     * state on the returned screen.
     */
    private ConnectionSetupActivity choose(Class<? extends ConnectionSetupActivity> type,
            int radio) {
        ConnectionSetupActivity screen = start(type);
        ((RadioGroup) screen.findViewById(R.id.connection_failed_radio_group)).check(radio);
        screen.findViewById(R.id.next_button).performClick();
        return screen;
    }

    /**
     * Sets what ConnectivityManager reports as the active network; null means no network at all.
     */
    private void setActiveNetwork(NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(info);
    }

    /**
     * A NetworkInfo of the given type in the CONNECTED state, subtype 0 and marked available.
     */
    private static NetworkInfo connected(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    /**
     * Advances the main looper's clock by millis, running each task that falls due by then.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
