/*
 * Base for objects that fill one FeaturesEvent with feature values. A subclass implements
 * initialize to read the application and configuration, and uses the typed setters, which each
 * write through putFeature under a FeatureKey.
 */
package com.mitetia.sdk.common.ingestionEventLogging;

import android.app.Application;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.ingestionEventLogging.model.FeaturesEvent;

public abstract class LoggedEventBase {

    protected FeaturesEvent event;

    public LoggedEventBase(FeaturesEvent event) {
        this.event = event;
    }

    public abstract void initialize(Application application, IConfiguration configuration);

    protected void setBooleanAttribute(FeaturesEvent.FeatureKey key, Boolean value) {
        event.putFeature(key, value);
    }

    protected void setStringAttribute(FeaturesEvent.FeatureKey key, String value) {
        event.putFeature(key, value);
    }

    protected void setIntegerAttribute(FeaturesEvent.FeatureKey key, Integer value) {
        event.putFeature(key, value);
    }
}
