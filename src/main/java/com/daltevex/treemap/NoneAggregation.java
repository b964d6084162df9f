/*
 * Aggregation that yields no value, returning null for any input.
 */
package com.daltevex.treemap;

class NoneAggregation implements Aggregation {

  public Double aggregate(double[] values) {
    return null;
  }

  public boolean requestSizeWeightValues() {
    return false;
  }

  @Override
  public String toString() {
    return "None";
  }
}
