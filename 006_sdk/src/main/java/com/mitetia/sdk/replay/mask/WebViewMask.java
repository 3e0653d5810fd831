/*
 * Turns rectangles reported by a WebView page into mask rectangles in root coordinates. The
 * constructor stores the view's position in its root and the current scale. getMaskRects refreshes
 * the scale, then uses the WebViewMaskManager flags to choose among the generic view mask, the
 * page's reported rectangles, and a zero-size placeholder rectangle.
 */
package com.mitetia.sdk.replay.mask;

import android.graphics.Paint;
import android.graphics.Rect;
import android.webkit.WebView;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

/**
 * Class that holds everything needed to draw a webview mask. This is one
 * rectangle or a number of rectangles depending on the element(s) in
 * the webview
 */
public class WebViewMask extends BaseViewMask<WebView> {
    /**
     * Index 0 is the horizontal and index 1 the vertical position of the view in its root; both
     * are added to each transformed rectangle.
     */
    private int[] offsets;
    private float scale;
    private MaskFrame maskSet;
    private WebViewMaskManager maskManager;

    /**
     * Creates the mask for a webview and records its offset and scale.
     *
     * @param view the webview
     * @param maskManager the web view maskManager
     */
    WebViewMask(final WebView view, WebViewMaskManager maskManager) {
        super(view);
        this.maskManager = maskManager;
        Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, String.format("WebView mask on: %s", view.toString()));
        offsets = new int[2];
        getLocationInRoot(view, offsets);
        scale = this.maskManager.getScale(view);
    }

    public static final Rect EMPTY_RECT = new Rect(0, 0, 0, 0);

    @Override
    protected void merge(final BaseViewMask<WebView> viewMask) {
        if (viewMask instanceof WebViewMask) {
            // Only the offsets are taken from the newer mask.
            this.offsets = ((WebViewMask) viewMask).getOffsets();
        }
    }

    @Override
    Rect[] getMaskRects(final Paint paint) {
        scale = maskManager.getScale(this.getView());
        Rect[] maskRects = new Rect[0];
        if (!maskManager.isTracked(getView())) {
            // WebView is not tracked, so just return the general view mask
            maskRects = super.getMaskRects(paint);
            maskManager.setSkipping(getView(), true);
        } else {
            // Reported rectangles are used only when the page is ready, the latest two reports
            // matched and skipping is set; each frame handled here sets skipping again.
            if (maskManager.isReady(getView()) && maskManager.hasChanges(getView()) && maskManager.isSkipping(getView())) {
                this.maskSet = maskManager.getMaskSet(getView());
                // A missing frame leaves an empty array, so nothing is masked in this frame.
                if (this.maskSet != null && this.maskSet.getPrevMasks() != null) {
                    Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, String.format("applying MaskSet (%d)", this.maskSet.getTimestamp()));
                    Rect[] prevMasks = this.maskSet.getPrevMasks();
                    maskRects = new Rect[prevMasks.length];
                    for (int j = 0; j < prevMasks.length; j++) {
                        Rect newRect = transformRect(getView(), prevMasks[j]);
                        maskRects[j] = newRect;
                    }
                    maskManager.setSkipping(getView(), true);
                }
            } else {
                // The webview is not ready, return an empty frame mask.
                Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, "Webview not ready - skipping frame");
                // A single zero-size rectangle rather than an empty array.
                maskRects = new Rect[]{EMPTY_RECT};
                maskManager.setSkipping(getView(), true);
            }
        }
        return maskRects;
    }

    public int[] getOffsets() {
        return offsets;
    }

    private Rect transformRect(WebView view, Rect rect) {
        // Example: page rect (10,20,110,70) at scale 2 with offsets (0,100) and scroll (0,50)
        // becomes (20,40,220,140) when scaled, then (20,140,220,240) when offset, then
        // (20,90,220,190) after the scroll shift, and is finally clipped to the visible area.
        int offsetLeft = Math.round(rect.left * this.scale);
        int offsetTop = Math.round(rect.top * this.scale);
        int offsetRight = Math.round(rect.right * scale);
        int offsetBottom = Math.round(rect.bottom * scale);
        offsetLeft = offsetLeft + offsets[0];
        offsetTop = offsetTop + offsets[1];
        offsetRight = offsetRight + offsets[0];
        offsetBottom = offsetBottom + offsets[1];
        Rect newRect = new Rect(offsetLeft, offsetTop, offsetRight, offsetBottom);

        final int scrollY = Math.round(view.getScrollY());
        final int scrollX = Math.round(view.getScrollX());
        newRect.offset(-scrollX, -scrollY);

        return intersect(newRect, getVisibleRect(view));
    }


}
