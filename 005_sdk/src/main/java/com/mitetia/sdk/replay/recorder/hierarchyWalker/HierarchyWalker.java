/*
 * Walks an Android view tree from a root view, attaching touch, scroll and text-change listeners
 * to selected views and passing every visited view to a masking policy, which later yields the
 * mask rectangles for a frame. The public calls requestWalk, pause, resume and requestMasks are
 * handed to the current state object: Pending and Ready walk on request, while Resting, Walking
 * and Stopped refuse, and only Ready returns real masks rather than skip masks. Each listener
 * attachment is recorded in a set so it happens once, and is paired with a cleanup task that
 * cleanUp runs to detach it. When a number picker starts scrolling the walker rests, and 250 ms
 * after scrolling goes idle a single-thread scheduler returns it to Pending and walks again.
 */
package com.mitetia.sdk.replay.recorder.hierarchyWalker;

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
import com.mitetia.sdk.replay.annotations.CustomView;
import com.mitetia.sdk.replay.annotations.IgnoreTouches;
import com.mitetia.sdk.replay.annotations.TouchableView;
import com.mitetia.sdk.replay.interfaceActivity.InterfaceActivityHandler;
import com.mitetia.sdk.replay.recorder.MaskSet;
import com.mitetia.sdk.replay.recorder.MaskingPolicy;
import com.mitetia.sdk.replay.recorder.WebViewMask;
import com.mitetia.sdk.replay.touchTracking.TouchHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class HierarchyWalker {

    /**
     * Handed to the masking policy once, in the constructor.
     */
    public static final int MASK_PADDING = 3;
    /**
     * Milliseconds between a number picker going idle and the scheduled return to Pending plus a
     * new walk.
     */
    private static final int STATE_CHANGE_DELAY = 250;

    private View rootView;
    private TouchHandler touchHandler;
    private InterfaceActivityHandler activityHandler;
    private MaskingPolicy maskingPolicy;

    // Contain everything we have either initialized a listener for or set an OnTouchListener
    private Set<Object> attachedScrollViews = new HashSet<>();
    /**
     * Holds both TimePicker and DatePicker instances, because listenToChangesOnNumberPicker
     * records either kind here.
     */
    private Set<Object> attachedTimePickers = new HashSet<>();
    private Set<Object> attachedDatePickers = new HashSet<>();
    private Set<Object> attachedGalleries = new HashSet<>();
    private Set<Object> attachedViews = new HashSet<>();
    private Set<Object> attachedEditTexts = new HashSet<>();

    private NumberPicker.OnScrollListener onNumberPickScrollListener;
    /**
     * Wall-clock milliseconds of the last logged masked touch; starting at 0 means the first text
     * change is always logged.
     */
    private long textChangeTimeStamp = 0;
    private final ScheduledExecutorService scheduledExecutorService;

    // Tasks that detach the listeners attached during walks
    private List<Runnable> cleanUpTasks = new ArrayList<>();

    /**
     * Passed to the masking policy whenever mask rectangles are requested.
     */
    private Paint dummyPaint;
    /**
     * Starts Stopped; the constructor moves it to Pending through setRootView when the root is not
     * null.
     */
    private AbstractHierarchyWalkerState state = new WalkerStopped();
    /**
     * The most recently scheduled return to Pending; it is cancelled when picker scrolling starts
     * again and in cleanUp.
     */
    private ScheduledFuture<?> futureState;

    public HierarchyWalker(View root, TouchHandler touchHandler, InterfaceActivityHandler activityInspector, MaskingPolicy maskingPolicy) {
        setRootView(root);
        this.touchHandler = touchHandler;
        this.activityHandler = activityInspector;
        this.maskingPolicy = maskingPolicy;
        this.maskingPolicy.setMaskPadding(MASK_PADDING);
        dummyPaint = new Paint();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
        // A null root leaves the state as it is; a non-null root moves to Pending so the next
        // requestWalk performs a walk.
        if (rootView != null) {
            setState(new WalkerPending());
        }
    }

    public void cleanUp() {
        // Stopping first turns requestWalk, pause and resume into no-ops while listeners are being
        // detached.
        setState(new WalkerStopped());
        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, String.format("Executing %d cleanup tasks", cleanUpTasks.size()));
        // Each task undoes one attachment made during a walk, by setting that listener back to
        // null or removing it.
        for (Runnable task: cleanUpTasks) {
            task.run();
        }
        cleanUpTasks.clear();
        maskingPolicy.clear();

        attachedViews.clear();
        attachedScrollViews.clear();
        attachedTimePickers.clear();
        attachedGalleries.clear();
        attachedDatePickers.clear();
        attachedEditTexts.clear();

        // Cancels any pending delayed re-walk, interrupting it if it is already running.
        if (futureState != null) {
            futureState.cancel(true);
        }

        this.rootView = null;

        // Stops the scheduler
        scheduledExecutorService.shutdownNow();
    }

    public boolean requestWalk() {
        // Pending and Ready walk and return its result; Resting, Walking and Stopped return false
        // without walking.
        return state.requestWalk(this);
    }

    public void pause() {
        state.pause(this);
    }

    public void resume() {
        state.resume(this);
    }

    /**
     * Walks the components of the hierarchy starting from the rootView gathering information about the views so that
     * they can be masked if necessary.
     * @return True if walked, otherwise false
     */
    boolean walk() {
        if (rootView == null) {
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, "No root view to walk from");
            return false;
        }

        // should not try and mask when walking, racing conditions
        setState(new WalkerWalking());

        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, "Started walking from " + rootView);

        //Walk all the children of root view and children of children
        walk(rootView);

        //Attach touch listeners to the touchable views of the hierarchy
        ArrayList<View> touchableViews = rootView.getTouchables();
        for (View touchableView : touchableViews) {
            if (shouldListenToTouchesOnView(touchableView)) {
                listenToTouchesOnView(touchableView);
            }
        }

        // Ready is set after every completed walk, whatever state preceded it.
        setState(new WalkerReady());
        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, "Finished walking from " + rootView);
        return true;
    }

    /**
     * Depth-first walking of the children of a view group
     */
    private void walk(ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            walk(child);
        }
    }

    private void walk(View view) {
        if (view == null)
            return;

        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, String.format("Walking: %s (Parent: %s)",
                getViewInfo(view),
                view.getParent() instanceof View ? getViewInfo((View) view.getParent()) : "Not a View"));

        // Picker listeners go on the picker's inner NumberPickers, found by a separate search,
        // since composite controls are not walked into below.
        if (view instanceof TimePicker || view instanceof DatePicker) {
            listenToChangesOnNumberPicker((ViewGroup)view);
        } else if (view instanceof ForeSeeGallery) {
            listenToScrollsOnForeSeeGallery((ForeSeeGallery) view);
        } else if (view instanceof EditText) {
            listenToTextChange((EditText) view);
        }

        // TimePicker, DatePicker and WebView are not descended into; they still reach the masking
        // policy as a single view.
        if ((view instanceof ViewGroup) && !isCompositeControl(view)) {
            walk((ViewGroup) view);
        }

        // These views get the touch handler whether or not they count as touchable.
        if (view.getClass().isAnnotationPresent(TouchableView.class) ||
                view.getClass().isAnnotationPresent(CustomView.class)) {
            // Views annotated as touchable or custom get the touch handler directly
            listenToTouchesOnView(view);
        }

        // Runs after the children have been walked, so children are inspected before their parent.
        maskingPolicy.inspectView(view);
    }

    private boolean shouldListenToTouchesOnView(View view) {
        boolean taggedToIgnore = view.getClass().isAnnotationPresent(IgnoreTouches.class);
        // A view counts as consuming touches if any one of these four flags is set.
        boolean consumesTouches = view.isClickable() || view.isLongClickable() || view.isFocusable() || view.isFocusableInTouchMode();

        // only treat elements tagged as touchables if they are not tagged to ignore elements that consume touches
        return consumesTouches && !taggedToIgnore;
    }

    private String getViewInfo(View view) {
        // The hash code is printed in hex, so a hash of 255 shows as 0xff.
        return (view == null) ? "[NULL]" : String.format("%s [0x%x]", view.getClass(), view.hashCode());
    }

    private boolean isCompositeControl(View view) {
        return view instanceof TimePicker || view instanceof DatePicker || view instanceof WebView;
    }

    private void listenToTouchesOnView(final View view) {
        // The set ensures one listener assignment and one cleanup task per view, however many
        // walks see it.
        if (!attachedViews.contains(view)) {
            view.setOnTouchListener(touchHandler);
            attachedViews.add(view);

            cleanUpTasks.add(new Runnable() {
                @Override
                public void run() {
                    view.setOnTouchListener(null);
                }
            });
        }
    }

    private void listenToScrollsOnForeSeeGallery(final ForeSeeGallery gallery) {
        if (!attachedGalleries.contains(gallery)) {
            gallery.setOnScrollListener(activityHandler);
            attachedGalleries.add(gallery);

            cleanUpTasks.add(new Runnable() {
                @Override
                public void run() {
                    gallery.setOnScrollListener(null);
                }
            });
        }
    }

    private void listenToChangesOnNumberPicker(final ViewGroup viewGroup) {
        if (!attachedTimePickers.contains(viewGroup)) {
            // Every picker shares the one lazily created scroll listener.
            attachScrollListenersToNumberPickers(viewGroup, getNumberPickerScrollListener());
            attachedTimePickers.add(viewGroup);

            cleanUpTasks.add(new Runnable() {
                @Override
                public void run() {
                    // Passing null walks the same subtree and clears each NumberPicker's listener.
                    attachScrollListenersToNumberPickers(viewGroup, null);
                }
            });
        }
    }

    private void attachScrollListenersToNumberPickers(ViewGroup view, NumberPicker.OnScrollListener scrollListener) {
        int childCount = view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View currChild = view.getChildAt(i);
            // NumberPicker is itself a ViewGroup, so this branch must come first to stop the
            // search at the picker rather than entering it.
            if (currChild != null && currChild instanceof NumberPicker) {
                ((NumberPicker)currChild).setOnScrollListener(scrollListener);
            } else if (currChild instanceof ViewGroup) {
                attachScrollListenersToNumberPickers((ViewGroup)currChild, scrollListener);
            }
        }
    }

    private void listenToTextChange(final EditText view) {
        // Set.add returns false for a view already present, which checks and records in one step.
        if (!attachedEditTexts.add(view)) {
            return;
        }
        final TextWatcher textWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                long currentTimeInMillis = (new Date()).getTime();

                // With a change logged at 1000 ms, a change at 1003 ms is not logged (gap 3), but
                // one at 1006 ms is (gap 6) and becomes the new reference.
                if (currentTimeInMillis - textChangeTimeStamp > 5) {
                    // only log a masked touch if the change is more than 5 ms away from the last logged one, to cut down on spam
                    textChangeTimeStamp = currentTimeInMillis;
                    touchHandler.logMaskedTouch();
                }

                // The key press is reported for every change, whether or not a masked touch was
                // logged.
                activityHandler.onKeyPress();
            }

            @Override public void afterTextChanged(Editable s) { }
        };

        view.addTextChangedListener(textWatcher);

        cleanUpTasks.add(new Runnable() {
            @Override
            public void run() {
                view.removeTextChangedListener(textWatcher);
            }
        });
    }

    /**
     * Synchronized on the walker, as getMasks is, so mask requests do not interleave.
     */
    public final synchronized MaskSet requestMasks() {
        return state.requestMasks(this);
    }

    final synchronized MaskSet getMasks() {
        ArrayList<Rect> masks = maskingPolicy.getNativeMaskRects(dummyPaint);
        ArrayList<Rect> webMasks = maskingPolicy.getWebMaskRects(dummyPaint);

        // Each list is copied into an array of exactly its size for the MaskSet.
        Rect[] rects = new Rect[masks.size()];
        rects = masks.toArray(rects);
        Rect[] wvRects = new Rect[webMasks.size()];
        wvRects = webMasks.toArray(wvRects);

        Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.WALKER, String.format("Got %d native masks and %d  Masks", rects.length, wvRects.length));
        // The set is stamped with the current wall-clock time in milliseconds.
        return new MaskSet(rects, wvRects, (new Date()).getTime());
    }

    MaskSet getSkipMasks() {
        Rect skipMask = WebViewMask.SKIP_MASK;
        // The same one-element array serves as both the native and the web masks.
        Rect[] skipMasks = new Rect[] {skipMask};
        return new MaskSet(skipMasks, skipMasks, (new Date()).getTime());
    }

    public void applyRects(Canvas c, Rect[] rects, Paint p) {
        applyRects(c, rects, p, 1.0f);
    }

    /**
     * Scaling rewrites each Rect in place, truncating toward zero: with scale 0.5, a top of 15
     * becomes 7, and calling this again on the same array scales once more.
     */
    public void applyRects(Canvas c, Rect[] rects, Paint p, float scale) {
        for(Rect r : rects) {
            // Null entries in the array are skipped.
            if (r != null) {
                if (scale != 1.0f) {
                    r.top = (int) (r.top*scale);
                    r.left = (int) (r.left*scale);
                    r.right = (int) (r.right*scale);
                    r.bottom = (int) (r.bottom*scale);
                }

                c.drawRect(r, p);
            }
        }
    }

    public void onInterfaceActivity() {
        // Resting refuses walks and returns skip masks until onInterfaceActivityEnded moves it
        // back to Ready.
        setState(new WalkerResting());
    }

    public void onInterfaceActivityEnded() {
        // Only Resting returns to Ready here, so a walker that is Stopped, Walking or Pending is
        // left as it is.
        if (state instanceof WalkerResting) {
            setState(new WalkerReady());
        }
    }

    void setState(AbstractHierarchyWalkerState state) {
        // Setting an object of the same class as the current state changes nothing and logs
        // nothing.
        if ((this.state == null || state.getClass() != this.state.getClass())) {
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, String.format("Walker changing state from %s to %s",
                this.state != null ? this.state.getClass().getSimpleName() : "null",
                state.getClass().getSimpleName()));

            this.state = state;
        }
    }

    void scheduleStateChange() {
        // Each call replaces futureState, so only the latest scheduled change is reachable for
        // cancelling.
        if (scheduledExecutorService == null)
            return;

        futureState = scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                // Runs on the scheduler thread; a walk that is already pending or in progress is
                // left alone, otherwise the walker goes to Pending and walks from that thread.
                if (!(state instanceof WalkerPending) && !(state instanceof WalkerWalking)) {
                    setState(new WalkerPending());
                    requestWalk();
                }
            }
        }, STATE_CHANGE_DELAY, TimeUnit.MILLISECONDS);
    }

    private NumberPicker.OnScrollListener getNumberPickerScrollListener() {
        // Created on first use and reused for every picker, so attaching and detaching always
        // refer to the same instance.
        if (onNumberPickScrollListener == null) {
            onNumberPickScrollListener = new NumberPicker.OnScrollListener() {
                @Override
                public void onScrollStateChange(NumberPicker view, int scrollState) {
                    // Any non-idle scroll state cancels the pending re-walk and rests the walker;
                    // going idle schedules a new delayed walk.
                    if (scrollState != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (futureState != null) {
                            futureState.cancel(true);
                        }

                        setState(new WalkerResting());
                        activityHandler.onScroll();
                    } else {
                        scheduleStateChange();
                    }
                }
            };
        }

        return onNumberPickScrollListener;
    }
}
