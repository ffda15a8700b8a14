package com.motorola.setup;

import android.app.Activity;

// Placeholder for the build; issue 6 (full privacy policy hub) fills it.
public class FullPrivacyPolicySettings extends Activity {
}
