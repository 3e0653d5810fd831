/*
 * Turns accelerometer and magnetic field readings into device orientation events for one session.
 * Each sensor update stores a copy of the latest values; once both kinds have arrived, every
 * update computes a rotation matrix and from it azimuth, pitch and roll in radians. The first
 * result is always published. After that, results are checked at most once per 500 ms and
 * published, converted to degrees, only when some angle moved by 10 degrees or more since the
 * previous check.
 */
package com.mitetia.sdk.replay.recorder;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.mitetia.sdk.replay.domain.OrientationEventData;
import com.mitetia.sdk.replay.domain.SessionEvent;

import java.util.Date;

public class FsOrientationEventListener implements SensorEventListener {

    private static final int MATRIX_SIZE = 9;
    /**
     * Long.MIN_VALUE marks that nothing has been checked yet; afterwards this holds the wall-clock
     * time of the last check.
     */
    private long timestamp = Long.MIN_VALUE;

    private EventPublisher eventPublisher;

    private String sessionGroupId;
    private String sessionId;
    private double currentPitch;
    private double currentRoll;
    private double currentAzimuth;

    // Gravity rotational data
    private float[] accelerometerValues;
    // Magnetic field data
    private float[] magneticValues;

    public FsOrientationEventListener(String sessionGroupId, String sessionId, EventPublisher eventPublisher) {
        this.eventPublisher = eventPublisher;
        this.sessionGroupId = sessionGroupId;
        this.sessionId = sessionId;
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Copies the array so later changes to event.values cannot alter the stored
                // reading.
                accelerometerValues = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magneticValues = event.values.clone();
                break;
            default:
                break;
        }

        // Nothing is computed until one reading of each type has arrived; the method is
        // synchronized, so the arrays and stored angles change together.
        if (magneticValues != null && accelerometerValues != null)
            captureOrientation();
    }

    /**
     * capture orientation data and send it to the listener for parsing
     */
    private void captureOrientation() {
        float[] R = new float[MATRIX_SIZE];
        // A null inclination matrix asks for the rotation matrix only.
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticValues);

        float[] orientationValues = new float[3];
        SensorManager.getOrientation(R, orientationValues);
        onOrientationEvent(orientationValues);
    }


    /**
     * all orientation events log values in radians
     *
     * @param event raw sensor event
     */
    private void onOrientationEvent(float[] event) {
        long now = new java.util.Date().getTime();
        if (timestamp != Long.MIN_VALUE) {
            // Example: after a check at t=1000 ms, an update at 1300 ms is dropped without
            // touching the stored angles, while one at 1600 ms is checked.
            if (now - timestamp >= 500) {
                double azimuth      = event[0];
                double pitch        = event[1];
                double roll         = event[2];

                // The non-short-circuit | runs all three checks; any one reaching 10 degrees
                // (about 0.1745 rad) publishes all three angles. Example: azimuth going from 0.10
                // to 0.30 rad differs by 0.20, which is at least 0.1745, so the event is
                // published.
                if (    isSignificantChange(currentAzimuth, azimuth) |
                        isSignificantChange(currentPitch, pitch) |
                        isSignificantChange(currentRoll, roll)
                    )

                {
                    publishOrientation(now, event);
                }

                // The baseline moves on every check, published or not, so drift of under 10
                // degrees per checked window is never published.
                timestamp = new java.util.Date().getTime();
                currentAzimuth = event[0];
                currentPitch = event[1];
                currentRoll = event[2];
            }
        } else {
            timestamp = new java.util.Date().getTime();
            currentAzimuth = event[0];
            currentPitch = event[1];
            currentRoll = event[2];
            publishOrientation(now, event);
        }
    }

    private void publishOrientation(long now, float[] event) {
        // Convert event to degrees
        double azimuth      = radiansToDegrees(event[0]);
        double pitch        = radiansToDegrees(event[1]);
        double roll         = radiansToDegrees(event[2]);

        // Azimuth and pitch are negated, roll is not; for example, an azimuth of 0.5 rad becomes
        // about 28.65 degrees and is stored as -28.65.
        OrientationEventData data = new OrientationEventData(-azimuth, -pitch, roll);

        // Build the session event
        SessionEvent<OrientationEventData> sessionEvent = new SessionEvent<>(data, now);

        eventPublisher.publishSessionEvent(sessionGroupId,sessionId,sessionEvent);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Nothing to do here at this time
    }

    private static double degreesToRadians(double degree) {
        return degree * Math.PI / 180;
    }

    private static double radiansToDegrees(double radians) {
        return radians * 180 / Math.PI;
    }

    private static boolean isSignificantChange(double currentRotation, double newRotation) {
        // The threshold is inclusive, and raw angles are compared, so an azimuth going from 3.1 to
        // -3.1 rad counts as a 6.2 rad change.
        return Math.abs(currentRotation - newRotation) >= degreesToRadians(10);
    }
}
