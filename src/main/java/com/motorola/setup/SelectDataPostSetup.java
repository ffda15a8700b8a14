/*
 * Lets the user choose which of two SIM slots carries mobile data, and switches the preferred data
 * subscription when the choice differs from the current one. The spinner shows each slot's custom
 * name, or a disabled label when the SIM is absent or locked. onClickStart does one of three
 * things: finishes at once, turns mobile data off, or shows a progress dialog while it asks the
 * telephony manager for an automatic network-type switch (falling back to AppNwSwitchMgr.setDss).
 * Autoswitch broadcasts reach mHandler through the receiver; the handler removes the dialog on a
 * timeout or a non-START status, and dismissing the dialog finishes with RESULT_OK.
 */
package com.motorola.setup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.MSimTelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.codeaurora.telephony.msim.MSimTelephonyIntents;
import com.motorola.android.provider.MotorolaSettings;

import java.util.ArrayList;
import java.util.List;

public class SelectDataPostSetup extends Activity {
    private static final boolean DBG = Build.IS_DEBUGGABLE;
    private static final String TAG = "SelectData";
    /**
     * Slot whose name appears in the progress dialog message; set in onClickStart just before the
     * dialog is requested.
     */
    private int mSimSelected = 0;
    private static final int DIALOG_SHOW = 0;
    private static final int DIALOG_CANCEL = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    /**
     * Shares the value 1 with DIALOG_CANCEL, so showProgressDialog(DIALOG_CANCEL) calling
     * removeMessages(DIALOG_CANCEL) also drops any pending REMOVE_PROGRESS_DIALOG timeout.
     */
    private static final int REMOVE_PROGRESS_DIALOG = 1;
    private ProgressDialog mProgressDialog = null;
    /**
     * Read from resources in onCreate and used as a sendEmptyMessageDelayed delay, so it is in
     * milliseconds.
     */
    private static int mProgressBarTimeout;
    /**
     * Spinner position, which equals the slot index because simList is built for slots 0 and 1 in
     * order; -1 when no extra was passed.
     */
    private int mSelectedOption = -1;
    static final int EVENT_UPDATE_NW_MENU = 8;
    ConnectivityManager mConnService;
    MSimTelephonyManager telephonyManager;
    public int dataSub;
    private Button mStartButton;
    /**
     * Milliseconds to wait after a setDss during an autoswitch before the dialog state is
     * re-evaluated.
     */
    private static final int DELAY_FOR_PS_DETACH = 1500;
    static final int EVENT_UPDATE_NW_MENU_DELAYED = 9;
    /**
     * Entry i is the label for slot i; the adapter wraps this same list, so edits here show up
     * after notifyDataSetChanged.
     */
    List<CharSequence> simList = null;
    public Spinner spinner;
    ArrayAdapter<CharSequence> adapter = null;
    SettingsContentObserver mSIMNameObserver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConnService = ConnectivityManager.from(this);
        telephonyManager = MSimTelephonyManager.getDefault();

        simList = new ArrayList<CharSequence>();
        // The launching intent gives the first choice, but saved state under the same key
        // overrides it after recreation.
        mSelectedOption = getIntent().getIntExtra("new_operatorsim_slot", -1);
        if (savedInstanceState != null)
            mSelectedOption = savedInstanceState
                    .getInt("new_operatorsim_slot", -1);
        if (DBG)
            Log.d(TAG, "OperatorSIM Slot " + mSelectedOption);
        //This populates the list of the SIM names. SIMs which are absent/LOCKED
        //are listed with the "Disabled" text instead of their names.
        for (int i = 0; i <= 1; i++) {
            if (SetupUtility.isSIMAbsentOrLocked(i)) {
                simList.add(getString(R.string.data_disabled));
            } else {
                simList.add(SetupUtility.getSimCustomName(getApplicationContext(), i));
            }
        }

        if (DBG)
            Log.d(TAG, "SIM list is - " + simList);
        // Load resources
        loadResources();

