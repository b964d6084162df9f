/*
 * Time series of numbers that also exposes its smallest and largest value.
 */
package com.daltevex.data.type.timeseries;

public interface NumericalTimeSeries<T extends Number> extends TimeSeries<T> {

    T getMinValue();
    T getMaxValue();
}
