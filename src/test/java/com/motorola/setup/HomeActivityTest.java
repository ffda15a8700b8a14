/*
 * Checks the welcome screen in a Robolectric test. Its language list has more than one entry, and
 * its start button is enabled. Clicking the button starts an activity for result with the
 * general-privacy action. The launcher-home query resolves to HomeActivity and to nothing else.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Spinner;

import com.motorola.blur.fsm.SetupFSM;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeShowsWelcomeAndStartOpensTheFirstCoreScreen() {
        HomeActivity home = TestHost.startHome().get();

        Spinner languages = home.findViewById(R.id.language_select_spinner);
        assertTrue(languages.getCount() > 1);
        assertTrue(home.findViewById(R.id.start_button).isEnabled());

        home.findViewById(R.id.start_button).performClick();

        // The click must have started an activity for result, not a plain start, for the shadow to
        // record it in this queue.
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        assertNotNull(next);
        assertEquals(SetupFSM.ACTION_SHOW_GENERAL_PRIVACY, next.getAction());
    }

    @Test
    public void onTheDefaultConfigurationHomeResolvesToTheWelcomeScreenAlone() {
        // This is the intent the platform uses to find a home screen, so the query sees what the
        // manifest declares for it.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> answers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(home, 0);
        // A second activity that declares the home category would make the size 2 and fail here.
        assertEquals(1, answers.size());
        assertEquals(HomeActivity.class.getName(), answers.get(0).activityInfo.name);
    }
}
