/*
 * Exposes ForeSeeCxMeasure's configuration and the TrackingContext singleton through static
 * pass-through methods, plus a hook that replaces the inherited facade and configuration.
 */
package com.mitetia.sdk.internal;

import com.mitetia.sdk.ForeSeeCxMeasure;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.cxMeasure.tracker.PersistedState;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;

public class ForeSeeCxMeasureProxy extends ForeSeeCxMeasure {

    /**
     * Assigns the inherited static instance and config fields directly and replaces whatever they
     * held, so it must run before the code under test reads them.
     */
    public static void createInstanceForTests(ForeSeeCxMeasureFacade testFacade, Configuration testConfiguration) {
        instance = testFacade;
        config = testConfiguration;
    }

    public static Configuration getConfiguration() {
        return getSDKConfiguration();
    }

    /**
     * Every call from here on goes through TrackingContext.Instance() each time, so each one acts
     * on whichever tracking context that singleton holds at the moment of the call.
     */
    public static PersistedState getState() {
        return TrackingContext.Instance().getState();
    }

    public static void applicationLaunched() {
        TrackingContext.Instance().applicationLaunched();
    }

    public static void incrementSignificantEventsCountWithKey(String key) {
        TrackingContext.Instance().incrementSignificantEventsCountWithKey(key);
    }

    public static IConfiguration getCurrentConfiguration() {
        return TrackingContext.Instance().getCurrentConfiguration();
    }

    public static void persistState(PersistedState state) {
        TrackingContext.Instance().persistState(state);
    }

}
