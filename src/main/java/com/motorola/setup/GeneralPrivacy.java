/*
 * Shows the general privacy screen of setup: it summarizes how the two privacy settings start out,
 * lets the user open PrivacyControls, and lets the user accept to move on. onCreate reads both
 * settings once per process into static default fields and picks a summary string for that pair.
 * onResume rereads the current values and compares them with the defaults to choose a status
 * prompt. The static fields are shared by every instance, so the defaults survive the activity
 * being recreated or revisited. onOptinPrivacy marks terms accepted through mFSM and returns
 * RESULT_OK, while back returns RESULT_CANCELED.
 */
package com.motorola.setup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.motorola.android.provider.MotorolaSettings;
import com.motorola.blur.fsm.SetupActivityGroupFSM;

public class GeneralPrivacy extends SetupActivityGroupFSM {

    /**
     * Values the two settings had when first read in this process; setToggleStatusPrompts compares
     * the current values against these.
     */
    private static boolean motoCareDefaultState;
    private static boolean helpImproveDefaultState;
    /**
     * Current values, public and static so they hold across instances; onResume rereads them on
     * every resume.
     */
    public static boolean motoCareToggleState;
    public static boolean helpImproveToggleState;
    /**
     * Starts as "US" and is replaced in onCreate from SetupUtility; any other value adds the
     * non-US text to the summary.
     */
    private String mProductRegion = "US";
    /**
     * Static, so only the first onCreate in the process reads the defaults; later instances reuse
     * them even if the settings have changed since.
     */
    public static boolean isFirstTime = true;

