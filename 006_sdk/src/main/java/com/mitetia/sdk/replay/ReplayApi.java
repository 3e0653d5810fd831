/*
 * Declares the replay operations the SDK calls. They cover activity lifecycle forwarding, session
 * control, recording pause, resume and enable, view masking, capture rate, page-change logging,
 * web view hooks and event observers. ReplayController implements each one by delegating to a
 * session manager, and DisabledReplayController implements each one as a no-op or a fixed answer.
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
 * Exposing replay services to the sdk
 */
public interface ReplayApi {

    /**
     * The four lifecycle methods take the activity whose callback fired.
     */
    void onActivityStarted(Activity host);

    void onActivityStopped(Activity host);

    void onActivityResumed(Activity host);

    void onActivityPaused(Activity host);

    void stopSession();

    void resumeSession();

    String getSessionGroupId();

    void reactivate();

    void cancelSession();

    boolean isPendingReactivation();

    boolean isRecording();

    boolean isPaused();

    /**
     * Holding views through WeakReference means the list itself does not keep a masked view from
     * being garbage collected.
     */
    List<WeakReference<View>> getMaskedViews();

    void unmaskView(View identifiableView);

    void maskView(View view);

    void logPageChange(String pageData);

    void setCaptureRate(int captureRate);

    void resetCaptureRate();

    /**
     * In ReplayController this is true for any session state other than DisabledState.
     */
    boolean isReplayActive();

    void pauseRecording();
    /**
     * Overload that takes a pause length in milliseconds.
     */
    void pauseRecording(long milliseconds);
    void resumeRecording();
    void enableRecording();
    void disableRecording();

    void addObserver(ReplayEventObserver observer);
    void attachWebView(WebView webView);
    void detachWebView(WebView webView);
    void attachWebViewClient(WebView webView, WebViewClient webViewClient);
    void registerInterfaceActivity();
    void setMaskingDebugEnabled(boolean enabled);
}
