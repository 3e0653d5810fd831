/*
 * Shared bookkeeping for masking policies: a map from each view to its Mask plus a separate list
 * of weakly referenced views, so views no longer referenced elsewhere drop out. Readers lock the
 * map and return fresh lists. Mask rectangles are split into those of attached non-WebView views
 * and those of WebViews. Subclasses use the protected helpers to check view tags, test membership
 * of the weak list and remove masks.
 */
package com.mitetia.sdk.cxReplay.recorder;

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
    
    /**
     * WeakHashMap drops an entry once its key view is no longer strongly reachable; every access
     * in this class synchronizes on this map.
     */
    protected Map<View, Mask> masks = new WeakHashMap<View, Mask>();
    protected List<WeakReference<View>> unmaskedList = new ArrayList<WeakReference<View>>();

    protected int maskPadding;
    
    @Override
    public ArrayList<Rect> getNativeMaskRects(Paint maskPaint) {
        ArrayList<Rect> ret = new ArrayList<Rect>();
        
        synchronized(masks) {
	        Iterator<Map.Entry<View, Mask>> iter = masks.entrySet().iterator();
	
	        while(iter.hasNext()) {
	
	            Map.Entry<View, Mask> pairs = iter.next();
	            Mask mask = pairs.getValue();
	
	            // Masks whose view is gone or no longer attached to a parent are skipped, and
	            // WebViews are left to getWebMaskRects.
	            if(mask.getView() != null && mask.getView().getParent() != null && !(mask.getView() instanceof WebView)) {
	                ret.addAll(Arrays.asList(mask.getRects(maskPaint)));
	            }
	        }
        }
        return ret;
    }
    
    @Override
    public ArrayList<Rect> getWebMaskRects(Paint maskPaint) {
        ArrayList<Rect> ret = new ArrayList<Rect>();

        synchronized(masks) {
	        Iterator<Map.Entry<View, Mask>> iter = masks.entrySet().iterator();
	
	        while(iter.hasNext()) {
	
	            Map.Entry<View, Mask> pairs = iter.next();
	            Mask mask = pairs.getValue();
	
	            // WebView masks are collected without the parent check used for native views.
	            if(mask.getView() instanceof WebView) {
	                ret.addAll(Arrays.asList(mask.getRects(maskPaint)));
	            }
	        }
        }
        return ret;
    }

    @Override
    public List<Mask> getMasks() {
        synchronized (masks) {
            // The copy is taken under the lock so callers can iterate it while other threads
            // change the map.
            return new ArrayList<Mask>(masks.values());
        }
    }

    @Override
    public void setMaskPadding(int padding) {
        maskPadding = padding;
    }
    
    @Override
    public List<WeakReference<View>> getMaskedViews() {
        synchronized (masks) {
            List<WeakReference<View>> ret = new ArrayList<WeakReference<View>>();
            for(Map.Entry<View, Mask> entry : masks.entrySet()) {
                Mask mask = entry.getValue();
                ret.add(mask.viewReference);
            }
            return ret;
        }
    }

    @Override
    public void clear() {
        synchronized(masks) {
            masks.clear();
        }
        // The two collections are cleared under separate locks, one after the other, not as one
        // atomic step.
        synchronized(unmaskedList) {
            unmaskedList.clear();
        }
    }
    
    protected boolean inWeakViewCollection(Collection<WeakReference<View>> collection, View view) {
        for(WeakReference<View> ref : collection) {
            View compareView = ref.get();
            // Matches by identity; references whose view has been collected are skipped.
            if(compareView != null && compareView == view) {
                return true;
            }
        }
        return false;
    }

    protected void removeMask(View view) {
        synchronized(masks) {
            masks.remove(view);
        }
    }

    protected boolean isTaggedMasked(View view) {
        // Calling equals on the constant means a view with no tag simply yields false.
        return Constants.TAG_MASKED.equals(view.getTag());
    }

    protected boolean isTaggedUnMasked(View view) {
        return Constants.TAG_UNMASKED.equals(view.getTag());
    }
}
