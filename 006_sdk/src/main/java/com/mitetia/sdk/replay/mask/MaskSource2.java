/*
 * Contract for tracking masked views, held through weak references, and for producing native and
 * WebView mask rectangles around them with an adjustable margin.
 */
package com.mitetia.sdk.replay.mask;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public interface MaskSource2 {
    boolean addView(View view);

    void refreshView(View view);

    void clear();

    void detachView(View view);

    void setMargin(int margin);

    List<WeakReference<View>> getViews();

    ArrayList<Rect> getNativeMaskRects(Paint paint);

    ArrayList<Rect> getWebViewMaskRects(Paint paint);
}
