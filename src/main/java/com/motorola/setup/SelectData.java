/*
 * Setup screen that lets the user choose which of two SIM subscriptions carries mobile data, then
 * waits for a data connection before finishing. loadResources builds a two-entry spinner and
 * preselects the current or operator-preferred data subscription. onItemSelected asks the
 * telephony manager to start an auto switch, or switches directly through AppNwSwitchMgr when that
 * does not start. A broadcast receiver passes auto-switch status and connectivity changes to
 * mHandler, which locks the spinner while a switch is starting, triggers the PS detach and
 * re-reads the selection after a delay. The start button either finishes at once when connected or
 * shows a progress dialog that closes on connection, timeout or skip.
 */
package com.motorola.setup;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.MSimTelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.codeaurora.telephony.msim.MSimTelephonyIntents;
import com.motorola.blur.fsm.SetupActivityGroupFSM;

import java.util.ArrayList;
import java.util.List;

public class SelectData extends SetupActivityGroupFSM implements AdapterView.OnItemSelectedListener {
    private static final String TAG = "SelectData";
    private static final boolean DBG = Build.IS_DEBUGGABLE;
    /** DSS Related */
    static final int EVENT_UPDATE_NW_MENU = 8;
    /**
     * Posted DELAY_FOR_PS_DETACH ms after a PS detach is triggered, with the same auto-switch
     * status in arg1.
     */
    static final int EVENT_UPDATE_NW_MENU_DELAYED = 9;

    private static final int DIALOG_SHOW = 0;
    private static final int DIALOG_CANCEL = 1;
    /**
     * REMOVE_PROGRESS_BAR and CONNECTION_STATUS are mHandler message codes, while DIALOG_SHOW and
     * DIALOG_CANCEL are arguments to showProgressDialog, so the shared value 1 does not clash.
     */
    private static final int REMOVE_PROGRESS_BAR  = 1;
    private static final int CONNECTION_STATUS  = 2;
    /** DSS Related END*/

    private static int mProgressBarTimeout;

    // Wait for 1.5 sec after PS detach
    private static final int DELAY_FOR_PS_DETACH = 1500;
    /**
     * Cached so updateNetworkMenu only touches the spinner when the state actually changes;
     * loadResources reapplies it to each newly inflated spinner.
     */
    private boolean mEnableNwMenu = true;

    /**
     * SIM index named in the connecting dialog: set to dataSub on each selection, then to the new
     * pick once a switch is requested.
     */
    private int mSimSelected = 0;

    private Button mStartButton;

    /**
     * Subscription last read from the telephony manager or set by a direct switch; onItemSelected
     * only acts when the spinner position differs from it.
     */
    public int dataSub;

    public Spinner spinner;

    /**
     * May be null, in which case no default is preselected and no switch is ever requested.
     */
    MSimTelephonyManager telephonyManager;

    /** The progress dialog. */
    private ProgressDialog mProgressDialog = null;

    /**
     * The timeout is static, so every instance shares the value read by the most recent onCreate.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadResources();

        mProgressBarTimeout = getResources().getInteger(R.integer.config_data_connection_dialog);
    }
    /**
     * Runs from onCreate and again from onConfigurationChanged, so each call inflates a fresh
     * layout and replaces spinner and mStartButton.
     */
    private void loadResources() {
        setContentView(R.layout.select_data);

        TextView unlockTitle = (TextView) findViewById(R.id.title);
        Typeface typefaceThin = Typeface.createFromAsset(this.getAssets(),
                "fonts/Roboto-Thin.ttf");
        unlockTitle.setTypeface(typefaceThin);

        TextView subTitle = (TextView) findViewById(R.id.sub_title);
        Typeface robotLight = Typeface.createFromAsset(this.getAssets(),
                "fonts/Roboto-Light.ttf");
        subTitle.setTypeface(robotLight);

        mStartButton = (Button) findViewById(R.id.start_button);
        mStartButton.setTypeface(robotLight);

        TextView emergency = (TextView) findViewById(R.id.emergency_call_text);
        emergency.setTypeface(robotLight);

        telephonyManager = MSimTelephonyManager.getDefault();
        // Positions 0 and 1 map directly to the subscription indexes later passed to
        // setNetworkTypeAutoSwitch and setDss.
        final List<CharSequence> simList = new ArrayList<CharSequence>();

        simList.add(SetupUtility.getSimCustomName(getApplicationContext(), 0));
        simList.add(SetupUtility.getSimCustomName(getApplicationContext(), 1));

        final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item, simList);
        adapter.setDropDownViewResource(R.layout.list_item);
        spinner = (Spinner) findViewById(R.id.data_spinner);
        spinner.setAdapter(adapter);
        // A rebuilt spinner keeps the menu disabled while a switch runs.
        spinner.setEnabled(mEnableNwMenu);

