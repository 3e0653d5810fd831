/*
 * Capture strategy that starts in TouchActiveStrategy, registers itself with its ViewHost for
 * touch, scroll and rate events, and on start enters HandsOffStrategy before scheduling capture.
 */
package com.mitetia.sdk.replay.mask;

import com.mitetia.sdk.replay.mask.controller.Walker;

class HandsOffCapture extends CaptureStrategy implements CaptureRateListener, CaptureContext {
    HandsOffCapture(Finishable finishCallback, ViewHost viewHost, Walker walker, ScaleProvider scaleProvider) {
        super(finishCallback, walker, scaleProvider);
        this.state = new TouchActiveStrategy(this);
        this.viewHost = viewHost;
        this.viewHost.attachTouchListener(this);
        this.viewHost.attachScrollListener(this);
        this.viewHost.attach(this);
    }

    @Override
    void onDestroy() {
        // Lets the outgoing state cancel its pending retries first.
        this.state.onStart();
        this.state = new NoOpStrategy(this);
    }

    @Override
    boolean isActive() {
        return state.isRunning();
    }

    @Override
    void onStart() {
        // Set before scheduling, so the zero-delay capture runnable sees an active state.
        setState(new HandsOffStrategy(this));
        super.onStart();
    }
}
