package com.daltevex.data.type;

/**
 * A whole number that keeps the text it was read from, such as an IP address, so that it is shown as that text.
 */
public class StringLong extends Number implements Comparable<StringLong> {
    private final long value;
    private final String text;

    public StringLong(long value, String text) {
        this.value = value;
        this.text = text;
    }

    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return value;
    }

    public float floatValue() {
        return value;
    }

    public double doubleValue() {
        return value;
    }

    public int compareTo(StringLong other) {
        return Long.compare(value, other.value);
    }

    @Override
    public String toString() {
        return text;
    }
}
