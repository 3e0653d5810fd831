/*
 * Receives each capture outcome, itself delivered as a CaptureListener instance.
 */
package com.mitetia.sdk.replay.mask;

public interface CaptureResultCallback {
    Void handle(CaptureListener listener);
}
