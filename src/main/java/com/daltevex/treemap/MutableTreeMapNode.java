/*
 * Extends the read-only node contract with setters for size, color, the full shape and the nested
 * shape.
 */
package com.daltevex.treemap;

import java.awt.Color;
import java.awt.Shape;

public interface MutableTreeMapNode<N extends MutableTreeMapNode<N>> extends TreeMapNode<N> {

  void setSize(double size);

  void setColor(Color color);

  void setShape(Shape shape);

  void setNestedShape(Shape shape);

}
