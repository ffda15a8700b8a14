/*
 * Base ActivityGroup for the setup screens: it loads a few display flags once per process into
 * static fields that every screen shares, and builds an options menu whose items launch the
 * emergency dialer or emergency SMS, APN, cloud and Wi-Fi settings, a device ID dialog and the
 * skip-setup screen. onCreate must run before onCreateOptionsMenu, since the menu reads mIsCDMA
 * and mSilentRegistrationRequired, which onCreate sets. Subclasses get helpers that start other
 * setup components with fixed request codes. They also get two AsyncTasks: one disables home and
 * receiver components in the background, and the other finishes setup and then closes the
 * activity.
 */
package com.motorola.setup;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;

import com.motorola.android.provider.MotorolaSettings;
import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.util.Logger;

/**
 * Base activity of the setup screens.
 * Defines the options menu
 *
 */
@SuppressWarnings("deprecation")
public class SetupActivity extends ActivityGroup {

    private static final String TAG = "SetupActivity";

    static public final String FROM_HOME = "fromHome";
    /**
     * These flags are static, so every setup screen in the process sees the values loaded by the
     * first onCreate, and they keep them until the process dies.
     */
    static protected boolean mShowSkipSetupMenu = false;
    static protected boolean mShowConnectionChooser = true;
    /**
     * Guards the one-time preference load in onCreate; once true it is never reset in this class.
     */
    static protected boolean mFlexConfigurationLatch = false;
    static protected boolean mSilentRegistrationRequired = false;
    static protected boolean mIsCDMA = true;
    static protected boolean mShowSetupLaterAvailable = true;
    static protected int sHomeScreenPolicy = 1;
    static protected boolean sBlurDeferredSetup = false;
    /**
     * Holds the integer read from resources in onCreate; makeEmergencyCall compares it with
     * EMERGENCY_SMS_CANADA.
     */
    static protected int mEmergencyTextEnabled = 0;
    static protected boolean mInService = false;

    // hides the back button in the navigation bar
    private boolean mHideBackButton = false;

    /**
     * Component names that launchSetupNotifyTask checks and disables in the background.
     */
    private static final String VZW_HOME_PACKAGE = "com.motorola.setupwizard.controller";
    private static final String VZW_HOME_ACTIVITY = VZW_HOME_PACKAGE + ".VzwBaseHome";
    private static final String VZW_EVENT_RECIEVER = VZW_HOME_PACKAGE + ".VzwEventReciever";
    private static final String BLUR_SETUP_PACKAGE = "com.motorola.setup";
    private static final String BLUR_SETUP_HOME_ACTIVITY = BLUR_SETUP_PACKAGE + ".HomeActivity";

    // Activities
    static protected final int BLUR_EMAIL_ACTIVITY = 58;
    /**
     * Request codes passed to startActivityForResult; they run from 56 to 68, apart from the menu
     * IDs 50 to 55.
     */
    static protected final int BLUR_PASSWORD_ACTIVITY = 59;
    static protected final int GOOGLE_AUTH = 57;
    static protected final int BLUR_CONFIRMATION = 60;
    static protected final int WIFI_SETTINGS = 63;
    static protected final int START_CARRIER_LBS = 61;
    static protected final int START_CARRIER_GUIDED_TOURS = 62;
    static protected final int START_CARRIER_MY_VERIZON = 68;
    static protected final int CAPTCHA_REQUEST = 56;
    static protected final int LOCATION_CONSENT = 64;
    static protected final int DEVICE_SETUP_NOTIFY = 65;
    static protected final int HUX_EMAIL = 66;
    static protected final int CONGRATS = 67;
    // emergency SMS options
    static protected final int EMERGENCY_SMS_GLOBAL = 1;
    /**
     * Only this value, together with the emergency_sms_active setting, sends makeEmergencyCall to
     * the SMS composer.
     */
    static protected final int EMERGENCY_SMS_CANADA = 2;

    // notification IDs
    static public final int CAPTCHA_INPUT_NOTIFICATION_ID = 100;
    static public final int PRIVACY_NOTIFICATION_ID = 102;
    static public final int TRANSIENT_NOTIFICATION_ID = 104;
    static public final int DUAL_SIM_NOTIFICATION_ID = 106;

