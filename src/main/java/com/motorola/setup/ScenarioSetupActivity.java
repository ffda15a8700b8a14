/*
 * An empty activity that takes all its behavior from Activity.
 */
package com.motorola.setup;

import android.app.Activity;

public class ScenarioSetupActivity extends Activity{
}
