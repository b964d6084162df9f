package com.daltevex.data.type;

/**
 * A number together with the range of its scale, as given by the type "ScaledDouble[min,max]"; the range is
 * <code>null</code> when the type gives none.
 */
public class ScaledDouble extends StringDouble {
    private final Double min;
    private final Double max;

    public ScaledDouble(double value, Double min, Double max) {
        super(value, Double.toString(value));
        this.min = min;
        this.max = max;
    }
}