    private TextView toggleStatusPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.general_privacy);

        final TextView title = findViewById(R.id.general_privacy_title);
        Typeface titleTypeface = Typeface.createFromAsset(
                getAssets(), "fonts/Roboto-Thin.ttf");
        title.setTypeface(titleTypeface);

        final TextView tv_general_privacy_sub_title = findViewById(R.id.general_privacy_sub_title);
        Typeface robotLight = Typeface.createFromAsset(
                getAssets(), "fonts/Roboto-Light.ttf");
        tv_general_privacy_sub_title.setTypeface(robotLight);

        final Button acceptButton = findViewById(R.id.accept);
        acceptButton.setTypeface(robotLight);

        final TextView tv_general_policy_summary = findViewById(R.id.general_policy_summary);
        // The summary format string takes one %s, filled with the non-US text outside "US" and
        // with an empty string inside it.
        mProductRegion = SetupUtility.getProductRegion(getApplicationContext());
        if (!mProductRegion.equals("US")) {
            tv_general_policy_summary.setText(String.format((String) getText(R.string.general_policy_summary), (String) getText(R.string.help_non_usa_string)));
        } else {
            tv_general_policy_summary.setText(String.format((String) getText(R.string.general_policy_summary), ""));
        }
        tv_general_policy_summary.setTypeface(robotLight);

        toggleStatusPrompt = findViewById(R.id.privacy_status);

        SetupUtility.setCountrySpecificDefaults(this);

        // On later creations the static defaults from the first read are used unchanged.
        if(isFirstTime){
            isFirstTime = false;
            //get Privacy Toggle Defaults
            getPrivacyToggleDefaultStatus();
        }

        // Picks the summary for the default pair and replaces the summary text set above.
        setPrivacyTextPrompts(helpImproveDefaultState, motoCareDefaultState);

        final TextView tv_description = findViewById(R.id.description);
        tv_description.setTypeface(robotLight);

        String firstString = (String) getText(R.string.description);
        String privacySettings = getString(R.string.description_spannable_text);
        // The %s in the description is filled with the privacy settings phrase;
        // BufferType.SPANNABLE makes getText return a Spannable, so the cast below works.
        tv_description.setText(String.format(firstString, privacySettings), TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) tv_description.getText();
        // Finds the phrase in the formatted text. If the format string lacks it, start is -1 and
        // the span block is skipped; a 16-char phrase at index 40 gives the span 40 to 56.
        int start = spannable.toString().indexOf(privacySettings);
        int end = start + privacySettings.length();
        if (start >= 0 && end >= 0 && end <= spannable.length()) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#33B5E5")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Draws the phrase with no underline in the hyperlink color resource, and a tap opens
            // PrivacyControls through onLearnMorePrivacy.
            ClickableSpan privacyClickSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.hyperlink_color));
                }

                @Override
                public void onClick(View view) {
                    onLearnMorePrivacy(view);
                }
            };
            spannable.setSpan(privacyClickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
            tv_description.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied on every onStart with this activity and its window, so it holds again each time
        // the screen returns to the front.
        SetupUtility.disableRecentAndHome(this, getWindow());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The caller sees RESULT_CANCELED for back, as opposed to RESULT_OK from onOptinPrivacy.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the settings on every resume, so values changed while this screen was hidden are
        // shown when the user comes back.
        getPrivacyToggleStatus();
        setToggleStatusPrompts();
    }

    /**
     * Hides the prompt when both current values match their defaults; otherwise it picks the
     * message from which values differ and what they are now. Example: defaults help on and care
     * off, now help on and care on, gives only_moto_care_enabled.
     */
    private void setToggleStatusPrompts(){
        if((helpImproveDefaultState == helpImproveToggleState) && (motoCareDefaultState == motoCareToggleState))
            toggleStatusPrompt.setVisibility(View.GONE);
        else {
            toggleStatusPrompt.setVisibility(View.VISIBLE);
            // Only the privacy_support_device value differs from its default, and the text
            // reflects its new value.
            if((helpImproveDefaultState == helpImproveToggleState) && (motoCareDefaultState != motoCareToggleState)) {
                if (motoCareToggleState)
                    toggleStatusPrompt.setText(R.string.only_moto_care_enabled);
                else
                    toggleStatusPrompt.setText(R.string.only_moto_care_disabled);
            }
            else if((helpImproveDefaultState != helpImproveToggleState) && (motoCareDefaultState == motoCareToggleState)){
                // Only the help-improve value differs from its default, and the text reflects its
                // new value.
                if (helpImproveToggleState)
                    toggleStatusPrompt.setText(R.string.only_help_improve_enabled);
                else
                    toggleStatusPrompt.setText(R.string.only_help_improve_disabled);
            }
            else if((helpImproveDefaultState != helpImproveToggleState) && (motoCareDefaultState != motoCareToggleState))
            {
                // Both values differ; the four checks are mutually exclusive, so exactly one sets
                // the text.
                if(helpImproveToggleState && motoCareToggleState)
                    toggleStatusPrompt.setText(R.string.enable_both_help_improve_and_motocare_toggles);
                if(!helpImproveToggleState && !motoCareToggleState)
                    toggleStatusPrompt.setText(R.string.disable_both_help_improve_and_motocare_toggles);
                if(helpImproveToggleState && !motoCareToggleState)
                    toggleStatusPrompt.setText(R.string.help_improve_enabled_moto_care_disabled);
                if(!helpImproveToggleState && motoCareToggleState)
                    toggleStatusPrompt.setText(R.string.moto_care_enabled_help_improve_disabled);
            }
        }
    }

    /**
     * Public with a View parameter, the shape a layout onClick attribute needs; the clickable span
     * above also calls it.
     */
    public void onLearnMorePrivacy(View v) {
        //start privacy controls activity
        Intent intent = new Intent();
        intent.setClass(this, PrivacyControls.class);
        startActivity(intent);
    }

    public void onOptinPrivacy(View v) {
        // Marks terms accepted through mFSM before returning RESULT_OK and finishing.
        mFSM.setTosAccepted(this, true);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Each setting counts as on when its stored int is nonzero; an absent setting reads as 0,
     * which means off.
     */
    private void getPrivacyToggleStatus(){
        motoCareToggleState = (MotorolaSettings.getInt(
                getContentResolver(), "privacy_support_device", 0) != 0);
        helpImproveToggleState = (MotorolaSettings.getInt(
                getContentResolver(), "privacy_help_improve_products", 0) != 0);
    }

    /**
     * Also copies each default into the matching current value, so right after the first read the
     * status prompt has nothing to show.
     */
    private void getPrivacyToggleDefaultStatus(){
        motoCareDefaultState = (MotorolaSettings.getInt(
                getContentResolver(), "privacy_support_device", 0) != 0);
        motoCareToggleState = motoCareDefaultState;
        helpImproveDefaultState = (MotorolaSettings.getInt(
                getContentResolver(), "privacy_help_improve_products", 0) != 0);
        helpImproveToggleState = helpImproveDefaultState;
    }

    /**
     * motoCareDefault is the privacy_support_device default. The four checks cover every
     * combination, so textSummary is assigned whenever the strings resolve.
     */
    private void setPrivacyTextPrompts(boolean helpImproveDefault, boolean motoCareDefault) {
        String textSummary = null ;
        final TextView tv_general_policy_summary = findViewById(R.id.general_policy_summary);

        if (helpImproveDefault && motoCareDefault)
            textSummary = (String) getText(R.string.help_on_moto_on_default);
        if(!helpImproveDefault && !motoCareDefault)
            textSummary = (String) getText(R.string.help_off_moto_off_default);
        if (helpImproveDefault && !motoCareDefault)
            textSummary = (String) getText(R.string.help_on_moto_off_default);
        if (!helpImproveDefault && motoCareDefault)
            textSummary = (String) getText(R.string.help_off_moto_on_default);

        // Outside "US" the non-US text fills the %s; if no summary resolved, the general summary
        // is used with an empty argument.
        if (!mProductRegion.equals("US") && (textSummary != null)) {
            tv_general_policy_summary.setText(String.format(textSummary, (String) getText(R.string.help_non_usa_string)));
        } else {
            if(textSummary != null)
                tv_general_policy_summary.setText(String.format(textSummary, ""));
            else
                tv_general_policy_summary.setText(String.format((String) getText(R.string.general_policy_summary), ""));
        }
        Typeface robotLight = Typeface.createFromAsset(
                getAssets(), "fonts/Roboto-Light.ttf");
        tv_general_policy_summary.setTypeface(robotLight);
    }
}
