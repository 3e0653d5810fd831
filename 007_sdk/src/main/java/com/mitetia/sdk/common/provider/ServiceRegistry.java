/*
 * Lazily created singleton that holds the plug-in service providers SDK modules register through
 * the setters. The package-private getters return the stored provider, or null when none has been
 * set. ServiceDefaults calls these getters and substitutes a disabled Null service for any null,
 * so its callers never receive null.
 */
package com.mitetia.sdk.common.provider;

/**
 * Registry containing each service presented to plug-in modules of the SDK
 */
public class ServiceRegistry
{
    private static volatile ServiceRegistry instance;
    private static final Object mutex = new Object();

    /**
     * Double-checked locking: the volatile field and a second check under the lock ensure only one
     * registry is built, even when threads race.
     */
    public static ServiceRegistry getInstance()
    {
        ServiceRegistry localInstance = instance;
        if (localInstance == null) {
            synchronized (mutex) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ServiceRegistry();
                }
            }
        }
        return localInstance;
    }

    // Plug-in Providers
    // --------------------------------------------------------
    private TrackingContextService trackingContextService;
    private EventService eventService;
    private StorageService storageService;

    public void setTrackingContextServiceProvider(TrackingContextService trackingContextServiceProvider) {
        trackingContextService = trackingContextServiceProvider;
    }
    /**
     * Passing null clears the provider, after which ServiceDefaults falls back to its disabled
     * service.
     */
    public void setEventService(EventService eventServiceProvider) {
        eventService = eventServiceProvider;
    }

    public void setStorageService(StorageService storageServiceProvider)
    {
        storageService = storageServiceProvider;
    }


    TrackingContextService getTrackingContextServiceProvider() { return null != trackingContextService ? trackingContextService : null; }
    EventService getEventService()
    {
        return null != eventService ? eventService : null;
    }

    StorageService getStorageService()
    {
        return null != storageService ? storageService : null;
    }
}
