package com.daltevex.treemap;

/**
 * Sum aggregation that requests size-weighted values.
 */
class SizeWeightedAggregation extends SumAggregation {

    public boolean requestSizeWeightValues() {
        return true;
    }

    public String toString() {
        return "Size-Weighted";
    }
}
