/*
 * Records touches on a view as session events. onTouch forwards each MotionEvent to the registered
 * listeners and then to the current TouchState. That state calls back into this class through
 * GestureRecorder to swap states, start and end gestures, and record touches. Each recorded touch
 * is mapped to a TouchEvent type, tagged with the current gesture id and a timestamp, and handed
 * to the TouchSink with the current session and page ids.
 */
package com.mitetia.sdk.replay.touch;

import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.instrumentation.BroadcastTouchListener;
import com.mitetia.sdk.replay.model.SessionEvent;
import com.mitetia.sdk.replay.model.TouchEvent;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.UUID;

public class TouchRecorder implements View.OnTouchListener, GestureRecorder {
    /**
     * Minimum milliseconds between recorded moves, which MovingState compares against Date times.
     */
    private int throttleInterval;
    private TouchState state;
    private BroadcastTouchListener touchListeners;
    private TouchSink sink;

    private String sessionId;
    private String pageId;
    /**
     * Replaced by startGesture. recordTouch and endGesture stamp their output with it, so the
     * states call startGesture before either of them.
     */
    private UUID gestureId;

    public TouchRecorder(String sessionId, String pageId, int throttleInterval, TouchSink sink) {
        //Start in idle (no touches)
        state = new IdleState();
        touchListeners = new BroadcastTouchListener();
        this.throttleInterval = throttleInterval;
        this.sink = sink;
        this.sessionId = sessionId;
        this.pageId = pageId;
    }

    public void addTouchListener(View.OnTouchListener listener) {
        // Listeners are held through a WeakReference, so registering one here does not by itself
        // keep it alive.
        touchListeners.addOnTouchListener(new WeakReference<View.OnTouchListener>(listener));
    }

    public void removeTouchListener(View.OnTouchListener listener) {
        // Removal takes the listener itself rather than its reference.
        touchListeners.removeOnTouchListener(listener);
    }

    /**
     * Events recorded after this call carry the new ids; events already sent are not changed.
     */
    public void setIds(String sessionId, String pageId) {
        this.sessionId = sessionId;
        this.pageId = pageId;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Listeners see the event before the state machine does, within the same call.
        touchListeners.onTouch(view, event);
        state.handleEvent(event, this);

        // false indicates we aren't interested, allowing event to continue through normal process
        return false;
    }

    // States
    public void setState(TouchState state) {
        this.state = state;
    }

    // Common to all state objects
    public int getThrottleInterval() {
        return this.throttleInterval;
    }

    public void startGesture() {
        // A fresh random id for each gesture groups every touch from one ACTION_DOWN until the
        // gesture ends.
        gestureId = UUID.randomUUID();
        Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.CAPTURE,
                String.format("Starting gesture (%s)", gestureId.toString()));
    }

    public void endGesture() {
        Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.CAPTURE,
                String.format("Ending gesture (%s)", gestureId.toString()));
    }

    public void recordTouch(int action, int pointerId, float x, float y) {
        Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.CAPTURE,
                String.format("Touch event (%s) (id=>%d): x=>%f y=>%f",
                        actionName(action),
                        pointerId,
                        x,
                        y));

        TouchEvent.TouchType touchType = TouchEvent.TouchType.TOUCH_DOWN;
        // Switches on the action as passed in, which the state classes give without pointer-index
        // bits. Any other value is logged and falls to UNDEFINED.
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                touchType = TouchEvent.TouchType.TOUCH_DOWN;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchType = TouchEvent.TouchType.TOUCH_DOWN;
                break;
            case MotionEvent.ACTION_UP:
                touchType = TouchEvent.TouchType.TOUCH_UP;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchType = TouchEvent.TouchType.TOUCH_UP;
                break;
            case MotionEvent.ACTION_MOVE:
                touchType = TouchEvent.TouchType.MOVE;
                break;
            default:
                Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.CAPTURE,
                        String.format("Unhandled action %s", actionName(action)));
                touchType = TouchEvent.TouchType.UNDEFINED;
                break;
        }

        // The cast truncates toward zero, so an x of 12.9 becomes 12 and -0.5 becomes 0.
        TouchEvent touchEvent = new TouchEvent((int)x, (int)y,
                Integer.toString(pointerId), touchType, gestureId.toString());
        SessionEvent event = new com.mitetia.sdk.replay.model.SessionEvent<>
                (touchEvent, new Date().getTime());

        sink.onEvent(sessionId, pageId, event);

    }

    /**
     * Emits a TOUCH_MASKED marker with zero coordinates and empty ids, and it does not need a
     * gesture to be in progress.
     */
    public void recordMask() {
        TouchEvent touchEvent = new TouchEvent(0, 0,
                "", TouchEvent.TouchType.TOUCH_MASKED, "");
        SessionEvent event = new com.mitetia.sdk.replay.model.SessionEvent<>
                (touchEvent, new Date().getTime());

        sink.onEvent(sessionId, pageId, event);
    }

    /**
     * Unknown actions are shown as their decimal value, so ACTION_CANCEL would print "3".
     */
    private String actionName(int action) {
        switch(action) {
            case MotionEvent.ACTION_MOVE:
                return "ACTION_MOVE";
            case MotionEvent.ACTION_POINTER_DOWN:
                return "ACTION_POINTER_DOWN";
            case MotionEvent.ACTION_POINTER_UP:
                return "ACTION_POINTER_UP";
            case MotionEvent.ACTION_DOWN:
                return "ACTION_DOWN";
            case MotionEvent.ACTION_UP:
                return "ACTION_UP";
            default:
                return Integer.toString(action);
        }
    }
}
