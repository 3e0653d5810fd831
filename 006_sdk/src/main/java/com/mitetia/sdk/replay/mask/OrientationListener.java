/*
 * Fuses accelerometer and magnetometer readings into a device orientation and reports it to an
 * OrientationCallback, throttled and filtered. Each sensor event stores its own copy of the latest
 * values. Once both kinds have arrived, every event builds a rotation matrix, reads azimuth, pitch
 * and roll in radians, and passes them to processOrientation. The first reading is always sent.
 * Later readings are examined only 500 ms or more after the last examined one, and are sent only
 * when some angle has moved by 10 degrees or more.
 */
package com.mitetia.sdk.replay.mask;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.mitetia.sdk.replay.model.DeviceOrientationEvent;
import com.mitetia.sdk.replay.model.SessionEvent;

import java.util.Date;

@SuppressWarnings("ConstantConditions")
public class OrientationListener implements SensorEventListener {
    private OrientationCallback callback;

    /**
     * In degrees; it is converted before comparison, giving about 0.1745 rad.
     */
    private static final double SAMPLE_THRESHOLD = 10d;
    /**
     * Sentinel meaning no sample has been taken yet, which forces the first reading to be
     * dispatched.
     */
    private long lastSampleTime = Long.MIN_VALUE;
    private double lastAzimuth;
    private double lastPitch;
    private double lastRoll;
    private float[] gravity;
    private float[] geomagnetic;
    private String pageName;
    private String pageUrl;

    public OrientationListener(String pageName, String pageUrl, OrientationCallback callback) {
        this.callback = callback;
        this.pageName = pageName;
        this.pageUrl = pageUrl;
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {

        switch (event.sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                // Copied because the framework may reuse SensorEvent objects and their value
                // arrays.
                geomagnetic = event.values.clone();
                break;
            case Sensor.TYPE_ACCELEROMETER:
                gravity = event.values.clone();
        }

        if (gravity != null && geomagnetic != null) {
            updateOrientation();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // no-op
    }

    private void updateOrientation() {
        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotationMatrix, orientation);
        processOrientation(orientation);
    }

    private void processOrientation(float[] orientation) {
        long now = new Date().getTime();
        if (lastSampleTime != Long.MIN_VALUE) {
            if (now - lastSampleTime >= 500) {
                double azimuth = orientation[0];
                double pitch = orientation[1];
                double roll = orientation[2];

                // Example: a last pitch of 0.0 and a new pitch of 0.2 rad exceed 0.1745, so the
                // reading is sent as pitch -11.46 degrees.
                if (isAngleChanged(lastAzimuth, azimuth) | isAngleChanged(lastPitch, pitch) | isAngleChanged(lastRoll, roll)) {
                    dispatchOrientation(now, orientation);
                }
                // The baseline is refreshed on every examined sample even when nothing is sent, so
                // drift below 10 degrees per interval is never reported.
                lastSampleTime = new Date().getTime();
                lastAzimuth = orientation[0];
                lastPitch = orientation[1];
                lastRoll = orientation[2];
            }
        } else {
            lastSampleTime = new Date().getTime();
            lastAzimuth = orientation[0];
            lastPitch = orientation[1];
            lastRoll = orientation[2];
            dispatchOrientation(now, orientation);
        }
    }

    private void dispatchOrientation(long now, float[] orientation) {
        double azimuth = toDegrees(orientation[0]);
        double pitch = toDegrees(orientation[1]);
        double roll = toDegrees(orientation[2]);

        // Azimuth and pitch are negated; roll is not.
        DeviceOrientationEvent orientationEvent = new DeviceOrientationEvent(-azimuth, -pitch, roll);
        SessionEvent<DeviceOrientationEvent> sessionOrientationEvent = new SessionEvent<>(orientationEvent, now);
        callback.onOrientationChanged(pageName, pageUrl, sessionOrientationEvent);
    }

    private static double toRadians(double degrees) {
        return (degrees * Math.PI) / 180;
    }

    private static double toDegrees(double rads) {
        return (rads * 180) / Math.PI;
    }

    private static boolean isAngleChanged(double lastAngle, double currentAngle) {
        boolean exceededThreshold = Math.abs(lastAngle - currentAngle) >= toRadians(SAMPLE_THRESHOLD);
        return exceededThreshold;
    }
}
