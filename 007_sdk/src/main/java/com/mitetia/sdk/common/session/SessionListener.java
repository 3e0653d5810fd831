/*
 * Callback pair notified when the tracked app session starts and when it ends.
 */
package com.mitetia.sdk.common.session;

public interface SessionListener
{
    void onSessionStarted();

    void onSessionEnded();
}
