package com.mitetia.sdk.replay.mask;

import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.mask.controller.Walker;

import java.lang.ref.WeakReference;

/**
 * This state is designed to ignore all incoming events until the strategy's comes back online
 */
public class PausedStrategy extends BaseCaptureState {
    /**
     * Hold a weak reference to the capture strategy so as not to create immortal objects
     */
    WeakReference<HandsOffCapture> stateRef;

    public PausedStrategy(HandsOffCapture strategy) {
        super(strategy);
        this.stateRef = new WeakReference<HandsOffCapture>(strategy);
    }

    /**
     * A paused state is not active
     */
    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * The paused state is not running
     */
    @Override
    public boolean isRunning() {
        return false;
    }

    /**
     * Ignore touches in a paused state
     * @param view
     * @param event
     * @param context
     */
    @Override
    public void onTouch(View view, MotionEvent event, CaptureContext context) {
        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Paused - Ignoring touch");
    }

    /**
     * Ignore interface activities in the paused state
     * @param context
     */
    @Override
    public void onAction(CaptureContext context) {
    }

    /**
     * Overrides the base behaviour, which would switch to WalkerRetryStrategy; pausing an already
     * paused state does nothing.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onBind(Walker walker) {
        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Paused - Ignoring interface activity");
        // The walker is still told to rest, even though activity is otherwise ignored.
        super.onBind(walker);
    }

    @Override
    public void onStart() {

    }
}
