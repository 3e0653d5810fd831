/*
 * Draws a button background as up to three passes over one rounded rectangle: a fill in the
 * state's colour, a pressed overlay, then the outline. onStateChange keeps the view's state array,
 * and hasState searches it for enabled, focused and pressed at each draw.
 */
package com.mitetia.sdk.common.ui.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A button background: a rounded rectangle filled and outlined in the given colours, darkened by
 * the overlay while pressed, in the focused colour while focused and in the disabled colour while
 * disabled.
 */
public class RoundedRectBackground extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerRadius;
    private final int strokeWidth;
    private final int fillColor;
    private final int strokeColor;
    private final int focusedColor;
    private final int pressedOverlayColor;
    private final int disabledColor;
    /**
     * The array is empty until the first state change, so a fresh drawable counts as not enabled
     * and draws in the disabled colour.
     */
    private int[] state = new int[0];

    public RoundedRectBackground(int cornerRadius, int strokeWidth, int fillColor, int strokeColor, int focusedColor, int pressedOverlayColor) {
        // With no disabled colour given, the fill colour stands in, so a disabled button's fill
        // and outline are both drawn in the fill colour.
        this(cornerRadius, strokeWidth, fillColor, strokeColor, focusedColor, pressedOverlayColor, fillColor);
    }

    public RoundedRectBackground(int cornerRadius, int strokeWidth, int fillColor, int strokeColor, int focusedColor, int pressedOverlayColor, int disabledColor) {
        this.cornerRadius = cornerRadius;
        this.strokeWidth = strokeWidth;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.focusedColor = focusedColor;
        this.pressedOverlayColor = pressedOverlayColor;
        this.disabledColor = disabledColor;
    }

    /**
     * The colour the fill is drawn in for the current state.
     */
    private int getCurrentFillColor() {
        // Disabled takes precedence over focused, so a disabled and focused button gets
        // disabledColor.
        if (!hasState(android.R.attr.state_enabled)) {
            return disabledColor;
        }
        return hasState(android.R.attr.state_focused) ? focusedColor : fillColor;
    }

    private boolean hasState(int wanted) {
        for (int s : state) {
            if (s == wanted) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF bounds = new RectF(getBounds());
        // The inset is half the stroke because the outline is centred on the path; a 4 px stroke
        // insets 2 px on each side and stays within the bounds.
        bounds.inset(strokeWidth / 2f, strokeWidth / 2f);
        // The paint is shared by all passes, so style and colour are set again for each one.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getCurrentFillColor());
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        // The overlay is painted over the fill, and its alpha decides how much of the fill shows
        // through.
        if (hasState(android.R.attr.state_pressed)) {
            paint.setColor(pressedOverlayColor);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(hasState(android.R.attr.state_enabled) ? strokeColor : disabledColor);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the framework pass state changes to onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] newState) {
        // Returning true tells the view that the appearance may have changed, and invalidateSelf
        // asks for the redraw.
        state = newState;
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The corners outside the rounded rectangle stay transparent, so the drawable can't report
        // itself as opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