    static public final String SETUP_COMPLETE = "SetupComplete";
    // shared preference keys
    static public final String CLOUD_PREFERENCE = "CloudPreference";
    static public final String WIFI_PREFERENCE = "WifiPreference";
    static public final String NETWORK_TIME_SET_PREFERENCE = "NetworkTimeSet";

    static public final String NEW_INTENT = "Intent";
    public static final String BUA_CONTACT_SYNC_PREF = "BUAContactSync";
    public final static String SILENT_REG_REGISTRATION_START = "com.motorola.setup.starttimer";
    public final static String SILENT_REG_REQUEST_FROM = "SilentRegRequestFrom";
    public final static int SILENT_REG_REQUEST_FROM_UNKNOW = 0;
    public final static int SILENT_REG_REQUEST_FROM_RECEIVER = 1;
    public final static int SILENT_REG_REQUEST_FROM_ACTIVITY = 2;
    public final static int SILENT_REG_REQUEST_FROM_TIMER = 3;
    public final static String SILENT_REG_SYSTEM_UPDATE_REQUEST =
                    "BlurServiceSlientRegistrationSystemUpdateRequest";
    public static final String SHOW_SETUP_LATER_AVAILABLE = "SetupLaterAvailable";
    public static final String MOTO_ID_RESTORE = "motoIdRestore";
    public static final String SILENT_REGISTRATION_CAPTCHA_USER_INPUT =
                                    "com.motorola.setup.captcha.input";

    public static final String PREFERENCES =
        "DeviceSetup";
    public static final String GOOGLE_AUTH_TYPE = "com.google";

    public static final String BLUR_SETUP_DISABLE_LOCATION_SERVICE =
                          "BlurSetupDisableLocationService";
    public static final String DATA_COLLECTION_PREFERENCE = "DataCollection";
    public final static String BLUR_SERVICE_AGREENMENT_ACCEPTED =
                          "BlurServiceAgreement";
    public static final String SILENT_REG_CAPTCHA_RESULT = "captcha.result";
    public final static String SILENT_REG_ACTION_TEMP_FAILED =
                          "SilentRegActionTemplyFailed";
    public final static String SILENT_REG_ACTION_RADIO_DOWN =
                          "SilentRegActionRadioDown";
    public final static String SILENT_REG_ACTION_ACCOMPLISHED =
                          "SilentRegActionAccomplished";
    public static final String SHOW_CONNECTION_CHOOSER = "ShowConnectionChooser";
    public static final String SHOW_DATA_SAVER = "ShowDataSaverInSetup";
    public static final String SHOW_SKIP_SETUP_MENU = "ShowSkipSetupMenu";

    // services
    static protected final int MAKE_EMERGENCY_CALL = 50;
    /**
     * Menu item IDs; setUpApn, setUpCloud and setUpWifi also use their own ID as the request code.
     */
    static protected final int SET_UP_APN = 51;
    static protected final int SET_UP_CLOUD = 52;
    static protected final int SET_UP_WIFI = 53;
    static protected final int SHOW_MEID = 54;
    private static final int SET_UP_CANCEL = 55;

    /**
     * 69 is above every menu ID and request code declared here (50 to 68), so values from it
     * upward do not collide with them.
     */
    static protected final int FIRST_APP_MENU_ITEM = 69;
    // menu options
    private static final int FIRST_MENU_ITEM = MAKE_EMERGENCY_CALL;

    // silent registration intents
    public final static String ACTION_SEND_NOTIFICATION =
            "com.motorola.blur.action.SEND_NOTIFICATION";

    public final static String ACTION_CANCAL_NOTIFICATION =
            "com.motorola.blur.action.CANCAL_NOTIFICATION";

