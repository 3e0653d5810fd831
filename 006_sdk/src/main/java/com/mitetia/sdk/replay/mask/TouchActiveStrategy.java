/*
 * Capture state held while a finger is down on a HandsOffCapture. Because isActive returns false,
 * the scheduled capture runnable skips finish(). ACTION_UP or ACTION_CANCEL returns the capture to
 * HandsOffStrategy. Interface activity reaching onBind moves it to InterfaceActiveStrategy
 * instead, which posts a return to HandsOffStrategy after the capture delay. The capture is held
 * weakly, so once it is collected no transition happens.
 */
package com.mitetia.sdk.replay.mask;

import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.mask.controller.Walker;

import java.lang.ref.WeakReference;

public class TouchActiveStrategy extends BaseCaptureState {
    /**
     * Hold a weak reference to the capture strategy so as not to create immortal objects
     */
    WeakReference<HandsOffCapture> stateRef;

    public TouchActiveStrategy(HandsOffCapture strategy) {
        super(strategy);
        this.stateRef = new WeakReference<HandsOffCapture>(strategy);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void onTouch(View view, MotionEvent event, CaptureContext context) {
        // With several fingers down, lifting a secondary one arrives as ACTION_POINTER_UP, so only
        // the last finger lifting ends this state.
        int action = event.getAction();
        HandsOffCapture strategy = stateRef.get();
        // Only ACTION_UP or ACTION_CANCEL returns to HandsOffStrategy; every other action keeps this state.
        if((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && strategy != null) {
            strategy.setState(new HandsOffStrategy(strategy));
        }
    }

    @Override
    public void onAction(CaptureContext context) {

    }

    @Override
    public void onBind(Walker walker) {
        HandsOffCapture strategy = stateRef.get();
        if (strategy != null) {
            Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Interface activity detected in %s. Requesting ScheduledHandsOffCaptureInterfaceActive", this.getClass().getSimpleName()));
            // setState destroys this state and resumes the new one, which schedules its retry; the
            // walker is told to rest afterwards.
            strategy.setState(new InterfaceActiveStrategy(strategy));
        }
        super.onBind(walker);
    }

    @Override
    public void onStart() {
    }

}
