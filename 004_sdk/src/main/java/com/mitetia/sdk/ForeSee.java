package com.mitetia.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.ABTests;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.ConfigurationLoader;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.CoreConfigurationValidator;
import com.mitetia.sdk.common.configuration.FCPManager;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.configuration.LocaleManagerFacade;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.constants.TimeConstants;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.exception.CrashReporter;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent;
import com.mitetia.sdk.common.network.RequestCallback;
import com.mitetia.sdk.common.network.RequestCallbackError;
import com.mitetia.sdk.common.product.ForeSeeProduct;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.internal.ForeSeeFacade;
import com.mitetia.sdk.internal.ForeSeeFacadeStub;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The interface through which clients of the SDK control the state of the SDK.
 */
@SuppressWarnings("unused")
public class ForeSee extends ForeSeeBase {
    /**
     * NotSet until a start method chooses a source. Every new configuration is tagged with this
     * value in updateConfig.
     */
    static IConfiguration.ConfigSource configSource = IConfiguration.ConfigSource.NotSet;

    protected static ForeSeeFacade instance;

    protected static boolean productsPrepared = false;
    private static boolean skipPoolingCheckFlag;
    private static String configurationContainer;

    private static ABTests tests;
    private static LocaleManagerFacade localeManager;
    /**
     * Set by validateConfiguration when a fallback is used. Cleared after VerintSDKListener has
     * been told.
     */
    private static boolean failedToLoadConfiguration = false;

    /**
     * The possible error codes reported through callbacks set through {@link ForeSee#setSDKListener(VerintSDKListener)}.
     */
    public enum ForeSeeError {
        NetworkError,
        ClientError,
        ServerError,
        ConfigurationError,
        UnknownError;

        /**
         * Any error without a matching constant maps to UnknownError.
         */
        public static ForeSeeError fromRequestCallbackError(RequestCallbackError error) {
            switch (error) {
                case NetworkError:
                    return NetworkError;
                case ClientError:
                    return ClientError;
                case ServerError:
                    return ServerError;
                default:
                    return UnknownError;
            }
        }
    }

    /**
     * Interface to be implemented by clients of the SDK that wish to be notified when the SDK is started.
     * @deprecated in favor of the {@link VerintSDKListener} interface.
     */
    @Deprecated public interface ForeSeeSDKConfigurationListener {
        void onSDKStarted();

        void onSDKFailedToStart(ForeSeeError error);
    }

    /**
     * Interface to be implemented by clients of the SDK that wish to be notified of the SDK's state during initialization
     */
    public interface VerintSDKListener {
        void onSDKStarted();

        void onSDKStarted(ForeSeeError error, String message);

        void onSDKFailedToStart(ForeSeeError error, String message);
    }

    @Deprecated private static ForeSeeSDKConfigurationListener configurationLoaderListener;

    private static VerintSDKListener verintSDKListener;

    private static String DEFAULT_REMOTE_CONFIGURATION_VERSION = "1";
    private static String DEFAULT_REMOTE_CONFIGURATION_CONTAINER = "production";


    /**
     * Sets the listener that is notified once the sdk completes initialization.
     * The triggers for success/failure during initialization will be as follows:<br>
     * <ul>
     * <li><b>Success</b>: Fired once the configuration has been loaded, validated, and applied.</li>
     * <li><b>Error</b>: Fired upon failure to perform any part of the above. Also reported if a bad config is provided and the fallback config is used instead.</li>
     * </ul>
     *
     * @param sdkListener The listener to be set.
     */
    public static void setSDKListener(VerintSDKListener sdkListener) {
        verintSDKListener = sdkListener;
    }

    /**
     * Begins full initialization of all components of the ForeSee SDK using the local configuration file.
     *
     * @param application The application to monitor. It's recommended to pass in {@link android.app.Application} here.
     */
    public static void start(final Application application) {
        start(application, (ForeSeeSDKConfigurationListener) null);
    }