    private boolean mShowConfigMenuItems = true;
    /**
     * Per instance: after the first menu build, the cloud and Wi-Fi items are not added again by
     * this method.
     */
    private boolean mGotPreferences = false;
    private boolean mCloudPreference = true;
    private boolean mWifiPreference = true;
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first SetupActivity created in the process reads these flags; later screens
        // reuse the static values.
        if (!mFlexConfigurationLatch) {
            mFlexConfigurationLatch = true; // Flex customization is read only once at boot up.

            // getPreferences is keyed to the activity's class name, so the flags come from the
            // preferences file of whichever subclass was created first.
            SharedPreferences pref = getPreferences(MODE_PRIVATE);
            if (pref != null) {
                mShowSkipSetupMenu = pref.getBoolean(SHOW_SKIP_SETUP_MENU, false);
                mShowConnectionChooser = pref.getBoolean(SHOW_CONNECTION_CHOOSER, true);
                mShowSetupLaterAvailable = pref.getBoolean(
                        SHOW_SETUP_LATER_AVAILABLE, false);

            }
        }
        // Unlike the flex flags, these are re-evaluated on every onCreate and overwrite the shared
        // static values.
        mSilentRegistrationRequired = SilentBlurUtility
            .isSilentRegistrationRequired(this);
        // True only when the phone type is CDMA; this choice drives the MEID/IMEI wording in the
        // menu and in the dialog.
        mIsCDMA = (TelephonyManager.getDefault().getPhoneType()
                != TelephonyManager.PHONE_TYPE_CDMA) ? false : true;

