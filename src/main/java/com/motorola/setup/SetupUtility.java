/*
 * Static helpers for a device setup flow: finishing provisioning, enabling and disabling
 * components, reading SIM, network and region state, applying privacy profiles, posting
 * notifications and hiding navigation buttons. finishSetup is the main end path. It starts a
 * background check-in thread, writes the provisioned and user-setup-complete settings, disables
 * setup components, records completion and broadcasts POST_SETUP. The "DeviceSetup" preference
 * file is shared state. SetupComplete, the GMS-visited flag and both privacy flags live there, so
 * checkSetupCompleted, the nav-bar tasks and the privacy checks depend on setSetupComplete and the
 * other writers having run. getProductRegion feeds the privacy defaults and the privacy
 * notification decision.
 */
package com.motorola.setup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.location.Country;
import android.location.CountryDetector;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.motorola.android.provider.MotorolaSettings;
import com.motorola.blur.fsm.SetupFSM;
import com.motorola.blur.privacy.PrivacyDetailsView;
import com.motorola.blur.privacy.PrivacyDetailsViewSettings;
import com.motorola.blur.util.Logger;
import com.motorola.setup.checkin.SetupCheckIn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Every member and nested type is static. Mutable static fields such as launchMigrate, the
 * interval values, the language lists and the version cache therefore persist across calls until
 * the process dies, which killSetUpProcess can force.
 */
public class SetupUtility {
    public static final String TAG = "SetupUtility";

    public static final int MAX_RUNNING_TASKS = 15;

    /**
     * Flag to disable back button
     */
    public static final int STATUS_BAR_DISABLE_BACK = 0x00400000;

    /**
     * Flag to disable home button
     */
    public static final int STATUS_BAR_DISABLE_HOME = 0x00200000;

    /**
     * Flag to disable recent button in navigation bar
     */
    public static final int STATUS_BAR_DISABLE_RECENT = 0x01000000;

    /**
     * Flag to disable search button in navigation bar
     */
    public static final int STATUS_BAR_DISABLE_SEARCH = 0x02000000;

    /**
     * Action for switching between locale or data config
     */
    public static final String LOCALE_LANGUAGE_INTENT = "android.settings.LOCALE_SETTINGS";

    /**
     * Debugging extra
     */
    private static final boolean DBG = Build.IS_DEBUGGABLE;

    /**
     * Key in the default shared preferences. getFirstBootValue reads it with a default of true, so
     * it reads true until setFirstBootValue stores something.
     */
    public static final String IS_FIRST_BOOT = "is_first_boot";

    /**
     * Action for switching between locale or data config
     */
    public static final String DATASWITCH_SETUP_HOME = "com.motorola.dataswitch.LocaleSelect";

    /**
     * Dataswitch Setup package name
     */
    public static final String DATASWITCH_SETUP_PACKAGE = "com.motorola.dataswitch";

    /**
     * Action for launching migrate
     */
    public static final String MIGRATE_APP_INTENT = "com.motorola.frictionless.action.LAUNCH_MIGRATION";

    public static final String MIGRATE_APP_PACKAGE = "com.motorola.migrate";

    /**
     * Action for launching Verizon Companion app
     */
    public static final String MY_VERIZON_APP_INTENT = "com.vzw.hss.myverizon.LAUNCH_MYVERIZON";

    public static final String VERIZON_APP_PACKAGE = "com.vzw.hss.myverizon";

    public static final String VERIZON_BUA_PACKAGE = "com.motorola.BackupAssistanceClient";

    public static final String MOTOCARE_APP_INTENT = "com.motorola.genie.GLOBAL_QUESTS_LIST";

    public static final String MOTOCARE_APP_PACKAGE = "com.motorola.genie";

    /**
     * Dual sim setup unlock dialog result
     */
    public static final String DSDS_SETUP_UNLOCK_RESULT = "unlock_result";

    /**
     * Dual sim setup unlock dialog binder
     */
    public static final String DSDS_SETUP_PINLOCK_BINDER = "pinlock_setup_binder";

    /**
     * Dual sim setup unlock dialog bundle
     */
    public static final String DSDS_SETUP_PINLOCK_BUNDLE = "pinlock_setup_bundle";

    /**
     * Action to show the SIM unlock view
     */
    public static final String SHOW_UNLOCK_SIM_VIEW = "com.motorola.internal.policy.impl.UNLOCK_SIM";

    /**
     * Compared with the subId argument of getSimCustomName: this id selects the first SIM name
     * setting and SUBSCRIPTION_ID_1 the second.
     */
    public static int SUBSCRIPTION_ID_0 = 0;

    public static int SUBSCRIPTION_ID_1 = 1;

    /**
     * Key in the "DeviceSetup" preferences read by isGmsVisitedInReady2Go. The check-in thread
     * logs Ready2Go events with the negation of this flag.
     */
    public static final String READY_2_GO_GMS_VISITED = "GMSVisited";

    public static final String READY_2_GO_PACKAGE = "com.synchronoss.dcs.att.r2g";

    /**
     * Setup home activity class name
     */
    public static final String SETUP_HOME_ACTIVITY = "com.motorola.setup.HomeActivity";

    /**
     * Intent action for the Google account intro
     */
    public static final String ACTION_ACCOUNT_INTRO = "com.google.android.accounts.AccountIntro";

    /**
     * Account type for google account
     */
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /**
     * Type indicator for deciding on the flow
     */
    private static final String TABLET_FLOW = "ro.build.characteristics";

    /**
     * Compared exactly and case-sensitively with the characteristics property in isTabletFlow.
     */
    private static final String TABLET = "tablet";

    /**
     * Both customer ids are compared case-insensitively with the ro.mot.build.customerid property
     * by the two customer-id checks.
     */
    private static final String VERIZON = "verizon";

    private static final String USC = "usc";

    /**
     * Key in the defaults.xml preferences. isShowGoogleSetup treats a missing key as true.
     */
    private static final String SHOW_GOOGLE_SETUP = "show_google_setup_wizard";

    /*
     * Delay between the check-in steps, in milliseconds.
     */
    public static int checkInInterval;

    /*
     * Delay before the setup process is killed, in milliseconds.
     */
    public static int setupKillInterval;

    /**
     * Key in "DeviceSetup". While it is false or absent, isPrivacyControlScreenAccessed returns
     * true for any region other than US.
     */
    public static final String PRIVACY_CONTROL_SWITCH = "PRIVACY_CONTROL_SWITCH";

    /**
     * Key in "DeviceSetup" set to true by updatePrivacyNotificationShownStatus.
     * isUpdatePrivacyNotificationShown returns true only while it is still false.
     */
    public static final String PRIVACY_CONTROL_UPDATE = "PRIVACY_CONTROL_UPDATE";

    /**
     * Id of the ongoing notification from showPrivacyControlChangedNotification. Posting again
     * with the same id replaces the earlier notification rather than adding one.
     */
    public static final int PRIVACY_POLICY_NOTIFICATION_ID = 120;

    /**
     * Id of the auto-cancelling notification from showPrivacyControlNotification, kept distinct
     * from the id above so both can be shown together.
     */
    public static final int PRIVACY_UPDATE_NOTIFICATION_ID = 122;

    /**
     * Region codes compared with getProductRegion results. US is also the value getProductRegion
     * returns when every source yields null.
     */
    public static final String PRODUCT_REGION_US = "US";

    public static final String PRODUCT_REGION_KOREA = "KR";

    /**
     * Build property used by getProductRegion as a fallback when the parsed software version has
     * no geography.
     */
    private static final String PRODUCT_REGION_PROPERTY = "ro.product.locale.region";

    /**
     * Build property parsed at most once into sVersion by getProductRegion.
     */
    private static final String SW_VERSION_PROPERTY = "ro.build.version.full";

    public static final String LOCATION_AND_SERVICES_URL = "https://www.device-maker.example/device-location";

    public static final String DATA_COLLECTION_URL = "https://www.device-maker.example/device-collection";

    public static final String TRACKING_ADS_URL = "https://www.device-maker.example/device-tracking";

    public static final String DATA_SECURITIY_URL = "https://www.device-maker.example/device-security";

    public static final String MOTOROLA_LEGAL_URL = "https://www.device-maker.example/terms";

    public static final String CONTACT_MOTOROLA_URL = "https://www.device-maker.example/device-contact";

