/*
 * Lets a capture strategy ask its owner to take a capture.
 */
package com.mitetia.sdk.replay.recorder;

interface CaptureStrategyContext {

    void requestCapture();
}
