package com.daltevex.data.type;

/**
 * A number together with the range of its scale, as given by the type "ScaledDouble[min,max]"; the range is
 * <code>null</code> when the type gives none.
 */
public class ScaledDouble extends Number implements Comparable<ScaledDouble> {
    private final double value;
    private final Double min;
    private final Double max;

    public ScaledDouble(double value, Double min, Double max) {
        this.value = value;
        this.min = min;
        this.max = max;
    }

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }

    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return (long) value;
    }

    public float floatValue() {
        return (float) value;
    }

    public double doubleValue() {
        return value;
    }

    public int compareTo(ScaledDouble other) {
        return Double.compare(value, other.value);
    }

    @Override
    public String toString() {
        return Double.toString(value);
    }
}
