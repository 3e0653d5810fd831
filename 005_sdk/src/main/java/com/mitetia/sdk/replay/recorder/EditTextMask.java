package com.mitetia.sdk.replay.recorder;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.EditText;

class EditTextMask extends ViewMask {
    private EditText textView;

    EditTextMask(EditText textView, int maskPadding) {
        super(textView, maskPadding);
        this.textView = textView;
    }

    EditTextMask(EditText textView) {
        this(textView, 0);
    }

    @Override
    Rect[] getRects(Paint paint) {
        // One slot per line. Slots stay null for empty lines and for lines outside the clipping
        // rect.
        Rect[] masks = new Rect[textView.getLineCount()];
        // Changes the caller's paint as a side effect.
        paint.setTextSize(textView.getTextSize());

        Rect parentRect = getClippingRect(getView());

        for (int i = 0; i < textView.getLineCount(); i++) {
            Rect maskRect = getRectForLine(textView, i);
            if (maskRect != null) {
                Rect clippedRect = getRectInsideBounds(maskRect, parentRect);
                if (clippedRect != null) {
                   masks[i] = clippedRect;
                }
            }
        }
        return masks;
    }

    private Rect getRectForLine(EditText view, int line) {
        // Line bounds are relative to the view, so line 0 is used to find the offset into root
        // coordinates. For example, a view at (100, 300) with line 0 at (12, 8) gives a delta of
        // (88, 292).
        Rect boundsInRoot = getRectForView(view);
        Rect initialLineBounds = new Rect();

        // First offset the line bounds_android for just the first line
        view.getLineBounds(0, initialLineBounds);

        // Calculate the difference between the bounds_android for that line and the EditText's position in the screen
        Point delta = new Point();
        delta.x = boundsInRoot.left - initialLineBounds.left;
        delta.y = boundsInRoot.top - initialLineBounds.top;

        // Calculate the line bounds_android for the requested line of text and shift by the delta measured above
        Rect lineBounds = new Rect();
        view.getLineBounds(line, lineBounds);
        lineBounds.left += delta.x;
        lineBounds.right += delta.x;
        lineBounds.top += delta.y;
        lineBounds.bottom += delta.y;

        // Set the bounds_android of the mask rect according to the specified line of text
        int lineStart = view.getLayout().getLineStart(line);
        int lineEnd = view.getLayout().getLineEnd(line);
        String text = view.getText().toString().substring(lineStart, lineEnd);

        // Return null (ignore) lines with no text
        if (text.length() == 0) {
            return null;
        }
        // Add some spacing to the mask to cover numbers that would not be caught by the getLineBounds method
        lineBounds.bottom += 4;

        // If the text does not have a new line, add a single space to ensure proper spacing/sizing
        if (! text.endsWith("\n")) {
            text += " ";
        }
        float lineLength = view.getPaint().measureText(text);
        // The width follows the measured text, not the full line. For example, 57.3 px becomes 58
        // after ceil.
        lineBounds.right = lineBounds.left + (int) Math.ceil(lineLength);
        return lineBounds;
    }
}
