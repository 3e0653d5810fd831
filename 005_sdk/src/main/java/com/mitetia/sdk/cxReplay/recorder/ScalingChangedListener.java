/*
 * Callback that receives a new scale factor as a float.
 */
package com.mitetia.sdk.cxReplay.recorder;

public interface ScalingChangedListener {
    public void onScalingChanged(float newScaleFactor);
}
