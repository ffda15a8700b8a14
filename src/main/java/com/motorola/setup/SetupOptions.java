/*
 * Shows a setup checklist screen whose rows report language, contact sync and account status,
 * launch the screens that change them, and then hand a result back to the caller. onCreate sets
 * the fonts, attaches click listeners to the rows and hides rows whose target apps SetupUtility
 * reports as missing. onResume re-reads each status every time the activity returns to the front,
 * so changes made in a launched screen show up on return. The next handler ends the screen with
 * RESULT_OK.
 */
package com.motorola.setup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class SetupOptions extends Activity{

    private static final String TAG = "SetupOptions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_options);
        TextView summary = (TextView)findViewById(R.id.summary);
        Typeface tf       = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        summary.setTypeface(tf);


        TextView langTitle = (TextView)findViewById(R.id.language_title);
        // From here tf holds Light, which every title uses, while tfRegular is used for every
        // selected-value and description text; only the summary keeps Thin.
        tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        Typeface tfRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        langTitle.setTypeface(tf);

        TextView langSelected = (TextView)findViewById(R.id.language_selected);
        langSelected.setTypeface(tfRegular);

        TextView contactTitle = (TextView)findViewById(R.id.contacts_title);
        contactTitle.setTypeface(tf);

        TextView contactSelected = (TextView)findViewById(R.id.contacts_selected);
        contactSelected.setTypeface(tfRegular);

        TextView accountTitle = (TextView)findViewById(R.id.account_title);
        accountTitle.setTypeface(tf);

        TextView accountSelected = (TextView)findViewById(R.id.account_selected);
        accountSelected.setTypeface(tfRegular);

        TextView verizonTitle = (TextView)findViewById(R.id.verizon_title);
        verizonTitle.setTypeface(tf);

        TextView verizonDesc = (TextView)findViewById(R.id.verizon_desc);
        verizonDesc.setTypeface(tfRegular);

        TextView motocareTitle = (TextView)findViewById(R.id.moto_care_title);
        motocareTitle.setTypeface(tf);

        TextView motocareDesc = (TextView)findViewById(R.id.moto_care_desc);
        motocareDesc.setTypeface(tfRegular);

        TextView migrateTitle = (TextView)findViewById(R.id.migrate_title);
        migrateTitle.setTypeface(tf);

        TextView migrateDesc = (TextView)findViewById(R.id.migrate_desc);
        migrateDesc.setTypeface(tfRegular);

        RelativeLayout verizonLayout = (RelativeLayout) findViewById(R.id.verizon_layout);
        verizonLayout.setOnClickListener(new OnClickListener(){

            public void onClick(View v) {
                Intent myVerizonIntent = new Intent("com.vzw.hss.myverizon.LAUNCH_MYVERIZON");
                // FLAG_ACTIVITY_NEW_TASK launches the target as a new task instead of stacking it
                // onto this activity's task.
                myVerizonIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myVerizonIntent);
            }

        });
        // Availability is checked once, at creation. A missing app hides the row with GONE, so the
        // row takes no space and its listener cannot be reached.
        if (!SetupUtility.isVerizonAppAvailable(getApplicationContext())) {
            verizonLayout.setVisibility(View.GONE);
        }

        RelativeLayout motocareLayout = (RelativeLayout)findViewById(R.id.motocare_layout);
        motocareLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Unlike verizon_layout, this row stays visible and checks availability at click
                // time, showing the no_app_intent toast when the app is missing; migrate_layout
                // below follows the same pattern.
                if (SetupUtility.isMotoCareAppAvailable(getApplicationContext())) {
                    Intent genieIntent = new Intent("com.motorola.genie.GLOBAL_QUESTS_LIST");
                    genieIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(genieIntent);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_app_intent),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        RelativeLayout migrateLayout = (RelativeLayout)findViewById(R.id.migrate_layout);
        migrateLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (SetupUtility.isMigrateAppAvailable(getApplicationContext())) {
                    Intent migrateIntent = new Intent("com.motorola.frictionless.action.LAUNCH_MIGRATION");
                    migrateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(migrateIntent);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_app_intent),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        RelativeLayout contactLayout = (RelativeLayout)findViewById(R.id.contact_layout);
        contactLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The action string comes from the action_bua resource, and SINGLE_TOP reuses an
                // instance already on top of the stack instead of creating another. There is no
                // availability check at click time because the row is hidden below when the target
                // is unavailable.
                Intent i = new Intent(getString(R.string.action_bua));
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }

        });
        if (!SetupUtility.isVerizonBuaAvailable(getApplicationContext())) {
            contactLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Statuses are refreshed here rather than in onCreate, so they reflect whatever the user
        // changed in a screen launched from this one.
        super.onResume();
        updateLangStatus();
        updateContactStatus();
        updateAccountStatus();
    }

    private void updateLangStatus() {
        // The display name of the current configuration locale becomes the row text; an empty name
        // clears the text and unchecks the box.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getDisplayName();
        TextView langSelect = (TextView)findViewById(R.id.language_selected);
        CheckBox langCheck = (CheckBox)findViewById(R.id.checkbox_lang);
        if (!TextUtils.isEmpty(language)) {
            langSelect.setText(language);
            langCheck.setChecked(true);
        } else {
            langSelect.setText("");
            langCheck.setChecked(false);
        }

        // The listener is set again on every resume, and each call replaces the previous one.
        // Starting ACTION_LOCALE_SETTINGS is wrapped in a catch, so a device without that settings
        // screen shows a toast instead of crashing.
        RelativeLayout langLayout = (RelativeLayout)findViewById(R.id.lang_layout);
        langLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                try {
                    Intent langIntent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
                    langIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(langIntent);
                } catch (ActivityNotFoundException nf) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_app_intent),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateContactStatus() {
        // Reads BUAContactSync from the DeviceSetup preferences file, the same file name as
        // SilentBlurUtility.PREFERENCES; a missing key counts as not synced.
        boolean isContactSynced = getApplicationContext().getSharedPreferences
                ("DeviceSetup", MODE_PRIVATE).getBoolean("BUAContactSync",
                false);
        CheckBox contactCheck = (CheckBox)findViewById(R.id.checkbox_contacts);
        TextView contactInfo = (TextView)findViewById(R.id.contacts_selected);
        if (!isContactSynced) {
            contactCheck.setChecked(false);
            contactInfo.setText(R.string.not_synced);
        } else {
            contactCheck.setChecked(true);
            contactInfo.setText(R.string.synced);
        }
    }

    private void updateAccountStatus() {
        // Every account is scanned with no early exit. Any account whose type matches com.google,
        // ignoring case, sets the flag; an empty account list leaves it false.
        boolean isAccountAdded = false;
        AccountManager accManager = AccountManager.get(getApplicationContext());
        Account[] otherAccounts = accManager.getAccounts();
        for (Account acc : otherAccounts) {
            if (acc.type.equalsIgnoreCase("com.google")) {
                isAccountAdded = true;
            }
        }
        TextView accountInfo = (TextView)findViewById(R.id.account_selected);
        if (!isAccountAdded) {
            CheckBox accountCheck = (CheckBox)findViewById(R.id.checkbox_account);
            accountCheck.setChecked(false);
            accountInfo.setText(R.string.account_not_added);
        } else {
            CheckBox accountCheck = (CheckBox)findViewById(R.id.checkbox_account);
            accountCheck.setChecked(true);
            accountInfo.setText(R.string.account_added);
        }
        // The account row listener is attached after the status update, on each resume.
        enableAccountClick();
    }

    private void enableAccountClick() {
        RelativeLayout accountLayout = (RelativeLayout)findViewById(R.id.account_layout);
        accountLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Intent accountIntent = new Intent("com.google.android.accounts.AccountIntro");
                // The intent is launched only when SetupUtility.isIntentAvailable accepts it, with
                // the allowSkip and firstRun extras added just before startActivity; otherwise a
                // toast is shown.
                if(SetupUtility.isIntentAvailable(SetupOptions.this, accountIntent)) {
                    accountIntent.putExtra("allowSkip", true);
                    accountIntent.putExtra("firstRun", true);
                    startActivity(accountIntent);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_app_intent),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Public with a single View parameter, the form that android:onClick in a layout requires; it
     * reports RESULT_OK to the caller and closes the screen.
     */
    public void onNextClicked(View v) {
        setResult(Activity.RESULT_OK);
        finish();
    }

}
