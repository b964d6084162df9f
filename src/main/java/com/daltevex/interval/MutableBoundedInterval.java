package com.daltevex.interval;

/**
 * An interval [start, start + extent] that stays within the bounds [minimum, maximum]:
 * a {@link javax.swing.BoundedRangeModel} in doubles.
 */
public interface MutableBoundedInterval {
    double getStart();

    double getExtent();

    double getMinimum();

    double getMaximum();

    void setStart(double start);

    void setValue(double start, double extent);

    void setMinMax(double minimum, double maximum);

    void addIntervalListener(IntervalListener listener);
}
