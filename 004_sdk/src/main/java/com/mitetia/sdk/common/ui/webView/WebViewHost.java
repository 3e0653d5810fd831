package com.mitetia.sdk.common.ui.webView;

import android.app.Activity;
import android.content.Context;

/**
 * The screen that shows a survey in a WebView. SurveyWebViewClient reports the page's loading to
 * it and WebViewTracker the page's own calls (submitted, dismissed).
 */
public interface WebViewHost {
    void onSurveySubmitted();

    void onDismissed();

    Context getContext();

    void onPageFinished(String url);

    void onPageStarted(String url);

    void onLoadError(String url, int errorCode);

    Activity getActivity();
}
