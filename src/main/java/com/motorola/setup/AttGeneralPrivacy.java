/*
 * Shows a setup screen that explains two privacy toggles, lets the user pick the interface
 * language from a spinner, offers emergency call and text buttons, and finishes with RESULT_OK
 * once the terms are accepted. onCreate fills the spinner from the asset locales through
 * setLocaleData and picks the summary text from the toggle defaults. onResume rereads the toggles
 * from settings and shows a prompt that names the ones that now differ from those defaults.
 * Choosing a spinner entry posts its Locale to mLocaleHandler, which writes it into the global
 * configuration through the activity manager. While the screen is started, an accessibility
 * controller can take over touch events and, through updateLocaleList, remove the languages it
 * doesn't support.
 */
package com.motorola.setup;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.motorola.android.provider.MotorolaSettings;
import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.fsm.SetupFSM;
import com.motorola.blur.util.Logger;
import com.motorola.blur.util.StringUtils;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class AttGeneralPrivacy extends SetupActivityGroupFSM implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, EnableAccessibilityController.AccessbilityInitListener {

    public static final String TAG = "AttGeneralPrivacy";
    private static final boolean DBG = Build.IS_DEBUGGABLE;
    /**
     * Static, so it outlives a recreated activity in the same process: the default toggle states
     * are captured only on the first onCreate, and later instances compare against those same
     * defaults.
     */
    public static boolean isFirstTime = true;
    /**
     * Current toggle values, reread from settings on every onResume and compared with the defaults
     * below to choose the status prompt.
     */
    public static boolean motoCareToggleState;
    public static boolean helpImproveToggleState;
    /**
     * Values the toggles had on the first onCreate in the process; they stay fixed afterwards, so
     * later changes to the settings can be detected.
     */
    private static boolean helpImproveDefaultState;
    private static boolean motoCareDefaultState;
    private TextView toggleStatusPrompt;
    /**
     * Becomes true once the accessibility controller claims the current gesture; from then on
     * every event goes to the controller until ACTION_UP clears it.
     */
    private boolean mIntercepted;
    private PhoneStateListener mPhoneStateListener;
    private TelephonyManager mTelephonyManager;
    private IActivityManager mActivityMan = null;
    private ArrayAdapter<UILocale> mAdapter = null;
    /**
     * Replaced in onCreate by SetupUtility.getProductRegion; any value other than "US" makes the
     * summary include help_non_usa_string.
     */
    private String mProductRegion = "US";
    EnableAccessibilityController mEnableAccessibilityController = null;

    /**
     * Stays zero until onCreate reads it from ViewConfiguration.
     */
    int mWindowTouchSlop = 0;

    /**
     * Applies a locale posted by setLocale. It reads the Locale stored under the "locale" key,
     * takes the current global Configuration, sets that locale on it, marks it as chosen by the
     * user and writes it back through the activity manager. A message without that key is ignored.
     */
    Handler mLocaleHandler = new Handler() {
        public void handleMessage(Message msg) {
            IActivityManager am = mActivityMan;
            Locale locale = (Locale) msg.getData().getSerializable("locale");
            if (locale != null) {
                try {
                    Configuration config = am.getConfiguration();
                    config.setLocale(locale);
                    config.userSetLocale = true;
                    am.updateConfiguration(config);
                } catch (RemoteException exception) {
                    Logger.e(TAG, "Remote exception" + exception.getMessage());
                }
            }
        }
    };

    private final LocaleComparator mComparator = new LocaleComparator();

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.att_general_privacy);
        // Must come after setContentView, because it looks up the spinner and the emergency
        // buttons in the inflated layout.
        setLocaleData();
        TextView tv = (TextView) findViewById(R.id.general_privacy_title);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        tv.setTypeface(tf);

        TextView tv_general_privacy_sub_title = (TextView) findViewById(R.id.general_privacy_sub_title);
        Typeface robotLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tv_general_privacy_sub_title.setTypeface(robotLight);

        Button acceptButton = (Button) findViewById(R.id.accept);
        acceptButton.setTypeface(robotLight);
        TextView tv_general_policy_summary = (TextView) findViewById(R.id.general_policy_summary);
        mProductRegion = SetupUtility.getProductRegion(getApplicationContext());
        // The region decides what fills the summary's format argument: the non-US help string, or
        // an empty string for "US".
        if (!mProductRegion.equals("US")) {
            tv_general_policy_summary.setText(String.format((String) getText(R.string.general_policy_summary),
                    (String) getText(R.string.help_non_usa_string)));
        } else
            tv_general_policy_summary
                    .setText(String.format((String) getText(R.string.general_policy_summary), ""));

        tv_general_policy_summary.setTypeface(robotLight);

        toggleStatusPrompt = (TextView) findViewById(R.id.privacy_status);

        SetupUtility.setCountrySpecificDefaults(this);

        if (isFirstTime) {
            isFirstTime = false;
            getPrivacyToggleDefaultStatus();
        }

        // Passes the recorded defaults rather than the current toggle values, so the summary
        // describes the state at first launch.
        setPrivacyTextPrompts(helpImproveDefaultState, motoCareDefaultState);

        TextView tv_description = (TextView) findViewById(R.id.description);
        tv_description.setTypeface(robotLight);

        String firstString = (String) getText(R.string.description);
        String privacySettings = getString(R.string.description_spannable_text);

        tv_description.setText(String.format(firstString, privacySettings),
                TextView.BufferType.SPANNABLE);

        // Locates the link text inside the formatted description. If a translated format doesn't
        // contain it, indexOf gives -1 and the guard leaves the text unstyled and not clickable.
        Spannable s = (Spannable) tv_description.getText();
        int start = s.toString().indexOf(privacySettings);
        int end = start + privacySettings.length();
        if (start >= 0 && end >= 0 && end <= s.length()) {
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#33B5E5")), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Tapping the span opens PrivacyControls; updateDrawState removes the underline and
            // paints the span in hyperlink_color.
            ClickableSpan privacyClickSpan = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.hyperlink_color));
                }

                @Override
                public void onClick(View widget) {
                    onLearnMorePrivacy(widget);

                }
            };
            s.setSpan(privacyClickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView doesn't pass taps to the ClickableSpan.
            tv_description.setMovementMethod(LinkMovementMethod.getInstance());
        }
        mWindowTouchSlop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
    }

    /**
     * Routes touches through the accessibility controller while one exists. When
     * onInterceptTouchEvent first returns true, the current event is swapped for an ACTION_CANCEL
     * so the views below drop the gesture. Every later event then goes only to the controller
     * until ACTION_UP.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mEnableAccessibilityController != null) {
            final int action = event.getActionMasked();

            if (action == MotionEvent.ACTION_DOWN) {
                View decorView = getWindow().getDecorView();
                int eventX = (int) event.getX();
                int eventY = (int) event.getY();

                if (((eventX >= -mWindowTouchSlop) && (eventY >= -mWindowTouchSlop)
                        && (eventX < (decorView.getWidth() + mWindowTouchSlop)) && (eventY >= (decorView
                        .getHeight() + mWindowTouchSlop)))) {
                }
            }
            try {
                if (mIntercepted) {
                    return mEnableAccessibilityController.onTouchEvent(event);
                } else {
                    mIntercepted = mEnableAccessibilityController.onInterceptTouchEvent(event);
                    if (mIntercepted) {
                        final long now = SystemClock.uptimeMillis();
                        // A synthetic cancel stamped with the current uptime replaces the event,
                        // so the view hierarchy abandons the touch it had already started
                        // handling.
                        event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                    }
                }
            } finally {
                // Runs on the return path of the intercepted branch as well, so a gesture that
                // ends in ACTION_UP always releases the intercept.
                if (action == MotionEvent.ACTION_UP) {
                    mIntercepted = false;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Disables home, back, recents and search through the status bar flags, so the user can't
        // leave setup from this screen.
        getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_DISABLE_HOME
                | View.STATUS_BAR_DISABLE_BACK | View.STATUS_BAR_DISABLE_RECENT
                | View.STATUS_BAR_DISABLE_SEARCH);
        // A new controller is built on every start and released in onStop. This activity registers
        // itself as its listener and receives updateLocaleList and goNext.
        mEnableAccessibilityController = new EnableAccessibilityController(this);
        mEnableAccessibilityController.setAccessibilityInitListener(this);
        View mainLayout = findViewById(R.id.attrelativelayout);
        mEnableAccessibilityController.setTouchListener(mainLayout);

    }

    /**
     * Hands RESULT_CANCELED back to the caller and closes the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the toggles each time the screen comes back, for example after returning from
        // PrivacyControls, and then refreshes the prompt.
        getPrivacyToggleStatus();
        setToggleStatusPrompts();
        // Service state is tracked only when emergency texting is set to global; the listener
        // stores the result in SetupActivity.mInService.
        if (mEmergencyTextEnabled == EMERGENCY_SMS_GLOBAL) {
            mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            mPhoneStateListener = new PhoneStateListener() {
                public void onServiceStateChanged(ServiceState serviceState) {

                    // An emergency-only, out-of-service or powered-off radio counts as not in
                    // service; every other state counts as in service.
                    switch (serviceState.getState()) {
                    case ServiceState.STATE_EMERGENCY_ONLY:
                    case ServiceState.STATE_OUT_OF_SERVICE:
                    case ServiceState.STATE_POWER_OFF:
                        SetupActivity.mInService = false;
                        break;
                    default:
                        SetupActivity.mInService = true;
                    }
                }

            };
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters with LISTEN_NONE under the same condition that onResume used to register the
        // listener.
        if (mEmergencyTextEnabled == EMERGENCY_SMS_GLOBAL)
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Hides the prompt when both toggles still match their first-run defaults. Otherwise it picks
     * a message from which toggles changed and what their current values are. Example: defaults
     * are help on and care off, and now both are on; only the care toggle differs and it is on, so
     * only_moto_care_enabled is shown.
     */
    private void setToggleStatusPrompts() {
        if (helpImproveDefaultState == helpImproveToggleState
                && motoCareDefaultState == motoCareToggleState) {
            toggleStatusPrompt.setVisibility(View.GONE);
        } else {
            toggleStatusPrompt.setVisibility(View.VISIBLE);
            if (helpImproveDefaultState == helpImproveToggleState
                    && motoCareDefaultState != motoCareToggleState) {
                if (motoCareToggleState) {
                    toggleStatusPrompt.setText(R.string.only_moto_care_enabled);
                } else {
                    toggleStatusPrompt.setText(R.string.only_moto_care_disabled);
                }
            } else if (helpImproveDefaultState != helpImproveToggleState
                    && motoCareDefaultState == motoCareToggleState) {
                if (helpImproveToggleState) {
                    toggleStatusPrompt.setText(R.string.only_help_improve_enabled);
                } else {
                    toggleStatusPrompt.setText(R.string.only_help_improve_disabled);
                }
            } else if (helpImproveDefaultState != helpImproveToggleState
                    && motoCareDefaultState != motoCareToggleState) {
                // Both toggles changed: exactly one of the four checks below matches the current
                // pair, so exactly one message is set.
                if (helpImproveToggleState && motoCareToggleState) {
                    toggleStatusPrompt.setText(R.string.enable_both_help_improve_and_motocare_toggles);
                }
                if (!helpImproveToggleState && !motoCareToggleState) {
                    toggleStatusPrompt.setText(R.string.disable_both_help_improve_and_motocare_toggles);
                }
                if (helpImproveToggleState && !motoCareToggleState) {
                    toggleStatusPrompt.setText(R.string.help_improve_enabled_moto_care_disabled);
                }
                if (!helpImproveToggleState && motoCareToggleState) {
                    toggleStatusPrompt.setText(R.string.moto_care_enabled_help_improve_disabled);
                }
            }
        }
    }

    /**
     * Also invoked from the clickable span in the description.
     */
    public void onLearnMorePrivacy(View v) {
        Intent i = new Intent();
        i.setClass(this, PrivacyControls.class);
        startActivity(i);
    }

    /**
     * Records in the flow state machine that the terms were accepted before returning RESULT_OK.
     */
    public void onOptinPrivacy(View v) {
        mFSM.setTosAccepted(this, true);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A missing setting reads as 0, which means off; any non-zero value counts as on.
     */
    private void getPrivacyToggleStatus() {
        motoCareToggleState = MotorolaSettings.getInt(getContentResolver(),
                "privacy_support_device", 0) != 0;
        helpImproveToggleState = MotorolaSettings.getInt(getContentResolver(),
                "privacy_help_improve_products", 0) != 0;
    }

    /**
     * Captures the defaults and starts the current values equal to them, so no prompt appears
     * until a setting actually changes.
     */
    private void getPrivacyToggleDefaultStatus() {
        // get the default value of toggle for MotoCare
        motoCareDefaultState = MotorolaSettings.getInt(getContentResolver(),
                "privacy_support_device", 0) != 0;
        motoCareToggleState = motoCareDefaultState;
        // get the default value of toggle for Help Improve Android
        helpImproveDefaultState = MotorolaSettings.getInt(getContentResolver(),
                "privacy_help_improve_products", 0) != 0;
        helpImproveToggleState = helpImproveDefaultState;
    }

    /**
     * The parameters shadow the static fields of the same names. The four checks cover every
     * combination of the two flags and choose one of four summary formats; the region then fills
     * its argument in the same way as onCreate does.
     */
    private void setPrivacyTextPrompts(boolean helpImproveDefaultState, boolean motoCareDefaultState) {
        TextView tv_general_policy_summary = (TextView) findViewById(R.id.general_policy_summary);
        String textSummary = null;
        if (helpImproveDefaultState && motoCareDefaultState) {
            textSummary = (String) getText(R.string.help_on_moto_on_default);
        }
        if (!helpImproveDefaultState && !motoCareDefaultState) {
            textSummary = (String) getText(R.string.help_off_moto_off_default);
        }
        if (helpImproveDefaultState && !motoCareDefaultState) {
            textSummary = (String) getText(R.string.help_on_moto_off_default);
        }
        if (!helpImproveDefaultState && motoCareDefaultState) {
            textSummary = (String) getText(R.string.help_off_moto_on_default);
        }

        if (!mProductRegion.equals("US") && (textSummary != null)) {
            tv_general_policy_summary.setText(String.format(textSummary,
                    (String) getText(R.string.help_non_usa_string)));
        } else if (textSummary != null)
            tv_general_policy_summary.setText(String.format(textSummary, ""));
        else
            tv_general_policy_summary
                    .setText(String.format((String) getText(R.string.general_policy_summary), ""));

        Typeface robotLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tv_general_policy_summary.setTypeface(robotLight);

    }

    /**
     * Binds mAdapter and this listener to the spinner when the layout contains one; a layout
     * without it skips the language picker altogether.
     */
    private void initSelector() {
        Spinner spinner = (Spinner) findViewById(R.id.language_select_spinner);
        if (spinner != null) {
            spinner.setAdapter(mAdapter);
            spinner.setOnItemSelectedListener(this);
        }
    }

    /**
     * Creates the adapter only once per instance; setUpLocaleSpinner adds its items later.
     */
    private void connectSelector() {
        if (mAdapter == null) {
            ArrayAdapter<UILocale> adapter = new ArrayAdapter<UILocale>(this,
                    R.layout.att_spinner_item);
            adapter.setDropDownViewResource(R.layout.list_item);
            mAdapter = adapter;
        }
    }

    private void disconnectSelector() {
        Spinner spinner = (Spinner) findViewById(R.id.language_select_spinner);
        if (spinner != null) {
            spinner.setAdapter(null);
            spinner.setOnItemSelectedListener(null);
        }
    }

    /**
     * Re-sorts the labels with the collator, rebinds the adapter if the spinner has none, and
     * selects the entry for the given locale, or for the current global locale when the argument
     * is null.
     */
    private void refreshSelector(Locale locale) {
        if (mAdapter != null) {
            mAdapter.sort(mComparator);
            mAdapter.notifyDataSetChanged();
        }
        Spinner spinner = (Spinner) findViewById(R.id.language_select_spinner);
        if (spinner != null) {
            if (spinner.getAdapter() == null) {
                initSelector();
            }
            programaticallySetSelection(spinner, findCurrentLocale(locale));
            spinner.requestLayout();
        }
    }

    private void programaticallySetSelection(Spinner spinner, int selection) {

        spinner.setSelection(selection);
    }

    /**
     * Rebuilds the adapter from the asset locales. It returns early, leaving the adapter as it
     * was, when the layout has no spinner or the locale list can't be read.
     */
    private void setUpLocaleSpinner() {
        ArrayAdapter<UILocale> adapter = mAdapter;
        View selector = findViewById(R.id.language_select_spinner);
        if (selector != null) {
            adapter.clear();
        } else {
            return;
        }
        String[] locales = null;
        try {
            locales = getAssets().getLocales();
        } catch (Exception e) {
            Logger.e(TAG, "Couldn't find locales on the device");
            return;
        }
        // Sorting puts all codes of one language next to each other, for example "en", "en_GB",
        // "en_US", and the merging loop below depends on that order.
        Arrays.sort(locales);
        // A null array is treated as zero locales.
        int numLocales = locales != null ? locales.length : 0;
        // Keep track of sequential languages. If we see
        // multiple countries for the same language we set a flag on the
        // UILocale to show the display name rather than calling
        // getDisplayLanguage(Locale). In this case it'll just show the
        // locale's display name unless overloaded in the special locale arrays
        String prevLang = null;
        String prevCountry = null;
        UILocale prevLoc = null;
        boolean useDisplay = false; // we default to using
                                    // Locale.getDisplayLanguage()

        Resources resources = getResources();
        if (numLocales == 0)
            Logger.e(TAG, "Number of locales on the device is 0");
        for (int i = 0; i < numLocales; i++) {
            Locale l = null;
            String locale = locales[i];
            int len = locale.length();

            // Only two-character language codes and five-character codes are parsed; a
            // five-character code gives the language from characters 0 to 1 and the country from
            // characters 3 to 4. Codes of any other length are skipped.
            if (len == 2) {
                l = new Locale(locale);
            } else if (len == 5) {
                l = new Locale(locale.substring(0, 2), locale.substring(3, 5));
            }

            if (l != null) {
                // We assume locales come in sublists grouped by the
                // same language. So basically a repetition of the same
                // language means we have the same language but two
                // different country codes
                if ((prevLang == null) || !prevLang.equals(l.getLanguage())) {
                    // new language, reset the display flag
                    useDisplay = false;
                } else { // Same lang different local
                    // Now we check to see if we have the same language and
                    // whether
                    // the country code matches or there isn't one
                    if ((prevLoc != null)) {
                        // Example with "en", "en_GB", "en_US": "en" is added first. "en_GB"
                        // repeats the language after an entry with no country, so the "en" item is
                        // removed. "en_US" repeats it after "en_GB", which has a country, so both
                        // entries switch to full display names.
                        if (prevCountry == null || prevCountry.length() == 0) {
                            adapter.remove(prevLoc); // we've got the same lang
                                                     // and no country override
                                                     // so let's get rid of the
                                                     // loc
                        } else {
                            useDisplay = true;
                            prevLoc.setShouldUseDisplay(true);
                        }
                    }
                }
                // useDisplay stays true for the remaining entries of the same language, so every
                // country variant after the second also gets a display name.
                prevLoc = new UILocale(l, useDisplay, resources);
                adapter.add(prevLoc);
                prevLang = l.getLanguage();
                prevCountry = l.getCountry();
            }
        }
        // Selects the current global locale in the rebuilt list.
        refreshSelector(null);
    }

    /**
     * Returns the index of the entry whose Locale equals the given one, or the activity manager's
     * current locale when the argument is null. The match must be exact, so "en_US" does not match
     * an "en" entry. When nothing matches, or a RemoteException occurs, it returns 0, which is the
     * first entry.
     */
    private int findCurrentLocale(Locale currentLocale) {

        IActivityManager am = mActivityMan;
        Locale l = null;
        try {
            if (currentLocale == null) {
                Configuration config = am.getConfiguration();
                l = config.locale;
            } else {
                l = currentLocale;
            }

            ArrayAdapter<UILocale> adapter = mAdapter;
            int numItems = adapter.getCount();
            for (int i = 0; i < numItems; i++) {
                UILocale item = adapter.getItem(i);
                if (item.locale.equals(l)) {
                    return i;
                }
            }
        } catch (RemoteException e) {
            Logger.w(TAG, "Can't get current configuration");
        }
        return 0; // default
    }

    /**
     * Both emergency buttons are optional in the layout; when present, each one is dispatched
     * through onClick.
     */
    private void setButtonListeners() {
        Button emergencyButton = (Button) findViewById(R.id.emergency_call_button);
        if (emergencyButton != null) {
            emergencyButton.setOnClickListener(this);
        }

        Button emergencyTextButton = (Button) findViewById(R.id.emergency_text_button);
        if (emergencyTextButton != null) {
            emergencyTextButton.setOnClickListener(this);
        }
    }

    public void onclickEmergencyCall(View v) {
        makeEmergencyCall();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emergency_call_button:
                makeEmergencyCall();
                break;
            case R.id.emergency_text_button:
                sendEmergencyText();
                break;
        }
    }

    /**
     * Every selection reported by the spinner applies the chosen locale through setLocale.
     */
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        if (v != null)

            v.requestLayout();

        setLocale();

    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Wraps the selected Locale in a Message under the "locale" key that mLocaleHandler reads. The
     * spinner is re-sorted and reselected first; the configuration change happens later, when the
     * handler processes the message on its looper.
     */
    public void setLocale() {
        Spinner spinner = (Spinner) findViewById(R.id.language_select_spinner);
        UILocale loc = (UILocale) spinner.getSelectedItem();
        if (loc != null) {
            Bundle b = new Bundle();
            b.putSerializable("locale", loc.locale);
            Message msg = new Message();
            msg.setData(b);
            refreshSelector(loc.locale);
            mLocaleHandler.sendMessage(msg);
        }
    }

    /**
     * Detaches this activity as the listener before releasing the controller; onStart builds a
     * fresh one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mEnableAccessibilityController != null) {
            mEnableAccessibilityController.setAccessibilityInitListener(null);
            mEnableAccessibilityController.onDestroy();
        }
    }

    /**
     * Spinner item that pairs a Locale with the label shown for it. ArrayAdapter displays
     * toString, which returns that label, and LocaleComparator sorts by it.
     */
    private static class UILocale {

        final Locale locale;
        String label;
        final Resources mResources;

        public UILocale(Locale inLocale, boolean shouldUseDisplay, Resources resources) {
            locale = inLocale;
            mResources = resources;
            setShouldUseDisplay(shouldUseDisplay);
        }

        /**
         * Recomputes the label and title-cases it. The label is the language name in its own
         * language, for example "español" becomes "Español", or, once several countries share a
         * language, the full display name or a special name from resources.
         */
        public void setShouldUseDisplay(boolean shouldUseDisplay) {
            label = StringUtils
                    .toTitleCase(shouldUseDisplay ? getDisplayName(locale) : locale
                            .getDisplayLanguage(locale));
        }

        /**
         * Looks up the locale's code, such as "en_GB", in special_locale_codes and returns the
         * name at the same index in special_locale_names, so the two arrays must be index-aligned.
         * Otherwise it falls back to the locale's display name in its own language.
         */
        private String getDisplayName(Locale l) {
            final String[] specialLocaleCodes = mResources
                    .getStringArray(R.array.special_locale_codes);

            final String[] specialLocaleNames = mResources
                    .getStringArray(R.array.special_locale_names);

            final String code = l.toString();
            for (int i = 0; i < specialLocaleCodes.length; i++) {
                if (specialLocaleCodes[i].equals(code)) {
                    return specialLocaleNames[i];
                }
            }

            return l.getDisplayName(l);
        }

        public String toString() {
            return label;
        }
    }

    /**
     * The order matters here. The activity manager must be set before setUpLocaleSpinner, because
     * its refreshSelector reads the current configuration. The adapter must exist before
     * initSelector binds it and setUpLocaleSpinner fills it. The emergency text button's
     * visibility is decided here from mInService.
     */
    private void setLocaleData() {
        mActivityMan = ActivityManagerNative.getDefault();
        connectSelector();
        initSelector();
        setUpLocaleSpinner();
        setButtonListeners();
        Button emergencyTextButton = (Button) findViewById(R.id.emergency_text_button);
        if (emergencyTextButton != null) {
            if (mInService) {
                emergencyTextButton.setVisibility(View.VISIBLE);
            } else {
                emergencyTextButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Orders items by label using the Collator for the default locale; null items sort first.
     */
    private static class LocaleComparator implements Comparator<UILocale> {

        private Collator mCollator = null;

        public LocaleComparator() {
            mCollator = Collator.getInstance();
        }

        public int compare(UILocale lhs, UILocale rhs) {
            return (lhs == null) ? ((rhs == null) ? 0 : -1) : ((rhs == null) ? 1 : mCollator
                    .compare(lhs.toString(), rhs.toString()));
        }
    }

    /**
     * Callback from the accessibility controller. It removes every entry for which
     * isTalkBackSupported is false, and advances i only when nothing was removed, because a
     * removal shifts the next item into slot i. It then selects the current locale if that is
     * supported, else the product's default locale from system properties, else Locale.US.
     */
    @Override
    public void updateLocaleList() {
        if (DBG) {
            Log.d(TAG, "updateLocaleList in talkback mode");
        }
        for (int i = 0; i < mAdapter.getCount();) {
            UILocale element = mAdapter.getItem(i);
            if (!mEnableAccessibilityController.isTalkBackSupported(element.locale)) {
                mAdapter.remove(element);
            } else {
                i++;
            }
        }
        Locale currentLocale = getResources().getConfiguration().locale;
        if (DBG) {
            Log.d(TAG, "current locale is " + currentLocale);
        }
        if (!mEnableAccessibilityController.isTalkBackSupported(currentLocale)) {
            String defaultRegion = SystemProperties.getProperty("ro.product.locale.region", "US");
            String defaultLanguage = SystemProperties.getProperty("ro.product.locale.language",
                    "en");
            Locale defaultLocale = new Locale(defaultLanguage, defaultRegion);
            if (DBG) {
                Log.d(TAG, "Default device locale is " + defaultLocale);
            }
            if (!mEnableAccessibilityController.isTalkBackSupported(defaultLocale)) {
                if (DBG) {
                    Log.d(TAG, "Even Device default lang is not supported. Setting to English");
                }
                defaultLocale = Locale.US;
            }
            // The locale is only selected in the spinner here; if it has no entry left,
            // findCurrentLocale falls back to index 0.
            refreshSelector(defaultLocale);
        } else {
            refreshSelector(null);
        }

    }

    /**
     * Accessibility callback that moves the flow past this screen with RESULT_NEXT_1, without
     * recording acceptance of the terms the way onOptinPrivacy does.
     */
    @Override
    public void goNext() {
        if (DBG) {
            Log.d(TAG, "!!!Go Next Called!!!. Skipping Setup");
        }
        mFSM.onNext(this, SetupFSM.RESULT_NEXT_1);
    }

}
