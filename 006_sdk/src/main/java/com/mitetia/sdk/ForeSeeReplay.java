package com.mitetia.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.configuration.ReplayStorageConfiguration;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.common.product.ForeSeeProduct;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.internal.ForeSeeReplayFacade;
import com.mitetia.sdk.internal.ForeSeeReplayFacadeStub;
import com.mitetia.sdk.replay.ReplayController;
import com.mitetia.sdk.replay.events.SessionEvent;
import com.mitetia.sdk.replay.ReplayApi;
import com.mitetia.sdk.replay.DisabledReplayController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * ForeSee Replay interface
 *
 * Allows developers to interface with the ForeSee Replay component
 */
public class ForeSeeReplay extends ForeSeeBase implements ForeSeeProduct {
    /**
     * The core instance that manages replay data
     */
    protected static ForeSeeReplayFacade instance;
    /**
     * Denotes that masking debugging is on when true
     */
    private static boolean maskingDebugEnabledFlag = false;

    /**
     * True as soon as any facade is installed, including the stub from initStubInstance, so it
     * does not mean recording is active.
     */
    @Override
    public boolean getIsStarted() {
        return instance != null;
    }

    @Override
    protected boolean prepareProduct(Application application, IConfiguration inConfig) {
        initRecording(application, inConfig);

        // Always reports success; whether recording is on is decided inside initRecording.
        return true;
    }

    @Override
    protected void completeProductInitialization(Application application, IConfiguration previousConfig, IConfiguration newConfig) {
        // Runs initRecording again with the new configuration, so the facade's module is swapped
        // between the live controller and a disabled one.
        initRecording(application, newConfig);

        // Reads the inherited config field; the storage event is logged only when a storage
        // configuration is present.
        ReplayStorageConfiguration replayStorageConfig = config.getReplayStorageConfiguration();
        if (replayStorageConfig != null) {
            EventLogger.logEvent(new SessionEvent(SessionEvent.SessionEventType.fs_configUpdated)
                    .putMetric("fs_freeSpacePercentageMinimumAllowance", (double) replayStorageConfig.getReplayStorageLimitAsPercentageOfTotalSpace())
                    .putMetric("fs_usedSpaceAllowance", (double) replayStorageConfig.getReplayStorageLimitMegabytes())
                    .putMetric("fs_cellTransmissionAllowance", (double) replayStorageConfig.getReplayCellularTransmissionLimitMegabytes()));
        }
    }

    @Override
    protected void resetProductState() {
        // Assumes instance is non-null here; getRecordingModule itself never returns null and
        // falls back to a disabled controller.
        instance.getRecordingModule().reactivate();
    }

    @Override
    protected void initStubInstance() {
        instance = new ForeSeeReplayFacadeStub();
    }

    @Override
    protected boolean validateConfig(String rawJSON) {
        // Replay has no configuration section of its own to validate
        return true;
    }