        // Must be read before any SHOW_PROGRESS_DIALOG is handled, since that message schedules
        // removal after this many milliseconds.
        mProgressBarTimeout = getResources().getInteger(R.integer.config_data_connection_dialog);

        // One observer serves both SIM name settings and tells them apart by URI; it is
        // unregistered in onDestroy.
        mSIMNameObserver = new SettingsContentObserver(new Handler());
        getContentResolver().registerContentObserver(MotorolaSettings.Secure
                .getUriFor("multi_sim_sim1_name"), false, mSIMNameObserver);
        getContentResolver().registerContentObserver(MotorolaSettings.Secure
                .getUriFor("multi_sim_sim2_name"), false, mSIMNameObserver);

    }

    /**
     * Inflates the layout and rebinds every view and a new adapter over the existing simList.
     * Because onConfigurationChanged calls it again, the spinner selection is restored from
     * mSelectedOption at the end.
     */
    private void loadResources() {
        setContentView(R.layout.select_data);

        TextView unlockTitle = (TextView) findViewById(R.id.title);
        Typeface typefaceThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        unlockTitle.setTypeface(typefaceThin);

        TextView subTitle = (TextView) findViewById(R.id.sub_title);
        Typeface robotLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        subTitle.setTypeface(robotLight);

        // Hide the portion of the screen dedicated to emergency calling.
        LinearLayout mEmergencyCallContainer;
        mEmergencyCallContainer = (LinearLayout) findViewById(R.id.emergency_call_parent_layout);
        mEmergencyCallContainer.setVisibility(View.GONE);

        mStartButton = (Button) findViewById(R.id.start_button);
        mStartButton.setTypeface(robotLight);
        mStartButton.setText(getString(R.string.continue_selectdata));

        // The adapter holds simList itself rather than a copy of its contents, which lets the
        // observer update labels in place.
        adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item, simList);
        spinner = (Spinner) findViewById(R.id.data_spinner);
        adapter.setDropDownViewResource(R.layout.list_item);
        spinner.setAdapter(adapter);
        setSpinnerDefaultValue();
    }

    private void setSpinnerDefaultValue() {
        spinner.setSelection(mSelectedOption);
    }

    /* Saves the selected SIM slot so it survives recreation. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same key as the intent extra, so onCreate reads either source the same
        // way.
        outState.putInt("new_operatorsim_slot", spinner
                .getSelectedItemPosition());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Receiver registration is paired with onResume, and AppNwSwitchMgr is told each time
        // whether the receiver is active.
        AppNwSwitchMgr.setAutoSwitchReceiverActive(false);
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.motorola.intent.action.SUBSCRIPTION_NETWORKTYPE_AUTOSWITCH");
        registerReceiver(mReceiver, intentFilter);
        AppNwSwitchMgr.setAutoSwitchReceiverActive(true);
    }

    /**
     * Moves each autoswitch broadcast onto mHandler as EVENT_UPDATE_NW_MENU, with the status in
     * arg1 (-1 if the extra is missing).
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.motorola.intent.action.SUBSCRIPTION_NETWORKTYPE_AUTOSWITCH".equals(action)) {
                int status = intent.getIntExtra("status", -1);
                Message mesg = Message.obtain(mHandler, EVENT_UPDATE_NW_MENU, status, 0);
                mesg.sendToTarget();
            }
        }
    };

    /**
     * Example: preferred data subscription 0 and spinner on slot 1 with a usable SIM: the dialog
     * is shown and an autoswitch to slot 1 is requested; if it does not start, setDss(1) is called
     * directly. With the spinner on slot 0 it just finishes.
     */
    public void onClickStart(View v) {

        if (spinner != null)
            mSelectedOption = spinner.getSelectedItemPosition();
        dataSub = telephonyManager.getPreferredDataSubscription();

        if (DBG) {
            Log.d(TAG, "PreferredDataSubscription : " + dataSub);
            Log.d(TAG, "Selected Subscription : " + mSelectedOption);
        }

        // Compares a spinner position with a subscription value, relying on position i being slot
        // i.
        if (mSelectedOption != dataSub) {
            boolean isDataDisabled = SetupUtility.isSIMAbsentOrLocked(mSelectedOption);

            if (isDataDisabled) {
                if (DBG)
                    Log.d(TAG, "!!!Sim Absent. Disabling Data and Exiting!!!");
                // An absent or locked target turns the global mobile_data setting off and finishes
                // without setting a result.
                android.provider.Settings.Global.putInt(getContentResolver(), "mobile_data", 0);
                finish();
            } else {

                mSimSelected = mSelectedOption;
                // Goes through the handler so the removal timeout is scheduled along with the
                // dialog.
                mHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);

                // Records the switch as started before the request, so the state already reads
                // started while setNetworkTypeAutoSwitch runs; the call's return value then
                // overwrites it.
                AppNwSwitchMgr.setAutoSwitchInfo(mSelectedOption, true);

                // Start switching Network
                boolean swstarted = telephonyManager.setNetworkTypeAutoSwitch(mSelectedOption);

                if (DBG)
                    Log.d(TAG, "setDSS  setNetworkTypeAutoSwitch " + mSelectedOption + " started: "
                            + swstarted);

                AppNwSwitchMgr.setAutoSwitchInfo(mSelectedOption, swstarted);

                // Switching was not triggered, let's switch manually
                if (!swstarted) {
                    // Clears the recorded autoswitch before switching the data subscription
                    // directly.
                    AppNwSwitchMgr.setAutoSwitchInfo(-1, false);

                    if (DBG)
                        Log.d(TAG, "setDSS - onItemSelected: " + mSelectedOption);
                    AppNwSwitchMgr.setDss(mSelectedOption, getApplicationContext());
                }

            }
        }
        else {
            finish();
        }
    }

    /**
     * Removes the dialog unless an autoswitch is recorded as started and the status equals the
     * START ordinal; for example, START while switching keeps the dialog up until the timeout or a
     * later status.
     */
    void updateProgresDialog(int status) {

        if (DBG)
            Log.d(TAG, "updateNetworkMenu - status:" + status);
        boolean enableNWMenu = !AppNwSwitchMgr.isAutoSwitchStarted()
                || (MSimTelephonyIntents.StatusType.START.ordinal() != status);

        Log.d(TAG, "enableNWMenu is  " + enableNWMenu);

        if (enableNWMenu) {
            mHandler.sendEmptyMessage(REMOVE_PROGRESS_DIALOG);
        }
    }

    // MSIM showing progress dialog when switching between subscriptions
    private void showProgressDialog(int dialogMode) {

        // Mode values are separate from the handler's message codes: DIALOG_SHOW is 0 while
        // SHOW_PROGRESS_DIALOG is 2.
        switch (dialogMode) {
            case DIALOG_CANCEL:
                mHandler.removeMessages(DIALOG_CANCEL);

                // Dismissing fires the dismiss listener, which finishes the activity; onDestroy
                // also comes through here.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    try {
                        mProgressDialog.dismiss();
                    } catch (Exception e) {
                        // Ignore, was destroyed already
                    }
                }
                break;

            case DIALOG_SHOW:
                // A new dialog is built on each show; it is not cancelable, so only the handler
                // paths or onDestroy dismiss it.
                mProgressDialog = new ProgressDialog(this);

                mProgressDialog.setTitle(getString(R.string.connecting_title));
                mProgressDialog.setMessage(getString(R.string.connecting_message,
                        SetupUtility.getSimCustomName(getApplicationContext(), mSimSelected)));
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(false);

                // Every dismissal, whether from timeout, status or destroy, ends the activity with
                // RESULT_OK.
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });

                mProgressDialog.show();
                break;
        }
    }

    /**
     * Created with the activity, so its messages run on the main thread alongside the views and
     * dialog they touch.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (DBG)
                Log.d(TAG, "handleMessage(), msg.what - " + msg.what);

            switch (msg.what) {

                case SHOW_PROGRESS_DIALOG:
                    // The timeout is queued first, so the dialog is removed after
                    // mProgressBarTimeout milliseconds even if no status broadcast ever arrives.
                    mHandler.sendEmptyMessageDelayed(REMOVE_PROGRESS_DIALOG, mProgressBarTimeout);
                    showProgressDialog(DIALOG_SHOW);
                    break;
                case REMOVE_PROGRESS_DIALOG:
                    showProgressDialog(DIALOG_CANCEL);
                    break;
                case EVENT_UPDATE_NW_MENU:
                    if (DBG)
                        Log.d(TAG, "setDSS  EVENT_UPDATE_NW_MENU Message " + msg.arg1);
                    // START during a started autoswitch only re-evaluates, which keeps the dialog.
                    // Another status with a recorded target applies setDss to that target, then
                    // re-evaluates with the same status after DELAY_FOR_PS_DETACH.
                    if (msg.arg1 == MSimTelephonyIntents.StatusType.START.ordinal()
                            && AppNwSwitchMgr.isAutoSwitchStarted()) {
                        updateProgresDialog(msg.arg1);
                    }
                    else if (AppNwSwitchMgr.isAutoSwitchStarted()
                            && AppNwSwitchMgr.getAutoSwitchDssTo() != -1) {
                        if (DBG)
                            Log.d(TAG, "setDSS EVENT_UPDATE_NW_MENU - to DSS: "
                                    + AppNwSwitchMgr.getAutoSwitchDssTo());
                        AppNwSwitchMgr.setDss(AppNwSwitchMgr.getAutoSwitchDssTo(),
                                getApplicationContext());
                        Message mesg = Message.obtain(mHandler, EVENT_UPDATE_NW_MENU_DELAYED,
                                msg.arg1, 0);
                        this.sendMessageDelayed(mesg, DELAY_FOR_PS_DETACH);
                    }
                    break;
                case EVENT_UPDATE_NW_MENU_DELAYED:
                    updateProgresDialog(msg.arg1);
                    break;

            }
        }

    };

    @Override
    protected void onDestroy() {
        // Dismisses a showing dialog and drops a pending timeout before the observer is removed.
        showProgressDialog(DIALOG_CANCEL);
        getContentResolver().unregisterContentObserver(mSIMNameObserver);
        super.onDestroy();
    }
    
    /**
     * Captures the spinner position before loadResources inflates a new spinner, so the choice
     * survives the reload.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSelectedOption = spinner.getSelectedItemPosition();
        loadResources();
    }

    /**
     * Refreshes one slot's label when its name setting changes; absent or locked slots keep the
     * disabled label.
     */
    public class SettingsContentObserver extends ContentObserver {

        public SettingsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            if (uri.equals(MotorolaSettings.Secure
                    .getUriFor("multi_sim_sim1_name"))) {
                String updatedSIMName = SetupUtility.getSimCustomName(getApplicationContext(), 0);
                if (DBG)
                    Log.d(TAG, "SIM1 Name in observer is " + updatedSIMName);
                if (!SetupUtility.isSIMAbsentOrLocked(0)) {
                    simList.set(0, updatedSIMName);
                }
                // Notifies even when the label was left unchanged for an absent or locked SIM.
                adapter.notifyDataSetChanged();
            }
            else if (uri.equals(MotorolaSettings.Secure
                    .getUriFor("multi_sim_sim2_name"))) {
                String updatedSIMName = SetupUtility.getSimCustomName(getApplicationContext(), 1);
                if (DBG)
                    Log.d(TAG, "SIM2 Name in observer is " + updatedSIMName);
                if (!SetupUtility.isSIMAbsentOrLocked(1)) {
                    simList.set(1, updatedSIMName);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

}
