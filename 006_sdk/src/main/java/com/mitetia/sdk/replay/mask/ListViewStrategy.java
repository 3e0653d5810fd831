/*
 * Turns LayoutStrategy into an inert strategy: every override has an empty body, isActive reports
 * false, and the two AbsListView scroll callbacks are ignored. Because setState and the transition
 * methods are emptied, the state never changes through this class, and the walker is never entered
 * or exited from here.
 */
package com.mitetia.sdk.replay.mask;

import android.view.View;
import android.widget.AbsListView;

import com.mitetia.sdk.replay.mask.controller.Walker;

public class ListViewStrategy extends LayoutStrategy {

    public ListViewStrategy(Finishable finishCallback, CaptureStrategy.ViewHost viewHost, Walker maskSource, ScaleProvider scaleProvider) {
        super(finishCallback, viewHost, maskSource, scaleProvider);
    }

    public void onScroll() {
        //no-op
    }

    public void onKeyPress() {

    }

    public void onScrollChanged() {

    }

    public void onResume() {
        // No-op
    }

    public void notifyWalker() {

    }

    public void setState(CaptureStrategy.CaptureState state) {
        //no-op
    }

    void adjustDelay() {
    }

    void stopWalking() {

    }

    protected void startCaptureAt(int interval) {

    }

    void stop() {

    }

    boolean isActive() {
        return false;
    }

    /**
     * Empty, so no layout listener is registered and the walker never receives a root view through
     * this strategy.
     */
    void attach(View view) {

    }

    void onStart() {

    }

    void onDestroy() {

    }

    void onPause() {

    }

    void onLayoutChanged() {

    }

    public void attachTo(Walker maskSource, View view) {

    }

    public void setCaptureRate(int newRate) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //no-op
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //no-op
    }
}
