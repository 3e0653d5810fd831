package com.mitetia.sdk.common.configuration;

import com.google.gson.annotations.SerializedName;

/**
 * Object wrapper representing the
 * replay configuration
 */
public class ReplayConfiguration {
    /**
     * Field initializers act as defaults for keys missing from the JSON. Gson keeps them because
     * the class has a no-arg constructor.
     */
    @SerializedName("recordingQuality")
    private String recordingQuality = "MEDIUM";
    @SerializedName("recordingRate")
    private int recordingRate = 100;
    @SerializedName("minStoragePercent")
    private int minStoragePercent = 1;
    @SerializedName("maxStorageUsage")
    private int maxStorageUsage = 250;
    @SerializedName("enabled")
    private boolean enabled = false;
    @SerializedName("timeout")
    private int timeout = -1;

    /**
     * The rate of replay recording (percent)
     *
     * @return The percentage of session replays that should be recorded. For example, if this value is 90, 90% of sessions will be recorded.
     */
    public int getRecordingRate() {
        // Returned exactly as configured. There is no range check here.
        return this.recordingRate;
    }

    /**
     * The quality of replay recording
     *
     * @return The quality for recording screen shots.
     */
    public String getRecordingQuality() {
        return this.recordingQuality;
    }

    /**
     * The minimum storage percentage that must be available before replays will be recorded.
     *
     * @return Minimum storage percentage that must be available before replays will be recorded.
     */
    public int getMinStoragePercent() {
        return this.minStoragePercent;
    }

    /**
     * The maximum amount of storage that may be used by all replay sessions.
     *
     * @return The maximum amount of storage that may be used by ReplaySessions.
     */
    public int getMaxStorageUsage() {
        return this.maxStorageUsage;
    }

    /**
     * Is replay enabled
     *
     * @return True if replay is enabled, false otherwise.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Replay session timeout.
     *
     * @return timeout time.
     */
    public int getTimeout() {

        // Returns -1 when the configuration omits the timeout key.
        return this.timeout;
    }
}
