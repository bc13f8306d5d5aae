/*
 * Checks TextHelper's text placement against Paint's own measurements, along with its space
 * trimming and line splitting.
 */
package com.lannevo.counter;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TextHelperTest {

    @Test
    public void textXAndYFollowTheAlignmentAndWidthIsTheBoundsWidth() {
        Paint paint = new Paint();
        paint.setTextSize(40);
        Rect bounds = new Rect();
        paint.getTextBounds("Wide", 0, 4, bounds);
        // The width is the ink bounds from getTextBounds, and both argument orders of getTextWidth
        // must agree with it.
        int width = bounds.width();
        assertEquals(width, TextHelper.getTextWidth(paint, "Wide"));
        assertEquals(width, TextHelper.getTextWidth("Wide", paint));

        assertEquals(10f, TextHelper.getTextX(10, 110, TextHelper.HAlign.LEFT, paint, "Wide"), 0.01f);
        // Centering in 10..110 puts the text at the left edge plus half the space left over.
        assertEquals(10 + (100 - width) / 2f, TextHelper.getTextX(new RectF(10, 0, 110, 0), TextHelper.HAlign.CENTER, paint, "Wide"), 0.01f);
        // Right alignment is expected to end the text at 109, one less than the right edge 110.
        assertEquals(109 - width, TextHelper.getTextX(new Rect(10, 0, 110, 0), TextHelper.HAlign.RIGHT, paint, "Wide"), 0.01f);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so a top baseline sits below 20 by its size. Center shifts the
        // midpoint 70 by half of descent plus ascent, and bottom keeps the descent above 119.
        assertEquals(20 - metrics.ascent, TextHelper.getTextY(20, 120, TextHelper.VAlign.TOP, paint), 0.01f);
        assertEquals(70 - (metrics.descent + metrics.ascent) / 2, TextHelper.getTextY(new RectF(0, 20, 0, 120), TextHelper.VAlign.CENTER, paint), 0.01f);
        assertEquals(119 - metrics.descent, TextHelper.getTextY(new Rect(0, 20, 0, 120), TextHelper.VAlign.BOTTOM, paint), 0.01f);
    }

    @Test
    public void removeSpacesAndSplitBreakAfterSeparatorsOrCutHard() {
        // Leading and trailing spaces are dropped and runs of spaces shrink to one, while the tab
        // is kept.
        assertEquals("a b\tc", TextHelper.removeSpaces("  a   b\tc  "));
        // Split breaks at separators so each piece fits the limit, dropping spaces between pieces.
        // "one,two" breaks after the comma and keeps it, and "abcdefgh", with no separator, is cut
        // every 3 characters.
        assertEquals(Arrays.asList("ab", "cd", "ef"), TextHelper.split("ab   cd ef", 4));
        assertEquals(Arrays.asList("one,", "two"), TextHelper.split("one,two", 5));
        assertEquals(Arrays.asList("abc", "def", "gh"), TextHelper.split("abcdefgh", 3));
    }
}
