/*
 * Clips the frame's children to a rounded rectangle with an 8 dp radius while the flag is on, and
 * otherwise draws them as a plain FrameLayout. The setter asks for a redraw, and the clip is
 * rebuilt at each draw.
 */
package com.mitetia.sdk.common.ui.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that can clip its content to rounded corners.
 */
public class RoundedCornerFrameLayout extends FrameLayout {
    private final Path clip = new Path();
    private boolean shouldDrawRoundedCorner;

    public RoundedCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShouldDrawRoundedCorner(boolean shouldDrawRoundedCorner) {
        this.shouldDrawRoundedCorner = shouldDrawRoundedCorner;
        // Without this the new setting would show only when something else next redraws the frame.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shouldDrawRoundedCorner) {
            // The radius converts 8 dp to pixels; at a density of 2.0 it is 16 px.
            float radius = 8 * getResources().getDisplayMetrics().density;
            // The path is reused across draws and the size may change, so the previous rectangle
            // is cleared first.
            clip.reset();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            // The clip comes before super.dispatchDraw so that the children are drawn inside the
            // rounded shape.
            canvas.clipPath(clip);
        }
        super.dispatchDraw(canvas);
    }
}
