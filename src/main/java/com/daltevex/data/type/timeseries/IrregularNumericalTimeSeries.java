/*
 * Pairs a fixed times array, given at construction, with a values array supplied later through
 * setValues. Time bounds are computed once from the times; value bounds are computed when values
 * are set. setValues must run before getValue or getItemCount, which read the values array, and
 * duplicate reuses the same times array for a new series carrying other values.
 */
package com.daltevex.data.type.timeseries;

public class IrregularNumericalTimeSeries<T extends Number> implements DuplicableNumericalTimeSeries<T> {

    private T[] values;

    private Long[] times;

    private Long minTime = Long.MAX_VALUE;
    private Long maxTime = Long.MIN_VALUE;

    private T minValue;
    private T maxValue;

    private Class<? extends T> type;

    public IrregularNumericalTimeSeries(final Class<? extends T> type, final Long[] times) {
        // The check runs only when assertions are enabled.
        assert Number.class.isAssignableFrom(type) : "Invalid type " + type;

        this.times = times;

        // Each time must be non-null; e.g. times {7, 3, 9} give minTime 3 and maxTime 9.
        for (Long time : times) {
             if (time < minTime) {
                minTime = time;
            }
            if (time > maxTime) {
                maxTime = time;
            }
        }

        this.type = type;
    }

    public NumericalTimeSeries<T> duplicate(final T[] values) {
        IrregularNumericalTimeSeries<T> series = new IrregularNumericalTimeSeries<T>(type, times);
        series.setValues(values);
        return series;
    }

    public Class<? extends T> getType() {
        return type;
    }

    public long getTime(int index) {
        return times[index];
    }

    public T getValue(int index) {
        return values[index];
    }

    public int getItemCount() {
        // Count comes from values, not times, so times needs at least as many entries for getTime
        // to cover every index.
        return values.length;
    }

    public long getMinTime() {
        return minTime;
    }

    public long getMaxTime() {
        return maxTime;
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
