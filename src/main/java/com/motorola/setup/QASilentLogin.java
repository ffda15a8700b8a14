/*
 * Runs setup with no screens. It first notifies that setup ran, then runs the home launch task,
 * and starts FinishSetupTask only after that task completes.
 */
package com.motorola.setup;

import android.os.Bundle;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

public class QASilentLogin extends SetupActivityGroupFSM{
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //launch service to notify setup wizard run
        launchSetupNotify();
        new AbstractLaunchHomeActivityTask(QASilentLogin.this) {

            @Override
            protected void doAfterPostExecute() {
                new FinishSetupTask(QASilentLogin.this, false).execute();
            }

        }.execute();

    }
}