    public static final String MOTOROLA_PRIVACY_URL = "https://www.device-maker.example/device-privacy";

    public static final String PRIVACY_HELP_URL =
            "https://www.device-maker.example/deviceanalytics";

    public static final String PRIVACY_MOTOCARE_URL =
            "https://www.device-maker.example/careanalytics";

    /**
     * Extra carrying an item index (one of the *_INDEX constants below) to the details page or the
     * no-data alert.
     */
    public static final String EXTRA_INDEX_OF_ITEM_CLICKED = "dialog_index";

    /**
     * Extra carrying the URL that the details activity is started with.
     */
    public static final String PRIVACY_DETAILS_URL = "PRIVACY_DETAILS_URL";

    /**
     * launchPageForSetup sets this extra to false. launchPageForSettings leaves it out.
     */
    public static final String PRIVACY_HEADER_REQUIRED = "PRIVACY_HEADER_REQUIRED";

    /**
     * Name of the world-readable preference file that setPrivacyProfile writes with commit.
     */
    public static final String PRIVACY_PROFILE_PREFS = "PRIVACY_PROFILE_PREFS";

    public static final String GEO = "geo:";

    /**
     * Item indices 1 through 9, passed by callers as indexOfItemClicked and forwarded unchanged in
     * EXTRA_INDEX_OF_ITEM_CLICKED.
     */
    public static final int LOCATION_AND_SERVICES_INDEX = 1;

    public static final int DATA_COLLECTION_INDEX = 2;

    public static final int TRACKING_ADS_INDEX = 3;

    public static final int DATA_SECURITIY_INDEX = 4;

    public static final int CONTACT_MOTOROLA_INDEX = 5;

    public static final int PRIVACY_POLICY_INDEX = 6;

    public static final int TERMS_AND_CONDITIONS_INDEX = 7;

    public static final int MOTOCARE_INDEX = 8;

    public static final int DEVICE_ANALYTICS_INDEX = 9;

    public static final String KEY_NEW_OPERATOR_SLOT = "new_operatorsim_slot";

    /**
     * Google setup wizard package and activity
     */
    public static final String GOOGLE_SETUP_PACKAGE = "com.google.android.setupwizard";

    public static final String GOOGLE_SETUP_HOME = "com.google.android.setupwizard.SetupWizardActivity";

    /**
     * Extra on the POST_SETUP broadcast holding this app's package name, set by both finishSetup
     * and tabletSetupComplete.
     */
    public static final String EXTRA_SETUP_FINISH_PACKAGE = "setup_finish_package";

    /**
     * String for Motorola Dp Tag
     */
    public static final String DP_AUTHORITY = "content://com.motorola.digitalpersonalization.dpprovider/bootstrap";

    /**
     * String for Motorola Digital Personalization Package
     */
    public static final String DIGITAL_PERSONALIZATION_PACKAGE = "com.motorola.digitalpersonalization";

    /**
     * Read by finishSetup, which launches migration only when it is true, and by the check-in
     * thread, which logs it with the setup events. It starts false, so a caller must set it before
     * finishSetup runs for either to see true.
     */
    public static boolean launchMigrate = false;

    private static final String GHOST = "ghost";

    /**
     * Parallel lists filled lazily by getLanguageIndex from two string-array resources. Position i
     * of sISOLanguageIndex holds the numeric index for the three-letter language code at position
     * i of sISOLanguages. Once filled, both stay filled for the life of the process.
     */
    public static ArrayList sISOLanguages = new ArrayList();

    public static ArrayList sISOLanguageIndex = new ArrayList();

    public static final String ROBOTO_CONDENSED_ITALIC = "fonts/Roboto-CondensedItalic.ttf";

    public static final String ROBOTO_BOLD_ITALIC = "fonts/Roboto-BoldItalic.ttf";

    public static final String ROBOTO_LIGHT = "fonts/Roboto-Light.ttf";

    public static final String ROBOTO_THIN = "fonts/Roboto-Thin.ttf";

    public static final String ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";

    /*
     * Preference key set while the Verizon setup complete screen is shown
     */
    public static final String IS_VZW_SETUP_COMPLETE = "is_vzw_setup_complete_screen";

    /**
     * Cached parse of the software version. Because sVersionInitDone is set before parsing, a
     * failed parse leaves this null, and later calls go straight to the property and country
     * fallbacks.
     */
    private static Version sVersion;

    /**
     * Preference file name read by isShowGoogleSetup.
     */
    private static final String DEFAULT_PREFERENCES = "defaults.xml";

    private static boolean sVersionInitDone = false;

    /**
     * Prefix returned by getSuffix, followed directly by the numeric language index.
     */
    private static final String SUFFIX = "/Forms/unSubscribe.aspx?n=";

    /**
     * The four profile names that setPrivacyProfile recognises. The chosen name is written
     * verbatim to the preferences, a secure setting and the broadcast.
     */
    public static final class PrivacyProfileName {
        public static final String PROFILE_NONE = "none";

        public static final String PROFILE_STANDARD = "standard";

        public static final String PROFILE_SUPPORT = "support";

        public static final String PROFILE_ADVANCED = "advanced";
    }

    /**
     * Comma-separated tag lists, one per profile. setPrivacyProfile stores the matching list in
     * the preferences and sends it on the broadcast.
     */
    public static final class PrivacyProfileTagBlacklist {
        /**
         * Used for the none profile and also for any name that matches no profile, because
         * setPrivacyProfile starts from this list before checking the name.
         */
        public static final String NONE_BLACKLIST = "BLUR_APP_STATS,MOT_APP_STATS,MOT_BRW_STATS_L1,"
                + "MOT_BRW_STATS_L2,MOT_BRW_STATS_L3,MOT_CA_LOC,MOT_CA_STATS_L1,MOT_CA_STATS_L2,"
                + "MOT_CA_STATS_L3,MOT_CA_STATS_L4,MOT_CA_STATS_L5,MOT_CA_STATS_L6,MOT_CALL_STATS_L1,"
                + "MOT_CALL_STATS_L2,MOT_CONTACT_STATS_L2,MOT_CONTACTS_STATS_L2,MOT_DEVICE_ACCUM_STATS,"
                + "MOT_DEVICE_KPI_L1,MOT_DEVICE_KPI_L2,MOT_DEVICE_KPI_L3,MOT_DEVICE_STATS,"
                + "MOT_DEVICE_STATS_KBD,MOT_DEVICE_STATS_L1,MOT_DEVICE_STATS_L2,MOT_DEVICE_STATS_L3,"
                + "MOT_DEVICE_STATS_MM,MOT_DEVICE_STATS_PERF,MOT_HOME_STATS_L1,MOT_HOME_STATS_L2,"
                + "MOT_KPI_STATS_L1,MOT_MEDIA_STATS_L1,MOT_MEDIA_STATS_L2,MOT_MEDIA_STATS_L3,"
                + "MOT_MEDIA_STATS_L4,MOT_MSG_STATS_L1,MOT_MSG_STATS_L2,MOT_MSG_STATS_L3,"
                + "MOT_MSG_STATS_L4,MOT_DEVICE_STATS_CAM,CALL_PERF_STATS,CALL_PERF_DEVICE_LOC,"
                + "CALL_PERF_HO_SUCCESS,CALL_PERF_STATS_SUCCESS,CALL_PERF_DATA_STATS,HO_STAT,"
                + "BLUR_APP_USAGE,BROWSER_TIME_LANDSCAPE,BROWSER_TIME_PORTRAIT,BT_PAIRING_S,"
                + "BT_PAIRING_F,BT_HFP_S,BT_HFP_F,BT_A2DP_S,BT_A2DP_F,BT_HID_S,BT_HID_F,BT_PBAP_S,"
                + "BT_PBAP_F,BT_PAN_S,BT_PAN_F,MOT_DEVICE_STATS_BAT";

        /**
         * The standard profile lists only three tags.
         */
        public static final String STANDARD_BLACKLIST = "MOT_CA_LOC,CALL_PERF_DEVICE_LOC,HO_STAT";

