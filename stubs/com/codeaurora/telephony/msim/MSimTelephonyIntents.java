/*
 * Stand-in for the device platform's vendor multi-SIM intent constants (a vendor framework jar,
 * absent from the public SDK and from Robolectric's android-all). Only the status values of the
 * network-type auto-switch broadcast are needed: the broadcast's int extra "status" carries
 * StatusType.ordinal(), and MSimTelephonyManager sends it from this same enum.
 */
package com.codeaurora.telephony.msim;

public final class MSimTelephonyIntents {

    private MSimTelephonyIntents() {
    }

    /**
     * Progress of a data subscription switch. Receivers compare ordinals, so the order is part of
     * the contract.
     */
    public enum StatusType {
        START,
        SUCCESS,
        FAIL,
        TIMEOUT
    }
}
