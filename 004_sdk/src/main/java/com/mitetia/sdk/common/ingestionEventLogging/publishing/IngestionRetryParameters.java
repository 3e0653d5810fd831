/*
 * Overrides the key the inherited retry parameters use with a fixed string naming this ingestion
 * publishing package.
 */
package com.mitetia.sdk.common.ingestionEventLogging.publishing;

import com.mitetia.sdk.common.eventLogging.publishing.RetryParameters;

public class IngestionRetryParameters extends RetryParameters {
    @Override
    protected String getPrefsKey() {
        return "com.mitetia.sdk.common.ingestionEventLogging.publishing.IngestionEventRetryParameters";
    }
}
