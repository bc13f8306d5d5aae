/*
 * Static helpers for placing text inside a cell and for wrapping text into lines. getTextX and
 * getTextY return a drawing x and a baseline y for the chosen alignment, with Rect and RectF
 * overloads passing through to the float versions. Every measurement goes through one shared
 * static Rect, so its contents last only until the next call. split builds on removeSpaces to
 * break text at separators.
 */
package com.lannevo.counter;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class TextHelper {
    private static Rect rect = new Rect();

    public enum VAlign {
        TOP,
        CENTER,
        BOTTOM
    }

    public enum HAlign {
        LEFT,
        CENTER,
        RIGHT
    }

    /**
     * LEFT skips measuring; RIGHT ends one pixel inside the right edge; CENTER splits the spare
     * width, so a 40-wide text in a cell from 0 to 100 starts at 30.
     */
    public static float getTextX(float cellLeft, float cellRight, HAlign hAlign, Paint paint, String text) {
        if (hAlign == HAlign.LEFT) {
            return cellLeft;
        }
        paint.getTextBounds(text, 0, text.length(), rect);
        if (hAlign == HAlign.RIGHT) {
            return cellRight - 1.0f - rect.width();
        } else if (hAlign == HAlign.CENTER) {
            return cellLeft + ((cellRight - cellLeft) - rect.width()) / 2.0f;
        } else {
            return 0.0f;
        }
    }

    public static float getTextX(RectF cell, HAlign hAlign, Paint paint, String text) {
        return getTextX(cell.left, cell.right, hAlign, paint, text);
    }

    public static float getTextX(Rect cell, HAlign hAlign, Paint paint, String text) {
        return getTextX(cell.left, cell.right, hAlign, paint, text);
    }

    public static int getTextWidth(Paint paint, String text) {
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    public static int getTextWidth(String text, Paint paint) {
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    /**
     * Returns a baseline: ascent is negative, so TOP subtracts it to put glyph tops at cellTop.
     * CENTER offsets the midpoint by the mean of ascent and descent; with top 0, bottom 100,
     * ascent -30 and descent 10 the baseline is 60.
     */
    public static float getTextY(float cellTop, float cellBottom, VAlign vAlign, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float reference = 0.0f;
        switch (vAlign) {
            case TOP:
                reference = cellTop - fm.ascent;
                break;
            case BOTTOM:
                reference = (cellBottom - 1.0f) - fm.descent;
                break;
            case CENTER:
                reference = (cellTop + ((cellBottom - cellTop) / 2.0f)) - ((fm.descent + fm.ascent) / 2.0f);
                break;
        }
        return reference;
    }

    public static float getTextY(RectF cell, VAlign vAlign, Paint paint) {
        return getTextY(cell.top, cell.bottom, vAlign, paint);
    }

    public static float getTextY(Rect cell, VAlign vAlign, Paint paint) {
        return getTextY(cell.top, cell.bottom, vAlign, paint);
    }

    /**
     * Trims the ends and collapses runs of the space character to one, so "  a   b " becomes "a
     * b"; tabs are left alone.
     */
    public static String removeSpaces(String text) {
        StringBuilder res = new StringBuilder();
        String trimmed = text.trim();
        char prevChar = ' ';
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (c != ' ' || prevChar != ' ') {
                res.append(c);
            }
            prevChar = c;
        }
        return res.toString();
    }

    /**
     * Once a line reaches maxLine characters it breaks after the last separator, or cuts hard if
     * there is none: with 6, "hello world foo" gives hello, world, foo, and "abcdefgh" with 4
     * gives abcd, efgh.
     */
    public static List<String> split(String text, int maxLine) {
        List<String> res = new ArrayList<>();
        String cleanText = removeSpaces(text);
        int startIndex = 0;
        int lastBreak = 0;
        for (int i = 0; i < cleanText.length(); i++) {
            if (" .,;:-+".indexOf(cleanText.charAt(i)) >= 0) {
                lastBreak = i;
            }
            if (i - startIndex >= maxLine - 1) {
                if (lastBreak == startIndex) {
                    lastBreak = i;
                }
                lastBreak++;
                res.add(cleanText.substring(startIndex, lastBreak).trim());
                startIndex = lastBreak;
            }
        }
        if (startIndex < cleanText.length()) {
            res.add(cleanText.substring(startIndex).trim());
        }
        return res;
    }
}
