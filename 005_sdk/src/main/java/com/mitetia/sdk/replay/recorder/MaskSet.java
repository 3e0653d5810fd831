/*
 * Bundles one capture's native and web mask rectangles with its timestamp; the arrays are stored
 * and returned exactly as passed. sameAs counts two sets as the same when
 * Mask.maskSetsAreDifferent finds no difference in either kind.
 */
package com.mitetia.sdk.replay.recorder;

import android.graphics.Rect;

public class MaskSet {
  private Rect[] nativeMasks;
  private Rect[] webMasks;
  private long timestamp;

  public MaskSet(Rect[] nativeMasks, Rect[] webMasks, long timestamp) {
    this.nativeMasks = nativeMasks;
    this.webMasks = webMasks;
    this.timestamp = timestamp;
  }

  public Rect[] getNativeMasks() {
    return nativeMasks;
  }

  public Rect[] getWebMasks() {
    return webMasks;
  }
  public Rect[] getAllMasks() {
    return getNativeMasks();
  }

  public long getTimestamp() {
    return timestamp;
  }

  /**
   * Web masks are compared first and short-circuit, so at most one difference is logged.
   */
  public boolean sameAs(MaskSet otherMaskSet) {
    if (otherMaskSet == this) {
      return true;
    }
    return !Mask.maskSetsAreDifferent(getWebMasks(), otherMaskSet.getWebMasks())
          && !Mask.maskSetsAreDifferent(getNativeMasks(), otherMaskSet.getNativeMasks());
  }
}
