package com.daltevex.interval;

import java.util.EventObject;

/**
 * Tells that an interval or its bounds changed; the source is the interval.
 */
public class IntervalEvent extends EventObject {
    public IntervalEvent(MutableBoundedInterval source) {
        super(source);
    }
}
