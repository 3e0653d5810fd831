package com.mitetia.sdk.common.ingestionEventLogging;

import java.util.HashMap;

/**
 * <p>
 * Provides named metric values.
 * </p>
 *
 */
public interface MetricsProvider {

    /**
     * Get the current metrics.
     *
     * @return A Map of the current values for each of the metrics
     */
    HashMap<String, Double> getMetrics();
}
