package com.mitetia.sdk.cxReplay;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.events.ReplayEventObserver;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A RecordingModule is the core component for replay. It interfaces with the screen capture, the storage mechanisms, and handles packaging of the data for submission.
 */
@SuppressWarnings("unused")
public interface RecordingModule {
    void onActivityStarted(Activity a);

    void onActivityResumed(Activity a);

    void onActivityPaused(Activity a);

    void submitSessionGroup();

    String getSessionGroupId();

    void reactivate();

    void deactivateRecording();

    boolean isPendingReactivation();

    boolean isRecording();

    boolean isPaused();

    /**
     * Views are held through weak references, so masking a view does not keep it alive. An entry's
     * get() may return null once its view has been collected.
     */
    List<WeakReference<View>> getMaskedViews();

    void unmaskView(View v);

    void maskView(View v);

    /**
     * @param pageName the name of the page. used to categorize events.
     */
    void logPageChange(String pageName);

    void setCaptureRate(int millis);

    void resetCaptureRate();

    boolean isEnabled();

    void pauseRecording();

    /**
     * Unlike the no-argument overload, this one takes a timeout in milliseconds.
     */
    void pauseRecording(long timeoutMillis);

    void resumeRecording();

    void enableRecording();

    /**
     * Disables recording.
     */
    void disableRecording();

    void addObserver(ReplayEventObserver observer);

    void registerWebView(WebView webView);

    void deregisterWebView(WebView webView);

    /**
     * This overload also takes the WebViewClient to pair with the registered view.
     */
    void registerWebView(WebView webView, WebViewClient client);

    void onInterfaceActivity();

    void setMaskingDebugEnabled(boolean maskingDebugEnabled);
}
