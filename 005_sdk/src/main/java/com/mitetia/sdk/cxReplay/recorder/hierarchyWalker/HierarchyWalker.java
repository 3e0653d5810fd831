package com.mitetia.sdk.cxReplay.recorder.hierarchyWalker;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.instrumentation.ForeSeeGallery;
import com.mitetia.sdk.cxReplay.annotations.CustomView;
import com.mitetia.sdk.cxReplay.annotations.IgnoreTouches;
import com.mitetia.sdk.cxReplay.annotations.TouchableView;
import com.mitetia.sdk.cxReplay.interfaceActivity.InterfaceActivityHandler;
import com.mitetia.sdk.cxReplay.recorder.MaskSet;
import com.mitetia.sdk.cxReplay.recorder.MaskingPolicy;
import com.mitetia.sdk.cxReplay.recorder.WebViewMask;
import com.mitetia.sdk.cxReplay.touchTracking.TouchHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Given a view hierarchy (by way of a root {@link View}) this class identifies
 * all subviews (text controls, pickers, galleries, touchable views) that require interception, attaches the appropriate
 * listeners and lets the masking policy inspect every view so it can produce the regions of the screen that
 * require masking.
 */
public class HierarchyWalker {

	/**
	 * Milliseconds after a number picker scroll goes idle before the walker is set pending and
	 * walks again.
	 */
	private static final int STATE_CHANGE_DELAY = 250;
	
	/** Number of pixels every mask is padded by. */
	public static final int MASK_PADDING = 3;

	/** The rootView being walked by this tree. */
	private View rootView;
	/** Filter for touches. Applied to views when walked. */
	private TouchHandler touchHandler;
	/** Filter for activity. Applied to views so we take note of when various user-activity (scroll, key presses) occurs. */
	private InterfaceActivityHandler activityHandler;
	
	private MaskingPolicy maskingPolicy;

	private Set<Object> attachedScrollViews = new HashSet<Object>();
	/**
	 * Holds both TimePicker and DatePicker roots, since listenToChangesOnNumberPicker records
	 * either kind here.
	 */
	private Set<Object> attachedTimePickers = new HashSet<Object>();
	private Set<Object> attachedDatePickers = new HashSet<Object>();
	private Set<Object> attachedGalleries = new HashSet<Object>();
	/** Text fields already given a text watcher, so repeated walks attach it once. */
	private Set<Object> attachedTextFields = new HashSet<Object>();
	/**
	 * Views already given the touch handler, so repeated walks attach it once and add one cleanup
	 * task per view.
	 */
	private Set<Object> attachedViews = new HashSet<Object>();
        
	/**
	 * Time in ms of the last text change that logged a masked touch; starting at 0 makes the first
	 * change always log.
	 */
	private long textChangeTimeStamp = 0;

	/** Executes a single delayed state-changing task. */
	private final ScheduledExecutorService scheduledExecutorService;
	
	/** List of runnables which clean up the instrumentation made to this view-hierarchy. */
	private List<Runnable> cleanUpTasks = new ArrayList<Runnable>();

	/**
	 * Handed to the masking policy on every getMasks call instead of allocating a Paint each time.
	 */
	private Paint dummyPaint;

	/** Initial state. */
	private AbstractHierarchyWalkerState state = new WalkerStopped();

	/** Future for the scheduled state change. */
	private ScheduledFuture<?> futureState;

	/**
	 * Constructs a new hierarchy walker.
	 * @param rootView view at the top of the hierarchy.  This should
	 *                 be the view displayed to the user.
	 * @param touchHandler handler for user touches
	 * @param activityHandler handler for user non-touch interactions
	 * @param maskingPolicy policy on what needs to be masked
	 */
	public HierarchyWalker(View rootView, TouchHandler touchHandler, InterfaceActivityHandler activityHandler,
			MaskingPolicy maskingPolicy) {
		// Field initializers have already set WalkerStopped; a non-null root moves it to
		// WalkerPending, a null root leaves it stopped.
		setRootView(rootView);
		this.touchHandler = touchHandler;
		this.activityHandler = activityHandler;
		this.maskingPolicy = maskingPolicy;
		// Every mask the policy produces is padded by MASK_PADDING pixels.
		this.maskingPolicy.setMaskPadding(MASK_PADDING);
		this.dummyPaint = new Paint();
		// One thread, so scheduled state changes run one at a time and off the caller's thread.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	}

	/**
	 * Sets new root view for this walker.    
	 * @param rootView
	 */
	public void setRootView(View rootView) {
		this.rootView = rootView;
		if (rootView != null) {
			setState(new WalkerPending());
		}
	}

	/** Unload this class and remove all listeners. */
	public void cleanUp() {
		// Stopped first, so walk requests return false and mask requests return null during
		// teardown.
		setState(new WalkerStopped());
		Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, String.format("Executing %d cleanup tasks", cleanUpTasks.size()));
		// Each task undoes one listener attached during a walk.
		for (Runnable task : cleanUpTasks) {
			task.run();
		}
		cleanUpTasks.clear();
		maskingPolicy.clear();
		attachedViews.clear();
		attachedScrollViews.clear();
		attachedTimePickers.clear();
		attachedGalleries.clear();
		attachedTextFields.clear();
		attachedDatePickers.clear();
		if (futureState != null) {
			futureState.cancel(true);
		}

		rootView = null;
		// After shutdown scheduleStateChange does nothing, so picker scrolls no longer trigger
		// rewalks.
		scheduledExecutorService.shutdownNow();
	}

