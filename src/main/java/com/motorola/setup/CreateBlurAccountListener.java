package com.motorola.setup;

/**
 * Told by CreateBlurAccountCreator how an account request ended.
 */
public interface CreateBlurAccountListener {
    void onCreationFinished(boolean status);

    void onLoginFinished(boolean status, String googleUser);
}
