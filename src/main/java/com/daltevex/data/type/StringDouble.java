package com.daltevex.data.type;

/**
 * A number that keeps the text it was read from, so that it is shown and written as that text.
 */
public class StringDouble extends Number implements Comparable<StringDouble> {
    private final double value;
    private final String text;

    public StringDouble(String text) {
        this(Double.parseDouble(text.trim()), text.trim());
    }

    public StringDouble(double value, String text) {
        this.value = value;
        this.text = text;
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

    public int compareTo(StringDouble other) {
        return Double.compare(value, other.value);
    }

    @Override
    public String toString() {
        return text;
    }
}
