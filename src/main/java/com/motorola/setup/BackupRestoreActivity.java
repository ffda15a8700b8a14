/*
 * Setup screen that shows and changes the system backup and auto-restore settings through the
 * backup manager service, and starts a restore when Next is pressed. updateToggles reads the
 * current state in onCreate and on each resume, and the two checkbox listeners write changes back.
 * Next starts RestoreService and binds to it. While bound, the UI is locked and a progress bar is
 * shown. When the service disconnects, the activity unbinds and posts RESTORE_FINISHED to
 * mHandler, which finishes the screen with RESULT_OK.
 */
package com.motorola.setup;

import android.app.Activity;
import android.app.backup.IBackupManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public class BackupRestoreActivity extends Activity {
    private static final boolean DEBUG = true;
    private static final String TAG = "BackupRestoreActivity";

    /**
     * Message code posted by mBackupServiceConnection once the restore service has gone away.
     */
    static final int RESTORE_FINISHED = 1;
    private IBackupManager mBackupManager;
    private CheckBox mAutoRestoreBox;
    private CheckBox mBackupBox;
    private Button mNextButton;

    /**
     * Built during field setup on the main thread, so finish runs on that thread. Every message,
     * expected or not, ends the screen with RESULT_OK.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESTORE_FINISHED: {
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                }
                default: {
                    Log.v("RestoreActivity", "Unexpected state");
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                }
            }
        }
    };

    private Context mContext;
    /**
     * Writes the box's new state straight to the backup manager. If the remote call throws, the
     * box is flipped back so it keeps showing the old setting.
     */
    public View.OnClickListener mAutoRestoreBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final boolean curState = mAutoRestoreBox.isChecked();
            try {
                mBackupManager.setAutoRestore(curState);
            } catch (RemoteException e) {
                mAutoRestoreBox.setChecked(!curState);
            }
        }
    };

    /**
     * Goes through setBackupEnabled, which also keeps the auto-restore box's enabled state in step
     * with this box.
     */
    public View.OnClickListener mBackupBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mBackupBox.isChecked()) {
                Log.d(TAG, "mBackupbox is checked");
                setBackupEnabled(true);
            } else {
                setBackupEnabled(false);
            }
        }
    };

    public View.OnClickListener nextButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performRestore();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DEBUG) {
            Log.d(TAG, "BackupRestore activity is created");
        }

        mContext = this;

        setContentView(R.layout.backup_restore);

        // Binder proxy to the system service registered as "backup". Every toggle read and write
        // below uses it.
        mBackupManager = IBackupManager.Stub.asInterface(ServiceManager.getService("backup"));

        mAutoRestoreBox = (CheckBox) findViewById(R.id.restore_checkbox);
        mBackupBox = (CheckBox) findViewById(R.id.backup_checkbox);
        mNextButton = (Button) findViewById(R.id.next_button_id);
        // Listeners are attached before updateToggles runs. Its setChecked calls do not fire
        // OnClickListener, so the first sync does not write anything back.
        mAutoRestoreBox.setOnClickListener(mAutoRestoreBoxListener);
        mBackupBox.setOnClickListener(mBackupBoxListener);
        mNextButton.setOnClickListener(nextButtonListener);

        // set UI based on what's happening behind scenes
        updateToggles();
    }

    @Override
    public void onResume() {
        super.onResume();

        // refresh the toggles in case the backup state changed while paused
        updateToggles();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void updateToggles() {
        final ContentResolver res = getContentResolver();

        boolean backupEnabled = false;
        try {
            backupEnabled = mBackupManager.isBackupEnabled();
        } catch (RemoteException e) {
            // Leave toggles in the less-cool default state
            mBackupBox.setEnabled(false);
        }
        mBackupBox.setChecked(backupEnabled);

        // A missing setting counts as on (default 1). Any stored value other than 1 counts as off.
        final boolean restoreEnabled = Settings.Secure.getInt(res,
                Settings.Secure.BACKUP_AUTO_RESTORE, 1) == 1;
        mAutoRestoreBox.setChecked(restoreEnabled);

        // auto restore should be enabled when backup is enabled.
        mAutoRestoreBox.setEnabled(backupEnabled);
    }

    /**
     * On success, or when the manager is null, the last two lines set the box to enable and make
     * auto-restore usable only when enable is true. If a remote call throws, both are set to the
     * opposite state and the method returns early. For example, with enable=true and a failing
     * call, the backup box ends unchecked and auto-restore disabled.
     */
    private void setBackupEnabled(boolean enable) {
        if (mBackupManager != null) {
            try {
                mBackupManager.setBackupEnabled(enable);
                // Turning backup on also opens the configuration activity of the current
                // transport, when it offers one.
                if (enable) {
                    String transport = mBackupManager.getCurrentTransport();
                    Intent configIntent = mBackupManager.getConfigurationIntent(transport);
                    // A null intent means the transport has no configuration screen, so nothing is
                    // launched.
                    if (configIntent != null) {
                        mContext.startActivity(configIntent);
                    }
                }
            } catch (RemoteException e) {
                mBackupBox.setChecked(!enable);
                mAutoRestoreBox.setEnabled(!enable);
                return;
            }
        }
        mBackupBox.setChecked(enable);
        mAutoRestoreBox.setEnabled(enable);
    }

    /**
     * The service is started first and then bound with flags 0, without BIND_AUTO_CREATE. The bind
     * therefore attaches to the instance startService launched rather than creating one. If
     * binding fails, the screen is skipped with RESULT_OK.
     */
    private void performRestore() {
        Intent restoreService = new Intent(this, RestoreService.class);
        startService(restoreService);
        boolean connected = bindService(restoreService,
                                        mBackupServiceConnection,
                                        0);
        if (!connected) {
          Log.e("RestoreActivity", "Could not connect to restore service... skipping");
          setResult(Activity.RESULT_OK);
          finish();
        }
    }

    /**
     * Connecting only locks the checkboxes and Next and shows progress. Disconnecting is taken as
     * the end of the restore.
     */
    private final ServiceConnection mBackupServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v("RestoreActivity", "Waiting for restore to finish");
            mAutoRestoreBox.setEnabled(false);
            mBackupBox.setEnabled(false);
            BackupRestoreActivity.this.findViewById(R.id.progress_bar)
            .setVisibility(View.VISIBLE);
            mNextButton.setEnabled(false);
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.v("RestoreActivity", "Restore Finished");
            try {
                // The connection is released before the finish message is sent. If unbindService
                // throws, the exception is only logged and RESTORE_FINISHED is never posted.
                BackupRestoreActivity.this.unbindService(this);
                BackupRestoreActivity.this.mHandler.sendEmptyMessage(RESTORE_FINISHED);
            } catch (Exception e) {
            Log.e("RestoreActivity", "Restore returned Exception");
        	}
        }
    };
}
