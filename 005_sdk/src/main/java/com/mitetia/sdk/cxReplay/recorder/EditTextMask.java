package com.mitetia.sdk.cxReplay.recorder;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.EditText;

/**
 * Masks an EditText line by line, covering only the width of the text on each line rather than the
 * whole field.
 */
class EditTextMask extends ViewMask {

    private EditText editText;

    EditTextMask(EditText view, int maskPadding) {
        super(view, maskPadding);
        editText = view;
    }

    EditTextMask(EditText view) {
        this(view, 0);
    }

    @Override
    Rect[] getRects(Paint paint) {
        // One slot per line. A line that is empty, or falls outside the clipping rect, leaves a
        // null entry.
        Rect[] ret = new Rect[editText.getLineCount()];
        paint.setTextSize(editText.getTextSize());
        Rect parentRect = getClippingRect(getView());

        for(int i=0;i<editText.getLineCount();i++) {
            Rect rect = getRectForLine(editText, i);
            if (rect == null)
                continue;

            Rect clippedRect = getRectInsideBounds(rect, parentRect);

            if (clippedRect == null)
                continue;

            ret[i] = clippedRect;
        }
        return ret;
    }

    private Rect getRectForLine(EditText view, int lineNumber) {
        // we need to calculate the bounds for a line in an edit text
        // it is not a simple calculation since we do not have access
        // to the internal layout calculation stuff. What we do have
        // is the ability to get the layout bounds without the text
        // in them.  We use that to find out how much the gravity
        // has positioned the text to know where each rect will be for
        // each line.
        //
        Rect r = getRectForView(view);
        Rect textBoundsNoText = new Rect();
        view.getLineBounds(0, textBoundsNoText);

        Point dif = new Point();
        // Offset between the view's rect and the layout bounds of line 0. Adding it to each line's
        // bounds puts that line in the view rect's coordinates.
        dif.x = r.left - textBoundsNoText.left;
        dif.y = r.top  - textBoundsNoText.top;

        // now that we have the dif
        Rect lineRect = new Rect();
        view.getLineBounds(lineNumber, lineRect);
        lineRect.left += dif.x;
        lineRect.right += dif.x;
        lineRect.top += dif.y;
        lineRect.bottom += dif.y;

        // the view's bounds work from the upper left hand corner
        // the text bounds work from the baseline.
        int startIndex = view.getLayout().getLineStart(lineNumber);
        int endIndex = view.getLayout().getLineEnd(lineNumber);
        // The substring includes the line's trailing newline when it has one.
        String line = view.getText().toString().substring(startIndex, endIndex);

        if (line.length() == 0)
            return null;

        // Extends each rect 4 pixels below the line bounds.
        lineRect.bottom += 4;

        /* we need to pad lines that have no line break */
        if(!line.endsWith("\n")) {
            line += " ";
        }

        float mask = view.getPaint().measureText(line);
        // Width is rounded up. For example, a measured width of 52.3 gives 53.
        lineRect.right = lineRect.left + (int)Math.ceil(mask);
        
        return lineRect;
    }

}
