package com.daltevex.filter;

import com.daltevex.hierarchy.Condition;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A filter that keeps the elements a condition accepts and filters out the others. Without a
 * condition nothing is filtered out.
 *
 * @param <N> the element type
 */
public class SimpleFilter<N> implements MutableFilter<N> {

    private final List<FilterListener<N>> listeners = new CopyOnWriteArrayList<FilterListener<N>>();
    private Condition<? super N> condition;

    /**
     * @param condition the condition of the elements to keep, or {@code null} to keep all
     */
    public void setCondition(Condition<? super N> condition) {
        if (this.condition != condition) {
            this.condition = condition;
            final FilterEvent event = new FilterEvent(this);
            for (FilterListener<N> listener : listeners) {
                listener.filterChanged(event);
            }
        }
    }

    public boolean isFiltered(N element) {
        return condition != null && !condition.accept(element);
    }

    public boolean isActive() {
        return condition != null;
    }

    public void addFilterListener(FilterListener<N> listener) {
        listeners.add(listener);
    }

    public void removeFilterListener(FilterListener<N> listener) {
        listeners.remove(listener);
    }
}
