package com.mitetia.sdk.internal;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.events.ReplayEventObserver;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContextStub;
import com.mitetia.sdk.cxReplay.RecordingModule;
import com.mitetia.sdk.cxReplay.RecordingModuleStub;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to avoid NPEs during any part of the startup sequence.
 */
public class ForeSeeFacadeStub extends ForeSeeFacade {


    /**
     * These are separate from the parent's private fields, which stay null because the no-arg
     * parent constructor runs. Every method that would touch the parent's fields is overridden
     * below.
     */
    TrackingContext trackingContext = new TrackingContextStub();
    RecordingModule recordingModule = new RecordingModuleStub();

    @Override
    public void activityStarted(Activity activity) {

    }

    @Override
    public void activityResumed(Activity activity) {

    }

    @Override
    public void activityPaused(Activity activity) {

    }

    @Override
    public TrackingContext getTracker() {
        return trackingContext;
    }

    @Override
    public RecordingModule getRecordingModule() {
        // Always returns this stub's own module, whatever setRecordingModule was given, because
        // that setter writes only the parent's field.
        return recordingModule;
    }

    @Override
    public void sessionStarted() {

    }

    @Override
    public void sessionEnded() {

    }

    @Override
    public String getVersion() {
        // Kept live because the parent version reads only FsProperties and no null field.
        return super.getVersion();
    }

    @Override
    public void onInvitePresented(String sid) {

    }

    @Override
    public void onInviteAccepted(String sid) {

    }

    @Override
    public void onInviteDeclined(String sid) {

    }

    @Override
    public void onSurveyCompleted(String sid) {

    }

    @Override
    public void onSurveyAborted(String sid) {

    }

    @Override
    public void onReactivated() {

    }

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
    public List<WeakReference<View>> getMaskedViews() {
        // A new empty list on each call, so callers may modify it without affecting later calls.
        return new ArrayList<>();
    }

    @Override
    public void unmaskView(View view) {

    }

    @Override
    public void maskView(View view) {

    }

    @Override
    public void setDebugLogEnabled(boolean debugLoggingEnabled) {

    }

    @Override
    public void setMaskingDebugEnabled(boolean maskingDebugEnabled) {

    }

    @Override
    public void logPageChange(String name) {

    }

    @Override
    public void addCPPValue(String key, String value) {

    }

    @Override
    public void removeCPPValue(String key) {

    }

    @Override
    public void setCaptureRate(int captureRate) {

    }

    @Override
    public void resetCaptureRate() {

    }

    @Override
    public boolean isRecordingEnabled() {
        // Every recording-state query answers false, so callers treat recording as off until the
        // real facade is installed.
        return false;
    }

    @Override
    public void reactivate() {

    }

    @Override
    public void disableRecording() {

    }

    @Override
    public void enableRecording() {

    }

    @Override
    public void pauseRecording() {

    }

    @Override
    public void pauseRecording(long pauseRecordingForMilliseconds) {

    }

    @Override
    public void resumeRecording() {

    }

    @Override
    public void addReplayObserver(ReplayEventObserver observer) {

    }

    @Override
    public boolean isRecordingPendingReactivation() {
        return false;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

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
    public void registerInterfaceActivity() {

    }


}
