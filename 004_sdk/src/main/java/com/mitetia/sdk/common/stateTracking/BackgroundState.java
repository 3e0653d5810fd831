package com.mitetia.sdk.common.stateTracking;

/**
 * The app went to the background and its session ended; as before the first session, the next
 * activity starts a new one.
 */
public class BackgroundState extends SessionPending {
}
