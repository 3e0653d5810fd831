package com.mitetia.sdk.internal;

import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.product.ForeSeeProduct;

public class ForeSeeProxy extends ForeSee {

    /**
     * Overwrites the inherited static instance and config for every later caller in the process;
     * the previous values are not kept.
     */
    public static void createInstanceForTests(ForeSeeFacade testFacade, Configuration configuration){
        instance = testFacade;
        config = configuration;
    }

    /**
     * exposes the configuration retrieved from getSDKConfiguration()
     * @return A Configuration
     */
    public static Configuration getConfiguration() {
        return getSDKConfiguration();
    }

    public static void setEnvironment(Environment.EnvTypes environment) {
        Environment.instance().setEnvironment(environment);
    }

    public static Environment.EnvTypes getEnvironment() {
        return Environment.instance().getEnvironment();
    }

    /**
     * Method to access the package visible static method stopProducts();
     */
    public static void stopAllProducts() {
        stopProducts();
    }



    static void stopProducts() {
        // Stops each product in list order; an empty list does nothing.
        for (ForeSeeProduct product : productList) {
            product.stopProduct();
        }
    }

    /**
     * Reports whether the SDK was intentionally stopped
     * @return true if ForeSee is disabled. False otherwise
     */
    public static boolean isForeSeeDisabled() {
        // instance must be set first; if it is null this throws NullPointerException.
        return instance.isSDKIntentionallyStopped();
    }
}
