/*
 * Shared bookkeeping for masking policies. Masks are keyed by view in a WeakHashMap, so an entry
 * disappears once its view is garbage collected, and a list of weak references records views kept
 * unmasked. Readers split the masks into native rects for non-WebView views that still have a
 * parent, and web rects for WebViews, each computed with the caller's Paint. Every access to masks
 * in this class holds the monitor of masks itself, so subclasses that change it should lock the
 * same object.
 */
package com.mitetia.sdk.replay.recorder;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class AbstractMaskingPolicy implements MaskingPolicy {
    protected int maskPadding;

    protected Map<View, Mask> masks = new WeakHashMap<View, Mask>();
    protected List<WeakReference<View>> unmaskedList = new ArrayList<WeakReference<View>>();

    @Override
    public ArrayList<Rect> getNativeMaskRects(Paint maskPaint) {
        ArrayList<Rect> rectList = new ArrayList<Rect>();
        synchronized (masks) {
            Iterator<Map.Entry<View, Mask>> mapIterator = masks.entrySet().iterator();
            while (mapIterator.hasNext()) {
                Map.Entry<View, Mask> entry = mapIterator.next();
                Mask mask = entry.getValue();

                // A mask is skipped when getView returns null or its view has no parent; WebViews
                // are left to getWebMaskRects.
                if(mask.getView() != null && mask.getView().getParent() != null && ! (mask.getView() instanceof WebView)) {
                    rectList.addAll(Arrays.asList(mask.getRects(maskPaint)));
                }
            }
        }
        return rectList;
    }

    @Override
    public ArrayList<Rect> getWebMaskRects(Paint maskPaint) {
        ArrayList<Rect> rectList = new ArrayList<Rect>();
        synchronized (masks) {
            for (Map.Entry<View, Mask> entry : masks.entrySet()) {
                Mask mask = entry.getValue();
                // Unlike the native path, WebView masks are kept even when the view has no parent.
                if (mask.getView() instanceof WebView) {
                    rectList.addAll(Arrays.asList(mask.getRects(maskPaint)));
                }
            }
        }
        return rectList;
    }

    @Override
    public List<Mask> getMasks() {
        synchronized (masks) {
            // Returns a copy made under the lock, so callers can iterate it without holding masks.
            return new ArrayList<Mask>(masks.values());
        }
    }

    @Override
    public void setMaskPadding(int padding) {
        this.maskPadding = padding;
    }

    @Override
    public List<WeakReference<View>> getMaskedViews() {
        synchronized (masks){
            List<WeakReference<View>> maskedViews = new ArrayList<WeakReference<View>>();
            for (Map.Entry<View, Mask> entry : masks.entrySet()) {
                Mask mask = entry.getValue();
                // Collects each mask's own weak reference, not the map key, so a reference may
                // read null by the time the caller uses it.
                maskedViews.add(mask.viewReference);
            }
            return maskedViews;
        }
    }

    /**
     * Each collection is cleared under its own lock, one after the other, and both locks are never
     * held at once.
     */
    @Override
    public void clear() {
        synchronized (masks) {
            masks.clear();
        }

        synchronized (unmaskedList) {
            unmaskedList.clear();
        }
    }

    /**
     * Matches by identity, not equals; cleared references are skipped, so an empty or fully
     * collected collection returns false.
     */
    protected boolean inWeakViewCollection(Collection<WeakReference<View>> set, View targetView) {
        for (WeakReference<View> weakRef : set) {
            View target = weakRef.get();
            if (target != null && target == targetView) {
                return true;
            }
        }
        return false;
    }

    protected void removeMask(View view) {
        synchronized (masks) {
            masks.remove(view);
        }
    }

    /**
     * A null tag or any non-matching object yields false, because equals is called on the
     * constant.
     */
    protected boolean isTaggedMasked(View v) {
        return Constants.TAG_MASKED.equals(v.getTag());
    }

    protected boolean isTaggedUnMasked(View v) {
        return Constants.TAG_UNMASKED.equals(v.getTag());
    }
}
