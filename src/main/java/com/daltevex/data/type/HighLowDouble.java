package com.daltevex.data.type;

/**
 * A number with the low and high values of its range, read from "value;low;high" (low and high may be left out).
 */
public class HighLowDouble extends StringDouble {
    private final Double low;
    private final Double high;

    public HighLowDouble(String text) {
        this(text.trim(), text.trim().split(";"));
    }

    private HighLowDouble(String text, String[] values) {
        super(Double.parseDouble(values[0].trim()), text);
        low = values.length > 1 ? Double.valueOf(values[1].trim()) : null;
        high = values.length > 2 ? Double.valueOf(values[2].trim()) : null;
    }

    public Double getLow() {
        return low;
    }

    public Double getHigh() {
        return high;
    }
}
