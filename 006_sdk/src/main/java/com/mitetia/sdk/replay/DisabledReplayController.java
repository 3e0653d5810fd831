package com.mitetia.sdk.replay;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.events.ReplayEventObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DisabledReplayController implements ReplayApi {

    /**
     * Holds no state, so every instance behaves identically.
     */
    public DisabledReplayController() {
    }

    /**
     * The lifecycle callbacks are ignored, so no activity is ever tracked or captured.
     */
    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * Session control calls have nothing to stop, resume, reactivate or cancel, and return without
     * effect.
     */
    @Override
    public void stopSession() {

    }

    @Override
    public void resumeSession() {

    }

    @Override
    public String getSessionGroupId() {
        // A fixed string, returned in place of a session manager's group id.
        return "REPLAY_DISABLED";
    }

    @Override
    public void reactivate() {

    }

    @Override
    public void cancelSession() {

    }

    @Override
    public boolean isPendingReactivation() {
        return false;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public List<WeakReference<View>> getMaskedViews() {
        // A new list is built on every call, so a caller that adds to it changes nothing seen by
        // the next caller.
        return new ArrayList<WeakReference<View>>();
    }

    @Override
    public void unmaskView(View identifiableView) {

    }

    @Override
    public void maskView(View view) {

    }

    @Override
    public void logPageChange(String pageData) {

    }

    /**
     * The rate is discarded, which leaves resetCaptureRate nothing to restore.
     */
    @Override
    public void setCaptureRate(int captureRate) {

    }

    @Override
    public void resetCaptureRate() {

    }

    @Override
    public boolean isReplayActive() {
        // Always false, consistent with isPendingReactivation, isRecording and isPaused.
        return false;
    }

    @Override
    public void pauseRecording() {

    }

    /**
     * The duration is ignored just like the no-argument overload; no timer is started.
     */
    @Override
    public void pauseRecording(long milliseconds) {

    }

    @Override
    public void resumeRecording() {

    }

    @Override
    public void enableRecording() {

    }

    @Override
    public void disableRecording() {

    }

    /**
     * The observer is not stored, so it never receives any event from this controller.
     */
    @Override
    public void addObserver(ReplayEventObserver observer) {

    }

    /**
     * Web views and clients passed here are not referenced afterwards.
     */
    @Override
    public void attachWebView(WebView webView) {

    }

    @Override
    public void detachWebView(WebView webView) {

    }

    @Override
    public void attachWebViewClient(WebView webView, WebViewClient webViewClient) {

    }

    @Override
    public void registerInterfaceActivity() {

    }

    @Override
    public void setMaskingDebugEnabled(boolean enabled) {

    }
}
