package com.daltevex.data.type;

/**
 * A number with the low and high values of its range, read from "value;low;high" (low and high may be left out).
 */
public class HighLowDouble extends Number implements Comparable<HighLowDouble> {
    private final double value;
    private final Double low;
    private final Double high;
    private final String text;

    public HighLowDouble(String text) {
        this.text = text.trim();
        String[] values = this.text.split(";");
        value = Double.parseDouble(values[0].trim());
        low = values.length > 1 ? Double.valueOf(values[1].trim()) : null;
        high = values.length > 2 ? Double.valueOf(values[2].trim()) : null;
    }

    public Double getLow() {
        return low;
    }

    public Double getHigh() {
        return high;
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

    public int compareTo(HighLowDouble other) {
        return Double.compare(value, other.value);
    }

    @Override
    public String toString() {
        return text;
    }
}