	/**
	 * RequestWalk for walking the hierarchy.
	 */
	public boolean requestWalk() {
		return state.requestWalk(this);
	}

	/**
	 * Pause the HierarchyWalker.
	 */
	public void pause() {
		state.pause(this);
	}

	/**
	 * Resume the HierarchyWalker.
	 */
	public void resume() {
		state.resume(this);
	}
	
	/**
	 * Walk the view hierarchy. This method attaches our listeners to:
	 *      - Time and date pickers
	 *      - Galleries
	 *      - Text fields
	 *      - Touchable views
	 * 
	 * Every view is also handed to the masking policy. Views that already carry our
	 * listeners are not attached again.
	 */
	void walk() {

		// Walking during traversal makes new walk requests return false and mask requests return
		// skip masks.
		setState(new WalkerWalking());
		Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, "Started walking from " + rootView);
		// rootView must be non-null here; getTouchables below dereferences it.
		walk(rootView);

		// Explicitly touch-listen to all views which are considered 'touchable'.
		ArrayList<View> touchableViews = rootView.getTouchables();
		// getTouchables covers the whole tree, including views inside pickers and WebViews that
		// the recursive walk skips.
		for (View touchableView : touchableViews) {
			if (shouldListenToTouchesOnView(touchableView)) {
				listenToTouchesOnView(touchableView);
			}
		}

