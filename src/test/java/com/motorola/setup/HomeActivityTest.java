package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.motorola.blur.fsm.SetupFSM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeShowsWelcomeAndStartOpensTheFirstCoreScreen() {
        HomeActivity home = TestHost.startHome().get();

        Spinner languages = home.findViewById(R.id.language_select_spinner);
        assertTrue(languages.getCount() > 1);
        assertTrue(home.findViewById(R.id.start_button).isEnabled());

        home.findViewById(R.id.start_button).performClick();

        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        assertNotNull(next);
        assertEquals(SetupFSM.ACTION_SHOW_GENERAL_PRIVACY, next.getAction());
    }
}
