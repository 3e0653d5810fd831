/*
 * Declines every debug command: ifInterest always returns false and onCommand does nothing.
 */
package com.mitetia.sdk.internal;

public class DebugCommandCallbackImpl implements DebugCommandCallback {
    @Override
    public void onCommand(DebugCommand cmd) {
        //do nothing
    }
    @Override
    public boolean ifInterest(DebugCommand command) { return false; }
}
