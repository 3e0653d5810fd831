/*
 * Wraps an app-supplied WebViewClient so the page keeps its own behaviour while the masking script
 * is still injected. Page start, page finish and load errors run the JsInjectingWebViewClient
 * handling first and then the delegate. Every other callback goes straight to the delegate and
 * returns its answer. Because the superclass runs first, the ready flag is cleared and the script
 * is queued before the app's own handler runs.
 */
package com.mitetia.sdk.replay.mask;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DelegatingWebViewClient extends JsInjectingWebViewClient {
    /**
     * Every override dereferences this, so it must not be null.
     */
    private WebViewClient delegate;

    DelegatingWebViewClient(String initScript, WebViewMaskManager manager, WebViewClient delegate) {
        super(initScript, manager);
        this.delegate = delegate;
    }

    /**
     * Only the delegate decides whether navigation is overridden; the masking client adds nothing
     * here.
     */
    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return delegate.shouldOverrideUrlLoading(view, url);
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        delegate.onPageStarted(view, url, favicon);
    }

    @Override public void onPageFinished(WebView view, String url) {
        // Injection is triggered before the app sees the finished page.
        super.onPageFinished(view, url);
        delegate.onPageFinished(view, url);
    }

    @Override public void onLoadResource(WebView view, String url) {
        delegate.onLoadResource(view, url);
    }

    /**
     * Resource interception is left entirely to the delegate; a null result lets the WebView load
     * the resource normally.
     */
    @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return delegate.shouldInterceptRequest(view, url);
    }

    @Override public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The superclass only logs the error; the delegate then handles it.
        super.onReceivedError(view, errorCode, description, failingUrl);
        delegate.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        delegate.onFormResubmission(view, dontResend, resend);
    }

    @Override public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        delegate.doUpdateVisitedHistory(view, url, isReload);
    }

    /**
     * SSL decisions rest entirely on the delegate's calls to the handler.
     */
    @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        delegate.onReceivedSslError(view, handler, error);
    }

    @Override public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return delegate.shouldOverrideKeyEvent(view, event);
    }

    @Override public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        delegate.onUnhandledKeyEvent(view, event);
    }

    @Override public void onScaleChanged(WebView view, float oldScale, float newScale) {
        delegate.onScaleChanged(view, oldScale, newScale);
    }

    @Override public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        delegate.onReceivedLoginRequest(view, realm, account, args);
    }
}
