/*
 * Stores a numeric time series as parallel lists of times and values appended by addValue, which
 * also keeps the time range and the smallest and largest values seen. Values may be null; they are
 * kept but skipped for the value range.
 */
package com.daltevex.data.type.timeseries;

import java.util.ArrayList;
import java.util.List;

public class SimpleNumericalTimeSeries<T extends Number> implements NumericalTimeSeries<T> {
    private List<Long> times;
    private List<T> values;

    /**
     * Start at the opposite extremes so the first added time sets both; an empty series reports
     * Long.MAX_VALUE as min and Long.MIN_VALUE as max.
     */
    private Long minTime = Long.MAX_VALUE;   // min time
    private Long maxTime = Long.MIN_VALUE;   // max time
    private T minValue;
    private T maxValue;
    private Class<? extends T> type;

    public SimpleNumericalTimeSeries(TimeSeries<T> timeSeries) {
        this(timeSeries.getType());
        for (int i = 0; i < timeSeries.getItemCount(); i++) {
            addValue(timeSeries.getTime(i), timeSeries.getValue(i));
        }
    }

    public SimpleNumericalTimeSeries(Class<? extends T> type) {
        assert Number.class.isAssignableFrom(type) : "Invalid type " + type;
        this.type = type;
        times = new ArrayList<Long>();
        values = new ArrayList<T>();
    }

    public Class<? extends T> getType() {
        return type;
    }

    public long getTime(int i) {
        return times.get(i);
    }

    public T getValue(int i) {
        return values.get(i);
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

    public void addValue(Long time, T value) {
        assert value == null || value instanceof Number : value + ", " + (value != null ? value.getClass() : "null");

        times.add(time);
        values.add(value);
        if (time < minTime) {
            minTime = time;
        }
        if (time > maxTime) {
            maxTime = time;
        }

        // Nulls fail instanceof and so never touch the range; with strict comparisons a tie keeps
        // the earlier value, and minValue and maxValue stay null until a non-null value arrives.
        if (value instanceof Number) {
            if (minValue == null || value.doubleValue() < minValue.doubleValue()) {
                minValue = value;
            }
            if (maxValue == null || value.doubleValue() > maxValue.doubleValue()) {
                maxValue = value;
            }
        }
    }

    public T getMinValue() {
        return minValue;
    }

    public T getMaxValue() {
        return maxValue;
    }

}
