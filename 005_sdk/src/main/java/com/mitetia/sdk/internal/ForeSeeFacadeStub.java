/*
 * Stands in for the facade during startup. It is built with the protected no-arg constructor, so
 * all inherited fields are null. It overrides the forwarding methods with no-ops or fixed answers,
 * so early calls do nothing instead of dereferencing null. Inherited methods still run against the
 * null fields: getTracker yields null, getRecordingModule a fresh recording stub and isPaused
 * false.
 */
package com.mitetia.sdk.internal;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.events.ReplayEventObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to avoid NPEs during any part of the startup sequence.
 */
public class ForeSeeFacadeStub extends ForeSeeFacade {



    public void activityStarted(Activity activity) {

    }

    public void activityResumed(Activity activity) {

    }

    public void activityPaused(Activity activity) {

    }

    public void sessionStarted() {

    }

    public void sessionEnded() {

    }

    @Override
    public String getVersion() {
        // Safe to leave to the parent, which reads build properties and touches no null field.
        return super.getVersion();
    }

    public void onInvitePresented(String sid) {

    }

    public void onInviteAccepted(String sid) {

    }

    public void onInviteDeclined(String sid) {

    }

    public void onSurveyCompleted(String sid) {

    }

    public void onSurveyAborted(String sid) {

    }

    public void onReactivated() {

    }

    public void onActivityStarted(Activity activity) {

    }

    public void onActivityResumed(Activity activity) {

    }

    public void onActivityPaused(Activity activity) {

    }

    public List<WeakReference<View>> getMaskedViews() {
        // A new empty list is returned each time, so no masked views are ever reported and no list
        // is shared between callers.
        return new ArrayList<>();
    }

    public void unmaskView(View view) {

    }

    public void maskView(View view) {

    }

    public void setDebugLogEnabled(boolean debugLoggingEnabled) {

    }

    public void setMaskingDebugEnabled(boolean maskingDebugEnabled) {

    }

    public void logPageChange(String name) {

    }

    public void addCPPValue(String key, String value) {

    }

    public void removeCPPValue(String key) {

    }

    public void setCaptureRate(int captureRate) {

    }

    public void resetCaptureRate() {

    }

    public boolean isRecordingEnabled() {
        // Reports recording as off so callers take their not-enabled path.
        return false;
    }

    public void reactivate() {

    }

    public void disableRecording() {

    }

    public void enableRecording() {

    }

    public void pauseRecording() {

    }

    public void pauseRecording(long pauseRecordingForMilliseconds) {

    }

    public void resumeRecording() {

    }

    public void addReplayObserver(ReplayEventObserver observer) {

    }

    public boolean isRecordingPendingReactivation() {
        return false;
    }

    public boolean isRecording() {
        // The parent's registerInterfaceActivity would also skip here, because it calls this
        // overridden isRecording; the override below makes that explicit.
        return false;
    }

    public void registerWebView(WebView webView) {

    }

    public void deregisterWebView(WebView webView) {

    }

    public void registerWebView(WebView webView, WebViewClient webViewClient) {

    }

    public void registerInterfaceActivity() {

    }


}
