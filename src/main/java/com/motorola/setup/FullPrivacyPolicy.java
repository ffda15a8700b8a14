package com.motorola.setup;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

// Placeholder for the build; issue 6 (full privacy policy hub) fills it.
public class FullPrivacyPolicy extends SetupActivityGroupFSM {
}