    /**
     * Begins full initialization of all components of the ForeSee SDK using the local configuration file.
     *
     * @param application The application to monitor. It's recommended to pass in {@link android.app.Application} here.
     * @param sdkConfigListener Interface to be notified when the SDK is started.
     */
    @Deprecated
    public static void start(final Application application, ForeSeeSDKConfigurationListener sdkConfigListener) {
        Logging.verintLog(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, "Starting SDK...");

        // Products must be prepared before the configuration source is set. A failed preparation
        // returns here and leaves the listener and the source unchanged.
        if (!prepareAllProductsIfNecessary(application)) {
            return;
        }

        setConfigSource(IConfiguration.ConfigSource.Default);
        configurationLoaderListener = sdkConfigListener;

        // Initialize with loaded file
        com.mitetia.sdk.common.threading.SequentialExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // No validateConfiguration step runs here. If the local file cannot be loaded, the
                // SDK is not started and the listener gets onSDKFailedToStart.
                Configuration configuration = ConfigurationLoader
                        .getInstance()
                        .setConfigSource(configSource)
                        .loadFromConfigFile(application);
                completeInitialization(application, configuration);

                if (configuration == null) {
                    EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.SDKNotStarted)
                            .putProperty("fs_reason", (Object) "Invalid configuration"));
                } else {
                    EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.SDKStarted)
                            .putProperty("fs_configurationMethod", (Object) configSource.getName()));
                }
            }
        });
    }

    /**
     * Begins full initialization of all components of the ForeSee SDK using a named configuration file.
     *
     * If the supplied configuration is not valid JSON, the SDK falls back to the local configuration file (see {@link #start(Application)}.
     *
     * @param application The application to monitor.
     *                                It's recommended to pass in {@link android.app.Application} here.
     * @param configurationFilename The name of a valid configuration file.
     *                              If the supplied filename cannot be found, a configuration without measures will be loaded.
     */
    public static void startWithConfiguration(final Application application,
                                              final String configurationFilename) {
        startWithConfiguration(application, configurationFilename, (ForeSeeSDKConfigurationListener) null);
    }

    /**
     * Begins full initialization of all components of the ForeSee SDK using a named configuration file.
     *
     * If the supplied configuration is not valid JSON, the SDK falls back to the local configuration file (see {@link #start(Application)}.
     *
     * @param application The application to monitor.
     *                                It's recommended to pass in {@link android.app.Application} here.
     * @param configurationFilename The name of a valid configuration file.
     *                              If the supplied filename cannot be found, a configuration without measures will be loaded.
     * @param sdkConfigListener Interface to be notified when the SDK is started.
     */
    @Deprecated
    public static void startWithConfiguration(final Application application,
                                              final String configurationFilename,
                                              ForeSeeSDKConfigurationListener sdkConfigListener) {
        if (!prepareAllProductsIfNecessary(application)) {
            return;
        }

        setConfigSource(IConfiguration.ConfigSource.File);
        configurationLoaderListener = sdkConfigListener;

        // Initialize with loaded file
        com.mitetia.sdk.common.threading.SequentialExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Configuration configuration = null;

                try {
                    configuration = ConfigurationLoader
                            .getInstance()
                            .setConfigSource(configSource)
                            .loadFromConfigFile(application, configurationFilename);
                } catch (IOException e) {
                    Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Configuration file " + configurationFilename + " not found");
                } catch (JsonSyntaxException e) {
                    //Attempt fallback to local configuration
                    configuration = fallBackToLocalConfig(application, "Malformed JSON supplied");
                }

                // A null result (missing file, or a fallback that also failed) is swapped for a
                // configuration without measures, so an unreadable named file still starts the
                // SDK, and the listener is told a fallback is in use.
                configuration = validateConfiguration(configuration);
                completeInitialization(application, configuration);

                if (configuration == null) {
                    EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.SDKNotStarted)
                            .putProperty("fs_reason", (Object) "Invalid configuration"));
                } else {
                    EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.SDKStarted)
                            .putProperty("fs_configurationMethod", (Object) configSource.getName()));
                }
            }
        });
    }

    /**
     * Fully initialize the SDK using configuration settings represented by a valid JSON string.
     *
     * If the supplied configuration is not valid, a default configuration will be loaded (see {@link #start(Application)}.
     *
     * @param application A reference to an Application.
     *                    It's recommended to pass in {@link android.app.Application} here.
     * @param configJSON A valid JSON string block containing the configuration settings.
     */
    public static void startWithConfigurationJSON(final Application application,
                                                  final String configJSON) {
        startWithConfigurationJSON(application, configJSON, (ForeSeeSDKConfigurationListener) null);
    }

    /**
     * Fully initialize the SDK using configuration settings represented by a valid JSON string.
     *
     * If the supplied configuration is not valid, a default configuration will be loaded (see {@link #start(Application)}.
     *
     * @param application A reference to an Application. It's recommended to pass in {@link android.app.Application} here.
     * @param configJSON A valid JSON string block containing the configuration settings.
     * @param sdkConfigListener Interface to be notified when the SDK is started.
     */
    @Deprecated public static void startWithConfigurationJSON(final Application application,
                                                              final String configJSON,
                                                              ForeSeeSDKConfigurationListener sdkConfigListener) {
        startWithConfigurationJSON(application, configJSON, sdkConfigListener, null);
    }

    /**
     * Fully initialize the SDK using configuration settings represented by a valid JSON string.
     *
     * If the supplied configuration is not valid, a default configuration will be loaded (see {@link #start(Application)}.
     *
     * @param application A reference to an Application. It's recommended to pass in {@link android.app.Application} here.
     * @param configJSON A valid JSON string block containing the configuration settings.
     * @param sdkConfigListener Interface to be notified when the SDK is started.
     * @param configSourceType The configuration source type.
     */
    private static void startWithConfigurationJSON(final Application application,
                                                   final String configJSON,
                                                   ForeSeeSDKConfigurationListener sdkConfigListener,
                                                   IConfiguration.ConfigSource configSourceType) {
        if (!prepareAllProductsIfNecessary(application)) {
            return;
        }

        // Only override configSource if it's found to have not been set elsewhere...
        if (IConfiguration.ConfigSource.NotSet.equals(configSource)) {
            setConfigSource(IConfiguration.ConfigSource.JsonString);
        }

        configurationLoaderListener = sdkConfigListener;

        // Initialize with loaded JSON
        com.mitetia.sdk.common.threading.SequentialExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Configuration configuration = null;

                try {
                    configuration = ConfigurationLoader
                            .getInstance()
                            .setConfigSource(configSource)
                            .loadFromJSON(configJSON);
                } catch (Exception e) {
                    // Remote JSON gets no local fallback: the configuration stays null,
                    // completeInitialization reports a failure and the SDK is not started. Every
                    // other source falls back to the local file. Any exception is caught here, not
                    // only JSON syntax errors.
                    if (IConfiguration.ConfigSource.Remote.equals(configSource)) {
                        EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.StartWithRemoteConfigFailure)
                                .putProperty("fs_reason", (Object) "Invalid configuration"));
                    } else {
                        //Attempt fallback to local configuration
                        configuration = fallBackToLocalConfig(application, "Malformed JSON supplied");
                    }
                }

                // Unlike startWithConfiguration, no validateConfiguration step runs here. A null
                // configuration therefore ends in onSDKFailedToStart rather than in a no-measures
                // start.
                completeInitialization(application, configuration);

                if (configuration == null) {
                    EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.SDKNotStarted)
                            .putProperty("fs_reason", (Object) "Invalid configuration"));
                } else {
                    EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.SDKStarted)
                            .putProperty("fs_configurationMethod", (Object) configSource.getName()));
                }
            }
        });
    }

    /**
     * Fully initialize the SDK using the configuration settings retrieved from ForeSee Control Panel,
     * using the default FCP app version.
     *
     * @param application A reference to an Application. It's recommended to pass in {@link android.app.Application} here.
     * @param fcpAppId Unique identifier for the application provided in FCP.
     */
    public static void startWithAppId(final Application application,
                                      final String fcpAppId) {
        startWithAppId(application, fcpAppId, DEFAULT_REMOTE_CONFIGURATION_VERSION);
    }

    /**
     * Fully initialize the SDK using the configuration settings retrieved from ForeSee Control Panel.
     *
     * If the returned configuration is not valid, a default configuration will be loaded (see {@link #start(Application)}.
     *
     * @param application A reference to an Application. It's recommended to pass in {@link android.app.Application} here.
     * @param fcpAppId Unique identifier for the application provided in FCP.
     * @param fcpAppVersion Version of the FCP App.
     */
    public static void startWithAppId(final Application application,
                                      final String fcpAppId,
                                      final String fcpAppVersion) {
        startWithAppId(application, fcpAppId, fcpAppVersion, null);
    }

    /**
     * Fully initialize the SDK using the configuration settings retrieved from ForeSee Control Panel.
     *
     * If the returned configuration is not valid, a default configuration will be loaded (see {@link #start(Application)}.
     *
     * @param application A reference to an Application. It's recommended to pass in {@link android.app.Application} here.
     * @param fcpAppId Unique identifier for the application provided in FCP.
     * @param fcpAppVersion Version of the FCP App.
     * @param sdkConfigListener Interface to be notified when the SDK is started or fails to start.
     */
    public static void startWithAppId(final Application application,
                                      final String fcpAppId,
                                      final String fcpAppVersion,
                                      final ForeSeeSDKConfigurationListener sdkConfigListener) {
        // The locale is read when this method is called, not when the fetch finishes. A locale
        // change during the request does not affect which container variant is fetched.
        final Locale systemLocale = application.getResources().getConfiguration().locale;
        setConfigSource(IConfiguration.ConfigSource.Remote);
        configurationLoaderListener = sdkConfigListener;

        FCPManager fcpManager = new FCPManager(application, fcpAppId, fcpAppVersion);
        // tests is null unless addABTest ran before this call.
        fcpManager.setABTests(tests);
        fcpManager.setLocaleManager(getLocaleManager());

        fcpManager.fetchContainer(getConfigurationContainer(), systemLocale, new RequestCallback() {
            @Override
            public void onSuccess(String configuration) {
                // Products are prepared only on this path, inside startWithConfigurationJSON.
                // Before the fetch returns, config may still be null, and
                // getConfigurationContainer then gives the container set before start, or the
                // default "production" container.
                ForeSee.startWithConfigurationJSON(application, configuration, sdkConfigListener, configSource);
                EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.StartWithRemoteConfig));
            }

            @Override
            public void onCachedResult(String configuration) {
                // A cached result takes the same start path as a fresh one, so both
                // StartWithRemoteConfig and StartWithCachedConfig are logged for it.
                onSuccess(configuration);
                EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.StartWithCachedConfig));
            }

            @Override
            public void onFailure(final int statusCode, final RequestCallbackError error) {
                // The deprecated listener, when set, takes priority here, the reverse of
                // completeInitialization. Only one listener is told. The call is posted to the
                // main looper because this callback may run on another thread.
                if (configurationLoaderListener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            configurationLoaderListener.onSDKFailedToStart(ForeSeeError.fromRequestCallbackError(error));
                        }
                    });
                } else if (verintSDKListener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            verintSDKListener.onSDKFailedToStart(ForeSeeError.fromRequestCallbackError(error), "Failed to fetch FCP container");
                        }
                    });
                }
                EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.StartWithRemoteConfigFailure)
                        .putProperty("fs_reason", (Object) ("Server error code: " + statusCode)));
                EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.SDKNotStarted)
                        .putProperty("fs_reason", (Object) "Couldn't retrieve remote config"));
            }
        });
    }

    private static void setConfigSource(IConfiguration.ConfigSource configSource) {
        ForeSee.configSource = configSource;
    }

    /**
     * Update the current SDK configuration using the input parameter of the formatted JSON String.
     *
     * @param application A reference to an Application. It's recommended to pass in {@link android.app.Application} here.
     * @param configJSON Standard JSON formatted input string.
     * @return {@link Configuration} value of last active SDK configuration.
     */
    public static Configuration updateConfig(
            final Application application, final String configJSON) {
        // Returns null before the SDK has started. Afterwards it returns the configuration in
        // effect, whether that is the new one or the unchanged previous one.
        if (!isForeSeeStarted()) {
            return null;
        }

        Configuration configuration = null;

        try {
            configuration = ConfigurationLoader
                    .getInstance()
                    .setConfigSource(configSource)
                    .loadFromJSON(configJSON);
        } catch (JsonSyntaxException e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG,
                    "Malformed JSON supplied. Reverting to previous configuration.");
            return getSDKConfiguration();
        }

        return updateConfig(application, configuration);
    }

    /**
     * Update the current SDK configuration based on information in the locally loaded configuration file.
     *
     * @param application A reference to an Application. It's recommended to pass in {@link android.app.Application} here.
     * @return {@link Configuration} value of the local, default SDK configuration.
     */
    public static Configuration useLocalConfig(Application application) {
        if (!isForeSeeStarted()) {
            return null;
        }

        final Configuration configuration = ConfigurationLoader
                .getInstance()
                .setConfigSource(configSource)
                .loadFromConfigFile(application);

        // A missing local file keeps the current configuration rather than falling back to one
        // without measures.
        if (configuration == null) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG,
                    "Unable to load local configuration file. Reverting to previous configuration.");
            return getSDKConfiguration();
        }

        return updateConfig(application, configuration);
    }

    /**
     * Prepares core management of the ForeSee SDK without instantiating data structures
     * and facilitating processes between the SDK's various components.
     *
     * @param application The application running the SDK. Must not be null.
     * @return Whether the SDK was prepared.
     */
    protected static boolean prepare(Application application) {
        // A missing critical class stops preparation before any state is touched.
        if (!proguardSanityCheck()) {
            return false;
        }

        ConfigurationStub defaultConfiguration = new ConfigurationStub();
        config = defaultConfiguration;

        CoreContext.init(application).setConfiguration(config);
        // skipPoolingCheckFlag and the CoreContext debug flag keep values set before start,
        // because the stub replaces any earlier config.
        config.setSkipPooling(skipPoolingCheckFlag);
        config.setDebugLoggingEnabled(CoreContext.getInstance().getIsDebugLogEnabled());

        // A null perf-logging flag becomes false. updateConfig can then copy a definite value from
        // the stub into the first real configuration.
        if (config.isPerfLoggingEnabled() == null) {
            config.setPerfLoggingEnabled(false);
        }

        boolean result = false;

        // The null check comes after CoreContext.init has already received the application. The
        // IllegalArgumentException below is thrown only once that point is passed.
        if (application != null) {

            CoreContext.init(application);

            // The facade and the lifecycle callbacks are created once per process. Later prepare
            // calls only reset config and prevLocale.
            if (instance == null) {
                int sdkVersion = Build.VERSION.SDK_INT;
                // API levels below TimeConstants.MINIMUM_SUPPORTED_ANDROID_VERSION get a stub
                // facade and stub products, and result stays false. prepareAllProductsIfNecessary
                // then reports failure and every start method returns early.
                if (sdkVersion < TimeConstants.MINIMUM_SUPPORTED_ANDROID_VERSION) {
                    String errorMessage = "Not initializing ForeSee SDK; Android API level " + sdkVersion + " is not supported";
                    Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.SDK_LIB, errorMessage);
                    instance = new ForeSeeFacadeStub();

                    for (ForeSeeProduct product : productList) {
                        ((ForeSeeBase) product).initStubInstance();
                    }
                } else {
                    result = true;

                    for (ForeSeeProduct product : productList) {
                        // &= does not short-circuit, so every product's prepareProduct runs even
                        // after an earlier one fails. The result is true only if all of them
                        // succeed.
                        result &= ((ForeSeeBase) product).prepareProduct(application, defaultConfiguration);
                    }

                    EventLogger.initialize(application);

                    instance = new ForeSeeFacade(application);
                    application.registerActivityLifecycleCallbacks(new ForeSeeLifecycleCallbacks());
                }
            }

            // This is recorded on every prepare with a non-null application, including on
            // unsupported API levels.
            ForeSeeFacade.prevLocale = application.getResources().getConfiguration().locale;

            if (result) {
                String instantiationMessage = "Initialized ForeSee SDK";
                Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, instantiationMessage);
            } else {
                String instantiationMessage = "Couldn't start using default configuration";
                Logging.verintLog(Logging.LogLevel.DEBUG, LogTags.TRIGGER_CODE, instantiationMessage);
            }

            return result;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * If all products aren't yet started and prepared, they will be at the completion of this method
     *
     * @param application Required argument that is passed on to {@link ForeSee#prepare(Application)}. Must not be null.
     * @return Whether all products were prepared successfully
     */
    static boolean prepareAllProductsIfNecessary(Application application) {
        if (!productsPrepared) {
            addProducts();
            // A false result leaves productsPrepared false, so the next start call runs
            // addProducts and prepare again.
            productsPrepared = prepare(application);
        }

        return productsPrepared;
    }

    /**
     * Finish setup and run any deferred tasks that were submitted while the SDK was unusable due to uninitialized state or other issues.
     *
     * @param application The application to monitor.
     * @param configuration The parameter {@link Configuration} object used to complete the last
     *                      phase of SDK initialization.
     */
    static void completeInitialization(final Application application, final Configuration configuration) {

        // The name applies to whichever executor thread runs this, and stays on it for later
        // tasks.
        Thread.currentThread().setName("ForeSee sequential tasks");

        // A null configuration leaves the stub in place, so isForeSeeStarted below decides between
        // success and failure reporting.
        updateConfig(application, configuration);

        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON,
                String.format(Locale.CANADA, "Loaded configuration and state for ForeSee SDK v%s",
                        instance.getVersion()));

        //Inform listener about success/failure
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(verintSDKListener != null) {
                    if (isForeSeeStarted()) {
                        if (failedToLoadConfiguration) {
                            verintSDKListener.onSDKStarted(ForeSeeError.ConfigurationError,"Failed to load the specified configuration due to one or more errors (see logs). SDK will be started using a minimal fallback configuration.");
                            // The flag is cleared only after being reported here. Otherwise the
                            // next successful start would also report a fallback.
                            failedToLoadConfiguration = false;
                        } else {
                            verintSDKListener.onSDKStarted();
                        }
                    } else {
                        verintSDKListener.onSDKFailedToStart(ForeSeeError.ConfigurationError, "Could not load fallback configuration");
                    }
                } else if(configurationLoaderListener!= null){
                    if (isForeSeeStarted()) {
                        configurationLoaderListener.onSDKStarted();
                    } else {
                        configurationLoaderListener.onSDKFailedToStart(ForeSeeError.ConfigurationError);
                    }
                }
            }
        });

        // Catch and report crash if necessary
        if (isForeSeeStarted()) {
            Thread.setDefaultUncaughtExceptionHandler(CrashReporter.getInstance());

            submitUnsubmittedRunnableQueue();
        } else {
            clearUnsubmittedRunnableQueue();
        }
    }

    private static Configuration validateConfiguration(Configuration configuration){
        // This is reached for a missing or unreadable file, for a failed fallback, and for JSON
        // whose parse yields null.
        if (configuration == null) {
            // Makes the listener report that a fallback configuration is in use
            failedToLoadConfiguration = true;

            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG,
                    "Unable to load local configuration file. Starting SDK with no measures.");

            try {
                configuration = ConfigurationLoader
                        .getInstance()
                        .loadWithoutMeasures();
            } catch (JsonSyntaxException e2){
                Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG,
                        "Unable to load configuration file with no measures.");
            }
        }
        return configuration;
    }

    /**
     *
     * @param application A reference to an Application. It's recommended to pass in
     *                    {@link android.app.Application} here.
     * @param newConfiguration The parameter {@link Configuration} object used to update SDK
     *                         configuration setting.
     * @return {@link Configuration} value of the last active SDK configuration.
     */
    private static Configuration updateConfig(Application application, Configuration newConfiguration) {
        if (newConfiguration != null) {
            Logging.verintLog(Logging.LogLevel.INFO, LogTags.CONFIG, "New configuration valid");

            newConfiguration.setConfigSource(configSource);

            IConfiguration oldConfiguration = config;

            // The first real configuration always takes the three flags from the stub, which holds
            // whatever the setters stored before start. Later configurations only inherit a flag
            // that the new JSON leaves null, so an explicit value in new JSON wins.
            if (oldConfiguration instanceof ConfigurationStub) {
                newConfiguration.setSkipPooling(config.shouldSkipPoolingCheck());
                newConfiguration.setDebugLoggingEnabled(config.isDebugLoggingEnabled());
                newConfiguration.setPerfLoggingEnabled(config.isPerfLoggingEnabled());
            } else {
                if (config.shouldSkipPoolingCheck() != null && newConfiguration.shouldSkipPoolingCheck() == null) {
                    newConfiguration.setSkipPooling(config.shouldSkipPoolingCheck());
                }
                if (config.isDebugLoggingEnabled() != null && newConfiguration.isDebugLoggingEnabled() == null ) {
                    newConfiguration.setDebugLoggingEnabled(config.isDebugLoggingEnabled());
                }
                if (config.isPerfLoggingEnabled() != null && newConfiguration.isPerfLoggingEnabled() == null) {
                    newConfiguration.setPerfLoggingEnabled(config.isPerfLoggingEnabled());
                }
            }

            // The new configuration is published to CoreContext before CPPs are loaded and
            // products are initialized, so products read it, not the old one.
            config = newConfiguration;
            CoreContext.getInstance().setConfiguration(config);

            // Load any persisted CPP values into the new configuration
            config.loadPersistedCPPs();

            // A failed core validation only logs a warning. The configuration has already been
            // applied and stays applied.
            if (!new CoreConfigurationValidator().validate(newConfiguration.getRawJSON())) {
                Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.SDK_LIB,
                        "JSON string contains some errors in the settings.");
            }

            for (ForeSeeProduct product : productList) {
                // Only products whose own section validates are re-initialized. The others keep
                // running as set up by the previous configuration. Each product receives both the
                // old and the new configuration.
                if (((ForeSeeBase) product).validateConfig(newConfiguration.getRawJSON())) {
                    ((ForeSeeBase) product).completeProductInitialization(application, oldConfiguration, newConfiguration);
                    ((ForeSeeBase) product).logFeatures(application, newConfiguration);
                }
            }
        }

        // With a null configuration nothing changes, and the configuration already in use is
        // returned.
        return getSDKConfiguration();
    }

    private static Configuration fallBackToLocalConfig(Application application, String errorMessage) {
        Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.SDK_LIB,
                (errorMessage + "; Attempting to fall back to local configuration file."));

        // The local file is read without setConfigSource, so the loader keeps the source set
        // earlier. The configuration source recorded by updateConfig is still the start method's
        // source.
        Configuration configuration = ConfigurationLoader
                .getInstance()
                .loadFromConfigFile(application);
        return validateConfiguration(configuration);
    }

    /**
     * SDK doesn't work as expected unless proguard is set up correctly
     * This method is a sanity check for SDK users
     *
     */
    private static boolean proguardSanityCheck() {
        boolean valid = true;

        // These are classes that could be run through proguard,
        // yet need to be accessible at runtime.
        String[] criticalClasses = {
                "com.mitetia.sdk.ForeSee",
                "com.mitetia.sdk.common.configuration.Configuration"
        };

        for (String criticalClass : criticalClasses) {
            // This stops at the first missing class, so the error is logged at most once per
            // check.
            if (!Util.checkClassExistence(criticalClass)) {
                String error = "It appears your Proguard settings for the ForeSee SDK are not set correctly. " +
                        "To fix this, please follow the instructions described in https://developer.sdkvendor.example/docs/proguard.";
                Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.SDK_LIB, error);
                valid = false;
                break;
            }
        }

        return valid;
    }

    /**
     * Used to set the value of a custom CPP in the current configuration
     *
     * @param cppKey key of the custom CPP
     * @param cppValue the value of the custom CPP
     */
    public static void addCPPValue(final String cppKey, final String cppValue) {
        // Calls made before start are queued and replayed in order once completeInitialization
        // succeeds. They are discarded if the start fails.
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                config.addCpp(cppKey, cppValue, true);
            }
        });
    }

    /**
     * Remove the value of a custom CPP from the current configuration
     *
     * @param cppKey key of the custom CPP
     */
    public static void removeCPPValue(final String cppKey) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                config.removeCpp(cppKey);
            }
        });
    }

    /**
     * Used to set the value of a custom array CPPs in the current configuration.
     *
     * @param cppKey key of the custom CPP
     * @param cppValues value array
     */
    public static void setCPPValueFromArray(final String cppKey, final String[] cppValues) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                config.setCPPValueFromArray(cppKey, cppValues, true);
                EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.CustomCPPSetFromArray));
            }
        });
    }

    /**
     * Used to append the value to a custom array CPPs in the current configuration
     *
     * @param cppKey key of the custom CPP
     * @param cppValue new value to append
     */
    public static void appendCPPValue(final String cppKey, final String cppValue) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                config.appendCPPValue(cppKey, cppValue, true);
                EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.CustomCPPAppended));
            }
        });
    }

    /**
     * Returns the value for the CPP specified by the input parameter.
     *
     * @param cppKey key of the custom CPP item.
     * @return the value of the CPP.
     */
    public static String getCPPValue(final String cppKey) {
        // Returns null when the SDK has not started or the key is null, and also when no CPP has
        // that key.
        if (!isForeSeeStarted()) {
            return null;
        }

        if (cppKey != null) {
            Map<String, String> customCPPs = config.getCpps();
            return customCPPs.get(cppKey);
        }

        return null;
    }

    /**
     * Get all CPPs currently defined in config
     *
     * @return a map of cpps (null if the SDK is not started)
     */
    public static Map<String, String> getAllCPPs() {
        // The map comes straight from config. Whether later changes show through it depends on
        // getCpps.
        if (!isForeSeeStarted()) {
            return null;
        }

        return config.getCpps();
    }

    /**
     * @return the SDK's version
     */
    public static String getVersion() {
        return Environment.getAsString(BaseEnvironment.ConfigKey.FORESEE_SDK_VERSION);
    }

    /**
     * Clears stored local state in the SDK
     */
    public static void resetState() {
        if (!isForeSeeStarted()) {
            return;
        }

        EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.TrackerReset));

        for (ForeSeeProduct product : productList) {
            ((ForeSeeBase) product).resetProductState();
        }
    }

    /**
     * Sets the boolean to flag SDK to skip device pooling check.
     *
     * @param skipPoolingCheck Whether to skip checking device pool
     */
    public static void setSkipPoolingCheck(boolean skipPoolingCheck) {
        // The flag is stored as well as applied, so a call made before start survives the stub
        // configuration that prepare installs.
        if (skipPoolingCheck) {
            EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.SkipPoolingCheck));
        }
        skipPoolingCheckFlag = skipPoolingCheck;
        // Before any configuration exists, only the stored flag takes effect.
        if (config != null) {
            config.setSkipPooling(skipPoolingCheck);
        }
    }

    public static void setDebugLogEnabled(boolean debuggable) {
        // Stored in CoreContext, which prepare reads when it builds the stub configuration, so a
        // call made before start still applies.
        CoreContext.setIsDebugLogEnabled(debuggable);
        if (config != null) {
            config.setDebugLoggingEnabled(debuggable);
        }
    }

    public static boolean isDebugLogEnabled() {
        return CoreContext.getInstance().getIsDebugLogEnabled();
    }

    /**
     * This interface to inform SDK of view's fragmentation
     *
     * @param fragmentView Parent view of the fragment
     */
    public static void registerFragmentView(View fragmentView) {
        // Intentionally empty.
    }

    /**
     * Lifecycle hooks are no longer required; see {@link ForeSeeLifecycleCallbacks}.
     */
    public static void activityStarted(Activity activity) {
        showLifecycleWarning();
    }

    /**
     * Lifecycle hooks are no longer required; see {@link ForeSeeLifecycleCallbacks}.
     */
    public static void activityResumed(Activity activity) {
        showLifecycleWarning();
    }

    /**
     * Lifecycle hooks are no longer required; see {@link ForeSeeLifecycleCallbacks}.
     */
    public static void activityPaused(Activity activity) {
        showLifecycleWarning();
    }

    private static void showLifecycleWarning() {
        Logging.alwaysLog(
                Logging.LogLevel.WARN, LogTags.SDK_LIB,
                "Lifecycle hooks are no longer required. " +
                        "Please remove all references to activityStarted, activityResumed and activityPaused");
    }

    @Override
    protected boolean prepareProduct(Application application, IConfiguration config) {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee.prepareProduct - empty method. We shouldn't be here.");
        return false;
    }

    @Override
    protected void completeProductInitialization(Application application, IConfiguration oldConfiguration, IConfiguration newConfiguration) {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee.completeProductInitialization - empty method. We shouldn't be here.");
    }

    @Override
    protected void resetProductState() {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee.resetProductState - empty method. We shouldn't be here.");
    }

    @Override
    protected void initStubInstance() {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee.initStubInstance - empty method. We shouldn't be here.");
    }

    @Override
    protected void logFeatures(Application application, IConfiguration newConfig) {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee.initStubInstance - empty method. We shouldn't be here.");
    }

    @Override
    protected boolean validateConfig(String rawJSON) {
        // There is no configuration for this facade class
        return true;
    }

    /**
     * Disables the SDK and then starts it with the local configuration file.
     *
     * @param application The application to monitor.
     * @param sdkConfigListener Interface to be notified when the SDK is started.
     */
    static void startWithLateEnableFlag(Application application, ForeSeeSDKConfigurationListener sdkConfigListener) {
        Logging.verintLog(Logging.LogLevel.DEBUG, LogTags.TRIGGER_CODE, "Starting SDK with a late enable flag...");

        // Disabling comes first so that start runs from the disabled state.
        ForeSeeBase.disable();

        start(application, sdkConfigListener);
    }

    public static void setConfigurationContainer(String configurationContainer) {
        // Also stored, so a container set before start, or kept over a configuration that names
        // none, is the one startWithAppId reads.
        ForeSee.configurationContainer = configurationContainer;
        if (config != null) {
            config.setConfigurationContainer(configurationContainer);
        }
    }

    public static String getConfigurationContainer() {
        if (config != null && config.getConfigurationContainer() != null) {
            return config.getConfigurationContainer();
        }

        // Used while no configuration names a container, for example before any start.
        return configurationContainer != null ? configurationContainer : DEFAULT_REMOTE_CONFIGURATION_CONTAINER;
    }

    public static void setSupportedConfigLocales(Set<String> supportedLocales, String defaultLocale) {
        getLocaleManager().setSupportedLocales(supportedLocales, defaultLocale);
    }

    public static Set<String> getSupportedConfigLocales() {
        return getLocaleManager().getSupportedLocales();
    }

    public static String getDefaultConfigLocale() {
        return getLocaleManager().getDefaultLocale();
    }

    public static void addABTest(String groupName, int defaultValue) {
        getABTests().addTest(groupName, defaultValue);
    }

    static ABTests getABTests() {
        // Created lazily, so the first addABTest call creates the shared instance that
        // startWithAppId passes to FCPManager.
        if (tests == null) {
            tests = new ABTests();
        }
        return tests;
    }

    static LocaleManagerFacade getLocaleManager() {
        // Created lazily and shared, so locales set before startWithAppId are the ones FCPManager
        // uses.
        if (localeManager == null) {
            localeManager = new LocaleManagerFacade();
        }
        return localeManager;
    }

    public boolean shouldSkipPoolingCheck() {
        return skipPoolingCheckFlag;
    }

    protected static Configuration getSDKConfiguration(){

        return ForeSeeBase.getSDKConfiguration();
    }
}
