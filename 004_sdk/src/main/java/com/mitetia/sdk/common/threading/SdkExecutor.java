package com.mitetia.sdk.common.threading;

/**
 * The queue that calls made before the start run on once the SDK is started. It is the same queue
 * as {@link SequentialExecutor}, so they run after the start task that released them.
 */
public class SdkExecutor extends SequentialExecutor {
}
