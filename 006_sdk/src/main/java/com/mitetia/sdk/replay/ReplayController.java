/*
 * A process-wide singleton that implements ReplayApi by forwarding each call to a SessionManager,
 * and registers itself as the recording context provider when built. A session starts in one of
 * three ways: start(Context) builds ReplayComponents and the factory's default manager,
 * startWithSessionId builds the components and a manager for a given id, and
 * startWithSessionManager accepts a ready manager. The masking debug flag is kept in `enabled` and
 * pushed to the manager after it starts, or immediately if one already exists. The forwarding
 * methods dereference sessionManager, so one of the start methods must run first.
 */
package com.mitetia.sdk.replay;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.events.ReplayEventObserver;
import com.mitetia.sdk.common.provider.CoreServiceProviderCollection;
import com.mitetia.sdk.common.provider.RecordingContextServiceProvider;
import com.mitetia.sdk.replay.session.DisabledState;
import com.mitetia.sdk.replay.session.SessionManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class ReplayController implements
        RecordingContextServiceProvider, ReplayApi {

    /**
     * Created by the first getInstance call and never reset in this class.
     */
    private static ReplayController instance;

    /**
     * Set only through initComponents; startWithSessionManager alone leaves it as it was.
     */
    private ReplayComponents components;
    private boolean perfLogToSql;
    private SessionManager sessionManager;
    private Context context;
    /**
     * Holds the masking debug flag, not whether replay runs; getIsEnabled does not read it.
     */
    private boolean enabled;

    /**
     * Both flags default to false.
     */
    ReplayController() {
        this(false, false);
    }

    /**
     * Registers itself as the recording context provider at construction. setMaskingDebugEnabled
     * here only stores the flag, since no session manager exists yet.
     */
    ReplayController(boolean perfLogToSql, boolean enabled) {
        this.perfLogToSql = perfLogToSql;
        setMaskingDebugEnabled(enabled);
        // Runs during construction, so the provider is registered before any session exists.
        CoreServiceProviderCollection.getInstance().setRecordingContextProvider(this);
    }

    public static ReplayController getInstance() {
        return getInstance(false, false);
    }

    /**
     * The arguments only matter on the first call; for example, getInstance(true, true) after
     * getInstance() returns the existing controller with perfLogToSql still false.
     */
    public static ReplayController getInstance(boolean perfLogToSql, boolean enabled) {
        if (instance == null) {
            instance = new ReplayController(perfLogToSql, enabled);
        }
        return instance;
    }

    /**
     * Start session with a custom session manager.
     */
    public void startWithSessionManager(Context libContext, SessionManager sessionManager) {
        // The only start path that records the context.
        this.context = libContext;
        this.sessionManager = sessionManager;

        // The manager is started before the stored flag is applied to it.
        this.sessionManager.start();
        this.sessionManager.setMaskingDebugEnabled(enabled);
    }

    /**
     * Start session with a custom session id.
     *
     * @param libContext app context
     * @param sessionId session id
     */
    public void startWithSessionId(Context libContext, String sessionId) {
        // Replaces the static components before the factory is read from them.
        initComponents(libContext);

        // The factory is the one just built by initialize from libContext.
        SessionManager sManager = components.sessionManagerFactory
                .createSessionManager(sessionId);

        this.startWithSessionManager(libContext, sManager);
    }

    /**
     * Start session with a default session id
     *
     * @param libContext app context
     */
    public void start(Context libContext) {
        initComponents(libContext);

        // Unlike startWithSessionManager, this path does not set the context field.
        this.sessionManager = components.sessionManagerFactory.createDefaultSessionManager();
        this.sessionManager.start();
        this.sessionManager.setMaskingDebugEnabled(enabled);
    }

    /**
     * A new ReplayComponents with the current perfLogToSql flag on every call, which rewrites all
     * its static fields.
     */
    private void initComponents(Context libContext) {
        components = new ReplayComponents(perfLogToSql);
        components.initialize(libContext);
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public ReplayComponents getComponents() {
        return components;
    }

    // IMPLEMENTATION
    // /////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onActivityStarted(Activity activity) {
        // Like every forwarding method below, this throws NullPointerException if no start method
        // has set sessionManager.
        sessionManager.onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        sessionManager.onActivityStopped(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sessionManager.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        sessionManager.onActivityPaused(activity);
    }

    @Override
    public void stopSession() {
        sessionManager.stopSession();
    }

    @Override
    public void resumeSession() {
        sessionManager.resumeSession();
    }

    @Override
    public String getSessionGroupId() {
        return sessionManager.getSessionGroupId();
    }

    @Override
    public void reactivate() {
        sessionManager.reactivate();
    }

    @Override
    public void cancelSession() {
        sessionManager.cancelSession();
    }

    @Override
    public boolean isPendingReactivation() {
        return sessionManager.isPendingReactivation();
    }

    @Override
    public boolean isRecording() {
        return sessionManager.isRecording();
    }

    @Override
    public boolean isPaused() {
        return sessionManager.isPaused();
    }

    @Override
    public List<WeakReference<View>> getMaskedViews() {
        return sessionManager.getMaskedViews();
    }

    @Override
    public void unmaskView(View view) {
        sessionManager.unmaskView(view);
    }

    @Override
    public void maskView(View view) {
        sessionManager.maskView(view);
    }

    @Override
    public void logPageChange(String pageData) {
        sessionManager.logPageChange(pageData);
    }

    @Override
    public void setCaptureRate(int captureRate) {
        sessionManager.setCaptureRate(captureRate);
    }

    @Override
    public void resetCaptureRate() {
        sessionManager.resetCaptureRate();
    }

    @Override
    public boolean isReplayActive() {
        // instanceof also matches subclasses of DisabledState, so any such state counts as
        // inactive and every other state counts as active.
        return !(sessionManager.getState() instanceof DisabledState);
    }

    @Override
    public void pauseRecording() {
        sessionManager.pauseRecording();
    }

    @Override
    public void pauseRecording(long milliseconds) {
        sessionManager.pauseRecording(milliseconds);
    }

    @Override
    public void resumeRecording() {
        sessionManager.resumeRecording();
    }

    @Override
    public void enableRecording() {
        sessionManager.enableRecording();
    }

    @Override
    public void disableRecording() {
        sessionManager.disableRecording();
    }

    @Override
    public void addObserver(ReplayEventObserver observer) {
        sessionManager.addObserver(observer);
    }

    @Override
    public void attachWebView(WebView webView) {
        sessionManager.attachWebView(webView);
    }

    @Override
    public void detachWebView(WebView webView) {
        sessionManager.detachWebView(webView);
    }

    @Override
    public void attachWebViewClient(WebView webView, WebViewClient webViewClient) {
        sessionManager.attachWebViewClient(webView, webViewClient);
    }

    @Override
    public void registerInterfaceActivity() {
        sessionManager.registerInterfaceActivity();
    }

    @Override
    public void setMaskingDebugEnabled(boolean enabled) {
        // Stored first, so a session started later still picks up the flag.
        this.enabled = enabled;
        if (sessionManager != null) {
            sessionManager.setMaskingDebugEnabled(enabled);
        }
    }

    /**
     * Always true, independent of the enabled field and of session state.
     */
    public boolean getIsEnabled() {
        return true;
    }

}
