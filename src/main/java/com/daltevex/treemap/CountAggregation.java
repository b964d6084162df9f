/*
 * Aggregates values by counting the finite ones: NaN and infinities are skipped, so an empty array
 * or one holding only NaNs yields 0.0.
 */
package com.daltevex.treemap;

class CountAggregation implements Aggregation {
    public Double aggregate(double[] values) {
        int count = 0;
        for (double value : values) {
            if (!Double.isInfinite(value) && !Double.isNaN(value)) {
                count++;
            }
        }
        return (double) count;
    }

    public boolean requestSizeWeightValues() {
        return false;
    }

    @Override
    public String toString() {
        return "Count";
    }
}
