package com.mitetia.sdk.common.provider;

import android.app.Application;

import com.mitetia.sdk.common.configuration.IConfiguration;

import java.util.HashMap;

/**
 * Service Provider interface to provide info about the current Tracking Context.
 * ForeSee SDK calls into interface with tracking-related questions such as
 * whether ForeSee features are enabled, or what is the current sessionId.
 * The implementation of this interface needs to be registered via
 * CoreServiceProviderCollection class.
 */
public interface TrackingContextServiceProvider extends BaseServiceProvider {
    /**
     * Get the current configuration parameters
     * @return IConfiguration interface instance
     */
    IConfiguration getCurrentConfiguration();

    /**
     * Get the event ingestion session id for this thread.
     */
    String getEventIngestionSessionId();

    /**
     * Get the respondent Id of the Survey State.
     */
    String getCurrentStateRespondentId();

    /**
     * Get the persisted CPP values for the current user. This doesn't included pending CPPs in
     * current thread.
     */
    HashMap<String, String> getPersistedCPPs();

    /**
     * Persists the current state data.
     */
    void persistCurrentState();

    /**
     * Check whether the current debug log flag is config-enabled.
     */
    boolean getIsDebugLogEnabled();

    /**
     * Set the debug log flag for the device configuration value
     */
    void setDebugLogEnabled(final Application application);

    /**
     * Check whether the current device is a tablet or not.
     */
    boolean getIsTablet();
}
