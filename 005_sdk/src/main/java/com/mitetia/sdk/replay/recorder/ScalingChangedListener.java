/*
 * Single-method callback that is handed a float scaling factor.
 */
package com.mitetia.sdk.replay.recorder;

public interface ScalingChangedListener {
  void onScalingChanged(float scalingFactor);
}
