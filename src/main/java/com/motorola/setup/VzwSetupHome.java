/*
 * Decides what happens each time this activity is created during Verizon setup. On the first pass
 * it shows the welcome HomeActivity. Later it either finishes setup or asks whether to leave.
 * Outside that flow it schedules its own component to be disabled. The static welComeShow flag is
 * shared by every instance in the process and separates the first pass from later ones. The
 * complete-screen flag set by VzwSetupComplete picks between leaving at once and showing the exit
 * dialog. Leaving runs the same post-setup, home launch and FinishSetupTask chain as the complete
 * screen.
 */
package com.motorola.setup;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

import java.util.Iterator;
import java.util.List;

public class VzwSetupHome extends SetupActivityGroupFSM {

    protected static final String TAG = "VzwSetupHome";
    protected Context mContext = null;
    Dialog mDialog = null;
    public static boolean welComeShow = false;
    private boolean mDonePressed = false;
    private boolean sendBroadCast = false;
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        sendBroadCast = false;
        boolean homeKeyEnabled = checkIfHomeKeyEnabled();

        // Setup counts as ongoing only in the Verizon flow while the secure setting
        // user_setup_complete is not 1, and a missing value counts as 0. Otherwise the component
        // is disabled after 2000 ms and the activity closes.
        if (SetupUtility.isVerizonFlow(mContext)
                && Settings.Secure.getInt(mContext.getContentResolver(), "user_setup_complete", 0) != 1) {
            if (!welComeShow) {
                // show welcome screen if not exist yet
                ComponentName name = new ComponentName(mContext, HomeActivity.class);
                PackageManager pm = getApplicationContext().getPackageManager();
                // Any state except explicitly disabled, including the default state, counts as
                // enabled here.
                if (pm.getComponentEnabledSetting(name) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    Intent i = new Intent(mContext, HomeActivity.class);
                    startActivity(i);
                    welComeShow = true;
                } else {
                    // HomeActivity is disabled; disable this component after a delay
                    mHandler.postDelayed(disableComponent, 2000);
                }
                // finish runs in both branches. The delayed runnable is never removed in
                // onDestroy, so the component is still disabled after this activity is gone.
                finish();
            } else if (homeKeyEnabled && welComeShow ) {
                if (SetupUtility.isInVZWSetupCompleteScreen(mContext)) {
                    onGotoHomeScreen();
                } else {
                    mDialog = showExitDialog();
                    mDialog.show();
                }
            } else {
                finish();
            }
        } else {
            mHandler.postDelayed(disableComponent, 2000);
            finish();
        }

    }

    /**
     * Reads Settings.Global.DEVICE_PROVISIONED; a missing value counts as 0, so the method returns
     * false.
     */
    private boolean checkIfHomeKeyEnabled() {
        return (android.provider.Settings.Global.getInt(getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) == 1);
    }

    /**
     * Leave runs onGotoHomeScreen. Return brings the welcome task forward and closes this
     * activity. Cancelling the dialog, for example with back, only closes the activity.
     */
    private Dialog showExitDialog() {
        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dlgtitle).setMessage(R.string.exit_setup)
                .setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        onGotoHomeScreen();
                    }
                }).setNegativeButton(R.string.return_to_wizard, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        returnToSetup();
                        finish();
                    }
                }).create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        return dialog;
    }

    Runnable disableComponent = new Runnable() {
        public void run() {
            PackageManager pm = getApplicationContext().getPackageManager();
            SetupUtility.disableComponent(pm, getApplicationContext(), VzwSetupHome.class, false);
        }
    };

    /**
     * Scans up to SetupUtility.MAX_RUNNING_TASKS running tasks and moves the first one whose base
     * activity is HomeActivity to the front. If none matches, or the service or the list is null,
     * nothing happens.
     */
    public void returnToSetup() {

        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningTaskInfo> RunningTaskList =
                    mActivityManager.getRunningTasks(SetupUtility.MAX_RUNNING_TASKS);
            if (RunningTaskList != null) {
                Iterator<ActivityManager.RunningTaskInfo> itr = RunningTaskList.iterator();
                while (itr.hasNext()) {
                    ActivityManager.RunningTaskInfo rti = itr.next();
                    if (rti.baseActivity.getClassName().equals("com.motorola.setup.HomeActivity")) {
                        mActivityManager.moveTaskToFront(rti.id, 0);
                        return;
                    }
                }
            }
        }

    }

    public void onGotoHomeScreen() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android.cursor.item/vnd.motorola.post_setup_activity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (SetupUtility.isIntentAvailable(this, intent)) {
            startActivity(intent);
        } else if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "No special post-setup receiver available");
        }

        AbstractLaunchHomeActivityTask launchTask = new AbstractLaunchHomeActivityTask(this) {
            @Override
            protected void doAfterPostExecute() {
                new SetupActivity.FinishSetupTask(VzwSetupHome.this, true) {
                    @Override
                    protected void beforeFinish() {
                        VzwSetupHome.this.mDonePressed = true;
                    }
                }.execute();
            }
        };
        launchTask.execute();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // Only a dialog that is showing is dismissed and replaced with a fresh one from
        // showExitDialog, so it stays visible across the change.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = showExitDialog();
            mDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        // mDonePressed becomes true only in beforeFinish of the FinishSetupTask started from
        // onGotoHomeScreen. The setup process is therefore killed only after the user leaves setup
        // that way.
        if (mDonePressed) {
            SetupUtility.killSetUpProcess(getApplicationContext());
        }
    }
}
