/*
 * Exposes selected static members of ForeSee to the internal package by subclassing it and
 * reaching its inherited instance and config fields. Each recording call first asks
 * ForeSee.isForeSeeStarted; if the SDK is not started it returns false or does nothing, otherwise
 * it forwards to instance.
 */
package com.mitetia.sdk.internal;

import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.events.ReplayEventObserver;

/**
 * This class is here to expose package-protected methods of {@link ForeSee} within
 * the internal package.
 */
public class ForeSeeProxy extends ForeSee {
    static boolean isPendingReactivation() {
        if (!ForeSee.isForeSeeStarted())
            return false;
        // Reached only once the SDK is started, so instance is expected to be in place here.
        return instance.isRecordingPendingReactivation();
    }

    static void reactivate() {
        if (!ForeSee.isForeSeeStarted())
            return;
        instance.reactivate();
    }

    static void addReplayObserver(ReplayEventObserver observer) {
        if (!ForeSee.isForeSeeStarted())
            return;
        instance.addReplayObserver(observer);
    }

    static void disableRecording() {
        if (!ForeSee.isForeSeeStarted())
            return;
        instance.disableRecording();
    }

    static void enableRecording() {
        if (!ForeSee.isForeSeeStarted())
            return;
        instance.enableRecording();
    }

    static boolean isRecordingEnabled() {
        if (!ForeSee.isForeSeeStarted())
            return false;
        return instance.isRecordingEnabled();
    }

    /**
     * Allows unit tests to inject a test ForeSee Facade.
     */
    public static void createInstanceForTests(ForeSeeFacade testFacade, Configuration configuration) {
        // Replaces both statics directly, with no started check. Later guarded calls reach the
        // test facade only if isForeSeeStarted reports true.
        instance = testFacade;
        config = configuration;
    }

    public static Configuration getConfiguration() {
        // Goes through getSDKConfiguration rather than reading the config field that
        // createInstanceForTests sets.
        return ForeSee.getSDKConfiguration();
    }

}
