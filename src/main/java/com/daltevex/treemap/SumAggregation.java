/*
 * Adds up the finite values of an array, skipping infinities and NaN, and returns null rather than
 * 0 when none are finite, as for an empty array.
 */
package com.daltevex.treemap;

class SumAggregation implements Aggregation {

    public Double aggregate(double[] values) {
        Double sum = null;
        for (double value : values) {
            if (!Double.isInfinite(value) && !Double.isNaN(value)) {
                if (sum != null) {
                    sum += value;
                } else {
                    sum = value;
                }
            }
        }
        return sum;
    }

    public boolean requestSizeWeightValues() {
        return false;
    }

    @Override
    public String toString() {
        return "Sum";
    }
}
