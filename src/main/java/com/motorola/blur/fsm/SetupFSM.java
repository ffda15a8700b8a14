/*
 * Drives a phone's first-run setup wizard: SetupFSM holds the flags and visited bits that decide
 * the flow, and hands Activity callbacks (start, finish, next, back, activity result) to a
 * SetupFSMContext state machine that it owns. The state machine calls back into the show/launch
 * methods here; each one starts its screen with a request code equal to that screen's constant,
 * or, when the screen is not needed, posts a result for that code straight to the machine so it
 * moves on. Setup-type flags are filled once by init on a background thread, started from
 * setControllerActivity, and then reported to a registered Handler. Custom writeObject and
 * readObject store the state machine's stack as state indices so the wizard can be rebuilt after
 * serialization.
 */
package com.motorola.blur.fsm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.motorola.blur.fsm.SetupFSMContext.SetupFSMState;
import com.motorola.blur.privacy.PrivacyPolicyActivity;
import com.motorola.blur.privacy.TosActivity;
import com.motorola.blur.util.Logger;
import com.motorola.setup.AlwaysOnVoice;
import com.motorola.setup.AttGeneralPrivacy;
import com.motorola.setup.AttHomeActivity;
import com.motorola.setup.BackupRestoreActivity;
import com.motorola.setup.BlurAppSetup;
import com.motorola.setup.CreateBlurAccountActivity;
import com.motorola.setup.HomeActivity;
import com.motorola.setup.HuxEmailWrapperActivity;
import com.motorola.setup.LocationConsentActivity;
import com.motorola.setup.QASilentLogin;
import com.motorola.setup.R;
import com.motorola.setup.SelectData;
import com.motorola.setup.SetupComplete;
import com.motorola.setup.SetupUtility;
import com.motorola.setup.SilentBlurUtility;
import com.motorola.setup.SkipSetupActivity;
import com.motorola.setup.SplashScreenActivity;
import com.motorola.setup.UnlockSIM;
import com.motorola.setup.VzwSetupComplete;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SetupFSM implements Serializable {

    private static final String TAG = BlurAppSetup.TAG;

    private static final long serialVersionUID = 1L;

    private static final String EXTRA_OLDINST = "com.motorola.setup.old_inst";
    public static final String EXTRA_IS_FIRST_RUN = "firstRun";
    private static final String EXTRA_ADD_ACCOUNT = "addAccount";
    private static final String EXTRA_CONFIRM_CREDENTIALS = "confirmCredentials";
    private static final String EXTRA_AUTH_ACCOUNT = "authAccount";
    public static final String EXTRA_CALL_FROM_MAIN = "call_from_main";
    public static final String EXTRA_ALLOW_SKIP = "allowSkip";
    public static final String EXTRA_FIRST_RUN = "firstRun";
    public static final String EXTRA_THEME = "theme";

    public static final String ACTION_WIFI_SETUP = "com.android.net.wifi.SETUP_WIFI_NETWORK";
    public static final String EXTRA_SHOW_CUSTOM_BUTTON = "wifi_show_custom_button";
    public static final String EXTRA_AUTO_FINISH_ON_CONNECT = "wifi_auto_finish_on_connect";
    public static final String EXTRA_ENABLE_NEXT_ON_CONNECT = "wifi_enable_next_on_connect";
    public static final String EXTRA_NEED_RESET_FSM = "need_reset_fsm";

    public static final String ACTION_ACCOUNT_INTRO = "com.google.android.accounts.AccountIntro"; 

    private static final int SETUP_FSM_BG_TRANSPARENCY = 255;
    private static final String SETUP_FSM_BG_TRANSPARENCY_KEY = "LaunchedSetupFsmBackgroundTransparency";

    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private static final String GLS_PACKAGE_NAME = "com.google.android.gsf.login";
    private static final String GLS_BACKUP_CLASS_NAME = "com.google.android.gsf.login.SyncIntroActivity";

    public static final String MDN_ERROR_START = "00000";

    /**
     * Custom result codes a screen can return so the machine picks among several forward or
     * backward branches; the values 2 to 13 lie apart from the platform's RESULT_OK (-1),
     * RESULT_CANCELED (0) and RESULT_FIRST_USER (1).
     */
    public static final int RESULT_NEXT = 2;
    public static final int RESULT_NEXT_1 = 3;
    public static final int RESULT_NEXT_2 = 4;
    public static final int RESULT_NEXT_3 = 5;
    public static final int RESULT_NEXT_4 = 6;
    public static final int RESULT_NEXT_5 = 7;
    public static final int RESULT_BACK_KEY = 8;
    public static final int RESULT_BACK_1 = 9;
    public static final int RESULT_BACK_2 = 10;
    public static final int RESULT_BACK_3 = 11;
    public static final int RESULT_BACK_4 = 12;
    public static final int RESULT_BACK_5 = 13;

    public final static String FROM_HOME = "fromHome";

    public static final String INITIAL_SETUP = "initial_setup";

    /**
     * Each screen constant also serves as the startActivityForResult request code; each paired
     * *_VISITED mask is 1 shifted left by that code, e.g. MOT_TOS is 3 and MOT_TOS_VISITED is 0x8,
     * and CDMA_PROVISIONING is 23 and its mask is 0x00800000.
     */
    public static final int WELCOME_SCREEN = 1;
    public static final long WELCOME_SCREEN_VISITED = 0x00000002;
    public static final int MOT_SPLASH_SCREEN = 2;
    public static final long MOT_SPLASH_SCREEN_VISITED = 0x00000004;
    public static final int MOT_TOS = 3;
    public static final long MOT_TOS_VISITED = 0x00000008;
    public static final int START_BUA_INTRO = 4;
    public static final long START_BUA_INTRO_VISITED = 0x00000010;
    public static final int START_BUA = 5;
    public static final long START_BUA_VISITED = 0x00000020;
    public static final int BACKGROUND_BLUR = 6;
    public static final long BACKGROUND_BLUR_VISITED = 0x00000040;
    public static final int DEFERRED_SETUP = 7;
    public static final long DEFERRED_SETUP_VISITED = 0x00000080;
    public static final int SERVICE_CHOOSER = 8;
    public static final long SERVICE_CHOOSER_VISITED = 0x00000100;
    public static final int RESTORE_MOTO_ID = 9;
    public static final long RESTORE_MOTO_ID_VISTED = 0x00000200;
    public static final int CONGRATS = 10;
    public static final long CONGRATS_VISTED = 0x00000400;
    public static final int ADD_SINGLE_ACCOUNT_DONE = 11;
    public static final long ADD_SINGLE_ACCOUNT_DONE_VISITED = 0x00000800;
    public static final int SIM_ACTIVATION = 12;
    public static final long SIM_ACTIVATION_VISITED = 0x00001000;
    public static final int HUX_EMAIL_WRAPPER = 13;
    public static final long HUX_EMAIL_WRAPPER_VISITED = 0x00002000;
    public static final int GOOGLE_LOGIN_REQUEST = 14;
    public static final long GOOGLE_LOGIN_REQUEST_VISITED = 0x00004000;
    public static final int GAMS_HELPER_ACCOUNT_TYPE = 14;
    public static final int START_AAB_SYNC = 15;
    public static final long START_AAB_SYNC_VISITED = 0x00008000;
    public static final int DATASWITCH_DATA_SETTINGS = 16;
    public static final int SILENT_SETUP_QA = 17;
    public static final int LOCATION_CONSENT = 18;
    public static final int GOOGLE_BACKUP = 19;

    public static final int MULTI_GOOGLE_BACKUP = 20;

    public static final int CHECK_UPDATE = 21;
    public static final int DEVICE_ADMIN = 22;
    public static final int CDMA_PROVISIONING = 23;
    /**
     * This mask is declared, but the provisioning paths further down check SIM_ACTIVATION_VISITED
     * instead.
     */
    public static final long CDMA_PROVISIONING_VISITED = 0x00800000;

    public static final int BUA_VZW_SCREEN = 30;

    public static final int FRICTIONLESS_SETUP = 27;
    public static final long FRICTIONLESS_SETUP_VISITED = 0x08000000;

    public static final int GENERAL_PRIVACY = 25;
    public static final long GENERAL_PRIVACY_VISITED = 0x02000000;
    public static final int ALWAYS_ON_VOICE = 26;
    public static final long ALWAYS_ON_VOICE_VISITED = 0x4000000;
    public static final int DP_GMS_LAUNCHER = 28;
    public static final long DP_GMS_LAUNCHER_VISITED = 0x10000000;
    public static final String SETUPACTION_MANAGE = "com.motorola.setup.ACTION_MANAGE";
    public static final int VZW_CONGRATS = 31;

    public static final int UNLOCK_SIM = 32;

    //external constant
    public static final String EXTERNAL_LAUNCH = "com.motorola.blur.ACTION_LAUNCH_MOTO_SERVICE_AGREEMENT";

    public static final int WIFI_SCREEN = 29;
    public static final long WIFI_SCREEN_VISITED = 0x20000000;

    public static final int VZW_DATA_USAGE = 33;
    public static final int SELECT_DATA = 34;

    public static final String ACTION_SHOW_GENERAL_PRIVACY = "com.motorola.setup.SHOW_GENERAL_PRIVACY";
    public static final String ACTION_SHOW_ALWAYS_ON_VOICE = "com.motorola.setup.SHOW_ALWAYS_ON_VOICE";
    public static final String ACTION_PERFORM_VZW_CDMA_PROVISIONING = "com.motorola.setupwizard.PERFORM_CDMA_PROVISIONING";
    public static final String ACTION_PERFORM_CDMA_PROVISIONING = "com.android.phone.PERFORM_CDMA_PROVISIONING";
    public static final String ACTION_DEVICE_ADMIN = "com.motorola.blur.adminfeed.ACTIVATE_DEVICE_ADMIN";

    /**
     * Application context saved by setControllerActivity; showWifiScreen and
     * isSIMandNetworkAvailable read it, so they need a controller to have been set first, and
     * after deserialization it stays null until one is.
     */
    private transient Context mControllerContext = null;
    private transient Activity mControllerActivity = null;
    private transient Intent mSkipSetupExtra = null;
    /**
     * Volatile because init writes nothing here but reads it from the AsyncTask thread, while
     * register and unregister run on the caller's thread.
     */
    private transient volatile Handler mHandlerCallback = null;
    private transient volatile int mHandlerCode = -1;
    /**
     * Maps a state name to the index valueOf accepts; transient and built lazily by initStateMap,
     * so it is null again after readObject until the next writeObject.
     */
    private transient HashMap<String, Integer> mStateMap = null;
    /**
     * Written to the stream, so a restored instance keeps init as done and does not rerun it; the
     * setup-type flags below are restored with it.
     */
    private AtomicBoolean mInit = new AtomicBoolean(false);
    private boolean mSilentRegistrationRequired = false;
    private boolean mDeferredRegistrationRequired = false;
    private boolean mTabletFlow = false;
    private boolean mVerizonFlow = false;
    private boolean mEmaraFlatRatePlan = false;
    private boolean mReady2GoFlow = false;
    private boolean mUscFlow = false;
    private boolean mTosAccepted = false;
    private boolean mRestoreMotoId = false;
    private boolean mAddSingleAccount = false;
    private int mCongratsBackgroundResId = 0;
    private boolean mChooserAllowed = true;
    /**
     * Bit set of visited screens, tested with the *_VISITED masks; 0 means nothing has been
     * visited yet.
     */
    private long mVisitedBits = 0;
    private boolean mShowWelcomeLayout = true;
    private boolean mShowGoogleSetup = true;
    private boolean mGoogleAccountCreated = false;
    private boolean mGoogleAccountPresent = false;
    private boolean mExtraIsInitialSetupFlow = false;
    private boolean mBackgroundSetupForQA = false;

    // The FSM context is transient; its state stack is written and
    // restored by writeObject/readObject.
    private transient SetupFSMContext mFSM = new SetupFSMContext(this);

    /**
     * Field initializers run before this body, so mFSM is already built here and the debug stream
     * can be attached; deserialization skips both, which is why readObject rebuilds them.
     */
    public SetupFSM() {
        if (mFSM != null) {
            setLoggerHandler();
        }
    }

    /**
     * Turns on the machine's debug tracing and sends it through a PrintStream with autoflush, so
     * each trace line ends up in the log.
     */
    public void setLoggerHandler() {
        mFSM.setDebugFlag(true);
        mFSM.setDebugStream(new PrintStream(new debugOutputStream(), true));
    }

    /**
     * Adapts the state machine's byte output to log calls; lines are trimmed and blank ones are
     * dropped.
     */
    private class debugOutputStream extends OutputStream {

        @Override
        public void write(int oneByte) throws IOException {
            // Logs the decimal value of a single byte, not its character.
            Logger.i(TAG, Integer.toString(oneByte));
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            this.write(buffer, 0, buffer.length);
        }

        @Override
        public void write(byte[] buffer, int offset, int count)
                throws IOException {
            // Decodes only the given slice with the platform charset; whitespace-only slices such
            // as the bare line break a println emits produce no log entry.
            if (buffer.length > 0) {
                String output = new String(buffer, offset, count).trim();
                if (output.length() > 0) {
                    Logger.i(TAG, output);
                }
            }
        }
    }

    /**
     * Runs once per instance, on the AsyncTask started by setControllerActivity, and fills the
     * flags that the is* getters read. The success flag is set only at the end, so getters called
     * meanwhile log their not-initialized error and return the field defaults.
     */
    private void init(Context controllerContext,
            Intent controllerActivityIntent) {
        if (!mInit.get()) {

            controllerContext.getContentResolver();

            // Determine the setup type from the build
            SilentBlurUtility.getSetupTypeFromBuild(controllerContext);

            mSilentRegistrationRequired = SilentBlurUtility
                    .isSilentRegistrationRequired(controllerContext);

            mDeferredRegistrationRequired = SilentBlurUtility
                    .isBlurSetupDeferred(controllerContext);

            Logger.i(TAG,"mSilentRegistrationRequired: ",
                    mSilentRegistrationRequired);
            Logger.i(TAG,"mDeferredRegistrationRequired: ",
                    mDeferredRegistrationRequired);

            mVerizonFlow = SetupUtility.isVerizonFlow(controllerContext);
            mUscFlow = SetupUtility.isUscFlow(controllerContext);
            mTabletFlow = SetupUtility.isTabletFlow();
            mEmaraFlatRatePlan = SetupUtility.isEmaraFlow(controllerContext);
            mShowGoogleSetup = SetupUtility.isShowGoogleSetup(controllerContext);

            // Resets the stored acceptance to false; the write itself runs on a further AsyncTask,
            // and a failure to start it is only logged so the rest of init still runs.
            try {
                setTosAccepted(controllerContext,false);
            } catch (Exception e) {
                Logger.e(TAG, "exception: ", e.getMessage());
            }

            // Clear the system update request flag when registration is not deferred
            if (!mDeferredRegistrationRequired) {
                // Same preference file and key that isSystemUpdateCase reads; clearing it here
                // means a non-deferred setup is never treated as a system-update case.
                SharedPreferences prefs = controllerContext.getSharedPreferences("DeviceSetup", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("BlurServiceSlientRegistrationSystemUpdateRequest", false);
                edit.commit();
            }

            // Set privacy profile to the one specified in the resources
            String defaultPrivacyProfile = controllerContext.getResources().getString(R.string.default_privacy_policy);
            SetupUtility.setPrivacyProfile(defaultPrivacyProfile, false, controllerContext);

            // Disable the google first boot wizard
            if (!isTabletFlow()) {
                // Skipped in the tablet flow, where the Google wizard component stays enabled.
                if (SetupUtility.disableComponent
                    (controllerContext.getPackageManager(),
                     "com.google.android.setupwizard",
                     "com.google.android.setupwizard.SetupWizardActivity",
                     true)) {
                    // Nothing to do here
                }
            }

            // We Finished init
            mInit.compareAndSet(false, true);

            // Covers a handler that registered before init finished; one that registers later is
            // notified by registerInitHandler instead.
            notifyInitHandler();
        }
    }

    /**
     * Builds the name-to-index table by calling valueOf with 0, 1, 2 and so on until it throws
     * ArrayIndexOutOfBoundsException; if valueOf(0) and valueOf(1) return states A and B, the map
     * holds A=0 and B=1, and readObject turns such indices back into states with valueOf.
     */
    private void initStateMap() {
        if (mStateMap == null) {
            mStateMap = new HashMap<String, Integer>();
            int i = 0;
            try {
                while (true) {
                    SetupFSMState state = mFSM.valueOf(i);
                    mStateMap.put(state.getName(), i++);
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                // no more states
            }
        }
    }

    /**
     * Holds only one handler; a new registration replaces the old one. If init is already done the
     * message goes out at once, so a late caller still gets exactly one notification.
     */
    public void registerInitHandler(Handler callback, int code) {
        mHandlerCallback = callback;
        mHandlerCode = code;
        if (mInit.get()) {
            notifyInitHandler();
        }
    }

    /**
     * Clears only when the given handler is the current one, so a stale caller cannot remove a
     * newer registration.
     */
    public void unregisterInitHandler(Handler callback) {
        if (mHandlerCallback == callback) {
            mHandlerCallback = null;
            mHandlerCode = -1;
        }
    }

    private void notifyInitHandler() {
        if (mHandlerCallback != null) {
            mHandlerCallback.sendEmptyMessage(mHandlerCode);
        }
    }

    public void start() {
        mFSM.Start();
    }

    public void onNext(Activity caller) {
        mFSM.OnNext(caller);
    }

    public void onNext(Activity caller, int result) {
        mFSM.OnNext(caller, result);
    }

    public void onBack(Activity caller) {
        mFSM.OnBack(caller);
    }

    /**
     * Back is allowed only when the caller was started with the call_from_main extra set to true;
     * a missing intent or extra means false.
     */
    public boolean canGoBack(Activity caller) {
        boolean goBack = false;
        Intent callerIntent = caller.getIntent();
        if (callerIntent != null) {
            goBack = callerIntent.getBooleanExtra(EXTRA_CALL_FROM_MAIN, false);
        }
        return goBack;
    }

    public void onCreate(Activity caller) {
        Logger.d(TAG, "onCreate: class=", caller.getClass().getSimpleName());
    }

    /**
     * Unlike onStop, this also informs the state machine, which can react to the screen coming up.
     */
    public void onStart(Activity caller) {
        logOnStartStop(LogStartActivity, caller);
        mFSM.OnStartActivity(caller);
    }

    public void onStop(Activity caller) {
        logOnStartStop(LogStopActivity, caller);
    }

    /*
     * Notifies the FSM that the given activity has finished.
     */
    protected void onFinish(Activity caller) {
        // The state machine is told before the Ready2Go check, so its transition happens even if
        // disabling HomeActivity fails later.
        Logger.d(TAG, "onFnish: class=", caller.getClass().getSimpleName());
        mFSM.OnFinish(caller);
        if (isReady2GoFlow()) {
            // In Ready2Go flow, disable the HomeActivity component.
            SetupUtility.disableComponent(caller.getPackageManager(),
                                          caller.getApplicationContext(),
                                          HomeActivity.class,
                                          false);
        }
    }

    public void onDestroy(Activity caller) {
        Logger.d(TAG, "onDestroy: class=", caller.getClass().getSimpleName());
    }

    public void onActivityResult(Activity caller, int requestCode,
            int resultCode, Intent data) {
        Logger.i(TAG, "onActivityResult: class=", caller.getClass()
                .getSimpleName(), "; requestCode=", requestCode, "; resultCode=",
                resultCode);
        mFSM.OnActivityResult(caller, requestCode, resultCode, data);
    }

    public void onClick(Activity caller, View view) {

    }

    /**
     * finish and finishWithResult notify the state machine; activityFinish does not, so use it
     * only when no transition is wanted.
     */
    public void finish(Activity caller) {
        caller.finish();
        onFinish(caller);
    }

    public void finishWithResult(Activity caller, int resultCode) {
        // The result has to be set before finish() for the platform to deliver it to the activity
        // that started this one.
        caller.setResult(resultCode);
        caller.finish();
        onFinish(caller);
    }

    public void activityFinish(Activity caller) {
        caller.finish();
    }

    public void setResult(Activity caller, int resultCode) {
        caller.setResult(resultCode);
    }

    public void showSplashScreen(Activity caller) {
        // Once the splash bit is set, the splash is not shown again and RESULT_OK is posted for
        // its code so the machine moves past it.
        if (!hasVisited(SetupFSM.MOT_SPLASH_SCREEN_VISITED)) {
            Logger.i(TAG, "Launching Splash");
            Intent intent = new Intent(caller,
                    SplashScreenActivity.class);
            caller.startActivityForResult(intent, MOT_SPLASH_SCREEN);
        } else {
            mFSM.OnActivityResult(caller, MOT_SPLASH_SCREEN, Activity.RESULT_OK, null);
        }
    }

    public void showWifiScreen(Activity caller) {
        Intent intent = new Intent(ACTION_WIFI_SETUP);
        if (intent == null || caller == null) {
            return;
        }

        // Relies on mControllerContext, set by setControllerActivity; Wi-Fi is switched on first
        // so the picker has networks to list.
        WifiManager wifiManager = (WifiManager)mControllerContext.
                                    getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(true);
        }

        // Ask for and use a custom button
        intent.putExtra(EXTRA_SHOW_CUSTOM_BUTTON, true);

        intent.putExtra(EXTRA_FIRST_RUN, true);

        // Enable the next button and finish automatically once connected
        intent.putExtra(EXTRA_ENABLE_NEXT_ON_CONNECT, true);
        intent.putExtra(EXTRA_AUTO_FINISH_ON_CONNECT, true);

        caller.startActivityForResult(intent, WIFI_SCREEN);

    }

    public void showGeneralPrivacy(Activity caller){
        // Ready2Go uses the local AttGeneralPrivacy screen; every other flow resolves the privacy
        // screen by the SHOW_GENERAL_PRIVACY action. Both return under GENERAL_PRIVACY.
        if(isReady2GoFlow()){
            Intent generalPrivacy = new Intent(caller, AttGeneralPrivacy.class);
            caller.startActivityForResult(generalPrivacy, GENERAL_PRIVACY);
        }else{
            Intent generalPrivacy = new Intent(ACTION_SHOW_GENERAL_PRIVACY);
            caller.startActivityForResult(generalPrivacy, GENERAL_PRIVACY);
        }
    }

    public void launchUnlockSIMScreen(Activity caller) {
        Intent sUnlockSIMIntent = new Intent();
        sUnlockSIMIntent.setClass(caller, UnlockSIM.class);
        caller.startActivityForResult(sUnlockSIMIntent, UNLOCK_SIM);
    }

    public void launchDataSelectionScreen(Activity caller) {
        Intent sDataSelectionIntent = new Intent();
        sDataSelectionIntent.setClass(caller, SelectData.class);
        caller.startActivityForResult(sDataSelectionIntent, SELECT_DATA);
    }

    public void showAlwaysOnVoice(Activity caller){

            Intent alwaysOnVoice = new Intent(caller, AlwaysOnVoice.class);
            caller.startActivityForResult(alwaysOnVoice, ALWAYS_ON_VOICE);

    }

    public void showDpGmsLauncher(Activity caller) {

        Logger.i(TAG,"showing DpGmsLauncher");

        final String action = caller.getResources().getString(R.string.action_customize_check);
        final Intent intent = new Intent(action);
        final Intent gmsIntent = new Intent(ACTION_ACCOUNT_INTRO);

        // Both the account-intro action and the customize action must resolve to an activity; if
        // either one is missing, the screen is skipped with RESULT_OK for DP_GMS_LAUNCHER.
        if (SetupUtility.isIntentAvailable(caller, gmsIntent) && SetupUtility.isIntentAvailable(caller, intent)) {
            if (SetupUtility.isLightThemeSetup(caller)) {
                intent.putExtra(EXTRA_THEME, "holo_light");
            }

            caller.startActivityForResult(intent, SetupFSM.DP_GMS_LAUNCHER);
        } else {
            Logger.e(TAG ,"DpGmsLauncher skipped due to missing Gms" );
            mFSM.OnActivityResult(caller, SetupFSM.DP_GMS_LAUNCHER, Activity.RESULT_OK, null);
        }
    }

    public void showTermsOfService(Activity caller) {
        Logger.i(TAG, "Launching TOS");
        Intent intent = new Intent();
        intent.setClass(caller, PrivacyPolicyActivity.class);

        // Tells the privacy screen whether this run is the initial setup flow, from the flag held
        // by this instance.
        intent.putExtra(INITIAL_SETUP, isExtraIsInitialSetupFlow());
        caller.startActivityForResult(intent, MOT_TOS);
    }

    public void tabletSetupComplete(Activity caller) {
        SetupUtility.tabletSetupComplete(caller);
    }

    /**
     * Disables AttHomeActivity, finishes setup, and ends by killing the setup process, so this
     * must be the last step of the Ready2Go flow.
     */
    public void ready2GoSetupComplete(Activity caller) {
        Logger.i(TAG, "ready2GoSetupComplete class:", caller.getClass()
                .getSimpleName());

        // Disable AttHomeActivity so it is no longer launched once setup
        // has finished.
        SetupUtility.disableComponent(caller.getPackageManager(),
                caller.getApplicationContext(), AttHomeActivity.class, false);

        //Final finishing
        SetupUtility.finishSetup(true, caller.getApplicationContext(), true);
        SetupUtility.killSetUpProcess(caller.getApplicationContext());

    }

    public void showBUAIntro(Activity caller) {
        Logger.i(TAG, "Launching BUA Intro");
        Intent intent = new Intent(caller.getResources().getString(
                R.string.action_bua_intro));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Skipped when already visited or when no activity handles the intro action; posting
        // RESULT_OK for the same code makes it look to the machine as if the screen returned.
        if (hasVisited(SetupFSM.START_BUA_INTRO_VISITED) || !SetupUtility.isIntentAvailable(caller, intent)) {
            Logger.e(TAG, "BUA Intro skipped");
            mFSM.OnActivityResult(caller, START_BUA_INTRO, Activity.RESULT_OK, null);
            return;
        }
        caller.startActivityForResult(intent, START_BUA_INTRO);
    }

    public void showBUA(Activity caller) {
        Logger.i(TAG, "Launching BUA");
        Resources res = caller.getResources();
        Intent intent = new Intent(res.getString(R.string.action_bua));
        // Passes 255 under the transparency key so the started screen receives the background
        // value from this class.
        intent.putExtra(SETUP_FSM_BG_TRANSPARENCY_KEY, SETUP_FSM_BG_TRANSPARENCY);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (hasVisited(SetupFSM.START_BUA_VISITED) || !SetupUtility.isIntentAvailable(caller, intent)) {
            Logger.e(TAG, "BUA app skipped");
            mFSM.OnActivityResult(caller, START_BUA, Activity.RESULT_OK, null);
            return;
        }
        caller.startActivityForResult(intent, START_BUA);
    }

    public void showSkipSetup(Activity caller, Intent data) {
        Logger.i(TAG, "Launching Skip Setup");
        Intent intent = new Intent(caller, SkipSetupActivity.class);
        if (data != null) {
            // The flag from data is copied only when data is given, and defaults to true if the
            // extra is absent; with null data the extra is left out entirely.
            boolean extraIsInitialSetupFlow = data.getBooleanExtra("is_initial_setup_flow", true);
            intent.putExtra("is_initial_setup_flow", extraIsInitialSetupFlow);
        }
        caller.startActivityForResult(intent, DEFERRED_SETUP);
    }

    public void showCheckUpdate(Activity caller) {
        Logger.i(TAG, "Launching Check Update");
        Intent intent = new Intent();
        // Targets an explicit component in the settings package, so no resolvability check is made
        // before starting it.
        intent.setClassName(
                "com.android.settings",
                "com.android.settings.deviceinfo.CheckUpdate");
        // mark this launch as part of the initial setup flow
        addExtraIsInitialSetupFlow(intent);
        caller.startActivityForResult(intent, CHECK_UPDATE);
    }

    public void showCongrats(Activity caller) {
        Logger.i(TAG, "Launching Congrats");
        Intent intent = new Intent();

        // Chooses the completion screen from a fresh SetupUtility check, not from the mVerizonFlow
        // field.
        if (SetupUtility.isVerizonFlow(caller)) {
            intent.setClassName(caller,VzwSetupComplete.class.getName());
        } else {
            intent.setClassName(caller,
                    SetupComplete.class.getName());
        }
        caller.startActivityForResult(intent, CONGRATS);
    }

    public void showLocationConsent(Activity caller) {
        Logger.i(TAG, "Launching Location Consent");
        Intent intent = new Intent();
        intent.setClassName(caller,LocationConsentActivity.class.getName());
        caller.startActivityForResult(intent, LOCATION_CONSENT);
    }

    public void showSimActivation(Activity caller) {
        Logger.i(TAG, "Launching SIM Activation");
        Intent intent = new Intent(
                caller.getResources().getString(R.string.action_sim_activation));
        // Skipped when already visited or when no activity handles the SIM activation action, with
        // RESULT_OK for SIM_ACTIVATION.
        if (hasVisited(SetupFSM.SIM_ACTIVATION_VISITED) || !SetupUtility.isIntentAvailable(caller, intent)) {
            Logger.e(TAG, "SIM activiation skipped");
            mFSM.OnActivityResult(caller, SIM_ACTIVATION, Activity.RESULT_OK, null);
            return;
        }
        caller.startActivityForResult(intent, SIM_ACTIVATION);
    }

    public void showHuxEmailWrapper(Activity caller) {
        Logger.i(TAG, "Launching HuxEmail wrapper");

        Intent intent = new Intent(
            caller.getResources().getString(R.string.action_hux_email));

        // The action is only probed to see whether a handler exists; what gets launched is the
        // local HuxEmailWrapperActivity.
        if (SetupUtility.isIntentAvailable(caller, intent)) {
            intent = new Intent(caller, HuxEmailWrapperActivity.class);
            caller.startActivityForResult(intent, HUX_EMAIL_WRAPPER);
        } else {
            Logger.e(TAG,
                "No HuxEmail receiver available so skipping HuxEmail wrapper");
            // The skip path reports RESULT_NEXT_1 rather than RESULT_OK, so the machine can tell a
            // skipped wrapper apart from one that finished normally.
            mFSM.OnActivityResult(caller, HUX_EMAIL_WRAPPER, RESULT_NEXT_1,
                    null);
        }
    }

    public void showCdmaOtaActivation(Activity caller) {
        Logger.i(TAG, "Now OTA CDMA Activation can be done");

        if (isVZWflow()) {
            Intent intent = new Intent(ACTION_PERFORM_VZW_CDMA_PROVISIONING);

            // In the Verizon branch, provisioning is skipped once the SIM activation bit is set or
            // when the Verizon provisioning action has no handler.
            if (hasVisited(SetupFSM.SIM_ACTIVATION_VISITED)
                    || !SetupUtility.isIntentAvailable(caller, intent)) {
                Logger.d(TAG, "Device activation skipped");
                mFSM.OnActivityResult(caller, CDMA_PROVISIONING, Activity.RESULT_OK,
                        null);
            } else {
                caller.startActivityForResult(intent, CDMA_PROVISIONING);
            }
        } else {
            // Outside Verizon, provisioning runs when no TelephonyManager is available or when the
            // line number counts as missing, which is null, empty or starting with 00000; for
            // example 0000012345 counts as missing, and any other non-empty number skips with
            // RESULT_OK.
            boolean mdnPresent = true;
            TelephonyManager tm = TelephonyManager.from(caller);
            if (tm == null) {
                Intent intent = new Intent(ACTION_PERFORM_CDMA_PROVISIONING);
                caller.startActivityForResult(intent, CDMA_PROVISIONING);
            } else {
                String mdn = tm.getLine1Number();
                if (mdn == null || mdn.length() == 0
                        || mdn.startsWith(SetupFSM.MDN_ERROR_START)) {
                    mdnPresent = false;
                }

                if (!mdnPresent) {
                    Intent intent = new Intent(ACTION_PERFORM_CDMA_PROVISIONING);
                    caller.startActivityForResult(intent, CDMA_PROVISIONING);
                } else {
                    Logger.d(TAG, "mdn is not null. Device activation skipped");
                    mFSM.OnActivityResult(caller, CDMA_PROVISIONING, Activity.RESULT_OK,
                                null);
                }

            }
        }
    }

    public void showGoogleSetup(Activity caller) {
        Log.i(TAG, "Launching AccountIntro");

        final Intent intent = new Intent(ACTION_ACCOUNT_INTRO);
        // Needs both a handler for the account-intro action and mShowGoogleSetup, which init reads
        // from SetupUtility; otherwise RESULT_OK for GOOGLE_LOGIN_REQUEST is posted.
        if (SetupUtility.isIntentAvailable(caller, intent) && mShowGoogleSetup) {
            intent.putExtra(EXTRA_ALLOW_SKIP, true);
            intent.putExtra(EXTRA_FIRST_RUN, true);

            if (SetupUtility.isLightThemeSetup(caller)) {
                intent.putExtra(EXTRA_THEME, "holo_light");
            }

            caller.startActivityForResult(intent, GOOGLE_LOGIN_REQUEST);
        } else {
            Logger.e(TAG, "AccountIntro receiver skipped - enabled=", mShowGoogleSetup);
            mFSM.OnActivityResult(caller, GOOGLE_LOGIN_REQUEST, Activity.RESULT_OK,
                    null);
        }
    }

    public void showDataRateSettings(Activity caller) {
        Logger.i(TAG, "Launching dataswitch DATASETTINGS");
        Intent intent = new Intent(caller.getResources().getString(R.string.action_dataswitch_datasettings));
        if (SetupUtility.isIntentAvailable(caller, intent)) {
            caller.startActivityForResult(intent, DATASWITCH_DATA_SETTINGS);
        } else {
            Logger.e(TAG, "dataswitch DATASETTINGS skipped");
            mFSM.OnActivityResult(caller, DATASWITCH_DATA_SETTINGS, Activity.RESULT_OK, null);
        }
    }

    public void showGoogleBackup(Activity caller) {
        AccountManager am = AccountManager.get(caller);
        Account[] googleAccounts = am
                .getAccountsByType(GOOGLE_ACCOUNT_TYPE);

        // Uses the first Google account the AccountManager returns. With no Google account, no
        // screen starts and no result is posted for GOOGLE_BACKUP.
        if (googleAccounts.length > 0) {
            Intent intent = new Intent();
            intent.setClassName(GLS_PACKAGE_NAME, GLS_BACKUP_CLASS_NAME);
            intent.putExtra(EXTRA_CONFIRM_CREDENTIALS, false);
            intent.putExtra(EXTRA_AUTH_ACCOUNT, googleAccounts[0].name);
            intent.putExtra(EXTRA_ADD_ACCOUNT, true);
            intent.putExtra(EXTRA_IS_FIRST_RUN, true);

            caller.startActivityForResult(intent, GOOGLE_BACKUP);
        }
    }

    public void showMultipleGoogleBackup(Activity caller) {
        Intent intent = new Intent();
        intent.setClass(caller, BackupRestoreActivity.class);
        caller.startActivityForResult(intent, MULTI_GOOGLE_BACKUP);
    }

    public void createBackgroundBlurAccount(Activity caller) {
        Logger.i(TAG, "Launching CBBAA");
        SharedPreferences prefs = caller.getSharedPreferences("DeviceSetup",
                Context.MODE_PRIVATE);
        // The create-account screen gets call_from_main true, which canGoBack reads, plus the
        // stored motoIdRestore preference, defaulting to true when it was never written.
        caller.startActivityForResult(
                new Intent(caller, CreateBlurAccountActivity.class).putExtra(
                        EXTRA_CALL_FROM_MAIN, true).putExtra("motoIdRestore",
                        prefs.getBoolean("motoIdRestore", true)),
                BACKGROUND_BLUR);
    }

    /**
     * Repeats init's clearing of the system-update flag and uses the same non-deferred condition.
     */
    public void checkDeferredRegistrationRequired(Activity caller) {
        if (!isDeferredRegistrationRequired()) {
            // Clear the system update request flag
            SharedPreferences prefs = caller.getSharedPreferences("DeviceSetup",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(
                    "BlurServiceSlientRegistrationSystemUpdateRequest", false);
            edit.commit();
        }
    }

    public void disableBackgroundBlur(Activity caller) {
        SetupUtility.disableBackgroundBlur(caller, caller.getPackageManager());
    }

    private void addExtraIsInitialSetupFlow(Intent intent){
        intent.putExtra("is_initial_setup_flow", mExtraIsInitialSetupFlow);
    }

    /**
     * Throws with a message instead of returning null, so every isShow* helper that calls this
     * fails fast when no controller activity has been set.
     */
    public Activity getControllerActivity() {
        if (mControllerActivity == null) {
            throw new NullPointerException(
                    "ControllerActivity is currently null");
        }
        return mControllerActivity;
    }

    public boolean isSystemUpdateCase(Activity caller) {
        boolean sysUpdate;
        SharedPreferences prefs = caller.getSharedPreferences(
                "DeviceSetup", Context.MODE_PRIVATE);
        // True only when the flag was written as true elsewhere; init and
        // checkDeferredRegistrationRequired reset it to false in non-deferred setups.
        sysUpdate = prefs.getBoolean(
                "BlurServiceSlientRegistrationSystemUpdateRequest", false);
        Logger.i(TAG, "R2GDebug: Is system update: ", sysUpdate);
        return sysUpdate;
    }

    public void setControllerWithoutInitFSM(Activity controller) {
        setControllerActivity(controller, false);
    }

    public void setControllerActivity(Activity controller) {
        setControllerActivity(controller, true);
    }

    /**
     * Only one activity is the controller at a time: the previous one is told it lost the role
     * before the new one gains it. Both casts require the activities to implement
     * SetupActivityInterfaceFSM.
     */
    private void setControllerActivity(Activity controller, boolean initFSM) {
        if (mControllerActivity != null) {
            ((SetupActivityInterfaceFSM) mControllerActivity)
                    .setIsController(false);
        }
        mControllerActivity = controller;
        if (controller != null) {
            ((SetupActivityInterfaceFSM) controller).setIsController(true);

            // mControllerContext is assigned only here: while mInit is false, or when a restored
            // instance lost it. showWifiScreen and isSIMandNetworkAvailable depend on it.
            if (!mInit.get() || mControllerContext == null) {
                Logger.i(TAG, "setControllerActivity - ", controller
                        .getClass().getSimpleName());

                // Keep the application context, not the activity itself
                mControllerContext = controller.getApplicationContext();

            }

            // init runs on an AsyncTask, off the main thread, and the Handler from
            // registerInitHandler reports when it is done; if the controller is cleared before the
            // task runs, init is skipped and only a log line is written.
            if (initFSM) {
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... arg0) {
                        if (mControllerActivity != null) {
                            if (!mInit.get()) {
                                init(mControllerContext,
                                        mControllerActivity.getIntent());
                            }
                            // Logs every non-final, non-transient field after each controller
                            // change, whether or not init ran this time.
                            dumpData(TAG, SetupFSM.this);
                        } else {
                            Logger.i(TAG,
                                    "setControllerActivity().AsyncTask.doInBackground(): mControllerActivity == null");
                        }
                        return true;
                    }
                }.execute();
            }
        }
    }

    /**
     * These getters still return the field when init has not finished: false here, but true for
     * isShowGoogleSetup, whose field starts as true.
     */
    public boolean isSilentRegistrationRequired() {
        if (!mInit.get()) {
            Logger.e(TAG, "isSilentRegistrationRequired() - not initialized!!!");
        }
        return mSilentRegistrationRequired;
    }

    public boolean isDeferredRegistrationRequired() {
        if (!mInit.get()) {
            Logger.e(TAG,
                    "isDeferredRegistrationRequired() - not initialized!!!");
        }
        return mDeferredRegistrationRequired;
    }

    public boolean isEmaraFlatRatePlan() {
        if (!mInit.get()) {
            Logger.e(TAG, "isEmaraFlatRatePlan() - not initialized!!!");
        }
        return mEmaraFlatRatePlan;
    }

    public void setEmaraFlatRatePlan(boolean emaraFlatRate) {
        mEmaraFlatRatePlan = emaraFlatRate;
    }

    public boolean isVerizonFlow() {
        if (!mInit.get()) {
            Logger.e(TAG, "isVerizonFlow() - not initialized!!!");
        }
        return mVerizonFlow;
    }

    public boolean isUscFlow() {
        if (!mInit.get()) {
            Logger.e(TAG, "isUscFlow() - not initialized!!!");
        }
        return mUscFlow;
    }

    public void setVerizonFlow(boolean verizonFlow) {
        this.mVerizonFlow = verizonFlow;
    }

    public void setUscFlow(boolean uscFlow) {
        this.mUscFlow = uscFlow;
    }

    public boolean isTabletFlow() {
        return mTabletFlow;
    }

    public void setTabletFlow(boolean tabletFlow) {
        this.mTabletFlow = tabletFlow;
    }

    public boolean isReady2GoFlow() {
        return mReady2GoFlow;
    }

    public void setReady2GoFlow(boolean ready2GoFlow) {
        mReady2GoFlow = ready2GoFlow;
    }

    public boolean isGmsVisitedInReady2Go(Activity caller) {
        return SetupUtility.isGmsVisitedInReady2Go(caller);
    }

    public int numGoogleAccountPresent(Activity caller) {
        int numAccounts = SetupUtility.numGoogleAccountPresent(caller);
        Logger.i(TAG, "R2GDebug: Number of Google Accounts: ", numAccounts);
        return numAccounts;
    }

    public boolean isChooserAllowed() {
        return mChooserAllowed;
    }

    public void setChooserAllowed(boolean chooserAllowed) {
        mChooserAllowed = chooserAllowed;
    }

    public int getBackgroundResId() {
        return mCongratsBackgroundResId;
    }

    public void setBackgroundResId(int congratsBackgroundResId) {
        mCongratsBackgroundResId = congratsBackgroundResId;
    }

    public boolean isShowWelcomeLayout() {
        return mShowWelcomeLayout;
    }

    public void setShowWelcomeLayout(boolean showWelcomeLayout) {
        mShowWelcomeLayout = showWelcomeLayout;
    }

    public boolean isGoogleAccountCreated() {
        Logger.i(TAG, "R2GDebug: Google account created: ", mGoogleAccountCreated);
        return mGoogleAccountCreated;
    }

    public void setGoogleAccountCreated(boolean mGoogleAccountCreated) {
        this.mGoogleAccountCreated = mGoogleAccountCreated;
    }

    /**
     * The field changes at once, while the shared preference is written later by
     * setTosAcceptedTask; isTosAccepted reads the preference, so right after this call it can
     * still return the old value.
     */
    public void setTosAccepted(Context caller, boolean tosAccepted) {
        mTosAccepted = tosAccepted;
        new setTosAcceptedTask(caller).execute(mTosAccepted);
    }

    public boolean isTosAccepted(Activity caller) {
        SharedPreferences sharedPref = caller.getSharedPreferences
                (PrivacyPolicyActivity.class.getName(),
                Context.MODE_PRIVATE);

        Log.d(TAG,"isTosAccepted...tos.."+sharedPref.getBoolean("TOS_ACCEPTED", false));
        return sharedPref.getBoolean("TOS_ACCEPTED", false);
    }

    /**
     * Reads a boolean resource through the controller activity, so it needs setControllerActivity
     * to have been called.
     */
    public boolean isTosShownDuringSetup() {
        Activity caller = getControllerActivity();
        Logger.i(TAG,"isTosShownDuringSetup() !!:"+caller.getResources().getBoolean(
                R.bool.show_tos_acceptance_during_setup));
        return caller.getResources().getBoolean(
                R.bool.show_tos_acceptance_during_setup);
    }

    public boolean isShowSplashScreen() {

        boolean result = false;

        Activity caller = getControllerActivity();

        result = caller.getResources().getBoolean(R.bool.show_splash_screen);

        return result;
    }

    public boolean isShowGoogleSetup() {
        if (!mInit.get()) {
            Logger.e(TAG, "isShowGoogleSetup() - not initialized!!!");
        }
        return mShowGoogleSetup;
    }

    /**
     * True only when an active network exists and is connected; despite the name, no SIM check is
     * made here.
     */
    public boolean isSIMandNetworkAvailable() {
        boolean result = false;

        ConnectivityManager cmgr = (ConnectivityManager) mControllerContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cmgr != null) {
            NetworkInfo netInfo = cmgr.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                result = true;
            }
        }
        return result;
    }

    public boolean isShowPrivacyControlsScreen() {
        boolean result = false;

        Activity caller = getControllerActivity();
        result = caller.getResources().getBoolean(
                R.bool.show_privacy_controls_screen);

        return result;
    }

    public boolean isShowDataSelectionScreen(Context caller) {
        boolean result = false;
        result = SetupUtility.simCardsExists(caller);
        return result;
    }

    public boolean isShowUnLockSIMScreen() {
        return SetupUtility.isSIMLocked();
    }

    public boolean isShowAOVScreen() {
        Activity caller = getControllerActivity();

        return caller.getResources().getBoolean(R.bool.show_always_on_voice_screen);

    }

    /**
     * Scans the full installed-application list for an exact package name match and stops at the
     * first hit.
     */
    public boolean isDigitalPersonalizationAvailable() {

        String packageName = "com.motorola.digitalpersonalization";
        boolean result = false;
        Activity caller = getControllerActivity();
        PackageManager pm = caller.getApplicationContext().getPackageManager();
        List<ApplicationInfo> packagesInfo = pm
                .getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packagesInfo) {
            if (packageInfo.packageName.equals(packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean isLearnMoreLinkShown(Context caller) {
        boolean result = false;
        // The Emara flat-rate plan always hides the link; other flows follow the
        // display_learn_more_link resource.
        if (!mEmaraFlatRatePlan) {
            result = caller.getResources().getBoolean(
                    R.bool.display_learn_more_link);
            return result;
        }

        return result;
    }

    public void setRestorMotoId(boolean restore) {
        mRestoreMotoId = restore;
    }

    public boolean canRestoreMotoId() {
        return mRestoreMotoId;
    }

    public boolean isAddSingleAccount() {
        return mAddSingleAccount;
    }

    public void setAddSingleAccount(boolean addAccout) {
        mAddSingleAccount = addAccout;
    }

    public boolean isExtraIsInitialSetupFlow() {
        return mExtraIsInitialSetupFlow;
    }

    public void setExtraIsInitialSetupFlow(boolean extraIsInitialSetupFlow) {
        this.mExtraIsInitialSetupFlow = extraIsInitialSetupFlow;
    }

    public void setSkipSetupExtra(Intent intent){
        mSkipSetupExtra = intent;
    }

    public Intent getSkipSetupExtra(){
        return mSkipSetupExtra;
    }

    /**
     * Set and read by callers; nothing in this class reads it.
     */
    public boolean getBackgroundSetupForQA() {
        return mBackgroundSetupForQA;
    }

    public void setBackgroundSetupForQA(boolean bgSetup) {
        this.mBackgroundSetupForQA = bgSetup;
    }

    /**
     * OR-ing makes repeated calls harmless; for example, bits 0x2 plus MOT_SPLASH_SCREEN_VISITED
     * (0x4) give 0x6.
     */
    public void setVisited(long visited) {
        mVisitedBits |= visited;
    }

    /**
     * Clears only the given bits; 0x6 with 0x4 cleared leaves 0x2.
     */
    public void clearVisited(long visited) {
        mVisitedBits &= ~visited;
    }

    public boolean hasVisited(long visited) {
        Logger.i(TAG, "hasVisited:bits=",
            Long.toHexString(mVisitedBits),
            "; bit=",
            Long.toHexString(visited));
        // With bits 0x6 and a query of 0x4, 0x6 & 0x4 is 4, so the result is true; a mask with
        // several bits is true if any of them is set.
        return (mVisitedBits & visited) > 0;
    }

    public void checkStartRootActivity(Activity caller, Intent i) {
        boolean startedBeforeRestart = false;

        // With no intent passed in, the caller's own intent is used, so the marker written below
        // stays on that activity's intent.
        Intent intent = i != null ? i : caller.getIntent();
        String action = intent.getAction();

        boolean externalRestart = intent.getBooleanExtra(
            SetupFSM.EXTRA_NEED_RESET_FSM, false);

        Logger.d(TAG, "checkStartRootActivity: Activity=", caller.getClass().
            getSimpleName(), "; Action=", action, "; needReset=", externalRestart);

        // The stack is reset only for an intent that has an action, and then only when
        // need_reset_fsm is true or a TosActivity was started by the external service-agreement
        // action.
        if (action != null) {
            if (externalRestart) {
                startedBeforeRestart = true;
            } else if (caller instanceof TosActivity
                &&  action.equals(SetupFSM.EXTERNAL_LAUNCH)) {
                startedBeforeRestart = true;
            }
            if (startedBeforeRestart) {
                int inst = intent.getIntExtra(EXTRA_OLDINST, 0);
                // The old_inst marker is set before clearing, so processing the same intent again
                // does not wipe the stack a second time.
                if (inst == 0) {
                    try {
                        intent.putExtra(EXTRA_OLDINST, 1);
                        while (true) {
                            // Pops until the state machine throws EmptyStackException, which marks
                            // an empty stack and ends the loop.
                            mFSM.popState();
                        }
                    } catch (EmptyStackException ex) {
                        // When we empty the stack we will stop
                        // the loop
                    }
                }
            }
        }
    }

    /**
     * Stream layout after the default fields: stack size, then state indices from bottom to top,
     * then the current state index. The stack is emptied to read it and then rebuilt, so the live
     * machine is the same afterwards.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        ArrayList<SetupFSMState> stack = new ArrayList<SetupFSMState>();
        SetupFSMState curState = mFSM.getState();
        initStateMap();

        try {
            while (true) {
                mFSM.popState();
                // Records the state seen after each pop until the stack runs out; the exception is
                // what ends the loop, and the handler below does the real work.
                stack.add(mFSM.getState());
            }
        } catch (Exception ex) {
            int cnt = stack.size();
            // Rebuilds from the last popped entry, the bottom, upward. For a stack A (bottom), B
            // (top) with current C, the list is [B, A], A and then B are pushed back, and the
            // stream gets 2, index(A), index(B), index(C).
            for (int i = cnt - 1; i >= 0; i--) {
                SetupFSMState elem = stack.get(i);
                mFSM.setState(elem);
                mFSM.pushState(elem);
            }
            mFSM.setState(curState);
            out.writeInt(cnt);
            for (int i = cnt - 1; i >= 0; i--) {
                out.writeInt(mStateMap.get((stack.get(i)).getName()));
            }
            out.writeInt(mStateMap.get(curState.getName()));
            Logger.i(TAG, "Serializable - SetupFSM.writeObject: fsmContext.State = ", mFSM.getState().getName());
        }
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // Transient fields and field initializers are not restored, so mFSM is null here and has
        // to be recreated before the stack can be replayed.
        in.defaultReadObject();

        int cnt = in.readInt();
        mFSM = new SetupFSMContext(this);
        // Pushes the indices in stream order, bottom first, matching the order writeObject wrote
        // them; an index outside valueOf's range throws.
        for (int i = 0; i < cnt; i++) {
            SetupFSMState elem = mFSM.valueOf(in.readInt());
            mFSM.setState(elem);
            mFSM.pushState(elem);
        }

        mFSM.setState(mFSM.valueOf(in.readInt()));
        // Points the new machine at this instance and reattaches the log stream, which the
        // constructor would normally do.
        mFSM.setOwner(this);
        setLoggerHandler();

        Logger.i(TAG, "Serializable - SetupFSM.readObject: fsmContext.State = ", mFSM.getState().getName());
    }

    public static final int LogStartActivity = 0;
    public static final int LogStopActivity = 1;

    public void log(String msg) {
        Logger.d(TAG, msg);
    }

    public void logOnStartStop(int type, Activity caller) {
        StringBuilder logMsg = new StringBuilder();
        if (type == LogStartActivity) {
            logMsg.append("OnStartActivity");
        } else if (type == LogStopActivity) {
            logMsg.append("OnStopActivity");
        } else {
            logMsg.append("Unknown Start/Stop Activity");
        }
        logMsg.append(": ").append(caller.getClass().getSimpleName());
        log(logMsg.toString());
    }

    /**
     * Walks only the fields the object's class declares, skipping final and transient ones; a null
     * field fails on toString() and is logged as a failure instead of stopping the dump.
     */
    public static void dumpData(String tag, Object object) {
        Logger.i(tag, "dumpData - begin for class ", object.getClass().getSimpleName());
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                int modifiers = field.getModifiers();
                if (!Modifier.isFinal(modifiers) && !Modifier.isTransient(modifiers)) {
                    Logger.i(tag, field.getName(), " = ", field.get(object).toString());
                }
            } catch (Exception ex) {
                Logger.i(tag,
                         field.getName(),
                         " - failed to get field do to ",
                         ex.getMessage());
             }
         }
         Logger.i(tag, "dumpData - end for class ", object.getClass().getSimpleName());
    }

    public static void dumpTopActivity(ContextWrapper caller) {
    }

    /**
     * Persists the acceptance flag in the preference file named after PrivacyPolicyActivity, the
     * file isTosAccepted reads.
     */
    private class setTosAcceptedTask extends AsyncTask<Boolean, Void, Void> {

        private Context mContext;

        public setTosAcceptedTask(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Boolean... args) {

            SharedPreferences sharedPref = mContext.getSharedPreferences
                (PrivacyPolicyActivity.class.getName(),
                Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // commit() runs synchronously, which is acceptable here because this is the background
            // thread.
            editor.putBoolean("TOS_ACCEPTED", args[0]);
            editor.commit();
            // Only an acceptance sends the broadcast; writing false, as init does, stays silent.
            if(args[0]) {
                // notify that TOS was explicitly accepted
                mContext.sendBroadcast(new Intent("com.motorola.setup.EXPLICIT_TOS_ACCEPTED"));
                Logger.i(TAG,"INTENT_EXPLICIT_TOS_ACCEPTED"+" intent " + "sent to trigger blur account creation.");

            }
            return null;
        }

    }

    public void startQASilentLogin(Activity caller) {
        Intent intent = new Intent(caller, QASilentLogin.class);
        caller.startActivityForResult(intent, SILENT_SETUP_QA);
    }

    /**
     * Checks the Verizon flow live through the controller activity, rather than using the
     * mVerizonFlow field that init caches.
     */
    public boolean isVZWflow() {
        Activity caller = getControllerActivity();
        return SetupUtility.isVerizonFlow(caller);
    }

}
