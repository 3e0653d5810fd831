/*
 * Base for helpers that record feature statuses into the one FeatureEvent given at construction.
 * Subclasses decide in logFeaturesIfNecessary which statuses to record from the application and
 * configuration. The protected logFeature overloads pass each Boolean, String or Integer status
 * straight to that event.
 */
package com.mitetia.sdk.common.eventLogging;

import android.app.Application;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.eventLogging.model.FeatureEvent;

public abstract class AbstractFeatureLoggingHelper {

  protected FeatureEvent event;

  public AbstractFeatureLoggingHelper(FeatureEvent event) {
    this.event = event;
  }

  public abstract void logFeaturesIfNecessary(Application application,
      IConfiguration config);

  protected void logFeature (FeatureEvent.FeatureType type, Boolean enabled) {
    event.addFeatureStatus(type, enabled);
  }

  protected void logFeature (FeatureEvent.FeatureType type, String value) {
    event.addFeatureStatus(type, value);
  }

  protected void logFeature (FeatureEvent.FeatureType type, Integer value) {
    event.addFeatureStatus(type, value);
  }

}
