/*
 * Publisher contract for WebView events: listeners register to learn when a WebView is ready and
 * when the rectangles to mask in it change.
 */
package com.mitetia.sdk.cxReplay.session;

import android.graphics.Rect;
import android.webkit.WebView;

public interface WebViewEventSource
{
	interface EventListener {

		void onWebviewReady(WebView webView);

		void onMaskRectsUpdated(Rect[] rects, WebView webView);
	}

	void addEventListener(EventListener listener);

	void removeEventListener(EventListener listener);
}
