/*
 * Drives the setup screens' options menu under Robolectric: each test sets the phone's radio type
 * and device id or system properties, starts a screen, opens its menu through the window and reads
 * back item ids, launched intents and dialogs through shadows. The static SetupActivity flags
 * mFlexConfigurationLatch and mShowSkipSetupMenu carry menu state from one screen to the next, so
 * newProcess and endProcess clear them around every test, and the default phone type is saved
 * first and restored afterwards. Small helpers turn a menu into an ordered id list and check that
 * an item started its activity for a result, with the item id as the request code.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupMenuTest {

    /** The host's default phone outlives a test; each test leaves it as it found it. */
    private int mPhoneType;

    /** Each test is a fresh process: the screens read their menu preferences once per process. */
    @Before
    public void newProcess() {
        // Saved before any test changes it through phone(), so endProcess can put the shared
        // default TelephonyManager back.
        mPhoneType = TelephonyManager.getDefault().getPhoneType();
        // Clearing both static flags makes the first screen started in the test read its
        // preferences again.
        SetupActivity.mFlexConfigurationLatch = false;
        SetupActivity.mShowSkipSetupMenu = false;
    }

    @After
    public void endProcess() {
        // Restores the saved type and clears the flags again, so the next test starts from neither
        // a changed radio nor a latched preference.
        shadowOf(TelephonyManager.getDefault()).setPhoneType(mPhoneType);
        SetupActivity.mFlexConfigurationLatch = false;
        SetupActivity.mShowSkipSetupMenu = false;
    }

    @Test
    public void menuItemsStartEmergencyCallApnCloudAndWifiAndShowTheImei() {
        phone(TelephonyManager.PHONE_TYPE_GSM, "356938035643809");
        HomeActivity home = TestHost.startHome().get();
        Menu menu = openMenu(home);
        // Ids 50 to 54 in this order: on a GSM phone with a default build every item is present,
        // including 52, and skip setup (55) is absent because the flags start cleared.
        assertEquals(List.of(50, 51, 52, 53, 54), ids(menu));

        // Item 50 is started with startActivity rather than for a result, so it is read with
        // getNextStartedActivity and not with assertStartedForResult.
        menu.performIdentifierAction(50, 0);
        assertEquals("com.android.phone.EmergencyDialer.DIAL",
                shadowOf(home).getNextStartedActivity().getAction());
        assertStartedForResult(home, menu, 51, Settings.ACTION_APN_SETTINGS);
        assertStartedForResult(home, menu, 52,
                "com.motorola.blur.service.blur.Actions.MotherCloudPicker");
        assertStartedForResult(home, menu, 53, Settings.ACTION_WIFI_SETTINGS);

        // On a GSM phone item 54 is titled with show_IMEI; the CDMA test expects show_MEID
        // instead.
        assertEquals(home.getString(R.string.show_IMEI), menu.findItem(54).getTitle());
        menu.performIdentifierAction(54, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is msg_IMEI formatted with the device id given to phone(), so the whole
        // string must match.
        assertEquals(home.getString(R.string.msg_IMEI, "356938035643809"),
                shadowOf(dialog).getMessage().toString());

        // Emergency-SMS mode 2 (a framework value of the device) with texting on: the composer.
        SetupActivity.mEmergencyTextEnabled = 2;
        // The vendor table keeps its secure values in Settings.Secure.
        Settings.Secure.putInt(home.getContentResolver(), "emergency_sms_active", 1);
        // With the mode set and the secure setting on, the same item 50 now opens the message
        // composer instead of the dialer, with emergency_sms_mode set to true.
        menu.performIdentifierAction(50, 0);
        Intent composer = shadowOf(home).getNextStartedActivity();
        assertEquals("com.android.mms.ui.ComposeMessageActivity",
                composer.getComponent().getClassName());
        assertTrue(composer.getBooleanExtra("emergency_sms_mode", false));
    }

    @Test
    public void userBuildsLeaveOutTheCloudPickerAndCdmaPhonesShowTheMeid() {
        // A "user" build type drops item 52, so the expected list goes straight from 51 to 53.
        SystemProperties.set("ro.build.type", "user");
        phone(TelephonyManager.PHONE_TYPE_CDMA, "A0000012345678");
        Menu menu = openMenu(TestHost.startHome().get());
        assertEquals(List.of(50, 51, 53, 54), ids(menu));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.show_MEID),
                menu.findItem(54).getTitle());
    }

    @Test
    public void skipSetupFollowsThePreferenceOfTheFirstScreenOfTheProcess() {
        // Written before the first screen starts, into the "HomeActivity" preferences, because
        // that first screen is the one whose value is kept.
        RuntimeEnvironment.getApplication().getSharedPreferences("HomeActivity", 0).edit()
                .putBoolean(SetupActivity.SHOW_SKIP_SETUP_MENU, true).commit();
        HomeActivity home = TestHost.startHome().get();
        Menu menu = openMenu(home);
        assertTrue(ids(menu).contains(55));
        // Item 55 starts SkipSetupActivity by its class name.
        menu.performIdentifierAction(55, 0);
        assertEquals(SkipSetupActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Later screens keep what the first one read, whatever their own preference says.
        ServiceError later = Robolectric.buildActivity(ServiceError.class).setup().get();
        // ServiceError's own preference is never set, yet 55 still appears because the static flag
        // set by the home screen is kept.
        assertTrue(ids(openMenu(later)).contains(55));
    }

    @Test
    public void menuIsEmptyDuringSilentRegistrationAndOnScreensThatHideIt() {
        // With ro.mot.setuptype at "2", the home screen builds no items at all.
        SystemProperties.set("ro.mot.setuptype", "2");
        assertEquals(List.of(), ids(openMenu(TestHost.startHome().get())));

        // Setting the property back to "0" shows that the empty menu on CongratsActivity comes
        // from that screen, not from the property.
        SystemProperties.set("ro.mot.setuptype", "0");
        CongratsActivity congrats = Robolectric.buildActivity(CongratsActivity.class).setup().get();
        assertEquals(List.of(), ids(openMenu(congrats)));
    }

    /** The device's phone: its radio type and its device id. */
    private static void phone(int type, String deviceId) {
        // The type is set on TelephonyManager.getDefault(), while the id is set on the instance
        // that the application's getSystemService returns.
        shadowOf(TelephonyManager.getDefault()).setPhoneType(type);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
    }

    /** As the menu key does: the window builds the options menu through the screen. */
    private static Menu openMenu(Activity screen) {
        // Runs the activity's menu building through the window, as a menu key would; the shadow
        // then returns the menu that was built.
        screen.openOptionsMenu();
        return shadowOf(screen).getOptionsMenu();
    }

    /**
     * Keeps menu order, so assertions check both which items exist and their order; an empty menu
     * gives an empty list.
     */
    private static List<Integer> ids(Menu menu) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            ids.add(menu.getItem(i).getItemId());
        }
        return ids;
    }

    /**
     * For example, item 53 must start an activity for a result with ACTION_WIFI_SETTINGS and
     * request code 53.
     */
    private static void assertStartedForResult(Activity screen, Menu menu, int item,
            String action) {
        menu.performIdentifierAction(item, 0);
        // Each call takes the next recorded launch, so consecutive checks each see their own
        // start.
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(item, started.requestCode);
    }
}
