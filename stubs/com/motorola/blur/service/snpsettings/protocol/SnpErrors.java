/*
 * Stand-in for the account service's server-protocol error codes, which that service's app
 * publishes (package com.motorola.blur.service.snpsettings.protocol) and which no public library
 * holds. Only the codes the setup app translates into messages are listed.
 */
package com.motorola.blur.service.snpsettings.protocol;

public final class SnpErrors {

    private SnpErrors() {
    }

    /** Detail of ErrorTranslator.ErrorCodes.SNPError: what the server or its target reported. */
    public enum SNPError {
        ACCOUNT_NOT_FOUND,
        TARGET_SERVER_LOGIN_INVALID,
        TARGET_SERVER_AUTH_FAILURE,
        LOGIN_NOT_MATCH_DB,
        DATABASE_ERROR,
        TARGET_SERVER_ERROR,
        INTERNAL_SERVER_ERROR,
        SERVICE_UNAVAILABLE,
        TARGET_SERVER_BAD_IP,
        TARGET_SERVER_BANNED_CONTENT,
        TARGET_SERVER_INVALID_API_KEY,
        TARGET_SERVER_INVALID_REQ,
        TARGET_SERVER_IO_ERROR,
        TARGET_SERVER_NOT_ALLOWED,
        TARGET_SERVER_REQ_LIMIT_REACHED,
        TARGET_SERVER_UNAVAILABLE,
        INVALID_INPUT,
        MISSING_PARAMETER
    }
}
