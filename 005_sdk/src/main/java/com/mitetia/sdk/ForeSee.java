package com.mitetia.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.ConfigurationLoader;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.Values;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.eventLogging.model.Event;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.listeners.BaseInviteListener;
import com.mitetia.sdk.cxMeasure.tracker.logging.LogTags;
import com.mitetia.sdk.cxReplay.RecordingContext;
import com.mitetia.sdk.cxReplay.RecordingModule;
import com.mitetia.sdk.cxReplay.RecordingModuleStub;
import com.mitetia.sdk.internal.ForeSeeFacade;
import com.mitetia.sdk.internal.ForeSeeFacadeStub;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class is, at its core, a static interface to the ForeSee SDK as a whole.
 * Using SDK static references on a ForeSee object is the only supported way of controlling ForeSee
 * services.
 */
@SuppressWarnings("unused")
public class ForeSee {

    /**
     * Callbacks for the asynchronous start methods. Exactly one of them is posted to the main
     * thread after a load completes, and only if a delegate was passed to start.
     */
    public interface ForeSeeSDKConfigurationListener {

        /**
         * This delegate method is called when the configuration file is successfully loaded.
         */
        void onSDKReady();

        /**
         * This delegate method is called when the SDK has failed to load or the configuration file.
         */
        void onFailedInitializingSDK();

    }

	/**
	 * Created by the first prepare call, or set to a ForeSeeFacadeStub on unsupported API levels.
	 * Once non-null, later prepare calls skip lifecycle registration.
	 */
	protected static ForeSeeFacade instance;
	/**
	 * Holds the stop-gap from prepare until a loaded Configuration replaces it.
	 * getSDKConfiguration returns null for anything that isn't a Configuration, so
	 * isForeSeeStarted stays false until then.
	 */
	protected static IConfiguration config;
	/**
	 * These static flags outlive any config object, so values set before start are copied into the
	 * stop-gap and then into the first loaded configuration.
	 */
	private static boolean skipPoolingCheckFlag;
	private static boolean debugLogEnabledFlag;
    private static boolean maskingDebugEnabledFlag;
	private static ForeSeeSDKConfigurationListener configurationLoaderListener;
	/**
	 * Contact details set before the SDK is started. Only the latest value is kept, and
	 * completeInitialization applies and clears it.
	 */
	private static String temporaryContactDetails = null;

    /**
     * This method starts the ForeSee SDK, loading its configuration from the local configuration file.
     *
     * @param application The referenced application in which your activities are located.
     *                    This is used to add the activity lifecycle callbacks to the application object.
     */
    public static void start(final Application application) {
        start(application, null);
    }

