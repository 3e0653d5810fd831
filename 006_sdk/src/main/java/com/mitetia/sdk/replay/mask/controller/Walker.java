/*
 * Walks a view tree from its root, registering every view with the mask source and hooking touch
 * recording, text watchers and picker scroll listeners as it goes. The current WalkStrategy in the
 * state field decides whether startWalking really walks and whether getMasks returns collected
 * rects or the one-empty-rect frame; walk itself moves the state through already-walking to
 * walked. Each hook adds an undo Runnable to cleanupTasks, which reset runs before dropping the
 * root. A picker scroll rests the walker, and the scroll's end schedules a re-walk 250 ms later,
 * posted to the root view's thread.
 */
package com.mitetia.sdk.replay.mask.controller;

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
import com.mitetia.sdk.replay.activity.ReplayActivityListener;
import com.mitetia.sdk.replay.annotations.CustomView;
import com.mitetia.sdk.replay.annotations.IgnoreTouches;
import com.mitetia.sdk.replay.annotations.TouchableView;
import com.mitetia.sdk.replay.touch.TouchRecorder;
import com.mitetia.sdk.replay.mask.MaskFrame;
import com.mitetia.sdk.replay.mask.MaskSource2;
import com.mitetia.sdk.replay.mask.WebViewMask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Walker {
    private View rootView;
    /**
     * Single thread created in the constructor and never recreated; once reset shuts it down,
     * scheduleResume does nothing.
     */
    private final ScheduledExecutorService scheduler;
    /**
     * Most recent scheduled resume; cancelled when a picker starts scrolling again or on reset.
     */
    private ScheduledFuture<?> pendingTask;
    private TouchRecorder touchRecorder;
    private MaskSource2 maskManager;
    /**
     * Undo actions for every listener attached; run in order and cleared by reset.
     */
    private List<Runnable> cleanupTasks = new ArrayList<>();

    /**
     * Time and date picker groups whose inner number pickers already have the scroll listener, so
     * later walks do not hook them twice.
     */
    private Set<Object> scrollPickers = new HashSet<Object>();

    private Paint paint;
    /**
     * EditTexts that already carry a text watcher; Set.add returning false means skip.
     */
    private Set<Object> touchedViews = new HashSet<>();
    /**
     * Views already given the touch recorder, so each gets only one listener and one cleanup task
     * across walks.
     */
    private Set<Object> touchedSet = new HashSet<Object>();

    private NumberPicker.OnScrollListener scrollListener;
    private ReplayActivityListener eventSink;

    /**
     * Millisecond time of the last key press that recorded a mask; starting at 0 makes the first
     * key press always record.
     */
    private long lastKeyTime = 0;

    private WalkStrategy state = new IdleStrategy();

    public Walker(View rootView, TouchRecorder touchRecorder, ReplayActivityListener eventSink, MaskSource2 maskManager) {
        // Runs before the other fields are set; a non-null root moves the state from idle to
        // walking, a null root leaves it idle.
        setRootView(rootView);
        this.touchRecorder = touchRecorder;
        this.eventSink = eventSink;
        this.maskManager = maskManager;
        // Every tracked view is given a margin of 3 by the mask source.
        this.maskManager.setMargin(3);
        this.paint = new Paint();

        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
        // Setting a null root does not change the state; setState also ignores a move to the class
        // already held.
        if (rootView != null) {
            setState(new WalkingStrategy());
        }
    }

    public void reset() {
        // Idle goes first so that, from here on, startWalking refuses and getMasks returns the
        // empty frame.
        setState(new IdleStrategy());
        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, String.format("Executing %d cleanup tasks", cleanupTasks.size()));
        for (Runnable cleanupTask : cleanupTasks) {
            cleanupTask.run();
        }
        // The sets are cleared along with the tasks so a later walk hooks views afresh instead of
        // skipping them as already handled.
        cleanupTasks.clear();
        maskManager.clear();
        touchedSet.clear();
        scrollPickers.clear();
        touchedViews.clear();

        if (pendingTask != null) {
            pendingTask.cancel(true);
        }
        rootView = null;
        // The scheduler is final and not rebuilt, so after this no re-walk can be scheduled even
        // if a new root is set.
        scheduler.shutdownNow();
    }

    public boolean startWalking() {
        // Only the walking and walked states call walk(); the others return false without touching
        // the tree.
        return state.canWalk(this);
    }

    public void enter() {
        // From idle nothing changes; from any other state enter moves to resting and exit to
        // walked.
        state.onEnter(this);
    }

    public void exit() {
        state.onExit(this);
    }

    /**
     * Walk.
     *
     * @return true if successful, else false;
     */
    boolean walk() {
        // With no root the state is left as it was and false is returned.
        if (rootView == null) {
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, "No root view to walk from");
            return false;
        }
        // Mark us as walking.
        setState(new AlreadyWalkingStrategy());
        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, "Started walking from " + rootView);
        // Recursive pass over the tree; children of pickers and WebViews are not visited.
        walkView(rootView);

        // Now all touchable views
        ArrayList<View> touchables = rootView.getTouchables();
        for (View touchable : touchables) {
            if (isInteractive(touchable)) {
                attachTouch(touchable);
            }
        }

        // Only from here does getMasks return collected rects instead of the empty frame.
        setState(new WalkedStrategy());

        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, "Finished walking from " + rootView);
        return true;
    }

    private void walkChildren(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            walkView(vg.getChildAt(i));
        }
    }

    /**
     * Works post-order: a view's hooks are set, its children walked, and only then is the view
     * itself added to the mask source, so a layout with one button adds the button first and the
     * layout second.
     */
    private void walkView(View view) {
        if (view == null)
            return;
        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, String.format("Walking: %s (Parent: %s)", describeView(view), view.getParent() instanceof View ? describeView((View) view.getParent()) : "Not a View"));

        // TimePicker / DatePicker has some deep logic to wire up event handlers and such.
        // We need to let these handle themselves.
        if (view instanceof TimePicker || view instanceof DatePicker) {
            hookTextWatchers((ViewGroup) view);
        } else if (view instanceof EditText) {
            watchText((EditText) view);
        }

        // Let's get sub views
        if (view instanceof ViewGroup) {
            if (!isPickerOrWeb(view)) // Just some things are too delicate to process deeply.
                walkChildren((ViewGroup) view);
        }

        // Hook click listeners
        if (view.getClass().isAnnotationPresent(TouchableView.class) || view.getClass().isAnnotationPresent(CustomView.class)) {
            // Annotated views get the touch recorder here without the IgnoreTouches check that
            // isInteractive applies.
            attachTouch(view);
        }
        maskManager.addView(view);
    }

    private boolean isInteractive(View view) {
        // A clickable button without IgnoreTouches gives true; any view annotated IgnoreTouches
        // gives false even when clickable.
        boolean ignore = view.getClass().isAnnotationPresent(IgnoreTouches.class);
        boolean attachTouchRecorder = view.isClickable() || view.isLongClickable() || view.isFocusable() || view.isFocusableInTouchMode();
        return (attachTouchRecorder && !ignore);
    }

    private String describeView(View view) {
        if (view == null) {
            return "[NULL]";
        } else {
            // Class name plus hash code in hex, used only for log lines.
            return String.format("%s [0x%x]", view.getClass(), view.hashCode());
        }
    }

    private boolean isPickerOrWeb(View view) {
        return view instanceof TimePicker
                || view instanceof DatePicker
                || view instanceof WebView;
    }

    private void attachTouch(final View view) {
        if (!touchedSet.contains(view)) {
            view.setOnTouchListener(touchRecorder);
            touchedSet.add(view);
            cleanupTasks.add(new Runnable() {
                @Override
                public void run() {
                    // Cleanup sets the touch listener to null rather than restoring any listener
                    // the view had before.
                    view.setOnTouchListener(null);
                }
            });
        }
    }

    private void hookTextWatchers(final ViewGroup vg) {
        // Hooks the number pickers nested inside a time or date picker with the shared scroll
        // listener, once per picker group.
        if (!scrollPickers.contains(vg)) {
            setScrollListener(vg, getScrollListener());
            scrollPickers.add(vg);
            cleanupTasks.add(new Runnable() {
                @Override
                public void run() {
                    setScrollListener(vg, null);
                }
            });
        }
    }

    /**
     * Depth-first over nested ViewGroups; passing null detaches the listener, which is how the
     * cleanup task undoes it.
     */
    private void setScrollListener(ViewGroup vg, NumberPicker.OnScrollListener scrollListener) {
        int cnt = vg.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View child = vg.getChildAt(i);
            if (child != null) {
                if (child instanceof NumberPicker) {
                    ((NumberPicker) child).setOnScrollListener(scrollListener);
                } else if (child instanceof ViewGroup) {
                    setScrollListener((ViewGroup) child, scrollListener);
                }
            }
        }
    }

    private void watchText(final EditText editText) {
        if (!touchedViews.add(editText)) {
            return;
        }
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Key presses at 100 and 103 ms record one mask (3 is not over 5); a press at 106
                // records again, since 106 minus 100 is 6.
                long now = new Date().getTime();
                // Throttle mask recording on key presses
                if (now - lastKeyTime > 5) {
                    // Updated only when a mask is recorded, so skipped presses do not push the
                    // window forward.
                    lastKeyTime = now;
                    touchRecorder.recordMask();

                }

                // The key press event fires on every text change, throttled or not.
                eventSink.onKeyPress();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editText.addTextChangedListener(watcher);

        // Clean up the watcher.
        cleanupTasks.add(new Runnable() {
            @Override
            public void run() {
                editText.removeTextChangedListener(watcher);
            }
        });
    }

    public final synchronized MaskFrame getMasks() {
        // Only the walked state returns collected rects; every other state returns emptyMasks.
        return state.buildMasks(this);
    }

    final synchronized MaskFrame collectMasks() {
        // Both lists are measured with the shared paint, then copied into arrays sized exactly to
        // them and stamped with the current time in milliseconds.
        ArrayList<Rect> nativeMaskRects = maskManager.getNativeMaskRects(paint);
        ArrayList<Rect> webViewMaskRects = maskManager.getWebViewMaskRects(paint);
        int numNativeRects = nativeMaskRects.size();
        int numWebRects = webViewMaskRects.size();
        Rect[] nativeRects = nativeMaskRects.toArray(new Rect[numNativeRects]);
        Rect[] webViewMasks = webViewMaskRects.toArray(new Rect[numWebRects]);
        Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.WALKER, String.format("Got %d native masks and %d  Masks", nativeRects.length, webViewMasks.length));
        return new MaskFrame(nativeRects, webViewMasks, new Date().getTime());
    }

    MaskFrame emptyMasks() {
        Rect blank = WebViewMask.EMPTY_RECT;
        // A single array with one WebViewMask.EMPTY_RECT serves as both the native and the WebView
        // masks.
        Rect[] blankRects = new Rect[]{blank};
        return new MaskFrame(blankRects, blankRects, new Date().getTime());
    }

    public void draw(Canvas maskCanvas, Rect[] masks, Paint paint) {
        draw(maskCanvas, masks, paint, 1f);
    }

    /**
     * Scaling changes the caller's Rect objects in place, and each compound multiply truncates to
     * int: 15 at scale 0.5 becomes 7; null entries are skipped.
     */
    public void draw(Canvas maskCanvas, Rect[] masks, Paint paint, float scale) {
        for (Rect mask : masks) {
            if (mask != null) {
                if (scale != 1) {
                    mask.top *= scale;
                    mask.left *= scale;
                    mask.right *= scale;
                    mask.bottom *= scale;
                }
                maskCanvas.drawRect(mask, paint);
            }
        }
    }

    public void rest() {
        // While resting, walks are refused and masks stay empty until resume or a scheduled
        // re-walk.
        setState(new RestingStrategy());
    }

    public void resume() {
        // Only leaves resting, and goes straight to walked without walking again, so getMasks
        // collects from the tree already registered.
        if (state instanceof RestingStrategy) {
            setState(new WalkedStrategy());
        }
    }

    /**
     * Schedule us to come back from a scroll event
     */
    void scheduleResume() {
        if (scheduler != null && !scheduler.isShutdown()) {
            // Overwrites the previous pending task reference without cancelling it; only a new
            // scroll start or reset cancels.
            pendingTask = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // The delay runs on the scheduler thread; the walk is posted to the root
                    // view's UI thread.
                    final View root = rootView;
                    if (root == null) {
                        return;
                    }
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the walk if one has already started or is about to; otherwise
                            // it moves to walking and walks, ending in the walked state.
                            if (!(state instanceof WalkingStrategy) && !(state instanceof AlreadyWalkingStrategy)) {
                                setState(new WalkingStrategy());
                                startWalking();
                            }
                        }
                    });
                }
            }, 250, TimeUnit.MILLISECONDS);
        }
    }

    void setState(WalkStrategy newState) {
        // A move to the same class keeps the existing instance and logs nothing.
        if (state == null || newState.getClass() != state.getClass()) {
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.WALKER, String.format("Walker changing state from %s to %s", state != null ? state.getClass().getSimpleName() : "null", newState.getClass().getSimpleName()));
            this.state = newState;
        }
    }

    private NumberPicker.OnScrollListener getScrollListener() {
        if (scrollListener == null) {
            // Created once and shared by every picker, so detaching uses null rather than this
            // instance.
            scrollListener = new NumberPicker.OnScrollListener() {
                @Override
                public void onScrollStateChange(final NumberPicker view, final int scrollState) {
                    // Any movement rests the walker and cancels a pending resume; the idle state
                    // schedules a re-walk, so a scroll that stops gets fresh masks about 250 ms
                    // later.
                    if (scrollState != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (pendingTask != null) {
                            pendingTask.cancel(true);
                        }
                        setState(new RestingStrategy());
                        eventSink.onScroll();
                    } else {
                        scheduleResume();
                    }
                }
            };
        }
        return scrollListener;
    }
}
