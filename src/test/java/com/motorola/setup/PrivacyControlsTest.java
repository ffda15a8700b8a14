/*
 * Tests the privacy controls screen. After setup, outside the US, the privacy-update notification
 * opens it; the screen clears the notification, records that it was seen and writes each switch to
 * the settings at once. When offline, a row sends the user through Wi-Fi setup for result, then on
 * to its detail page or to the no-data alert. In CN the support row is hidden. The online helper
 * replaces the mobile network info on the connectivity shadow, and setting reads a switch with -1
 * as default, so an unwritten value fails any equality check.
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
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemProperties;
import android.view.View;
import android.widget.CompoundButton;

import com.motorola.android.provider.MotorolaSettings;
import com.motorola.blur.privacy.PrivacyDetailsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PrivacyControlsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * After setup, outside the US, a privacy update posts notification 120; tapping it opens the
     * controls, which clear it and record that they were seen.
     */
    @Test
    public void updateNotificationOpensControlsWhoseSwitchesWriteAtOnce() {
        // Here the region is GB and SetupComplete is true in DeviceSetup; commit writes
        // synchronously, so the receiver sees the flag when the broadcast arrives.
        SystemProperties.set("ro.product.locale.region", "GB");
        app.getSharedPreferences("DeviceSetup", Context.MODE_PRIVATE).edit()
                .putBoolean("SetupComplete", true).commit();
        // setPackage limits the broadcast to this app's receivers, and the update-status extra is
        // true.
        app.sendBroadcast(new Intent("com.motorola.blur.service.blur.Actions.UPGRADE_UPDATE_STATUS")
                .setPackage(app.getPackageName())
                .putExtra("com.motorola.blur.service.blur.upgrade.update_status", true));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The notification may not be posted at once, so the test waits for id 120 before reading
        // it.
        assertTrue(TestHost.waitUntil(() -> shadowOf(notifications).getNotification(120) != null));
        Notification update = shadowOf(notifications).getNotification(120);

        // The controls are built from the intent saved inside the notification's PendingIntent,
        // which is what a tap on it would deliver.
        PrivacyControls controls = Robolectric.buildActivity(PrivacyControls.class,
                shadowOf(update.contentIntent).getSavedIntent()).setup().get();
        // Opening the controls cancels notification 120 and sets PRIVACY_CONTROL_SWITCH in the
        // same DeviceSetup preferences.
        assertNull(shadowOf(notifications).getNotification(120));
        assertTrue(app.getSharedPreferences("DeviceSetup", Context.MODE_PRIVATE)
                .getBoolean(SetupUtility.PRIVACY_CONTROL_SWITCH, false));

        // Both switches start on, and each click writes its value at once: support goes from 1 to
        // 0, and help goes from 1 to 0 and back to 1.
        assertTrue(isOn(controls, R.id.moto_support));
        assertTrue(isOn(controls, R.id.moto_help));
        controls.findViewById(R.id.moto_support).performClick();
        assertEquals(0, setting("privacy_support_device"));
        controls.findViewById(R.id.moto_help).performClick();
        assertEquals(0, setting("privacy_help_improve_products"));
        controls.findViewById(R.id.moto_help).performClick();
        assertEquals(1, setting("privacy_help_improve_products"));

        controls.findViewById(R.id.full_privacy_policy_link).performClick();
        assertEquals(FullPrivacyPolicy.class.getName(),
                shadowOf(controls).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Offline, a row goes to Wi-Fi setup first and its page opens once Wi-Fi setup returns
     * connected; still offline, the no-data alert shows instead of a dead page.
     */
    @Test
    public void offlineRowsGoThroughWifiSetupBeforeTheirPage() {
        // The mobile network is disconnected, so tapping a row cannot load a page.
        online(false);
        PrivacyControls controls = Robolectric.buildActivity(PrivacyControls.class).setup().get();
        row(controls, R.id.moto_support_title).performClick();
        // Offline, the tap starts Wi-Fi setup for result with request code 29 instead of the page.
        IntentForResult wifi = shadowOf(controls).getNextStartedActivityForResult();
        assertEquals("com.android.net.wifi.SETUP_WIFI_NETWORK", wifi.intent.getAction());
        assertEquals(29, wifi.requestCode);

        // Connectivity is restored before the result arrives, so the check made on return finds
        // the device online and opens the page.
        online(true);
        shadowOf(controls).receiveResult(wifi.intent, Activity.RESULT_OK, null);
        Intent page = shadowOf(controls).getNextStartedActivity();
        assertEquals(PrivacyDetailsView.class.getName(), page.getComponent().getClassName());
        // The page carries the tapped row's index, 8 for the support row, together with a details
        // URL.
        assertEquals(8, page.getIntExtra(SetupUtility.EXTRA_INDEX_OF_ITEM_CLICKED, 0));
        assertNotNull(page.getStringExtra(SetupUtility.PRIVACY_DETAILS_URL));

        // This time the device stays offline and Wi-Fi setup returns cancelled, so the no-data
        // alert opens; its index 9 is the help row's.
        online(false);
        row(controls, R.id.moto_help_title).performClick();
        wifi = shadowOf(controls).getNextStartedActivityForResult();
        shadowOf(controls).receiveResult(wifi.intent, Activity.RESULT_CANCELED, null);
        Intent alert = shadowOf(controls).getNextStartedActivity();
        assertEquals(NoDataConnectionAlertActivity.class.getName(),
                alert.getComponent().getClassName());
        assertEquals(9, alert.getIntExtra(SetupUtility.EXTRA_INDEX_OF_ITEM_CLICKED, 0));
    }

    @Test
    public void chinaHidesTheSupportRow() {
        // With region CN, the support row and its divider are GONE. The support switch is not
        // shown because an ancestor is gone, while the help switch still is.
        SystemProperties.set("ro.product.locale.region", "CN");
        PrivacyControls controls = Robolectric.buildActivity(PrivacyControls.class).setup().get();
        assertEquals(View.GONE, controls.findViewById(R.id.moto_support_layout).getVisibility());
        assertEquals(View.GONE, controls.findViewById(R.id.moto_support_divider).getVisibility());
        assertTrue(controls.findViewById(R.id.moto_help).isShown());
        assertFalse(controls.findViewById(R.id.moto_support).isShown());
    }

    private void online(boolean connected) {
        // connected sets both the detailed and the coarse state to CONNECTED, otherwise to
        // DISCONNECTED; the true argument keeps the network marked available in both cases.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(
                ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                        connected ? NetworkInfo.DetailedState.CONNECTED
                                : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, connected
                                ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private int setting(String name) {
        // A missing setting returns -1, which can never equal the 0 or 1 the tests expect.
        return MotorolaSettings.getInt(app.getContentResolver(), name, -1);
    }

    private static boolean isOn(Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    /** The clickable row around a title. */
    private static View row(Activity screen, int titleId) {
        return (View) screen.findViewById(titleId).getParent();
    }
}
