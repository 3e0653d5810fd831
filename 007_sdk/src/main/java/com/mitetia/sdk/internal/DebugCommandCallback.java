/*
 * Receiver of DebugCommand events, with a boolean check to filter which events matter.
 */
package com.mitetia.sdk.internal;

public interface DebugCommandCallback
{
    void onCommand(DebugCommand event);

    boolean ifInterest(DebugCommand event);
}
