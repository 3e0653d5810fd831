/*
 * Touch state for a gesture in progress. Extra fingers going down or up and throttled moves are
 * recorded. ACTION_UP records the last touch, ends the gesture and returns to a fresh IdleState,
 * while ACTION_CANCEL ends the gesture with no record. Coordinates are shifted from view-local to
 * screen space before they are recorded.
 */
package com.mitetia.sdk.replay.touch;

import android.view.MotionEvent;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

import java.util.Date;

public class MovingState implements TouchState {

    /**
     * Starts at zero in each new instance, so the first move of every gesture passes the throttle.
     */
    private long lastMoveTime;


    public void handleEvent(MotionEvent event, GestureRecorder recorder) {
        final int action = event.getAction();

        // Offset between view-local and raw screen coordinates
        float[] offset = new float[] { 0f, 0f };
        // Example: if getX() is 40 and getRawX() is 240, the offset is -200. Subtracting it below
        // turns view x 40 back into screen x 240, and the same offset is applied to every pointer
        // in the event.
        offset[0] = event.getX() - event.getRawX();
        offset[1] = event.getY() - event.getRawY();

        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_CANCEL:
                Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.CAPTURE, "ACTION_CANCEL");
                recorder.endGesture();
                recorder.setState(new IdleState());
                break;

            case MotionEvent.ACTION_UP:
                Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.CAPTURE, "ACTION_UP");
                recorder.recordTouch(action,
                        event.getPointerId(0),
                        (event.getX(0) - offset[0]),
                        (event.getY(0) - offset[1]));
                recorder.endGesture();
                recorder.setState(new IdleState());
                break;

            case MotionEvent.ACTION_POINTER_UP:
                Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.CAPTURE, "ACTION_POINTER_UP");
                // The index bits of the action select which pointer left. The ACTION_POINTER_UP
                // constant is passed on because the raw action, with an index above zero, would
                // not match it in recordTouch.
                final int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                recorder.recordTouch(MotionEvent.ACTION_POINTER_UP,
                        event.getPointerId(index),
                        (event.getX(index) - offset[0]),
                        (event.getY(index) - offset[1]));
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.CAPTURE, "ACTION_POINTER_DOWN");
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                recorder.recordTouch(MotionEvent.ACTION_POINTER_DOWN,
                        event.getPointerId(pointerIndex),
                        (event.getX(pointerIndex) - offset[0]),
                        (event.getY(pointerIndex) - offset[1]));
                break;

            case MotionEvent.ACTION_MOVE:

                long timestamp = new Date().getTime();

                // The comparison is strictly greater. With an interval of 50 and a last move at
                // 1000, a move at 1040 or 1050 is dropped and one at 1051 is recorded.
                if(timestamp - lastMoveTime > recorder.getThrottleInterval()) {
                    lastMoveTime = timestamp;

                    for (int i = 0; i < event.getPointerCount(); i++) {
                        Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.CAPTURE,
                                String.format("ACTION_MOVE (id=>%d): x=>%f y=>%f",
                                        event.getPointerId(i),
                                        event.getX(i),
                                        event.getY(i)));
                        recorder.recordTouch(action,
                                event.getPointerId(i),
                                (event.getX(i) - offset[0]),
                                (event.getY(i) - offset[1]));
                    }
                }
                break;

            default:
                break;
        }
    }
}
