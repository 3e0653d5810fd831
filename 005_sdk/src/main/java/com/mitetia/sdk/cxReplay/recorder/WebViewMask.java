/*
 * Masks regions inside a WebView using rectangles stored in a WebViewRegistry. getRects chooses
 * among several outcomes: an unregistered view falls back to the base Mask rects, and a view that
 * is not ready, steady and valid gets the single SKIP_MASK. Otherwise the stored web masks are
 * translated, or an empty array is returned when none exist. Translation scales page coordinates
 * by the registry's scale, shifts them by the view's position in the root, removes scrolling and
 * clips the result to the WebView. Each outcome except the missing-mask case marks the view valid
 * again in the registry.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.graphics.Paint;
import android.graphics.Rect;
import android.webkit.WebView;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public class WebViewMask extends Mask<WebView> {
    private WebViewRegistry webViewRegistry;
    private MaskSet maskSet;
    private int[] offset;
    private float scale;

    WebViewMask(WebView view, WebViewRegistry registry) {
        super(view);
        webViewRegistry = registry;

        Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, String.format("WebView mask on: %s", view.toString()));
        this.offset = new int[2];
        // The view's position in the root, taken at construction; update replaces it with the
        // offset of the WebViewMask passed in.
        getLocationInRoot(view, offset);
        scale = webViewRegistry.getScaleForView(view);
    }

    @Override
    protected void update(Mask<WebView> comparableClass) {
        if (comparableClass instanceof WebViewMask) {
            offset = ((WebViewMask) comparableClass).getOffset();
        }
    }

    @Override
    Rect[] getRects(Paint paint) {
        // The scale is refreshed on every call because adjustMaskRect multiplies page coordinates
        // by it.
        scale = webViewRegistry.getScaleForView(getView());

        Rect[] returnRects = new Rect[0];
        if (!webViewRegistry.isWebViewRegistered(getView())) {
            returnRects = super.getRects(paint);
            webViewRegistry.setWebViewValid(getView(), true);
            return returnRects;
        }

        if (!webViewRegistry.isWebViewReady(getView()) ||
                !webViewRegistry.isWebViewMaskingSteady(getView()) ||
                !webViewRegistry.isWebViewValid(getView())) {
            Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, "Webview not ready - skipping frame");
            returnRects = new Rect[]{SKIP_MASK};
            webViewRegistry.setWebViewValid(getView(), true);
            return returnRects;
        }

        maskSet = webViewRegistry.lastMaskSetForView(getView());

        // With no stored web masks, an empty array is returned and the view is not marked valid.
        if (maskSet == null || maskSet.getWebMasks() == null) {
            return returnRects;
        }

        Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, String.format("applying MaskSet (%d)", maskSet.getTimestamp()));
        Rect[] masks = maskSet.getWebMasks();
        returnRects = new Rect[masks.length];
        for (int i = 0; i < masks.length; i++) {
            returnRects[i] = adjustMaskRect(getView(), masks[i]);
        }
        webViewRegistry.setWebViewValid(getView(), true);
        return returnRects;
    }

    public int[] getOffset() {
        return offset;
    }

    /**
     * Example: left 10 at scale 2.5 gives 25, plus offset x 100 gives 125, minus scrollX 40 gives
     * 85; the rect is then clipped to the WebView's clipping rect.
     */
    private Rect adjustMaskRect(WebView webView, Rect inputMask) {
        int left = Math.round(inputMask.left * scale);
        int top = Math.round(inputMask.top * scale);
        int right = Math.round(inputMask.right * scale);
        int bottom = Math.round(inputMask.bottom * scale);

        left += offset[0];
        top += offset[1];
        right += offset[0];
        bottom += offset[1];

        Rect maskRect = new Rect(left, top, right, bottom);
        int scrollOffsetY = Math.round(webView.getScrollY());
        int scrollOffsetX = Math.round(webView.getScrollX());
        maskRect.offset(-scrollOffsetX, -scrollOffsetY);

        //Constrain to webView Rect
        Rect parentRect = getClippingRect(webView);
        maskRect = getRectInsideBounds(maskRect, parentRect);

        return maskRect;
    }

    public static final Rect SKIP_MASK = new Rect(0, 0, 0, 0);
}
