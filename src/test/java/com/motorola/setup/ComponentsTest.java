/*
 * Checks three pieces under Robolectric against the shared application context, with no activity
 * running: the progress badge built from layout-style attributes, the mapping from service error
 * categories and codes to user messages, and the validators for phone numbers, passwords and
 * e-mail addresses.
 */
package com.motorola.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.snpsettings.protocol.SnpErrors.SNPError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void progressBadgeShowsItsTextAndItsStepAsTheImageLevel() {
        // badge("3") sets step 3 and text "Wi-Fi"; the step has to come out as the image
        // drawable's level, so level 3 here.
        ProgressBadge badge = badge("3");
        // The merge puts the text and the image straight into the badge.
        assertEquals(2, badge.getChildCount());
        assertEquals("Wi-Fi", ((TextView) badge.findViewById(R.id.progress_text)).getText());
        Drawable image = ((ImageView) badge.findViewById(R.id.progress_image)).getDrawable();
        assertEquals(3, image.getLevel());
        // Another step shows another colour.
        Drawable next = ((ImageView) badge("4").findViewById(R.id.progress_image)).getDrawable();
        // getCurrent gives the drawable picked for the present level, and the cast requires it to
        // be a GradientDrawable; steps 3 and 4 must pick fills of different colours.
        assertNotEquals(((GradientDrawable) image.getCurrent()).getColor().getDefaultColor(),
                ((GradientDrawable) next.getCurrent()).getColor().getDefaultColor());
    }

    /**
     * Builds a badge whose step is given as a string, as it would be read from layout XML, and
     * whose text is always "Wi-Fi".
     */
    private ProgressBadge badge(String step) {
        return new ProgressBadge(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.step, step).addAttribute(R.attr.text, "Wi-Fi").build());
    }

    @Test
    public void serviceErrorsBecomeTheirMessages() {
        // constructServiceError returns message text, while translate returns a string resource
        // id, so the two are compared differently.
        assertEquals(app.getString(R.string.error_service_busy),
                ServiceErrorTranslator.constructServiceError(app, ErrorCodes.SNPError,
                        SNPError.TARGET_SERVER_UNAVAILABLE, "Mail"));
        // The SNP code is the same as above, yet the WrongDevice category alone changes the
        // message.
        assertEquals(app.getString(R.string.error_wrong_device),
                ServiceErrorTranslator.constructServiceError(app, ErrorCodes.WrongDevice,
                        SNPError.TARGET_SERVER_UNAVAILABLE, "Mail"));
        // A null error code falls back to the generic try-again message.
        assertEquals(R.string.error_try_again, ServiceErrorTranslator.translate(app, null));
        // Airplane mode off: the radio itself is down.
        assertEquals(R.string.error_radio_down,
                ServiceErrorTranslator.translate(app, ErrorCodes.RadioDownError));
    }

    @Test
    public void validationParamsCheckLengthBeforeFormat() {
        ValidationParams phone = ValidationParams.PHONE_VALIDATOR;
        assertEquals(ValidationError.VALID_VALUE, phone.validate("+1 555-0100"));
        // "555" is shorter than the minimum, so it is reported as NOT_MIN_LENGTH.
        assertEquals(ValidationError.NOT_MIN_LENGTH, phone.validate("555"));
        assertEquals(ValidationError.BAD_FORMAT, phone.validate("555-CALL-NOW"));
        // 51 'x' characters break both the maximum length and the phone format, yet the result is
        // EXCEEDS_MAX_LENGTH, so length is checked first and the maximum is below 51.
        assertEquals(ValidationError.EXCEEDS_MAX_LENGTH, phone.validate("x".repeat(51)));
        assertEquals(R.string.bad_phone_format, phone.badFormatPromptStringId);
        // The same "pass word" passes the entry validator but fails the set-password validator, so
        // setting a password rejects at least the space.
        assertEquals(ValidationError.VALID_VALUE,
                ValidationParams.ENTER_PASSWORD_VALIDATOR.validate("pass word"));
        assertEquals(ValidationError.BAD_FORMAT,
                ValidationParams.SET_PASSWORD_VALIDATOR.validate("pass word"));
        assertEquals(ValidationError.VALID_VALUE,
                ValidationParams.EMAIL_VALIDATOR.validate("user@example.com"));
        // An address whose domain has no dot, as "user@example", is a bad format.
        assertEquals(ValidationError.BAD_FORMAT,
                ValidationParams.EMAIL_VALIDATOR.validate("user@example"));
    }
}
