/*
 * Numerical time series able to produce a copy over a new value array.
 */
package com.daltevex.data.type.timeseries;

public interface DuplicableNumericalTimeSeries<T extends Number> extends NumericalTimeSeries<T> {

    NumericalTimeSeries<T> duplicate(T[] values);
}
