/*
 * Paints one node's shape, given its screen rectangle and whether antialiasing is used.
 */
package com.daltevex.treeplot;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public interface NodeRenderer<N> {
  void paintNode(final Graphics2D g, final TreePlotView<N> view, final N node, final Rectangle rectangle, final Shape shape, final boolean useAntialias);
}
