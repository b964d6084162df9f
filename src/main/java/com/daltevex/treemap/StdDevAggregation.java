/*
 * Computes the population standard deviation of the finite values, skipping NaN and infinities in
 * both passes, and returns 0.0 when fewer than two finite values remain.
 */
package com.daltevex.treemap;

/**
 * The standard deviation aggregation algorithm.
 */
class StdDevAggregation implements Aggregation {

    public Double aggregate(double[] values) {
        int n = 0;
        double sum = 0;
        for (double value : values) {
            if (!(Double.isInfinite(value) || Double.isNaN(value))) {
                n++;
                sum += value;
            }
        }
        // at least two values are required
        if (n < 2) {
            return 0.0;
        } else {
            double m = sum / n;
            double stdDev = 0;
            for (double value : values) {
                if (!(Double.isInfinite(value) || Double.isNaN(value))) {
                    stdDev += Math.pow(value - m, 2.0);
                }
            }
            // Divides by n rather than n-1; e.g. values 1 and 3 give mean 2 and sqrt((1+1)/2) = 1.
            return Math.sqrt(stdDev / n);
        }
    }

    public boolean requestSizeWeightValues() {
        return false;
    }

    public String toString() {
        return "StdDev";
    }

}
