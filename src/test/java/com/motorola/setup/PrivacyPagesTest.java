/*
 * Drives the privacy hub, its information pages, the privacy web page and the no-data alert under
 * Robolectric, entering each the way the app does. The hubs are opened from a description page's
 * policy link, and every page is built from the intent the previous screen started. setConnected
 * fakes connectivity by overwriting both the Wi-Fi and mobile entries, and that state persists
 * across the steps of a test. clickAndGetStarted turns the connection on before its click, so a
 * later offline check must call setConnected(false) after it. ROWS, SETUP_PAGES and SETTINGS_PAGES
 * are parallel arrays mapping each hub row to the page it opens in each variant.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.motorola.blur.privacy.PrivacyDetailsView;
import com.motorola.blur.privacy.PrivacyDetailsViewSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The privacy hub (FullPrivacyPolicy and its Settings variant), the information pages it opens,
 * the privacy web page and the no-data alert, reached the way the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPagesTest {

    /**
     * Entry i must open SETUP_PAGES[i] or SETTINGS_PAGES[i]. The first four are information pages
     * with a policy link, which is why the link test loops only to 4, so contact_privacy_team must
     * stay last.
     */
    private static final int[] ROWS = {R.id.location_services, R.id.data_collection,
            R.id.tracking_and_ads, R.id.data_security, R.id.contact_privacy_team};

    /**
     * Setup-variant pages, in ROWS order.
     */
    private static final Class<?>[] SETUP_PAGES = {LocationandServices.class,
            DataCollection.class, TrackingandAds.class, DataSecurity.class,
            ContactMotorola.class};

    /**
     * Settings-variant pages, in ROWS order; follow fails on the first row whose started component
     * differs.
     */
    private static final Class<?>[] SETTINGS_PAGES = {LocationandServicesSettings.class,
            DataCollectionSettings.class, TrackingandAdsSettings.class,
            DataSecuritySettings.class, ContactMotorolaSettings.class};

    // Job 1: the hub, both variants, from the description screens' policy link.

    @Test
    public void hubRowsOpenTheirPagesAndTheWebOnlyTopicsOpenTheWebPage() {
        FullPrivacyPolicy hub = setupHub();
        for (int i = 0; i < ROWS.length; i++) {
            follow(hub, ROWS[i], SETUP_PAGES[i]);
        }
        // The full policy row opens the web page rather than an information page, with the privacy
        // address and its index; the default of 0 makes a missing index fail unless the expected
        // index is itself 0.
        Intent policy = clickAndGetStarted(hub, R.id.full_privacy_policy,
                PrivacyDetailsView.class);
        assertEquals(SetupUtility.MOTOROLA_PRIVACY_URL,
                policy.getStringExtra(SetupUtility.PRIVACY_DETAILS_URL));
        assertEquals(SetupUtility.PRIVACY_POLICY_INDEX, policy.getIntExtra("dialog_index", 0));

        FullPrivacyPolicySettings settingsHub = settingsHub();
        for (int i = 0; i < ROWS.length; i++) {
            follow(settingsHub, ROWS[i], SETTINGS_PAGES[i]);
        }
        // The Settings hub's terms row opens the Settings web page with the legal address.
        Intent terms = clickAndGetStarted(settingsHub, R.id.terms_and_conditions,
                PrivacyDetailsViewSettings.class);
        assertEquals(SetupUtility.MOTOROLA_LEGAL_URL,
                terms.getStringExtra(SetupUtility.PRIVACY_DETAILS_URL));
        assertEquals(SetupUtility.TERMS_AND_CONDITIONS_INDEX, terms.getIntExtra("dialog_index", 0));
    }

    @Test
    public void offlineTheSetupHubGoesThroughWifiSetupAndTheSettingsHubShowsTheAlert() {
        FullPrivacyPolicy hub = setupHub();
        // The connection goes down only after the hub is built; the terms click must then start
        // Wi-Fi setup for a result and switch Wi-Fi on, rather than opening the page.
        setConnected(false);
        hub.findViewById(R.id.terms_and_conditions).performClick();
        Intent wifi = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals("com.android.net.wifi.SETUP_WIFI_NETWORK", wifi.getAction());
        assertTrue(hub.getSystemService(WifiManager.class).isWifiEnabled());

        // Back from Wi-Fi setup connected: the page asked for opens.
        setConnected(true);
        // The hub remembers that terms was asked for: RESULT_OK with a connection opens the legal
        // page without a second click.
        shadowOf(hub).receiveResult(wifi, Activity.RESULT_OK, null);
        Intent page = shadowOf(hub).getNextStartedActivity();
        assertEquals(PrivacyDetailsView.class.getName(), page.getComponent().getClassName());
        assertEquals(SetupUtility.MOTOROLA_LEGAL_URL,
                page.getStringExtra(SetupUtility.PRIVACY_DETAILS_URL));

        // Back still offline: the alert for that topic instead of Wi-Fi setup again.
        setConnected(false);
        // Canceled with the network still down: the hub starts the no-data alert for the topic it
        // was asked for, here the full policy index, instead of Wi-Fi setup.
        hub.findViewById(R.id.full_privacy_policy).performClick();
        wifi = shadowOf(hub).getNextStartedActivityForResult().intent;
        shadowOf(hub).receiveResult(wifi, Activity.RESULT_CANCELED, null);
        Intent alert = shadowOf(hub).getNextStartedActivity();
        assertEquals(NoDataConnectionAlertActivity.class.getName(),
                alert.getComponent().getClassName());
        assertEquals(SetupUtility.PRIVACY_POLICY_INDEX, alert.getIntExtra("dialog_index", 0));

        // settingsHub works while offline because the description link opens the hub without a
        // connection check, as descriptionPagesLinkToTheHubOrTheBrowser shows.
        FullPrivacyPolicySettings settingsHub = settingsHub();
        // The Settings hub starts the alert directly, with no Wi-Fi setup step.
        settingsHub.findViewById(R.id.full_privacy_policy).performClick();
        alert = shadowOf(settingsHub).getNextStartedActivity();
        assertEquals(NoDataConnectionAlertActivitySettings.class.getName(),
                alert.getComponent().getClassName());
        assertEquals(SetupUtility.PRIVACY_POLICY_INDEX, alert.getIntExtra("dialog_index", 0));
    }

    // Job 2: the information pages.

    /**
     * Location, data collection, tracking and data security share one path in both variants:
     * the link text is set by the code; tapping it opens the web page or, offline, a toast.
     */
    @Test
    public void informationPagesShowTheirLinkAndOpenThePolicyOnlyWhenConnected() {
        FullPrivacyPolicy hub = setupHub();
        FullPrivacyPolicySettings settingsHub = settingsHub();
        // Only the first four ROWS entries are information pages; for each topic a page from each
        // variant is checked.
        for (int i = 0; i < 4; i++) {
            checkPolicyLink(follow(hub, ROWS[i], SETUP_PAGES[i]), true);
            // false: the Settings page must not ask the web page for the header.
            checkPolicyLink(follow(settingsHub, ROWS[i], SETTINGS_PAGES[i]), false);
        }
    }

    private void checkPolicyLink(Activity page, boolean setupFlow) {
        // The class name is used as the assertion message, so a failure names the page.
        String name = page.getClass().getSimpleName();
        TextView link = page.findViewById(R.id.full_privacy_policy_hyperlink);
        // The text is compared with the string resource, which shows the code set it on the link.
        assertEquals(name, page.getString(R.string.full_privacy_policy_text),
                link.getText().toString());

        setConnected(true);
        link.performClick();
        // Both variants start PrivacyDetailsView, not the Settings web page. The address must be
        // https, and the header extra must be present only from setup.
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(name, PrivacyDetailsView.class.getName(), web.getComponent().getClassName());
        assertTrue(name, web.getStringExtra(SetupUtility.PRIVACY_DETAILS_URL)
                .startsWith("https://"));
        assertEquals(name, setupFlow, web.hasExtra(SetupUtility.PRIVACY_HEADER_REQUIRED));

        setConnected(false);
        link.performClick();
        // getNextStartedActivity consumes the queue, so the earlier online start is gone. Null
        // here means the offline click started nothing and only the toast appeared.
        assertNull(name, shadowOf(page).getNextStartedActivity());
        assertEquals(name, page.getString(R.string.data_connection_not_available),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "fr")
    public void trackingOptOutAddsTheLanguageIndexToItsAddress() {
        // The fr qualifier makes the page read French resources; the text shown must be the
        // optout_email string.
        TrackingandAds page = follow(setupHub(), R.id.tracking_and_ads, TrackingandAds.class);
        TextView optout = page.findViewById(R.id.optout_email);
        String address = page.getString(R.string.optout_email);
        assertEquals(address, optout.getText().toString());

        // Still connected from follow, so this click opens the web page with the opt-out form
        // address.
        optout.performClick();
        // French is "fra", the fourth of locale_iso_languages, whose index is 5.
        assertEquals(address + "/Forms/unSubscribe.aspx?n=5", shadowOf(page)
                .getNextStartedActivity().getStringExtra(SetupUtility.PRIVACY_DETAILS_URL));

        TrackingandAdsSettings settingsPage = follow(settingsHub(), R.id.tracking_and_ads,
                TrackingandAdsSettings.class);
        // The connection goes down only after the Settings page is built; the opt-out tap must
        // then start nothing and show the no-connection toast.
        setConnected(false);
        settingsPage.findViewById(R.id.optout_email).performClick();
        assertNull(shadowOf(settingsPage).getNextStartedActivity());
        // page.getString works for the Settings page too, since both read the same French
        // resources.
        assertEquals(page.getString(R.string.data_connection_not_available),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactPagesShowTheAddress() {
        ContactMotorola page = follow(setupHub(), R.id.contact_privacy_team,
                ContactMotorola.class);
        // Both address and title must match their resources; the Settings page is checked for the
        // address only.
        assertEquals(page.getString(R.string.contact_motorola_email_id),
                text(page, R.id.contact_motorola_email_id));
        assertEquals(page.getString(R.string.contact_motorola_title),
                text(page, R.id.contact_motorola_title));
        ContactMotorolaSettings settingsPage = follow(settingsHub(), R.id.contact_privacy_team,
                ContactMotorolaSettings.class);
        assertEquals(page.getString(R.string.contact_motorola_email_id),
                text(settingsPage, R.id.contact_motorola_email_id));
    }

    /**
     * The description pages of the privacy switches link to the hub without a connection check,
     * and the smart-feature pages hand the policy to the browser.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void descriptionPagesLinkToTheHubOrTheBrowser() {
        // Offline from the start, so a link that opened anything only when connected would make
        // click return null and fail the checks below.
        setConnected(false);
        // Each pair is a description page and the hub variant its policy link must open.
        Object[][] toHub = {
                {HelpImproveDescription.class, FullPrivacyPolicy.class},
                {MotoCareDescription.class, FullPrivacyPolicy.class},
                {AlwaysOnVoiceDescription.class, FullPrivacyPolicy.class},
                {HelpImproveDescriptionSettings.class, FullPrivacyPolicySettings.class},
                {MotoCareDescriptionSettings.class, FullPrivacyPolicySettings.class}};
        for (Object[] pair : toHub) {
            Activity page = start((Class<? extends Activity>) pair[0]);
            TextView link = page.findViewById(R.id.privacy_policy_hyperlink);
            assertEquals(page.getString(R.string.privacy_policy_text), link.getText().toString());
            Intent next = click(page, R.id.privacy_policy_hyperlink);
            assertEquals(((Class<?>) pair[1]).getName(), next.getComponent().getClassName());
        }

        // Each pair is a smart-feature page and its link view id; the id comes back boxed, hence
        // the Integer casts.
        Object[][] toBrowser = {
                {SmartActionsDescription.class, R.id.sa_privacy_policy_link},
                {SmartNotificationsDescription.class, R.id.notifications_privacy_policy_link}};
        for (Object[] pair : toBrowser) {
            Activity page = start((Class<? extends Activity>) pair[0]);
            assertEquals(page.getString(R.string.full_privacy_link),
                    text(page, (Integer) pair[1]));
            Intent next = click(page, (Integer) pair[1]);
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            // An implicit ACTION_VIEW intent with no component is left for the system to resolve,
            // and its address must use https.
            assertNull(next.getComponent());
            assertEquals("https", next.getData().getScheme());
        }
    }

    // Job 3: the privacy web page.

    @Test
    public void webPageLoadsAfterTheDelayUnderItsTitleAndShowsLoadErrors() {
        // The started intent is reused to build the page, so the page sees exactly the extras the
        // hub sends.
        Intent setupIntent = clickAndGetStarted(setupHub(), R.id.terms_and_conditions,
                PrivacyDetailsView.class);
        PrivacyDetailsView page = Robolectric.buildActivity(PrivacyDetailsView.class,
                setupIntent).setup().get();
        // Setup flow: no header line; the progress dialog carries the title.
        assertNull(page.findViewById(R.id.full_privacy_policy_title));
        // The latest dialog is the progress dialog the page opens during setup.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(page.getString(R.string.terms_and_conditions),
                shadowOf(progress).getTitle().toString());
        WebView web = page.findViewById(R.id.webview);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        ShadowWebView shadowWeb = shadowOf(web);
        // The load is delayed: nothing is loaded after 999 ms, and the next 1 ms reaches 1000 ms,
        // when the legal address loads. Splitting the wait this way pins the delay to exactly one
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowWeb.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(SetupUtility.MOTOROLA_LEGAL_URL, shadowWeb.getLastLoadedUrl());

        // The web view client's callbacks are called directly; a finished page must dismiss the
        // progress dialog.
        shadowWeb.getWebViewClient().onPageFinished(web, SetupUtility.MOTOROLA_LEGAL_URL);
        assertFalse(progress.isShowing());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The error alert takes its title from
        // legal_error_title and its message from the description passed in.
        shadowWeb.getWebViewClient().onReceivedError(web, -2, "Host not found",
                SetupUtility.MOTOROLA_LEGAL_URL);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(page.getString(R.string.legal_error_title),
                shadowOf(error).getTitle().toString());
        assertEquals("Host not found", shadowOf(error).getMessage().toString());

        // Settings: the header line shows the title of the page's index.
        Intent settingsIntent = clickAndGetStarted(settingsHub(), R.id.full_privacy_policy,
                PrivacyDetailsViewSettings.class);
        // In Settings the header view exists and shows the full policy title, matching the index
        // the full policy row sent.
        PrivacyDetailsViewSettings settingsPage = Robolectric.buildActivity(
                PrivacyDetailsViewSettings.class, settingsIntent).setup().get();
        assertEquals(page.getString(R.string.full_privacy_policy_title),
                text(settingsPage, R.id.full_privacy_policy_title));
        // A full second of idle time lets the delayed load run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SetupUtility.MOTOROLA_PRIVACY_URL,
                shadowOf((WebView) settingsPage.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void onlyTheSettingsWebPageHandsMailAndMapLinksOn() {
        Intent intent = clickAndGetStarted(settingsHub(), R.id.full_privacy_policy,
                PrivacyDetailsViewSettings.class);
        PrivacyDetailsViewSettings settingsPage = Robolectric.buildActivity(
                PrivacyDetailsViewSettings.class, intent).setup().get();
        WebView web = settingsPage.findViewById(R.id.webview);
        ShadowWebView shadowWeb = shadowOf(web);

        // A mailto link is taken over, returning true, and becomes an ACTION_SEND intent whose
        // EXTRA_EMAIL array holds the address without the scheme.
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web,
                "mailto:privacy@example.org"));
        Intent mail = shadowOf(settingsPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("privacy@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // A geo link becomes ACTION_VIEW with the same URI.
        shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "geo:0,0?q=office");
        Intent map = shadowOf(settingsPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals(Uri.parse("geo:0,0?q=office"), map.getData());
        // An https link is not handed on: the web view loads it itself.
        shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/next");
        assertEquals("https://example.org/next", shadowWeb.getLastLoadedUrl());

        intent = clickAndGetStarted(setupHub(), R.id.full_privacy_policy,
                PrivacyDetailsView.class);
        PrivacyDetailsView page = Robolectric.buildActivity(PrivacyDetailsView.class, intent)
                .setup().get();
        web = page.findViewById(R.id.webview);
        // The setup web page starts nothing for either link, so the queue stays empty.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:a@example.org");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "geo:0,0");
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    // Job 4: the no-data alert.

    @Test
    @SuppressWarnings("unchecked")
    public void noDataAlertNamesThePageOfEachIndex() {
        // Expected titles by index: alert index n uses titles[n - 1]. For example, index 1 gives
        // location_services and index 9 gives moto_help_title.
        int[] titles = {R.string.location_services, R.string.data_collection,
                R.string.tracking_and_ads, R.string.data_security, R.string.contact_privacy_team,
                R.string.full_privacy_policy_title, R.string.terms_and_conditions,
                R.string.moto_support_title, R.string.moto_help_title};
        for (Class<? extends Activity> alertClass : new Class[] {
                NoDataConnectionAlertActivity.class, NoDataConnectionAlertActivitySettings.class}) {
            // Indexes 1 to 9 cover every entry of titles, and both alert classes must map them the
            // same way.
            for (int index = 1; index <= 9; index++) {
                Activity alert = Robolectric.buildActivity(alertClass,
                        new Intent().putExtra("dialog_index", index)).setup().get();
                String name = alertClass.getSimpleName() + " " + index;
                // A valid index keeps the alert open, unlike the -1 case in the next test.
                assertFalse(name, alert.isFinishing());
                assertEquals(name, alert.getString(titles[index - 1]),
                        text(alert, R.id.dialog_title));
                String message = text(alert, R.id.dialog_message);
                // Index 7 maps to titles[6], terms_and_conditions, and its message must contain
                // the legal address; every other index shares the generic no-data message.
                if (index == 7) {
                    assertTrue(name,
                            message.contains(alert.getString(R.string.motorola_legal_url)));
                } else {
                    assertEquals(name, alert.getString(
                            R.string.full_privacy_policy_no_data_connection), message);
                }
            }
        }
    }

    @Test
    public void noDataAlertWithoutAPageClosesAtOnce() {
        // What a screen sends when Wi-Fi setup returns before any page was picked.
        Intent noPage = new Intent().putExtra("dialog_index", -1);
        // Each alert class must already be finishing once setup returns.
        assertTrue(Robolectric.buildActivity(NoDataConnectionAlertActivity.class, noPage)
                .setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(NoDataConnectionAlertActivitySettings.class, noPage)
                .setup().get().isFinishing());
    }

    // Helpers.

    /** The setup hub as HelpImproveDescription's policy link opens it. */
    private static FullPrivacyPolicy setupHub() {
        // Builds the hub from the intent the description page's policy link started, so the hub
        // gets the app's own extras; the click needs no connection.
        Intent intent = click(start(HelpImproveDescription.class), R.id.privacy_policy_hyperlink);
        return Robolectric.buildActivity(FullPrivacyPolicy.class, intent).setup().get();
    }

    /** The Settings hub as HelpImproveDescriptionSettings' policy link opens it. */
    private static FullPrivacyPolicySettings settingsHub() {
        Intent intent = click(start(HelpImproveDescriptionSettings.class),
                R.id.privacy_policy_hyperlink);
        return Robolectric.buildActivity(FullPrivacyPolicySettings.class, intent).setup().get();
    }

    /**
     * Runs the page through create, start and resume with an empty intent, for pages that read no
     * extras.
     */
    private static <T extends Activity> T start(Class<T> page) {
        return Robolectric.buildActivity(page, new Intent()).setup().get();
    }

    private static Intent click(Activity from, int viewId) {
        // Returns the next intent the click queued, or null if nothing was started; reading it
        // removes it from the queue.
        from.findViewById(viewId).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    private static Intent clickAndGetStarted(Activity from, int viewId, Class<?> expected) {
        // Turns the connection on, and it stays on for the rest of the test until
        // setConnected(false) is called.
        setConnected(true);
        Intent intent = click(from, viewId);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks the row and starts the page it asks for, which must be the expected one. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from, int viewId, Class<?> expected) {
        Intent intent = clickAndGetStarted(from, viewId, expected);
        // The unchecked cast relies on the caller's T being the expected class.
        return Robolectric.buildActivity((Class<T>) expected, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Cast to TextView; this fails if the id is missing or names another kind of view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets both networks SetupUtility.isDataConnectionAvailable looks at. */
    private static void setConnected(boolean connected) {
        // Both entries are written on every call, so neither network type is left over from an
        // earlier step.
        ConnectivityManager cm = RuntimeEnvironment.getApplication()
                .getSystemService(ConnectivityManager.class);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED
                : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detailed = connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED;
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI,
                ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type,
                    ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
        }
    }
}
