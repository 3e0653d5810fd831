package com.mitetia.sdk.cxReplay.recorder;

import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * Masks are used to tell the ScreenRecorder to hide specific {@link android.view.View}s in a capture.
 *
 * @param <T> - The {@link android.view.View} type that is being masked.
 */
abstract class Mask<T extends View> {

    /**
     * Held weakly so a mask never keeps its view alive. Once the view is collected, getView
     * returns null and the mask yields no rect.
     */
    protected final WeakReference<T> viewReference;
    /**
     * Pixels added on every side of the rect, after the view's own padding is removed. For
     * example, a view at x=10 that is 100 wide, with 5 padding each side and maskPadding 2, gives
     * left 13 and right 107.
     */
    protected int maskPadding;

    Mask(T view) {
        viewReference = new WeakReference<>(view);
    }

    @Nullable
    protected T getView() {
        return viewReference.get();
    }

    /**
     * Will compare this instance of Mask with the comparable instance to determine if certain properties
     * of the subclass should be copied.  This is implemented in the subclasses.
     *
     * @param comparableClass the comparable instance
     */
    protected void update(Mask<T> comparableClass) {
        //no op - subclasses should implement if there is anything to update based on a comparable instance
    }

    /**
     * Like getRectForView, but walks up to the nearest scrolling container and returns its
     * area as the clipping area instead of the view's own parent area.
     * <p/> <p/> Implicitly calls getRectForView as a crutch.
     *
     * @param view the view to get the clipping rect for.
     * @return Rect to clip that view against.
     */
    protected Rect getClippingRect(View view) {
        // The walk stops at the root view, so the root itself is never used as the clip.
        View rootView = view.getRootView();
        // The parent must be a ViewGroup for this cast. If no scrolling ancestor is found, the
        // clip is the immediate parent's rect.
        ViewGroup parent = (ViewGroup) view.getParent(); /*Get the parent of the element
                                            currently being added.*/

        Rect parentRect = getRectForView(parent);

        /* FINALLY - Walk up the tree until we've hit the root element. If anything off screen
        was encountered along the way, it can have it's bounds overridden */
        /* We can ignore the first child, since that is the element currently being added. */
        for (; parent != rootView && parent != null; parent = (ViewGroup) parent.getParent()) {
            /* Component within a custom scroll view needs the full rect, counteract the
            clipping */
            if (parent.getClass().equals(ScrollView.class) || parent.getClass().equals(
                    HorizontalScrollView.class) || parent instanceof NestedScrollingParent) {
                // ScrollView and HorizontalScrollView match only by exact class, not subclasses.
                // Any NestedScrollingParent matches. The nearest match wins.
                parentRect = getRectForView(parent);
                break;
            }
        }
        return parentRect;
    }

    /**
     * Get the {@link android.graphics.Rect} of the {@link android.view.View} that was
     * assigned at creation time, taking into consideration clipping bounds.
     *
     * @return A single-element array holding the Rect of the view accounting for clipping, or
     * holding null if the view is gone, hidden or completely clipped.
     */
    Rect[] getRects(Paint paint) {
        // Always one element long. It stays null when the view is collected, not shown or fully
        // clipped.
        Rect[] masks = new Rect[1];
        if (getView() == null) {
            return masks;
        }
        Rect parentRect = getClippingRect(getView());
        Rect maskRect = getRectForView(getView());

        if (getView() != null && getView().isShown() && maskRect != null) {
            // The rect is clipped in place, so maskRect and the returned element are the same
            // object.
            maskRect = getRectInsideBounds(maskRect, parentRect);

            //maskRect could potentially be null, meaning completely clipped, meaning we should do nothing.
            if (maskRect == null) {
                return masks;
            }
            masks[0] = maskRect;
        }
        return masks;
    }

    /**
     * location must have at least two slots. It receives x and y relative to the root view, minus
     * the view's own left and top margins. For example, screen (50,200), root at (0,80) and
     * margins (10,8) give (40,112).
     */
    protected static void getLocationInRoot(View view, int[] location) {
        int[] displayOffset = new int[2];
        view.getRootView().getLocationOnScreen(displayOffset);
        view.getLocationOnScreen(location);

        int topMargin = 0;
        int leftMargin = 0;
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams
                    = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            leftMargin = layoutParams.leftMargin;
            topMargin = layoutParams.topMargin;
        }

