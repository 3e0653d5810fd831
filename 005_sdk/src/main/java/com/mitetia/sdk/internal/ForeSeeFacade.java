/*
 * Routes calls from the host app, and callbacks about sessions and triggers, to two collaborators:
 * a TrackingContext and a RecordingModule. The constructor creates a StateManager and subscribes
 * this object to it, which delivers session start and end. It also subscribes this object to the
 * tracking context, which delivers invite and survey outcomes. Those callbacks drive the tracker's
 * launch and exit and the recorder's group submission, deactivation and reactivation. Activity
 * events take two paths: activityStarted/Resumed/Paused feed the tracker, while the on-prefixed
 * overrides feed the state manager first and then the recorder.
 */
package com.mitetia.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.events.ReplayEventObserver;
import com.mitetia.sdk.common.events.TriggerEventObserver;
import com.mitetia.sdk.common.session.SessionEventObserver;
import com.mitetia.sdk.common.stateTracking.StateManager;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.common.utils.FsProperties;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxReplay.RecordingModule;
import com.mitetia.sdk.cxReplay.RecordingModuleStub;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * This class acts as a Facade interface for the ForeSee singleton.
 * This ensures a minimal public API is exposed externally.
 */
public class ForeSeeFacade implements SessionEventObserver, TriggerEventObserver {

    /**
     * Most methods below dereference the tracker or recorder without a null check, so both must be
     * set for the real facade to work.
     */
    private TrackingContext trackingContext;
    private RecordingModule recordingContext;
    private StateManager stateManager;
    private Application application;

    /**
     * Leaves every field null, so a subclass built this way must override each method that
     * dereferences them.
     */
    protected ForeSeeFacade() {

    }

    public ForeSeeFacade(
            final Application application,
            final TrackingContext trackingContext,
            final RecordingModule recordingContext,
            final ExecutorService sequentialQueue
            ) {

        this.application = application;
        this.trackingContext = trackingContext;
        this.recordingContext = recordingContext;

        // Built here rather than injected, and observed at once so that no session callback is
        // missed.
        this.stateManager = new StateManager(application);
        this.stateManager.addSessionEventObserver(this);
        // Subscribing to the tracker routes invite and survey outcomes back into the
        // TriggerEventObserver methods below.
        this.trackingContext.addObserver(this);
    }

    /**
     * Forwards activity started event to Tracking SDK
     */
    public void activityStarted(Activity activity) {
        trackingContext.onActivityStarted(activity);
    }

    /**
     * Forwards activity resumed event to Tracking SDK
     */
    public void activityResumed(Activity activity) {
        trackingContext.onActivityResumed(activity);
    }

    /**
     * Forwards activity paused event to Tracking SDK
     */
    public void activityPaused(Activity activity) {
        trackingContext.onActivityPaused(activity);
    }


    /**
     * Tracking Interface for ForeSee Tracking SDK
     */
    public TrackingContext getTracker() {
        return trackingContext;
    }

    /**
     * Tracking Interface for ForeSee Recording SDK
     */
    public RecordingModule getRecordingModule() {
        // With no recorder this hands back a new stub on every call, so callers never get null,
        // but nothing set on that stub is kept.
        return recordingContext != null ? recordingContext: new RecordingModuleStub();
    }

    public void setRecordingModule(RecordingModule recordingModule) {
        this.recordingContext = recordingModule;
    }

