package com.mitetia.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.events.ReplayEventObserver;
import com.mitetia.sdk.common.events.TriggerEventObserver;
import com.mitetia.sdk.common.session.SessionEventObserver;
import com.mitetia.sdk.common.stateTracking.StateManager;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.replay.ReplayApi;
import com.mitetia.sdk.replay.DisabledReplayController;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Facade containing replay related operations, observing the tracking context and the session state.
 */
public class ForeSeeReplayFacade implements TriggerEventObserver, SessionEventObserver {
    /**
     * These fields are package-visible. ForeSeeReplayFacadeStub declares its own fields with the
     * same names, which hide these rather than set them.
     */
    TrackingContext trackingContext;
    ReplayApi recordingContext;
    private StateManager stateManager;

    /**
     * Leaves every field null and subscribes to nothing; ForeSeeReplayFacadeStub builds on this
     * and overrides the forwarding methods.
     */
    protected ForeSeeReplayFacade() {
    }

    /**
     * Constructs the ForeSeeReplayFacade with the necessary tracking and recording context
     * dependencies
     *
     * @param application      Application the ForeSeeReplayFacade will observe
     * @param trackingContext  The tracking context the ForeSeeReplayFacade will observe
     * @param recordingContext The event recording context the recording module will use
     */
    public ForeSeeReplayFacade(Application application, TrackingContext trackingContext, ReplayApi recordingContext) {
        this.recordingContext = recordingContext;
        this.trackingContext = trackingContext;
        // Construction subscribes this instance to the tracking context and the session state
        // manager. Each new facade adds another pair of subscriptions, and none are removed here.
        this.trackingContext.addObserver(this);

        this.stateManager = StateManager.getInstance(application);
        this.stateManager.addSessionEventObserver(this);
    }

    /**
     * Retrieves the recording module. This is the module that handles global recording events
     *
     * @return The ReplayApi recording module, or a DisabledReplayController if the module is null
     */
    public ReplayApi getRecordingModule() {
        // The fallback is a new DisabledReplayController on each call and is not stored, so
        // nothing set on it persists.
        return recordingContext != null ? recordingContext : new DisabledReplayController();
    }

    /**
     * Sets the recording module. Will be called when the configuration has changed to allow or disallow session replay
     *
     * @param recordingContext The recording context to use to record events
     */
    public void setRecordingModule(ReplayApi recordingContext) {
        // Swapping the module keeps this facade's own subscriptions, so lifecycle and session
        // events reach the new module from then on.
        this.recordingContext = recordingContext;
    }

    /**
     * Called when a session is started
     */
    public void sessionStarted() {
    }

    /**
     * Called when the session is ended
     */
    public void sessionEnded() {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee session ended");
        // Like most methods here, this calls the module without a null check, so a module must be
        // set before session or lifecycle events arrive.
        recordingContext.stopSession();
    }

    /**
     * Observer for when invite is presented. Does nothing atm
     *
     * @param triggerId The trigger that fired to present the invite
     */
    public void onInvitePresented(String triggerId) {
    }

    /**
     * Observer for an invite being accepted. Resumes recording
     *
     * @param triggerId The trigger that fired to present the invite
     */
    public void onInviteAccepted(String triggerId) {
        // The session group is kept for upload, then its id is read.
        recordingContext.resumeSession();
        recordingContext.getSessionGroupId();
    }

    /**
     * Observer for an invite being declined. Cancels the session
     *
     * @param triggerId The trigger that fired to present the invite
     */
    public void onInviteDeclined(String triggerId) {
        recordingContext.cancelSession();
    }

    /**
     * Called when a survey is completed. Does nothing atm
     */
    public void onSurveyCompleted(String triggerId) {
    }

    /**
     * Called when a survey is aborted. Cancels the session
     *
     * @param triggerId The trigger that activated the survey
     */
    public void onSurveyAborted(String triggerId) {
        recordingContext.cancelSession();
    }

