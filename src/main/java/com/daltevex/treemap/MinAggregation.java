/*
 * Aggregates values to their smallest finite entry and does not request size-weighted values.
 */
package com.daltevex.treemap;

class MinAggregation implements Aggregation {

  public Double aggregate(double[] values) {
    // Starting value, returned unchanged when the array is empty or holds only NaN or infinite
    // entries.
    double minValue = Double.MAX_VALUE;

    for (double value : values) {
      if (Double.isInfinite(value) || Double.isNaN(value))
        continue;

      if (value < minValue) {
        minValue = value;
      }
    }

    return minValue;
  }

  public boolean requestSizeWeightValues() {
    return false;
  }

  @Override
  public String toString() {
    return "Min";
  }
}
