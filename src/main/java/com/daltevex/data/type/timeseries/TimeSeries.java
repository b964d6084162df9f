/*
 * Adds a long time per index and the overall time range to a series.
 */
package com.daltevex.data.type.timeseries;

import com.daltevex.data.type.series.Series;

public interface TimeSeries<T> extends Series<T> {

    long getTime(int i);
    long getMinTime();
    long getMaxTime();

}
