/*
 * Posts a setup notification in response to broadcasts and then disables itself. onReceive does
 * the work on a new thread. On boot-completed it posts only once setup is complete; for any other
 * action it posts at once. After posting, the receiver component is disabled through
 * PackageManager, so later broadcasts stop reaching it.
 */
package com.motorola.setup;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class TransientNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "TransientNotificationReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The action is read before the thread starts, so the runnable captures it as a final
        // local.
        final String action = intent.getAction();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Do not show the transient notification on boot if setup is
                // incomplete.
                if (!action.equals(Intent.ACTION_BOOT_COMPLETED)
                        || SetupUtility.checkSetupCompleted(context)) {
                    Notification.Builder builder = new Notification.Builder(context);
                    builder.setContentTitle(context.getString(R.string.transient_notification_title));
                    builder.setContentText(context.getString(R.string.transient_notification_text));
                    builder.setSmallIcon(R.drawable.ic_notification_open);

                    // getNotification builds the notification from the title, text and icon set on
                    // the builder.
                    Notification notification = builder.getNotification();
                    if (notification != null) {
                        NotificationManager nm = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // The id is fixed, so a later notify replaces the shown
                        // notification instead of adding another.
                        nm.notify(SetupActivity.TRANSIENT_NOTIFICATION_ID, notification);
                    }

                    // Disabling sits inside the condition, so a boot before setup completes leaves
                    // the receiver enabled for a later broadcast.
                    disableThisReceiver(context);
                }
            }
        }).start();

    }

    private void disableThisReceiver(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName name = new ComponentName(context, TransientNotificationReceiver.this
                .getClass());
        // DONT_KILL_APP keeps the app's process running while the component's state changes.
        pm.setComponentEnabledSetting(name,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

}
