/*
 * A do-nothing RecordingModule: every void method has an empty body. Its queries describe a module
 * that is not recording, not paused, not enabled and not waiting to reactivate. The two
 * value-returning getters give fixed harmless results, so callers need no null checks.
 */
package com.mitetia.sdk.replay;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.events.ReplayEventObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Null implementation of RecordingModule interface.
 */
public class RecordingModuleStub implements RecordingModule {
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onApplicationExited() {
    }

    @Override
    public void submitSessionGroup() {
    }

    @Override
    public String getSessionGroupId() {
        // A fixed marker string is returned instead of null, so callers can log or compare the id
        // without a null check.
        return "REPLAY_DISABLED";
    }

    @Override
    public void reactivate() {
    }

    @Override
    public void deactivateRecording() {
    }

    @Override
    public boolean isPendingReactivation() {
        // Each boolean query in this stub returns false, so callers see recording as off with
        // nothing pending.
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
        // A new empty list is made on each call, so a caller can add to it without affecting later
        // calls.
        return new ArrayList<>();
    }

    @Override
    public void unmaskView(View view) {
    }

    @Override
    public void maskView(View view) {
    }

    @Override
    public void logPageChange(String screenName) {
    }

    @Override
    public void setCaptureRate(int fps) {
    }

    @Override
    public void resetCaptureRate() {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void pauseRecording() {
    }

    /**
     * The duration is ignored, and no timer is started to resume anything.
     */
    @Override
    public void pauseRecording(long pauseRecordingForMilliseconds) {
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

    @Override
    public void addObserver(ReplayEventObserver observer) {
    }

    /**
     * Neither registration overload keeps a reference to the view, so deregisterWebView has
     * nothing to undo.
     */
    @Override
    public void registerWebView(WebView webView) {

    }

    @Override
    public void deregisterWebView(WebView webView) {

    }

    @Override
    public void registerWebView(WebView webView, WebViewClient webViewClient) {

    }

    @Override
    public void onInterfaceActivity() {
    }

    @Override
    public void setMaskingDebugEnabled(boolean maskingDebugEnabled) {

    }
}
