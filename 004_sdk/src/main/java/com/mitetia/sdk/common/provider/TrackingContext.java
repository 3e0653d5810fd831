package com.mitetia.sdk.common.provider;

import com.mitetia.sdk.common.CoreContext;

/**
 * Where the core finds the tracking context, which an event payload needs before it is built. The
 * cxMeasure tracker registers itself here when it starts; while none is registered, as in an app
 * without survey measures, the core's own context stands in once the SDK has its application.
 */
public class TrackingContext {

    private static Object instance;

    public static Object getInstance() {
        if (instance == null && CoreContext.getInstance().getApplication() != null) {
            return CoreContext.getInstance();
        }
        return instance;
    }

    public static void setInstance(Object trackingContext) {
        instance = trackingContext;
    }
}
