/*
 * Checks Range2F's linear helpers (value at a factor, factor of a value, remap, limit), its
 * geometric remap with its inverse, and that random stays in a half-open range.
 */
package com.lannevo.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Range2FTest {
    private static final float EPS = 0.0001f;

    @Test
    public void interpolatesFactorsRemapsAndLimits() {
        Range2F range = new Range2F(10, 20);
        assertEquals(15, range.getValueAtFactor(0.5f), EPS);
        assertEquals(0.25f, range.getFactorOfValue(12.5f), EPS);
        // Remapping 5 from 0..10 onto 100..200 uses factor 0.5, which gives 150.
        assertEquals(150, Range2F.remap(0, 10, 5, 100, 200), EPS);
        assertEquals(0, Range2F.limit(-1, 0, 1), EPS);
        assertEquals(1, Range2F.limit(2, 0, 1), EPS);
        assertEquals(0.5f, Range2F.limit(0.5f, 0, 1), EPS);
    }

    @Test
    public void geometricRemapAndItsInverseMeetAtTheSameFactor() {
        // The expected values fit 2 raised to 3*(2*factor-1): factor 0.5 gives 1, 1 gives 8 and 0
        // gives 0.125. Factor 7 still gives 8, so factors above 1 are clamped.
        assertEquals(1, Range2F.remapGeometric(0.5f, 2, 3), EPS);
        assertEquals(8, Range2F.remapGeometric(1, 2, 3), EPS);
        assertEquals(0.125f, Range2F.remapGeometric(0, 2, 3), EPS);
        assertEquals(8, Range2F.remapGeometric(7, 2, 3), EPS);
        for (float factor : new float[] {0.25f, 0.75f}) {
            assertEquals(factor, Range2F.remapGeometricInverse(Range2F.remapGeometric(factor, 2, 3), 2, 3), EPS);
        }
        // 100 lies beyond the top value 8, and the inverse still returns factor 1.
        assertEquals(1, Range2F.remapGeometricInverse(100, 2, 3), EPS);
    }

    @Test
    public void randomStaysWithinItsRange() {
        for (int i = 0; i < 100; i++) {
            float value = Range2F.random(-3, 5);
            // The lower bound may be returned, the upper bound never.
            assertTrue(value >= -3 && value < 5);
        }
    }
}
