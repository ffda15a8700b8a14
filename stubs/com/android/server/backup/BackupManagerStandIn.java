/*
 * Stand-in for the device platform's backup manager service, the system service registered as
 * "backup" that android.app.backup.IBackupManager reaches (Robolectric registers none). Plain,
 * with the state the setup app reads and sets: the backup-enabled flag, the auto-restore flag
 * (kept where the platform keeps it, Settings.Secure backup_auto_restore), one transport with the
 * configuration screen it offers, and the restore sets that transport holds. Restore sessions
 * answer their observer later on the main thread, as the platform answers through the caller's
 * binder after the call has returned.
 */
package com.android.server.backup;

import android.app.backup.BackupManager;
import android.app.backup.IBackupManager;
import android.app.backup.IBackupManagerMonitor;
import android.app.backup.IRestoreObserver;
import android.app.backup.IRestoreSession;
import android.app.backup.RestoreSet;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

public class BackupManagerStandIn extends IBackupManager.Default {

    private static final String TAG = "BackupManagerStandIn";

    /** The one transport; turning backup on sends the user to its settings screen. */
    private static final String TRANSPORT = "com.android.localtransport/.LocalTransport";

    private final Context mContext;
    private final RestoreSet[] mRestoreSets;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mBackupEnabled;

    public BackupManagerStandIn(Context context, boolean backupEnabled,
            RestoreSet... restoreSets) {
        mContext = context;
        mBackupEnabled = backupEnabled;
        mRestoreSets = restoreSets;
    }

    @Override
    public boolean isBackupEnabled() throws RemoteException {
        return mBackupEnabled;
    }

    @Override
    public void setBackupEnabled(boolean enabled) throws RemoteException {
        mBackupEnabled = enabled;
    }

    @Override
    public void setAutoRestore(boolean enabled) throws RemoteException {
        Settings.Secure.putInt(mContext.getContentResolver(),
                Settings.Secure.BACKUP_AUTO_RESTORE, enabled ? 1 : 0);
    }

    @Override
    public String getCurrentTransport() throws RemoteException {
        return TRANSPORT;
    }

    @Override
    public Intent getConfigurationIntent(String transport) throws RemoteException {
        return TRANSPORT.equals(transport) ? new Intent(Settings.ACTION_PRIVACY_SETTINGS) : null;
    }

    @Override
    public IRestoreSession beginRestoreSessionForUser(int userId, String packageName,
            String transport) throws RemoteException {
        return new Session();
    }

    /** Answers one observer call later on the main thread. */
    private interface Answer {
        void to(IRestoreObserver observer) throws RemoteException;
    }

    private void answer(IRestoreObserver observer, Answer answer) {
        mHandler.post(() -> {
            try {
                answer.to(observer);
            } catch (RemoteException e) {
                Log.w(TAG, "restore observer gone", e);
            }
        });
    }

    private class Session extends IRestoreSession.Default {
        @Override
        public int getAvailableRestoreSets(IRestoreObserver observer,
                IBackupManagerMonitor monitor) {
            answer(observer, o -> o.restoreSetsAvailable(mRestoreSets.clone()));
            return BackupManager.SUCCESS;
        }

        @Override
        public int restoreAll(long token, IRestoreObserver observer,
                IBackupManagerMonitor monitor) {
            for (RestoreSet set : mRestoreSets) {
                if (set.token == token) {
                    answer(observer, o -> {
                        o.restoreStarting(1);
                        o.restoreFinished(BackupManager.SUCCESS);
                    });
                    return BackupManager.SUCCESS;
                }
            }
            return BackupManager.ERROR_TRANSPORT_INVALID;
        }
    }
}
