/*
 * Stores values in an ArrayList in insertion order and reads them back by index; the list and type
 * fields are protected so subclasses such as DoubleSeries can extend addValue.
 */
package com.daltevex.data.type.series;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple implementation of a series of values.
 *
 */
public class SimpleSeries<T> implements Series<T> {

    protected List<T> series;
    protected Class<? extends T> type;

    public SimpleSeries(final Class<? extends T> type) {
        this.type = type;
        this.series = new ArrayList<T>();
    }

    public Class<? extends T> getType() {
        return type;
    }

    public void addValue(final T value) {
        series.add(value);
    }

    public T getValue(int index) {
        return series.get(index);
    }

    public int getItemCount() {
        return series.size();
    }



    @Override
    public String toString() {
        // Joins values with ';' and no trailing separator, e.g. 1.0 and 2.0 give "1.0;2.0"; an
        // empty series gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < getItemCount(); i++) {
            sb.append(getValue(i));

            if (i < getItemCount() - 1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

}
