package com.mitetia.sdk.replay.mask;

import com.mitetia.sdk.replay.mask.controller.Walker;

import java.lang.ref.WeakReference;

/**
 * All CaptureStrategy.CaptureState should extends from this state to facilitate the get state pattern
 */
public abstract class BaseCaptureState implements CaptureStrategy.CaptureState {
    WeakReference<LayoutStrategy> capturerRef;

    protected BaseCaptureState(CaptureStrategy capturer) {
        // The capturer must be a LayoutStrategy, or this cast throws ClassCastException.
        capturerRef = new WeakReference<LayoutStrategy>((LayoutStrategy) capturer);
    }

    /**
     * When paused, switch to the retry state WalkerRetryStrategy immediately
     */
    @Override
    public void onPause() {
        LayoutStrategy capturer = capturerRef.get();
        if(capturer != null) {
            // Passes this state as the one to remember. WalkerRetryStrategy does not keep it when
            // it is itself a retry state.
            capturer.setState(new WalkerRetryStrategy(capturer, this));
        }
    }

    /**
     * nothing needs to be done here
     */
    @Override
    public void onResume() {

    }

    /**
     * nothing needs to be done here
     */
    @Override
    public void onDestroy() {

    }

    /**
     * When a walker is bound, tell it to rest
     * @param captureSource
     */
    @Override
    public void onBind(Walker captureSource) {
        // captureSource must not be null. Subclasses change state first and call this last.
        captureSource.rest();
    }

    /**
     * The base state is walkable by default.
     * @return
     */
    @Override
    public boolean isWalkable() {
        return true;
    }


}
