package com.mitetia.sdk.cxReplay.recorder;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks which views are masked and turns them into mask rects for a capture.
 */
public interface MaskingPolicy {
    public List<Mask> getMasks();

    public boolean inspectView(View view);

    /**
     * Marks a {@link android.view.View} for masking.
     *
     * @param view View to mask.
     */
    public void maskView(View view);

    /**
     * If the ScreenRecorder is currently masking a {@link android.view.View}, call this method to
     * stop masking it.
     *
     * @param view View to stop masking.
     */
    public void unmaskView(View view);

    public void clear();

    ArrayList<Rect> getNativeMaskRects(Paint paint);

    ArrayList<Rect> getWebMaskRects(Paint paint);

    /**
     * Sets the padding added around each masked area.
     */
    void setMaskPadding(int maskPadding);

    /**
     * These are weak references, so entries may already be cleared.
     */
    List<WeakReference<View>> getMaskedViews();
}
