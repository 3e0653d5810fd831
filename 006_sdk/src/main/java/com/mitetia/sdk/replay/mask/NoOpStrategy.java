/*
 * Terminal capture state in which every callback does nothing and both isActive and isRunning
 * report false. LayoutStrategy.onDestroy installs it so that events arriving after teardown have
 * no effect.
 */
package com.mitetia.sdk.replay.mask;

import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.replay.mask.controller.Walker;

public class NoOpStrategy extends BaseCaptureState {

    public NoOpStrategy(CaptureStrategy strategy) {
        super(strategy);
    }

    @Override public void onStart() {
        // No-op
    }

    @Override public void onAction(CaptureContext context) {
        //no-op
    }

    @Override public void onPause() {
        // No-op
    }

    @Override public void onResume() {
        // No-op
    }

    @Override public void onDestroy() {
        // No-op
    }

    /**
     * Ignores the walker, so binding a new source in this state has no effect.
     */
    @Override public void onBind(Walker source) {
        //no-op
    }

    @Override public boolean isActive() {
        return false;
    }

    @Override public boolean isRunning() {
        return false;
    }

    @Override public void onTouch(View view, MotionEvent event, CaptureContext context) {
        //no-op
    }
}
