/*
 * Resting touch state that ignores every event until a first finger goes down.
 */
package com.mitetia.sdk.replay.touch;

import android.view.MotionEvent;

class IdleState implements TouchState {

    // Starts a gesture on ACTION_DOWN and switches to the moving state
    @Override
    public void handleEvent(MotionEvent event, GestureRecorder recorder) {
        final int action = event.getAction();
        // Masking drops the pointer-index bits, so only the kind of action is compared.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                recorder.startGesture();
                // Raw screen coordinates of the first pointer are recorded, which matches the
                // screen-space values that MovingState derives.
                recorder.recordTouch(action, event.getPointerId(0), event.getRawX(), event.getRawY());
                recorder.setState(new MovingState());
                break;
            default:
                break;
        }
    }
}
