package com.mitetia.sdk.cxReplay.recorder;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.mitetia.sdk.cxReplay.recorder.hierarchyWalker.HierarchyWalker;

/**
 * Base abstract class strategies must extend to become valid strategies for deciding when to capture
 */
abstract class CaptureStrategy {

    /* Objects used to perform the hierarchy walk and view the results of the walk */
    protected HierarchyWalker walker;
    protected CaptureStrategyContext context;
	protected View rootView;
	protected long scrollInterfaceInactivityPeriod;
	protected InteractionDelayTracker scrollDelayTracker;

    // Forwards global layout changes of the root view to onLayoutChange
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            CaptureStrategy.this.onLayoutChange();
        }
    };

    /**
	 * Constructor which takes a context that allows for requesting captures,
	 * a built capture walker, and an interaction delay tracker to keep track of delays caused by user interaction
	 */
	protected CaptureStrategy(CaptureStrategyContext context, HierarchyWalker walker, InteractionDelayTracker scrollDelayTracker) {
		super();
		this.context = context;
		this.walker = walker;
		this.scrollDelayTracker = scrollDelayTracker;
	}
	
	/**
	 * Hooks each concrete strategy supplies. detach calls onDetach before it removes the listener
	 * and clears the walker.
	 */
	abstract void startCapture();
	abstract void stopCapture();
	abstract void onInterfaceActivity();
	abstract void onInterfaceActivityEnded();
	abstract void onDetach();
	abstract boolean shouldRecord();

    /**
     * Requests a walk of the view hierarchy
     * @return always true
     */
    boolean requestWalk() {
        walker.requestWalk();
        return true;
    }

	/**
	 * Order matters here. onDetach runs while walker and rootView are still set. After this,
	 * walker is null, so code that uses it must check first.
	 */
	void detach() {
		onDetach();

        if (rootView != null && rootView.getViewTreeObserver() != null) {
			// Before Jelly Bean, removeGlobalOnLayoutListener is the only removal method. Later
			// releases use removeOnGlobalLayoutListener.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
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

    /**
     * Moves the layout listener from the old root view to the new one, so each layout change is
     * reported once. rootView must be non-null and walker must be set.
     */
    void setRootView(View rootView) {
		if (this.rootView != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				this.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			} else {
				this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			}
		}
		this.rootView = rootView;
		this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		walker.setRootView(rootView);
	}

	/**
	 * The walker is replaced first because setRootView hands the root view to it.
	 */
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
