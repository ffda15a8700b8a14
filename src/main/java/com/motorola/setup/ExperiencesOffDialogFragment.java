package com.motorola.setup;

import android.app.DialogFragment;

// Placeholder for the build; issue 5 (privacy and experience controls) fills it.
public class ExperiencesOffDialogFragment extends DialogFragment {
    public static ExperiencesOffDialogFragment newInstance(String title, String message) {
        return new ExperiencesOffDialogFragment();
    }
}
