/*
 * Copies every value of another series into a list and sorts it once at construction, so reads by
 * index return values in ascending natural order, duplicates kept.
 */
package com.daltevex.data.type.series;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * OrderedSeries is a sorted series.
 */
public final class OrderedSeries<T> implements Series<T> {

    private final List<T> values;
    private final Class<? extends T> type;

    public OrderedSeries(final Series<T> series) {
        this.type = series.getType();
        values = new ArrayList<T>(series.getItemCount());
        for (int row = 0; row < series.getItemCount(); row++) {
            values.add(series.getValue(row));
        }
        // The raw cast lets Collections.sort use natural ordering; values that are not mutually
        // Comparable throw ClassCastException here.
        Collections.sort((List) values);
    }

    public Class<? extends T> getType() {
        return type;
    }

    public T getValue(final int index) {
        return values.get(index);
    }

    public int getItemCount() {
        return values.size();
    }

}
