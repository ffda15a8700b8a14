/*
 * Shows connection-failure options in a radio group and ends with a result chosen by the checked
 * option. Retrying cellular or setting up Wi-Fi returns RESULT_OK. Skipping returns
 * RESULT_CANCELED when setup home is disabled, otherwise result code 5 with is_initial_setup_flow
 * forwarded. The back button is visible only in the Emara flow, and the checked option survives
 * recreation through saved state.
 */
package com.motorola.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

public class ServiceError extends ConnectionSetupActivity implements View.OnClickListener {
    private static final String TAG = "SetupSE";
    private static final String RADIO_GROUP_STATE = "radio_state";

    private RadioGroup mRadios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_error);

        mRadios = (RadioGroup)findViewById(R.id.connection_failed_radio_group);
        if (savedInstanceState != null) {
            // Falls back to the Wi-Fi option when the key is missing from the saved state.
            mRadios.check(savedInstanceState.getInt(RADIO_GROUP_STATE,
                    R.id.connection_failed_setup_wifi_radio));
        }

        if (!SetupUtility.isEmaraFlow(this)) {
            findViewById(R.id.back_button).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(RADIO_GROUP_STATE, mRadios.getCheckedRadioButtonId());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                goBack();
                break;

            case R.id.next_button:
                continueToNext();
                break;
        }
    }

    private void continueToNext() {
        Intent continueIntent = new Intent();

        switch (mRadios.getCheckedRadioButtonId()) {
            case R.id.connection_failed_retry_cellluar_radio:
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.connection_failed_skip_radio:
                if (SetupUtility.isSetupHomeDisabled(this)) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    continueIntent.putExtra(
                        "is_initial_setup_flow",
                        getIntent().getBooleanExtra(
                            "is_initial_setup_flow", true));
                    // Code 5 carries the flow flag copied from the launching intent, defaulting to
                    // true when absent.
                    setResult(5, continueIntent);
                    finish();
                }
                break;

            // Also reached when nothing is checked (id -1), giving the same RESULT_OK as Wi-Fi.
            case R.id.connection_failed_setup_wifi_radio:
            default:
                setResult(RESULT_OK);
                finish();
                break;
        }

    }

    /**
     * Returns the same RESULT_CANCELED code as skipping with setup home disabled.
     */
    protected void goBack() {
        setResult(RESULT_CANCELED);
        finish();
    }

}
