/*
 * Shows a choice screen after a failed connection, with three radio options: open Wi-Fi settings,
 * retry cellular, or skip. Next maps the checked radio to an activity result; the Wi-Fi option
 * starts the system Wi-Fi settings for a result and registers a connectivity receiver. Each
 * connectivity broadcast posts a message to mHandler, which finishes with RESULT_OK once the
 * active network is Wi-Fi and also closes the settings screen. The mReceiver field guards
 * registration, and onDestroy unregisters it. The checked radio is kept across recreation in the
 * saved state bundle.
 */
package com.motorola.setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;

public class ConnectionFailed extends ConnectionSetupActivity
                                implements View.OnClickListener {
    /**
     * The message code that ConnectivityReceiver posts and mHandler handles.
     */
    static final int CONNECTION_ACTION_MSG = 1;
    private static final String TAG = "SetupCF";
    private static final String RADIO_GROUP_STATE = "radio_state";

    private RadioGroup mRadios;
    /**
     * This is non-null only while the receiver is registered, so registerReceiver and
     * unregisterReceiver can use it as their guard.
     */
    ConnectivityReceiver mReceiver = null;

    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECTION_ACTION_MSG: {
                    // The handler re-queries the current network instead of reading the broadcast.
                    // Any change that does not leave Wi-Fi active is ignored, and the receiver
                    // stays registered.
                    if (isWifiOn()) {
                        unregisterReceiver();
                        // Closes the Wi-Fi settings screen that was started with the same request
                        // code in continueToNext.
                        finishActivity(WIFI_SETTINGS);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_failed);
        mRadios = (RadioGroup)findViewById(
                R.id.connection_failed_radio_group);

        if (savedInstanceState != null) {
            // If the saved key is missing, the Wi-Fi option is checked.
            mRadios.check(savedInstanceState.getInt(RADIO_GROUP_STATE,
                    R.id.connection_failed_setup_wifi_radio));
        }
        
        // The back button is left in the layout only when isEmaraFlow returns true.
        if (!SetupUtility.isEmaraFlow(this)) {
            findViewById(R.id.back_button).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // This drops a receiver left over from the Wi-Fi option, for example when Wi-Fi never
        // connected.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(RADIO_GROUP_STATE, mRadios.getCheckedRadioButtonId());
    }

    public void onClick(View button) {
        switch (button.getId()) {
        case R.id.back_button:
            goBack();
            break;

        case R.id.next_button:
            continueToNext();
            break;
        }

    }

    private void continueToNext() {

        Intent intent = new Intent();
        switch (mRadios.getCheckedRadioButtonId()) {
        case R.id.connection_failed_setup_wifi_radio:
            startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"),
                    WIFI_SETTINGS);
            // The result is set before waiting, so the result is already OK whether the handler or
            // onActivityResult ends the screen. This screen stays open underneath the settings
            // screen.
            setResult(RESULT_OK);
            registerReceiver();
            break;

        case R.id.connection_failed_retry_cellluar_radio:
            setResult(RESULT_OK);
            finish();
            break;

        case R.id.connection_failed_skip_radio:
            // Skip returns the custom code 5 with is_initial_setup_flow copied from the caller's
            // intent, and the flag defaults to true when that extra is absent. When setup home is
            // disabled, skip cancels instead.
            if (SetupUtility.isSetupHomeDisabled(this)) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                intent.putExtra("is_initial_setup_flow",
                        getIntent().getBooleanExtra("is_initial_setup_flow", true));
                setResult(5, intent);
                finish();
            }
            break;

        // When no radio is checked, getCheckedRadioButtonId gives -1 and the screen still finishes
        // with RESULT_OK.
        default:
            setResult(RESULT_OK);
            finish();
            break;
        }
    }

    @Override
    protected void goBack() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return finishes here. Any other result keeps this screen and its
        // receiver active.
        if (requestCode == WIFI_SETTINGS &&
            resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    Message msg = mHandler.obtainMessage(CONNECTION_ACTION_MSG);
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    protected void registerReceiver() {
        // Pressing Next again with Wi-Fi checked does not register a second receiver.
        if (mReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            mReceiver = new ConnectivityReceiver();
            registerReceiver(mReceiver, filter);
        }
    }

    protected void unregisterReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /*
     * @return true if wifi is on or false otherwise
     */
    public boolean isWifiOn() {
        // The result is false when there is no active network. Otherwise it depends only on the
        // network type, and whether the network is connected is not checked.
        boolean ret = false;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();

        if (info != null) {
            ret = (info.getType() == ConnectivityManager.TYPE_WIFI);
        }

        return ret;
    }
}
