/*
 * Decides the setup mode from the build's setup type, read through
 * DeviceSetup.getSetupTypeFromBuild, and checks external storage for a marker file.
 */
package com.motorola.setup;

import android.content.Context;
import android.os.Environment;

import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.util.Logger;

import java.io.File;

public class SilentBlurUtility
{
    private final static String TAG = "SetupSBU";
    public static final String SetupType = "SetupType";
    public static final String PREFERENCES = "DeviceSetup";
    private final static int UNSPECIFIED_SETUP = 0;
    private final static String SILENT_SETUP_SD_FILE = "SilentSetup.txt";

    /**
     * Type 3 passes both this check and isBlurSetupDeferred, so a deferred setup is always also a
     * silent one; every other value, including UNSPECIFIED_SETUP, returns false.
     */
    public static boolean isSilentRegistrationRequired (Context mContext) {
        int bootSetupType = getSetupTypeFromBuild(mContext);
        // Setup types 2 and 3 both take the silent registration path
        return (bootSetupType == 2 ||
                bootSetupType == 3);
    }

    public static boolean isBlurSetupDeferred(Context mContext) {
        int bootSetupType = getSetupTypeFromBuild(mContext);
        return (bootSetupType == 3);
    }

    public static int getSetupTypeFromBuild(Context context){
        return DeviceSetup.getSetupTypeFromBuild(context);
    }

    public static boolean silentSetupSDFileExists() {
        boolean setupSDFileExists = false;
        String state = Environment.getExternalStorageState();
        Logger.i(TAG, "sdcard  state: " + state);

        // Both the mounted and the mounted read-only states allow reading; any other state returns
        // false without touching the file.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can read storage
            File filename = new File(Environment.getExternalStorageDirectory(),
                    SILENT_SETUP_SD_FILE);
            Logger.d(TAG, "State: " + Environment.getExternalStorageState() +
                    ",       File: " + filename.getAbsolutePath() + ", exists: " +
                    filename.exists());
            // The file is looked up at the root of the external storage directory, and exists() is
            // called again here, separately from the logged value.
            setupSDFileExists = filename.exists();
        }

        return setupSDFileExists;
    }
}