        // Without a telephony manager the spinner stays at position 0 and dataSub keeps its
        // previous value.
        if (telephonyManager != null) {
            setSpinnerDefaultValue();
        }
        // The listener is attached after the default selection, on each rebuilt spinner.
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Re-reads dataSub, which onItemSelected compares against. The refresh after a PS detach
     * therefore picks up the subscription chosen by the detach.
     */
    private void setSpinnerDefaultValue() {
        dataSub = telephonyManager.getPreferredDataSubscription();
        if (DBG) Log.d(TAG, "PreferredDataSubscription : " + dataSub);
        // On first boot a preferred subscription other than -1 wins; otherwise dataSub is applied
        // only if it is at most 1, so a value such as 2 leaves the spinner where it was.
        if (SetupUtility.getFirstBootValue(this)) {
            int preferredSub = telephonyManager.getOperatorPreferredDataSubscription();
            if (DBG) Log.d(TAG, "FirstBoot. Setting OperatorPreferredDataSubscription : " +
                    preferredSub);
            if (preferredSub != -1) {
                // If the Operator Preferred Subscription is valid set
                // it as the default data connection.
                spinner.setSelection(preferredSub);
            }
            else if (dataSub <= 1) {
                spinner.setSelection(dataSub);
            }
        } else if (dataSub <= 1) {
            spinner.setSelection(dataSub);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SetupUtility.disableRecentAndHome(this, getWindow());
    }

    /**
     * Undoes onResume: the auto-switch flag is cleared and the single receiver, registered with
     * two filters, is removed in one call.
     */
    public void onPause() {
        super.onPause();
        AppNwSwitchMgr.setAutoSwitchReceiverActive(false);
        unregisterReceiver(mReceiver);
    }

    /**
     * The same receiver is registered twice, once per filter, so it gets both the auto-switch and
     * the connectivity broadcasts.
     */
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.motorola.intent.action.SUBSCRIPTION_NETWORKTYPE_AUTOSWITCH");
        registerReceiver(mReceiver, intentFilter);
        AppNwSwitchMgr.setAutoSwitchReceiverActive(true);
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, connectivityFilter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onclickEmergencyCall(View view) {
        makeEmergencyCall();
    }

    /**
     * Routed through mHandler so the connection check and dialog run in message order with the
     * receiver's events.
     */
    public void onClickStart(View v) {
        mHandler.sendEmptyMessage(CONNECTION_STATUS);
    }

    /**
     * The position argument is ignored; the spinner's current position is read instead, with 0
     * used when no spinner exists.
     */
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        int selectedItem = 0;
        if( spinner != null) {
            selectedItem = spinner.getSelectedItemPosition();
        }

        // Any selection clears the first-boot flag, so later calls to setSpinnerDefaultValue skip
        // the operator-preferred subscription.
        if (SetupUtility.getFirstBootValue(this)) {
            if (DBG) Log.d(TAG, "Setting FirstBoot Value to false");
            SetupUtility.setFirstBootValue(this, false);
        }
        // Update the sim selected for DSS settings
        mSimSelected = dataSub;

        // Example: dataSub 0 and pick 1 calls setNetworkTypeAutoSwitch(1); on true the broadcasts
        // handled in mHandler finish the switch, on false setDss(1) switches at once.
        if(selectedItem != dataSub) {
            if (telephonyManager != null ) {

                // The target is marked as started before the request, then overwritten with what
                // setNetworkTypeAutoSwitch actually returned.
                AppNwSwitchMgr.setAutoSwitchInfo(selectedItem, true);

                mSimSelected = selectedItem;

                boolean swstarted = telephonyManager.setNetworkTypeAutoSwitch(selectedItem);
                if (DBG) Log.d(TAG, "setDSS  setNetworkTypeAutoSwitch "+selectedItem + " started: "+swstarted);
                AppNwSwitchMgr.setAutoSwitchInfo(selectedItem, swstarted);

                //Trigger ps detach if auto switch not started
                if(!swstarted) {
                    // A target of -1 keeps EVENT_UPDATE_NW_MENU from issuing another setDss for
                    // this switch.
                    AppNwSwitchMgr.setAutoSwitchInfo(-1, false);
                    AppNwSwitchMgr.setDss(selectedItem, getApplicationContext());
                    // No auto switch refreshes dataSub after this direct switch.
                    dataSub = selectedItem;

                    if (DBG) Log.d(TAG,"setDSS - onItemSelected: " +selectedItem);
                }
            }
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * True only when the global mobile data setting is exactly 1; a missing setting reads as 0.
     */
    public boolean isGlobalDataEnabled() {
        int val = Settings.Global.getInt(getContentResolver(),
                Settings.Global.MOBILE_DATA, 0);
        return val == 1;
    }


    /**
     * The menu is disabled only while an auto switch is started and the status is START; any other
     * status, or no running switch, re-enables it.
     */
    private void updateNetworkMenu(int status){
        if(DBG) Log.d(TAG, "updateNetworkMenu - status:" + status);
        boolean newVal = true;
        if (AppNwSwitchMgr.isAutoSwitchStarted()
                && (MSimTelephonyIntents.StatusType.START.ordinal() == status)) {
            newVal = false;
        }

        if (newVal != mEnableNwMenu) {
            mEnableNwMenu = newVal;
            if (DBG) Log.d(TAG, "updateNetworkMenu - " + newVal);
            spinner.setEnabled(mEnableNwMenu);
        }
    }

    /**
     * Both kinds of broadcast are handed to mHandler, so menu changes, dialog changes and delayed
     * messages run in one queue.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
       @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.motorola.intent.action.SUBSCRIPTION_NETWORKTYPE_AUTOSWITCH".equals(action)) {
                // A missing status extra becomes -1, which matches no START ordinal and so
                // re-enables the menu.
                int status = intent.getIntExtra("status", -1);

                Message updateMenu = Message.obtain(mHandler, EVENT_UPDATE_NW_MENU, status, 0);
                updateMenu.sendToTarget();
            }else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                if (intent.hasExtra(ConnectivityManager.EXTRA_NETWORK_INFO)) {
                    final NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(
                            ConnectivityManager.EXTRA_NETWORK_INFO);
                    if ((networkInfo != null) && (networkInfo.isConnected())) {

                        // A connected network closes any progress dialog, and its dismiss listener
                        // then finishes with RESULT_OK.
                        mHandler.sendEmptyMessage(REMOVE_PROGRESS_BAR);
                    }
                }
            }
        }
     };

     private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (DBG) Log.d(TAG, "handleMessage(), msg.what - " + msg.what);

            switch (msg.what) {

                // START during a started switch only locks the menu; any other status during a
                // started switch that has a target triggers the detach instead.
                case EVENT_UPDATE_NW_MENU:
                    if (DBG) Log.d(TAG, "setDSS  EVENT_UPDATE_NW_MENU Message "+msg.arg1);

                    // Update menu
                    if( msg.arg1 == MSimTelephonyIntents.StatusType.START.ordinal() && AppNwSwitchMgr.isAutoSwitchStarted() ) {
                        updateNetworkMenu(msg.arg1);
                    }
                    else if (AppNwSwitchMgr.isAutoSwitchStarted() && AppNwSwitchMgr.getAutoSwitchDssTo() != -1) {
                        if (DBG) Log.d(TAG,"setDSS EVENT_UPDATE_NW_MENU - to DSS: "+AppNwSwitchMgr.getAutoSwitchDssTo());

                        // trigger modem's side PS detach
                        AppNwSwitchMgr.setDss(AppNwSwitchMgr.getAutoSwitchDssTo(),getApplicationContext());

                        Message updateMenu = Message.obtain(mHandler, EVENT_UPDATE_NW_MENU_DELAYED, msg.arg1, 0);
                        mHandler.sendMessageDelayed(updateMenu, DELAY_FOR_PS_DETACH);
                    }

                    break;
                case EVENT_UPDATE_NW_MENU_DELAYED:
                    //PS detach completed, refresh the spinner selection
                    if(msg.arg1 != MSimTelephonyIntents.StatusType.START.ordinal() ||!AppNwSwitchMgr.isAutoSwitchStarted()){
                        setSpinnerDefaultValue();
                    }
                    updateNetworkMenu(msg.arg1);
                    break;
                case CONNECTION_STATUS:
                    // When not connected, a REMOVE_PROGRESS_BAR timeout is queued; the timeout or
                    // a connectivity broadcast, whichever comes first, closes the dialog.
                    if (checkConnection()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        mHandler.sendEmptyMessageDelayed(REMOVE_PROGRESS_BAR, mProgressBarTimeout);
                        showProgressDialog(DIALOG_SHOW);
                    }
                    break;
                // Dismissing a showing dialog fires its dismiss listener, which finishes; with no
                // dialog showing, only the result is set.
                case REMOVE_PROGRESS_BAR:
                    setResult(RESULT_OK);
                    showProgressDialog(DIALOG_CANCEL);
                    break;
                default:
                    break;
            }
        }
    };

    private void showProgressDialog(int state) {
        switch (state) {
            case DIALOG_CANCEL:
                // Dropping the queued timeout keeps it from firing once the dialog is already
                // closing.
                mHandler.removeMessages(REMOVE_PROGRESS_BAR);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    try {
                        mProgressDialog.dismiss();
                    } catch (Exception e) {
                        // Dialog might be already be destroyed, ignore.
                    }
                }
                break;
            case DIALOG_SHOW:
                // Each call builds a new dialog, and mProgressDialog points at the latest one
                // only.
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setTitle(getString(R.string.connecting_title));
                // The message names the SIM in mSimSelected, the subscription picked most
                // recently.
                mProgressDialog.setMessage(getString(R.string.connecting_message, SetupUtility.getSimCustomName(getApplicationContext(), mSimSelected)));
                mProgressDialog.setIndeterminate(false);
                // Being cancelable, back dismisses the dialog, which runs the dismiss listener and
                // finishes with RESULT_OK.
                mProgressDialog.setCancelable(true);
                mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getString(R.string.button_skip),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(RESULT_OK);
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    // Dialog might be already be destroyed, ignore.
                                }
                                finish();
                            }
                        });
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dlg) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                mProgressDialog.show();
        }
    }

    /**
     * Cancel the progress bar
     */
    @Override
    protected void onDestroy() {
        // Cancels any pending timeout and closes a showing dialog before the activity goes away.
        showProgressDialog(DIALOG_CANCEL);
        super.onDestroy();
    }

    /**
     * True when any active network is connected, whichever SIM or transport it uses; no active
     * network gives false.
     */
    private boolean checkConnection() {
        boolean ret = false;
        final ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Rebuilding the layout rereads dataSub into the new spinner and keeps the enabled state
     * through mEnableNwMenu.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        loadResources();
    }
}
