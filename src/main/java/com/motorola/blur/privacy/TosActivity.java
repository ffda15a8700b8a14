package com.motorola.blur.privacy;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

// Placeholder for the build; issue 7 (terms of service, service agreement) fills it.
public class TosActivity extends SetupActivityGroupFSM {
}
