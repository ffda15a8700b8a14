package com.motorola.setup;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

// Placeholder for the build; issue 7 (account creation screen) fills it.
public class CreateBlurAccountActivity extends SetupActivityGroupFSM {
}
