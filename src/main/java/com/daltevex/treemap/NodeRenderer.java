/*
 * Callback contract for multi-pass painting: how many passes a model needs, which nodes each pass
 * visits and in what order, which nodes to skip, and how to draw one node.
 */
package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

interface NodeRenderer<N> {

  Iterable<N> getOrder(TreeMapView<N> view, N node, int pass);

  int getPasses(TreeMapModel<N> treeMapModel);

  boolean shouldPaint(TreeMapView<N> view, N node);

  void paintNode(Graphics2D g, TreeMapView<N> view, N node, int pass, int passes, Rectangle bounds, Shape shape);
  
}
