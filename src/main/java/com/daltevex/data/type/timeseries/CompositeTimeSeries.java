/*
 * Presents several time series as one, indexed end to end in the order they were added.
 * addTimeSeries widens a shared time range and adds to a running item count, while getTime and
 * getValue walk the list to find which part holds a global index. The range and count are taken
 * from each part at the moment it is added.
 */
package com.daltevex.data.type.timeseries;

import java.util.ArrayList;
import java.util.List;

/**
 * Composite time series combine several small time series into one single
 * big time series. 
 */
public final class CompositeTimeSeries<T> implements TimeSeries {

    /**
     * Start at the extreme values so the first added part sets both bounds.
     */
    private Long minTime = Long.MAX_VALUE;
    private Long maxTime = Long.MIN_VALUE;

    final List<TimeSeries> seriesList;
    private int itemCount = 0;
    private final Class type;

    public CompositeTimeSeries(final TimeSeries<T> series) {
        seriesList = new ArrayList<TimeSeries>();
        this.type = series.getType();
        addTimeSeries(series);
    }

    public Class getType() {
        return type;
    }

    public long getTime(int index) {
        int offset = 0;
        for (TimeSeries timeSeries : seriesList) {
            // Example: with parts of 3 and 5 items, index 4 skips the first part (offset becomes
            // 3) and reads item 1 of the second; an index past the end returns 0L.
            if (index < offset + timeSeries.getItemCount()) {
                return timeSeries.getTime(index - offset);
            } else {
                offset += timeSeries.getItemCount();
            }
        }
        return 0L;
    }

    public Object getValue(int index) {
        int offset = 0;
        for (TimeSeries timeSeries : seriesList) {
            if (index < offset + timeSeries.getItemCount()) {
                return timeSeries.getValue(index - offset);
            } else {
                offset += timeSeries.getItemCount();
            }
        }
        return 0;
    }

    public int getItemCount() {
        return itemCount;
    }

    public long getMinTime() {
        return minTime;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public void addTimeSeries(final TimeSeries<T> timeSeries) {
        seriesList.add(timeSeries);
        final long min = timeSeries.getMinTime();
        final long max = timeSeries.getMaxTime();
        if (min < minTime) {
            minTime = min;
        }
        if (max > maxTime) {
            maxTime = max;
        }
        itemCount += timeSeries.getItemCount();
    }
}
