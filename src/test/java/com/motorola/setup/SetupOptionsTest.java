/*
 * Checks the SetupOptions screen under Robolectric. Because starting an intent that no installed
 * activity resolves fails, each test decides what a row can launch by registering fake activities
 * with intent filters. The first test installs every target, stores the contacts-sync preference
 * and adds an account; it then expects each mark checked with its state text, each row to launch
 * its action, no toast, and Next to finish with RESULT_OK. The second test installs nothing and
 * expects two rows hidden, the marks off, and each remaining row to show the no_app_intent toast
 * instead of launching anything.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupOptionsTest {

    private static final String ACCOUNT_INTRO = "com.google.android.accounts.AccountIntro";

    private final Application app = RuntimeEnvironment.getApplication();

    /** As on a device, starting an intent nothing handles fails. */
    @Before
    public void deviceStarts() {
        // With checkActivities on, a start that nothing resolves fails instead of being recorded,
        // which sends the screen down its no-app toast path.
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void rowsStartTheirAppsMarksShowTheStoredStateAndNextReturnsOk() {
        // Each call pairs a package with the action its row launches; the contacts row's action
        // comes from the resource string action_bua, so the filter uses that same string.
        install("com.android.settings", Settings.ACTION_LOCALE_SETTINGS);
        install(SetupUtility.VERIZON_BUA_PACKAGE, app.getString(R.string.action_bua));
        install("com.google.android.gsf.login", ACCOUNT_INTRO);
        install(SetupUtility.VERIZON_APP_PACKAGE, "com.vzw.hss.myverizon.LAUNCH_MYVERIZON");
        install(SetupUtility.MOTOCARE_APP_PACKAGE, "com.motorola.genie.GLOBAL_QUESTS_LIST");
        install("com.motorola.migrate", "com.motorola.frictionless.action.LAUNCH_MIGRATION");
        // BUAContactSync set to true in the "DeviceSetup" preferences is what the contacts mark
        // reads as synced.
        app.getSharedPreferences("DeviceSetup", 0).edit().putBoolean("BUAContactSync", true)
                .commit();
        // An account of type com.google makes the account mark show account_added.
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.google"));

        SetupOptions options = start();
        // The expected text is the display name of the current configuration locale, so it follows
        // whatever locale the test runs with.
        assertChecked(options, R.id.checkbox_lang, R.id.language_selected,
                app.getResources().getConfiguration().locale.getDisplayName());
        assertChecked(options, R.id.checkbox_contacts, R.id.contacts_selected,
                app.getString(R.string.synced));
        assertChecked(options, R.id.checkbox_account, R.id.account_selected,
                app.getString(R.string.account_added));

        assertEquals(Settings.ACTION_LOCALE_SETTINGS, click(options, R.id.lang_layout).getAction());
        assertEquals(app.getString(R.string.action_bua),
                click(options, R.id.contact_layout).getAction());
        // The account row also passes allowSkip and firstRun, both true.
        Intent account = click(options, R.id.account_layout);
        assertEquals(ACCOUNT_INTRO, account.getAction());
        assertTrue(account.getBooleanExtra("allowSkip", false));
        assertTrue(account.getBooleanExtra("firstRun", false));
        assertEquals("com.vzw.hss.myverizon.LAUNCH_MYVERIZON",
                click(options, R.id.verizon_layout).getAction());
        assertEquals("com.motorola.genie.GLOBAL_QUESTS_LIST",
                click(options, R.id.motocare_layout).getAction());
        assertEquals("com.motorola.frictionless.action.LAUNCH_MIGRATION",
                click(options, R.id.migrate_layout).getAction());
        // No toast means none of the row clicks fell into the no-app path.
        assertNull(ShadowToast.getLatestToast());

        ArrayList<View> next = new ArrayList<>();
        // Next is found by its visible text, searched from the decor view, and the first match is
        // clicked.
        options.getWindow().getDecorView().findViewsWithText(next, app.getString(R.string.next),
                View.FIND_VIEWS_WITH_TEXT);
        next.get(0).performClick();
        assertTrue(options.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
    }

    @Test
    public void withoutTheAppsRowsAreHiddenOrSayNoAppAndMarksStayOff() {
        SetupOptions options = start();
        // Without their apps these two rows are GONE, rather than staying visible and showing a
        // toast.
        assertEquals(View.GONE, options.findViewById(R.id.verizon_layout).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.contact_layout).getVisibility());
        assertFalse(((CheckBox) options.findViewById(R.id.checkbox_contacts)).isChecked());
        assertEquals(app.getString(R.string.not_synced), text(options, R.id.contacts_selected));
        assertFalse(((CheckBox) options.findViewById(R.id.checkbox_account)).isChecked());
        assertEquals(app.getString(R.string.account_not_added),
                text(options, R.id.account_selected));

        // These four rows stay visible with nothing installed; each click must start nothing and
        // show no_app_intent.
        for (int row : new int[] {R.id.lang_layout, R.id.account_layout, R.id.motocare_layout,
                R.id.migrate_layout}) {
            // Resetting before each row makes the toast that is read belong to this click, not an
            // earlier one.
            ShadowToast.reset();
            assertNull(click(options, row));
            assertEquals(app.getString(R.string.no_app_intent),
                    ShadowToast.getTextOfLatestToast());
        }
    }

    /** An installed app with an activity for the action. */
    private void install(String packageName, String action) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The activity's class is the package name plus ".Main", and it is added only if not
        // already present.
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        // An implicit startActivity only matches filters that carry CATEGORY_DEFAULT, so without
        // it the action would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(activity, filter);
    }

    private SetupOptions start() {
        // setup() drives the activity through create, start and resume, so the rows are filled in
        // before the test reads them.
        return Robolectric.buildActivity(SetupOptions.class, new Intent(app, SetupOptions.class))
                .setup().get();
    }

    /**
     * Returns null when the click launched nothing, which the no-app test asserts.
     */
    private static Intent click(Activity options, int row) {
        options.findViewById(row).performClick();
        return shadowOf(options).getNextStartedActivity();
    }

    private static String text(Activity options, int id) {
        return ((TextView) options.findViewById(id)).getText().toString();
    }

    /**
     * Checks both that the box is ticked and that the state text beside it matches.
     */
    private static void assertChecked(Activity options, int box, int state, String text) {
        assertTrue(((CheckBox) options.findViewById(box)).isChecked());
        assertEquals(text, text(options, state));
    }
}
