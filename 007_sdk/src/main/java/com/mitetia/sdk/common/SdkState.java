package com.mitetia.sdk.common;

import android.app.Application;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.core.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * SdkState is a singleton object that holds current sdk state
 * that may be used by other classes, such as the configuration, the application and a uuid.
 */

public class SdkState {
    /**
     * volatile is required by the double-checked locking in getInstance, so no thread sees a
     * partly constructed instance.
     */
    private static volatile SdkState instance;
    private static final Object mutex = new Object();

    private IConfiguration configuration;
    private Application application;
    private String uuid;
    private boolean started;

    private SdkState() {
    }

    /**
     * Return singleton instance of SdkState
     */
    public static SdkState getInstance() {
        // Reading the field once into a local keeps the common path to a single volatile read.
        SdkState result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new SdkState();
                }
            }
        }

        return result;
    }

    public IConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Return a random lowercase uuid, created on first use and kept until reset
     */
    public String getUuid() {
        if (uuid == null)
            uuid = UUID.randomUUID().toString().toLowerCase(Locale.CANADA);

        return uuid;
    }

    public void resetUuid() {
        uuid = null;
    }

    /**
     * Is device a tablet?
     */
    public boolean isTablet() {
        boolean retVal;

        // Any failure, including an application that has not been set yet, reports false.
        try {
            retVal = application.getResources().getBoolean(R.bool.isTablet);
        } catch (Exception e) {
            retVal = false;
        }

        return retVal;
    }

    public boolean getStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    HashMap<String, String> getParams() {
        return null;
    }

    void clearState() {
    }
}
