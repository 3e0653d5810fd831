package com.mitetia.sdk.common.provider;

/**
 * Service provider for the replay recording context.
 */
public interface RecordingContextServiceProvider extends BaseServiceProvider {
}