    @Override
    protected void logFeatures(Application application, IConfiguration configuration) {
        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_LIB, "Replay enabled: " + configuration.isReplayEnabled());
    }

    /**
     * Updates the {@code ReplayApi} appropriately based on the configuration
     *
     * @param application Application the ReplayApi belongs to
     * @param config      The SDK {@link IConfiguration}
     */
    private static void initRecording(Application application, IConfiguration config) {
        if (config.isReplayEnabled()) {
            Logging.log(Logging.LogLevel.INFO, LogTags.SDK_LIB, "Initializing context with recording enabled");
            // The masking-debug flag stored by setMaskingDebugEnabled is passed in here, so a
            // value set before this call reaches the controller.
            // Started once; a later configuration reuses the running session manager.
            if (ReplayController.getInstance(config.isPerfLoggingEnabled(), maskingDebugEnabledFlag).getSessionManager() == null)
                ReplayController.getInstance().startWithSessionId(application, config.getClientId());

            // The controller is started before it is handed to the facade, so the facade only
            // receives it after start has been called.
            updateRecordingModule(application, ReplayController.getInstance());

            // If an activity is already in the foreground, its start and resume callbacks were
            // missed, so they are replayed here in lifecycle order.
            Activity activity = TrackingContext.Instance().getCurrentActivity();
            if (activity != null) {
                ReplayController.getInstance().onActivityStarted(activity);
                ReplayController.getInstance().onActivityResumed(activity);
            }
        } else {
            Logging.log(Logging.LogLevel.INFO, LogTags.SDK_LIB, "Initializing context with recording disabled");
            // A disabled controller is installed rather than leaving the module null, since most
            // facade methods call the module without a null check.
            updateRecordingModule(application, new DisabledReplayController());
        }
    }

    /**
     * Updates the {@link com.mitetia.sdk.internal.ForeSeeReplayFacade} with a new {@code ReplayApi}. Will construct a
     * new ForeSeeReplayFacade if one does not already exist
     *
     * @param application     Application the ReplayApi belongs to
     * @param recordingModule The ReplayApi
     */
    private static void updateRecordingModule(Application application, ReplayApi recordingModule) {
        // Only the first call, or the first after the stub facade, constructs the facade.
        // Construction subscribes it as an observer, so building a second one would add duplicate
        // subscriptions; later calls just swap the module.
        if (instance == null || instance instanceof ForeSeeReplayFacadeStub) {
            instance = new ForeSeeReplayFacade(application, TrackingContext.Instance(), recordingModule);
        } else {
            instance.setRecordingModule(recordingModule);
        }
    }

    /**
     * Logs a change in page state
     *
     * @param pageData The related state data
     */
    public static void logReplayPageChange(final String pageData) {
        // The runnable reads instance when it runs, not when it is submitted, so it acts on
        // whichever facade is current at that moment. The same holds for the queued methods below.
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.logPageChange(pageData);
            }
        });
    }

    /**
     * Requests that the replay method mask the provided view
     *
     * @param view The view to mask
     */
    public static void maskView(final View view) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.maskView(view);
            }
        });
    }

    /**
     * Requests unmasking a view
     *
     * @param view The view to unmask
     */
    public static void unmaskView(final View view) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.unmaskView(view);
            }
        });
    }

    /**
     * Sets the desired capture rate that replay should target.
     *
     * @param captureRate millisecond rate desired
     */
    public static void setCaptureRate(final int captureRate) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.setCaptureRate(captureRate);
                // The metric records the requested rate as given, in milliseconds; for example 500
                // becomes 500.0.
                EventLogger.logEvent(new SessionEvent(SessionEvent.SessionEventType.fs_setCaptureRate)
                        .putMetric("fs_captureRate", (double) captureRate));
            }
        });
    }

    /**
     * Resets the capture rate to the default value.
     */
    public static void resetCaptureRate() {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.resetCaptureRate();
                EventLogger.logEvent(new SessionEvent(SessionEvent.SessionEventType.fs_resetCaptureRate));
            }
        });
    }

    /**
     * Requests that the replay method register the webview
     *
     * @param webView The webview to register
     */
    public static void registerWebView(final WebView webView) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.registerWebView(webView);
            }
        });
    }

    /**
     * Requests that the replay method register the webview together with its client, on the main thread
     *
     * @param webView       The webview to register
     * @param webViewClient The webview client from that webview
     */
    public static void registerWebView(final WebView webView, final WebViewClient webViewClient) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                // Android WebView is used from the main thread, so the attach is posted to the
                // main looper instead of running on the submitting thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        instance.registerWebView(webView, webViewClient);
                    }
                });
            }
        });
    }

    /**
     * Requests that the replay method deregister the webview, on the main thread
     *
     * @param webView The webview to deregister
     */
    public static void deregisterWebView(final WebView webView) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                // Also posted to the main looper, keeping detach on the same thread as the attach
                // above.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        instance.deregisterWebView(webView);
                    }
                });
            }
        });
    }

    /**
     * Registers an interface activity with the replay method, if ForeSee has started.
     */
    public static void registerInterfaceActivity() {
        // Runs synchronously on the calling thread and is dropped, not queued, if ForeSee has not
        // started.
        if (!ForeSeeReplay.isForeSeeStarted()) {
            return;
        }

        instance.registerInterfaceActivity();
    }

    /**
     * Will let the client know if we are recording
     */
    public static boolean isRecording() {
        // Before start, reports false rather than queuing the query.
        if (!ForeSeeReplay.isForeSeeStarted()) {
            return false;
        }

        return instance.isRecording();
    }

    /**
     * Will let the client know if the replay method is paused
     *
     * @return True if the replay method is paused
     */
    public static boolean isPaused() {
        if (!ForeSeeReplay.isForeSeeStarted()) {
            return false;
        }

        return instance.isPaused();
    }

    /**
     * Allows the client to get a current list of what views being masked by the lib.
     *
     * @return list of views that are masked
     */
    public static List<WeakReference<View>> getMaskedViews() {
        if (!ForeSeeReplay.isForeSeeStarted()) {
            // A new empty list on each call; it is not tied to any later masking.
            return new ArrayList<>();
        }

        return instance.getMaskedViews();
    }

    /**
     * Notifies the replay method to pause
     */
    public static void pauseRecording() {
        // Like the methods above, this goes through submitRunnableOrAddToQueueIfSdkNotStarted,
        // so it is held back until start.
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.pauseRecording();
                EventLogger.logEvent(new SessionEvent(SessionEvent.SessionEventType.fs_pauseCapture));
            }
        });
    }

    /**
     * Notifies the replay method to pause for a set time
     *
     * @param timeInMillis time to pause in millis
     */
    public static void pauseRecording(final long timeInMillis) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.pauseRecording(timeInMillis);
                // The pause length is logged as a double; for example 30000 ms becomes 30000.0.
                EventLogger.logEvent(new SessionEvent(SessionEvent.SessionEventType.fs_pauseCaptureTime)
                        .putMetric("fs_time", (double) timeInMillis));
            }
        });
    }

    /**
     * Notifies the recording tool to resume
     */

    public static void resumeRecording() {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.resumeRecording();
            }
        });
    }

    /**
     * Enable/Disable masking debug. Logs a warning about feature usage when enabled.
     *
     * @param enabled True if masking debugging should be enabled, false to disable it
     */
    public static void setMaskingDebugEnabled(final boolean enabled) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                // The flag is stored even when no facade exists yet, so initRecording can pass it
                // to the controller later.
                maskingDebugEnabledFlag = enabled;
                // instance may still be null when this runs.
                if (instance != null) {
                    instance.setMaskingDebugEnabled(enabled);
                }
                if (enabled) {
                    Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.MASKING, "Debug masking enabled");
                    Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.MASKING, "WARNING: Debug masking will interfere with the final masks; it should be disabled when reviewing processed replays");
                    EventLogger.logEvent(new SessionEvent(SessionEvent.SessionEventType.fs_setMaskingDebugEnabled));
                } else {
                    Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.MASKING, "Debug masking disabled");
                }
            }
        });
    }
}
