/*
 * Callbacks that TouchState objects use to swap the current state, read the move throttle, and
 * report gesture bounds and single touches.
 */
package com.mitetia.sdk.replay.touch;

interface GestureRecorder {
    /**
     * States
     */
    void setState(TouchState state);

    /**
     * Common to all state objects
     */
    int getThrottleInterval();

    void startGesture();
    void endGesture();
    void recordTouch(int action, int pointerId, float x, float y);

}
