/*
 * Base for capture strategies: it holds the hierarchy walker and the recorded root view, and
 * listens for global layout changes on that root. recordingStarted must set the walker before the
 * root, because setRootView hands the root to the walker. Each layout change then asks the walker
 * for a walk unless a subclass overrides onLayoutChange. detach runs the subclass onDetach,
 * removes the layout listener, cleans up the walker and drops both references.
 */
package com.mitetia.sdk.replay.recorder;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.mitetia.sdk.replay.recorder.hierarchyWalker.HierarchyWalker;

/**
 * This strategy is responsible for deciding when captures are sent and how
 * long to wait between captures
 */
abstract class CaptureStrategy {

    protected CaptureStrategyContext context;

    protected HierarchyWalker walker;

    protected InteractionDelayTracker scrollDelayTracker;

    protected long scrollInterfaceInactivityPeriod;

    protected View rootView;

    /**
     * A single listener instance is kept so the exact object added to the root can later be
     * removed from it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onLayoutChange();
        }
    };

    protected CaptureStrategy(CaptureStrategyContext context, HierarchyWalker walker, InteractionDelayTracker scrollDelayTracker) {
        this.context = context;
        this.walker = walker;
        this.scrollDelayTracker = scrollDelayTracker;
    }

    abstract void startCapture();

    abstract void stopCapture();

    abstract void onInterfaceActivity();

    abstract void onInterfaceActivityEnded();

    abstract void onDetach();

    abstract boolean shouldRecord();

    /**
     * onDetach runs first, while walker and rootView are still set, so the subclass can still
     * reach them.
     */
    void detach() {
        onDetach();

        // clean up root we were listening to
        if (rootView != null && rootView.getViewTreeObserver() != null) {
            if (Build.VERSION.SDK_INT < 16) {
                // supply removeGlobalOnLayoutListener for API versions < 16, otherwise use the newer method removeOnGlobalLayoutListener
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            } else {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }
        layoutListener = null;

        if (walker != null) {
            walker.cleanUp();
        }

        walker = null;

        rootView = null;
    }

    void setRootView(View rootView) {

        // Removes the listener from the previous root before switching, so one strategy listens to
        // only one root at a time.
        if (this.rootView != null) {
            if (Build.VERSION.SDK_INT < 16) {
                // supply removeGlobalOnLayoutListener for API versions < 16, otherwise use the newer method removeOnGlobalLayoutListener
                this.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            } else {
                this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }
        this.rootView = rootView;
        // A null rootView throws here, and walker must already be set, as recordingStarted
        // ensures.
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        walker.setRootView(rootView);
    }

    /**
     * Reports true whatever the walker does; LayoutAwareCaptureStrategy overrides this to return
     * the walker's result and to handle a null walker.
     */
    boolean requestWalk() {
        walker.requestWalk();
        return true;
    }

    public void recordingStarted(HierarchyWalker walker, View rootView) {
        this.walker = walker;
        setRootView(rootView);
    }

    void onLayoutChange() {
        walker.requestWalk();
    }

    public HierarchyWalker getWalker() {
        return walker;
    }
}