        public static final String SUPPORT_BLACKLIST = "BLUR_APP_STATS,MOT_APP_STATS,MOT_CA_LOC,"
                + "MOT_CONTACT_STATS_L2,MOT_CONTACTS_STATS_L2,MOT_DEVICE_ACCUM_STATS,"
                + "MOT_DEVICE_KPI_L1,MOT_DEVICE_KPI_L2,MOT_DEVICE_KPI_L3,MOT_DEVICE_STATS_MM,"
                + "MOT_HOME_STATS_L1,MOT_HOME_STATS_L2,MOT_KPI_STATS_L1,MOT_DEVICE_STATS_CAM,"
                + "CALL_PERF_DEVICE_LOC,HO_STAT,BLUR_APP_USAGE,BROWSER_TIME_LANDSCAPE,"
                + "BROWSER_TIME_PORTRAIT,BT_PAIRING_S,BT_PAIRING_F,BT_HFP_S,BT_HFP_F,BT_A2DP_S,"
                + "BT_A2DP_F,BT_HID_S,BT_HID_F,BT_PBAP_S,BT_PBAP_F,BT_PAN_S,BT_PAN_F";

        /**
         * The advanced profile stores an empty list, and it is the only profile that sets
         * analytics acceptance to 1.
         */
        public static final String ADVANCED_BLACKLIST = "";
    }

    /**
     * Keys shared by preference files, settings tables and broadcast extras.
     * ANALYTICS_ACCEPTED_KEY doubles as the broadcast action in setPrivacyProfile.
     */
    public static final class KeyValues {
        public static final String TOS_ACCEPTED_KEY = "tos_accepted";

        public static final String PRIVACY_PROFILE_NAME_KEY = "privacy_profile_name";

        public static final String PRIVACY_PROFILE_TAG_BLACKLIST_KEY = "privacy_profile_tag_blacklist";

        public static final String ANALYTICS_ACCEPTED_KEY = "com.motorola.analytics.ada_accepted";

        public static final String KERNAL_LOG_KEY = "kernel_log";

        public static final String CRASH_LOG_KEY = "crash_log";

        public static final String MISC_LOG_KEY = "misc_log";

        public static final String SETUP_COMPLETED_KEY = "setup_completed";

        /**
         * System setting that setSetupComplete sets to 1.
         */
        public static final String SETUP_WIZARD_HAS_RUN = "moto_setup_wizard_has_run";
    }

