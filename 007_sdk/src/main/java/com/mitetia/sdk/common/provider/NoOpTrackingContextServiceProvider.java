/*
 * Stands in for a TrackingContextServiceProvider when none is registered, so callers get a usable
 * object instead of null. Every getter returns null or false, and both void methods do nothing.
 */
package com.mitetia.sdk.common.provider;

import android.app.Application;

import com.mitetia.sdk.common.configuration.IConfiguration;

import java.util.HashMap;

// A dummy implementation for TrackingContextServiceProvider
public class NoOpTrackingContextServiceProvider implements TrackingContextServiceProvider {

    @Override
    public IConfiguration getCurrentConfiguration() {
        // Callers of this stub must cope with a null configuration, a null session id, a null
        // respondent id and a null CPP map.
        return null;
    }

    @Override
    public String getEventIngestionSessionId() {
        return null;
    }

    @Override
    public String getCurrentStateRespondentId() {
        return null;
    }

    @Override
    public HashMap<String, String> getPersistedCPPs() {
        return null;
    }

    @Override
    public void persistCurrentState() {

    }

    @Override
    public boolean getIsDebugLogEnabled() {
        return false;
    }

    @Override
    public void setDebugLogEnabled(Application app) {

    }

    @Override
    public boolean getIsTablet() {
        return false;
    }

    @Override
    public boolean getIsEnabled() {
        // False means any caller that checks getIsEnabled is told the provider is not enabled.
        return false;
    }
}
