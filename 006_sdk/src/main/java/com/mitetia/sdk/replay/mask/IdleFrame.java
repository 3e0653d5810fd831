/*
 * On failure, hands a new FinishFrame to the result callback; this is its one override.
 */
package com.mitetia.sdk.replay.mask;

public class IdleFrame extends NoOpCaptureListener {

    @Override
    public void onFailure(CaptureResultCallback resultCallback) {
        FinishFrame idle = new FinishFrame();
        resultCallback.handle(idle);
    }
}
