package com.mitetia.sdk.common.ui.webView;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The JavaScript bridge a survey page calls (registered as "fsrTracker"). The WebView calls it on
 * a background thread, so each call is handed to the host on the main thread.
 */
public class WebViewTracker {
    private final WebViewHost host;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebViewTracker(WebViewHost host) {
        this.host = host;
    }

    /**
     * The page shows its thank-you page: the survey was submitted.
     */
    @JavascriptInterface
    public void onSurveySubmitted() {
        mainHandler.post(host::onSurveySubmitted);
    }

    /**
     * The page closed itself.
     */
    @JavascriptInterface
    public void onDismissed() {
        mainHandler.post(host::onDismissed);
    }
}
