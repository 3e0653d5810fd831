package com.mitetia.sdk.common.ui.webView;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * Implemented by a WebViewHost that wants the HTTP error responses (4xx, 5xx) of its WebView.
 */
public interface HttpErrorListener {
    void onHttpError(WebResourceRequest request, WebResourceResponse errorResponse);
}
