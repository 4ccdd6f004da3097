// Stand-in for the hidden telephony interface that CallService gets from TelephonyManager's
// getITelephony by reflection.
package com.telephony.internal.binder;

public interface TelephonyInterface {

    /** Ends the current call. */
    boolean endCall();
}
