/*
 * Accumulates parallel lists of times and double values through addValue, updating time and value
 * bounds with each pair so the getters need no scan.
 */
package com.daltevex.data.type.timeseries;

import java.util.ArrayList;
import java.util.List;

public final class DoubleNumericalTimeSeries implements NumericalTimeSeries<Double> {

    private final List<Long> times;
    private final List<Double> values;

    private Long minTime = Long.MAX_VALUE;
    private Long maxTime = Long.MIN_VALUE;

    /**
     * Null until the first addValue.
     */
    private Double minValue;
    private Double maxValue;

    public DoubleNumericalTimeSeries() {
        times = new ArrayList<Long>();
        values = new ArrayList<Double>();
    }

    public Class<? extends Double> getType() {
        return Double.class;
    }

    public long getTime(int index) {
        return times.get(index);
    }

    public Double getValue(int index) {
        return values.get(index);
    }

    public int getItemCount() {
        return times.size();
    }

    public long getMinTime() {
        return minTime;
    }

    public long getMaxTime() {
        return maxTime;
    }

    /**
     * Time and value must be non-null, since both are unboxed in the comparisons. Adding (5, 2.0)
     * then (3, 4.0) gives times 3 to 5 and values 2.0 to 4.0; index order stays insertion order,
     * not time order.
     */
    public void addValue(final Long time, final Double value) {
        times.add(time);
        values.add(value);
        if (time < minTime) {
            minTime = time;
        }
        if (time > maxTime) {
            maxTime = time;
        }

        if ((minValue == null) || (value < minValue)) {
            minValue = value;
        }
        if ((maxValue == null) || (value > maxValue)) {
            maxValue = value;
        }
    }

    public Double getMinValue() {
        return minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

}
