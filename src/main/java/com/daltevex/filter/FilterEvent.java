package com.daltevex.filter;

import java.util.EventObject;

/**
 * Tells that a filter changed; the source is the filter.
 */
public class FilterEvent extends EventObject {

    public FilterEvent(MutableFilter<?> source) {
        super(source);
    }
}