    @Override
    public void sessionStarted() {
        // The launch notice is queued on the shared sequential executor and runs in order after
        // earlier submitted tasks, whereas sessionEnded below calls applicationExited directly on
        // the caller's thread.
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override public void run() {
                Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee session started");
                trackingContext.applicationLaunched();
            }
        });
    }

    @Override
    public void sessionEnded() {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee session ended");
        trackingContext.applicationExited();
    }

    @Override
     public void onInvitePresented(String sid) {
    }

    // TriggerEventObserver
    @Override
    public void onInviteAccepted(String sid) {
        // An accepted invite submits the recorder's session group.
        recordingContext.submitSessionGroup();
        recordingContext.getSessionGroupId();
    }

    @Override
    public void onInviteDeclined(String sid) {
        // A declined invite and an aborted survey both deactivate recording; a completed survey
        // leaves the recorder as it is.
        recordingContext.deactivateRecording();
    }

    @Override
    public void onSurveyCompleted(String sid) {
    }

    @Override
    public void onSurveyAborted(String sid) {
        recordingContext.deactivateRecording();
    }

    @Override
    public void onReactivated() {
        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_LIB, "Reactivated");
        // Same effect as the public reactivate method further down, only triggered by the tracker.
        recordingContext.reactivate();
    }


    /**
     * Forwards activity started event to Recording SDK
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // The state manager sees each activity event before the recorder does; the same order is
        // kept for resume and pause.
        stateManager.onActivityStarted(activity);
        recordingContext.onActivityStarted(activity);
    }

    /**
     * Forwards activity resumed event to Recording SDK
     */
    @Override
    public void onActivityResumed(Activity activity) {
        stateManager.onActivityResumed(activity);
        recordingContext.onActivityResumed(activity);
    }

    /**
     * Forwards activity paused event to Recording SDK
     */
    @Override
    public void onActivityPaused(Activity activity) {
        stateManager.onActivityPaused(activity);
        recordingContext.onActivityPaused(activity);
    }

    public void pauseRecording() {
        recordingContext.pauseRecording();
    }

    public void pauseRecording(long pauseRecordingForMilliseconds) {
        // Timed variant of the pause above; the duration is passed to the recorder unchanged.
        recordingContext.pauseRecording(pauseRecordingForMilliseconds);
    }

    public void resumeRecording() {
        recordingContext.resumeRecording();
    }

    public List<WeakReference<View>> getMaskedViews() {
        return recordingContext.getMaskedViews();
    }

    public void unmaskView(View view) {
        recordingContext.unmaskView(view);
    }

    public void maskView(View view) {
        recordingContext.maskView(view);
    }

    public void setDebugLogEnabled(boolean debugLoggingEnabled) {
        // Only a true value with a tracker present starts logging; false does nothing and does not
        // turn logging off.
        if (trackingContext != null && debugLoggingEnabled) {
            trackingContext.initLogging(application);
        }
    }

    public void setMaskingDebugEnabled(boolean maskingDebugEnabled) {
        if (recordingContext != null) {
            recordingContext.setMaskingDebugEnabled(maskingDebugEnabled);
        }
    }

    public void logPageChange(String name) {
        recordingContext.logPageChange(name);
    }

    public void addCPPValue(String key, String value) {
        // Custom values go into the tracker's configuration, not the recorder.
        trackingContext.getConfiguration().addCpp(key, value, true);
    }

    public void removeCPPValue(String key) {
        trackingContext.getConfiguration().removeCpp(key);
    }

    public void setCaptureRate(int captureRate) {
        recordingContext.setCaptureRate(captureRate);
    }

    public void resetCaptureRate() {
        recordingContext.resetCaptureRate();
    }

    public boolean isRecordingEnabled() {
        return recordingContext.isEnabled();
    }

    public void reactivate() {
        recordingContext.reactivate();
    }

    public void disableRecording() {
        recordingContext.disableRecording();
    }

    public void enableRecording() {
        recordingContext.enableRecording();
    }

    public void addReplayObserver(ReplayEventObserver observer) {
        recordingContext.addObserver(observer);
    }

    public boolean isRecordingPendingReactivation() {
        return this.recordingContext.isPendingReactivation();
    }

    public boolean isRecording() {
        return this.recordingContext.isRecording();
    }

    public boolean isPaused() {
        // Null-safe, unlike isRecording above, so it reports false when no recorder is set.
        return this.recordingContext != null && this.recordingContext.isPaused();
    }

    public void registerWebView(WebView webView) {
        recordingContext.registerWebView(webView);
    }

    public void deregisterWebView(WebView webView) {
        recordingContext.deregisterWebView(webView);
    }

    public void registerWebView(WebView webView, WebViewClient webViewClient) {
        recordingContext.registerWebView(webView, webViewClient);
    }

    public void registerInterfaceActivity() {
        // Interface activity reaches the recorder only while it is recording; otherwise the call
        // is dropped.
        if(this.isRecording())
            recordingContext.onInterfaceActivity();
    }

    /**
     * Static, so it is shared by every facade, and null until the first checkLocale call.
     */
    public static Locale prevLocale;
    /**
     * Check to see if the locale has changed from the prevLocale.
     * If the locale has changed, reconfigure the SDK.
     * @param activity checks passed-in locale
     */
    public static void checkLocale(Activity activity) {
        Locale currLocale = activity.getResources().getConfiguration().locale;
        // The first call only records the locale. After that, a change such as en_US to fr_FR
        // triggers a reload of the local config, while a second fr_FR call does nothing.
        if (prevLocale != null && !prevLocale.equals(currLocale)) {
            Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.CONFIG, "Updating config for locale change");
            ForeSee.useLocalConfig(activity.getApplication());
        }
        prevLocale = currLocale;
    }

    public String getVersion() {
        // Read from build properties rather than from the collaborators, so it works even when
        // both are null.
        return FsProperties.instance().getBuildVersion();
    }

}
