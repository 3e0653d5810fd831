/*
 * Groups the listener callbacks for a WebView becoming ready and its rectangles changing.
 */
package com.mitetia.sdk.replay.session;

import android.graphics.Rect;
import android.webkit.WebView;

public interface WebViewHooks
{
    interface WebViewListener
    {
        void onWebViewReady(WebView webView);
        void onRectsChanged(Rect[] rects, WebView wwebView);
    }
}
