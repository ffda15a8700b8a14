/*
 * Covers the general-privacy consent screens. The start button opens them for result with request
 * code 25. Their summary text is chosen from two privacy switches in the settings provider and
 * from the product region. The tests also cover the link into the privacy controls, a translated
 * description that has no link, and the alternate consent screen shown when a given package is
 * installed under set network codes. Acceptance is checked by assertTermsAccepted, which needs
 * both the stored flag and the broadcast.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.SystemProperties;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.motorola.android.provider.MotorolaSettings;
import com.motorola.blur.fsm.SetupFSM;
import com.motorola.blur.privacy.PrivacyPolicyActivity;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    /**
     * The Robolectric application of the current test; the helpers below read and write its
     * content resolver, preferences and package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test is a fresh process: the screens capture their defaults once per process. */
    @Before
    public void newProcess() {
        // Static fields keep their values between tests in the same class loader. Without this
        // reset, a flag left by an earlier test would skip capturing the defaults.
        GeneralPrivacy.isFirstTime = true;
        AttGeneralPrivacy.isFirstTime = true;
    }

    @Test
    public void startShowsGeneralPrivacyWhoseAcceptStoresTheTermsAndReturnsOk() {
        HomeActivity home = TestHost.startHome().get();
        home.findViewById(R.id.start_button).performClick();
        IntentForResult shown = shadowOf(home).getNextStartedActivityForResult();
        // The same request code 25 is asserted for the alternate consent screen below.
        assertEquals(25, shown.requestCode);
        // The intent carries only an action, so the package manager resolves it to show which
        // activity the manifest binds to it.
        assertEquals(GeneralPrivacy.class.getName(),
                app.getPackageManager().resolveActivity(shown.intent, 0).activityInfo.name);

        // Robolectric only records a start and never runs the started activity, so the screen is
        // built by hand from the recorded intent.
        GeneralPrivacy privacy = Robolectric.buildActivity(GeneralPrivacy.class,
                new Intent(shown.intent)).setup().get();
        // Both switches unset (off) in the US: the matching summary with no extra sentence.
        assertEquals(String.format(app.getString(R.string.help_off_moto_off_default), ""),
                text(privacy, R.id.general_policy_summary));
        // No switch has been changed on this screen, so the status line stays hidden; the link
        // test below makes it appear.
        assertEquals(View.GONE, privacy.findViewById(R.id.privacy_status).getVisibility());

        privacy.findViewById(R.id.accept).performClick();
        assertTrue(privacy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
        assertTermsAccepted();

        // Passing RESULT_OK back for the same intent lets the home screen's result handling
        // advance the flow.
        shadowOf(home).receiveResult(shown.intent, Activity.RESULT_OK, null);
        // The flow moves on to the terms of service.
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(home)
                .getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void summaryFollowsTheDefaultsAndTheRegionAndKoreaTurnsBothOff() {
        // Support on (1) and help-improve off (0) in the default region give the help-off, moto-on
        // string with an empty extra sentence.
        putSwitches(1, 0);
        assertEquals(String.format(app.getString(R.string.help_off_moto_on_default), ""),
                text(showGeneralPrivacy(), R.id.general_policy_summary));

        // The flag is reset by hand between screens within one test, so each new build captures
        // the switches again.
        GeneralPrivacy.isFirstTime = true;
        // Outside the US, here GB, the summary gains help_non_usa_string; both switches at 1 give
        // the help-on, moto-on string.
        SystemProperties.set("ro.product.locale.region", "GB");
        putSwitches(1, 1);
        assertEquals(String.format(app.getString(R.string.help_on_moto_on_default),
                app.getString(R.string.help_non_usa_string)),
                text(showGeneralPrivacy(), R.id.general_policy_summary));

        GeneralPrivacy.isFirstTime = true;
        // The switches are still 1 and 1 from above. In KR the screen itself writes both to 0 and
        // shows the off/off summary with the non-US sentence. The -1 default makes a missing value
        // fail.
        SystemProperties.set("ro.product.locale.region", "KR");
        GeneralPrivacy korea = showGeneralPrivacy();
        assertEquals(0, MotorolaSettings.getInt(app.getContentResolver(), "privacy_support_device", -1));
        assertEquals(0, MotorolaSettings.getInt(app.getContentResolver(), "privacy_help_improve_products", -1));
        assertEquals(String.format(app.getString(R.string.help_off_moto_off_default),
                app.getString(R.string.help_non_usa_string)),
                text(korea, R.id.general_policy_summary));
    }

    @Test
    public void privacySettingsLinkOpensControlsAndTheChangedSwitchShowsOnReturn() {
        // Both switches start on, so only a change made in the controls can make the status line
        // appear.
        putSwitches(1, 1);
        ActivityController<GeneralPrivacy> controller = Robolectric.buildActivity(
                GeneralPrivacy.class, new Intent(SetupFSM.ACTION_SHOW_GENERAL_PRIVACY)).setup();
        GeneralPrivacy privacy = controller.get();
        // The description's first clickable span is the privacy-settings link, and it opens the
        // controls with a plain start rather than for result.
        tapLink(privacy.findViewById(R.id.description));
        Intent controls = shadowOf(privacy).getNextStartedActivity();
        assertEquals(PrivacyControls.class.getName(), controls.getComponent().getClassName());

        // The consent screen is paused and stopped while the controls run, then restarted, so the
        // changed switch shows once it resumes.
        controller.pause().stop();
        PrivacyControls screen = Robolectric.buildActivity(PrivacyControls.class, controls)
                .setup().get();
        // Support is turned off while help stays on, which gives the only_moto_care_disabled
        // status text.
        screen.findViewById(R.id.moto_support).performClick();
        screen.onBackPressed();
        controller.restart().start().resume();

        TextView status = privacy.findViewById(R.id.privacy_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(app.getString(R.string.only_moto_care_disabled), status.getText().toString());

        // Back from the consent screen declines it.
        privacy.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(privacy).getResultCode());
        assertTrue(privacy.isFinishing());
    }

    /**
     * A translation whose sentence lost the placeholder has no link text in it: the description
     * shows as plain text and the screen still works.
     */
    @Test
    public void descriptionWithoutTheLinkTextStaysPlain() {
        // Built from the subclass below, so the only difference is the description string.
        GeneralPrivacy privacy = Robolectric.buildActivity(TranslatedGeneralPrivacy.class,
                new Intent(SetupFSM.ACTION_SHOW_GENERAL_PRIVACY)).setup().get();
        TextView description = privacy.findViewById(R.id.description);
        assertEquals(TranslatedGeneralPrivacy.SENTENCE, description.getText().toString());
        // The text has no ClickableSpan at all, because no link is added when the link text is
        // absent from the sentence.
        assertEquals(0, ((Spanned) description.getText()).getSpans(0, description.length(),
                ClickableSpan.class).length);
        privacy.findViewById(R.id.accept).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
    }

    /**
     * The test runs with these network-code qualifiers and with the package installed below, the
     * conditions under which home chooses the alternate consent screen.
     */
    @Test
    @Config(qualifiers = "mcc310-mnc410")
    public void readyToGoShowsAttGeneralPrivacyWithLanguagesAndEmergencyCall() {
        PackageInfo ready2Go = new PackageInfo();
        ready2Go.packageName = "com.synchronoss.dcs.att.r2g";
        // installPackage makes the package visible to the package manager's lookups, as if it were
        // present on the device.
        shadowOf(app.getPackageManager()).installPackage(ready2Go);
        HomeActivity home = TestHost.startHome().get();
        // Here home starts the consent screen without a click and not at once, so the test waits
        // until the start is queued. Peek leaves the start in the queue for the next line.
        TestHost.waitUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        IntentForResult shown = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(25, shown.requestCode);
        // This start names its component explicitly, unlike the action-only intent sent by the
        // start button.
        assertEquals(AttGeneralPrivacy.class.getName(), shown.intent.getComponent().getClassName());

        AttGeneralPrivacy privacy = Robolectric.buildActivity(AttGeneralPrivacy.class, shown.intent)
                .setup().get();
        assertEquals(String.format(app.getString(R.string.help_off_moto_off_default), ""),
                text(privacy, R.id.general_policy_summary));

        Spinner languages = privacy.findViewById(R.id.language_select_spinner);
        assertTrue(languages.getCount() > 1);
        Locale before = app.getResources().getConfiguration().locale;
        // Picks whichever of the first two entries is not selected, so the selection always
        // changes: position 0 gives 1, any other position gives 0.
        int other = languages.getSelectedItemPosition() == 0 ? 1 : 0;
        languages.setSelection(other);
        // The locale may not change at once, so the test waits until the application's locale
        // differs from the captured one.
        TestHost.waitUntil(() -> !before.equals(app.getResources().getConfiguration().locale));
        assertNotEquals(before, app.getResources().getConfiguration().locale);

        privacy.findViewById(R.id.emergency_call_button).performClick();
        // The emergency button opens the dialer's action with a plain start, not for result.
        assertEquals("com.android.phone.EmergencyDialer.DIAL",
                shadowOf(privacy).getNextStartedActivity().getAction());

        privacy.findViewById(R.id.accept).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
        assertTermsAccepted();
    }

    /**
     * Runs the consent screen through setup from its action, so it reads the switches and the
     * region as they are at that moment.
     */
    private GeneralPrivacy showGeneralPrivacy() {
        return Robolectric.buildActivity(GeneralPrivacy.class,
                new Intent(SetupFSM.ACTION_SHOW_GENERAL_PRIVACY)).setup().get();
    }

    /**
     * Writes the two switches the consent screens read; 1 means on and 0 means off, as the
     * summaries above show.
     */
    private void putSwitches(int support, int helpImprove) {
        MotorolaSettings.putInt(app.getContentResolver(), "privacy_support_device", support);
        MotorolaSettings.putInt(app.getContentResolver(), "privacy_help_improve_products",
                helpImprove);
    }

    /** setTosAccepted stores and broadcasts on a background thread. */
    private void assertTermsAccepted() {
        // The result of waitUntil is asserted, so the test passes only if both the TOS_ACCEPTED
        // preference and an EXPLICIT_TOS_ACCEPTED broadcast are seen.
        assertTrue(TestHost.waitUntil(() -> app.getSharedPreferences(
                PrivacyPolicyActivity.class.getName(), Context.MODE_PRIVATE)
                .getBoolean("TOS_ACCEPTED", false)
                && shadowOf(app).getBroadcastIntents().stream().anyMatch(
                        i -> "com.motorola.setup.EXPLICIT_TOS_ACCEPTED".equals(i.getAction()))));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tapLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        // Calls the first ClickableSpan directly, as a tap on the link would. It throws if the
        // text holds no link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    /** GeneralPrivacy in a language whose description sentence dropped the %s. */
    public static class TranslatedGeneralPrivacy extends GeneralPrivacy {
        /**
         * The sentence has no placeholder, so nothing can be substituted into it and the link text
         * never appears.
         */
        static final String SENTENCE = "Diese Auswahl kann jederzeit geändert werden.";
        private Resources mResources;

        @Override
        public Resources getResources() {
            // The resources are created once and cached. They reuse the normal resources' assets,
            // metrics and configuration, so only the override differs.
            if (mResources == null) {
                Resources base = super.getResources();
                mResources = new Resources(base.getAssets(), base.getDisplayMetrics(),
                        base.getConfiguration()) {
                    @Override
                    public CharSequence getText(int id) {
                        // Only the description id is replaced; every other id falls through to the
                        // normal lookup.
                        return id == R.string.description ? SENTENCE : super.getText(id);
                    }
                };
            }
            return mResources;
        }
    }
}
