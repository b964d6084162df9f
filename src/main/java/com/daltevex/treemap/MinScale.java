/*
 * Maps a value to its offset above the minimum, ignoring max; for example, min 2 and value 7 give
 * 5.
 */
package com.daltevex.treemap;

class MinScale implements Scale {

  public double transform(double value, double min, double max) {
    return value - min;
  }

  @Override
  public String toString() {
    return "x - Min";
  }
}
