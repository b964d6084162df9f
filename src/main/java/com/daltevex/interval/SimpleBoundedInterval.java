/*
 * Holds a double interval [start, start + extent] inside [minimum, maximum], like a
 * BoundedRangeModel. Every mutator goes through set, which stores the new values, clamps them, and
 * then sends an IntervalEvent to the listeners only if a value differs after clamping. The
 * constructors clamp as well but notify no one.
 */
package com.daltevex.interval;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A bounded interval that keeps start and extent within its bounds and tells its listeners of every change.
 */
public class SimpleBoundedInterval implements MutableBoundedInterval {
    /**
     * Copy-on-write lets a listener add another listener while the loop in set is notifying,
     * without breaking that loop.
     */
    private final List<IntervalListener> listeners = new CopyOnWriteArrayList<IntervalListener>();
    private double start;
    private double extent;
    private double minimum;
    private double maximum;

    public SimpleBoundedInterval(double start, double extent, double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.start = start;
        this.extent = extent;
        clamp();
    }

    /**
     * Makes an empty interval, i.e. a single value within bounds.
     */
    public SimpleBoundedInterval(double start, double minimum, double maximum) {
        this(start, 0, minimum, maximum);
    }

    public double getStart() {
        return start;
    }

    public double getExtent() {
        return extent;
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    public void setStart(double start) {
        setValue(start, extent);
    }

    public void setValue(double start, double extent) {
        set(start, extent, minimum, maximum);
    }

    public void setMinMax(double minimum, double maximum) {
        set(start, extent, minimum, maximum);
    }

    private void set(double start, double extent, double minimum, double maximum) {
        // The old values are kept so that the check below compares them with the clamped results,
        // not with the values asked for.
        double oldStart = this.start, oldExtent = this.extent, oldMinimum = this.minimum, oldMaximum = this.maximum;
        this.minimum = minimum;
        // A reversed pair collapses to minimum: setMinMax(10, 4) gives bounds [10, 10], and clamp
        // then forces extent 0 and start 10.
        this.maximum = Math.max(minimum, maximum);
        this.start = start;
        this.extent = extent;
        clamp();
        // A request that clamps back to the current state, such as setting the same start again,
        // notifies nobody.
        if (oldStart != this.start || oldExtent != this.extent || oldMinimum != this.minimum || oldMaximum != this.maximum) {
            IntervalEvent event = new IntervalEvent(this);
            for (IntervalListener listener : listeners) {
                listener.intervalChanged(event);
            }
        }
    }

    private void clamp() {
        // Extent is clamped first, because the upper limit for start depends on it: with bounds
        // [0, 10], start 8 and extent 5 keep extent 5 and move start to 5.
        extent = Math.max(0, Math.min(extent, maximum - minimum));
        start = Math.max(minimum, Math.min(start, maximum - extent));
    }

    public void addIntervalListener(IntervalListener listener) {
        listeners.add(listener);
    }
}
