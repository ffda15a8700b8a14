/*
 * Holds length limits and an optional pattern for one kind of text input, and checks values
 * against them. The preset instances below cover phone numbers, passwords, email addresses, names
 * and the IMEI and IMSI fields; callers pick one and call validate. Each preset also carries a
 * prompt string id for a format error and, for some, blank and invalid marker strings that
 * validate itself never reads.
 */
package com.motorola.setup;

import java.util.regex.Pattern;

public class ValidationParams {

   public int minLength;
   public int maxLength;
   public final String blankValue;
   public final String invalidValue;
   public final String regex;
   public final int badFormatPromptStringId;

   public final static String IMAP_PROTOCOL = "IMAP_PROTOCOL";
   public final static String POP3_PROTOCOL = "POP3_PROTOCOL";
   public final static String ACTIVESYNC_PROTOCOL = "ACTIVESYNC_PROTOCOL";

   private ValidationParams(int min, int max, String blankVal,
            String invVal, String regexp, int badPromptId) {
      minLength = min;
      maxLength = max;
      blankValue = blankVal;
      invalidValue = invVal;
      regex = regexp;
      badFormatPromptStringId = badPromptId;
   }

   /**
    * Checks run in order: minimum length, maximum length, then pattern, so only the first failure
    * is reported; a null value skips every check and counts as valid. Pattern.matches must match
    * the whole string, so for the phone preset "555 1234" (length 8, within 7..50) is VALID_VALUE,
    * "123" is NOT_MIN_LENGTH, and "555-12x4" is BAD_FORMAT.
    */
   public ValidationError validate(String value) {

      ValidationError error = ValidationError.VALID_VALUE;
      if (value != null) {
         int length = value.length();
         if (length < minLength) {
            error = ValidationError.NOT_MIN_LENGTH;
         } else if (length > maxLength) {
            error = ValidationError.EXCEEDS_MAX_LENGTH;
         } else if (regex != null && !Pattern.matches(regex, value)) {
            error = ValidationError.BAD_FORMAT;
         }
      }
      return error;
   }

   public static final ValidationParams PHONE_VALIDATOR = new
          ValidationParams(7, 50, "NO_PHONE_NUMBER",
            "INVALID_PHONE_NUMBER", "^[\\+0-9\\- ]*",
            R.string.bad_phone_format);
   public static final ValidationParams ENTER_PASSWORD_VALIDATOR = new
         ValidationParams(4, 20, null, null, null,
            R.string.bad_password_format);
   public static final ValidationParams SET_PASSWORD_VALIDATOR = new
         ValidationParams(4, 20, null, null, "^[^\\s]*$",
            R.string.bad_password_format);
   public static final ValidationParams EMAIL_VALIDATOR = new
         ValidationParams(6, 128, null, null,
         "^[\\w\\.=-]+@[\\w\\.-]+\\.[\\w]{2,6}$",
         R.string.email_address_error);
   public static final ValidationParams NAME_VALIDATOR = new
         ValidationParams(1, 100, null, null, null, 0);
   public static final ValidationParams IMEI_VALIDATOR = new
         ValidationParams(14, 50, "NO_SERIAL_NUMBER",
            "INVALID_SERIAL_NUMBER", "^[0-9a-fA-F]*", 0);
   public static final ValidationParams IMSI_VALIDATOR = new
         ValidationParams(13, 16, "NO_IMSI",
            "INVALID_IMSI", "^[0-9]*", 0);

}
