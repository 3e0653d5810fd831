package com.mitetia.sdk.common.threading;

/**
 * A one-shot task whose doInBackground runs on the SDK's sequential queue.
 */
public abstract class BackgroundTask extends SequentialAsyncTask<Object> {
}
