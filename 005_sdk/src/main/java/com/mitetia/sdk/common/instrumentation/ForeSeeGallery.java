package com.mitetia.sdk.common.instrumentation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Subclassed Gallery element required for scroll tracking.
 * <br>
 * Use in your app in place of a traditional Gallery.
 */
public class ForeSeeGallery extends Gallery {
    ForeSeeInterfaceActivityListener listener;
    public ForeSeeGallery(Context context) {
        super(context);
    }

    public ForeSeeGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForeSeeGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A single slot, so setting a listener replaces the previous one. Passing null stops
     * notifications.
     */
    public void setOnScrollListener(ForeSeeInterfaceActivityListener listener) {
        this.listener = listener;
    }

    /**
     * Any redraw counts as a scroll signal, so the listener may fire far more often than real
     * scrolls. It is notified before the redraw is scheduled.
     */
    @Override
    public void invalidate() {
        if (listener != null) {
            listener.onScroll();
        }
        super.invalidate();
    }
}
