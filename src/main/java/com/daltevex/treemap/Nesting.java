/*
 * Strategy that returns a shape derived from a node's shape by subtracting a given amount.
 */
package com.daltevex.treemap;

import java.awt.Shape;

public interface Nesting<N> {

  Shape subtract(TreeMapModel<N> model, Shape shape, N node, double amount);

}
