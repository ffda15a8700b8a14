/*
 * Shows the final setup screen. It styles the texts with bundled Roboto fonts, shows the product
 * name, and wires three service panels to launch their apps. While an instance exists it holds the
 * shared flag set through SetupUtility.setVZWSetupCompleteScreen: true at the end of onCreate and
 * false in onDestroy. VzwSetupHome reads that flag to decide whether a home launch finishes setup
 * at once or asks first. Leaving through onGotoHomeScreen starts the post-setup activity if one
 * resolves, then the home launch task, and inside its completion FinishSetupTask.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

public class VzwSetupComplete extends SetupActivityGroupFSM {
    private static final String TAG = "SetupApp";
    private static final String PRODUCT_NAME = "ro.product.display";
    private String productName = null;

    /**
     * Set to true only in beforeFinish of the FinishSetupTask started from onGotoHomeScreen.
     */
    private boolean mDonePressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vzw_setup_complete);

        // create and set the font face to Roboto-Thin for the setup complete text view title
        TextView tv = (TextView) findViewById(R.id.setup_complete_title);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        tv.setTypeface(tf);

        // get and set product_name string acc to build
        TextView tv_product_name = (TextView) findViewById(R.id.product_name);

        // When the display-name system property is missing or empty, the device model from
        // Build.MODEL is shown instead.
        productName = android.os.SystemProperties.get(PRODUCT_NAME);
        if (productName == null || productName.length() == 0) {
            productName = Build.MODEL;
        }
        tv_product_name.setText(productName);
        // create and set the font face to Roboto-Light for the product name
        Typeface tf_product_name = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tv_product_name.setTypeface(tf_product_name);

        // create and set the font face to Roboto-Light for the summary and services title
        TextView tv_summary = (TextView) findViewById(R.id.summary);
        Typeface tf_summary = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tv_summary.setTypeface(tf_summary);

        TextView tv_services_title = (TextView) findViewById(R.id.services_title);
        Typeface tf_services_title = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tv_services_title.setTypeface(tf_services_title);

        Typeface robotLight =
                Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        Typeface robotRegular =
                Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        TextView verizonTitle = (TextView) findViewById(R.id.verizon_title);
        verizonTitle.setTypeface(robotLight);

        Button homeScreenButton = (Button) findViewById(R.id.go_to_home_screen);
        homeScreenButton.setTypeface(robotLight);

        TextView verizonDesc = (TextView) findViewById(R.id.verizon_desc);
        verizonDesc.setTypeface(robotRegular);

        // Roboto-Light for Moto Care and Migrate titles, Roboto-Regular for their descriptions
        TextView motocareTitle = (TextView) findViewById(R.id.moto_care_title);
        motocareTitle.setTypeface(robotLight);

        TextView motocareDesc = (TextView) findViewById(R.id.moto_care_desc);
        motocareDesc.setTypeface(robotRegular);

        TextView migrateTitle = (TextView) findViewById(R.id.migrate_title);
        migrateTitle.setTypeface(robotLight);

        TextView migrateDesc = (TextView) findViewById(R.id.migrate_desc);
        migrateDesc.setTypeface(robotRegular);

        // remove My Verizon layout if the Verizon app is not available

        RelativeLayout verizonLayout = (RelativeLayout) findViewById(R.id.verizon_layout);
        // Hiding the panel does not skip the listener set below. Each panel listener calls
        // startActivity only when SetupUtility.isIntentAvailable reports its action as available;
        // otherwise the click does nothing.
        if (!SetupUtility.isVerizonAppAvailable(getApplicationContext())) {
            verizonLayout.setVisibility(View.GONE);
        }

        // to launch MyVerizon
        verizonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent("com.vzw.hss.myverizon.LAUNCH_MYVERIZON");
                // NEW_TASK makes the target app start as its own task rather than inside the setup
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (SetupUtility.isIntentAvailable(getApplicationContext(), intent)) {
                    startActivity(intent);
                }
            }
        });

        // to launch MotoCare
        RelativeLayout motocareLayout = (RelativeLayout) findViewById(R.id.motocare_layout);
        motocareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent("com.motorola.genie.GLOBAL_QUESTS_LIST");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (SetupUtility.isIntentAvailable(getApplicationContext(), intent)) {
                    startActivity(intent);
                }
            }
        });

        // to launch Migrate
        RelativeLayout migrateLayout = (RelativeLayout) findViewById(R.id.migrate_layout);
        migrateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent("com.motorola.frictionless.action.LAUNCH_MIGRATION");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (SetupUtility.isIntentAvailable(getApplicationContext(), intent)) {
                    startActivity(intent);
                }
            }
        });
        // Marks the complete screen as showing only after the layout and listeners are in place;
        // onDestroy clears the mark again.
        SetupUtility.setVZWSetupCompleteScreen(this, true);
    }

    @Override
    protected void onStart() {
    	super.onStart();
    	// In the Verizon flow the system UI flags are cleared to visible on every start, so the
    	// status and navigation bars show on this screen.
    	if (SetupUtility.isVerizonFlow(this)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * The action comes from a string resource. SINGLE_TOP reuses an instance already on top, and a
     * device with no matching activity only logs the ActivityNotFoundException.
     */
    public void onGotoBackupAssistantPlus(View v) {
        try {
            Intent i = new Intent(getString(R.string.action_bua_plus));
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException :" + e);
        }
    }

    public void onMigrate(View v) {
        // Sets the static SetupUtility.launchMigrate before leaving, so the flag is already set
        // when the home launch chain runs. The migration app itself is not started here.
        SetupUtility.launchMigrate = true;
        onGotoHomeScreen(v);
    }

    public void onLearnMore(View v) {
    }

    @Override
    public void onBackPressed() {
        // Back always ends this screen with RESULT_CANCELED.
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onGotoHomeScreen(View v) {
        // The post-setup activity is optional: it is started by MIME type only when
        // SetupUtility.isIntentAvailable finds a match. The home launch below runs in either case.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android.cursor.item/vnd.motorola.post_setup_activity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (SetupUtility.isIntentAvailable(this, intent)) {
            startActivity(intent);
        } else if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "No special post-setup receiver available");
        }

        // The steps are chained: FinishSetupTask is created only inside doAfterPostExecute of the
        // home launch task, and its beforeFinish records mDonePressed just before setup is
        // finished.
        AbstractLaunchHomeActivityTask launchTask =
                new AbstractLaunchHomeActivityTask(this) {
                    @Override
                    protected void doAfterPostExecute() {
                        new SetupActivity.FinishSetupTask(VzwSetupComplete.this, true) {
                            @Override
                            protected void beforeFinish() {
                                VzwSetupComplete.this.mDonePressed = true;
                            }
                        }.execute();
                    }
                };
        launchTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared complete-screen flag, so VzwSetupHome no longer treats a home launch
        // as leaving from this screen.
        SetupUtility.setVZWSetupCompleteScreen(this, false);
    }
}
