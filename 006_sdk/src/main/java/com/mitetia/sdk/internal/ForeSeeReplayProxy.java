package com.mitetia.sdk.internal;

import com.mitetia.sdk.ForeSeeReplay;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.events.ReplayEventObserver;
import com.mitetia.sdk.common.utils.FsProperties;

/**
 * {@code ForeSeeReplayProxy} grants internal SDK code access to replay operations that are
 * not part of the public {@link ForeSeeReplay} interface.
 */
public class ForeSeeReplayProxy extends ForeSeeReplay {
    /**
     * Will let the client know if recording is pending
     *
     * @return true if recording is pending reactivation; false otherwise
     */
    static boolean isPendingReactivation() {
        // Each accessor in this class returns false or does nothing before ForeSee has started.
        // Otherwise it forwards to the facade shared with ForeSeeReplay.
        if (!isForeSeeStarted()) {
            return false;
        }

        return instance.isRecordingPendingReactivation();
    }

    /**
     * Will let the replay know the app has been reactivated
     */
    static void reactivate() {
        if (!isForeSeeStarted()) {
            return;
        }

        instance.reactivate();
    }

    /**
     * Adds an observer for replay events
     *
     * @param replayEventObserver The observer to add
     */
    static void addReplayObserver(ReplayEventObserver replayEventObserver) {
        if (!isForeSeeStarted()) {
            return;
        }

        instance.addReplayObserver(replayEventObserver);
    }

    /**
     * Disables recording
     */
    static void disableRecording() {
        if (!isForeSeeStarted()) {
            return;
        }

        instance.disableRecording();
    }

    /**
     * Enables recording
     */
    static void enableRecording() {
        if (!isForeSeeStarted()) {
            return;
        }

        instance.enableRecording();
    }

    /**
     * Checks if recording is enabled.
     *
     * @return True when recording is enabled
     */
    static boolean isRecordingEnabled() {
        if (!isForeSeeStarted()) {
            return false;
        }

        return instance.isRecordingEnabled();
    }

    /**
     * Used for testing - allows for injection of an instance
     *
     * @param foreseeReplayFacade the facade to use
     * @param configuration       the configuration to use
     */
    public static void createInstanceForTests(ForeSeeReplayFacade foreseeReplayFacade, Configuration configuration) {
        // Static fields are inherited, not copied, so this writes the same instance and config
        // that ForeSeeReplay reads.
        ForeSeeReplayProxy.instance = foreseeReplayFacade;
        ForeSeeReplayProxy.config = configuration;
    }

    public static Configuration getConfiguration() {
        // Delegates to getSDKConfiguration, so it returns whatever configuration the base class
        // currently holds.
        return getSDKConfiguration();
    }

    /**
     * Returns the url base saved in the foresee.properties
     *
     * @return the url base from FsProperties
     */
    public static String getFsPropertiesUrlBase() {
        // Read from FsProperties, not from the SDK configuration returned by getConfiguration.
        return FsProperties.instance().getUrlBase();
    }
}
