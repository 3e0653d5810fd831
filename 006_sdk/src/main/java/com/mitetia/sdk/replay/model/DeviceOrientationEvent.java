/*
 * Replay event carrying three orientation angles, alpha, beta and gamma, as doubles, tagged
 * "deviceOrientation". Equality and hashing combine the ReplayEvent base state with the three
 * angles.
 */
package com.mitetia.sdk.replay.model;

import com.google.gson.annotations.SerializedName;

/**
 * Event for the device's orientation
 */
public class DeviceOrientationEvent extends ReplayEvent {

    @SerializedName("alpha")
    private double alpha;

    @SerializedName("beta")
    private double beta;

    @SerializedName("gamma")
    private double gamma;

    public DeviceOrientationEvent(double alpha, double beta, double gamma) {
        this.alpha = alpha;
        this.beta = beta;
        this.gamma = gamma;
    }

    public DeviceOrientationEvent() {
    }

    @Override
    public String getEventType() {
        return "deviceOrientation";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceOrientationEvent)) return false;
        // Defers to ReplayEvent.equals first, so two events with equal angles still differ if the
        // base comparison fails.
        if (!super.equals(o)) return false;

        DeviceOrientationEvent that = (DeviceOrientationEvent) o;

        // Double.compare treats NaN as equal to NaN and tells -0.0 apart from +0.0, unlike ==.
        if (Double.compare(that.alpha, alpha) != 0) return false;
        if (Double.compare(that.beta, beta) != 0) return false;
        if (Double.compare(that.gamma, gamma) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        long temp;
        // Both +0.0 and -0.0 pass the != test as equal to +0.0, so both hash as 0L; this stays
        // consistent with equals, since objects that equals treats as different may share a hash.
        temp = alpha != +0.0d ? Double.doubleToLongBits(alpha) : 0L;
        // Folds the 64-bit pattern into an int by XORing its high and low halves.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = beta != +0.0d ? Double.doubleToLongBits(beta) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = gamma != +0.0d ? Double.doubleToLongBits(gamma) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