        location[0] = (location[0] - displayOffset[0]) - leftMargin;
        location[1] = (location[1] - displayOffset[1]) - topMargin;
    }

    /**
     * Grab the Rect of a view on the screen, accounting for any padding on the view.
     *
     * @param view The View to grab the Rect from
     * @return A Rect of the view accounting for any padding.
     */
    protected Rect getRectForView(View view) {
        int[] viewPositionBeforeMargins = new int[2];
        getLocationInRoot(view, viewPositionBeforeMargins);

        int left = (viewPositionBeforeMargins[0] + view.getPaddingLeft()) - maskPadding;
        int top = (viewPositionBeforeMargins[1] + view.getPaddingTop()) - maskPadding;
        int right = ((viewPositionBeforeMargins[0] + view.getWidth()) - view.getPaddingRight())
                + maskPadding;
        int bottom = ((viewPositionBeforeMargins[1] + view.getHeight()) - view.getPaddingBottom())
                + maskPadding;

        ViewGroup.MarginLayoutParams layoutParams = null;
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            // This adds back the margins that getLocationInRoot subtracted.
            left += layoutParams.leftMargin;
            top += layoutParams.topMargin;
            right += layoutParams.leftMargin;
            bottom += layoutParams.topMargin;
        }

        return new Rect(left, top, right, bottom);
    }

    /**
     * Clips the rect to the given bounds in place.
     *
     * @return the clipped rect, or null if it lies entirely outside the bounds.
     */
    protected Rect getRectInsideBounds(Rect originalRect, Rect clip) {
        Rect maskRect = originalRect;
        // Touching edges count as outside, so a rect that only shares an edge with the clip gives
        // null.
        if (maskRect.bottom <= clip.top || maskRect.top >= clip.bottom
                || maskRect.left >= clip.right || maskRect.right <= clip.left) {
            return null;
        }

        // For example, rect (0,0,100,100) with clip (50,20,200,80) becomes (50,20,100,80).
        maskRect.top = Math.max(clip.top, maskRect.top);
        maskRect.left = Math.max(clip.left, maskRect.left);
        maskRect.right = Math.min(clip.right, maskRect.right);
        maskRect.bottom = Math.min(clip.bottom, maskRect.bottom);
        return maskRect;
    }

    /**
     * Masks are compared by index, so the same rects in a different order count as different.
     */
    public static boolean maskSetsAreDifferent(List<Rect> beforeMasks, List<Rect> afterMasks) {
        if (beforeMasks.size() != afterMasks.size()) {
            Logging.log(Logging.LogLevel.INFO, LogTags.DEBUG,
                    "Skipping frame: Mask sets are different in length");
            return true;
        }
        for (int i = 0; i < beforeMasks.size(); i++) {
            Rect beforeMask = beforeMasks.get(i);
            Rect afterMask = afterMasks.get(i);
            // A null entry in beforeMasks matches whatever sits at that index in afterMasks.
            if (beforeMask != null && !beforeMask.equals(afterMask)) {
                Logging.log(Logging.LogLevel.INFO, LogTags.DEBUG,
                        "Skipping frame: Before/after masks are offset");
                return true;
            }
        }
        return false;
    }


    public static boolean maskSetsAreDifferent(Rect[] beforeMasks, Rect[] afterMasks) {
        return maskSetsAreDifferent(Arrays.asList(beforeMasks), Arrays.asList(afterMasks));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality depends only on the referenced view, so masks of different subclasses on the
        // same view are equal.
        if (!(o instanceof Mask)) return false;

        Mask mask = (Mask) o;

        // Once their views are collected, all masks compare equal to each other and hash to 0.
        return getView() != null ? getView().equals(mask.getView()) : mask.getView() == null;

    }

    @Override
    public int hashCode() {
        return getView() != null ? getView().hashCode() : 0;
    }
}