        // emergency SMS mode from the framework configuration
        mEmergencyTextEnabled = getResources().getInteger(17694843);

    }

    @Override
    protected void onStart() {
        // hide navigationbar
       super.onStart();
       // Reads mHideBackButton here, so hideBackButton has to be called before onStart, for
       // example in a subclass onCreate.
       SetupUtility.hideNavbarButton(getWindow().getDecorView(), mHideBackButton);
    }

    protected void goBack() {

        Intent intent = getIntent();
    }

    //
    // Menu
    //

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // When config items are hidden or silent registration is required, no items are added, but
        // the method still returns true.
        if (this.mShowConfigMenuItems && !mSilentRegistrationRequired) {
            Resources r = getResources();

            addMenuItem(r, menu, MAKE_EMERGENCY_CALL, R.string.emergency_call);
            addMenuItem(r, menu, SET_UP_APN, R.string.set_up_apn);

            if (!mGotPreferences) {
                SharedPreferences pref = getPreferences(MODE_PRIVATE);
                if (pref != null) {
                    mCloudPreference = pref.getBoolean(CLOUD_PREFERENCE, true);
                    // If ro.build.type is not set it counts as "eng"; the cloud item appears on
                    // any build type except exactly "user", so "userdebug" shows it.
                    String buildtype = android.os.SystemProperties.get("ro.build.type",
                            "eng");
                    if (mCloudPreference && (buildtype.compareTo("user") != 0)) {
                        addMenuItem(r, menu, SET_UP_CLOUD, R.string.set_up_cloud);
                    }

                    mWifiPreference = pref.getBoolean(WIFI_PREFERENCE, true);
                    if (mWifiPreference && hasWiFiSupport())
                        addMenuItem(r, menu, SET_UP_WIFI, R.string.set_up_wifi);
                }
                mGotPreferences = true;
            }
            // Both branches use the SHOW_MEID ID, so onOptionsItemSelected handles them the same
            // way; only the title differs.
            if (mIsCDMA) {
                addMenuItem(r, menu, SHOW_MEID, R.string.show_MEID);
            } else {
               addMenuItem(r, menu, SHOW_MEID, R.string.show_IMEI);
            }

            if (mShowSkipSetupMenu) {
                addMenuItem(r, menu, SET_UP_CANCEL, R.string.set_up_cancel);
            }
        }

        return true;
    }

    public void hideConfigMenuItems() {
        mShowConfigMenuItems = false;
    }

    /**
     * Adds the item in insertion order with a localized title; IDs without a case, such as
     * SHOW_MEID, get no icon.
     */
    private static final void addMenuItem(Resources r, Menu menu, int i, int title) {
        MenuItem m = menu.add(Menu.NONE, i, Menu.NONE,
                r.getString(title));

        switch (i) {
        case MAKE_EMERGENCY_CALL:
            m.setIcon(R.drawable.ic_menu_emergency);
            break;
        case SET_UP_APN:
            m.setIcon(android.R.drawable.ic_menu_preferences);
            break;
        case SET_UP_CLOUD:
            m.setIcon(R.drawable.ic_menu_motoblur);
            break;
        case SET_UP_WIFI:
            m.setIcon(R.drawable.ic_menu_wifi);
            break;
        case SET_UP_CANCEL:
            m.setIcon(R.drawable.ic_menu_skip_setup);
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        // Unknown IDs go to the superclass, and its return value becomes the result.
        switch (itemId) {
        case MAKE_EMERGENCY_CALL:
            makeEmergencyCall();
            break;
        case SET_UP_APN:
            setUpApn();
            break;
        case SET_UP_CLOUD:
            setUpCloud();
            break;
        case SET_UP_WIFI:
            setUpWifi();
            break;
        case SHOW_MEID:
            showMEID();
            break;
        case SET_UP_CANCEL:
            setUpCancel();
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    protected void hideBackButton() {
        mHideBackButton = true;
    }

    // Goes to the skip setup screen
    protected final void setUpCancel() {
        startActivity(new Intent(this, SkipSetupActivity.class));
    }

    private final void setUpWifi() {
        final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);

        // The menu ID doubles as the request code, so the result arrives in onActivityResult with
        // requestCode 53.
        startActivityForResult(intent, SET_UP_WIFI);
        return;
    }

    private final void setUpCloud() {
        final Intent intent = new Intent("com.motorola.blur.service.blur.Actions.MotherCloudPicker");

        startActivityForResult(intent, SET_UP_CLOUD);
    }

    private final void setUpApn() {
        final Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
        startActivityForResult(intent, SET_UP_APN);
    }

    /**
     * Shows an OK-only dialog whose message is formatted with the device ID; if the telephony
     * service is unavailable, null is passed as the format argument.
     */
    private void showMEID() {
        AlertDialog.Builder ad =
                new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);

        int msgKey = R.string.msg_MEID;
        int titleKey = R.string.show_MEID;

        if (!mIsCDMA)
        {
            msgKey = R.string.msg_IMEI;
            titleKey = R.string.show_IMEI;
        }

        ad.setTitle(titleKey);
        ad.setPositiveButton(R.string.ok, null);
        String strMEID = null;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            strMEID = tm.getDeviceId();
        }
        ad.setMessage(getResources().getString(msgKey, strMEID));
        ad.show();

    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    protected final void makeEmergencyCall() {
        // Defaults to 0 when the secure setting can't be read, which falls through to the
        // emergency dialer.
        int emergencySMSState = 0;
        try {
            emergencySMSState = MotorolaSettings.Secure.getInt(getContentResolver(),
                "emergency_sms_active");
        } catch (Exception e) {
        }

        // Opens the SMS composer only when the resource value is 2 and the setting is 1; for
        // example, a resource value of 1 always opens the dialer, whatever the setting.
        if (mEmergencyTextEnabled == EMERGENCY_SMS_CANADA && emergencySMSState == 1) {
            sendEmergencyText();
        } else {
            Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
            startActivity(intent);
        }
    }

    protected final void sendEmergencyText() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
        intent.putExtra("emergency_sms_mode", true);
        // NEW_TASK together with CLEAR_TASK starts the composer in a fresh task, and
        // EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
          | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity( intent  );
    }

    protected final boolean hasWiFiSupport() {
        boolean result = true;
        // Determine whether WiFi setup should be offered

        return result;
    }
    /**
     * Returns true only when the accounts query gives a cursor with at least one row; a null
     * cursor counts as no accounts, and the cursor is closed before returning.
     */
    final static boolean haveEmailAccounts(Context ctx) {
        boolean result = false;

        ContentResolver cr = ctx.getContentResolver();
        Cursor c = cr.query(DeviceSetup.Accounts.EMAIL_ACCOUNTS_CONTENT_URI,
                null, null, null, null);

        if (c != null) {
            result = (c.getCount() > 0);
            c.close();
        }
        return result;
    }
    /**
     * An ActivityNotFoundException from startActivityForResult reaches the caller uncaught.
     */
    protected void launchGuidedTours()  throws ActivityNotFoundException {
        Intent intent = new Intent();

        intent.setComponent(new ComponentName("com.motorola.guidedtours",
                "com.motorola.guidedtours.GuidedToursLauncherActivity"));
        intent.putExtra("com.motorola.guidedtours.extraid", 1);
        intent.putExtra("from_setup", true);

        startActivityForResult(intent, START_CARRIER_GUIDED_TOURS);

    }

    protected void launchMyVerizon()  throws ActivityNotFoundException {
        Intent intent = new Intent();

        intent.setComponent(new ComponentName("com.motorola.setupwizard.controller",
                "com.motorola.setupwizard.controller.MyVerizonLauncherActivity"));
        intent.putExtra("from_setup", true);

        startActivityForResult(intent, START_CARRIER_MY_VERIZON);
    }

    protected void launchSetupNotify() throws ActivityNotFoundException {
        PackageManager packageManager = getPackageManager();
        // The component-disabling task runs in the background while the notify intent starts right
        // away, so the two are not ordered against each other.
        new launchSetupNotifyTask(packageManager, this).execute();

        Intent intent = new Intent(getResources()
                .getString(R.string.action_device_setup_notify));
        startActivityForResult(intent, DEVICE_SETUP_NOTIFY);
    }

    private class launchSetupNotifyTask extends AsyncTask<Void, Void, Long> {
        private final PackageManager packageManager;

        private final SetupActivity activity;

        public launchSetupNotifyTask(PackageManager pm, SetupActivity setupActivity) {
            packageManager = pm;
            activity = setupActivity;
        }

        @Override
        protected Long doInBackground(Void... args) {
            try {
                final ComponentName vzwEventReciever = new ComponentName(VZW_HOME_PACKAGE,
                        VZW_EVENT_RECIEVER);
                final ComponentName vzwHomeComponent = new ComponentName(VZW_HOME_PACKAGE,
                        VZW_HOME_ACTIVITY);
                final ComponentName setupHomeComponent = new ComponentName(BLUR_SETUP_PACKAGE,
                        BLUR_SETUP_HOME_ACTIVITY);

                // Each component is disabled only if it is not already in the disabled state; the
                // last argument is true only for the home activity.
                if (packageManager
                        .getComponentEnabledSetting(vzwEventReciever) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    SetupUtility.disableComponent(packageManager, VZW_HOME_PACKAGE,
                            VZW_EVENT_RECIEVER, false);
                }
                if (packageManager
                        .getComponentEnabledSetting(vzwHomeComponent) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    SetupUtility.disableComponent(packageManager, VZW_HOME_PACKAGE,
                            VZW_HOME_ACTIVITY, true);
                }
                if (packageManager
                        .getComponentEnabledSetting(setupHomeComponent) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    SetupUtility.disableComponent(packageManager, BLUR_SETUP_PACKAGE,
                            BLUR_SETUP_HOME_ACTIVITY, false);
                }
            } catch (Exception ex) {
                // eat the exception if the component is not present in the package manager
                Logger.e("SetupActivity", "Exception: ", ex.getMessage());
            }
            return null;
        }
    }

    /**
     * finishSetup runs off the UI thread; then, on the UI thread, the activity's result is set to
     * RESULT_OK whatever isSetupSuccess was, beforeFinish runs, and the enclosing activity
     * finishes.
     */
    protected class FinishSetupTask extends AsyncTask<Void, Void, Boolean> {
        private Context mContext = null;
        private boolean mIsSetupSuccess = false;

        @SuppressWarnings("unused")
        private FinishSetupTask() { }
        public FinishSetupTask(Context context, boolean isSetupSuccess) {
            mContext = context;
            mIsSetupSuccess = isSetupSuccess;
        }

        @Override
        protected Boolean doInBackground(Void ... args) {
            SetupUtility.finishSetup(mIsSetupSuccess, mContext, true);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            SetupActivity.this.setResult(Activity.RESULT_OK);
            beforeFinish();
            SetupActivity.this.finish();
        }

        /**
         * Hook for subclasses; it runs after setResult and just before finish.
         */
        protected void beforeFinish() {}
    }
}
