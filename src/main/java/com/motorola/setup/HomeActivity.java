/*
 * Runs the first setup-wizard screen. Using flags from SetupUtility held in the shared state
 * machine mFSM, it shows either a welcome layout (language picker, Start and emergency buttons) or
 * a progress layout while initialization runs. The language list is built from the asset locales,
 * reduced per language, sorted by a collator and bound to a Spinner or a ListView chosen by a
 * resource string; picking an entry messages mLocaleHandler, which writes the locale into the
 * system configuration. Start stays disabled until mFSM posts MSG_INIT_COMPLETED to
 * InitCompletedHandler. Start then calls mFSM.onNext, optionally after waiting for a connection
 * behind a progress dialog.
 */
package com.motorola.setup;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.fsm.SetupFSM;
import com.motorola.blur.util.Logger;
import com.motorola.blur.util.StringUtils;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Implements the click, spinner-selection and list-click callbacks itself, so the same instance is
 * set as listener on every rebuilt view; the accessibility listener interface supplies
 * updateLocaleList and goNext.
 */
public class HomeActivity extends SetupActivityGroupFSM implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
        EnableAccessibilityController.AccessbilityInitListener {

    /**
     * Gates the debug logging in updateLocaleList; true only on debuggable builds.
     */
    private static final boolean DBG = Build.IS_DEBUGGABLE;

    public static final String TAG = "HomeActivity";
    public static final String EXTRA_CALL_FROM_MAIN = "call_from_main";
    public static final String DISABLE_CANCEL = "DisableCancel";

    /**
     * Bundle key under which mInitOnce survives recreation, so the one-time work in onCreate is
     * not repeated.
     */
    private static final String INIT_ONCE_STATE = "home_init_once";
    /**
     * An intent carrying this action makes onCreate broadcast ACTION_RESET_SHARED_PREF before a
     * fresh flow starts.
     */
    private static final String ACTION_SEND_BROADCAST_INTENT = "com.motorola.setupwizard.controller.ACTION_SEND_BROADCAST_INTENT";
    private static final String ACTION_RESET_SHARED_PREF = "com.motorola.setupwizard.controller.ACTION_RESET_SHARED_PREF";
    /**
     * Broadcast when Start is pressed and the resource flag otasp_activation_after_welcome is set.
     */
    private static final String ACTION_USER_SELECTED_START_BUTTON = "com.android.phone.action.USER_SELECTED_START_BUTTON";

    private static final int UPDATE_REQUEST_ID = 1;
    /**
     * The what code mFSM posts to mHandler once its init tasks finish; InitCompletedHandler
     * ignores all other codes.
     */
    private static final int MSG_INIT_COMPLETED = 1;
    /**
     * Resource value of language_chooser_type that selects the Spinner; any other value selects
     * the ListView.
     */
    private static final String CHOOSER_SPINNER = "spinner";

    // Flag used to determine if DPBootstrap(Digital Personalization) exist in system, this value
    // should be initiated once HomeActivity created. By default as false, and change to true once dp exists in system
    public static boolean mDpExists = false;
    /**
     * Set after the first creation has done its one-time setup and restored from the saved bundle,
     * so a recreated activity skips the reset broadcast and keeps mFSM's welcome-layout decision.
     */
    private boolean mInitOnce = false;
    private IntentFilter mNetworkStateChangedFilter;
    private Button mStartButton = null;
    private IActivityManager mActivityMan = null;
    /**
     * Shared by whichever picker is in use and kept across view rebuilds; created lazily in
     * connectSelector, so it stays null until the welcome layout has been set.
     */
    private ArrayAdapter<UILocale> mAdapter = null;
    /**
     * Set once mLocaleHandler has written a locale into the system configuration.
     */
    protected boolean mUpdatedLocale = false;
    private boolean mShowSpinner = true;
    /**
     * Read from a resource boolean; when true, Start also broadcasts
     * ACTION_USER_SELECTED_START_BUTTON.
     */
    private boolean mOtaCdmaActviation = false;
    private ContentResolver mContentResolver;
    /**
     * -1 means no layout has been set yet, so the first setAppropriateContentView call always
     * inflates one and reports a change.
     */
    private int mCurrentLayoutResID = -1;
    // default set false
    private boolean mIntercepted;
    /**
     * Window touch slop in pixels for this display, read once in onCreate.
     */
    int mWindowTouchSlop;

    private PhoneStateListener mPhoneStateListener;
    private TelephonyManager mTelephonyManager;
    private ConnectingTask mConnectingTask;
    /**
     * Non-null while the wait for a connection is in progress; whichever of
     * mNetworkStateIntentReceiver or ConnectingTask sees it first dismisses it, clears it and
     * advances, and the other then finds it null and does nothing.
     */
    private MotoProgressDialogFragment mConnectingDialog;

    /**
     * Created anew in each onStart and torn down in onStop; null before the first onStart, which
     * dispatchTouchEvent checks.
     */
    private EnableAccessibilityController mEnableAccessibilityController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Three outcomes: setup already done, so the component is disabled and the activity
        // closes; a provisioned device on the tablet flow, which completes without UI; otherwise
        // the welcome or progress screen is built.
        if (SetupUtility.checkSetupCompleted(this)) {
            // Ensure that the HomeActivity is disabled
            PackageManager pm = getPackageManager();
            SetupUtility.disableComponent(pm, this, HomeActivity.class, true);
            finish();
        } else if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 0) == 1
                && SetupUtility.isTabletFlow()) {
            // if the device is already provisioned and uses the tablet flow, skip the welcome screen;
            // the setup is completed without showing any UI
            SetupUtility.tabletSetupUpgradeComplete(this);
            finish();
        } else {

            if (savedInstanceState != null) {
                // Restored before anything reads it, so the two !mInitOnce blocks below run only
                // on a first creation.
                mInitOnce = savedInstanceState.getBoolean(INIT_ONCE_STATE, false);
            }

            boolean isVerizonFlow = SetupUtility.isVerizonFlow(this);
            boolean isUscFlow = SetupUtility.isUscFlow(this);
            boolean isTabletFlow = SetupUtility.isTabletFlow();

            boolean isReady2GoFlow = SetupUtility.isReady2GoFlow(this);
            // The flow flags are pushed into mFSM on every creation, while the show-welcome
            // decision below is made only once.
            mFSM.setVerizonFlow(isVerizonFlow);
            mFSM.setUscFlow(isUscFlow);
            mFSM.setTabletFlow(isTabletFlow);
            mFSM.setReady2GoFlow(isReady2GoFlow);

            Logger.d(TAG, "onCreate - isVerizonFlow=", isVerizonFlow,
                    "; isTabletFlow=", isTabletFlow
                    + " ; Ready2GoFlow= " + isReady2GoFlow + "; mInitOnce=", mInitOnce);

            if (!mInitOnce) {
                // NOTE:
                // in case of Ready2Go flow we don't want to show the layout at all so set this to false
                // or if this is a tablet device we don't want to show the language selector so set it to false too
                // in all other cases we show it
                mFSM.setShowWelcomeLayout(!isReady2GoFlow && !isTabletFlow);
            }
            // Must run before setAppropriateContentView calls setContentView; the platform rejects
            // window features requested after content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (!mInitOnce) {
                Intent intent = getIntent();

                String action = intent.getAction();
                // check if the intent indicates to start a fresh setup wizard flow
                if (action != null && action.equals(ACTION_SEND_BROADCAST_INTENT)) {
                    // Sent at most once per task because mInitOnce is set right after and saved
                    // with the instance state.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(ACTION_RESET_SHARED_PREF);
                    sendBroadcast(broadcastIntent);
                }
                mInitOnce = true;
            }

            // The picker widget is chosen by a resource string, so resource qualifiers can switch
            // between Spinner and ListView.
            mShowSpinner = CHOOSER_SPINNER.equals(getResources()
                    .getString(R.string.language_chooser_type));
            mOtaCdmaActviation = getResources().getBoolean(R.bool.otasp_activation_after_welcome);

            // The return value is not needed here: the welcome-only steps below check
            // mCurrentLayoutResID directly.
            setAppropriateContentView();
            if (mCurrentLayoutResID == R.layout.welcome_layout) {
                mActivityMan = ActivityManagerNative.getDefault();
                // Order matters: connectSelector creates mAdapter, initSelector binds it to the
                // picker, setUpLocaleSpinner fills it, and updateWelcomeView then disables Start
                // until init completes.
                connectSelector();
                initSelector();

                setUpLocaleSpinner();
                updateWelcomeView();
            }
            hideBackButton();
            // Start is enabled, or the flow advanced, only when mFSM posts MSG_INIT_COMPLETED to
            // this handler.
            mFSM.registerInitHandler(mHandler, MSG_INIT_COMPLETED);

            mWindowTouchSlop = ViewConfiguration.get(this).getScaledWindowTouchSlop();

            mContentResolver = getContentResolver();
            // check whether the digital personalization bootstrap provider exists
            (new Thread() {
                @Override
                public void run() {
                    // Runs off the main thread because a provider query can block; any non-null
                    // cursor, even an empty one, counts as present, and the static flag is read
                    // later when Start is pressed.
                    Cursor c = mContentResolver.query(Uri.parse(
                            "content://com.motorola.digitalpersonalization.dpprovider/bootstrap"),
                            null, null, null, null);
                    if (c != null) {
                        mDpExists = true;
                        c.close();
                    } else {
                        Log.w(TAG, "DpBootstrap does NOT exist");
                    }
                }
            }).start();

            // Built here and registered in onResume; the receiver only acts while the connecting
            // dialog is showing.
            mNetworkStateChangedFilter = new IntentFilter();
            mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Disables the home, back, recent and search buttons of the system bars while this window
        // shows.
        int decorViewVisibility =
                View.STATUS_BAR_DISABLE_HOME
                | View.STATUS_BAR_DISABLE_BACK
                | View.STATUS_BAR_DISABLE_RECENT
                | View.STATUS_BAR_DISABLE_SEARCH;
        getWindow().getDecorView().setSystemUiVisibility(decorViewVisibility);

        // A new controller per start, paired with the onDestroy call in onStop.
        mEnableAccessibilityController = new EnableAccessibilityController(this);

        // May switch layouts if mFSM's show-welcome state changed while the activity was stopped.
        updateContentView();
        if (mCurrentLayoutResID == R.layout.welcome_layout) {
            // The accessibility listener and touch listener are only attached when the welcome
            // views exist.
            mEnableAccessibilityController.setAccessibilityInitListener(this);
            setTouchListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called here as well as in onStart so a state change between the two is picked up; it
        // does nothing when the layout already matches.
        updateContentView();
        registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);

        // mEmergencyTextEnabled and EMERGENCY_SMS_GLOBAL come from the superclass; the same check
        // in onPause keeps listen and unlisten paired.
        if (mEmergencyTextEnabled == EMERGENCY_SMS_GLOBAL) {
            mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            mPhoneStateListener = new PhoneStateListener() {
                @Override
                public void onServiceStateChanged(ServiceState serviceState) {
                    if (serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
                        SetupActivity.mInService = true;
                    } else {
                        SetupActivity.mInService = false;
                    }
                    // Emergency-text visibility follows mInService, so the welcome view is
                    // refreshed on every service change; it disables Start, so the init handler
                    // is registered again to re-enable it.
                    updateWelcomeView();
                    mFSM.registerInitHandler(mHandler, MSG_INIT_COMPLETED);
                }
            };
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        }
    }

    private void updateContentView() {
        // Rebuilds the welcome screen only when the layout actually switched to it, repeating
        // onCreate's setup but selecting the current configuration locale. In the flows that skip
        // the welcome layout the handler is registered on every call so MSG_INIT_COMPLETED still
        // advances the flow.
        if (setAppropriateContentView()
                && mCurrentLayoutResID == R.layout.welcome_layout) {
            mActivityMan = ActivityManagerNative.getDefault();
            connectSelector();

            setUpLocaleSpinner();
            refreshSelector(getResources().getConfiguration().locale);
            updateWelcomeView();
            mFSM.registerInitHandler(mHandler, MSG_INIT_COMPLETED);
        }

        if (mFSM.isReady2GoFlow()) {
            mFSM.registerInitHandler(mHandler, MSG_INIT_COMPLETED);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registerReceiver in onResume, so network changes are ignored while paused; a
        // connecting dialog then still closes through ConnectingTask.
        unregisterReceiver(mNetworkStateIntentReceiver);
        if (mEmergencyTextEnabled == EMERGENCY_SMS_GLOBAL) {
            // LISTEN_NONE stops service-state callbacks until the next onResume.
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the handler so mFSM no longer posts to this destroyed activity.
        mFSM.unregisterInitHandler(mHandler);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean(INIT_ONCE_STATE, mInitOnce);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.i(TAG, "onConfigurationChanged");
        // Reinflates the current layout so its views pick up resources for the new configuration;
        // the picker is detached first because its views are replaced, while mAdapter and its
        // entries survive and refreshSelector rebinds them and selects the new locale.
        disconnectSelector();
        setContentView(mCurrentLayoutResID);
        refreshSelector(newConfig.locale);
        updateWelcomeView();
        // updateWelcomeView disabled Start again, so the handler must be registered to re-enable
        // it.
        mFSM.registerInitHandler(mHandler, MSG_INIT_COMPLETED);
    }

    @Override
    public void onBackPressed() {
        // back is ignored on this screen
    }

    public void returnResult(int resultCode) {// resultCode is not used
        // The connection-wait paths use this to advance the flow with RESULT_OK.
        mFSM.onNext(this, Activity.RESULT_OK);
    }

    public void onClick(View v) {
        // Dispatches on view id because this activity is the click listener for all three welcome
        // buttons.
        switch (v.getId()) {
            case R.id.emergency_call_button: {
                makeEmergencyCall();
                break;
            }
            case R.id.start_button: {
                // Sent before any branch below, so it goes out even when the flow then waits for a
                // connection.
                if (mOtaCdmaActviation) {
                    Intent intent = new Intent();
                    intent.setAction(ACTION_USER_SELECTED_START_BUTTON);
                    sendBroadcast(intent);
                }

                // Only waits when the provider check found it, a SIM is present and no connection
                // is up; every other combination advances straight away.
                if (mDpExists) {
                    if (isSimAvailable()) {
                        if (!isConnectionAvailable()){
                            Log.w(TAG, "Sim available, but no connection... show progress dialog");
                            // Assigned before the task starts; its non-null value marks the wait
                            // as in progress for both the receiver and ConnectingTask.
                            mConnectingDialog = MotoProgressDialogFragment.newInstance(); 
                            mConnectingDialog.show(getFragmentManager(), "connecting");
                            mConnectingTask = new ConnectingTask();
                            mConnectingTask.execute();
                        } else {
                            Log.w(TAG, "Connection available");
                            mFSM.onNext(this, Activity.RESULT_OK);
                        }
                    } else {
                        Log.w(TAG, "no sim found, skip ahead");
                        mFSM.onNext(this, Activity.RESULT_OK);
                    }
                } else {
                    Log.w(TAG, "Dp doesn't exist, skip ahead");
                    mFSM.onNext(this, Activity.RESULT_OK);
                }
                break;
            }
            case R.id.emergency_text_button: {
                sendEmergencyText();
                break;
            }
        }
    }

    private boolean isSimAvailable(){
        // Any state other than SIM_STATE_ABSENT counts as available, including unknown, locked or
        // not-ready states; a missing service yields false.
        TelephonyManager tm = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        if ( tm != null && tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT){
            return true;
        } else {
            return false;
        }
    }

    private boolean isConnectionAvailable(){
        // No active network (null info) and a network that is not yet connected both yield false.
        NetworkInfo info = null;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            info = connManager.getActiveNetworkInfo();
        }
        return info != null && info.isConnected();
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // view may be null, so the relayout is skipped then; setLocale reads the selection from
        // the spinner itself.
        if (view != null) {
            view.requestLayout();
        }

        setLocale();
    }

    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If the ListView is being used, clicks are sent here instead.
        // These will refresh the display
        setLocale();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A matching skip-setup action, compared ignoring case with a resource string, flags mFSM
        // for background setup and simulates pressing Start through the same onClick path.
        String action = intent.getAction();
        String skipSetupAction = getResources().getString(R.string.skip_setup_intent_action);
        if (action != null && action.equalsIgnoreCase(skipSetupAction)) {
            mFSM.setBackgroundSetupForQA(true);
            Button startBtn = (Button)findViewById(R.id.start_button);
            startBtn.performClick();
        }
        // Stores the new intent so later getIntent calls see it rather than the launch intent.
        setIntent(intent);
    }

    public void setLocale() {
        // Reads the chosen locale from whichever picker is active; for the ListView,
        // INVALID_POSITION means nothing is checked and nothing changes.
        if (mCurrentLayoutResID == R.layout.welcome_layout) {
            // Get the locale from the picker
            Locale selectedLocale = null;
            if (mShowSpinner) {
                Spinner spinner = (Spinner) findViewById(R.id.language_select_spinner);
                UILocale loc = (UILocale) spinner.getSelectedItem();
                if (loc != null) {
                    selectedLocale = loc.locale;
                }
            } else {
                ListView lv = (ListView) findViewById(R.id.language_select_list);
                int pos = lv.getCheckedItemPosition();
                if (pos != ListView.INVALID_POSITION) {
                    UILocale loc = mAdapter.getItem(pos);
                    if (loc != null) {
                        selectedLocale = loc.locale;
                    }
                }
            }

            if (selectedLocale != null) {
                Bundle b = new Bundle();
                b.putSerializable("locale", selectedLocale);
                // The configuration update goes through mLocaleHandler's queue, so it runs after
                // this selection callback returns rather than inside it.
                Message msg = new Message();
                msg.setData(b);
                // Reselects the matching entry before the system configuration changes.
                refreshSelector(selectedLocale);
                mLocaleHandler.sendMessage(msg);
            }
        }
    }

    private boolean setAppropriateContentView() {
        // Example: on the first call mCurrentLayoutResID is -1, so the chosen layout is always set
        // and true returned; a second call with unchanged mFSM state returns false without
        // touching the views.
        int layoutResID = -1;
        boolean returnValue = false;

        boolean showWelcomeLayout = mFSM.isShowWelcomeLayout();
        //decide whether welcome layout or progress layout should be shown
        if (showWelcomeLayout) {
            layoutResID = R.layout.welcome_layout;
        } else {
            layoutResID = R.layout.progress_wait_layout;
        }
        if (layoutResID != mCurrentLayoutResID) {
                        // disconnect the selector from the old view
            if (mCurrentLayoutResID == R.layout.welcome_layout) {
                disconnectSelector();
            }
            setContentView(layoutResID);
            mCurrentLayoutResID = layoutResID;
                        // connect the selector to the new view
            if (mCurrentLayoutResID == R.layout.welcome_layout) {
                // connectSelector only creates mAdapter if absent; binding it to the new views is
                // left to initSelector or refreshSelector.
                connectSelector();
            }
            returnValue = true;
        }

        return returnValue;
    }

    private void initSelector() {
        // Binds mAdapter and this activity's listener to the active picker; the ListView uses
        // single choice so setLocale gets one checked position.
        if (mCurrentLayoutResID == R.layout.welcome_layout) {
            if (mShowSpinner) {
                Spinner spinner = (Spinner) findViewById(R.id.language_select_spinner);
                if (spinner != null) {
                    spinner.setAdapter(mAdapter);
                    spinner.setOnItemSelectedListener(this);
                }
            } else {
                ListView lv = (ListView) findViewById(R.id.language_select_list);
                if (lv != null) {
                    lv.setAdapter(mAdapter);
                    lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                    lv.setOnItemClickListener(this);
                }
            }
        }
    }

    private void connectSelector() {
        if (mCurrentLayoutResID == R.layout.welcome_layout) {
            // Creates the adapter once and keeps it across layout switches; the spinner uses a
            // separate drop-down row layout, the list a checked row layout.
            if (mAdapter == null) {
                ArrayAdapter<UILocale> adapter = null;
                if (mShowSpinner) {
                    adapter = new ArrayAdapter<UILocale>(this, R.layout.spinner_item);
                    adapter.setDropDownViewResource(R.layout.list_item);
                } else {
                    adapter = new ArrayAdapter<UILocale>(this, R.layout.list_item_checked);
                }
                mAdapter = adapter;
            }
        }
    }

    private void disconnectSelector() {
        // Clearing adapter and listener from the outgoing views keeps them from firing selection
        // callbacks; refreshSelector later sees the null adapter and rebinds.
        if (mCurrentLayoutResID == R.layout.welcome_layout) {
            if (mShowSpinner) {
                Spinner spinner = (Spinner) findViewById(R.id.language_select_spinner);
                if (spinner != null) {
                    spinner.setAdapter(null);
                    spinner.setOnItemSelectedListener(null);
                }
            } else {
                ListView lv = (ListView) findViewById(R.id.language_select_list);
                if (lv != null) {
                    lv.setAdapter(null);
                    lv.setOnItemClickListener(null);
                }
            }
        }
    }

    private void refreshSelector(Locale locale) {
        // Sorts entries by label, rebinds the picker if disconnectSelector left it without an
        // adapter, and selects the entry for locale, or for the system locale when locale is null.
        if (mCurrentLayoutResID == R.layout.welcome_layout) {
            if (mAdapter != null) {
                // Sorting on every refresh keeps entries in collation order after
                // setUpLocaleSpinner adds them or updateLocaleList removes some.
                mAdapter.sort(mComparator);
                mAdapter.notifyDataSetChanged();
            }
            if (mShowSpinner) {
                Spinner spinner = (Spinner) findViewById(R.id.language_select_spinner);
                if (spinner != null) {
                    if (spinner.getAdapter() == null) {
                        // this isn't linked to the current configuration
                        initSelector();
                    }
                    programaticallySetSelection(spinner, findCurrentLocale(locale));
                    spinner.requestLayout();
                }
            } else {
                ListView lv = (ListView) findViewById(R.id.language_select_list);
                if (lv != null) {
                    if (lv.getAdapter() == null) {
                        // this isn't linked to the current configuration
                        initSelector();
                    }
                    programaticallySetSelection(lv, findCurrentLocale(locale));
                    lv.requestLayout();
                }
            }
        }
    }

    private void programaticallySetSelection(Spinner spinner, int selection) {
        // TODO maybe we should keep track of the last selected item by updating a value in
        //  onItemSelected?. setSelection() trigger onItemSelected again,
        // so if we call setSelection(selection) from onItemSelected, we could
        // probably avoid the infinite loop (onItemSelected -> setSelection ->
        // onItemSelected -> etc).
        spinner.setSelection(selection);
    }

    private void programaticallySetSelection(ListView lv, int selection) {
        // setSelection only scrolls; setItemChecked records the choice that setLocale reads back
        // through getCheckedItemPosition.
        lv.setSelection(selection);
        lv.setItemChecked(selection, true);
    }

    private void setUpLocaleSpinner() {
        // Rebuilds mAdapter's entries from the asset locales; relies on connectSelector having
        // created mAdapter first.
        if (mCurrentLayoutResID == R.layout.welcome_layout) {
            ArrayAdapter<UILocale> adapter = mAdapter;
            View selector = null;
            if (mShowSpinner) {
                selector = findViewById(R.id.language_select_spinner);
            } else {
                selector = findViewById(R.id.language_select_list);
            }
            if (selector != null) {
                // Clears old entries so a repeated call does not add duplicates.
                adapter.clear();

                String[] locales = null;
                try {
                    locales = getAssets().getLocales();
                } catch (Exception e) {
                    // unlikely to happen, but let's be hyper safe
                    Logger.e(TAG, "Couldn't find locales on the device");
                    return;
                }
                // Sorting puts each language's codes next to each other, with a bare code like en
                // before en_GB, which the loop relies on since it compares each entry only with
                // the previous one.
                Arrays.sort(locales);

                int N = 0;
                if (locales != null) {
                    N = locales.length;
                }

                /* Removing duplicate language
                 * Rule to use
                 * 1. If more than 1 country per language do not use the short display name
                 * 2. If only 1 country per language use the short display name
                 */
                String prevLocaleLang = null;
                String prevLocaleCountry = null;
                UILocale prevLocale = null;
                boolean useDisplay = false;
                Resources resources = getResources();

                if (N == 0) {
                    Logger.e(TAG, "Number of locales on the device is 0");
                }

                // Example with sorted codes en, en_GB, en_US, fr_FR: en starts a language and is
                // added with its language name; en_GB matches and en had no country, so en is
                // removed and en_GB added with the language name; en_US matches and GB is set, so
                // en_GB is relabeled with its full display name and en_US added with one; fr_FR
                // starts a new language with its language name only.
                for (int i = 0; i < N; i++) {
                    Locale locale = null;
                    String current = locales[i];
                    //current locale can be in a form like fr_FR
                    int len = current.length();
                    // Only two-letter codes and five-character codes like fr_FR are parsed; other
                    // lengths leave locale null and the entry is skipped.
                    if (len == 2) {
                        locale = new Locale(current);
                    } else if (len == 5) {
                        String language = current.substring(0, 2);
                        // Characters 3 and 4 hold the country; the separator at index 2 is not
                        // checked.
                        String country = current.substring(3, 5);
                        locale = new Locale(language, country);
                    }
                    if (locale != null) {
                        String newLocaleLang = locale.getLanguage();
                        String newLocaleCountry = locale.getCountry();
                        if (prevLocaleLang == null || !prevLocaleLang.equals(newLocaleLang)) {
                            // A new language resets useDisplay, so a language with a single entry
                            // shows only its language name.
                            useDisplay = false;
                            prevLocaleLang = newLocaleLang;
                        } else {
                            if (prevLocale == null) {
                                // this should not happen
                                //Bad state skip
                            } else {
                                if (prevLocaleCountry == null || prevLocaleCountry.length() == 0) {
                                    // A bare language code followed by a country variant of the
                                    // same language is dropped, leaving only the country entries.
                                    adapter.remove(prevLocale);
                                } else {
                                    // The earlier country entry is relabeled in place, and
                                    // useDisplay stays true for the rest of this language's
                                    // entries.
                                    prevLocale.setShouldUseDisplay(true);
                                    useDisplay = true;
                                }
                            }
                        }

                        prevLocale = new UILocale(locale, useDisplay, resources);
                        adapter.add(prevLocale);
                        prevLocaleCountry = newLocaleCountry;
                    }
                }
                // select the current locale
                refreshSelector(null);
            }
        }
    }

    /**
     * @param currentLocale
     * @return position
     */
    private int findCurrentLocale(Locale currentLocale) {
        // Linear search by Locale.equals, so language and country must both match; returns 0, the
        // first sorted entry, when nothing matches or the configuration cannot be read. Example:
        // with en_GB and en_US listed and the system on plain en, the result is 0.
        IActivityManager am = mActivityMan;
        try {
            if (currentLocale == null) {
                Configuration config = am.getConfiguration();
                currentLocale = config.locale; // just so it's not null
            }

            ArrayAdapter<UILocale> locales = mAdapter;
            int count = locales.getCount();

            for (int i = 0; i < count; i++) {
                if (locales.getItem(i).locale.equals(currentLocale)) {
                    return i;
                }
            }
        } catch (RemoteException e) {
            Logger.w(TAG, "Can't get current configuration");
        }
        return 0;
    }

    private void updateWelcomeView() {
        // Called after each rebuild and on service changes; it always leaves Start disabled, so
        // callers register the init handler again to enable it.
        if (mCurrentLayoutResID == R.layout.welcome_layout) {
            mStartButton = (Button) findViewById(R.id.start_button);
            mStartButton.setEnabled(false);

            // hide the language selector that isn't in use
            if (mShowSpinner) {
                // The layout holds both pickers; only the one chosen by mShowSpinner stays
                // visible.
                findViewById(R.id.language_select_title).setVisibility(View.GONE);
                findViewById(R.id.language_select_list).setVisibility(View.GONE);
            } else {
                findViewById(R.id.language_select_spinner).setVisibility(View.GONE);
            }

            setButtonListeners();

            final TextView tv = (TextView) findViewById(R.id.welcome_title);
            if (tv != null) {
                /* The font paths are relative to the assets folder. */
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
                tv.setTypeface(tf);
            }
            final TextView tv_welcome_sub_title = (TextView) findViewById(R.id.welcome_sub_title);
            if (tv_welcome_sub_title != null) {
                Typeface tf_welcome_sub_title = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
                tv_welcome_sub_title.setTypeface(tf_welcome_sub_title);
            }

            View inlcudeLayout = findViewById(R.id.vizard_layout);
            if (!SetupUtility.isVerizonFlow(getApplicationContext())) {
                // INVISIBLE rather than GONE keeps the space this block takes in the layout.
                inlcudeLayout.setVisibility(View.INVISIBLE);
            }

            // Emergency request button
            Button emergencyTextButton = (Button) findViewById(R.id.emergency_text_button);
            if (emergencyTextButton != null) {
                // Shown only while SetupActivity.mInService is true, which the phone-state
                // listener from onResume keeps current.
                if (SetupActivity.mInService) {
                    emergencyTextButton.setVisibility(View.VISIBLE);
                } else {
                    emergencyTextButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setButtonListeners() {
        //Primary button
        Button startButton = (Button) findViewById(R.id.start_button);
        // Start is used without a null check; the two emergency buttons are optional in the
        // layout.
        startButton.setOnClickListener(this);

        // emergency call button
        Button emergencyButton = (Button) findViewById(R.id.emergency_call_button);
        if (emergencyButton != null) {
            emergencyButton.setOnClickListener(this);
        }

        // Emergency request button
        Button emergencyTextButton = (Button) findViewById(R.id.emergency_text_button);
        if (emergencyTextButton != null) {
            emergencyTextButton.setOnClickListener(this);
        }

    }

    private void setTouchListeners() {
        // get the welcome layout
        final View welcomeLayout = findViewById(R.id.welcome_group);
        // Hands the welcome root view to the controller as the target of its touch listener.
        mEnableAccessibilityController.setTouchListener(welcomeLayout);
    }

    /**
     * Adapter entry pairing a Locale with its picker label; ArrayAdapter and LocaleComparator both
     * use toString, so the label drives both display and sort order.
     */
    private static class UILocale {
        final Locale locale;
        String label;
        final Resources mResources;

        public UILocale(Locale inLocale, boolean shouldUseDisplay, Resources resources) {
            locale = inLocale;
            mResources = resources;
            setShouldUseDisplay(shouldUseDisplay);
        }

        public void setShouldUseDisplay(boolean shouldUseDisplay) {
            // Recomputed on each call, so calling it after construction relabels an entry already
            // in the adapter; both label forms are in the locale's own language and title-cased.
            label = StringUtils.toTitleCase(shouldUseDisplay ? getDisplayName(locale)
                    : locale.getDisplayLanguage(locale));
        }

        /**
         * A clone of Locale.getDisplayName()
         * Except this version handles 'zz' locale properly
         *
         * @param l Locale
         * @return display name
         */
        private String getDisplayName(Locale l) {
            // Parallel arrays: the code at index i maps to the name at index i, matched against
            // Locale.toString such as en_US; unmatched locales fall back to the platform display
            // name in their own language.
            String[] specialLocaleCodes = mResources.getStringArray(R.array.special_locale_codes);
            String[] specialLocaleNames = mResources.getStringArray(R.array.special_locale_names);
            String code = l.toString();

            for (int i = 0; i < specialLocaleCodes.length; i++) {
                if (specialLocaleCodes[i].equals(code)) {
                    return specialLocaleNames[i];
                }
            }
            return l.getDisplayName(l);
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private static class LocaleComparator implements Comparator<UILocale> {
        private Collator mCollator = null;

        public LocaleComparator() {
            // Uses the default locale at construction, and the instance lives as long as the
            // activity, so a later locale change does not change the collation rules.
            mCollator = Collator.getInstance();
        }

        /**
         * Orders by collator on labels, with a null entry before any non-null one and two nulls
         * equal.
         */
        public int compare(UILocale left, UILocale right) {
            return left != null ? (right != null ? mCollator.compare(left.toString(), right.toString()) : 1)
                    : (right != null ? -1 : 0);
        }
    }

    private final LocaleComparator mComparator = new LocaleComparator();

    Handler mLocaleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads the current configuration from the activity manager, replaces its locale,
            // marks it as user-set and writes it back; a failed remote call is logged and
            // mUpdatedLocale is left unchanged.
            IActivityManager am = mActivityMan;
            Locale newLocale = (Locale) msg.getData().getSerializable("locale");
            if (newLocale != null) {
                try {
                    Configuration config = am.getConfiguration();
                    config.locale = newLocale;
                    config.userSetLocale = true;
                    am.updateConfiguration(config);
                    mUpdatedLocale = true;
                } catch (RemoteException exception) {
                    Log.e(TAG, "Remote exception" + exception.getMessage());
                }
            }
        }
    };

    /**
     * Takes a View parameter, the form used by android:onClick handlers, and does the same as the
     * emergency_call_button case in onClick.
     */
    public void onclickEmergencyCall(View v) {
        makeEmergencyCall();
    }

    Handler mHandler = new InitCompletedHandler(this);

    private class InitCompletedHandler extends Handler {
        private Context mContext;
        InitCompletedHandler(Context ctxt) {
            mContext = ctxt;
        }

        @Override
        public void handleMessage(Message msg) {
            // Handles one MSG_INIT_COMPLETED: flows without the welcome screen advance at once,
            // otherwise Start is enabled and focused.
            if (msg.what == MSG_INIT_COMPLETED) {
                if (mFSM.isReady2GoFlow() || mFSM.isTabletFlow()) {
                    // Init tasks completed now lets continue the flow!
                    mFSM.onNext(HomeActivity.this, Activity.RESULT_OK);
                } else if (mFSM.isShowWelcomeLayout()) {
                    mStartButton.setEnabled(true);
                    mStartButton.requestFocus();
                }
                // Unregistering makes each registration good for one message, which is why every
                // view rebuild registers again.
                mFSM.unregisterInitHandler(mHandler);
            }
        }
    }

    private BroadcastReceiver mNetworkStateIntentReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // This only acts while the connecting dialog is up.
            if (isConnectionAvailable() && mConnectingDialog != null) {
                mConnectingDialog.dismiss();
                mConnectingDialog = null;
                // mConnectingDialog was cleared first, so ConnectingTask's onPostExecute will not
                // advance a second time.
                returnResult(Activity.RESULT_OK);
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mEnableAccessibilityController != null) {
            final int action = event.getActionMasked();

            if (action == MotionEvent.ACTION_DOWN) {
                final View decor = getWindow().getDecorView();
                final int eventX = (int) event.getX();
                final int eventY = (int) event.getY();

                if ((eventX < -mWindowTouchSlop) || (eventY < -mWindowTouchSlop) ||
                        (eventX >= (decor.getWidth() + mWindowTouchSlop))
                        && (eventY >= (decor.getHeight() + mWindowTouchSlop))) {
                }
            }

            // Once the controller intercepts a gesture, every later event of it goes to the
            // controller's onTouchEvent instead of the views; the intercepting event itself is
            // replaced by ACTION_CANCEL so views that saw the ACTION_DOWN drop their pressed
            // state.
            try {
                if (mIntercepted) {
                    return mEnableAccessibilityController.onTouchEvent(event);
                } else {
                    mIntercepted = mEnableAccessibilityController.onInterceptTouchEvent(event);
                    if (mIntercepted) {
                        // Cancel the event cascade for the views below.
                        final long now = SystemClock.uptimeMillis();
                        // Timestamps use uptimeMillis, the clock MotionEvent times are based on.
                        event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                    }
                }
            } finally {
                // Runs even on the early return above, so ACTION_UP ends interception and the next
                // gesture gets a fresh intercept check.
                if (action == MotionEvent.ACTION_UP) {
                    mIntercepted = false;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching the listener first stops callbacks into this activity through it; onStart
        // creates a fresh controller.
        if (mEnableAccessibilityController != null) {
            mEnableAccessibilityController.setAccessibilityInitListener(null);
            mEnableAccessibilityController.onDestroy();
        }
    }

    @Override
    public void updateLocaleList() {
        // Controller callback: drops locales its support check rejects, then selects an entry,
        // falling back when the current locale was rejected.
        if (DBG) Log.d(TAG, "updateLocaleList in talkback mode");
        // Let us remove the locales, not supported by talkback
        for (int i = 0; i < mAdapter.getCount();) {
            // i advances only when the item stays, because a removal shifts the next item into
            // slot i. Example: with A unsupported and B supported, A is removed at 0 and B is then
            // checked at 0.
            UILocale element = mAdapter.getItem(i);
            if (!mEnableAccessibilityController.isTalkBackSupported(element.locale)) {
                mAdapter.remove(element);
            } else {
                ++i;
            }
        }

        // Now we have removed those not supported by talkback
        // Let us check if current configuration is supported by TB.
        // if not set that in default locale and refresh.
        Locale currentLocale = getResources().getConfiguration().locale;
        if (DBG) Log.d(TAG, "current locale is " + currentLocale);

        if (!mEnableAccessibilityController.isTalkBackSupported(currentLocale)){

            // Falls back to the device default language and region properties, en and US when
            // unset, and to Locale.US if that default is also rejected.
            String defaultRegion = SystemProperties.getProperty("ro.product.locale.region", "US");
            String defaultLanguage = SystemProperties.getProperty("ro.product.locale.language", "en");

            Locale defaultLocale = new Locale(defaultLanguage, defaultRegion);
            if (DBG) Log.d(TAG,"Default device locale is "+ defaultLocale);

            // fall back to English (US)
            if (!mEnableAccessibilityController.isTalkBackSupported(defaultLocale)) {
                if (DBG) Log.d(TAG,"Even Device default lang is not supported. Setting to English");
                defaultLocale = Locale.US;
            }
            // No configuration update is sent from here; only the picker selection is moved.
            refreshSelector(defaultLocale);

        } else
            // maintain current locale.
            refreshSelector(null);
    }

    @Override
    public void goNext() {
        // Advances with SetupFSM.RESULT_NEXT_1 instead of RESULT_OK, so mFSM can route this exit
        // apart from the Start path.
        mFSM.onNext(this, SetupFSM.RESULT_NEXT_1);
    }

    private class ConnectingTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... v) {
            try {
                // Waits in the background for a resource-configured number of milliseconds; an
                // interrupt ends the wait early and is otherwise ignored.
                Thread.sleep(getResources().
                    getInteger(R.integer.cpu_idle_wait_idle_threshold_duration));
            } catch (InterruptedException e) {}
            return null;
        }

        protected void onPostExecute(Void v) {
            // The network receiver has already advanced if it cleared the dialog. The wait may end
            // after the screen went off and the state was saved.
            if (mConnectingDialog != null) {
                // Unlike dismiss, this does not throw once instance state is saved; the flow then
                // advances as the receiver would have.
                mConnectingDialog.dismissAllowingStateLoss();
                mConnectingDialog = null;
                returnResult(Activity.RESULT_OK);
            }
        }
    }
}
