/*
 * One step of the touch state machine: each state handles a MotionEvent and may switch the
 * recorder to another state.
 */
package com.mitetia.sdk.replay.touch;

import android.view.MotionEvent;

interface TouchState {
    void handleEvent(MotionEvent event, GestureRecorder recorder);
}
