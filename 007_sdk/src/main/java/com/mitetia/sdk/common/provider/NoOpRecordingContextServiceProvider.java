/*
 * Stands in where recording context is not provided: getIsEnabled returns false on every call.
 */
package com.mitetia.sdk.common.provider;

// A dummy implementation for RecordingContextServiceProvider
public class NoOpRecordingContextServiceProvider implements RecordingContextServiceProvider {
    @Override
    public boolean getIsEnabled() {
        return false;
    }
}
