package com.daltevex.filter;

/**
 * Tells which elements are filtered out, and tells its listeners when that changes.
 *
 * @param <N> the element type
 */
public interface MutableFilter<N> {

    /**
     * @return {@code true} if the element is filtered out
     */
    boolean isFiltered(N element);

    /**
     * @return {@code true} if the filter filters anything out at all
     */
    boolean isActive();

    void addFilterListener(FilterListener<N> listener);

    void removeFilterListener(FilterListener<N> listener);
}
