/*
 * Turns accelerometer and magnetic-field readings into azimuth, pitch and roll and publishes them
 * as session events. Each reading of either sensor is stored, and once both have arrived every new
 * reading recomputes orientation from the latest pair. The first result is always published. After
 * that, a result is considered only if at least 500 ms have passed since the last baseline, and
 * published only when some angle moved by 10 degrees or more. Angles are kept in radians and
 * published in degrees.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.mitetia.sdk.cxReplay.domain.OrientationEventData;
import com.mitetia.sdk.cxReplay.domain.SessionEvent;

import java.util.Date;

public class FsOrientationEventListener implements SensorEventListener {
    private static final int MATRIX_SIZE = 9;
    /**
     * Long.MIN_VALUE marks that no baseline orientation has been taken yet.
     */
    private long timestamp = Long.MIN_VALUE;
    private float[] magneticValues;
    private float[] accelerometerValues;

    private EventPublisher eventPublisher;
    private String sessionGroupId;
    private String sessionId;
    private double currentAzimuth;
    private double currentPitch;
    private double currentRoll;

    public FsOrientationEventListener(String sessionGroupId, String sessionId, EventPublisher eventPublisher) {
        this.eventPublisher = eventPublisher;
        this.sessionGroupId = sessionGroupId;
        this.sessionId = sessionId;
    }

    public synchronized void onSensorChanged(SensorEvent event) {

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // A copy is kept because the framework may reuse the event object after this call
                // returns.
                accelerometerValues = event.values.clone();
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                magneticValues = event.values.clone();
                break;
        }

        if (magneticValues != null && accelerometerValues != null) {
            captureOrientation();
        }

    }

    private void captureOrientation() {
        float[] rotationMatrix = new float[MATRIX_SIZE];
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues);

        float[] orientation = new float[3];

        SensorManager.getOrientation(rotationMatrix, orientation);
        onOrientationEvent(orientation);
    }

    private void onOrientationEvent(float[] orientation) {
        long now = new Date().getTime();

        if (timestamp != Long.MIN_VALUE) {
            // Readings under 500 ms after the baseline are dropped without touching it: with a
            // baseline at 1000, a reading at 1400 is ignored and one at 1600 is compared.
            if ((now - timestamp) >= 500) {
                double newAzimuth = orientation[0];
                double newPitch = orientation[1];
                double newRoll = orientation[2];

                int significantChanges = 0;
                significantChanges = significantChanges | (isSignificantChange(currentAzimuth, newAzimuth) ? 1 : 0);
                significantChanges = significantChanges | (isSignificantChange(currentPitch, newPitch) ? 1 : 0);
                significantChanges = significantChanges | (isSignificantChange(currentRoll, newRoll) ? 1 : 0);

                if (significantChanges != 0) {
                    publishOrientation(now, orientation);
                }

                // The baseline moves after every compared reading, published or not, so an angle
                // drifting 9 degrees per check is never published.
                timestamp = new Date().getTime();
                currentAzimuth = orientation[0];
                currentPitch = orientation[1];
                currentRoll = orientation[2];
            }
        } else {
            timestamp = new Date().getTime();
            currentAzimuth = orientation[0];
            currentPitch = orientation[1];
            currentRoll = orientation[2];
            publishOrientation(now, orientation);
        }
    }

    private void publishOrientation(long now, float[] orientation) {
        double azimuth = radiansToDegrees(orientation[0]);
        double pitch = radiansToDegrees(orientation[1]);
        double roll = radiansToDegrees(orientation[2]);
        // Azimuth and pitch are sign-flipped and roll is not: an azimuth of 0.5 rad is sent as
        // about -28.6 degrees.
        OrientationEventData orientationEvent = new OrientationEventData(-1 * azimuth, -1 * pitch, roll);
        SessionEvent<OrientationEventData> event = new SessionEvent<OrientationEventData>(orientationEvent, now);
        eventPublisher.publishSessionEvent(sessionGroupId, sessionId, event);
    }

    private static double degreesToRadians(double angle) {
        return (angle * Math.PI) / 180.00;
    }

    private static double radiansToDegrees(double angle) {
        return (180.00 * angle) / Math.PI;
    }


    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The absolute difference makes argument order irrelevant. The threshold is about 0.1745 rad,
     * and no wrap-around is applied, so going from 179 to -179 degrees counts as a 358 degree
     * change.
     */
    private static boolean isSignificantChange(double newAngle, double oldAngle) {
        return Math.abs(newAngle - oldAngle) >= degreesToRadians(10);
    }

}
