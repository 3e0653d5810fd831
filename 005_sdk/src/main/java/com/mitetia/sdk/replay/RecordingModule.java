/*
 * Contract for session recording. It covers activity lifecycle callbacks, submitting a session
 * group and reading its id, on, off and pause state, view masking, capture rate, web view
 * registration and event observers.
 */
package com.mitetia.sdk.replay;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.events.ReplayEventObserver;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The goal of this class is to handle the initialization and injection of all components involved with recording a session.
 */
public interface RecordingModule {
    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onApplicationExited();

    void submitSessionGroup();

    String getSessionGroupId();

    void reactivate();

    void deactivateRecording();

    boolean isPendingReactivation();

    boolean isRecording();

    boolean isPaused();

    /**
     * The list holds weak references, so any entry's get() may return null once its view is
     * collected.
     */
    List<WeakReference<View>> getMaskedViews();

    void unmaskView(View view);

    void maskView(View view);

    void logPageChange(String screenName);

    void setCaptureRate(int fps);

    void resetCaptureRate();

    boolean isEnabled();

    void pauseRecording();

    /**
     * Overload of the pause call that takes a duration in milliseconds.
     */
    void pauseRecording(long pauseRecordingForMilliseconds);

    void resumeRecording();

    void enableRecording();

    void disableRecording();

    void addObserver(ReplayEventObserver observer);

    void registerWebView(WebView webView);

    void deregisterWebView(WebView webView);

    /**
     * Overload that receives a WebViewClient along with the WebView.
     */
    void registerWebView(WebView webView, WebViewClient webViewClient);

    void onInterfaceActivity();

    void setMaskingDebugEnabled(boolean maskingDebugEnabled);
}
