package com.mitetia.sdk.common.ui.webView;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Passes a survey WebView's page events on to its host.
 */
public class SurveyWebViewClient extends WebViewClient {
    private final WebViewHost host;

    public SurveyWebViewClient(WebViewHost host) {
        this.host = host;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        host.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        host.onPageFinished(url);
    }

    /**
     * The WebView reports here only the errors of the main page, not of its resources.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        host.onLoadError(failingUrl, errorCode);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (host instanceof HttpErrorListener) {
            ((HttpErrorListener) host).onHttpError(request, errorResponse);
        }
    }
}
