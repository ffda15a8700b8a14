package com.motorola.setup;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.motorola.blur.service.blur.BSUtils;
import com.motorola.blur.util.Logger;

/**
 * Asks the account service to sign up an account for CreateBlurAccountService. The service is
 * another app and answers later, so the request carries a reply that starts
 * CreateBlurAccountService again with EXTRA_BOOLEAN_IS_BLUR_ACCOUNT_CREATOR and
 * EXTRA_STRING_BLUR_ACCOUNT_CREATOR_ACTION; the service hands that start to dispatch, which tells
 * the listener how the request ended.
 */
public class CreateBlurAccountCreator {

    private static final String TAG = "CreateBlurAccountCreator";

    static final String EXTRA_BOOLEAN_IS_BLUR_ACCOUNT_CREATOR =
            "com.motorola.setup.intent.extra.EXTRA_BOOLEAN_IS_BLUR_ACCOUNT_CREATOR";
    static final String EXTRA_STRING_BLUR_ACCOUNT_CREATOR_ACTION =
            "com.motorola.setup.intent.extra.EXTRA_STRING_BLUR_ACCOUNT_CREATOR_ACTION";

    /** The action the answer to a sign-up comes back with. */
    private static final String ACTION_SIGN_UP_FINISHED = "com.motorola.setup.action.SIGN_UP_FINISHED";

    private final Context mContext;
    private final CreateBlurAccountListener mListener;

    /** The reply of the request still waiting for its answer, or null. */
    private PendingIntent mPendingReply = null;

    /**
     * The silent service passes interactive false; no screen of this app asks the user anything
     * during creation, so the flag changes nothing here.
     */
    public CreateBlurAccountCreator(Context context, CreateBlurAccountListener listener,
            boolean interactive) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Sends the sign-up request. The bundle's keys ("username", "password", "data1") are the
     * request's extras. CreateBlurAccountService is not exported, so the account service can only
     * answer through a PendingIntent of this app.
     */
    public void createOrLogin(Bundle b) {
        Intent reply = new Intent(mContext, CreateBlurAccountService.class);
        reply.putExtra(EXTRA_BOOLEAN_IS_BLUR_ACCOUNT_CREATOR, true);
        reply.putExtra(EXTRA_STRING_BLUR_ACCOUNT_CREATOR_ACTION, ACTION_SIGN_UP_FINISHED);
        mPendingReply = PendingIntent.getService(mContext, 0, reply,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent request = new Intent(BSUtils.ACTION_SIGN_UP);
        request.putExtras(b);
        request.putExtra(BSUtils.EXTRA_REPLY, mPendingReply);
        Logger.i(TAG, "sign-up requested");
        BSUtils.sendBroadcast(mContext, request);
    }

    /**
     * Reads the account service's answer. The account service has no login request, so every
     * answer is to a sign-up and ends in onCreationFinished.
     */
    public void dispatch(String action, Intent intent) {
        if (ACTION_SIGN_UP_FINISHED.equals(action)) {
            mPendingReply = null;
            boolean success = intent.getBooleanExtra(BSUtils.EXTRA_SUCCESS, false);
            Logger.i(TAG, "sign-up answered, success=", success);
            mListener.onCreationFinished(success);
        } else {
            Logger.w(TAG, "unknown action: ", action);
        }
    }

    /**
     * Drops the request still waiting for its answer: an answer arriving after the service has
     * gone would start a new service whose creator never made the request.
     */
    public void finishIfAvailable() {
        if (mPendingReply != null) {
            mPendingReply.cancel();
            mPendingReply = null;
        }
    }
}
