package com.motorola.setup;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.motorola.blur.util.Logger;

import java.util.Locale;

/**
 * Lets a user who cannot see the welcome screens turn on the device's screen reader: two fingers
 * held still on the watched view for ENABLE_DELAY_MILLIS. The screen owns the touch stream and
 * feeds it here from dispatchTouchEvent; once the second finger lands, this takes the gesture
 * over so the views below see a cancel instead of a click.
 */
public class EnableAccessibilityController {

    private static final String TAG = "EnableAccessibilityController";

    /** After this long the user is told to keep holding, so a blind user knows the gesture took. */
    private static final long WARNING_DELAY_MILLIS = 2000;
    /** Long enough that a two-finger touch made by chance does not change the device. */
    private static final long ENABLE_DELAY_MILLIS = 6000;

    /**
     * Told once the screen reader is on: the screen first drops the languages the reader cannot
     * speak, then moves on, which the flow takes as skipping setup.
     */
    public interface AccessbilityInitListener {
        void updateLocaleList();
        void goNext();
    }

    private final Context mContext;
    private final Handler mHandler = new Handler();
    private final float mTouchSlop;
    private final TextToSpeech mTts;
    private boolean mTtsReady = false;
    private AccessbilityInitListener mListener;
    private View mView;
    private AccessibilityServiceInfo mReader;

    // where the two fingers landed
    private final float[] mDownX = new float[2];
    private final float[] mDownY = new float[2];
    private boolean mPending = false;
    private boolean mWarned = false;

    private final Runnable mWarning = new Runnable() {
        public void run() {
            mWarned = true;
            tell(R.string.continue_to_enable_accessibility);
        }
    };

    private final Runnable mEnable = new Runnable() {
        public void run() {
            mPending = false;
            enableScreenReader();
        }
    };

    public EnableAccessibilityController(Context context) {
        mContext = context;
        mTouchSlop = context.getResources().getDimension(R.dimen.accessibility_touch_slop);
        // The engine binds asynchronously; until it reports success, feedback goes to toasts.
        mTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                mTtsReady = status == TextToSpeech.SUCCESS;
            }
        });
    }

    public void setAccessibilityInitListener(AccessbilityInitListener listener) {
        mListener = listener;
    }

    /**
     * The gesture counts only when both fingers land on this view; without one, there is none.
     */
    public void setTouchListener(View view) {
        mView = view;
    }

    /**
     * True when a second finger lands on the watched view and a screen reader is installed: from
     * then on the caller sends the rest of the gesture to onTouchEvent.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_POINTER_DOWN
                || event.getPointerCount() != 2 || !isOnView(event)) {
            return false;
        }
        mReader = getScreenReader();
        if (mReader == null) {
            return false;
        }
        for (int i = 0; i < 2; i++) {
            mDownX[i] = event.getX(i);
            mDownY[i] = event.getY(i);
        }
        mPending = true;
        mWarned = false;
        mHandler.postDelayed(mWarning, WARNING_DELAY_MILLIS);
        mHandler.postDelayed(mEnable, ENABLE_DELAY_MILLIS);
        return true;
    }

    /**
     * A finger that moves, lifts or is joined by another ends the hold before it completes.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < Math.min(2, event.getPointerCount()); i++) {
                    if (Math.hypot(event.getX(i) - mDownX[i], event.getY(i) - mDownY[i])
                            > mTouchSlop) {
                        cancel();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
        return true;
    }

    public void onDestroy() {
        mHandler.removeCallbacks(mWarning);
        mHandler.removeCallbacks(mEnable);
        mPending = false;
        mTts.shutdown();
    }

    /**
     * A screen reader speaks through the text-to-speech engine, so a language the engine cannot
     * speak is of no use to its user. Without an engine to ask, no language is ruled out.
     */
    public boolean isTalkBackSupported(Locale locale) {
        if (!mTtsReady) {
            return true;
        }
        return mTts.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE;
    }

    private void cancel() {
        if (!mPending) {
            return;
        }
        mPending = false;
        mHandler.removeCallbacks(mWarning);
        mHandler.removeCallbacks(mEnable);
        // Only a user who heard the warning needs to hear that nothing happened.
        if (mWarned) {
            tell(R.string.enable_accessibility_canceled);
        }
    }

    private boolean isOnView(MotionEvent event) {
        if (mView == null || !mView.isShown()) {
            return false;
        }
        // The caller's events are in window coordinates.
        int[] origin = new int[2];
        mView.getLocationInWindow(origin);
        for (int i = 0; i < event.getPointerCount(); i++) {
            float x = event.getX(i) - origin[0];
            float y = event.getY(i) - origin[1];
            if (x < 0 || y < 0 || x >= mView.getWidth() || y >= mView.getHeight()) {
                return false;
            }
        }
        return true;
    }

    /** The first installed service that gives spoken feedback, or null. */
    private AccessibilityServiceInfo getScreenReader() {
        AccessibilityManager am = (AccessibilityManager) mContext
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        for (AccessibilityServiceInfo info : am.getInstalledAccessibilityServiceList()) {
            if ((info.feedbackType & AccessibilityServiceInfo.FEEDBACK_SPOKEN) != 0) {
                return info;
            }
        }
        return null;
    }

    private void enableScreenReader() {
        String reader = mReader.getId();
        ContentResolver cr = mContext.getContentResolver();
        // Services already on stay on: the setting is a ':'-separated list of components.
        String enabled = Settings.Secure.getString(cr,
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                TextUtils.isEmpty(enabled) ? reader : enabled + ":" + reader);
        Settings.Secure.putInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Logger.i(TAG, "screen reader enabled: ", reader);
        tell(R.string.accessibility_enabled);
        if (mListener != null) {
            mListener.updateLocaleList();
            mListener.goNext();
        }
    }

    /** Spoken when the engine is up, so a user who cannot see the screen hears it; else shown. */
    private void tell(int resId) {
        String text = mContext.getString(resId);
        if (mTtsReady) {
            mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        }
    }
}
