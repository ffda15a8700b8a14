package com.motorola.blur.fsm;

/**
 * Implemented by every activity that can control the setup state machine. SetupFSM tells the old
 * controller that it lost the role and the new one that it took it.
 */
public interface SetupActivityInterfaceFSM {
    void setIsController(boolean isController);
}
