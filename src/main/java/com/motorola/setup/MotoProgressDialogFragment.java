package com.motorola.setup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

public class MotoProgressDialogFragment extends DialogFragment {

    private String title;
    private String message;

    public static MotoProgressDialogFragment newInstance() {
        return new MotoProgressDialogFragment();
    }

    /**
     * To create the dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs an attached activity; the framework only calls onCreateDialog while the fragment
        // is attached.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(getString(R.string.cpu_idle_wait_msg));
        dialog.setMessage(getString(R.string.wait_for_connection));
        dialog.setIndeterminate(true);
        // Back and outside taps cannot dismiss it, so the caller must dismiss it. The fragment's
        // flag is the one to set: the fragment copies it onto the dialog once the dialog exists.
        setCancelable(false);
        return dialog;
    }

}
