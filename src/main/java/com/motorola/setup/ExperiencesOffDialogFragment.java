package com.motorola.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.motorola.blur.util.Logger;

/**
 * Asks before one of the experience switches is turned off. The answer goes to the screen the
 * fragment is attached to when the button is pressed, never to the one that opened it, so a dialog
 * the fragment manager rebuilds after the screen is recreated still reaches the live screen. The
 * title and message travel in the arguments for the same rebuild.
 */
public class ExperiencesOffDialogFragment extends DialogFragment {

    private static final String TAG = "ExperiencesOffDialogFragment";

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    public static ExperiencesOffDialogFragment newInstance(String title, String message) {
        ExperiencesOffDialogFragment fragment = new ExperiencesOffDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(true);
                    }
                })
                .setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(false);
                    }
                })
                .create();
    }

    /**
     * Back and a tap outside the dialog decline, as Cancel does; the buttons dismiss without
     * cancelling, so each answer is given once.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        answer(false);
    }

    /**
     * The two hosts share no base class beyond Activity, so each is named here.
     */
    private void answer(boolean ok) {
        Activity host = getActivity();
        Logger.d(TAG, "answer ok=", ok, " host=", host);
        if (host instanceof PrivacyandExperienceControls) {
            if (ok) {
                ((PrivacyandExperienceControls) host).okClicked();
            } else {
                ((PrivacyandExperienceControls) host).cancelClicked();
            }
        } else if (host instanceof PrivacyandExperienceControlsSettings) {
            if (ok) {
                ((PrivacyandExperienceControlsSettings) host).okClicked();
            } else {
                ((PrivacyandExperienceControlsSettings) host).cancelClicked();
            }
        }
    }
}
