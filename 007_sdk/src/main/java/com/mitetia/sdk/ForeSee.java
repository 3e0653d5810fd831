package com.mitetia.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.Logger.LogLevel;
import com.mitetia.sdk.common.SdkState;
import com.mitetia.sdk.common.crash.CrashHandler;
import com.mitetia.sdk.common.configuration.ABTests;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.ConfigurationLoader;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.FCPManager;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.configuration.LocaleManagerFacade;
import com.mitetia.sdk.common.constants.SdkConstants;
import com.mitetia.sdk.common.network.RequestCallback;
import com.mitetia.sdk.common.network.RequestError;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.executor.TaskExecutor;
import com.mitetia.sdk.common.payload.SdkEvent;
import com.mitetia.sdk.common.product.ForeSeeProduct;
import com.mitetia.sdk.common.upload.UploadManager;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.internal.ForeSeeFacade;
import com.mitetia.sdk.internal.ForeSeeFacadeStub;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.mitetia.sdk.common.constants.LogTags.CONFIG;
import static com.mitetia.sdk.common.constants.LogTags.SDK_COMMON;
import static com.mitetia.sdk.common.constants.LogTags.SDK_LIB;

/**
 * Class that handles overall SDK initialization and configuration of individual ForeSee
 * products' components.
 */
public class ForeSee extends ForeSeeBase {
    /**
     * All SDK state lives in static fields, so every start call, background task and public setter
     * in this class reads and writes the same values.
     */
    protected static ForeSeeFacade instance;
    private static boolean skipPoolingCheckFlag;
    private static ForeSeeSDKConfigurationListener configurationLoaderListener;
    /**
     * Background tasks read this field when they run, not when they are submitted. A later start
     * call can therefore change the source that an earlier queued task stamps on its
     * configuration.
     */
    static IConfiguration.ConfigSource configSource = IConfiguration.ConfigSource.NotSet;

    protected static boolean productsPrepared;

    private static ABTests tests;
    private static LocaleManagerFacade localeManager;
    private static String DEFAULT_REMOTE_CONFIGURATION_VERSION = "1";
    private static String DEFAULT_REMOTE_CONFIGURATION_CONTAINER = "production";

    /**
     * Start ForeSee with a local configuration file.
     *
     * @param application the {@link Application} object
     */
    public static void start(final Application application) {
        start(application, null);
    }

