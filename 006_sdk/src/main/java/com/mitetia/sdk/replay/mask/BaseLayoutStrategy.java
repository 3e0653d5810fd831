package com.mitetia.sdk.replay.mask;

import com.mitetia.sdk.replay.mask.controller.Walker;

/**
 * A hands-off capture that the layout of the observed view drives.
 */
abstract class BaseLayoutStrategy extends HandsOffCapture {
    BaseLayoutStrategy(Finishable finishCallback, CaptureStrategy.ViewHost viewHost, Walker walker, ScaleProvider scaleProvider) {
        super(finishCallback, viewHost, walker, scaleProvider);
    }
}