    /**
     * Finishes setup: marks the device provisioned and disables the setup components.
     */
    public static void finishSetup(boolean success, Context ctx, boolean finishFromSetup) {
        // Check-in runs on its own thread, so its two sleeps happen in parallel with the rest of
        // this method instead of delaying it.
        checkIn(ctx.getApplicationContext());

        final PackageManager pm = ctx.getPackageManager();

        Logger.i(TAG, "Finishing setup success:" + success);

        // These settings mark the device provisioned. hideNavbarButton reads DEVICE_PROVISIONED,
        // so after this it no longer adds the home-disable flag.
        Settings.Global.putInt(ctx.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(ctx.getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE, 1);

        // DONT_KILL_APP is used for this package's own components so the process survives long
        // enough to finish the remaining steps and broadcasts.
        disableComponent(pm, ctx, HomeActivity.class, false);

        // The receiver is turned on only when the post-setup data configuration flag is true in
        // resources. It is enabled with DONT_KILL_APP for the same reason as above.
        if (ctx.getResources().getBoolean(R.bool.config_data_post_setup)) {
            if (DBG) Log.d(TAG, "!!!!!!!!!!!!!!Data configuration post setup, " +
                    "FEATURE-4028 is Enabled!!!!!!!!!! ");
            enablePostSetupReceiver(pm, ctx, SimStateChangeReceiver.class, false);
        }

        // Mark setup as complete
        setSetupComplete(ctx);

        // POST_SETUP is broadcast only when the call comes from setup. setup_state is 1 for
        // success and 0 otherwise. Example: success false sends setup_state 0 with this package
        // name.
        if (finishFromSetup) {
            Intent postSetupIntent = new Intent("com.motorola.blur.setupprovider.action.POST_SETUP");
            postSetupIntent.putExtra(EXTRA_SETUP_FINISH_PACKAGE, ctx.getPackageName());
            if (success) {
                postSetupIntent.putExtra("setup_state", 1);
                ctx.sendBroadcast(postSetupIntent);
            } else {
                postSetupIntent.putExtra("setup_state", 0);
                ctx.sendBroadcast(postSetupIntent);
            }

        }

        if (isEmaraFlow(ctx)) {
            disableComponent(pm, DATASWITCH_SETUP_PACKAGE,
                    DATASWITCH_SETUP_HOME, true);
        }

        // killApp true passes flag 0 instead of DONT_KILL_APP, so the package manager may stop the
        // package that owns that wizard activity while disabling it.
        disableComponent(pm, GOOGLE_SETUP_PACKAGE,
                GOOGLE_SETUP_HOME, true);

        disableComponent(pm, ctx, VzwSetupHome.class, false);

        // Migration starts only if the migrate package is installed and launchMigrate is already
        // true. FLAG_ACTIVITY_NEW_TASK is set because ctx is a plain Context here, not necessarily
        // an Activity.
        if (isMigrateAppAvailable(ctx) && launchMigrate) {
            final Intent intent = new Intent(MIGRATE_APP_INTENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }

        // Show first time notification if Multi-SIM is enabled
        MSimTelephonyManager tm = MSimTelephonyManager.getDefault();
        // getDefault may return null, so the null check guards the dual-SIM notice.
        if (tm != null && tm.isMultiSimEnabled()) {
            showDualSIMWelcomeMessage(ctx.getApplicationContext());
        }

        // The check returns true when the region is not US and PRIVACY_CONTROL_SWITCH was never
        // stored as true. In that case the auto-cancelling privacy notification is posted.
        if (isPrivacyControlScreenAccessed(ctx)) {
            // show notification
            showPrivacyControlNotification(ctx.getApplicationContext());
        }
    }

    /**
     * Check-in sequence on a new thread: start checking, wait checkInInterval ms, log either the
     * Ready2Go events or the regular setup events, wait again, then stop. An interrupt during
     * either sleep only prints a trace and moves on, so stopCheckin is still reached.
     */
    private static void checkIn(final Context ctx) {
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                Log.i(TAG, "Checkin Started");
                // Read from an integer resource into the shared static field on every run. With a
                // value of 2000 the thread lives about 4 seconds, since it sleeps twice.
                checkInInterval = ctx.getResources()
                        .getInteger(R.integer.checkin_database_interval);
                SetupCheckIn.startChecking(ctx);
                try {
                    Thread.sleep(checkInInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isReady2GoFlow(ctx)) {
                    if (DBG) Log.d(TAG, "Ready2GoFlow...");
                    // The argument is true when the GMS-visited flag in "DeviceSetup" is false or
                    // absent.
                    SetupCheckIn.logReady2GoSetupEvents(!isGmsVisitedInReady2Go(ctx));
                } else {
                    SetupCheckIn.logSetupEvents(launchMigrate);
                }
                try {
                    Thread.sleep(checkInInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SetupCheckIn.stopCheckin();
                Log.i(TAG, "Checkin Ended");
            }
        };
        t.start();
    }

    /**
     * Kill setup process after certain interval to ensure the process is completely killed
     */
    public static void killSetUpProcess(final Context context) {
        // The wait runs on a background thread so the caller returns at once. killProcess on myPid
        // ends the whole process, including a check-in thread still sleeping. A kill interval
        // shorter than twice checkInInterval therefore cuts check-in off before stopCheckin.
        Thread t = new Thread() {

            @Override
            public void run() {
                super.run();
                setupKillInterval = context.getResources()
                        .getInteger(R.integer.setup_process_kill_interval);
                try {
                    // An interrupted sleep still falls through to the kill, so the process ends
                    // early rather than not at all.
                    Thread.sleep(setupKillInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
        };
        t.start();
    }

    /**
     * Once setup is finished in tablet flow.
     */
    public static void tabletSetupComplete(Activity activity) {
        // Tablet finish path: disables HomeActivity, records completion, starts the home screen,
        // then broadcasts POST_SETUP with the package extra but no setup_state. Unlike
        // finishSetup, it does not write the provisioning settings, start check-in or disable the
        // wizard of GOOGLE_SETUP_PACKAGE.
        final PackageManager pm = activity.getPackageManager();
        disableComponent(pm, activity, HomeActivity.class, false);
        setSetupComplete(activity);
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(homeIntent);
        Logger.i(TAG, "SetupLite::onActivityResult done invoking base Home app");

        Context ctx = activity.getApplicationContext();

        Intent postSetupIntent = new Intent("com.motorola.blur.setupprovider.action.POST_SETUP");
        postSetupIntent.putExtra(EXTRA_SETUP_FINISH_PACKAGE, ctx.getPackageName());
        ctx.sendBroadcast(postSetupIntent);
    }

    /**
     * Upgrade variant. It disables HomeActivity and the external setup wizard and shows the home
     * screen, but neither records completion nor broadcasts POST_SETUP.
     */
    public static void tabletSetupUpgradeComplete(Activity activity) {
        final PackageManager pm = activity.getPackageManager();
        disableComponent(pm, activity, HomeActivity.class, false);

        disableComponent(pm, GOOGLE_SETUP_PACKAGE,
                GOOGLE_SETUP_HOME, true);
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(homeIntent);
    }

    /**
     * Disables this package's account-creation service with DONT_KILL_APP, so the calling process
     * keeps running.
     */
    public static void disableBackgroundBlur(Context ctx, PackageManager pm) {
        disableComponent(pm, ctx, CreateBlurAccountService.class, false);
    }

    /**
     * Disable a component using the given context.
     * @param pm
     * @param ctx The context used to access components.
     * @param cls The class of the component.
     * @param killApp True If the application wants to kill the process
     * @return True if the component was set to disabled, false otherwise.
     */
    public static boolean disableComponent(PackageManager pm, Context ctx,
            Class<?> cls, boolean killApp) {
        boolean disabled = false;

        // Any exception from building the name or from the package manager is swallowed. The only
        // sign of failure is the false return value.
        try {
            ComponentName name = new ComponentName(ctx, cls);
            // killApp true passes 0, which lets the package manager kill the owning app. False
            // passes DONT_KILL_APP.
            pm.setComponentEnabledSetting(name,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    killApp ? 0 : PackageManager.DONT_KILL_APP);
            disabled = true;
        } catch (Exception e) {
        }

        return disabled;
    }

    /**
     * Disables a component for a specific package.
     * @param pm
     * @param pkg The package name
     * @param cls The class name of the component of the given package to disable
     * @param killApp True If the application wants to kill the process
     * @return True if the component was set to disabled, false otherwise.
     */
    public static boolean disableComponent(PackageManager pm, String pkg,
            String cls, boolean killApp) {
        // Same as the class-based overload, but names the component by package and class strings
        // so it can reach other packages. Any exception is swallowed and returns false.
        boolean disabled = false;
        try {
            ComponentName name = new ComponentName(pkg, cls);
            pm.setComponentEnabledSetting(name,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    killApp ? 0 : PackageManager.DONT_KILL_APP);
            disabled = true;
        } catch (Exception ex) {
        }
        return disabled;
    }

    /**
     * Shows an error dialog with the given message
     */
    public static Dialog showErrorDialog(Context context, int errorCode) {
        // errorCode is a string resource id used as the message, and the title is always the
        // account-deletion error string. The dialog is shown before it is returned and is not
        // cancelable, so only the OK button, which has no listener, closes it.
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        final Resources res = context.getResources();
        builder.setTitle(res.getString(R.string.error_deleting_account));
        builder.setMessage(res.getString(errorCode));
        builder.setCancelable(false);

        builder.setPositiveButton(res.getString(android.R.string.ok), null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        return alertDialog;
    }

    /**
     * Check if emara flow is used. The flow is currently never enabled.
     *
     * @param ctx Context
     * @return True if it is using emara flow
     */
    public static boolean isEmaraFlow(Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        boolean isEmaraFlow = false;
        int viewSwitchEnabled = 0;
        if (viewSwitchEnabled == 1) {
            isEmaraFlow = true;
        }
        return isEmaraFlow;
    }

    public static boolean isWifiFlow(Context ctx) {
        // Reads a boolean resource, so the answer is fixed per build configuration and never
        // changes at runtime.
        return ctx.getResources().getBoolean(
                R.bool.use_wifi_path_for_device_setup);
    }

    /**
     * Check if bootstrap flow is applied.
     *
     * @return True if bootstrap flow is used.
     */
    public static boolean isBootstrapDevice() {
        // Reads a static field of HomeActivity, so the result reflects whatever HomeActivity last
        // stored in this process.
        if (HomeActivity.mDpExists) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if the device belongs to Verizon
     *
     * @param ctx
     * @return True if the device is Verizon flow
     */
    public static boolean isVerizonFlow(Context ctx) {
        // SystemProperties.get returns an empty string for an unset property, which matches
        // neither customer id, so both checks return false then.
        String customerId = android.os.SystemProperties.get("ro.mot.build.customerid");
        boolean isVzw = VERIZON.equalsIgnoreCase(customerId);
        return isVzw;
    }

    /**
     * Check if the device belongs to USC
     *
     * @param ctx
     * @return True if the device is USC flow
     */
    public static boolean isUscFlow(Context ctx) {
        String customerId = android.os.SystemProperties.get("ro.mot.build.customerid");
        boolean isUsc = USC.equalsIgnoreCase(customerId);
        return isUsc;
    }

    public static boolean isShowDeviceAdminScreen(Context ctxt) {
        return ctxt.getResources().getBoolean(R.bool.setup_show_device_admin_screen);
    }

    public static boolean isShowGoogleSetup(Context ctxt) {
        // The resource flag and the defaults.xml preference must both be true. The preference
        // counts as true when absent.
        boolean configShow = ctxt.getResources().getBoolean(R.bool.show_goole_setup);
        boolean prefsShow = ctxt.getSharedPreferences(DEFAULT_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(SHOW_GOOGLE_SETUP, true);
        return configShow && prefsShow;
    }

    public static int numGoogleAccountPresent(Context ctxt) {
        AccountManager accountManager = AccountManager.get(ctxt);
        // Counts accounts of type com.google, giving 0 when none exist or the array is null.
        Account[] googleAccountsArray = accountManager.getAccountsByType(GOOGLE_ACCOUNT_TYPE);
        return googleAccountsArray != null ? googleAccountsArray.length : 0;
    }

    public static boolean isReady2GoFlow(Context context) {
        // Needs the resource flag and an installed Ready2Go package. NameNotFoundException forces
        // false even when the flag is on.
        boolean r2goenabled = context.getResources().getBoolean(R.bool.config_enable_attsetuphome);
        try {
            context.getPackageManager().getPackageInfo(READY_2_GO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Ready2Go package is not installed
            r2goenabled = false;
        }
        return r2goenabled;
    }

    public static boolean isGmsVisitedInReady2Go(Context context) {
        boolean configured = false;
        // Reads the shared "DeviceSetup" file, where a missing key counts as not visited.
        SharedPreferences pref = context
                .getSharedPreferences("DeviceSetup", Context.MODE_WORLD_READABLE);
        if (pref != null) {
            configured = pref.getBoolean(READY_2_GO_GMS_VISITED, false);
        }
        return configured;
    }

    public static boolean isTabletFlow() {
        // Exact, case-sensitive match with "tablet". An unset property yields an empty string and
        // so returns false.
        String deviceType = android.os.SystemProperties.get(TABLET_FLOW);
        if (deviceType.equals(TABLET))
            return true;
        else
            return false;
    }

    /**
     * Store a indicator of setup completion
     */
    public static void setSetupComplete(Context context) {
        // apply updates the in-memory preferences at once, so checkSetupCompleted in this process
        // sees true immediately, while the disk write finishes later.
        SharedPreferences settings = context.getSharedPreferences("DeviceSetup",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SetupComplete", true);
        editor.apply();

        // record that the setup wizard has run
        Settings.System.putInt(context.getContentResolver(),
                KeyValues.SETUP_WIZARD_HAS_RUN, 1);
    }

    public static boolean checkSetupCompleted(Context context) {
        SharedPreferences pref = context.getSharedPreferences("DeviceSetup",
                Context.MODE_PRIVATE);
        // False until setSetupComplete has stored true in the same "DeviceSetup" file.
        return pref.getBoolean("SetupComplete", false);
    }

    public static boolean isIntentAvailable(Context context, String action) {
        final Intent intent = new Intent(action);
        return isIntentAvailable(context, intent);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits matches to activities accepting CATEGORY_DEFAULT, which is
        // what startActivity needs. The method returns true when at least one matches.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static boolean isSetupHomeDisabled(Activity activity) {
        final PackageManager pm = activity.getPackageManager();
        // Only the explicit DISABLED state counts. A component still in its DEFAULT state returns
        // false even if its manifest disables it.
        int ret = pm.getComponentEnabledSetting(new ComponentName(activity.getApplicationContext(),
                HomeActivity.class));
        return ret == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    /**
     * Check if core features path needs to jump over to OTA flow
     *
     * @return True if OTASP activation is configured after the welcome screen
     */
    public static boolean isCdmaOtaRequested(Context ctxt) {
        return ctxt.getResources().getBoolean(R.bool.otasp_activation_after_welcome);
    }

    /**
     * Hides the recent, home button in the navigation bar
     *
     * @param view
     */
    public static void hideNavbarButton(View view, boolean hideBackButton) {
        if (view != null) {
            // Recent is always disabled. Back is added on request, and home only while
            // DEVICE_PROVISIONED is not 1. Example: hideBackButton true on an unprovisioned device
            // gives 0x01000000 | 0x00400000 | 0x00200000 = 0x01600000.
            int flag = STATUS_BAR_DISABLE_RECENT;
            if (hideBackButton) {
                flag |= STATUS_BAR_DISABLE_BACK;
            }
            boolean provisioned = Settings.Global.getInt(view.getContext().getContentResolver(),
                    Settings.Global.DEVICE_PROVISIONED, 0) == 1;
            if (!provisioned) {
                flag |= STATUS_BAR_DISABLE_HOME;
            }

            // setSystemUiVisibility replaces the view's previous flags rather than adding to them,
            // so any earlier flags are lost.
            view.setSystemUiVisibility(flag);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setPrivacyProfile(String name, boolean sendBroadcast, Context ctxt) {
        // Defaults are logging on and analytics off. The none profile turns all three logs off and
        // keeps the NONE list. Standard and support only change the list. Advanced empties the
        // list and accepts analytics. An unknown name keeps the defaults with the NONE list.
        // Example: "support" gives logs true, analytics 0 and SUPPORT_BLACKLIST.
        boolean adaAccepted = false;
        boolean kernalLog = true;
        boolean crashLog = true;
        boolean miscLog = true;

        // The file is opened world-readable, and the edit uses commit, so the values are on disk
        // before the settings and broadcast steps below run.
        final SharedPreferences pref = ctxt.getSharedPreferences(PRIVACY_PROFILE_PREFS,
                Context.MODE_WORLD_READABLE);
        final SharedPreferences.Editor edit = pref.edit();

        String blacklist = PrivacyProfileTagBlacklist.NONE_BLACKLIST;

        if (PrivacyProfileName.PROFILE_NONE.equals(name)) {
            kernalLog = false;
            crashLog = false;
            miscLog = false;
        } else if (PrivacyProfileName.PROFILE_STANDARD.equals(name)) {
            blacklist = PrivacyProfileTagBlacklist.STANDARD_BLACKLIST;
        } else if (PrivacyProfileName.PROFILE_SUPPORT.equals(name)) {
            blacklist = PrivacyProfileTagBlacklist.SUPPORT_BLACKLIST;
        } else if (PrivacyProfileName.PROFILE_ADVANCED.equals(name)) {
            blacklist = PrivacyProfileTagBlacklist.ADVANCED_BLACKLIST;
            adaAccepted = true;
        }

        edit.putBoolean(KeyValues.KERNAL_LOG_KEY, kernalLog);
        edit.putBoolean(KeyValues.CRASH_LOG_KEY, crashLog);
        edit.putBoolean(KeyValues.MISC_LOG_KEY, miscLog);
        edit.putString(KeyValues.PRIVACY_PROFILE_NAME_KEY, name);
        edit.putString(KeyValues.PRIVACY_PROFILE_TAG_BLACKLIST_KEY, blacklist);

        edit.commit();

        final ContentResolver cr = ctxt.getContentResolver();
        // The profile name is mirrored into a secure setting whether or not sendBroadcast is set.
        Settings.Secure.putString(cr, KeyValues.PRIVACY_PROFILE_NAME_KEY, name);

        // Only with sendBroadcast is the analytics system setting written and the broadcast sent.
        // Otherwise that setting keeps its previous value.
        if (sendBroadcast) {
            int adaAcceptance = adaAccepted ? 1 : 0;

            Settings.System.putInt(cr, KeyValues.ANALYTICS_ACCEPTED_KEY, adaAcceptance);

            // Notify listeners that the analytics acceptance has changed.
            ctxt.sendBroadcast(new Intent(KeyValues.ANALYTICS_ACCEPTED_KEY)
                    .putExtra(KeyValues.ANALYTICS_ACCEPTED_KEY, adaAcceptance)
                    .putExtra(KeyValues.PRIVACY_PROFILE_NAME_KEY, name)
                    .putExtra(KeyValues.PRIVACY_PROFILE_TAG_BLACKLIST_KEY, blacklist)
                    .putExtra(KeyValues.KERNAL_LOG_KEY, kernalLog)
                    .putExtra(KeyValues.CRASH_LOG_KEY, crashLog)
                    .putExtra(KeyValues.MISC_LOG_KEY, kernalLog));
        }
    }

    /**
     * Writes only for region KR, where both privacy settings in the vendor settings table become
     * 0. Any other region leaves them untouched, whereas updateNewPrivacyData also writes 1.
     */
    @SuppressWarnings("deprecation")
    public static void setCountrySpecificDefaults(Context context) {
        // Set country specific defaults
        String currentCountry = SetupUtility.getProductRegion(context);
        // Set <privacy_support_device> value to zero for Korea
        if (PRODUCT_REGION_KOREA.equals(currentCountry)) {
            MotorolaSettings.putInt(context.getContentResolver(),
                    "privacy_support_device", 0);
        }
        // Set <privacy_help_improve_products> value to zero for Korea
        if (PRODUCT_REGION_KOREA.equals(currentCountry)) {
            MotorolaSettings.putInt(context.getContentResolver(),
                    "privacy_help_improve_products", 0);
        }
    }

    public static String getCurrentCountryIso(Context context) {
        // Returns null when the country detector service is missing or detects no country.
        // getProductRegion turns that null into US.
        final CountryDetector detector = (CountryDetector) context
                .getSystemService(Context.COUNTRY_DETECTOR);
        String iso = null;
        if (detector == null) {
            Log.w(TAG, "getCurrentCountryIso - context.getSystemService got null");
        } else {
            final Country ct = detector.detectCountry();
            if (ct == null) {
                Log.w(TAG, "getCurrentCountryIso - detector.detectCountry got null");
            } else {
                iso = ct.getCountryIso();
            }
        }
    return iso;
    }

    public static boolean isMigrateAppAvailable(Context context) {
        boolean flag = false;

        // Walks every installed application and stops at the first exact package-name match. The
        // three methods below repeat this scan for their own package names.
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        if (packageManager != null) {
            List<ApplicationInfo> installedPackages = packageManager.getInstalledApplications(0);
            for (ApplicationInfo packageInfo : installedPackages) {
                if (packageInfo.packageName.equals("com.motorola.migrate")) {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }

    public static boolean isMotoCareAppAvailable(Context context) {
        boolean flag = false;

        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        if (packageManager != null) {
            List<ApplicationInfo> installedPackages = packageManager.getInstalledApplications(0);
            for (ApplicationInfo packageInfo : installedPackages) {
                if (packageInfo.packageName.equals(MOTOCARE_APP_PACKAGE)) {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }

    public static boolean isVerizonAppAvailable(Context context) {
        boolean flag = false;

        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        if (packageManager != null) {
            List<ApplicationInfo> installedPackages = packageManager.getInstalledApplications(0);
            for (ApplicationInfo packageInfo : installedPackages) {
                if (packageInfo.packageName.equals(VERIZON_APP_PACKAGE)) {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }

    public static boolean isVerizonBuaAvailable(Context context) {
        boolean flag = false;

        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        if (packageManager != null) {
            List<ApplicationInfo> installedPackages = packageManager.getInstalledApplications(0);
            for (ApplicationInfo packageInfo : installedPackages) {
                if (packageInfo.packageName.equals(VERIZON_BUA_PACKAGE)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    public static boolean isDataConnectionAvailable(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi and mobile network types are checked, and either one being connected is
        // enough.
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return (wifiInfo != null && wifiInfo.isConnected())
                || (mobileInfo != null && mobileInfo.isConnected());
    }

    public static String getSuffix(Context context) {
        // Example: if the current language sits at position 3 of the language list and position 3
        // of the index list holds "7", this returns "/Forms/unSubscribe.aspx?n=7". An unlisted
        // language gives "...n=2".
        return SUFFIX + getLanguageIndex(context);
    }

    private static int getLanguageIndex(Context context) {
        // Starts from the default 2, which is kept when a list is empty or the language is not
        // listed. Each index entry must be a decimal integer, or parseInt throws
        // NumberFormatException.
        int result = 2; // By default
        // Each list is loaded once per process. The locale is read on every call, so a language
        // change still picks a new index.
        if (sISOLanguages.size() == 0) {
            String[] list = context.getResources().
                    getStringArray(R.array.locale_iso_languages);
            Collections.addAll(sISOLanguages, list);
        }
        if (sISOLanguageIndex.size() == 0) {
            String[] list = context.getResources().
                    getStringArray(R.array.locale_iso_languages_indices);

            Collections.addAll(sISOLanguageIndex, list);
        }
        final Locale currentLocale = context.getResources().getConfiguration().locale;
        String currentLanguage = currentLocale.getISO3Language();

        if ((sISOLanguages.size() > 0) && (sISOLanguageIndex.size() > 0)) {
            String indexStr;
            // indexOf compares with equals, so resource entries must match getISO3Language output
            // exactly, which uses lower-case three-letter codes.
            int i = sISOLanguages.indexOf(currentLanguage);
            // Keep the default index for languages that are not listed
            if (i >= 0 && i < sISOLanguageIndex.size()) {
                indexStr = (String) sISOLanguageIndex.get(i);
                result = Integer.parseInt(indexStr);
            }
        }
        return result;
    }

    public static void disableRecentAndHome(Context context, Window window) {
        if (window != null) {
            // Disables recent, search and home together (0x01000000 | 0x02000000 | 0x00200000 =
            // 0x03200000) and replaces any flags already set. Back stays available.
            window.getDecorView().setSystemUiVisibility(STATUS_BAR_DISABLE_RECENT
                    | STATUS_BAR_DISABLE_SEARCH | STATUS_BAR_DISABLE_HOME);
        }
    }

    public static void setVZWSetupCompleteScreen(Context context, boolean isVZWComplete) {
        // Stored in the default preferences with apply. isInVZWSetupCompleteScreen reads it back
        // as false when it was never set.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_VZW_SETUP_COMPLETE, isVZWComplete);
        editor.apply();
    }

    public static boolean isInVZWSetupCompleteScreen(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(IS_VZW_SETUP_COMPLETE, false);
    }

    /**
     * Returns region of the device.
     * @param context
     * @return Region.
     */
    public static String getProductRegion(Context context) {
        // With a SIM present, only the country detector is used. Without one, the order is the
        // parsed version geography, then the region property, then the country detector. A null
        // result becomes "US". Example: no SIM, no geography and a property of "KR" gives "KR".
        String productRegion = null;
        //If SIM card is present then we use the detected country for region.
        if (isSIMCardPresent(context)) {
            productRegion = getCurrentCountryIso(context);
            if (DBG) Log.d(TAG, "SIM card present : Region:" + productRegion);
        } else {
            // The flag is set before parsing, so a parse failure is not retried on later calls.
            if (!sVersionInitDone) {
                sVersionInitDone = true;
                try {
                    String swVersion = SystemProperties.getProperty(
                            SW_VERSION_PROPERTY, "");
                    sVersion = Version.fromString(swVersion);
                } catch (IOException ioe) {
                    Log.e(TAG, "failed parsing sw version ", ioe);
                }
            }
            if (sVersion != null) {
                productRegion = sVersion.getGeography();
            }
            // if the version has no geography, use the build property
            if (TextUtils.isEmpty(productRegion)) {
                productRegion = SystemProperties.getProperty(PRODUCT_REGION_PROPERTY, "");
            }
            //If we could not get region, then get current country iso
            if (TextUtils.isEmpty(productRegion)) {
                productRegion = SetupUtility.getCurrentCountryIso(context);
            }
            if (DBG) Log.d(TAG, "No SIM card Using blur string: Region:" + productRegion);
        }
        if (productRegion == null) {
            productRegion = PRODUCT_REGION_US;
        }
        return productRegion;
    }

    /**
     * Called when user clicks to switch or go to "more info" link during setup.
     * @param context
     * @param urlToLaunch
     * @param indexOfItemClicked
     * @param showWifiScreen
     */
    public static void launchPageForSetup(Context context, String urlToLaunch,
            int indexOfItemClicked,
            boolean showWifiScreen) {
        // With a connection, the details page opens with the URL and index and without the header.
        // Otherwise showWifiScreen picks the Wi-Fi screen or the no-data alert. With
        // showWifiScreen true, context must be an Activity.
        if (SetupUtility.isDataConnectionAvailable(context)) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(context, PrivacyDetailsView.class);
            intent.putExtra(PRIVACY_HEADER_REQUIRED, false);
            intent.putExtra(EXTRA_INDEX_OF_ITEM_CLICKED, indexOfItemClicked);
            intent.putExtra(PRIVACY_DETAILS_URL, urlToLaunch);
            context.startActivity(intent);
        } else {
            if (showWifiScreen) {
                showWifiScreen(context);
            } else {
                showNoDataAlert(context, indexOfItemClicked);
            }
        }
    }

    /**
     * Called when user clicks to switch or go to "more info" link from settings.
     * @param context
     * @param urlToLaunch
     * @param indexOfItemClicked
     * @param showWifiScreen - not used
     */
    public static void launchPageForSettings(Context context, String urlToLaunch,
            int indexOfItemClicked,
            boolean showWifiScreen) {
        // Settings variant: opens the settings details activity without the header extra. It
        // always falls back to the settings no-data alert, whatever showWifiScreen holds.
        if (SetupUtility.isDataConnectionAvailable(context)) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(context, PrivacyDetailsViewSettings.class);
            intent.putExtra(EXTRA_INDEX_OF_ITEM_CLICKED, indexOfItemClicked);
            intent.putExtra(PRIVACY_DETAILS_URL, urlToLaunch);
            context.startActivity(intent);
        } else {
            showNoDataAlertForSettings(context, indexOfItemClicked);
        }
    }

    /**
     * When there is no connection this will called to show alert
     * @param context
     */
    private static void showNoDataAlert(Context context, int indexOfItemClicked) {
        final Intent intent = new Intent(context, NoDataConnectionAlertActivity.class);
        // Forwards the clicked index so the alert activity receives the same item as the details
        // page would have.
        intent.putExtra(EXTRA_INDEX_OF_ITEM_CLICKED, indexOfItemClicked);
        context.startActivity(intent);
    }

    /**
     * When there is no connection this will called to show alert
     * @param context
     */
    private static void showNoDataAlertForSettings(Context context, int indexOfItemClicked) {
        final Intent intent = new Intent(context, NoDataConnectionAlertActivitySettings.class);
        intent.putExtra(EXTRA_INDEX_OF_ITEM_CLICKED, indexOfItemClicked);
        context.startActivity(intent);
    }

    /**
     * Shows Wifi screen when there is no data connection.
     * @param context
     */
    public static void showWifiScreen(Context context) {
        // Wi-Fi is switched on before the screen opens, and four boolean extras are set to true.
        // The result returns to the calling Activity under SetupFSM.WIFI_SCREEN. A context that is
        // not an Activity makes the cast throw ClassCastException.
        final Intent intent = new Intent("com.android.net.wifi.SETUP_WIFI_NETWORK");
        if (intent != null && context != null) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                wm.setWifiEnabled(true);
            }
            intent.putExtra("wifi_show_custom_button", true);
            intent.putExtra("firstRun", true);
            intent.putExtra("wifi_auto_finish_on_connect", true);
            intent.putExtra("wifi_enable_next_on_connect", true);
            // request code for the Wi-Fi setup result
            ((Activity) context).startActivityForResult(intent, SetupFSM.WIFI_SCREEN);
        }
    }

    /**
     * The tap action is attached only when the multi-SIM settings action resolves to an activity.
     * Otherwise the notification is posted without one. FLAG_AUTO_CANCEL clears it once tapped,
     * and its id comes from SetupActivity.
     */
    public static void showDualSIMWelcomeMessage(Context ctxt) {
        @SuppressWarnings("deprecation")
        Notification.Builder notification = new Notification.Builder(ctxt);
        notification.setContentTitle(ctxt.getString(R.string.dualsim_notification_title));
        notification.setContentText(ctxt.getString(R.string.dualsim_notification_text));
        notification.setSmallIcon(R.drawable.ic_settings_dual_sim);

        final Intent resultIntent = new Intent("com.motorola.msimsettings.MSIM_SETTINGS");
        if (SetupUtility.isIntentAvailable(ctxt, resultIntent)) {
            PendingIntent resultPendingIntent = PendingIntent.getActivity(ctxt, 0,
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setContentIntent(resultPendingIntent);
        }

        final NotificationManager mNotificationManager =
                (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification noti = notification.build();

        // hide the notification after its selected
        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        mNotificationManager.notify(SetupActivity.DUAL_SIM_NOTIFICATION_ID, noti);
    }

    //Check if SIM is locked
    public static boolean isSIMLocked() {
        // On multi-SIM devices, any slot needing a PIN or PUK counts, and the loop returns at the
        // first one. On single-SIM devices, the default TelephonyManager state is checked instead.
        MSimTelephonyManager tm = MSimTelephonyManager.getDefault();
        int numPhones = tm.getPhoneCount();
        boolean isMsimEnabled = tm.isMultiSimEnabled();
        if (isMsimEnabled) {
            for (int i = 0; i < numPhones; i++) {
                if ((tm.getSimState(i) == TelephonyManager.SIM_STATE_PUK_REQUIRED)
                || (tm.getSimState(i) == TelephonyManager.SIM_STATE_PIN_REQUIRED)) {
                    return true;
                }
            }
        } else {
            TelephonyManager tmBase = TelephonyManager.getDefault();
            if ((tmBase.getSimState() == TelephonyManager.SIM_STATE_PUK_REQUIRED)
                || (tmBase.getSimState() == TelephonyManager.SIM_STATE_PIN_REQUIRED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts only PIN_REQUIRED, so a PUK-locked slot is not counted, unlike in isSIMLocked.
     * Example: slot 0 PIN_REQUIRED and slot 1 PUK_REQUIRED gives 1.
     */
    public static int getLockedCount() {
        MSimTelephonyManager tm = MSimTelephonyManager.getDefault();
        int numPhones = tm.getPhoneCount();
        boolean isMsimEnabled = tm.isMultiSimEnabled();
        int totalLocked = 0;
        if (isMsimEnabled) {
            for (int i = 0; i < numPhones; i++) {
                if (tm.getSimState(i) == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
                    totalLocked++;
                }
            }
        } else {
            TelephonyManager tmBase = TelephonyManager.getDefault();
            totalLocked = totalLocked + ((tmBase.getSimState() ==
                    TelephonyManager.SIM_STATE_PIN_REQUIRED) ?
                    1 : 0);
        }
        return totalLocked;
    }

    //Get custom Name for each SIM
    public static String getSimCustomName(Context con, int subId) {
        // A null custom name falls back to a default title: the SIM 1 title for SUBSCRIPTION_ID_0
        // and the SIM 2 title for every other id.
        String simName = null;
        if (subId == SUBSCRIPTION_ID_0) {
            simName = MotorolaSettings.Secure.getString(con.getContentResolver(),
                    "multi_sim_sim1_name");
        } else if (subId == SUBSCRIPTION_ID_1) {
            simName = MotorolaSettings.Secure.getString(con.getContentResolver(),
                    "multi_sim_sim2_name");
        }
        if (simName == null) {
            if (subId == SUBSCRIPTION_ID_0) {
                simName = con.getResources().getString(R.string.sim1_def_title);
            } else {
                simName = con.getResources().getString(R.string.sim2_def_title);
            }
        }
        return simName;

    }

    public static boolean simCardsExists(Context ctxt) {
        int k;
        // Counts slots that are READY or UNKNOWN, so a slot whose state is not yet known counts as
        // a SIM. Two or more returns true. Exactly one first re-checks the preferred data
        // subscription, then returns false. Zero, or a device without multi-SIM, returns false.
        MSimTelephonyManager tm = MSimTelephonyManager.getDefault();
        int numPhones = tm.getPhoneCount();
        boolean isMsimEnabled = tm.isMultiSimEnabled();
        int totalSims = 0;

        if (isMsimEnabled) {
            for (k = 0; k < numPhones; k++) {
                if (isSIMActive(tm.getSimState(k)) || tm.getSimState(k) ==
                        (TelephonyManager.SIM_STATE_UNKNOWN)) {
                    totalSims++;
                }
            }
            if (totalSims > 1) {
                return true;
            } else if (totalSims == 1) {
                checkDefaultSIMDataSubs(ctxt);
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Called to check if the active sim is changed when switching sim cards.
     *
     * if Data plan is using the old subscription we change it appropriately.
     *
     * @param ctxt
     */
    public static void checkDefaultSIMDataSubs(Context ctxt) {
        MSimTelephonyManager telephonyManager = MSimTelephonyManager.getDefault();
        // Acts only when the preferred data subscription is inactive and the other one (0 maps to
        // 1, any other value to 0) is active. Example: preferred 0 inactive, 1 active, global data
        // on: mobile_data1 is set to 1 and preferred becomes 1. On success mobile_data0 is set to
        // 0. On failure mobile_data1 goes back to 0.
        int mPrevSubID = telephonyManager.getPreferredDataSubscription();
        boolean isPrevSubActive = telephonyManager.isSubActive(mPrevSubID);
        if (!isPrevSubActive) {
            String key = null;
            int otherSub = (mPrevSubID == 0) ? 1 : 0; // get the other subscription.
            // check if other sub exists before changing
            boolean isOtherSubActive = telephonyManager.isSubActive(otherSub);
            if (isOtherSubActive) {
                // enable data on the other subscription
                if (isGlobalDataEnabled(ctxt)) {
                    key = "mobile_data" + otherSub;
                    Settings.Global.putInt(ctxt.getContentResolver(), key, 1);
                }
                boolean isTypeWait = telephonyManager.setNetworkTypeAutoSwitch(otherSub);
                if (DBG) Log.d(TAG, "NetworksSwitch started = " + isTypeWait);
                boolean isChanged = telephonyManager.setPreferredDataSubscription(otherSub);

                if (!isChanged) { // reset the switch
                    // The reset mirrors the earlier write, which happened only while global data
                    // was enabled.
                    if (isGlobalDataEnabled(ctxt)) {
                        key = "mobile_data" + otherSub;
                        Settings.Global.putInt(ctxt.getContentResolver(), key, 0);
                    }
                } else { // disable old one
                    key = "mobile_data" + mPrevSubID;
                    Settings.Global.putInt(ctxt.getContentResolver(), key, 0);
                }
            }
        }
    }

    public static boolean isGlobalDataEnabled(Context ctxt) {
        // The global mobile data setting must be exactly 1, and a missing setting counts as 0.
        return (Settings.Global.getInt(ctxt.getContentResolver(), Settings.Global.MOBILE_DATA,
                0) == 1);
    }

    public static boolean isSIMActive(int state) {
        // Only READY counts as active. Callers such as simCardsExists add UNKNOWN themselves.
        return (TelephonyManager.SIM_STATE_READY == state) ? true : false;
    }

    public static void showPrivacyControlNotification(Context ctxt) {
        @SuppressWarnings("deprecation")
        Notification.Builder notification = new Notification.Builder(ctxt);
        notification.setContentTitle(ctxt.getString(R.string.motorola_privacy_notification));
        notification.setContentText(ctxt.getString(R.string.motorola_privacy_notification_msg));
        notification.setSmallIcon(R.drawable.setup_privacy_notification);

        // Built like the dual-SIM notice but opens PrivacyControls. It is posted under
        // PRIVACY_UPDATE_NOTIFICATION_ID and cleared when tapped.
        final Intent resultIntent = new Intent(ctxt, PrivacyControls.class);

        if (SetupUtility.isIntentAvailable(ctxt, resultIntent)) {
            PendingIntent resultPendingIntent = PendingIntent.getActivity(ctxt, 0,
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setContentIntent(resultPendingIntent);
        }

        final NotificationManager mNotificationManager =
                (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification noti = notification.build();

        // hide the notification after its selected
        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        mNotificationManager.notify(PRIVACY_UPDATE_NOTIFICATION_ID, noti);
    }

    public static boolean isPrivacyControlScreenAccessed(Context context) {
        boolean configured = false;
        SharedPreferences pref = context
                .getSharedPreferences("DeviceSetup", Context.MODE_WORLD_READABLE);
        if (pref != null) {
            boolean launched = pref.getBoolean(PRIVACY_CONTROL_SWITCH, false);
            // getProductRegion never returns null, so the equals call always has a value. The
            // result is true only for a non-US region with the switch flag false or absent.
            String region = SetupUtility.getProductRegion(context);
            if (!region.equals(SetupUtility.PRODUCT_REGION_US) && !launched) {
                configured = true;
            }
        }
        return configured;
    }

    public static void showPrivacyControlChangedNotification(Context ctxt) {
        @SuppressWarnings("deprecation")
        Notification.Builder notification = new Notification.Builder(ctxt);
        notification.setContentTitle(ctxt.getString(R.string.motorola_privacy_notification));
        notification.setContentText(ctxt.getString(R.string.motorola_privacy_updated_msg));
        notification.setSmallIcon(R.drawable.setup_privacy_notification);

        // Differs from showPrivacyControlNotification in its message, its id and
        // FLAG_ONGOING_EVENT. The notification cannot be swiped away, and without FLAG_AUTO_CANCEL
        // it stays after a tap.
        final Intent resultIntent = new Intent(ctxt, PrivacyControls.class);

        if (SetupUtility.isIntentAvailable(ctxt, resultIntent)) {
            PendingIntent resultPendingIntent = PendingIntent.getActivity(ctxt, 0,
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setContentIntent(resultPendingIntent);
        }

        final NotificationManager mNotificationManager =
                (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification noti = notification.build();

        noti.flags |= Notification.FLAG_ONGOING_EVENT;

        mNotificationManager.notify(PRIVACY_POLICY_NOTIFICATION_ID, noti);
    }

    public static void updateNewPrivacyData(Context context) {
        // Set country specific defaults
        String currentCountry = SetupUtility.getProductRegion(context);
        // Set <privacy_support_device> value to zero for Korea
        if (PRODUCT_REGION_KOREA.equals(currentCountry)) {
            MotorolaSettings.putInt(context.getContentResolver(),
                    "privacy_support_device", 0);
        } else {
            MotorolaSettings.putInt(context.getContentResolver(),
                    "privacy_support_device", 1);
        }
        // Set <privacy_help_improve_products> value to zero for Korea
        if (PRODUCT_REGION_KOREA.equals(currentCountry)) {
            MotorolaSettings.putInt(context.getContentResolver(),
                    "privacy_help_improve_products", 0);
        } else {
            MotorolaSettings.putInt(context.getContentResolver(),
                    "privacy_help_improve_products", 1);
        }
    }

    public static boolean isUpdatePrivacyNotificationShown(Context context) {
        boolean configured = false;
        SharedPreferences pref = context
                .getSharedPreferences("DeviceSetup", Context.MODE_WORLD_READABLE);
        if (pref != null) {
            // True only after setup completion and before updatePrivacyNotificationShownStatus has
            // stored PRIVACY_CONTROL_UPDATE. Calling that method after posting makes later checks
            // false.
            boolean isSetupFinished = checkSetupCompleted(context);
            boolean show = pref.getBoolean(PRIVACY_CONTROL_UPDATE, false);
            if (isSetupFinished && !show) {
                configured = true;
            }
        }
        return configured;
    }

    public static void updatePrivacyNotificationShownStatus(Context context) {
        SharedPreferences pref = context
                .getSharedPreferences("DeviceSetup", Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor editor = pref.edit();
        // commit writes synchronously, so a check right after this call already sees true.
        editor.putBoolean(PRIVACY_CONTROL_UPDATE, true);
        editor.commit();
    }

    /**
     * Check if sim card is present
     *
     * @param con Context to access the Telephony Manager
     * @return True if SIM card is present
     */
    public static boolean isSIMCardPresent(Context con) {
        // A missing telephony service counts as no SIM, and so does hasIccCard returning false.
        TelephonyManager telManager = (TelephonyManager) con
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Here "hasIccCard()" returns true if device has SIM card, else returns
        // false.
        if ((telManager != null) && telManager.hasIccCard()) {
            return true;
        }
        return false;

    }

    public static void setFirstBootValue(final Context context, boolean isMultiSim) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the isMultiSim argument under IS_FIRST_BOOT with commit. getFirstBootValue
        // returns true until this has run once.
        editor.putBoolean(IS_FIRST_BOOT, isMultiSim);
        editor.commit();
    }

    public static boolean getFirstBootValue(final Context context) {
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(IS_FIRST_BOOT, true);
    }


    public static boolean isSIMAbsentOrLocked(int slotid) {
        MSimTelephonyManager tm = MSimTelephonyManager.getDefault();
        // Absent, PIN and PUK states give true for the given slot. Any other state, such as READY
        // or UNKNOWN, gives false.
        int simstate = tm.getSimState(slotid);
        return (simstate == TelephonyManager.SIM_STATE_ABSENT) ||
                (simstate == TelephonyManager.SIM_STATE_PIN_REQUIRED) ||
                (simstate == TelephonyManager.SIM_STATE_PUK_REQUIRED);
    }

    /**
     * Enables a component using the given context and package manager.
     *
     * @param pm PackageManager
     * @param ctx Context
     * @param cls component to be enable
     * @param killApp kill the application to synchronize with package manager
     */
    public static void enablePostSetupReceiver(final PackageManager pm, Context ctx,
            Class<?> cls, boolean killApp) {
        // Unlike disableComponent, exceptions from the package manager are not caught here and
        // reach the caller.
        ComponentName name = new ComponentName(ctx, cls);
        pm.setComponentEnabledSetting(name,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                killApp ? 0 : PackageManager.DONT_KILL_APP);
    }

    public static boolean isLightThemeSetup(Activity activity) {
        final int[] isLightThemeAttr = {
            R.attr.isLightThemeSetup
        };
        // Reads the isLightThemeSetup attribute from the activity's theme. A theme that does not
        // define it gives false.
        TypedArray outValue = activity.obtainStyledAttributes(isLightThemeAttr);
        boolean isLightThemeSetup = outValue.getBoolean(0, false);
        if (DBG) Log.d(TAG, " Is Setup light theme = " + isLightThemeSetup);
        return isLightThemeSetup;
    }

    /**
     * Reads the setup-complete preference off the UI thread. Once it is true, all system UI flags
     * are cleared on the UI thread, undoing hideNavbarButton or disableRecentAndHome.
     */
    public static class showNavBarButtonTask extends AsyncTask<Void, Void, Boolean> {
        private final Activity activity;

        public showNavBarButtonTask(Activity curActivity) {
            activity = curActivity;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            boolean provisioned = SetupUtility
                    .checkSetupCompleted(activity);
            return provisioned;
        }

        @Override
        protected void onPostExecute(Boolean provisioned) {
            if (provisioned) {
                // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every flag previously set on the
                // decor view.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * Counterpart of the task above: buttons are hidden only while the setup-complete preference
     * is false. hideNavbarButton then adds the home flag only if DEVICE_PROVISIONED is not 1, so
     * the two checks read different sources.
     */
    public static class hideNavBarButtonTask extends AsyncTask<Void, Void, Boolean> {
        private final Activity activity;
        private final Boolean hideBackButton;

        public hideNavBarButtonTask(Activity curActivity, boolean hide) {
            activity = curActivity;
            hideBackButton = hide;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            boolean provisioned = SetupUtility
                    .checkSetupCompleted(activity);
            return provisioned;
        }

        @Override
        protected void onPostExecute(Boolean provisioned) {
            if (!provisioned) {
                SetupUtility.hideNavbarButton(activity.getWindow().getDecorView(),
                        hideBackButton);
            }
        }
    }

}
