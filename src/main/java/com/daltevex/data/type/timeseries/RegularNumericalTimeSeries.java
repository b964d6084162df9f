/*
 * Numeric series on an evenly spaced time axis: each time is computed as startTime plus index
 * times interval rather than stored. Values come from setValues, which must be called before
 * reading values, the count or the maximum time, and which also computes the value bounds;
 * duplicate builds a series with the same axis and new values.
 */
package com.daltevex.data.type.timeseries;

public class RegularNumericalTimeSeries<T extends Number> implements DuplicableNumericalTimeSeries<T> {

    private T[] values;

    private Long startTime;

    private Long interval;

    private T minValue;
    private T maxValue;

    private Class<? extends T> type;

    public RegularNumericalTimeSeries(final Class<? extends T> type, final Long startTime, final long interval) {
        assert Number.class.isAssignableFrom(type) : "Invalid type " + type;

        this.type = type;
        this.startTime = startTime;
        this.interval = interval;
    }

    public NumericalTimeSeries<T> duplicate(final T[] values) {
        RegularNumericalTimeSeries<T> series = new RegularNumericalTimeSeries<T>(type, startTime, interval);
        series.setValues(values);
        return series;
    }

    public Class<? extends T> getType() {
        return type;
    }

    public long getTime(int index) {
        // With startTime 1000 and interval 60, index 3 has time 1180; the int index is widened to
        // long before multiplying.
        return startTime + index * interval;
    }

    public T getValue(int index) {
        return values[index];
    }

    public int getItemCount() {
        return values.length;
    }

    public long getMinTime() {
        return startTime;
    }

    public long getMaxTime() {
        // Time of the last item; for 4 values from 1000 at interval 60 this is 1180.
        return startTime + (values.length - 1) * interval;
    }
    public void setValues(final T[] values) {
        this.values = values;

        for (int i = 0; i < values.length; i++) {
            final Number value = values[i];
            if ((minValue == null) || (value.doubleValue() < minValue.doubleValue())) {
                minValue = (T) value;
            }

            if ((maxValue == null) || (value.doubleValue() > maxValue.doubleValue())) {
                maxValue = (T) value;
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
