/*
 * Tracks one view through a weak reference and turns it into a rectangle, in root-view
 * coordinates, covering the part of it to be masked in a capture. getRects takes the clipping
 * bounds from getClippingRect, the view's own rectangle from getRectForView (inset by padding,
 * widened by maskPadding), and intersects them with getRectInsideBounds. The static
 * maskSetsAreDifferent methods compare two rectangle lists position by position to decide whether
 * masks moved between frames. Equality and hashing go by the referenced view, so two masks of the
 * same view are equal.
 */
package com.mitetia.sdk.replay.recorder;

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

abstract class Mask<T extends View> {
  /**
   * Weak, so a mask does not keep its view alive; once the view is collected getView returns null,
   * which getRects checks before doing anything else.
   */
  protected final WeakReference<T> viewReference;
  /**
   * Pixels added on every side of the view's rectangle; 0 until set, which gives an exact fit.
   */
  protected int maskPadding;

  Mask(T view) {
    this.viewReference = new WeakReference<>(view);
  }

  @Nullable
  protected T getView() {
    return viewReference.get();
  }

  protected void update(Mask<T> comparableClass) {

  }

  /**
   * Starts from the direct parent's rectangle, then walks up toward the root; the first ancestor
   * that is exactly a ScrollView or HorizontalScrollView, or is any NestedScrollingParent,
   * replaces it. With no such ancestor the direct parent's rectangle is the clip, and a view with
   * no parent gets null, which leaves getRects with no mask.
   */
  protected Rect getClippingRect(View child) {
    View rootView = child.getRootView();
    ViewGroup parent = (ViewGroup) child.getParent();

    Rect clipRect = parent != null ? getRectForView(parent) : null;
    while (parent != rootView) {
      // scrollable parents clip their children
      if (parent == null) break;
      if (parent.getClass().equals(ScrollView.class)
              || parent.getClass().equals(HorizontalScrollView.class)
              || parent instanceof NestedScrollingParent) {
        clipRect = getRectForView(parent);
        break;
      }

      parent = (ViewGroup) parent.getParent();
    }

    return clipRect;
  }
  /**
   * Returns the visible rectangle of this mask, clipped to its scrolling parent.
   *
   * @return - an array of rectangles
   */
  Rect[] getRects(Paint paint) {
    // One slot that stays null when the view is gone, not shown, or wholly outside its clip, so
    // callers must expect null entries.
    Rect[] masks = new Rect[1];
    if (getView() == null) {
      return masks;
    }
    Rect pageRect = getClippingRect(getView());
    Rect localRect = getRectForView(getView());

    // isShown also needs every ancestor to be visible, so a view inside a hidden container yields
    // no mask.
    if (getView() != null
        && getView().isShown()
        && localRect != null
        && pageRect != null) {
      localRect = getRectInsideBounds(localRect, pageRect);
      if (localRect != null)
        masks[0] = localRect;
    }
    return masks;
  }

  /**
   * Writes into loc the view's screen position minus the root's screen position minus the view's
   * own left and top margins; for example, a view at (100, 200) with the root at (0, 50) and
   * margins 10 and 20 gives (90, 130).
   */
  protected static void getLocationInRoot(View view, int[] loc) {
    int[] rootLoc = new int[2];
    view.getRootView().getLocationOnScreen(rootLoc);
    view.getLocationOnScreen(loc);
    int leftMargin = 0;
    int topMargin = 0;
    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      leftMargin = marginLayoutParams.leftMargin;
      topMargin = marginLayoutParams.topMargin;
    }
    loc[0] = loc[0] - rootLoc[0] - leftMargin;
    loc[1] = loc[1] - rootLoc[1] - topMargin;
  }

  protected Rect getRectForView(View view) {
    int[] loc = new int[2];
    Mask.getLocationInRoot(view, loc);

    int left = loc[0] + view.getPaddingLeft() - maskPadding;
    int top = loc[1] + view.getPaddingTop() - maskPadding;
    int right = loc[0] + view.getWidth() - view.getPaddingRight() + maskPadding;
    int bottom = loc[1] + view.getHeight() - view.getPaddingBottom() + maskPadding;

    // Adds back the margins that getLocationInRoot took off, on both edges. In the example above,
    // left becomes 90 + 10 + paddingLeft - maskPadding = 100 + paddingLeft - maskPadding, so the
    // rectangle covers the content area at the view's own offset.
    ViewGroup.MarginLayoutParams marginLayoutParams = null;
    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      left += marginLayoutParams.leftMargin;
      top += marginLayoutParams.topMargin;
      right += marginLayoutParams.leftMargin;
      bottom += marginLayoutParams.topMargin;
    }

    return new Rect(left, top, right, bottom);
  }
  /**
   * Clips rect to pageRect in place and returns the same object, or returns null when they do not
   * overlap. Edges that only touch count as no overlap: a rect with bottom 100 against a pageRect
   * with top 100 gives null.
   */
  protected Rect getRectInsideBounds(Rect rect, Rect pageRect) {
    if (rect.bottom > pageRect.top && rect.top < pageRect.bottom) {
      if (rect.left < pageRect.right && rect.right > pageRect.left) {
        rect.top    = Math.max(pageRect.top, rect.top);
        rect.left   = Math.max(pageRect.left, rect.left);
        rect.right  = Math.min(pageRect.right, rect.right);
        rect.bottom = Math.min(pageRect.bottom, rect.bottom);
        return rect;
      }
    }

    return null;
  }

  /**
   * Sets differ when their lengths differ, or when a non-null entry of the first list is not equal
   * to the entry at the same index of the second. A null in the first list matches anything, so
   * [null] against [r] counts as the same. Each difference is logged before true is returned.
   */
  public static boolean maskSetsAreDifferent(List<Rect> locMasks, List<Rect> setToCompareTo) {
    if (locMasks.size() != setToCompareTo.size()) {
      Logging.log(Logging.LogLevel.INFO, LogTags.DEBUG, "Skipping frame: Mask sets are different in length");
      return true;
    }
    for (int maskIndex = 0; maskIndex < locMasks.size(); maskIndex++) {
      Rect local = locMasks.get(maskIndex);
      Rect web = setToCompareTo.get(maskIndex);
      if (local != null && !local.equals(web)) {
        Logging.log(Logging.LogLevel.INFO, LogTags.DEBUG, "Skipping frame: Before/after masks are offset");
        return true;
      }
    }
    return false;
  }

  public static boolean maskSetsAreDifferent(Rect[] locMasks, Rect[] setToCompareTo) {
    return Mask.maskSetsAreDifferent(Arrays.asList(locMasks), Arrays.asList(setToCompareTo));
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Mask)) return false;

    Mask<?> mask = (Mask<?>) o;

    // Two masks whose views have both been collected compare equal and both hash to 0, which keeps
    // equals and hashCode consistent; a mask's hash drops to 0 once its view is collected.
    return getView() != null ? getView().equals(mask.getView()) : mask.getView() == null;

  }

  @Override
  public int hashCode() {
    return getView() != null ? getView().hashCode() : 0;
  }
}
