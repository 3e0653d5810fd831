package com.mitetia.sdk.common.provider;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

/**
 * This is a collection class to set the implementations of common services to be used by the SDK.
 */
public class CoreServiceProviderCollection {
    // Implementations of common services
    private TrackingContextServiceProvider trackingContextProvider;
    private RecordingContextServiceProvider recordingContextServiceProvider;

    // For singleton pattern
    private volatile static CoreServiceProviderCollection instance;
    /**
     * Private lock object, so no outside code can hold the singleton's monitor.
     */
    private static final Object mutex = new Object();

    /**
     * Double-checked locking. The volatile field lets other threads see a fully built instance,
     * and the local copy means the fast path reads the volatile field only once.
     */
    public static CoreServiceProviderCollection getInstance() {
        CoreServiceProviderCollection result = instance;
        if (result == null) {
            synchronized (mutex) {
                // Re-read under the lock, since another thread may have created the instance after
                // the first check.
                result = instance;
                if (result == null) {
                    instance = result = new CoreServiceProviderCollection();
                }
            }
        }
        return result;
    }

    /**
     * Sets the implementation of the Tracking Context service that the SDK can use to interact with the
     * host app.
     * @param provider The implementation of TrackingContextServiceProvider
     */
    public void setTrackingContextProvider(TrackingContextServiceProvider provider) {
        Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.SDK_LIB, "TrackingContextProvider is set.");
        // A later call replaces the earlier provider. Passing null clears it, and the factory then
        // returns the no-op stub.
        trackingContextProvider = provider;
    }

    /**
     * Sets the implementation of the Recording Context service that the SDK can use to interact with the
     * host app.
     * @param provider The implementation of RecordingContextServiceProvider
     */
    public void setRecordingContextProvider(RecordingContextServiceProvider provider) {
        Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.SDK_LIB, "RecordingContextServiceProvider is set.");
        recordingContextServiceProvider = provider;
    }

    // default visibility for ServiceProviderFactory class
    // to query the corresponding implementation of service providers.
    TrackingContextServiceProvider getTrackingContextServiceProvider() {
        // Logs an error but still returns null. ServiceProviderFactory replaces null with a no-op
        // stub.
        if (trackingContextProvider == null) {
            Logging.foreSeeLog(Logging.LogLevel.ERROR, LogTags.SDK_LIB, "TrackingContextServiceProvider isn't set. Please call setTrackingContextProvider first.");
        }

        return trackingContextProvider;
    }

    // default visibility for ServiceProviderFactory class
    // to query the corresponding implementation of service providers.
    RecordingContextServiceProvider getRecordingContextServiceProvider() {
        // Same rule as the tracking getter: the error is logged on every call while unset.
        if (recordingContextServiceProvider == null) {
            Logging.foreSeeLog(Logging.LogLevel.ERROR, LogTags.SDK_LIB, "RecordingContextServiceProvider isn't set. Please call setRecordingContextProvider first.");
        }

        return recordingContextServiceProvider;
    }
}
