/*
 * Final setup screen: it sets the bundled Roboto fonts on its texts and buttons and shows a
 * product name, taken from a system property or, failing that, Build.MODEL. Its buttons open a
 * backup assistant action, start migration or go home. Going home first starts any post-setup
 * activity that is available. It then runs a home-launch task, whose completion hook runs
 * FinishSetupTask, and disables three components. FinishSetupTask sets mDonePressed before the
 * activity finishes, and onDestroy then kills the setup process.
 */
package com.motorola.setup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

public class SetupComplete extends SetupActivityGroupFSM {
    /**
     * Set only in FinishSetupTask's beforeFinish and read in onDestroy, so the process is killed
     * only after the finish path completes.
     */
    private boolean mDonePressed = false;

    private static final String TAG = "SetupApp";
    private static final String PRODUCT_NAME = "ro.product.display";
    private String productName;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.setup_complete);

        TextView tv = (TextView) findViewById(R.id.setup_complete_title);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        tv.setTypeface(tf);
        TextView tv_product_name = (TextView) findViewById (R.id.product_name);
        // An unset property gives an empty string, which falls back to Build.MODEL; the null check
        // covers the other empty case.
        productName = android.os.SystemProperties.get(PRODUCT_NAME);
        if (productName == null || productName.length() == 0) {
                productName = Build.MODEL;
                tv_product_name.setText(productName);
        } else {
                tv_product_name.setText(productName);
         }
        Typeface tf_product_name = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tv_product_name.setTypeface(tf_product_name);

        TextView tv_summary = (TextView) findViewById (R.id.summary);
        Typeface tf_summary = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tv_summary.setTypeface(tf_summary);

        TextView tv_services_title = (TextView) findViewById (R.id.services_title);
        Typeface tf_services_title = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tv_services_title.setTypeface(tf_services_title);

        TextView tv_migrate_summary = (TextView) findViewById (R.id.migrate_summary);
        Typeface tf_migrate_summary = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tv_migrate_summary.setTypeface(tf_migrate_summary);

        Button migrateButton = (Button) findViewById (R.id.launch_migrate_screen);
        // Both buttons reuse the migrate summary typeface instead of loading the font again.
        migrateButton.setTypeface(tf_migrate_summary);

        Button mayBeLaterButton = (Button) findViewById (R.id.go_to_home_screen);
        mayBeLaterButton.setTypeface(tf_migrate_summary);

    }

    public void onGotoBackupAssistantPlus(View view) {
        try {
            // The action comes from a string resource; if nothing handles it, the error is logged
            // and the screen stays.
            Intent i = new Intent(getString(R.string.action_bua_plus));
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "ActivityNotFoundException :" + ex);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Asks the status bar to disable search each time the screen starts.
        getWindow().getDecorView().setSystemUiVisibility(
                View.STATUS_BAR_DISABLE_SEARCH);
    }

    public void onMigrate(View v) {
        // Sets the static SetupUtility flag before taking the same path as the home button.
        SetupUtility.launchMigrate = true;
        onGotoHomeScreen(v);
    }

    public void onLearnMore(View view) {
    }

    public void onGotoHomeScreen(View v) {
        // launch the post setup activity intent first so that others will be
        // able to respond
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType("vnd.android.cursor.item/vnd.motorola.post_setup_activity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The typed post-setup intent is started only when isIntentAvailable reports a handler;
        // otherwise a debug message is logged, if that level is enabled.
        if (SetupUtility.isIntentAvailable(this, intent)) {
            startActivity(intent); // start the post-setup activity
        } else {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "No special post-setup receiver available");
            }
        }

        // The tasks chain: the home-launch task finishes, then its doAfterPostExecute hook starts
        // FinishSetupTask with success true, and that task's beforeFinish sets mDonePressed before
        // finish().
        new AbstractLaunchHomeActivityTask(this) {
            @Override
            protected void doAfterPostExecute() {
                new FinishSetupTask(SetupComplete.this, true) {
                    @Override
                    protected void beforeFinish() {
                        mDonePressed = true;
                    }
                }.execute();
            }
        }.execute();

        // disable exposed components
        SetupUtility.disableComponent(getPackageManager(), this, VzwSetupHome.class, false);
        // This call and the ones around it run on the UI thread right after the tasks are queued,
        // so they may complete before either task does.
        SetupUtility.disableComponent(getPackageManager(), this, SetupOptions.class, false);
        SetupUtility.disableComponent(getPackageManager(), this, NetworkAutoswitchReceiver.class, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Without the done flag, for example when the screen is destroyed for another reason, the
        // setup process is left running.
        if (mDonePressed) {
            SetupUtility.killSetUpProcess(getApplicationContext());
        }
    }

}
