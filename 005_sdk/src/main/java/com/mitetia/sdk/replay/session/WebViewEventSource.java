package com.mitetia.sdk.replay.session;

import android.graphics.Rect;
import android.webkit.WebView;

/**
 * A source of WebView readiness and mask rectangle updates. Listeners receive the affected WebView
 * with each callback.
 */
public interface WebViewEventSource {
	interface EventListener {
		/**
		 * Called when a new webView becomes ready
		 *
		 * @param webView
		 */
		void onWebviewReady(WebView webView);

		/**
		 * Called when the masking rectangles are updated
		 *
		 * @param rects
		 * @param webView
		 */
		void onMaskRectsUpdated(Rect[] rects, WebView webView);
	}

	/**
	 * Add an event listener
	 *
	 * @param webViewEventListener
	 */
	void addEventListener(EventListener webViewEventListener);

	/**
	 * Remove an event listener
	 *
	 * @param webViewEventListener
	 */
	void removeEventListener(EventListener webViewEventListener);
}
