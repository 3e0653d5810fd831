package com.mitetia.sdk.cxReplay.recorder;

/**
 * Interfaces required to be provided by a ScreenRecorder capture strategy context
 */
interface CaptureStrategyContext {

	/**
	 * Called by a strategy when it decides that a capture should be taken.
	 */
	void requestCapture();

}
