/*
 * Static helpers that turn service error codes into user-facing string resource ids and messages.
 * constructServiceError sends SNPError codes to constructSNPError, which formats an SNP-specific
 * string with the provider name; every other code goes through translate. getPrettyName reads a
 * provider's display name from the DeviceSetup providers table, and isWifiOn reports whether the
 * active network is Wi-Fi. The private constructor keeps the class from being instantiated.
 */
package com.motorola.setup;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.service.blur.ErrorTranslator;
import com.motorola.blur.service.snpsettings.protocol.SnpErrors;
import com.motorola.blur.util.Logger;

public final class ServiceErrorTranslator {
    private static final String TAG = "SetupBSET";

    private ServiceErrorTranslator() {
    }

    /**
     * innerError and providerName are used only when error is SNPError; a null error reaches
     * translate, which maps it to the try-again message.
     */
    public static String constructServiceError(Context context, ErrorTranslator.ErrorCodes error,
            SnpErrors.SNPError innerError, String providerName) {

        String ret = null;

        if (error == ErrorTranslator.ErrorCodes.SNPError) {
            ret = constructSNPError(context, innerError, providerName);
        } else {
            ret = context.getString(translate(context, error));
        }

        return ret;
    }

    /**
     * Queries the provider row for this id with only the pretty_name column; returns null when the
     * cursor is null or empty, and closes any cursor it gets.
     */
    public static final String getPrettyName(Context context,
            long providerId) {

        final String[] projection = {
                "pretty_name"
        };

        String ret = null;

        final Cursor c = context.getContentResolver().query(
                ContentUris.withAppendedId(DeviceSetup.Providers.CONTENT_URI, providerId),
                projection, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                ret = c.getString(0);
            }

            c.close();
        }

        return ret;
    }

    /**
     * String.format fills a %s in the chosen resource with the provider name; a null name is
     * formatted as the text "null".
     */
    public static String constructSNPError(Context context, SnpErrors.SNPError innerError,
            String mSyncProviderPrettyName) {
        int nResId = translateSNPError(innerError);
        return String.format(context.getString(nResId), mSyncProviderPrettyName);
    }

    /**
     * Groups SNP errors into four messages (credentials, internal server, service busy, invalid
     * parameters), with everything else unspecified; a null nativeError makes the enum switch
     * throw NullPointerException.
     */
    public static final int translateSNPError(
            SnpErrors.SNPError nativeError) {

        int ret;

        switch (nativeError) {

            case ACCOUNT_NOT_FOUND:
            case TARGET_SERVER_LOGIN_INVALID:
            case TARGET_SERVER_AUTH_FAILURE:
            case LOGIN_NOT_MATCH_DB:
            {
                ret = R.string.error_invalid_credentials;
            }
            break;

            case DATABASE_ERROR:
            case TARGET_SERVER_ERROR:
            case INTERNAL_SERVER_ERROR:
            {
                ret = R.string.error_internal_server;
            }
            break;

            case SERVICE_UNAVAILABLE:
            case TARGET_SERVER_BAD_IP:
            case TARGET_SERVER_BANNED_CONTENT:
            case TARGET_SERVER_INVALID_API_KEY:
            case TARGET_SERVER_INVALID_REQ:
            case TARGET_SERVER_IO_ERROR:
            case TARGET_SERVER_NOT_ALLOWED:
            case TARGET_SERVER_REQ_LIMIT_REACHED:
            case TARGET_SERVER_UNAVAILABLE:
            {
                ret = R.string.error_service_busy;
            }
            break;

            case INVALID_INPUT:
            case MISSING_PARAMETER: {
                ret = R.string.error_invalid_params;
            }
            break;

            default: {
                ret = R.string.unspecified_service_error;
            }
        }

        return ret;
    }


    /**
     * Only the active network is checked, so this is false when there is no active network or it
     * is not Wi-Fi.
     */
    public static boolean isWifiOn(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * A null code is replaced with NullPointerError and logged, so the enum switch cannot throw.
     */
    public static final int translate(Context context, ErrorTranslator.ErrorCodes errorCode) {
        int value;

        if (errorCode == null) {
            errorCode = ErrorTranslator.ErrorCodes.NullPointerError;
            Logger.e(TAG, "translating a null error code!");
        }

        switch (errorCode) {
            case AccountDisabledError:
                value = R.string.error_account_disabled;
                break;

            case AccountNotFound:
                value = R.string.error_account_not_found;
                break;

            case AlreadyExists:
                value = R.string.error_already_exists;
                break;

            case AlreadyInitializedError:
                value = R.string.error_already_initialized;
                break;

            case ConnectTimeoutError:
                value = R.string.error_connect_timeout;
                break;

            case InvalidCredsError:
            // SNPError maps to invalid credentials only when translate is called directly;
            // constructServiceError sends it to constructSNPError instead.
            case SNPError:
                value = R.string.error_invalid_credentials;
                break;

            case InvalidEmailError:
                value = R.string.email_address_error;
                break;

            case NoServerResponseError:
                value = R.string.error_no_server_response;
                break;

            case NotAllowedError:
                value = R.string.error_not_allowed;
                break;

            case NotFoundError:
                value = R.string.error_not_found;
                break;

            case NotInitializedError:
                value = R.string.error_not_initialized;
                break;

            case PasswordMismatchError:
                value = R.string.error_password_mismatch;
                break;

            case RadioDownError:
                // A setting above zero (airplane mode on) shows the airplane message instead of
                // radio-down; the default 0 is used when the setting is missing.
                final int setting = Settings.System.getInt(context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0);

                value = (setting > 0 ? R.string.airplane_active : R.string.error_radio_down);
                break;

            case SSLError:
                value = R.string.error_ssl_error;
                break;

            case ServiceBusyError:
            case ServiceDownError:
                value = R.string.error_service_busy;
                break;

            case SocketTimeoutError:
                value = R.string.error_socket_timeout;
                break;

            case TooManyError:
                value = R.string.error_too_many;
                break;

            case UnauthorizedError:
                value = R.string.error_unauthorized;
                break;

            case WrongDevice:
                value = R.string.error_wrong_device;
                break;

            case CaptchaInvalidError:
                value = R.string.error_captcha_invalid;
                break;

            case CaptchaExpiredError:
                value = R.string.error_captcha_expired;
                break;

            case SyncPolicyOff:
            case NullPointerError:
                value = R.string.error_try_again;
                break;

            // Unlisted codes get the same try-again message as SyncPolicyOff and NullPointerError,
            // but the code is logged.
            default:
                value = R.string.error_try_again;
                Logger.e(TAG, "Error code is " + errorCode);
                break;
        }

        return value;
    }
}
