/*
 * Empty marker type passed to capture states' onTouch and onAction callbacks.
 */
package com.mitetia.sdk.replay.mask;

public interface CaptureContext {
}
