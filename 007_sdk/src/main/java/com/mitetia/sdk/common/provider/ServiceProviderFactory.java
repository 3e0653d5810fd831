package com.mitetia.sdk.common.provider;

/**
 * For the incoming service calls from the SDK, this factory returns the registered implementation of
 * the relevant interface from our collection, or empty implmentations so the calls won't result in
 * a null reference error.
 */
public class ServiceProviderFactory {
    private static TrackingContextServiceProvider nullTrackingContextProvider;
    private static RecordingContextServiceProvider nullRecordingContextProvider;

    static {
        // Created once, and the same stub is returned to every caller.
        nullTrackingContextProvider = new NoOpTrackingContextServiceProvider();
        nullRecordingContextProvider = new NoOpRecordingContextServiceProvider();
    }

    /**
     * Gets the implementation for the Tracking Context Service Provider.
     * Returns null stub if there is no registered implementation.
     */
    public static TrackingContextServiceProvider getTrackingContextServiceProvider() {
        // The collection is queried on every call and not cached, so a provider registered later
        // is used on the next call. While unset, each call logs an error and gets the stub.
        TrackingContextServiceProvider providerImpl = CoreServiceProviderCollection.getInstance().getTrackingContextServiceProvider();

        if (providerImpl != null) {
            return providerImpl;
        } else {
            return nullTrackingContextProvider;
        }
    }

    /**
     * Gets the implementation for the Recording Context Service Provider.
     * Returns null stub if there is no registered implementation.
     */
    public static RecordingContextServiceProvider getRecordingContextServiceProvider() {
        // Same lookup and fallback as for the tracking provider.
        RecordingContextServiceProvider providerImpl = CoreServiceProviderCollection.getInstance().getRecordingContextServiceProvider();

        if (providerImpl != null) {
            return providerImpl;
        } else {
            return nullRecordingContextProvider;
        }
    }
}
