/*
 * Capture strategy that records nothing: it takes the same constructor arguments as other
 * layout-aware strategies, but gives each lifecycle, scheduling, scroll, touch-rate and state hook
 * an empty body and reports that recording should not happen.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.view.View;
import android.widget.AbsListView;

import com.mitetia.sdk.cxReplay.recorder.hierarchyWalker.HierarchyWalker;

public class NoOpCaptureStrategy extends LayoutAwareCaptureStrategy {

    /**
     * The arguments go straight to the parent constructor; no override in this class reads them
     * afterwards.
     */
    public NoOpCaptureStrategy(CaptureStrategyContext strategyContext, ScheduledTouchSensitiveCaptureStrategy.StrategyContext hands, HierarchyWalker walker, InteractionDelayTracker interactionDelayTracker) {
        super(strategyContext, hands, walker, interactionDelayTracker);
    }

    @Override
    public void applyInTouchCaptureRate() {

    }

    @Override
    void pause() {

    }

    @Override
    void resume() {

    }

    @Override
    void detach() {

    }

    @Override
    public void captureView() {

    }

    @Override
    void startCapture() {

    }

    /**
     * Ignores the requested rate and queues no capture; startCapture, updateCaptureRate and
     * onCaptureRateChanged are empty too, so none of them starts capturing.
     */
    @Override
    protected void scheduleCapture(int rate) {

    }

    @Override
    void setRootView(View rootView) {

    }

    @Override
    void stopCapture() {

    }

    /**
     * Always false, so callers that consult it will not record while this strategy is in use.
     */
    @Override
    boolean shouldRecord() {
        return false;
    }

    @Override
    public void recordingStarted(HierarchyWalker walker, View rootView) {

    }

    @Override
    void onLayoutChange() {

    }

    /**
     * Called when the capture rate has been changed.
     */
    @Override
    public void updateCaptureRate() {

    }

    @Override
    public void onCaptureRateChanged(int captureRate) {

    }

    /**
     * Notify the Strategies that there is user interaction happening with the UI
     */
    @Override
    public void onInterfaceActivity() {

    }

    /**
     * Notify the Strategies that the user has stopped interacting with the UI
     */
    @Override
    public void onInterfaceActivityEnded() {

    }

    /**
     * Called when the system is going to unregister the Strategy
     */
    @Override
    void onDetach() {

    }

    @Override
    public void onScroll() {

    }

    @Override
    public void onKeyPress() {

    }

    @Override
    public void onScrollChanged() {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * State changes are dropped, so this strategy keeps no touch-sensitive state.
     */
    @Override
    public void setState(ScheduledTouchSensitiveCaptureStrategy.ScheduledTouchSensitiveStrategyState state) {

    }
}
