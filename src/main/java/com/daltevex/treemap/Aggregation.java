package com.daltevex.treemap;

/**
 * Sums up the values of the leaves of a group in one value.
 */
public interface Aggregation {

    /**
     * @return the value of the group, or {@code null} if none
     */
    Double aggregate(double[] values);

    /**
     * @return {@code true} if each value is to be weighted by the share of its leaf in the size of
     * the group
     */
    boolean requestSizeWeightValues();
}
