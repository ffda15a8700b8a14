package com.motorola.setup;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

// Placeholder for the build; issue 4 (accessibility gesture) fills it.
public class EnableAccessibilityController {

    public interface AccessbilityInitListener {
        void updateLocaleList();
        void goNext();
    }

    public EnableAccessibilityController(Context context) {
    }

    public void setAccessibilityInitListener(AccessbilityInitListener listener) {
    }

    public void setTouchListener(View view) {
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void onDestroy() {
    }

    public boolean isTalkBackSupported(Locale locale) {
        return true;
    }
}
