/*
 * Stand-in for the account (sign-in) service's error codes, which that service's app publishes
 * (package com.motorola.blur.service.blur) and which no public library holds. Only the codes the
 * setup app translates into messages are listed.
 */
package com.motorola.blur.service.blur;

public final class ErrorTranslator {

    private ErrorTranslator() {
    }

    /** Why a request to the account service failed. */
    public enum ErrorCodes {
        AccountDisabledError,
        AccountNotFound,
        AlreadyExists,
        AlreadyInitializedError,
        ConnectTimeoutError,
        InvalidCredsError,
        /** The server's own protocol error; the detail is a SnpErrors.SNPError. */
        SNPError,
        InvalidEmailError,
        NoServerResponseError,
        NotAllowedError,
        NotFoundError,
        NotInitializedError,
        PasswordMismatchError,
        RadioDownError,
        SSLError,
        ServiceBusyError,
        ServiceDownError,
        SocketTimeoutError,
        TooManyError,
        UnauthorizedError,
        WrongDevice,
        CaptchaInvalidError,
        CaptchaExpiredError,
        SyncPolicyOff,
        NullPointerError
    }
}
