package com.mitetia.sdk.cxReplay.recorder;

public class RecorderWaitingForReady extends AbstractCaptureState {

    /**
     * Called after the recording is in the {@link RecorderWaitingForReady} state and a signal is received
     * that the recorder is ready.
     */
    @Override
    public void onReady(CaptureStateContext context, ScreenRecorderContext recorder) {
        // The state is set before recording starts, so the first capture after ready also records
        // a page change.
        context.setCaptureState(new RecorderPendingPageCapture());
        recorder.startRecording();
    }

    /**
     * Detach from an activity.
     */
    @Override
    public void detachActivity(CaptureStateContext context) {
        context.setCaptureState(new RecorderPendingCaptureState());
    }
}
