/*
 * Shows the privacy and terms headers as a single-pane preference header list, with a
 * terms-of-service checkbox in the first row that controls the OK button. Acceptance and a
 * displayed-once flag are kept in private shared preferences named after this class, and static
 * helpers read them so other code can check them. OK records acceptance once, broadcasts it, and
 * returns RESULT_OK, while the back button, shown only during initial setup, returns
 * RESULT_CANCELED. setListAdapter swaps in HeaderAdapter, which builds the checkbox row and the
 * summary rows from the headers. onResume finishes with RESULT_OK if acceptance happened elsewhere
 * while this instance was open, and the checkbox state survives recreation through the
 * saved-instance bundle.
 */
package com.motorola.blur.privacy;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupFSM;
import com.motorola.setup.R;
import com.motorola.setup.SetupUtility;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPolicyActivity extends PreferenceActivity {

    private static final String TAG = "PrivacyPolicyActivity";

    public static final String TOS_ACCEPTED = "TOS_ACCEPTED";
    public static final String DISPLAYED_ONCE = "DISPLAYED_ONCE";

    /**
     * Broadcast sent when the user explicitly accepts the Terms of Service
     */
    public static final String INTENT_EXPLICIT_TOS_ACCEPTED
        = "com.motorola.setup.EXPLICIT_TOS_ACCEPTED";

    private static final String ICICLE_TOS_CHECKED = "ICICLE_TOS_CHECKED";
    private static final String ICICLE_WAS_TOS_ACCEPTED = "ICICLE_WAS_TOS_ACCEPTED";

    public static final String INTENT_EXTRA_INITIAL_SETUP = SetupFSM.INITIAL_SETUP;

    public static final int PICK_WIFI = 100;

    public static boolean isTosAccepted(Context context) {
        // The preferences file is named after the fully qualified class name, and it reads false
        // until setTosAccepted has run.
        SharedPreferences sharedPref =
                context.getSharedPreferences(
                        PrivacyPolicyActivity.class.getName(),
                        Context.MODE_PRIVATE);
        return sharedPref.getBoolean(PrivacyPolicyActivity.TOS_ACCEPTED, false);
    }

    private static void setTosAccepted(Context context) {
        SharedPreferences sharedPref =
                context.getSharedPreferences(
                        PrivacyPolicyActivity.class.getName(),
                        Context.MODE_PRIVATE);
        // apply() writes asynchronously, but later reads in this process already see the new
        // value. The broadcast goes out on every call, so callers guard it with isTosAccepted.
        sharedPref.edit().putBoolean(TOS_ACCEPTED, true).apply();
        // Let others to know the user explicitly accepted the Terms of Service
        context.sendBroadcast(new Intent(INTENT_EXPLICIT_TOS_ACCEPTED));
    }

    public static boolean hasDisplayedOnce(Context context) {
        SharedPreferences sharedPref =
                context.getSharedPreferences(
                        PrivacyPolicyActivity.class.getName(),
                        Context.MODE_PRIVATE);
        // DISPLAYED_ONCE is written on every onCreate, even if the user cancels. The combined
        // result therefore stays false until the terms are also accepted.
        boolean once = sharedPref.getBoolean(PrivacyPolicyActivity.DISPLAYED_ONCE, false);
        // at least once, and TOS accepted
        return once && isTosAccepted(context);
    }

    private static void setDisplayedOnce(Context context) {
        SharedPreferences sharedPref =
                context.getSharedPreferences(
                        PrivacyPolicyActivity.class.getName(),
                        Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean(DISPLAYED_ONCE, true).apply();
    }

    private LayoutInflater mInflater;
    private List<Header> mHeaders;

    private View mLogoTruste = null;
    private Button mOkButton = null;

    /**
     * This mirrors the checkbox. It is saved in the instance bundle so a recreated activity
     * restores the tick and the OK button state.
     */
    private boolean mTosChecked = false;
    /**
     * This records whether the terms were already accepted when the instance was first created.
     * onResume compares it against the stored flag to detect acceptance made elsewhere.
     */
    private boolean mWasTosAccepted = false;

    private CompoundButton.OnCheckedChangeListener mListenerTosCheckBox =
            new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    mTosChecked = isChecked;
                    // OK is enabled only while the box is ticked, so the terms cannot be accepted
                    // without checking it.
                    mOkButton.setEnabled(mTosChecked);
                }
            };

    private View.OnClickListener mListenerOkBtn =
            new View.OnClickListener() {

                public void onClick(View v) {
                    // The write and the broadcast happen only on the first acceptance; the result
                    // is RESULT_OK in both cases.
                    if (!isTosAccepted(PrivacyPolicyActivity.this)) {
                        setTosAccepted(PrivacyPolicyActivity.this);
                    }

                    setResult(RESULT_OK);
                    finish();
                }
            };

    private View.OnClickListener mListenerCancelBtn =
            new View.OnClickListener() {

                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            };

    @Override
    protected void onCreate(Bundle icicle) {
        // The window feature must be requested before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.show();
        }

        super.onCreate(icicle);

        if (icicle != null) {
            mTosChecked = icicle.getBoolean(ICICLE_TOS_CHECKED, false);
            mWasTosAccepted = icicle.getBoolean(ICICLE_WAS_TOS_ACCEPTED, false);
        } else {
            // On a fresh start both fields take the stored acceptance, so a user who accepted
            // earlier starts with the box ticked.
            mTosChecked = mWasTosAccepted = isTosAccepted(this);
        }

        mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.privacy_policy_layout);
        setTitle(R.string.privacy_policy_title);

        // This view is inflated without a parent because onStart places it in the action bar as a
        // custom view.
        mLogoTruste = mInflater.inflate(R.layout.logo_truste, null);
        ImageView truste = (ImageView)mLogoTruste.findViewById(R.id.logo_truste);
        truste.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchTrusteLink();
            }
        });

        mOkButton = (Button)findViewById(R.id.ok_button);
        mOkButton.setOnClickListener(mListenerOkBtn);
        // OK starts disabled unless the terms were accepted. The first list row then syncs it with
        // mTosChecked.
        mOkButton.setEnabled(isTosAccepted(this));

        boolean bInitialSetup = getIntent().getBooleanExtra(INTENT_EXTRA_INITIAL_SETUP, false);
        // During initial setup, OK reads as next and a back button appears that cancels.
        if (bInitialSetup) {
            mOkButton.setText(R.string.next);

            Button backButton = (Button)findViewById(R.id.back_button);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(mListenerCancelBtn);

            new SetupUtility.hideNavBarButtonTask(this, false).execute();
        }

        // This flag is recorded on every creation, whether or not the user goes on to accept.
        setDisplayedOnce(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passing DISPLAY_SHOW_CUSTOM as both value and mask turns on only that option and leaves
        // the other display options as they were.
        getActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(mLogoTruste,
                new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT));
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the terms were already accepted when this instance was created, this does not fire,
        // so the page stays open with the checkbox row hidden.
        if (!mWasTosAccepted && isTosAccepted(this)) {
            /*
             * notify the caller that the TOS was accepted meanwhile,
             * e.g. via another instance of PrivacyPolicyActivity
             */
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
        icicle.putBoolean(ICICLE_TOS_CHECKED, mTosChecked);
        icicle.putBoolean(ICICLE_WAS_TOS_ACCEPTED, mWasTosAccepted);
    }

    @Override
    public boolean onIsMultiPane() {
        // Forcing single-pane makes the header list the whole screen, which HeaderAdapter's row
        // layouts expect.
        return false;
    }

    @Override
    public void onBuildHeaders(List<Header> headers) {
        loadHeadersFromResource(R.xml.privacy_policy_preference, headers);
        // The list is kept so that setListAdapter can wrap these same headers in HeaderAdapter.
        mHeaders = headers;
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        if (mHeaders == null) {
            mHeaders = new ArrayList<Header>();
            // Headers were not built yet; take them from the given adapter
            for (int i = 0; i < adapter.getCount(); i++) {
                mHeaders.add((Header)adapter.getItem(i));
            }
        }
        // Whatever adapter the base class supplies is replaced, so every row is drawn by
        // HeaderAdapter.
        super.setListAdapter(new HeaderAdapter(this, mHeaders));
    }

    private class HeaderAdapter extends ArrayAdapter<Header> {

        public HeaderAdapter(Activity activity, List<Header> objects) {
            // Resource 0 is passed because getView inflates its own layouts and never uses the
            // ArrayAdapter default.
            super(activity, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and each row is inflated fresh. That way the first row's
            // checkbox is rebuilt from mTosChecked every time it is bound.
            View view;
            Header header = getItem(position);
            CharSequence title = header.getTitle(getContext().getResources());
            CharSequence summary = header.getSummary(getContext().getResources());

            if (position == 0) {
                view = mInflater.inflate(R.layout.privacy_policy_head_title, parent, false);

                TextView titletv = (TextView)view.findViewById(R.id.title);
                titletv.setText(title);

                // The checkbox appears only before acceptance. Binding it also resets the OK
                // button to the current tick, and after acceptance the whole checkbox layout is
                // hidden.
                if (!isTosAccepted(PrivacyPolicyActivity.this)) {
                    CheckBox tosCheckBox = (CheckBox)view.findViewById(R.id.tos_check);
                    tosCheckBox.setChecked(mTosChecked);
                    mOkButton.setEnabled(mTosChecked);
                    tosCheckBox.setOnCheckedChangeListener(mListenerTosCheckBox);
                } else {
                    View tosCheckLayout = view.findViewById(R.id.tos_check_layout);
                    tosCheckLayout.setVisibility(View.GONE);
                }

            } else {
                view = mInflater.inflate(R.layout.privacy_policy_head_item, parent, false);

                TextView titletv = (TextView)view.findViewById(R.id.title);
                titletv.setText(title);

                TextView summarytv = (TextView)view.findViewById(R.id.summary);
                String details = getContext().getResources().getString(R.string.see_detail);
                int details_len = details.length();

                // The summary is followed by a space and the see-detail text, and both spans cover
                // just that tail. For example, a summary "Data use" (8 characters) and details
                // "See details" (11) make a 20-character string with spans from 9 to 20. A null
                // summary leaves only the details, so the span covers the whole string.
                String str = (summary == null ? "" : summary + " ") + details;
                int len = str.length();
                SpannableString spannable = new SpannableString(str);
                // Only the link text colours are applied; a null family with style 0 and size 0
                // leaves the typeface and size as they were.
                spannable.setSpan(new TextAppearanceSpan(null, 0, 0, summarytv.getLinkTextColors(), null),
                        len - details_len, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new UnderlineSpan(), len - details_len, len, 0);
                summarytv.setText(spannable, TextView.BufferType.SPANNABLE);
            }

            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only rows after the first respond to list clicks; the first row serves as the title
            // and checkbox holder.
            return position > 0;
        }
    }

    private void launchTrusteLink() {
        ConnectivityManager conn_manager =
                (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active_network =
                conn_manager.getActiveNetworkInfo();
        // If it can reach the web (TRUSTe web or otherwise),
        // just go there directly
        if (active_network != null && active_network.isConnected()) {
            Uri url = Uri.parse(getString(R.string.truste_url));
            startActivity(new Intent(Intent.ACTION_VIEW, url));
        } else {
            // If there is no active data connection, turn ON the wifi and
            // popup the list of networks.
            WifiManager wm = (WifiManager)getSystemService(WIFI_SERVICE);
            // Wi-Fi is switched on before the network picker opens so that the picker can list
            // networks. The picker runs with request code PICK_WIFI.
            wm.setWifiEnabled(true);
            Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
            startActivityForResult(intent, PICK_WIFI);
        }
    }
}
