/*
 * Runs as an AsyncTask. On a background thread it passes HomeActivity and AttHomeActivity to
 * SetupUtility.disableComponent, and also a LocaleSelect activity in another package when
 * SetupUtility.isEmaraFlow holds. Then, on the UI thread, it starts the home screen followed by
 * the launcher activity. Subclasses supply only doAfterPostExecute; doInBackground and
 * onPostExecute are final, so that order stays fixed.
 */
package com.motorola.setup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

abstract class AbstractLaunchHomeActivityTask extends AsyncTask<Void, Void, Boolean> {

  public static final String HOME_PACKAGE = "com.android.launcher";
  public static final String HOME_ACTIVITY = "com.android.launcher2.Launcher";

  protected Context mContext = null;
  protected PackageManager mPackageManager = null;

  /**
   * Private, so every instance must be built with a Context.
   */
  private AbstractLaunchHomeActivityTask() {
  }

  public AbstractLaunchHomeActivityTask(Context context) {
    mContext = context;
    mPackageManager = context.getPackageManager();
  }


  @Override
  final protected Boolean doInBackground(Void... params) {
    SetupUtility.disableComponent(mPackageManager, mContext, HomeActivity.class, false);
    SetupUtility.disableComponent(mPackageManager, mContext, AttHomeActivity.class, false);
    if (SetupUtility.isEmaraFlow(mContext)) {
        //disable locale selection activity
        SetupUtility.disableComponent(mPackageManager, "com.motorola.dataswitch",
            "com.motorola.dataswitch.LocaleSelect", false);
    }
    // The result is always TRUE, and onPostExecute never reads it.
    return Boolean.TRUE;
  }

  @Override
  final protected void onPostExecute(Boolean result) {

    // Launch home layout screen.
    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
    homeIntent.addCategory(Intent.CATEGORY_HOME);
    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an Activity.
    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    mContext.startActivity(homeIntent);

    // Launch home launcher.
    Intent launcherIntent = new Intent();
    launcherIntent.setClassName(HOME_PACKAGE, HOME_ACTIVITY);
    mContext.startActivity(launcherIntent);

    // Runs only after both startActivity calls have been issued.
    doAfterPostExecute();
  }

  protected abstract void doAfterPostExecute();
}
