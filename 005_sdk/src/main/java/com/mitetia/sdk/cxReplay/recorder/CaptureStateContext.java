package com.mitetia.sdk.cxReplay.recorder;

/**
 * Interface that allows for changing state of a ScreenRecorder object.
 */
public interface CaptureStateContext {

    /**
     * Adjust capture state of the ScreenRecorder object.
     *
     * @param state the new capture state
     */
    public Void setCaptureState(CaptureState state);

}