    /**
     * This method starts the ForeSee SDK, loading its configuration from the local configuration file.
     *
     * @param application The referenced application in which your activities are located.
     *                    This is used to add the activity lifecycle callbacks to the application object.
     * @param delegate    A callback to listen for successful or failed initialization
     */
    public static void start(final Application application, final ForeSeeSDKConfigurationListener delegate) {
        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.TRIGGER_CODE, "Starting SDK...");
        if (!prepare(application)) {
            return;
        }
        configurationLoaderListener = delegate;
        // The load runs on the global sequential executor, so tasks queued later by other public
        // methods run after it.
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // This result is not validated. A null here leaves the stop-gap in place, and the
                // delegate receives onFailedInitializingSDK.
                Configuration configuration = ConfigurationLoader.getInstance().loadFromConfigFile(application);
                completeInitialization(application, configuration);
            }
        });
    }

    /**
     * This method starts the ForeSee SDK with a configuration specified by a local config JSON file.
     *
     * @param application     The referenced application in which your activities are located.
     *                        This is used to add the activity lifecycle callbacks to the application object.
     * @param configAssetFile The name of the configuration json file in your assets.
     */
    public static void startWithConfiguration(final Application application, final String configAssetFile) {
        startWithConfiguration(application, configAssetFile, null);
    }

    /**
     * This method starts the ForeSee SDK with a configuration specified by a local config JSON file.
     *
     * @param application     The referenced application in which your activities are located.
     *                        This is used to add the activity lifecycle callbacks to the application object.
     * @param configAssetFile The name of the configuration json file in your assets.
     * @param delegate        A callback to listen for successful or failed initialization
     */
    public static void startWithConfiguration(final Application application, final String configAssetFile, final ForeSeeSDKConfigurationListener delegate) {
        if (!prepare(application)) {
            return;
        }
        configurationLoaderListener = delegate;
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {

            @Override
            public void run() {
                Configuration configuration = null;
                try {
                    configuration = ConfigurationLoader.getInstance().loadFromConfigFile(application, configAssetFile);
                } catch (IOException e) {
                    // A missing file leaves configuration null, and validateConfiguration below
                    // swaps in a configuration with no measures. Unlike malformed JSON, this path
                    // does not fall back to the local config file.
                    Logging.alwaysLog(Logging.LogLevel.ERROR, com.mitetia.sdk.common.constants.LogTags.CONFIG, "Configuration file " +
                            configAssetFile + " not found");
                } catch (JsonSyntaxException e) {
                    // The fallback result is already validated. Validating it again below returns
                    // a non-null value unchanged.
                    configuration = fallBackToLocalConfig(application, "Malformed JSON supplied");
                }
                configuration = validateConfiguration(configuration);
                completeInitialization(application, configuration);
            }

        });
    }

    /**
     * This method starts the ForeSee SDK with a configuration specified by a JSON string.
     *
     * @param application    The referenced application in which your activities are located.
     *                       This is used to add the activity lifecycle callbacks to the application object.
     * @param configSDKJSON The local ForeSee SDK configuration JSON schema.
     */
    public static void startWithConfigurationJSON(final Application application, final String configSDKJSON) {
        startWithConfigurationJSON(application, configSDKJSON, null);
    }

    /**
     * This method starts the ForeSee SDK with a configuration specified by a JSON string.
     *
     * @param application    The referenced application in which your activities are located.
     *                       This is used to add the activity lifecycle callbacks to the application object.
     * @param configSDKJSON The local ForeSee SDK configuration JSON schema.
     * @param delegate A callback to listen for successful or failed initialization
     */
    public static void startWithConfigurationJSON(final Application application, final String configSDKJSON, final ForeSeeSDKConfigurationListener delegate) {
        if (!prepare(application)) {
            return;
        }
        configurationLoaderListener = delegate;
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                Configuration configuration;
                try {
                    // The parsed result is passed on as is. Only a JsonSyntaxException triggers
                    // the local-file fallback.
                    configuration = ConfigurationLoader.getInstance().loadFromJSON(configSDKJSON);
                } catch (JsonSyntaxException e) {
                    configuration = fallBackToLocalConfig(application, "Malformed JSON supplied");
                }
                completeInitialization(application, configuration);
            }
        });
    }

    /**
     * This method updates the ForeSee SDK configuration with the specified JSON string. It has no effect
     * unless the SDK has been started.
     *
     * @param application The referenced application.
     * @param configSDKJSON    The local ForeSee SDK configuration JSON schema.
     * @return The updated ForeSee configuration.
     */
    public static Configuration updateConfig(final Application application, String configSDKJSON) {
        // Unlike the start methods, this runs synchronously on the caller's thread.
        if (!isForeSeeStarted()) {
            return null;
        }

        Configuration remoteConfiguration;
        try {
            remoteConfiguration = ConfigurationLoader.getInstance().loadFromJSON(configSDKJSON);
            return updateConfig(application, remoteConfiguration);
        } catch (JsonSyntaxException e) {
            // On malformed input the previous configuration stays active and is returned.
            Logging.alwaysLog(Logging.LogLevel.ERROR, com.mitetia.sdk.common.constants.LogTags.CONFIG, "Malformed JSON supplied. Reverting to previous configuration.");
        }

        return getSDKConfiguration();
    }

    /**
     * This method switches back to the local configuration JSON from the asset file. Once the changes have been
     * processed, it returns a Configuration object representing the current ForeSee configuration.
     *
     * @param application The referenced application.
     * @return The updated local ForeSee configuration.
     */
    public static Configuration useLocalConfig(final Application application) {
        if (!isForeSeeStarted()) {
            return null;
        }

        Configuration localConfiguration = ConfigurationLoader.getInstance().loadFromConfigFile(application);

        if (localConfiguration == null) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, com.mitetia.sdk.common.constants.LogTags.CONFIG, "Unable to load local configuration file. Reverting to previous configuration.");
            return getSDKConfiguration();
        }

        return updateConfig(application, localConfiguration);
    }

    /**
     * This method sets a stop-gap configuration, sets up the ForeSee Facade instance and registers the ForeSee Activity Lifecycle callbacks.
     *
     * @param application Instance of application
     * @return A boolean indicating whether ForeSee was initialized.
     */
    @TargetApi(14)
    protected static boolean prepare(Application application) {
	    // This placeholder lets flags and the tracker be prepared before any real configuration is
	    // loaded.
	    final ConfigurationStub stopGapConfig = new ConfigurationStub();
        // This is replaced on every call, unless a loaded configuration is already active.
        if (getSDKConfiguration() == null) {
        config = stopGapConfig;
	    // Copies flags set through the static setters before start.
	    config.setSkipPooling(skipPoolingCheckFlag);
	    config.setDebugLoggingEnabled(debugLogEnabledFlag);
        // Defaults to false so that updateConfig copies a non-null perf flag into the first loaded
        // configuration.
        if (config.isPerfLoggingEnabled() == null) {
            config.setPerfLoggingEnabled(false);
        }
        }
        boolean started = false;

        if (application == null) {
            throw new IllegalArgumentException();
        }

        // started becomes true only on this first pass, so later calls return false and the start
        // methods stop before loading a configuration.
        if (instance == null) { // Ensure only one initialization, including Activity Lifecycle callbacks
            // On API levels outside the supported range, a stub facade is installed and started
            // stays false.
            if (Build.VERSION.SDK_INT >= Values.MINIMUM_SUPPORTED_ANDROID_VERSION
                    && Build.VERSION.SDK_INT <= Values.MAXIMUM_SUPPORTED_ANDROID_VERSION) {
                // This must come before initRecording, because both initRecording and
                // updateRecordingModule read TrackingContext.Instance().
                started = TrackingContext.prepare(application, stopGapConfig);
                initRecording(application, stopGapConfig);
                // This must come after initRecording, which creates instance through
                // updateRecordingModule. Registering earlier would hand null to the callbacks.
                // registerActivityLifecycleCallbacks requires API 14, hence the @TargetApi.
                application.registerActivityLifecycleCallbacks(new ForeSeeLifecycleCallbacks(instance));
            } else {
               Logging.alwaysLog(Logging.LogLevel.ERROR, com.mitetia.sdk.common.constants.LogTags.SDK_LIB, "Not initializing ForeSee SDK; Android API level " +
                        Build.VERSION.SDK_INT + " is not supported");
                instance = new ForeSeeFacadeStub();
            }
        }
        // The locale is recorded on every prepare call, not only the first.
        ForeSeeFacade.prevLocale = application.getResources().getConfiguration().locale;

        if (started) {
            Logging.alwaysLog(Logging.LogLevel.INFO, com.mitetia.sdk.common.constants.LogTags.SDK_COMMON, "Initialized ForeSee SDK");
        } else {
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.TRIGGER_CODE, "Couldn't start using default configuration");
        }
        return started;
    }

    /**
     * This method runs on a separate thread to attempt a completion of the ForeSee SDK initialization.
     *
     * @param application The reference to the application context.
     * @param configuration   The Configuration object that was either fetched remotely or read from the local asset.
     */
    private static void completeInitialization(final Application application, Configuration configuration) {
        // Names the executor thread this task runs on.
        Thread.currentThread().setName("ForeSee sequential tasks");
        // This must run before updateConfig so the SDKStarted event below can be logged.
        EventLogger.initialize(application.getApplicationContext());

        // The result is non-null once a full Configuration is in place, whether it is the one just
        // applied or an earlier one.
        if (updateConfig(application, configuration) != null) {
            EventLogger.logEvent(new Event(Event.EventType.SDKStarted));
        }

        // This runs after the configuration is applied, so setContactDetails passes its started
        // check instead of buffering the value again.
        if (temporaryContactDetails != null) {
            setContactDetails(temporaryContactDetails);
        }

        // A fixed locale keeps this message independent of the device locale.
        Logging.alwaysLog(Logging.LogLevel.INFO, com.mitetia.sdk.common.constants.LogTags.SDK_COMMON, String.format(Locale.CANADA, "Loaded configuration and state for ForeSee SDK v%s",
                instance.getVersion()));

        if (configurationLoaderListener != null) {
            // The delegate is called on the main thread. Whether the SDK started is decided when
            // the posted task runs.
            Handler mainThread = new Handler(Looper.getMainLooper());
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (isForeSeeStarted()) {
                        configurationLoaderListener.onSDKReady();
                    } else {
                        configurationLoaderListener.onFailedInitializingSDK();
                    }
                }
            });
        }
    }

    /**
     * This method will initialize replays if the configuration says that replays are enabled, and install a stub
     * recording module otherwise.
     *
     * @param context The application object for the current application.
     * @param configuration The current configuration.
     */
    private static void initRecording(Application context, IConfiguration configuration){
        if(configuration.isCxReplayEnabled()) {
            Logging.log(Logging.LogLevel.INFO, com.mitetia.sdk.common.constants.LogTags.SDK_LIB, "Initializing context with recording enabled");
            // maskingDebugEnabledFlag is read here, so setMaskingDebugEnabled called before start
            // takes effect when recording is initialized.
            RecordingContext.instance(configuration.isPerfLoggingEnabled(), maskingDebugEnabledFlag).init(context, configuration.getClientId());
            updateRecordingModule(context, RecordingContext.instance());
			// The activity already on screen had its start and resume callbacks before recording
			// existed, so they are forwarded here by hand.
			final Activity currentActivity = TrackingContext.Instance().getCurrentActivity();
			if(null != currentActivity) {
				RecordingContext.instance().onActivityStarted(currentActivity);
				RecordingContext.instance().onActivityResumed(currentActivity);
			}
        }
        else{
            Logging.log(Logging.LogLevel.INFO, com.mitetia.sdk.common.constants.LogTags.SDK_LIB, "Initializing context with recording disabled");
            updateRecordingModule(context, new RecordingModuleStub());
        }
    }

	/**
	 * This method will (re)instance ForeSeeFacade with the given recording module (real or stub)
	 *
	 * @param context The application object for the current application.
	 * @param module Existing RecordingModule or Stub implementation of it
	 */
    private static void updateRecordingModule(Application context, RecordingModule module) {
        // The first call builds the facade. Later calls only swap the module, so the facade object
        // held by the lifecycle callbacks stays the same.
        if(ForeSee.instance == null) {
            instance = new ForeSeeFacade(context, TrackingContext.Instance(), module, SequentialExecution.getGlobalSequentialExecutor());
        }
		else {
            instance.setRecordingModule(module);
        }
    }

    /**
     * This method replaces a null configuration with a configuration that has no measures.
     *
     * @param configuration   The Configuration object that should be null if the configuration file was either missing or malformed.
     *
     * @return The given configuration, or one with no measures if it was null (null if that also fails to load).
     */
    private static Configuration validateConfiguration(Configuration configuration) {
        // With no configuration, this falls back to one without measures. If that also fails, null
        // is returned and updateConfig leaves the current config untouched.
        if (configuration == null) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, com.mitetia.sdk.common.constants.LogTags.CONFIG, "Unable to load local configuration file. Starting SDK with no measures.");
            try {
                configuration = ConfigurationLoader.getInstance().loadWithoutMeasures();
            } catch (JsonSyntaxException e) {
                Logging.alwaysLog(Logging.LogLevel.ERROR, com.mitetia.sdk.common.constants.LogTags.CONFIG, "Unable to load configuration file with no measures.");
            }
        }
        return configuration;
    }

    /**
     * This method updates the ForeSee SDK configuration.
     *
     * @param application The reference to the application context.
     * @param newConfiguration The new Configuration object that was either fetched remotely or read from the local asset.
     *
     * @return The updated ForeSee configuration.
     */
    private static Configuration updateConfig(Application application, Configuration newConfiguration) {
        if (newConfiguration != null) {
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, com.mitetia.sdk.common.constants.LogTags.CONFIG, "New configuration valid");
            // On the first real configuration, flags set through the static setters override
            // whatever the loaded configuration holds. TrackingContext.start is called only on
            // this path.
            if (config instanceof ConfigurationStub) {
                newConfiguration.setSkipPooling(config.shouldSkipPoolingCheck());
                newConfiguration.setDebugLoggingEnabled(config.isDebugLoggingEnabled());
                newConfiguration.setPerfLoggingEnabled(config.isPerfLoggingEnabled());
                TrackingContext.start(application);
            } else {
                // On later updates, the new configuration's own values win and old values only
                // fill nulls. For example, old skipPooling true with new null gives true, while
                // new false stays false.
                if (config.shouldSkipPoolingCheck() != null && newConfiguration.shouldSkipPoolingCheck() == null ) {
                    newConfiguration.setSkipPooling(config.shouldSkipPoolingCheck());
                }
                if (config.isDebugLoggingEnabled() != null && newConfiguration.isDebugLoggingEnabled() == null ) {
                    newConfiguration.setDebugLoggingEnabled(config.isDebugLoggingEnabled());
                }
                if (config.isPerfLoggingEnabled() != null && newConfiguration.isPerfLoggingEnabled() == null) {
                    newConfiguration.setPerfLoggingEnabled(config.isPerfLoggingEnabled());
                }
            }
            // From here, getSDKConfiguration returns this object, so isForeSeeStarted can become
            // true.
            config = newConfiguration;
            instance.getTracker().update(application, config);
            // Replay is re-evaluated on every update. When disabled, a RecordingModuleStub
            // replaces the current module.
            initRecording(application, config);
        }
        // This returns null while the stop-gap is still the active config.
        return getSDKConfiguration();
    }

    /**
     * This method will attempt to fall back the local configuration file.
     *
     * @param application Instance of application.
     * @param errorMsg    The error message to display before falling back to the local configuration file.
     *
     * @return The Configuration object representing the fallback configuration, or an empty configuration if the local file was also missing or malformed.
     */
    private static Configuration fallBackToLocalConfig(Application application, String errorMsg) {
        Logging.alwaysLog(Logging.LogLevel.ERROR, com.mitetia.sdk.common.constants.LogTags.SDK_LIB, errorMsg + "; Attempting to fall back to local configuration file.");
        Configuration localConfiguration = ConfigurationLoader.getInstance().loadFromConfigFile(application);
        return validateConfiguration(localConfiguration);
    }

    /**
     * Verify if ForeSee has been started. Logs an error if the SDK instance or its tracker is missing.
     *
     * @return true if ForeSee has been properly started, false otherwise
     */
    public static boolean isForeSeeStarted() {
        // Started means a facade, a tracker and a full Configuration are all present.
        if (instance != null && instance.getTracker() != null) {
            return getSDKConfiguration() != null;
        }
		// This is logged on every failed check, so each public call made before start completes
		// logs this error.
		Logging.alwaysLog(Logging.LogLevel.ERROR, com.mitetia.sdk.common.constants.LogTags.SDK_LIB, "The ForeSee SDK has not been started. Please check the documentation for the correct way to initialize the SDK.");
        return false;
    }

    /**
     * Use this method to associate an event with the ForeSee SDK, which might itself result in a survey being displayed.
     *
     * @param key The corresponding ForeSee Key associated with the event.
     */
    public static void incrementSignificantEventCountWithKey(final String key) {
        // The check runs on the caller's thread. Calls made before the configuration load finishes
        // are dropped, not queued behind it.
        if (!isForeSeeStarted()) {
            return;
        }
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                instance.getTracker().incrementSignificantEventsCountWithKey(key);
            }
        });
    }

    /**
     * Use this method for every view you want to track as a page view for the ForeSee SDK.
     */
    public static void incrementPageViews() {
        if (!isForeSeeStarted()) {
            return;
        }
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                instance.getTracker().incrementPageViews();
            }
        });
    }

    /**
     * Set up your contact details for display by a future survey.
     *
     * @param contactDetails The string containing the contact information
     */
    public static void setContactDetails(String contactDetails) {
        if (!isForeSeeStarted()) {
            // The value is buffered and not applied. It is applied after the configuration loads.
            temporaryContactDetails = contactDetails;
            return;
        }
        // This runs synchronously on the caller's thread and is not queued behind pending executor
        // tasks.
        instance.getTracker().getConfiguration().setContactDetails(contactDetails);
        temporaryContactDetails = null;
    }

    /**
     * Use this method to add dynamic custom variables that will be represented by %s in the survey questions
     * set up on FORESEE's Insights dashboard.
     * <p>
     * Values added with this method still need to be associated with the corresponding custom variable key,
     * as seen on the dashboard.
     *
     * @param value the dynamic variable value
     * @param key   the dynamic variable key, as seen on the dashboard
     */
    public static void addCPPValue(final String key, final String value) {
        if (!isForeSeeStarted()) {
            return;
        }
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                instance.addCPPValue(key, value);
            }
        });
    }

    /**
     * Use this method to remove custom variables that have been added previously.
     *
     * @param key the corresponding key as seen on the dashboard.
     */
    public static void removeCPPValue(final String key) {
        if (!isForeSeeStarted()) {
            return;
        }
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                instance.removeCPPValue(key);
            }
        });
    }

    /**
     * Use this method for every view you want to track as a page view for the ForeSee Replay module
     *
     * @param screenName Descriptive name of the page that will be displayed on replays
     */
    public static void logReplayPageChange(final String screenName) {
        if (!isForeSeeStarted()) {
            return;
        }
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                instance.logPageChange(screenName);
            }
        });
    }

    /**
     * This is only relevant when using screen masking. The method will mask the specified View object. You should
     * consider masking text fields, labels or any part of the screen that may capture personally identifiable
     * information.
     *
     * @param view - view to be masked
     */
    public static void maskView(final View view) {
        if (!isForeSeeStarted()) {
            return;
        }
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                instance.maskView(view);
            }
        });
    }

    /**
     * This only applies when views have been previously masked using the maskView() method.
     *
     * @param view Single view to avoid being masked
     */
    public static void unmaskView(final View view) {
        if (!isForeSeeStarted()) {
            return;
        }
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                instance.unmaskView(view);
            }
        });
    }

    /**
     * This method sets the capture rate for ForeSee Replays to temporarily record extra frames.
     *
     * @param capturePerSecond The desired capture rate, in captures per second
     */
    public static void setCaptureRate(final int capturePerSecond) {
        if (!isForeSeeStarted()) {
            return;
        }
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                instance.setCaptureRate(capturePerSecond);
            }
        });
    }

    /**
     * This method resets the temporary capture rate for ForeSee Replays.
     */
    public static void resetCaptureRate() {
        if (!isForeSeeStarted()) {
            return;
        }
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                instance.resetCaptureRate();
            }
        });
    }

    /**
     * Registers a webview with the ForeSee SDK so that it can be supported in replays.
     *
     * @param webView Any instance of a standard Android WebView
     */
    public static void registerWebView(final WebView webView) {
        if (!isForeSeeStarted()) {
            return;
        }
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                instance.registerWebView(webView);
            }
        });
    }

    /**
     * Registers a webview together with its existing webViewClient with the ForeSee SDK. The registration
     * runs on the main thread.
     *
     * @param webView              The webview to register
     * @param wrappedWebViewClient The webview's own client
     */
    public static void registerWebView(final WebView webView, final WebViewClient wrappedWebViewClient) {
        if (!isForeSeeStarted()) {
            return;
        }
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // Hopping through the executor first keeps this ordered after earlier queued
                // calls. The WebView itself is then touched on the main thread.
                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        instance.registerWebView(webView, wrappedWebViewClient);
                    }
                });
            }
        });
    }

    /**
     * This method is called to remove your webview from the ForeSee SDK and should be called before your webview goes
     * out of scope. The deregistration runs on the main thread.
     *
     * @param webView The webview to deregister
     */
    public static void deregisterWebView(final WebView webView) {
        if (!isForeSeeStarted()) {
            return;
        }
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // Uses the same executor-then-main-thread hop as registerWebView with a client, so
                // deregistration stays ordered after registration.
                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        instance.deregisterWebView(webView);
                    }
                });
            }
        });
    }

    /**
     * Registers the Interface triggered custom invite module.
     */
    public static void registerInterfaceActivity() {
        if (!isForeSeeStarted()) {
            return;
        }
        // Runs synchronously on the caller's thread.
        instance.registerInterfaceActivity();
    }

    /**
     * This method sets up a listener to handle all calls to invite users. Simply call customInviteAccepted()
     * within your implementation to ensure that pooling and all FORESEE SDK measures are accounted
     * for when you invite a user to participate in a survey.
     *
     * @param inviteListener - the listener that handles invitations.
     */
    public static void setInviteListener(final BaseInviteListener inviteListener) {
        if (!isForeSeeStarted()) {
            return;
        }
        // Runs synchronously on the caller's thread.
        instance.getTracker().setInviteListener(inviteListener);
    }

    /**
     * Sometimes you may want to be in control of inviting your users yourself. In that case, you still need to
     * notify the ForeSee SDK, so that its internal state is changed accordingly.
     */
    public static void customInviteAccepted() {
        if (!isForeSeeStarted()) {
            return;
        }
        TrackingContext.Instance().customInviteAccepted();
    }

    /**
     * Sometimes you may want to be in control of inviting your users yourself. However, the user may be declining this invitation. In that case, you still need to
     * notify the ForeSee SDK, so that its internal state is changed accordingly.
     */
    public static void customInviteDeclined() {
        if (!isForeSeeStarted()) {
            return;
        }
        TrackingContext.Instance().declineInvitation();
    }

	/**
	 * Has no effect.
	 *
	 * @param fragmentView Fragment host view
	 */
	public static void registerFragmentView(final View fragmentView) {
		//do nothing - this method is now redundant
	}

	/**
	 * This method returns the current version of the SDK.
	 *
	 * @return A String formatted x.x.x (major.minor.revision)
	 */
	public static String getVersion() {
		return "4.2.3";
	}

    /**
     * This method returns the current configuration for this SDK, or null if it is not a full Configuration.
     *
     * @return The Configuration object for this SDK.
     */
    protected static Configuration getSDKConfiguration() {
        try {
            // Class.cast returns null for a null config and throws for any other non-Configuration
            // type. That exception is mapped to null here, which isForeSeeStarted relies on.
            return Configuration.class.cast(config);
        } catch(ClassCastException e) {
            return null;
        }
    }

    /**
     * Use this method to obtain the current contact details set up for the survey.
     *
     * @return A string containing the contact information
     */
    public static String getContactDetails() {
        if (!isForeSeeStarted()) {
            return null;
        }
        return instance.getTracker().getConfiguration().getContactDetails();
    }

    /**
     * Helper method to tell users whether sessions are currently being recording through replays.
     *
     * @return true or false (no -> application opted-out or replays module misconfigured; yes -> session recording)
     */
    public static boolean isRecording() {
        if (!isForeSeeStarted()) {
            return false;
        }
        return instance.isRecording();
    }

    /**
     * Helper method to tell users whether replay recording is currently paused.
     *
     * @return true if recording is paused, false otherwise
     */
    public static boolean isPaused() {
        if (!isForeSeeStarted()) {
            return false;
        }
        return instance.isPaused();

    }

    /**
     * This returns a list of all WeakReferences registered for masking.
     *
     * @return the list of weak references to masked views
     */
    public static List<WeakReference<View>> getMaskedViews() {
        if (!isForeSeeStarted()) {
            // Before start, a new empty list is returned on each call.
            return new ArrayList<>();
        }
        return instance.getMaskedViews();
    }

    /**
     * If a user is eligible for the survey as set up on the administrative portal, this method will
     * trigger an invitation popup to that user. If the pooling parameters are not met or the user has
     * taken a survey recently, the method call has no effect.
     */
    public static void checkIfEligibleForSurvey() {
        if (!isForeSeeStarted()) {
            return;
        }
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                instance.getTracker().checkState();
            }
        });
    }

    /**
     * If a user is eligible for the specific survey id, this method will trigger an invitation popup to that user.
     * If the pooling parameters are not met or the user has taken a survey recently, the method call has no effect.
     */
    public static void showInviteForSurveyID(final String surveyID) {
        if (!isForeSeeStarted()) {
            return;
        }
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // The invitation is triggered on the current activity's UI thread, if there is one.
                final Activity currentActivity = instance.getTracker().getCurrentActivity();
                if (currentActivity == null) {
                    return;
                }
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        instance.getTracker().triggerInvitation(surveyID);
                    }
                });
            }
        });
    }

    /**
     * If a user is eligible for the specific survey id, this method will launch the integrated survey
     * without any invitation popup. If the pooling parameters are not met or the user has taken a survey
     * recently, the method call has no effect.
     */
    public static void showSurveyForSurveyID(final String surveyID) {
        if (!isForeSeeStarted()) {
            return;
        }
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // The survey is launched on the current activity's UI thread, if there is one.
                final Activity currentActivity = instance.getTracker().getCurrentActivity();
                if (currentActivity == null) {
                    return;
                }
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        instance.getTracker().triggerSurvey(surveyID);
                    }
                });
            }
        });
    }

    /**
     * This method suspends the recording until ForeSee.resumeRecording() is called to reactivate the recording mechanism.
     * This is useful if your application contains sensitive information that should explicitly be excluded from ForeSee Replays.
     */
    public static void pauseRecording() {
        // There is no started check here. The queued task does nothing if instance is not set.
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                if (instance == null) {
                    return;
                }
                instance.pauseRecording();
            }
        });
    }

	/**
	 * This method suspends the recording for the amount of time specified. At the end of this time period, the recording mechanism
	 * will be reactivated. If ForeSee.resumeRecording() is called at some point during this time period, recording will be resumed
	 * immediately.
	 *
	 * @param pauseRecordingForMilliseconds The amount of time before ForeSee Replays resumes.
	 */
	public static void pauseRecording(final long pauseRecordingForMilliseconds) {
		// There is no started check here. The queued task does nothing if instance is not set.
		SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
			@Override
			public void run() {
				if (instance == null) {
					return;
				}
				instance.pauseRecording(pauseRecordingForMilliseconds);
			}
		});
	}

    /**
     * This method reactivates the recording mechanism when called if it has been deactivated with ForeSee.pauseRecording() or ForeSee.pauseRecording(long).
     */
    public static void resumeRecording() {
        // There is no started check here. The queued task does nothing if instance is not set.
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                if (instance == null) {
                    return;
                }
                instance.resumeRecording();
            }
        });
    }

	/**
	 * This method resets the tracker state and reactivates the recording module.
	 */
	public static void resetState() {
        if (!isForeSeeStarted()) {
            return;
        }
		// Runs synchronously, so it is not ordered after tasks still waiting on the sequential
		// executor.
		instance.getTracker().resetAll();
		instance.getRecordingModule().reactivate();
	}

    /**
     * Sets the boolean to skip the pooling check.
     */
    public static void setSkipPoolingCheck(boolean skipPoolingCheck) {
        // The flag is kept so a later prepare copies it into the stop-gap. It is also pushed into
        // the current config.
        skipPoolingCheckFlag = skipPoolingCheck;
        if (config != null) {
            config.setSkipPooling(skipPoolingCheckFlag);
        }
    }

    /**
     * Helper method to obtain the status of skipping check pooling.
     */
    public boolean shouldSkipPoolingCheck() {
        return skipPoolingCheckFlag;
    }

    /**
     * Sets the boolean to enable additional debug logging statements.
     */
    public static void setDebugLogEnabled(boolean debugLogEnabled) {
        // The flag is kept for a later prepare, pushed into the current config, and forwarded to
        // the facade once it exists.
        debugLogEnabledFlag = debugLogEnabled;
        if (config != null) {
            config.setDebugLoggingEnabled(debugLogEnabled);
        }
		if (instance != null) {
			instance.setDebugLogEnabled(debugLogEnabled);
		}
    }

    /**
     * Helper method to obtain the status of debug logging.
     */
    public static boolean isDebugLogEnabled() {
        return debugLogEnabledFlag;
    }

	/**
	 * Enables or disables debug masking for replays. A warning is logged when it is enabled, as
	 * it interferes with the final masks.
	 */
	public static void setMaskingDebugEnabled(boolean maskingDebugEnabled) {
		// The flag is read by initRecording the next time recording is initialized, and is
		// forwarded to an existing facade now.
		maskingDebugEnabledFlag = maskingDebugEnabled;
        if (instance != null) {
            instance.setMaskingDebugEnabled(maskingDebugEnabled);
        }
        if (maskingDebugEnabled) {
            Logging.alwaysLog(Logging.LogLevel.INFO, com.mitetia.sdk.common.constants.LogTags.MASKING, "Debug masking enabled");
            Logging.alwaysLog(Logging.LogLevel.WARN, com.mitetia.sdk.common.constants.LogTags.MASKING, "WARNING: Debug masking will interfere with the final masks; it should be disabled when reviewing processed replays");
        } else {
            Logging.alwaysLog(Logging.LogLevel.INFO, com.mitetia.sdk.common.constants.LogTags.MASKING, "Debug masking disabled");
        }
	}

    /**
     * Deprecated. The SDK registers activity lifecycle callbacks itself; this only logs a warning.
     * @param activity The activity
     */
	public static void activityStarted(Activity activity) {
        showLifecycleWarning();
    }

    /**
     * Deprecated. The SDK registers activity lifecycle callbacks itself; this only logs a warning.
     * @param activity The activity
     */
    public static void activityResumed(Activity activity) {
        showLifecycleWarning();
    }

    /**
     * Deprecated. The SDK registers activity lifecycle callbacks itself; this only logs a warning.
     * @param activity The activity
     */
    public static void activityPaused(Activity activity) {
        showLifecycleWarning();
    }

    /**
     * Show warning message regarding deprecated use of activity lifecycle callbacks
     */
    private static void showLifecycleWarning() {
        Logging.alwaysLog(Logging.LogLevel.WARN, com.mitetia.sdk.common.constants.LogTags.SDK_LIB, "Lifecycle hooks are no longer required. Please remove all references to activityStarted, activityResumed and activityPaused");
    }

}