    /**
     * Observer for the SDK being reactivated. Reactivates the recording module.
     */
    public void onReactivated() {
        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_LIB, "Reactivated");
        recordingContext.reactivate();
    }

    /**
     * Called when a new activity is started
     *
     * @param nextActivity activity that is gaining focus
     */
    public void onActivityStarted(Activity nextActivity) {
        // Lifecycle callbacks forward unchanged to the current module; a module swapped in
        // mid-activity sees only the later callbacks.
        recordingContext.onActivityStarted(nextActivity);
    }

    /**
     * Called when an activity is resumed
     *
     * @param lastActivity the activity that is resumed
     */
    public void onActivityResumed(Activity lastActivity) {
        recordingContext.onActivityResumed(lastActivity);
    }

    /**
     * Called when an activity is paused
     *
     * @param nextActivity the activity that is paused
     */
    public void onActivityPaused(Activity nextActivity) {
        recordingContext.onActivityPaused(nextActivity);
    }

    /**
     * Called when an activity is stopped
     *
     * @param lastActivity the activity that is stopped
     */
    public void onActivityStopped(Activity lastActivity) {
        recordingContext.onActivityStopped(lastActivity);
    }

    /**
     * Pauses recording
     */
    public void pauseRecording() {
        recordingContext.pauseRecording();
    }

    /**
     * Pauses recording for the given time
     *
     * @param timeInMillis time until recording resumes
     */
    public void pauseRecording(long timeInMillis) {
        recordingContext.pauseRecording(timeInMillis);
    }

    /**
     * Resumes recording
     */
    public void resumeRecording() {
        recordingContext.resumeRecording();
    }

    /**
     * Finds the masked views
     *
     * @return list of views that are masked
     */
    public List<WeakReference<View>> getMaskedViews() {
        return recordingContext.getMaskedViews();
    }

    /**
     * Requests that the ForeSeeReplayFacade forces a view to be unmasked
     *
     * @param view The view to unmask
     */
    public void unmaskView(View view) {
        recordingContext.unmaskView(view);
    }

    /**
     * Requests that the ForeSeeReplayFacade forces a view to be masked
     *
     * @param view The view to mask
     */
    public void maskView(View view) {
        recordingContext.maskView(view);
    }

    /**
     * Sets the debug/masking configuration status
     *
     * @param maskingDebugEnabled True if we want to enable debug/masking configuration changes; false otherwise
     */
    public void setMaskingDebugEnabled(boolean maskingDebugEnabled) {
        // The only forwarding method here that tolerates a null module; with none set, the flag is
        // simply not applied.
        if (recordingContext != null) {
            recordingContext.setMaskingDebugEnabled(maskingDebugEnabled);
        }
    }

    /**
     * Sets the desired capture rate.
     *
     * @param captureRate rate in milliseconds
     */
    public void setCaptureRate(int captureRate) {
        recordingContext.setCaptureRate(captureRate);
    }

    /**
     * Resets the capture rate to the default value.
     */
    public void resetCaptureRate() {
        recordingContext.resetCaptureRate();
    }

    /**
     * Will let the client know if the recording is enabled or not
     *
     * @return True if the recording is currently enabled
     */
    public boolean isRecordingEnabled() {
        return recordingContext.isReplayActive();
    }

    /**
     * Will let the replay know the app has been reactivated
     */
    public void reactivate() {
        recordingContext.reactivate();
    }

    /**
     * Disables recording
     */
    public void disableRecording() {
        recordingContext.disableRecording();
    }

    /**
     * Enables recording
     */
    public void enableRecording() {
        recordingContext.enableRecording();
    }

    /**
     * Adds an observer for replay events
     *
     * @param replayEventObserver The observer to add
     */
    public void addReplayObserver(ReplayEventObserver replayEventObserver) {
        // Observers are added to the module current at call time, not to the facade, so they stay
        // on the old module after a later setRecordingModule.
        recordingContext.addObserver(replayEventObserver);
    }

    /**
     * Will let the client know if recording is pending reactivation.
     *
     * @return True when recording is pending reactivation
     */
    public boolean isRecordingPendingReactivation() {
        return recordingContext.isPendingReactivation();
    }

    /**
     * Will let the client know if we are currently recording
     *
     * @return True when the replay is recording
     */
    public boolean isRecording() {
        return recordingContext.isRecording();
    }

    /**
     * Will let the client know if the replay methods is paused
     *
     * @return True when the replay is paused
     */
    public boolean isPaused() {
        return recordingContext.isPaused();
    }

    /**
     * Registers a web view with the replay recording tool
     *
     * @param webView The webView to register
     */
    public void registerWebView(WebView webView) {
        recordingContext.attachWebView(webView);
    }

    /**
     * Removes a web view from the replay recording tool
     *
     * @param webView The webView to deregister
     */
    public void deregisterWebView(WebView webView) {
        recordingContext.detachWebView(webView);
    }

    /**
     * Registers a web view and its webviewclient with the replay recording tool
     *
     * @param webView       The webView to register
     * @param webViewClient The webViewClient of that webview
     */
    public void registerWebView(WebView webView, WebViewClient webViewClient) {
        // The two-argument form maps to attachWebViewClient, not attachWebView.
        recordingContext.attachWebViewClient(webView, webViewClient);
    }

    /**
     * Registers an interface activity with the recording tool, only while recording.
     */
    public void registerInterfaceActivity() {
        // Outside recording, the registration is dropped rather than held for later.
        if (isRecording()) {
            recordingContext.registerInterfaceActivity();
        }
    }

    /**
     * Logs a page change
     *
     * @param pageData The state related to the page change
     */
    public void logPageChange(String pageData) {
        recordingContext.logPageChange(pageData);
    }
}
