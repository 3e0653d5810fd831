/*
 * Base for objects that fill a shared FeatureEvent with settings: subclasses read the
 * configuration in configure and write each value through the typed put helpers, which all forward
 * to setFeature.
 */
package com.mitetia.sdk.common.upload;

import android.app.Application;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.payload.FeatureEvent;

public abstract class BaseSettingsUpdater {
    /**
     * Supplied by the constructor and written in place.
     */
    protected FeatureEvent settings;

    public abstract void configure(Application application, final IConfiguration configMap);

    public BaseSettingsUpdater(FeatureEvent settings) {
        this.settings = settings;
    }

    protected void putBoolean(FeatureEvent.FeatureKey key, Boolean value) {
        settings.setFeature(key, value);
    }

    protected void putString(FeatureEvent.FeatureKey key, String value) {
        settings.setFeature(key, value);
    }

    protected void putInteger(FeatureEvent.FeatureKey key, Integer value) {
        settings.setFeature(key, value);
    }
}
