/*
 * Stand-in for the account (sign-in) service's contract class, which that service's app
 * publishes for its setup provider (com.motorola.blur.setupprovider) and which no public
 * library holds. Plain, but with real state: the device account is an entry of one account type
 * in the platform AccountManager (BSUtils adds it when it plays the service), and the build-time
 * switches are system properties.
 */
package com.motorola.blur.provider;

import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;
import android.os.SystemProperties;

public final class DeviceSetup {

    private static final String AUTHORITY = "com.motorola.blur.setupprovider";

    /** Setup type burnt into the build: 0 unspecified, 2 silent, 3 silent and deferred. */
    private static final String PROP_SETUP_TYPE = "ro.mot.setuptype";

    private DeviceSetup() {
    }

    /** 0 when the build sets no type. */
    public static int getSetupTypeFromBuild(Context context) {
        return SystemProperties.getInt(PROP_SETUP_TYPE, 0);
    }

    public static final class Accounts {

        /**
         * The type under which the service keeps the device account. Public because the
         * service's side (BSUtils) adds accounts of this type.
         */
        public static final String ACCOUNT_TYPE =
                "com.motorola.blur.service.bsutils.MOTHER_USER_CREDS_TYPE";

        public static final Uri EMAIL_ACCOUNTS_CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/email_accounts");

        /**
         * When set, the service provisions the device itself (CCE_PROVISION_DEVICE) instead of
         * the app signing up a random identity.
         */
        private static final String PROP_GLOBAL_DEVICE_PROVISIONING =
                "ro.mot.blur.global_provisioning";

        /** When set, the device is not provisioned from setup at all. */
        private static final String PROP_SINGLE_PARENT_MODE = "ro.mot.blur.single_parent";

        private Accounts() {
        }

        /**
         * The service counts the device as provisioned once it holds the device account, so this
         * and hasBlurAccount give the same answer.
         */
        public static boolean isBlurAccountProvisioned(Context context) {
            return hasBlurAccount(context);
        }

        public static boolean hasBlurAccount(Context context) {
            return AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE).length > 0;
        }

        public static boolean isGlobalDeviceProvisioningEnabled(Context context) {
            return SystemProperties.getBoolean(PROP_GLOBAL_DEVICE_PROVISIONING, false);
        }

        public static boolean isBlurSingleParentMode(Context context) {
            return SystemProperties.getBoolean(PROP_SINGLE_PARENT_MODE, false);
        }
    }

    /** The sync providers the service knows; rows carry a "pretty_name" column. */
    public static final class Providers {

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/providers");

        private Providers() {
        }
    }
}
