package com.mitetia.sdk.common.provider;

/**
 * Provides null/default implementations in the event an SDK component attempts to call
 * a Service method that has not been provided by the onboarding SDK module.
 */
public class ServiceDefaults {

    /**
     * One shared Null instance per service, created once when the class loads.
     */
    private static TrackingContextService defaultTrackingContextService;
    private static EventService defaultEventService;
    private static StorageService defaultStorageService;

    static
    {
        defaultTrackingContextService = new NullTrackingContextService();
        defaultEventService = new NullEventService();
        defaultStorageService = new NullStorageService();
    }

    /**
     * Never returns null. When nothing is registered it returns the Null provider, whose isEnabled
     * is false.
     */
    public static TrackingContextService getTrackingContextServiceProvider()
    {
        TrackingContextService localProvider = ServiceRegistry.getInstance().getTrackingContextServiceProvider();
        return null == localProvider ? defaultTrackingContextService : localProvider;
    }

    /**
     * Same fallback rule as above, for the event service.
     */
    public static EventService getEventService()
    {
        EventService service = ServiceRegistry.getInstance().getEventService();
        return null == service ? defaultEventService : service;
    }

    /**
     * Same fallback rule as above, for the storage service.
     */
    public static StorageService getStorageService() {
        StorageService service = ServiceRegistry.getInstance().getStorageService();
        return null == service ? defaultStorageService : service;
    }
}
