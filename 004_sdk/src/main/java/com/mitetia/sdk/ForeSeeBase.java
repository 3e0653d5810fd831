package com.mitetia.sdk;

import android.app.Application;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.product.ForeSeeProduct;
import com.mitetia.sdk.common.threading.SdkExecutor;
import com.mitetia.sdk.common.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Base for Product Interfaces. Contains common variables and behaviors.
 * This should be extended when adding a new ForeSee Product type
 */
abstract class ForeSeeBase {

    /**
     * Read through getSDKConfiguration. The SDK counts as started only while this holds a
     * Configuration.
     */
    protected static IConfiguration config;
    /**
     * Filled by addProducts. isForeSeeStarted requires every entry here to report started.
     */
    protected static List<ForeSeeProduct> productList = new ArrayList<>();
    /**
     * Concurrent queue, so tasks can be queued from any thread before start. It is drained in FIFO
     * order by submitUnsubmittedRunnableQueue or dropped by clearUnsubmittedRunnableQueue.
     */
    private static ConcurrentLinkedQueue<Runnable> unsubmittedRunnableQueue = new ConcurrentLinkedQueue<>();
    private static Boolean enabled = true;
    private static final String PRODUCT_CLASS_CXMEASURE = "com.mitetia.sdk.ForeSeeCxMeasure";
    private static final String PRODUCT_CLASS_REPLAY = "com.mitetia.sdk.ForeSeeReplay";
    private static final String PRODUCT_CLASS_FEEDBACK = "com.mitetia.sdk.ForeSeeFeedback";

    /**
     * Prepares the product during initialization.
     * @param application  The Application reference
     * @param config  The configuration to use
     * @return          Did it initialize
     */
    protected abstract boolean prepareProduct(Application application, IConfiguration config);

    /**
     * Perform any initialization at the end of initialization, or upon
     * resuming from paused state
     * @param oldConfig  The previous configuration values to use
     * @param currentConfig  The configuration values to use
     */
    protected abstract void completeProductInitialization(Application application, IConfiguration oldConfig, IConfiguration currentConfig);

    /**
     * Reset all state between 'stop' and 'start'
     */
    protected abstract void resetProductState();

    /**
     * Init the stub instance
     */
    protected abstract void initStubInstance();

    /**
     * Used by components to validate their configuration values are
     * valid/acceptable during startup
     * @param tag Used to identify log output during startup
     * @return Whether the configuration is valid or not for the active products
     */
    protected abstract boolean validateConfig(String tag);

    /**
     * Logs the state of product features.
     * @param application
     * @param configuration
     */
    protected abstract void logFeatures(Application application, IConfiguration configuration);

    /**
     * Returns null when config is null or is another IConfiguration type. Class.cast passes null
     * through, and a wrong type is caught below.
     */
    protected static Configuration getSDKConfiguration() {
        Configuration output = null;
        try {
            output = Configuration.class.cast(config);
        } catch (ClassCastException e) {
        }
        return output;
    }

    /**
     * Stops all ForeSee components
     */
    public void stopProduct() {
        //Must always be set
        initStubInstance();
    }

    /**
     * Helper method for checking if all ForeSee products have been started.
     * @return true if started, false otherwise
     */
    public static boolean isForeSeeStarted() {
        // A disabled SDK reports not started, so new tasks are queued rather than run.
        if (!isSDKEnabled()) {
            return false;
        }
        // With no products detected, only the configuration check below decides.
        for (ForeSeeProduct product : productList) {
            if (!product.getIsStarted()) {
                // Logged on every call that finds an unstarted product.
                Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.SDK_LIB, "The ForeSee SDK has not been started. Please check the documentation for the correct way to initialize the SDK.");
                return false;
            }
        }
        return getSDKConfiguration() != null;
    }

    /**
     * Adds products depending on detected compilation classes
     */
    static void addProducts() {
        // Cleared first so repeated calls don't add duplicate instances.
        productList.clear();

        // Products are found by class name, so only modules present in the build are added, always
        // in this order.
        if (Util.checkClassExistence(PRODUCT_CLASS_CXMEASURE)) {
            productList.add((ForeSeeProduct) Util.createInstanceByClassName(PRODUCT_CLASS_CXMEASURE));
        }
        if (Util.checkClassExistence(PRODUCT_CLASS_REPLAY)) {
            productList.add((ForeSeeProduct) Util.createInstanceByClassName(PRODUCT_CLASS_REPLAY));
        }
        if (Util.checkClassExistence(PRODUCT_CLASS_FEEDBACK)) {
            productList.add((ForeSeeProduct) Util.createInstanceByClassName(PRODUCT_CLASS_FEEDBACK));
        }
    }

    /**
     * Disable the SDK. Blocks callers from accessing module level operations
     */
    static void disable() {
        enabled = false;
    }

    /**
     * Enable the SDK. Allows callers access to module level operations
     */
    public static void enable() {
        enabled = true;
    }

    /**
     * Checks enabled state of the SDK
     * @return
     *      True if the SDK is enabled, false otherwise
     */
    private static Boolean isSDKEnabled() {
        return enabled;
    }

    /**
     * Clears tasks that haven't been submitted yet - does not attempt to cancel them
     */
    static void clearUnsubmittedRunnableQueue() {
        unsubmittedRunnableQueue.clear();
    }

    /**
     * Causes all unsubmitted threads to be submitted to the ExecutorService
     */
    static synchronized void submitUnsubmittedRunnableQueue() {
        // Runnables queued while this loop is draining are submitted as well.
        while (!unsubmittedRunnableQueue.isEmpty()) {
            SdkExecutor.getInstance().submit(unsubmittedRunnableQueue.poll());
        }
    }

    /**
     * Submits the runnable if the sdk has been started, otherwise add to the unsubmitted queue
     */
    static synchronized void submitRunnableOrAddToQueueIfSdkNotStarted(Runnable runnable) {
        // Tasks queued here wait for submitUnsubmittedRunnableQueue. Starting the SDK later does
        // not submit them by itself. The start publishes its configuration before it drains the
        // queue, so a task also waits while earlier ones are still queued, to keep the order.
        if (!isForeSeeStarted() || !unsubmittedRunnableQueue.isEmpty()) {
            unsubmittedRunnableQueue.add(runnable);
        } else {
            SdkExecutor.getInstance().submit(runnable);
        }
    }

    /**
     * Run the provided task instantly, or add to the unsubmitted queue if SDK not started
     */
    static void runInstantlyOrAddToQueueIfSdkNotStarted(Runnable runnable) {
        if (!isForeSeeStarted()) {
            unsubmittedRunnableQueue.add(runnable);
        } else {
            // Runs on the caller's thread, not on the executor.
            runnable.run();
        }
    }


}