    /**
     * Start ForeSee with a local configuration file.
     *
     * @param application the {@link Application} object
     * @param listener    callback handler for SDK configuration
     */
    public static void start(final Application application, final ForeSeeSDKConfigurationListener listener) {
        if (!prepareAllProductsIfNecessary(application)) return;

        setConfigSource(IConfiguration.ConfigSource.Default);
        configurationLoaderListener = listener;

        TaskExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // This path never calls validateConfiguration, so a failed load stays null and is
                // reported as SDKNotStarted.
                Configuration configuration = (Configuration) ConfigurationLoader.getInstance()
                        .setConfigSource(configSource).loadFromConfigFile(application);
                completeInitialization(application, configuration);

                if (configuration == null) {
                    UploadManager.submitRequest(new SdkEvent(SdkEvent.EventType.SDKNotStarted)
                            .addProperty("fs_reason", (Object) "Invalid configuration"));
                } else {
                    UploadManager.submitRequest(new SdkEvent(SdkEvent.EventType.SDKStarted)
                            .addProperty("fs_configurationMethod", (Object) configSource.getName()));
                }
            }
        });
    }

    /**
     * Initialize the SDK with a configuration file from a custom location.
     *
     * @param application the {@link Application} object
     * @param filename    the path of the configuration file
     */
    public static void startWithConfiguration(final Application application, final String filename) {
        startWithConfiguration(application, filename, null);
    }

    /**
     * Initialize the SDK with a configuration file from a custom location.
     *
     * @param application the {@link Application} object
     * @param filename    the path of the configuration file
     * @param listener    callback handler for SDK configuration
     */
    public static void startWithConfiguration(final Application application, final String filename,
                                              final ForeSeeSDKConfigurationListener listener) {
        if (!prepareAllProductsIfNecessary(application)) return;

        setConfigSource(IConfiguration.ConfigSource.File);
        configurationLoaderListener = listener;

        TaskExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // An IOException leaves configuration null. validateConfiguration then starts the
                // SDK with no measures. Malformed JSON first falls back to the bundled local
                // config file.
                Configuration configuration = null;
                try {
                    configuration = (Configuration) ConfigurationLoader.getInstance()
                            .setConfigSource(configSource).loadFromConfigFile(application, filename);
                } catch (IOException e) {
                    Logger.log(LogLevel.ERROR, CONFIG, "Configuration file " + filename + " not found");
                } catch (JsonSyntaxException e) {
                    configuration =
                            fallBackToLocalConfig(application, "Malformed JSON supplied");
                }
                configuration = validateConfiguration(configuration);
                completeInitialization(application, configuration);

                if (configuration == null) {
                    UploadManager.submitRequest(new SdkEvent(SdkEvent.EventType.SDKNotStarted)
                            .addProperty("fs_reason", (Object) "Invalid configuration"));
                } else {
                    UploadManager.submitRequest(new SdkEvent(SdkEvent.EventType.SDKStarted)
                            .addProperty("fs_configurationMethod", (Object) configSource.getName()));
                }
            }
        });
    }

    /**
     * Initialize the SDK with a provided JSON string.
     *
     * @param application the {@link Application} object
     * @param configJSON  JSON-formatted string
     */
    public static void startWithConfigurationJSON(final Application application, final String configJSON) {
        startWithConfigurationJSON(application, configJSON, null);
    }

    /**
     * Initialize the SDK with a provided JSON string.
     *
     * @param application the {@link Application} object
     * @param configJSON  JSON-formatted string
     * @param listener    callback handler for SDK configuration
     */
    public static void startWithConfigurationJSON(final Application application, final String configJSON,
                                                  final ForeSeeSDKConfigurationListener listener) {
        startWithConfigurationJSON(application, configJSON, listener, null);
    }

    private static void startWithConfigurationJSON(final Application application, final String configJSON,
                                                   final ForeSeeSDKConfigurationListener listener,
                                                   IConfiguration.ConfigSource source) {
        if (!prepareAllProductsIfNecessary(application)) return;

        // The source is set only if nothing set it before. When reached from startWithAppId the
        // source is already Remote and stays that way, which the catch below depends on.
        if (IConfiguration.ConfigSource.NotSet.equals(configSource)) {
            setConfigSource(IConfiguration.ConfigSource.JsonString);
        }
        configurationLoaderListener = listener;

        TaskExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Configuration configuration = null;
                try {
                    configuration = (Configuration) ConfigurationLoader.getInstance()
                            .setConfigSource(configSource).loadFromJSON(configJSON);
                } catch (Exception e) {
                    if (IConfiguration.ConfigSource.Remote.equals(configSource)) {
                        UploadManager.submitRequest(new SdkEvent(SdkEvent.EventType.StartWithRemoteConfigFailure)
                                .addProperty("fs_reason", (Object) "Invalid configuration"));
                    } else {
                        configuration =
                                fallBackToLocalConfig(application, "Malformed JSON supplied");
                    }
                }
                completeInitialization(application, configuration);

                if (configuration == null) {
                    UploadManager.submitRequest(new SdkEvent(SdkEvent.EventType.SDKNotStarted)
                            .addProperty("fs_reason", (Object) "Invalid configuration"));
                } else {
                    UploadManager.submitRequest(new SdkEvent(SdkEvent.EventType.SDKStarted)
                            .addProperty("fs_configurationMethod", (Object) configSource.getName()));
                }
            }
        });
    }

    /**
     * Initialize the SDK by fetching a remote configuration.
     *
     * @param application the {@link Application} object
     * @param appId       application identifier
     */
    public static void startWithAppId(final Application application, final String appId) {
        startWithAppId(application, appId, DEFAULT_REMOTE_CONFIGURATION_VERSION);
    }

    /**
     * Initialize the SDK by fetching a remote configuration.
     *
     * @param application the {@link Application} object
     * @param appId       application identifier
     * @param version     application version
     */
    public static void startWithAppId(final Application application, final String appId, final String version) {
        startWithAppId(application, appId, version, null);
    }

    /**
     * Initialize the SDK by fetching a remote configuration.
     *
     * @param application the {@link Application} object
     * @param appId       application identifier
     * @param version     application version
     * @param listener    callback handler for SDK configuration
     */
    public static void startWithAppId(final Application application, final String appId, final String version,
                                      final ForeSeeSDKConfigurationListener listener) {
        // The device locale is read before any preparation. This method does not call
        // prepareAllProductsIfNecessary itself; preparation happens once a response reaches
        // startWithConfigurationJSON.
        Locale lc = application.getResources().getConfiguration().locale;

        setConfigSource(IConfiguration.ConfigSource.Remote);
        configurationLoaderListener = listener;

        FCPManager fcpManager = new FCPManager(application, appId, version);
        // This passes the field directly, so the value is null when addABTest was never called.
        fcpManager.setABTests(tests);
        fcpManager.setLocaleManager(getLocaleManager());
        // While config is still null, getConfigurationContainer returns the default container
        // name.
        fcpManager.fetchContainer(getConfigurationContainer(), lc, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                startWithConfigurationJSON(application, response, listener, configSource);
                UploadManager.submitRequest(new SdkEvent(SdkEvent.EventType.StartWithRemoteConfig));
            }

            @Override
            public void onCachedResult(String cachedResult
            ) {
                // A cached result goes through onSuccess, so StartWithRemoteConfig is submitted as
                // well as StartWithCachedConfig.
                onSuccess(cachedResult);
                UploadManager.submitRequest(new SdkEvent(SdkEvent.EventType.StartWithCachedConfig));
            }

            @Override
            public void onFailure(int errorCode, final RequestError error) {
                if (configurationLoaderListener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            configurationLoaderListener.onSDKFailedToStart(ForeSeeError.fromRequestCallbackError(error));
                        }
                    });
                }
                UploadManager.submitRequest(new SdkEvent(SdkEvent.EventType.StartWithRemoteConfigFailure)
                                .addProperty("fs_reason", (Object) ("Server error code: " + errorCode))
                );
                UploadManager.submitRequest(new SdkEvent(SdkEvent.EventType.SDKNotStarted)
                        .addProperty("fs_reason", (Object) "Couldn't retrieve remote config"));
            }
        });
    }

    private static void setConfigSource(IConfiguration.ConfigSource configSource) {
        ForeSee.configSource = configSource;
    }

    /**
     * Load a new configuration from a JSON string.
     *
     * @param application {@link Application}
     * @param configJSON  JSON-formatted configuration string
     * @return the new configuration after loading, as a {@link Configuration} object
     */
    public static Configuration updateConfig(Application application, String configJSON) {
        // Returns null before start. Malformed JSON keeps and returns the previous configuration.
        // Only JsonSyntaxException is caught here.
        if (!isForeSeeStarted()) return null;

        try {
            Configuration newConfiguration = (Configuration) ConfigurationLoader.getInstance()
                    .setConfigSource(configSource).loadFromJSON(configJSON);
            return updateConfig(application, newConfiguration);
        } catch (JsonSyntaxException e) {
            Logger.log(LogLevel.ERROR, CONFIG,
                    "Malformed JSON supplied. Reverting to previous configuration.");
            return getSDKConfiguration();
        }
    }

    /**
     * Load the configuration from local config file.
     *
     * @param application {@link Application}
     * @return the configuration after loading, as a {@link Configuration} object
     */
    public static Configuration useLocalConfig(Application application) {
        if (!isForeSeeStarted()) return null;

        // If the local file cannot be loaded, the previous configuration is kept and returned.
        Configuration newConfiguration = (Configuration) ConfigurationLoader.getInstance().
                setConfigSource(configSource).loadFromConfigFile(application);
        if (newConfiguration == null) {
            Logger.log(LogLevel.ERROR, CONFIG,
                    "Unable to load local configuration file. Reverting to previous configuration.");
            return getSDKConfiguration();
        }
        return updateConfig(application, newConfiguration);
    }

    /**
     * Builds a placeholder ConfigurationStub before any configuration is loaded. It carries the
     * skip-pooling and debug flags set before start, and products receive it in prepareProduct.
     * Returns false when class names are missing, when the API level is below
     * SdkConstants.MIN_API_LEVEL, or when any product is not ready.
     */
    protected static boolean prepare(Application application) {
        if (!proguardSanityCheck()) return false;

        config = new ConfigurationStub();
        SdkState.getInstance().setConfiguration(config);
        config.setSkipPooling(skipPoolingCheckFlag);
        // Debug logging is kept in SdkState by setDebugLogEnabled, so it can be set before config
        // exists and is read here.
        config.setDebugLoggingEnabled(SdkState.getInstance().getStarted());

        if (config.isPerfLoggingEnabled() == null) {
            // Perf logging stays off unless it was set explicitly
            config.setPerfLoggingEnabled(false);
        }

        boolean sharedComponentsReady = false;
        // A null application is rejected here with IllegalArgumentException, after the stub has
        // already been installed in SdkState.
        if (application == null) throw new IllegalArgumentException();

        SdkState.getInstance().setApplication(application);
        // Products are prepared only when instance is unset. If instance is already set, the loop
        // is skipped, sharedComponentsReady stays false, and this returns false.
        if (instance == null) {
            if (Build.VERSION.SDK_INT < SdkConstants.MIN_API_LEVEL) {
                Logger.log(LogLevel.ERROR, SDK_LIB, "Not initializing ForeSee SDK; Android API level " + Build.VERSION.SDK_INT + " is not supported");
                // Below the minimum API level, a stub facade and stub product instances are
                // installed, and false is returned, so start calls stop early.
                ForeSee.instance = new ForeSeeFacadeStub();

                for (ForeSeeProduct product : productList) {
                    ((ForeSeeBase) product).initStubInstance();
                }
            } else {
                sharedComponentsReady = true;
                for (ForeSeeProduct product : productList) {
                    // The &= operator does not short-circuit, so every product is still prepared
                    // after an earlier one returns false.
                    sharedComponentsReady &= ((ForeSeeBase) product).prepareProduct(application, config);
                }

                UploadManager.initialize(application);
                ForeSee.instance = new ForeSeeFacade(application);
                application.registerActivityLifecycleCallbacks(new ForeSeeLifecycleCallbacks());
            }
        }
        // The locale is recorded on every call, including repeated ones.
        ForeSeeFacade.prevLocale = application.getResources().getConfiguration().locale;
        if (sharedComponentsReady) {
            Logger.log(LogLevel.INFO, SDK_COMMON, "Initialized ForeSee SDK");
        }
        return sharedComponentsReady;
    }

    /**
     * productsPrepared becomes true only after prepare succeeds. After a failure, each later start
     * call runs addProducts and prepare again, and the call returns early until one of them
     * succeeds.
     */
    static boolean prepareAllProductsIfNecessary(Application application) {
        if (!productsPrepared) {
            addProducts();
            productsPrepared = prepare(application);
        }
        return productsPrepared;
    }

    /**
     * Runs on the TaskExecutor thread, which is renamed here. Listener callbacks are posted to the
     * main looper so apps receive them on the UI thread.
     */
    static void completeInitialization(final Application application, final Configuration newConfiguration) {
        Thread.currentThread().setName("ForeSee sequential tasks");

        updateConfig(application, newConfiguration);
        Logger.log(LogLevel.INFO, SDK_COMMON,
                String.format(Locale.CANADA, "Loaded configuration and state for ForeSee SDK v%s",
                        instance.getVersion()));

        // The started check runs inside the posted Runnable, so it sees the state at the time the
        // main thread runs the callback.
        if (configurationLoaderListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (isForeSeeStarted()) {
                        configurationLoaderListener.onSDKStarted();
                    } else {
                        configurationLoaderListener.onSDKFailedToStart(ForeSeeError.ConfigurationError);
                    }
                }
            });
        }

        // The crash handler is installed, and the CPP calls made before start are replayed, only
        // after a successful start. On failure the queued calls are discarded.
        if (isForeSeeStarted()) {
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());

            submitUnsubmittedRunnableQueue();
        } else {
            clearUnsubmittedRunnableQueue();
        }
    }

    /**
     * ForeSee implements the product hooks from ForeSeeBase only to log. The per-product work is
     * done by the entries in productList.
     */
    @Override
    protected boolean prepareProduct(Application application, IConfiguration config) {
        Logger.log(LogLevel.INFO, SDK_COMMON, "ForeSee.prepareProduct - empty method. We shouldn't be here.");
        return false;
    }

    @Override
    protected void completeProductInitialization(Application application,
                                                 IConfiguration oldConfiguration,
                                                 IConfiguration newConfiguration) {
        Logger.log(LogLevel.INFO, SDK_COMMON, "ForeSee.completeProductInitialization - empty method. We shouldn't be here.");
    }

    @Override
    protected void resetProductState() {
        Logger.log(LogLevel.INFO, SDK_COMMON, "ForeSee.resetProductState - empty method. We shouldn't be here.");
    }

    @Override
    protected void initStubInstance() {
        Logger.log(LogLevel.INFO, SDK_COMMON, "ForeSee.initStubInstance - empty method. We shouldn't be here.");
    }

    @Override
    protected void logFeatures(Application application, IConfiguration config) {
        Logger.log(LogLevel.INFO, SDK_COMMON, "ForeSee.initStubInstance - empty method. We shouldn't be here.");
    }

    /**
     * A null configuration is replaced by one with no measures. If that also fails to parse, null
     * is returned.
     */
    private static Configuration validateConfiguration(Configuration config) {
        if (config == null) {
            Logger.log(LogLevel.ERROR, CONFIG, "Unable to load local configuration file. Starting SDK with no measures.");
            try {
                config = ConfigurationLoader.getInstance().loadWithoutMeasures();
            } catch (JsonSyntaxException e) {
                Logger.log(LogLevel.ERROR, CONFIG, "Unable to load configuration file with no measures.");
            }
        }
        return config;
    }

    /**
     * Swaps in a new configuration and notifies every product with both the old and the new one. A
     * null argument leaves everything unchanged, and the current configuration is returned.
     */
    private static Configuration updateConfig(final Application application, Configuration configuration) {
        if (configuration != null) {
            if (configuration != null) {
                configuration.setConfigSource(configSource);
            }

            // On the first load the current config is still the stub. Its flags come from setters
            // called before start, so they override the loaded file. For example, a stub with
            // debug true and a file with debug false gives debug true.
            if (config instanceof ConfigurationStub) {
                configuration.setSkipPooling(config.shouldSkipPoolingCheck());
                configuration.setDebugLoggingEnabled(config.isDebugLoggingEnabled());
                configuration.setPerfLoggingEnabled(config.isPerfLoggingEnabled());
            } else {
                if (config.shouldSkipPoolingCheck() != null && configuration.shouldSkipPoolingCheck() == null) {
                    configuration.setSkipPooling(config.shouldSkipPoolingCheck());
                }
                if (config.isDebugLoggingEnabled() != null && configuration.isDebugLoggingEnabled() == null) {
                    configuration.setDebugLoggingEnabled(config.isDebugLoggingEnabled());
                }
                if (config.isPerfLoggingEnabled() != null && configuration.isPerfLoggingEnabled() == null) {
                    configuration.setPerfLoggingEnabled(config.isPerfLoggingEnabled());
                }
            }

            IConfiguration oldConfig = config;
            config = configuration;
            SdkState.getInstance().setConfiguration(config);

            // Persisted CPPs are loaded after the swap, so they land in the new configuration
            // before products see it.
            config.loadPersistedCPPs();
            for (ForeSeeProduct product : productList) {
                ((ForeSeeBase) product).completeProductInitialization(application, oldConfig, configuration);
                ((ForeSeeBase) product).logFeatures(application, configuration);
            }
        }
        return getSDKConfiguration();
    }

    private static Configuration fallBackToLocalConfig(final Application application, String reason) {
        Logger.log(LogLevel.ERROR, SDK_LIB, reason + "; Attempting to fall back to local configuration file.");
        Configuration localConfig = ConfigurationLoader.getInstance().loadFromConfigFile(application);
        return validateConfiguration(localConfig);
    }

    /**
     * These class names are checked as strings, so they must be kept in step with the real names
     * of ForeSee and Configuration. If either cannot be found, prepare returns false before
     * anything is set up.
     */
    private static boolean proguardSanityCheck() {
        String[] classes = new String[]{"com.mitetia.sdk.ForeSee", "com.mitetia.sdk.common.configuration.Configuration"};
        for (String className : classes) {
            if (!Util.checkClassExistence(className)) {
                Logger.log(LogLevel.ERROR, SDK_LIB, "It appears your Proguard settings for the ForeSee SDK are not set correctly. To fix this, please follow the instructions described in https://docs.sdk-vendor.example/docs/proguard.");
                return false;
            }
        }
        return true;
    }

    /**
     * Manually add a custom CPP and its value.
     *
     * @param key   CPP key
     * @param value CPP value
     */
    public static void addCPPValue(final String key, final String value) {
        // Before start, this is queued and replayed by completeInitialization. If the start fails,
        // the queued call is discarded.
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                config.addCpp(key, value, true);
            }
        });
    }

    /**
     * Delete the value associated to a custom CPP from the configuration.
     *
     * @param key CPP key
     */
    public static void removeCPPValue(final String key) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                config.removeCpp(key);
            }
        });
    }

    /**
     * Set a custom CPP from an array of strings.
     *
     * @param key    the key of the cpp
     * @param values one or more String values
     */
    public static void setCPPValueFromArray(final String key, final String[] values) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                config.setCPPValueFromArray(key, values, true);
                UploadManager.submitRequest(new SdkEvent(SdkEvent.EventType.CustomCPPSetFromArray));
            }
        });
    }

    /**
     * Append a string to a custom CPP.
     *
     * @param key  the key of the cpp
     * @param item the string you wish to append
     */
    public static void appendCPPValue(final String key, final String item) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                config.appendCPPValue(key, item, true);
                UploadManager.submitRequest(new SdkEvent(SdkEvent.EventType.CustomCPPAppended));
            }
        });
    }

    /**
     * Return the value of a given custom CPP from the configuration
     *
     * @param key custom CPP key
     */
    public static String getCPPValue(String key) {
        if (!isForeSeeStarted()) return null;
        // A null key returns null without reading the map.
        return (key != null) ? config.getCpps().get(key) : null;
    }

    /**
     * Returns all set custom cpp values as added.
     *
     * @return A map of all set cpp values, or null if ForeSee wasn't started.
     */
    public static Map<String, String> getAllCPPs() {
        // Returns the map from config as it is, or null before start.
        return (isForeSeeStarted()) ? config.getCpps() : null;
    }

    /**
     * Get the current SDK version number.
     */
    public static String getVersion() {
        return Environment.getAsString(BaseEnvironment.ConfigKey.FORESEE_SDK_VERSION);
    }

    /**
     * Clears the state of all SDK products.
     */
    public static void resetState() {
        if (!isForeSeeStarted()) return;

        UploadManager.submitRequest(new SdkEvent(SdkEvent.EventType.TrackerReset));
        for (ForeSeeProduct product : productList) {
            ((ForeSeeBase) product).resetProductState();
        }
    }

    /**
     * Sets SDK to ignore sampling.
     * Should <b>ONLY</b> be used for live testing and demos, NOT in production builds.
     *
     * @param skipPoolingCheckFlag whether to ignore sampling, <b>should ONLY skip in development</b>
     */
    public static void setSkipPoolingCheck(boolean skipPoolingCheckFlag) {
        // The event is uploaded only when skipping is turned on. Turning it off is not reported.
        if (skipPoolingCheckFlag) {
            UploadManager.submitRequest(new SdkEvent(SdkEvent.EventType.SkipPoolingCheck));
        }
        // The static flag lets a value set before start reach the stub in prepare. If config
        // already exists, the value is applied to it directly as well.
        ForeSee.skipPoolingCheckFlag = skipPoolingCheckFlag;
        if (config != null) config.setSkipPooling(ForeSee.skipPoolingCheckFlag);
    }

    public boolean shouldSkipPoolingCheck() {
        return skipPoolingCheckFlag;
    }

    /**
     * Enables or disables debug logging. Can be set prior to starting ForeSee.
     *
     * @param enable whether to enable debug logging
     */
    public static void setDebugLogEnabled(boolean enable) {
        // Stored in SdkState so that prepare can copy it into the stub.
        SdkState.getInstance().setStarted(enable);
        if (config != null) config.setDebugLoggingEnabled(enable);
    }

    /**
     * Whether debug logging is enabled
     *
     * @see #setDebugLogEnabled(boolean)
     */
    public static boolean isDebugLogEnabled() {
        return SdkState.getInstance().getStarted();
    }

    /**
     * Accepts a view and does nothing with it.
     */
    public static void registerFragmentView(View fragmentView) {
        //no op
    }

    /**
     * Warns developers that Activity lifecycle hooks are no longer required
     *
     * @param activity {@link Activity}
     */
    public static void activityStarted(Activity activity) {
        showLifecycleWarning();
    }

    /**
     * Warns developers that Activity lifecycle hooks are no longer required
     *
     * @param activity {@link Activity}
     */
    public static void activityResumed(Activity activity) {
        showLifecycleWarning();
    }

    /**
     * Warns developers that Activity lifecycle hooks are no longer required
     *
     * @param activity {@link Activity}
     */
    public static void activityPaused(Activity activity) {
        showLifecycleWarning();
    }

    /**
     * The three activity hooks only log this warning. Lifecycle tracking comes from the callbacks
     * registered in prepare.
     */
    private static void showLifecycleWarning() {
        Logger.log(LogLevel.WARN, SDK_LIB, "Lifecycle hooks are no longer required. Please remove all references to " +
                "activityStarted, activityResumed and activityPaused");
    }

    /**
     * Calls disable before start, so the SDK runs its normal local-file start after disable.
     */
    static void startWithLateEnableFlag(Application application, ForeSeeSDKConfigurationListener foreSeeSDKConfigurationListener) {
        disable();
        start(application, foreSeeSDKConfigurationListener);
    }

    /**
     * Set the remote configuration container name.
     * Used in conjunction with {@link ForeSee#startWithAppId}.
     *
     * @param name remote container name
     */
    public static void setConfigurationContainer(String name) {
        // This has no effect while config is null, that is, before prepare has run.
        if (config != null) {
            config.setConfigurationContainer(name);
        }
    }

    /**
     * Get the remote configuration container name.
     * Used in conjunction with {@link ForeSee#startWithAppId}.
     *
     * @return remote container name
     */
    public static String getConfigurationContainer() {
        return ((config != null) ? config.getConfigurationContainer() : DEFAULT_REMOTE_CONFIGURATION_CONTAINER);
    }

    /**
     * Set the supported locales for remote configuration.
     *
     * @param locales           supported locales for remote configuration
     * @param fallbackToDefault default locale
     */
    public static void setSupportedConfigLocales(Set<String> locales, String fallbackToDefault) {
        getLocaleManager().setSupportedLocales(locales, fallbackToDefault);
    }

    /**
     * Get the supported locales for remote configuration.
     *
     * @return Set of supported remote configuration locales
     */
    public static Set<String> getSupportedConfigLocales() {
        return getLocaleManager().getSupportedLocales();
    }

    /**
     * Get the default locale for remote configuration.
     *
     * @return Default remote configuration locale
     */
    public static String getDefaultConfigLocale() {
        return getLocaleManager().getDefaultLocale();
    }

    /**
     * Add an A/B Test with a given name and the percentage of the population allocated to the test.
     *
     * @param testName desired name of the A/B test
     * @param percent  the percent of the population allocated to this test
     */
    public static void addABTest(String testName, int percent) {
        getABTests().addTest(testName, percent);
    }

    static ABTests getABTests() {
        // Created lazily, so tests added before any start call are kept for the remote fetch.
        if (tests == null) tests = new ABTests();
        return tests;
    }

    static LocaleManagerFacade getLocaleManager() {
        // Created lazily, so locales set before startWithAppId are used by FCPManager.
        if (localeManager == null) localeManager = new LocaleManagerFacade();
        return localeManager;
    }

    /**
     * Callback handler for SDK configuration
     */
    public interface ForeSeeSDKConfigurationListener {
        void onSDKStarted();

        void onSDKFailedToStart(ForeSeeError error);
    }

    /**
     * {@link RequestCallback} failure reasons available to developer callback
     */
    public enum ForeSeeError {
        /**
         * ConfigurationError is never produced by fromRequestCallbackError. It is sent when a
         * configuration load ends with the SDK not started.
         */
        NetworkError,
        ClientError,
        ServerError,
        ConfigurationError,
        UnknownError;

        /**
         * Unmatched RequestError values map to UnknownError. A null error throws
         * NullPointerException, because Java switch statements reject null enums.
         */
        public static ForeSeeError fromRequestCallbackError(RequestError error) {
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
}
