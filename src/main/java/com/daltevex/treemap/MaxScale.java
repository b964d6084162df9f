/*
 * Maps a value to its distance below the maximum; for example, max 10 and value 7 give 3.
 */
package com.daltevex.treemap;

class MaxScale implements Scale {

  public double transform(double value, double min, double max) {
    return max - value;
  }

  @Override
  public String toString() {
    return "Max - x";
  }
}
