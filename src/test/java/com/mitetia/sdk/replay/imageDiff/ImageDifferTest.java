/*
 * Exercises ImageDiffer, whose diff compares two bitmaps and returns the changed blocks as Rects.
 * As the cases show, the first constructor argument acts as a per-channel tolerance and the second
 * as the square block size. Each base bitmap is filled with one grey, and a copy with a single
 * altered pixel shows which block is reported.
 */
package com.mitetia.sdk.replay.imageDiff;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageDifferTest {

    private static Bitmap bitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(100, 100, 100));
        return bitmap;
    }

    private static Bitmap changed(Bitmap base, int x, int y, int color) {
        // The copy is mutable so that setPixel can change it, and the base stays as it was for the
        // comparison.
        Bitmap copy = base.copy(Bitmap.Config.ARGB_8888, true);
        copy.setPixel(x, y, color);
        return copy;
    }

    @Test
    public void identicalBitmapsGiveNoRegions() {
        Bitmap base = bitmap(10, 7);
        assertArrayEquals(new Rect[0], new ImageDiffer(0, 4).diff(base, base.copy(Bitmap.Config.ARGB_8888, true)));
    }

    @Test
    public void changesGiveTheBlocksHoldingThemRowByRowAndCutAtTheEdges() {
        Bitmap base = bitmap(10, 7);
        ImageDiffer differ = new ImageDiffer(0, 4);
        // last pixel of the first block, first pixel of the next one
        assertArrayEquals(new Rect[]{new Rect(0, 0, 4, 4)}, differ.diff(base, changed(base, 3, 3, Color.WHITE)));
        assertArrayEquals(new Rect[]{new Rect(4, 0, 8, 4)}, differ.diff(base, changed(base, 4, 3, Color.WHITE)));
        // the bottom right block is cut to the bitmap; order is row by row
        Bitmap twoChanges = changed(changed(base, 9, 6, Color.BLACK), 0, 4, Color.BLACK);
        // With 4-pixel blocks on a 10 by 7 bitmap, (0,4) lies in block row 1, column 0 and (9,6)
        // in row 1, column 2. The right and bottom of that second block are cut from 12 and 8 to
        // 10 and 7.
        assertArrayEquals(new Rect[]{new Rect(0, 4, 4, 7), new Rect(8, 4, 10, 7)}, differ.diff(base, twoChanges));
    }

    @Test
    public void aChannelMustDifferByMoreThanTheTolerance() {
        Bitmap base = bitmap(8, 8);
        ImageDiffer differ = new ImageDiffer(16, 8);
        // Green differs by +16 and blue by -16, exactly the tolerance, so no region is reported.
        // In the next case blue differs by 17, which exceeds it.
        assertArrayEquals(new Rect[0], differ.diff(base, changed(base, 2, 2, Color.rgb(100, 116, 84))));
        // An 8-pixel block covers the whole 8 by 8 bitmap, so the single region is the full image.
        assertArrayEquals(new Rect[]{new Rect(0, 0, 8, 8)}, differ.diff(base, changed(base, 2, 2, Color.rgb(100, 100, 117))));
    }

    @Test
    public void otherSizesOrNoRegionSizeGiveTheWholeComparand() {
        // When the sizes differ, the result is the second bitmap's full bounds (6 by 9), not the
        // first's.
        assertArrayEquals(new Rect[]{new Rect(0, 0, 6, 9)}, new ImageDiffer(0, 4).diff(bitmap(9, 6), bitmap(6, 9)));
        Bitmap base = bitmap(10, 7);
        // A block size of 0 reports the whole second bitmap, here 10 by 7, for a single changed
        // pixel.
        assertArrayEquals(new Rect[]{new Rect(0, 0, 10, 7)}, new ImageDiffer(0, 0).diff(base, changed(base, 9, 6, Color.WHITE)));
    }
}
