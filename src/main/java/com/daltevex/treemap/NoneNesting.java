/*
 * Nesting that returns the shape unchanged, ignoring the model, node and amount.
 */
package com.daltevex.treemap;

import java.awt.Shape;

class NoneNesting<N> implements Nesting<N> {

  public Shape subtract(TreeMapModel<N> model, Shape shape,  N node, double amount) {
    return shape;
  }

  @Override
  public String toString() {
    return "None";
  }
}
