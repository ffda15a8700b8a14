package com.motorola.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

// Placeholder for the build; issue 11 (silent account service) fills it.
public class CreateBlurAccountCreator {
    public CreateBlurAccountCreator(Context context, CreateBlurAccountListener listener, boolean interactive) {
    }

    public void dispatch(String action, Intent intent) {
    }

    public void finishIfAvailable() {
    }

    public void createOrLogin(Bundle b) {
    }
}
