/*
 * A Gson-bound value object holding three integer limits: replay storage in megabytes, replay
 * storage as a share of total space, and cellular transmission in megabytes. Each limit starts at
 * USE_DEFAULT, so a key absent from the JSON reads back as that sentinel. Each key is also
 * accepted under a "cx"-prefixed alternate name. The getters are read-only, and equals, hashCode
 * and toString all cover the same three fields.
 */
package com.mitetia.sdk.common.configuration;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model to represent replay storage and transmission limitations.
 */
public class ReplayStorageConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Sentinels a limit may hold. USE_DEFAULT is Integer.MAX_VALUE, which every field starts with,
     * and DISABLED is -1.
     */
    public static final int USE_DEFAULT = Integer.MAX_VALUE;
    public static final int DISABLED = -1;

    /**
     * Gson reads either the value name or the alternate name, but always writes the value name
     * when serializing.
     */
    @SerializedName(value = "replayStorageLimitMegabytes", alternate = "cxReplayStorageLimitMegabytes")
    private int replayStorageLimitMegabytes = USE_DEFAULT;
    /**
     * No range check is applied, so a percentage outside 0–100 is kept exactly as configured.
     */
    @SerializedName(value = "replayStorageLimitAsPercentageOfTotalSpace", alternate = "cxReplayStorageLimitAsPercentageOfTotalSpace")
    private int replayStorageLimitAsPercentageOfTotalSpace = USE_DEFAULT;
    @SerializedName(value = "replayCellularTransmissionLimitMegabytes", alternate = "cxReplayCellularTransmissionLimitMegabytes")
    private int replayCellularTransmissionLimitMegabytes = USE_DEFAULT;

    public int getReplayStorageLimitMegabytes() {
        return replayStorageLimitMegabytes;
    }

    public int getReplayStorageLimitAsPercentageOfTotalSpace() {
        return replayStorageLimitAsPercentageOfTotalSpace;
    }

    public int getReplayCellularTransmissionLimitMegabytes() {
        return replayCellularTransmissionLimitMegabytes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReplayStorageConfiguration that = (ReplayStorageConfiguration) o;

        if (replayStorageLimitMegabytes != that.replayStorageLimitMegabytes) return false;
        if (replayStorageLimitAsPercentageOfTotalSpace != that.replayStorageLimitAsPercentageOfTotalSpace) return false;
        if (replayCellularTransmissionLimitMegabytes != that.replayCellularTransmissionLimitMegabytes) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Fields are combined in declaration order with multiplier 31. For limits 10, 20 and 30
        // this gives (10*31+20)*31+30 = 10260.
        int result = replayStorageLimitMegabytes;
        result = 31 * result + replayStorageLimitAsPercentageOfTotalSpace;
        result = 31 * result + replayCellularTransmissionLimitMegabytes;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder replayStorageConfigurationToString = new StringBuilder();
        // The separator comes from the runtime platform, so the exact text of toString can differ
        // between systems.
        String NEW_LINE = System.getProperty("line.separator");

        replayStorageConfigurationToString.append(this.getClass().getName() + " Object {" + NEW_LINE);
        replayStorageConfigurationToString.append(" replayStorageLimitMegabytes: " + replayStorageLimitMegabytes + NEW_LINE);
        replayStorageConfigurationToString.append(" replayStorageLimitAsPercentageOfTotalSpace: " + replayStorageLimitAsPercentageOfTotalSpace + NEW_LINE);
        replayStorageConfigurationToString.append(" replayCellularTransmissionLimitMegabytes: " + replayCellularTransmissionLimitMegabytes + NEW_LINE);
        replayStorageConfigurationToString.append("}");

        return replayStorageConfigurationToString.toString();
    }
}
