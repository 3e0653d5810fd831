/*
 * Contract for choosing which views to mask: views are inspected, masked or unmasked, padding is
 * set, and native and web rectangles are then read out using a Paint.
 */
package com.mitetia.sdk.replay.recorder;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public interface MaskingPolicy {
  boolean inspectView(View view);
  void maskView(View view);
  void unmaskView(View view);
  void clear();
  void setMaskPadding(int padding);
  List<Mask> getMasks();
  List<WeakReference<View>> getMaskedViews();
  ArrayList<Rect> getNativeMaskRects(Paint paint);
  ArrayList<Rect> getWebMaskRects(Paint paint);
}
