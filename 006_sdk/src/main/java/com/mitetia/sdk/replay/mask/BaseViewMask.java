/*
 * Computes a view's mask rectangle in root-view coordinates and compares mask sets between frames.
 * getMaskRects measures the view with getMaskBounds, which relies on getLocationInRoot, takes the
 * clipping area from getVisibleRect, and clips with intersect. Equality and hashing follow the
 * weakly held view, so two masks over the same view are equal.
 */
package com.mitetia.sdk.replay.mask;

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

abstract class BaseViewMask<T extends View> {
    /**
     * Weak so a mask never keeps a view alive; once the view is collected, getView returns null.
     */
    protected final WeakReference<T> viewRef;
    protected int margin;

    BaseViewMask(T view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Nullable
    protected T getView() {
        return viewRef.get();
    }

    protected void merge(BaseViewMask<T> other) {}

    /**
     * Stops at the first ancestor that is exactly a ScrollView or HorizontalScrollView, or that
     * implements NestedScrollingParent, and returns that ancestor's bounds. If none is found
     * before the root, it returns the parent's bounds, which are computed before the loop.
     */
    protected Rect getVisibleRect(View view) {
        Rect result = null;
        View parent = view.getRootView();
        ViewGroup next = (ViewGroup) view.getParent();
        result = getMaskBounds(next);
        while (next != parent && next != null) {
            if (next.getClass().equals(ScrollView.class) || next.getClass().equals(HorizontalScrollView.class) || next instanceof NestedScrollingParent) {
                result = getMaskBounds(next);
                break;
            } else {
                next = (ViewGroup) next.getParent();
            }
        }
        return result;
    }

    /**
     * Always returns one element, left null when the view is collected, hidden, or outside the
     * visible area.
     */
    Rect[] getMaskRects(Paint paint) {
        Rect[] rectArray = new Rect[1];

        T view = getView();
        if (view == null) {
            return rectArray;
        }
        Rect visible = getVisibleRect(view);
        Rect bounds = getMaskBounds(view);

        if ((view != null && view.isShown()) && bounds != null) {
            final Rect intersected = intersect(bounds, visible);
            if (intersected != null) {
                rectArray[0] = intersected;
            }
        }
        return rectArray;
    }

    /**
     * Screen position minus the root's screen position and minus the left and top layout margins.
     * Example: a view at (120, 300), a root at (0, 80) and margins of 16 and 8 give (104, 212).
     */
    protected static void getLocationInRoot(View v, int[] loc) {
        int[] rootLoc = new int[2];
        v.getRootView().getLocationOnScreen(rootLoc);
        v.getLocationOnScreen(loc);

        int leftMargin = 0;
        int topMargin = 0;
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            leftMargin = margin.leftMargin;
            topMargin = margin.topMargin;
        }

        loc[0] -= rootLoc[0] + leftMargin;
        loc[1] -= rootLoc[1] + topMargin;
    }

    /**
     * Content box without padding, grown by margin on every side, with the layout margins added
     * back. Example: loc (104, 212), size 200x60, padding 10, margin 0 and layout margins 16 and 8
     * give Rect(130, 230, 310, 270).
     */
    protected Rect getMaskBounds(View view) {
        int[] loc = new int[2];
        getLocationInRoot(view, loc);

        int left = loc[0] + view.getPaddingLeft() - margin;
        int top = loc[1] + view.getPaddingTop() - margin;
        int right = loc[0] + view.getWidth() - view.getPaddingRight() + margin;
        int bottom = loc[1] + view.getHeight() - view.getPaddingBottom() + margin;

        ViewGroup.MarginLayoutParams margin = null;
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            margin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            left += margin.leftMargin;
            top += margin.topMargin;
            right += margin.leftMargin;
            bottom += margin.topMargin;
        }

        return new Rect(left, top, right, bottom);
    }

    /**
     * Touching edges count as no overlap and return null. Otherwise maskRect is clipped in place
     * and returned. Example: (0,0,100,100) with (50,20,200,80) gives (50,20,100,80).
     */
    protected Rect intersect(Rect maskRect, Rect r2) {
        if (
                maskRect.bottom <= r2.top ||
                        maskRect.top >= r2.bottom ||
                        maskRect.left >= r2.right ||
                        maskRect.right <= r2.left) {
            return null;
        } else {
            maskRect.top = Math.max(r2.top,     maskRect.top);
            maskRect.left = Math.max(r2.left,   maskRect.left);
            maskRect.right = Math.min(r2.right, maskRect.right);
            maskRect.bottom = Math.min(r2.bottom, maskRect.bottom);
            return maskRect;
        }
    }

    /**
     * Null current entries are skipped. Only a length change, or a non-null rectangle unequal to
     * its counterpart, counts as a difference.
     */
    public static boolean masksDiffer(List<Rect> masks, List<Rect> prevMasks) {

        if (masks.size() != prevMasks.size()) {
            Logging.log(Logging.LogLevel.INFO, LogTags.DEBUG, "Skipping frame: Mask sets are different in length");
            return true;
        }

        for (int i = 0; i < masks.size(); i++) {
            Rect mask1 = masks.get(i);
            Rect mask2 = prevMasks.get(i);
            if (mask1 != null && !mask1.equals(mask2)) {
                Logging.log(Logging.LogLevel.INFO, LogTags.DEBUG, "Skipping frame: Before/after masks are offset");
                return true;
            }
        }
        return false;
    }

    public static boolean maskArraysDiffer(Rect[] masks, Rect[] prevMasks) {
        return masksDiffer(Arrays.asList(masks), Arrays.asList(prevMasks));
    }

    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BaseViewMask)) {
            return false;
        }

        BaseViewMask<?> r = (BaseViewMask<?>) obj;
        return getView() != null ? getView().equals(r.getView()) : r.getView() == null;
    }

    /**
     * Matches equals: the view's hash, or 0 once the view is collected.
     */
    @Override
    public int hashCode() {
        int result = 0;
        if (getView() != null) {
            result = getView().hashCode();
        }
        return result;
    }
}
