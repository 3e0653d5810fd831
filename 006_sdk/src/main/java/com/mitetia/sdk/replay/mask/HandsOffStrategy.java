package com.mitetia.sdk.replay.mask;

import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.mask.controller.Walker;

import java.lang.ref.WeakReference;

/**
 * The hands-off state of a HandsOffCapture.
 * It switches to {@link TouchActiveStrategy} on {@link android.view.MotionEvent#ACTION_DOWN} and to {@link InterfaceActiveStrategy} on interface activity.
 */
public class HandsOffStrategy extends BaseCaptureState {
    /**
     * Hold a weak reference to the capture strategy so as not to create immortal objects
     */
    WeakReference<HandsOffCapture> stateRef;

    /**
     * @param strategy
     */
    public HandsOffStrategy(HandsOffCapture strategy) {
        super(strategy);
        this.stateRef = new WeakReference<HandsOffCapture>(strategy);
    }

    /**
     * The Hands Off state is always running while active, ready to react to touches and other events
     * @return
     */
    @Override
    public boolean isRunning() {
        // Among the states shown, only this one returns true from both isRunning and isActive, so
        // HandsOffCapture finishes frames only in this state.
        return true;
    }

    /**
     * The hands off state is active
     * @return true
     */
    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Hands-off capture waits for the user to tap in before capturing again. Detect taps on the view.
     * @param view
     * @param event
     * @param context
     */
    @Override
    public void onTouch(View view, MotionEvent event, CaptureContext context) {
        HandsOffCapture strategy = stateRef.get();
        // Only ACTION_DOWN leaves this state. Capture then stays held in TouchActiveStrategy until
        // ACTION_UP.
        if(event.getAction() == MotionEvent.ACTION_DOWN && strategy != null) {
            strategy.setState(new TouchActiveStrategy(strategy));
        }
    }

    @Override
    public void onAction(CaptureContext context) {

    }

    @Override
    public void onBind(Walker walker) {
        final HandsOffCapture strategy = stateRef.get();
        if (strategy != null) {
            Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Interface activity detected in %s. Requesting ScheduledHandsOffCaptureInterfaceActive", this.getClass().getSimpleName()));
            // Entering InterfaceActiveStrategy runs its onResume, which already schedules the
            // return to this state after the capture delay.
            strategy.setState(new InterfaceActiveStrategy(strategy));
        }
        super.onBind(walker);
    }

    /**
     * No need to start for the hands-off strategy
     */
    @Override
    public void onStart() {
        // no op
    }
}
