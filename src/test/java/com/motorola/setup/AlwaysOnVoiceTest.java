/*
 * Shows AlwaysOnVoice on its own and checks each way out of it: the result code it returns,
 * whether it finishes, and what it wrote to the privacy_always_on_voice MotorolaSettings value.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.motorola.android.provider.MotorolaSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The default flow never reaches AlwaysOnVoice; it is started as SetupFSM.showAlwaysOnVoice
 * starts it, by its class.
 */
@RunWith(RobolectricTestRunner.class)
public class AlwaysOnVoiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void optInTurnsVoiceOnAndReturnsOkAfterLearnMore() {
        // Learn more opens the description but leaves the screen open, so opt-in can still be
        // clicked on the same instance.
        AlwaysOnVoice screen = show();
        screen.findViewById(R.id.learn_more).performClick();
        assertEquals(AlwaysOnVoiceDescription.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.opt_in).performClick();
        assertEquals(1, voice());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notNowReturnsOkWithoutWritingAndBackCancels() {
        AlwaysOnVoice later = show();
        later.findViewById(R.id.not_now).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(later).getResultCode());
        assertTrue(later.isFinishing());
        // -1 is the read default, so Not now finishes OK but stores no choice.
        assertEquals(-1, voice());

        AlwaysOnVoice back = show();
        // Back finishes too, but with RESULT_CANCELED, and it also writes nothing.
        back.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());
        assertEquals(-1, voice());
    }

    private AlwaysOnVoice show() {
        return Robolectric.buildActivity(AlwaysOnVoice.class,
                new Intent(app, AlwaysOnVoice.class)).setup().get();
    }

    private int voice() {
        // -1 comes back only when the setting is absent, which lets the tests tell a skipped write
        // from a stored 0.
        return MotorolaSettings.getInt(app.getContentResolver(), "privacy_always_on_voice", -1);
    }
}
