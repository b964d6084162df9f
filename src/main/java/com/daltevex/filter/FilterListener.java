/*
 * Is told by SimpleFilter, through a FilterEvent, when its condition is replaced by a different
 * one.
 */
package com.daltevex.filter;

import java.util.EventListener;

public interface FilterListener<N> extends EventListener {

    void filterChanged(FilterEvent event);
}
