/*
 * An EditText that flags a bad entry by tinting its background red and drops the flag once its
 * text changes. setIsWarning saves the current tint before applying the warning colour and puts it
 * back afterwards; onTextChanged spots the warning by the tint's default colour.
 */
package com.mitetia.sdk.cxMeasure.tracker.drawables;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The contact details field; a warning tints its underline red until the text changes.
 */
public class ForeSeeEditText extends EditText {
    private static final int WARNING_COLOR = Color.rgb(204, 0, 0);
    private ColorStateList normalTint;

    public ForeSeeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsWarning(boolean isWarning) {
        if (isWarning) {
            normalTint = getBackgroundTintList();
            setBackgroundTintList(ColorStateList.valueOf(WARNING_COLOR));
        } else {
            setBackgroundTintList(normalTint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Runs only while the red tint is on, so ordinary typing leaves the saved tint alone.
        if (getBackgroundTintList() != null && getBackgroundTintList().getDefaultColor() == WARNING_COLOR) {
            setIsWarning(false);
        }
    }
}
