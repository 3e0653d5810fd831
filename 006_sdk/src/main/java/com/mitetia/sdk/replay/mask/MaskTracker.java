/*
 * Base for mask sources. It keeps one BaseViewMask per View in a WeakHashMap and turns them into
 * rectangle lists, one for native views and one for WebViews. The methods here lock on the map
 * itself for every read or change of viewMasks, and viewRefs has its own separate lock.
 */
package com.mitetia.sdk.replay.mask;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class MaskTracker implements MaskSource2 {

    /**
     * Weak keys let entries drop out once a view is garbage collected, with no explicit detach.
     */
    protected Map<View, BaseViewMask> viewMasks = new WeakHashMap<>();

    protected List<WeakReference<View>> viewRefs = new ArrayList<>();

    protected int margin;

    @Override
    public ArrayList<Rect> getNativeMaskRects(Paint paint) {
        ArrayList<Rect> masks = new ArrayList<>();
        synchronized (viewMasks) {
            for (Map.Entry<View, BaseViewMask> entry : viewMasks.entrySet()) {
                BaseViewMask v = entry.getValue();
                // Skips collected views, views with no parent, and WebViews. Each remaining mask
                // adds its one-element array, whose entry may be null, so the list can contain
                // nulls.
                if (v.getView() != null && v.getView().getParent() != null && !(v.getView() instanceof WebView)) {
                    masks.addAll(Arrays.asList(v.getMaskRects(paint)));
                }
            }
        }
        return masks;
    }

    @Override
    public ArrayList<Rect> getWebViewMaskRects(Paint paint) {
        ArrayList<Rect> masks = new ArrayList<>();
        synchronized (viewMasks) {
            for (Map.Entry<View, BaseViewMask> entry : viewMasks.entrySet()) {
                BaseViewMask v = entry.getValue();
                // There is no parent check here, so a detached WebView still contributes its
                // entry.
                if (v.getView() instanceof WebView) {
                    masks.addAll(Arrays.asList(v.getMaskRects(paint)));
                }
            }
        }
        return masks;
    }

    @Override
    public void setMargin(int margin) {
        // Only stored here; BaseViewMask applies its own margin field.
        this.margin = margin;
    }

    @Override
    public List<WeakReference<View>> getViews() {
        synchronized (viewMasks) {
            List<WeakReference<View>> views = new ArrayList<>();
            for (Map.Entry<View, BaseViewMask> entry : viewMasks.entrySet()) {
                views.add(entry.getValue().viewRef);
            }
            return views;
        }
    }

    @Override
    public void clear() {
        synchronized (viewMasks) {
            viewMasks.clear();
        }
        synchronized (viewRefs) {
            viewRefs.clear();
        }
    }

    protected boolean containsView(Collection<WeakReference<View>> views, View view) {
        for (WeakReference<View> viewRef : views) {
            View v = viewRef.get();
            // Compares by identity, so a collected reference never matches.
            if (v != null && v == view) {
                return true;
            }
        }
        return false;
    }

    protected void removeView(View view) {
        synchronized (viewMasks) {
            viewMasks.remove(view);
        }
    }

    protected boolean isMasked(View view) {
        return "fs_masked".equals(view.getTag());
    }

    protected boolean isUnmasked(View view) {
        return "fs_unmasked".equals(view.getTag());
    }
}
