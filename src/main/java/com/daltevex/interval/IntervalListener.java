/*
 * Is told by SimpleBoundedInterval after its start, extent or bounds changed.
 */
package com.daltevex.interval;

import java.util.EventListener;

public interface IntervalListener extends EventListener {
    void intervalChanged(IntervalEvent event);
}
