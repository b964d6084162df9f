/*
 * Aggregates values to their largest finite entry and does not request size-weighted values.
 */
package com.daltevex.treemap;

class MaxAggregation implements Aggregation {

  public Double aggregate(double[] values) {
    // Starting value, returned unchanged when the array is empty or holds only NaN or infinite
    // entries.
    double maxValue = -Double.MAX_VALUE;

    for (double value : values) {
      if (Double.isInfinite(value) || Double.isNaN(value))
        continue;

      if (value > maxValue) {
        maxValue = value;
      }
    }

    return maxValue;
  }

  public boolean requestSizeWeightValues() {
    return false;
  }

  @Override
  public String toString() {
    return "Max";
  }
}
