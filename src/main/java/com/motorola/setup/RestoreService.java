/*
 * Bound service that restores the current user's data from the first available backup restore set.
 * The first bind opens a restore session and asks for restore sets; the system backup manager
 * answers through RestoreObserver, whose restoreSetsAvailable picks a set and whose
 * restoreFinished ends the work. Every failure path and the normal end go through finishService,
 * which closes the session and stops the service. mRunning limits each service instance to one
 * restore: it is set on the first bind and never cleared.
 */
package com.motorola.setup;

import android.app.Service;
import android.app.backup.BackupManager;
import android.app.backup.IBackupManager;
import android.app.backup.IRestoreObserver;
import android.app.backup.IRestoreSession;
import android.app.backup.RestoreSet;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class RestoreService extends Service {
    private static final String LOG_TAG = "Ready2GoBackupSettingsService";
    private static final boolean DEBUG = true;
    private IBackupManager mBmgr;
    RestoreObserver mRestoreObserver;
    private IRestoreSession mRestoreSession;
    /**
     * Plain Binder with no interface; clients bind only to start the restore and to keep the
     * service alive.
     */
    private Binder binder;
    private AtomicBoolean mRunning;

    @Override
    public void onCreate() {
        binder = new Binder();
        mRunning = new AtomicBoolean(false);

        mBmgr = IBackupManager.Stub.asInterface(ServiceManager.getService(Context.BACKUP_SERVICE));
        mRestoreObserver = new RestoreObserver();
        if (mBmgr == null) {
            Log.e(LOG_TAG, "BackupManager is null ");
            finishService();
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        if (DEBUG) Log.d(LOG_TAG, "Binding to RestoreService");
        // Locking on mRunning makes the check and the set one step for concurrent binds, so
        // initRestore runs at most once. If the backup manager was null, the flag stays false and
        // each bind just returns the binder.
        synchronized (mRunning) {
            if(!mRunning.get() && mBmgr != null) {
                initRestore();
                mRunning.set(true);
            }
            return binder;
        }
    }
    
    private void initRestore() {
        mRestoreSession = null;
        try {
            // The restore sets come back later through mRestoreObserver.restoreSetsAvailable, not
            // from this call.
            mRestoreSession = mBmgr.beginRestoreSessionForUser(UserHandle.myUserId(), null, null);
            if (mRestoreSession == null) {
                Log.e(LOG_TAG, "No Restore Sessions available");
                finishService();
            } else {
                int err = mRestoreSession.getAvailableRestoreSets(mRestoreObserver, null);
                if (err != BackupManager.SUCCESS) {
                    Log.e(LOG_TAG, "Unable to connect to server for restore sets");
                    finishService();
                } 
            }
        } catch (RemoteException ex) {
            Log.e(LOG_TAG, "Exception Recieved from Restore " + ex);
            finishService();
        }
    }
    
    private void doRestore(RestoreSet s) {
        try {
            // No restoreFinished follows a restore that did not start, so the service stops here.
            int res = mRestoreSession.restoreAll(s.token, mRestoreObserver, null);
            if (res != BackupManager.SUCCESS) {
                Log.d(LOG_TAG, "Failed to restore set " + s.name);
                finishService();
            }
        } catch (RemoteException ex) {
            Log.e(LOG_TAG, "Exception Recieved from Restore " + ex);
            finishService();
        }
    }
    
    /**
     * Reached from several paths, including observer callbacks on binder threads. stopSelf
     * destroys the service only once no client is still bound.
     */
    public void finishService() {
        if (mRestoreSession != null) {
            try{
                mRestoreSession.endRestoreSession();
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Exception Recieved from endRestoreSession");  
            }
        }
        if (DEBUG) Log.d(LOG_TAG, "Finished Restore - Exiting RestoreService");
        stopSelf();
    }

    class RestoreObserver extends IRestoreObserver.Stub {
        RestoreSet[] resultSets = null;
        boolean finished = false;

        public void onUpdate(int nowBeingRestored, String currentPackage) {
            if (DEBUG) Log.d(LOG_TAG, "onUpdate: " + nowBeingRestored + " = " + currentPackage);
        }

        public void restoreFinished(int error) {
            // finish restore session and clean up
            if(DEBUG) Log.d(LOG_TAG, "Restore Finished " + error);
            finishService();
        }


        public void restoreStarting(int numPackages) {
            if (DEBUG) Log.d(LOG_TAG, "Restore starting for " + numPackages + " packages");
        }

        @Override
        public void restoreSetsAvailable(RestoreSet[] result) {
            if (DEBUG) Log.d(LOG_TAG, "Restore Sets available " + (result != null ? result.length : 0));
            // Only the first set is restored; a null or empty result ends the service without
            // restoring anything.
            if ((result != null) && (result.length > 0) ) {
                doRestore(result[0]);
            } else {
                finishService();
            }
        }
    }
}
