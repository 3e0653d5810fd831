/*
 * Stands in for the replay facade when no real one is in place. ForeSeeReplay installs it in
 * initStubInstance, and updateRecordingModule replaces it with a real ForeSeeReplayFacade the
 * first time it finds it. It is built through the protected no-argument constructor, so it never
 * subscribes to the tracking context or the state manager. Most overrides do nothing, and its
 * queries answer false or an empty list.
 */
package com.mitetia.sdk.internal;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.events.ReplayEventObserver;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.NoOpTrackingContext;
import com.mitetia.sdk.replay.ReplayApi;
import com.mitetia.sdk.replay.DisabledReplayController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ForeSeeReplayFacadeStub extends ForeSeeReplayFacade {
    TrackingContext trackingContext = new NoOpTrackingContext();
    /**
     * getRecordingModule returns this disabled controller, so the reactivate call in
     * ForeSeeReplay.resetProductState reaches it instead of the parent's recordingContext, which
     * the no-argument constructor leaves unset.
     */
    ReplayApi recordingModule = new DisabledReplayController();

    @Override
    public ReplayApi getRecordingModule() {
        return recordingModule;
    }

    @Override
    public void sessionStarted() { }

    @Override
    public void sessionEnded() { }

    @Override
    public void onInvitePresented(String triggerId) { }

    @Override
    public void onInviteAccepted(String triggerId) { }

    @Override
    public void onInviteDeclined(String triggerId) { }

    @Override
    public void onSurveyCompleted(String triggerId) { }

    @Override
    public void onSurveyAborted(String triggerId) { }

    @Override
    public void onReactivated() { }

    @Override
    public void onActivityStarted(Activity nextActivity) { }

    @Override
    public void onActivityResumed(Activity lastActivity) { }

    @Override
    public void onActivityPaused(Activity nextActivity) { }

    @Override
    public List<WeakReference<View>> getMaskedViews() {
        // A new empty list on each call, so ForeSeeReplay.getMaskedViews reports no masked views
        // while the stub is installed.
        return new ArrayList<>();
    }

    @Override
    public void unmaskView(View view) { }

    @Override
    public void maskView(View view) { }

    @Override
    public void setMaskingDebugEnabled(boolean maskingDebugEnabled) { }

    @Override
    public void logPageChange(String pageData) { }

    @Override
    public void setCaptureRate(int captureRateMS) { }

    @Override
    public void resetCaptureRate() { }

    @Override
    public boolean isRecordingEnabled() {
        // ForeSeeReplayProxy.isRecordingEnabled therefore reports recording as off while the stub
        // is installed.
        return false;
    }

    @Override
    public void reactivate() { }

    @Override
    public void disableRecording() { }

    @Override
    public void enableRecording() { }

    @Override
    public void pauseRecording() { }

    @Override
    public void pauseRecording(long timeInMillis) { }

    @Override
    public void resumeRecording() { }

    @Override
    public void addReplayObserver(ReplayEventObserver replayEventObserver) { }

    @Override
    public boolean isRecordingPendingReactivation() {
        return false;
    }

    @Override
    public boolean isRecording() {
        // Keeps ForeSeeReplay.isRecording false while the stub is installed, even once ForeSee has
        // started.
        return false;
    }

    @Override
    public void registerWebView(WebView webView) { }

    @Override
    public void deregisterWebView(WebView webView) { }

    @Override
    public void registerWebView(WebView webView, WebViewClient webViewClient) { }

    @Override
    public void registerInterfaceActivity() { }
}
