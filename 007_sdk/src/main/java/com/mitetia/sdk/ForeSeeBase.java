/*
 * Holds the static state shared by the SDK's product entry points: the configuration, the products
 * found on the classpath, an enabled flag and a queue of work held back until start. addProducts
 * fills the product list by reflection. isForeSeeStarted combines the enabled flag, each product's
 * started state and the configuration type into one answer.
 * submitRunnableOrAddToQueueIfSdkNotStarted uses that answer to run work now on the TaskExecutor
 * or to park it, and a later submitUnsubmittedRunnableQueue or clearUnsubmittedRunnableQueue call
 * decides what happens to the parked work.
 */
package com.mitetia.sdk;

import android.app.Application;

import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.tasks.TaskExecutor;
import com.mitetia.sdk.common.product.ForeSeeProduct;
import com.mitetia.sdk.common.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

abstract class ForeSeeBase {

    /**
     * The SDK counts as started only when this is a Configuration; any other IConfiguration, or
     * null, makes isForeSeeStarted false.
     */
    protected static IConfiguration config;
    protected static List<ForeSeeProduct> productList = new ArrayList<>();

    /**
     * Work submitted before start, kept in arrival order; being a concurrent queue, it lets
     * callers on different threads add while it is drained.
     */
    private static ConcurrentLinkedQueue<Runnable> unsubmittedRunnableQueue = new ConcurrentLinkedQueue<>();
    private static Boolean enabled = true;

    // Products are looked up by class name so that they are only added when present.
    private static final String PRODUCT_CLASS_CXMEASURE = "com.mitetia.sdk.ForeSeeCxMeasure";
    private static final String PRODUCT_CLASS_REPLAY = "com.mitetia.sdk.ForeSeeReplay";
    private static final String PRODUCT_CLASS_FEEDBACK = "com.mitetia.sdk.ForeSeeFeedback";

    protected abstract boolean prepareProduct(Application application, final IConfiguration configMap);

    protected abstract void completeProductInitialization(final Application application,
                                                          final IConfiguration configMap,
                                                          final IConfiguration oldConfigMap);

    protected abstract void resetProductState();

    protected abstract void initStubInstance();

    protected abstract void logFeatures(Application application, final IConfiguration configMap);

    /**
     * Class.cast returns null for a null config and throws for another IConfiguration type, so
     * both cases yield null here.
     */
    protected static Configuration getSDKConfiguration() {
        Configuration result = null;

        try {
            result = Configuration.class.cast(config);
        } catch (ClassCastException cce) {
            result = null;
        }
        return result;
    }

    ///////////////////////////////////////////////////////////////////////////////
    static public boolean isForeSeeStarted() {
        Boolean result = false;
        if (isSDKEnabled()) {
            result = true;

            // One product not yet started makes the whole SDK count as not started; with an empty
            // list the loop is skipped and only the configuration check decides.
            for (ForeSeeProduct foreSeeProduct : productList) {
                if (!foreSeeProduct.getIsStarted()) {
                    Logger.log(Logger.LogLevel.WARN, LogTags.SDK_LIB,
                            "The ForeSee SDK has not been started. Please check the documentation for the correct way to initialize the SDK.");
                    result = false;

                    break;
                }
            }

            if (result) {
                result = getSDKConfiguration() != null;
            }
        }

        return result;
    }

    static void addProducts() {
        // Clearing first keeps repeated calls from adding a product twice.
        productList.clear();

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
     * While disabled, isForeSeeStarted is false, so submitRunnableOrAddToQueueIfSdkNotStarted
     * parks all new work in the queue.
     */
    static void disable() {
        enabled = false;
    }

    public static void enable() {
        enabled = true;
    }

    private static Boolean isSDKEnabled() {
        return enabled;
    }

    static void clearUnsubmittedRunnableQueue() {
        unsubmittedRunnableQueue.clear();
    }

    static void submitUnsubmittedRunnableQueue() {
        while (!unsubmittedRunnableQueue.isEmpty())
            TaskExecutor.getExecutor().submit(unsubmittedRunnableQueue.poll());
    }

    static void submitRunnableOrAddToQueueIfSdkNotStarted(Runnable runnable) {
        if (!ForeSeeBase.isForeSeeStarted()) {
            unsubmittedRunnableQueue.add(runnable);
        } else {
            TaskExecutor.getExecutor().submit(runnable);
        }
    }
    ///////////////////////////////////////////////////////////////////////////////
}
