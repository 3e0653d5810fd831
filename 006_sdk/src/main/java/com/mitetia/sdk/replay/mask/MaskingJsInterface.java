package com.mitetia.sdk.replay.mask;

import android.graphics.Rect;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mitetia.sdk.replay.session.WebViewHooks;
import com.google.gson.Gson;

/**
 * Added to a masked web view as "masking". The page's masking script calls setMaskRect with a JSON
 * list of rectangles, [[left, top, right, bottom], ...], in page pixels.
 */
public class MaskingJsInterface {
    private static final Gson gson = new Gson();
    private final WebView webView;
    private WebViewHooks.WebViewListener listener;

    public MaskingJsInterface(WebView webView) {
        this.webView = webView;
    }

    public void setListener(WebViewHooks.WebViewListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void setMaskRect(String rectsJson) {
        int[][] values = gson.fromJson(rectsJson, int[][].class);
        Rect[] rects = new Rect[values.length];
        for (int i = 0; i < values.length; i++) {
            rects[i] = new Rect(values[i][0], values[i][1], values[i][2], values[i][3]);
        }
        if (listener != null) {
            listener.onRectsChanged(rects, webView);
        }
    }
}
