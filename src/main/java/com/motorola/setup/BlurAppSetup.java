/*
 * Application object that builds and starts one SetupFSM on process start and hands it out through
 * getFSM and setFSM. On multi-SIM devices it also stores the AppNwSwitchMgr instance in a static
 * field.
 */
package com.motorola.setup;

import android.telephony.MSimTelephonyManager;

import com.motorola.blur.fsm.SetupFSM;
import com.motorola.blur.util.BlurApp;
import com.motorola.blur.util.Logger;

public class BlurAppSetup extends BlurApp {
	private SetupFSM mFSM;
    public static String TAG = "BlurAppSetup";
    public static AppNwSwitchMgr mAppNwSwitchMgr=null;

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.i(TAG, "App onCreate");
        // On single-SIM devices mAppNwSwitchMgr stays null.
        if (MSimTelephonyManager.getDefault().isMultiSimEnabled()) {
            mAppNwSwitchMgr = AppNwSwitchMgr.getinstance();

        }        
		mFSM = new SetupFSM();
		mFSM.start();
	}

	public SetupFSM getFSM() {
		return mFSM;
	}

	public void setFSM(SetupFSM instance) {
		mFSM = instance;
	}
	
	
}
