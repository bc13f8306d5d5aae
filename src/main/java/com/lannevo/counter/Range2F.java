package com.lannevo.counter;

/**
 * Range value property
 */
public class Range2F {

    private float start;
    private float end;


    /**
     * Class constructor
     * @param startingValue Value at the beginning of a range
     * @param endingValue Value at the end of a range
     */
    public Range2F(float startingValue, float endingValue) {
        start = startingValue;
        end = endingValue;
    }

    /**
     * Return value represented by a factor calculated in range of 0-1
     */
    public float getValueAtFactor(float factor) {
        return Range2F.getValueAtFactor(start, end, factor);
    }

    /**
     * Return factor of a specified value in range of 0-1
     */
    public float getFactorOfValue(float value) {
        return Range2F.getFactorOfValue(start, end, value);
    }

    /**
     * Return a value represented by specified factor calculated in range from specified start and end range
     */
    public static float getValueAtFactor(float start, float end, float factor) {
        // This is linear interpolation. Factors outside 0 to 1 extrapolate beyond start and end.
        return (end - start) * factor + start;
    }

    /**
     * Returns factor of a specified value in range of 0-1 assuming that the value is in the specified range
     */
    public static float getFactorOfValue(float start, float end, float value) {
        // When start equals end, the float division yields Infinity or NaN.
        return (value - start) / (end - start);
    }

    /**
     * Remap value from one range to another. If value is outside of source range, it returns factored value
     */
    public static float remap(float sourceRangeStart, float sourceRangeEnd, float sourceValue,
                              float targetRangeStart, float targetRangeEnd) {
        final float factor = Range2F.getFactorOfValue(sourceRangeStart, sourceRangeEnd, sourceValue);
        return Range2F.getValueAtFactor(targetRangeStart, targetRangeEnd, factor);
    }

    /**
     * Limit specified value in specified range
     */
    public static float limit(float value, float start, float end) {
        // This assumes start is not above end. NaN fails both comparisons and is returned as NaN.
        return value < start ? start : (value > end ? end : value);
    }

    /**
     * Remap a factor to a specific geometric series.
     * 0.5 will return 1, 1 will return baseNumber raised to maxBasePower and 0 its reciprocal.
     * @param factor Factor in range 0-1
     * @param baseNumber Given geometric number base
     * @param maxBasePower Maximum geometric power (inclusive)
     */
    public static float remapGeometric(float factor, float baseNumber, float maxBasePower) {

        factor = Range2F.limit(factor, 0, 1);

        // Distance from the middle scaled to 0-1, then to the maximum power
        float geometricFactor = (Math.abs(factor-0.5f)*2) * maxBasePower;
        float result = (float) Math.pow(baseNumber, geometricFactor);

        // For values below 0.5 return reciprocal value
        if (factor < 0.5f) {
            result = 1 / result;
        }

        return result;
    }

    /**
     * Remap value that previously was/would be remapped to geometric series to a factor
     * For example 1 represents 0.5 and baseNumber raised to maxBasePower represents 1
     * If a value is not a result of mapping to geometric series, it will be remapped to number between 0 and 1
     * @param value Value that will be remapped to factor
     * @param baseNumber Base number of geometric series
     * @param maxBasePower Maximum geometric power (inclusive)
     */
    public static float remapGeometricInverse(float value, float baseNumber, float maxBasePower) {
        // This is the logarithm of value in the given base. For example, 8 with base 2 gives 3,
        // which remaps from -3..3 to a factor of 1. A value of zero or below gives -Infinity or
        // NaN.
        float geometricFactor = (float) (Math.log(value) / Math.log(baseNumber));
        float segmentFactor = Range2F.remap(-maxBasePower, maxBasePower, geometricFactor, 0, 1);
        return Range2F.limit(segmentFactor, 0, 1);
    }


    /**
     * Get a random number in given range
     * @param start Starting range (inclusive)
     * @param end Ending range (exclusive)
     * @return Random number between start inclusive and end exclusive
     */
    public static float random(float start, float end) {
        // double between 0 included and 1 excluded
        double unitRandom = Math.random();
        // The unit random is mapped linearly onto start..end.
        return Range2F.remap(0, 1, (float)unitRandom, start, end);
    }
}