		// Ready only after touch listeners are attached, so masks are served for a fully
		// instrumented hierarchy.
		setState(new WalkerReady());

		Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, "Finished walking from " + rootView);

	}

	/**
	 * Walk the given viewgroup.
	 * @param viewGroup
	 */
	private void walk(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			walk(child);
		}
	}

	/**
	 * Walk the given view.
	 * @param view
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void walk(View view) {

		if (view == null) {
			return;
		}

		Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, String.format("Walking: %s (Parent: %s)", getViewInfo(view),
				view.getParent() instanceof View ? getViewInfo((View) view.getParent()) : "Not a View"));

		// Pickers are handled as a whole: every NumberPicker inside them gets the shared scroll
		// listener.
		if (view instanceof TimePicker || view instanceof DatePicker) {
			listenToChangesOnNumberPicker((ViewGroup) view);
		} else if (view instanceof ForeSeeGallery) {
			listenToScrollsOnForeSeeGallery((ForeSeeGallery) view);
		} else if (view instanceof EditText) {
			listenToTextChange((EditText)view);
		}

		// Only recurse down the view tree if we're not a composite control.
		if (view instanceof ViewGroup && !isCompositeControl(view)) {
			// Children of TimePicker, DatePicker and WebView are neither instrumented nor
			// inspected one by one by the masking policy.
			walk((ViewGroup) view);
		}

		// Annotated classes get the touch handler whether or not they are clickable or focusable.
		if (view.getClass().isAnnotationPresent(TouchableView.class) || view.getClass().isAnnotationPresent(CustomView.class)) {
			listenToTouchesOnView(view);
		}

		// Called after the children are walked, so the policy sees descendants before their
		// parent.
		maskingPolicy.inspectView(view);

	}

	/**
	 * @return true if we should listen to touches this view.
	 */
	private boolean shouldListenToTouchesOnView(View view) {
		boolean taggedToIgnore = view.getClass().isAnnotationPresent(IgnoreTouches.class);
		// Any one of these flags counts as consuming touches.
		boolean consumesTouches = view.isClickable() || view.isLongClickable() || view.isFocusable() || view.isFocusableInTouchMode();
		return consumesTouches && !taggedToIgnore;
	}

	private String getViewInfo(View view) {
		// Class plus hash code in hex tells instances of the same class apart in the log.
		return view == null ? "[NULL]" : String.format("%s [0x%x]", view.getClass(), view.hashCode());
	}

	private boolean isCompositeControl(View view) {
		if (view instanceof TimePicker 			|| 
			view instanceof DatePicker 			|| 
			view instanceof WebView) {
			return true;
		}

		return false;
	}

	/**
	 * Listen to touches a given view. Quickly check if we're already attached first. 
	 * @param view
	 */
	private void listenToTouchesOnView(final View view) {
		// Membership uses the view's equals and hashCode.
		if (!attachedViews.contains(view)) {
			view.setOnTouchListener(touchHandler);
			attachedViews.add(view);
			cleanUpTasks.add(new Runnable() {
				@Override public void run() {
					view.setOnTouchListener(null);
				}
			});
		}
	}

	/**
	 * Listen to scrolls on the given gallery. Quickly check if we're already attached first.
	 * @param gallery
	 */
	private void listenToScrollsOnForeSeeGallery(final ForeSeeGallery gallery) {
		if (!attachedGalleries.contains(gallery)) {
			gallery.setOnScrollListener(activityHandler);
			attachedGalleries.add(gallery);
			cleanUpTasks.add(new Runnable() {
				@Override public void run() {
					gallery.setOnScrollListener(null);
				}
			});
		}
	}

        /**
         * One listener, created lazily, shared by every number picker across all walks.
         */
        private NumberPicker.OnScrollListener onNumberPickScrollListener;
        
        private NumberPicker.OnScrollListener getNumberPickerScrollListener(){
            
            if (onNumberPickScrollListener == null){
                onNumberPickScrollListener = new NumberPicker.OnScrollListener() {
                    
                    @Override
                    public void onScrollStateChange(NumberPicker view, int scrollState) {
                        // Any non-idle scroll state cancels a pending rewalk and rests the walker,
                        // so only skip masks are given out while pickers move.
                        if (scrollState != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                            if (futureState != null) {
                                futureState.cancel(true);
                            }
                            setState(new WalkerResting());
                            activityHandler.onScroll();
                        } else {
                            // Finished with a scroll; schedule a state change on the handler.
                            scheduleStateChange();
                        }
                    }
                };
            }
            return onNumberPickScrollListener;
        }
	/**
	 * Listen to number pickers. Quickly check if we're already attached first.
	 * @param viewGroup
	 */
	private void listenToChangesOnNumberPicker(final ViewGroup viewGroup) {
		// Checked per picker root; nested NumberPickers are never recorded individually.
		if (!attachedTimePickers.contains(viewGroup)) {
			NumberPicker.OnScrollListener scrollListener = getNumberPickerScrollListener();
			attachScrollListenersToNumberPickers(viewGroup, scrollListener);
			attachedTimePickers.add(viewGroup);
			cleanUpTasks.add(new Runnable() {
				@Override public void run() {
					// Passing null detaches the listener from every NumberPicker under this root.
					attachScrollListenersToNumberPickers(viewGroup, null);
				}
			});
		}
	}

	/**
	 * Recurse down this view hierarchy rooted at `view` and attach <code>scrollListener</code> object 
	 * to all NumberPicker instances we find.
	 * 
	 * @param view This view hierarchy will be traversed.
	 * @param scrollListener Listener to attach.
	 */
	private void attachScrollListenersToNumberPickers(ViewGroup view, NumberPicker.OnScrollListener scrollListener) {
		int childCount = view.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View currChild = view.getChildAt(i);
			// A NumberPicker's own children are not searched further.
			if (currChild != null && currChild instanceof NumberPicker) {
				((NumberPicker) currChild).setOnScrollListener(scrollListener);
			} else if (currChild instanceof ViewGroup) {
				attachScrollListenersToNumberPickers((ViewGroup) currChild, scrollListener);
			}
		}
	}

        
	/**
	 * Adds a watcher with its own removal task, once per text field across walks.
	 */
	private void listenToTextChange(final EditText view) {
            if (!attachedTextFields.add(view)) {
                return;
            }
            TextWatcher watcher =  new TextWatcher() {

                public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {
                }

                public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                    long cur = (new Date()).getTime();
                    // Timestamp updates only when logging: changes at 1000, 1004 and 1008 ms log
                    // at 1000 and 1008, since 1004 is only 4 ms after 1000.
                    if (cur - HierarchyWalker.this.textChangeTimeStamp > 5) {
                        /* Log a masked touch only if the previous text change
                         * was more than five ms ago.
                         */
                        HierarchyWalker.this.textChangeTimeStamp = cur;
                        HierarchyWalker.this.touchHandler.logMaskedTouch();
                    }
                    // Every change reports a key press, whether or not a masked touch was logged.
                    HierarchyWalker.this.activityHandler.onKeyPress();
                }
                public void afterTextChanged(Editable editable) {}
            };
            view.addTextChangedListener(watcher);
            cleanUpTasks.add(new Runnable(){
                @Override public void run() {
                    view.removeTextChangedListener(watcher);
                }
            });
	}

	/**
	 * @return The current mask information for this view.
	 */
	public synchronized final MaskSet requestMasks() {
		// Synchronized on the walker; what comes back depends on the state, and is null when
		// stopped.
		return state.requestMasks(this);
	}

	/**
	 * Get the list of rectangles that represent the regions that need to be masked.
	 * @return list of <code>Rect</code> objects
	 */
	synchronized final MaskSet getMasks() {
		ArrayList<Rect> nativeMasks = maskingPolicy.getNativeMaskRects(dummyPaint);
		ArrayList<Rect> webMasks = maskingPolicy.getWebMaskRects(dummyPaint);

		Rect[] nativeMaskRects = new Rect[nativeMasks.size()];
		nativeMaskRects = nativeMasks.toArray(nativeMaskRects);
		Rect[] webMaskRects = new Rect[webMasks.size()];
		webMaskRects = webMasks.toArray(webMaskRects);

		Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.WALKER, String.format("Got %d native masks and %d  Masks",
				nativeMaskRects.length, webMaskRects.length));

		// Stamped with the current time in ms since the epoch.
		return new MaskSet(nativeMaskRects, webMaskRects, (new Date()).getTime());
	}

	/**
	 * Get a mask set holding only the skip mask, for both native and web masks.
	 * @return the skip <code>MaskSet</code>
	 */
	MaskSet getSkipMasks() {
		// The same one-element array serves as both native and web masks.
		Rect badMask = WebViewMask.SKIP_MASK;
		Rect [] badMaskArray = new Rect[1];
		badMaskArray[0] = badMask;
		return new MaskSet (badMaskArray, badMaskArray, (new Date()).getTime());
	}
        
	/**
	 * Renders the blacked-out regions onto a <code>Canvas</code>.
	 * 
	 * @param canvas
	 * @param masks <code>Rect</code> regions to apply 
	 * @param maskPaint black paint to mask them with
	 */
	public void applyRects(Canvas canvas, Rect[] masks, Paint maskPaint) {
		applyRects(canvas, masks, maskPaint, 1.0F);
	}

	/**
	 * Renders the blacked-out regions onto a <code>Canvas</code>.
	 * 
	 * @param canvas
	 * @param masks <code>Rect</code> regions to apply 
	 * @param maskPaint black paint to mask them with
	 * @param scale to multiply rects by
	 */
	public void applyRects(Canvas canvas, Rect[] masks, Paint maskPaint, float scale) {
		// masks must be non-null; null entries are skipped.
		for (Rect rect : masks) {
			if (rect != null) {
				// Scaling writes back into the given Rects, so passing the same array twice scales
				// twice; 0.5 turns left 101 into 50 by truncation.
				if (scale != 1f){
					rect.top = (int)(scale * rect.top);
					rect.left = (int)(scale * rect.left);
					rect.right = (int)(scale * rect.right);
					rect.bottom = (int)(scale * rect.bottom);
				}
				canvas.drawRect(rect, maskPaint);
			}
		}
	}

	/**
	 * Called when an activity occurs in the app.
	 */
	public void onInterfaceActivity() {
		setState(new WalkerResting());
	}

	/**
	 * Called when activity ends in the app.
	 */
	public void onInterfaceActivityEnded() {
		// Only a resting walker is revived; a stopped or walking one keeps its state.
		if (state instanceof WalkerResting) {
			setState(new WalkerReady());
		}
	}


	/**
	 * Set new state with logging.
	 * @param state. This is never <code>null</code>.
	 */
	void setState(AbstractHierarchyWalkerState state) {
		// Same class means no change, and the existing instance is kept.
		if (this.state == null || state.getClass() != this.state.getClass()) {
			Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, String.format("Walker changing state from %s to %s",
					this.state != null ? this.state.getClass().getSimpleName() : "null", state.getClass().getSimpleName()));
			this.state = state;
		}
	}
	
	/**
	 * Schedule a state change for a later time.
	 */
	void scheduleStateChange() {
		// Nothing is scheduled after cleanUp has shut the executor down.
		if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
			futureState = scheduledExecutorService.schedule(new Runnable() {
				@Override public void run() {
					// Runs on the executor thread; a walk already pending or in progress is not
					// doubled.
					if (state instanceof WalkerPending || state instanceof WalkerWalking) {
						return;
					}
					// Pending first, so requestWalk below walks even when the walker was resting.
					setState(new WalkerPending());
					requestWalk();
				}
			}, STATE_CHANGE_DELAY, TimeUnit.MILLISECONDS);
		}
	}
}
