/*
 * Declares how a recorder tracks WebViews at runtime. Views are registered and deregistered
 * through it. Per-view masking state (mask rectangles, scale, readiness, validity, steadiness),
 * the shared inclusion and exclusion maps and the capture rate are all read through it.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

/**
 * Functionality for registering/deregistering WebViews dynamically.
 */
public interface WebViewRegistry {
    void registerWebView(WebView wv);

    void registerWebView(WebView wv, WebViewClient wvc);

    void deregisterWebView(WebView wv);

    MaskSet lastMaskSetForView(WebView wv);

    float getScaleForView(WebView wv);

    boolean isWebViewReady(WebView wv);

    void setWebViewReady(WebView wv, boolean isReady);

    void setWebViewValid(WebView wv, boolean isValid);

    Map<String, String> getInclusions();

    Map<String, String> getExclusions();

    int getWebMaskCaptureRate();

    boolean isWebViewMaskingSteady(WebView wv);

    boolean isWebViewValid(WebView wv);

    boolean isWebViewRegistered(WebView wv);
}
