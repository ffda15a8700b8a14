/*
 * Lists the outcomes that ValidationParams.validate can return for an input value.
 */
package com.motorola.setup;

public enum ValidationError {
    VALID_VALUE,
    NOT_MIN_LENGTH,
    EXCEEDS_MAX_LENGTH,
    BAD_FORMAT,
    VALUES_DONT_MATCH,
    ORIGINAL_INCORRECT
}
