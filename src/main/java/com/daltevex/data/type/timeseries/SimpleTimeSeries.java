/*
 * Holds a time series of any value type as parallel lists of times and values in insertion order,
 * tracking only the earliest and latest time.
 */
package com.daltevex.data.type.timeseries;

import java.util.ArrayList;
import java.util.List;

public final class SimpleTimeSeries<T> implements TimeSeries<T> {
    private final List<Long> times;
    private final List<T> values;

    /**
     * The first added time replaces both extremes; an empty series returns them unchanged.
     */
    private Long minTime = Long.MAX_VALUE;   // min time
    private Long maxTime = Long.MIN_VALUE;   // max time
    private final Class<? extends T> type;

    /**
     * Copies another series point by point through addValue, so the time range is recomputed here.
     */
    public SimpleTimeSeries(TimeSeries<T> timeSeries) {
        this(timeSeries.getType());
        for (int i = 0; i < timeSeries.getItemCount(); i++) {
            addValue(timeSeries.getTime(i), timeSeries.getValue(i));
        }
    }

    public SimpleTimeSeries(Class<? extends T> type) {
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

    /**
     * Times need not arrive in order; getTime(i) follows insertion order while the range is
     * updated on each call.
     */
    public void addValue(Long time, T value) {
        times.add(time);
        values.add(value);
        if (time < minTime) {
            minTime = time;
        }
        if (time > maxTime) {
            maxTime = time;
        }
    }
}
