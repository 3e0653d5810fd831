/*
 * Per-WebView masking contract: enabling and disabling tracking, ready, skipping and changes
 * flags, the scale, and the latest mask frame, plus selector maps and a refresh rate;
 * DefaultWebViewMaskManager implements it with one state entry per tracked view.
 */
package com.mitetia.sdk.replay.mask;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public interface WebViewMaskManager {
    void enableMasking(WebView view);

    void enableMaskingWithClient(WebView view, WebViewClient client);

    void disableMasking(WebView view);

    MaskFrame getMaskSet(WebView view);

    float getScale(WebView view);

    boolean isReady(WebView view);

    void setReady(WebView view, boolean ready);

    void setSkipping(WebView view, boolean skipping);

    Map<String, String> getMaskedSelectors();

    Map<String, String> getUnmaskedSelectors();

    int getRefreshRate();

    boolean hasChanges(WebView view);

    boolean isSkipping(WebView view);

    boolean isTracked(WebView view);
}
