/*
 * Identity scale that returns the value untouched, ignoring min and max.
 */
package com.daltevex.treemap;

class OriginalScale implements Scale {

  public double transform(double value, double min, double max) {
    return value;
  }

  @Override
  public String toString() {
    return "Original";
  }
}
