/*
 * Fills the shape of a leaf node with the paint supplied by the model. Nodes whose rectangle lies
 * entirely outside the view are skipped, as are nodes hidden by the filter or the search. If the
 * paint code throws NoClassDefFoundError, the shape is filled with the node's plain colour
 * instead.
 */
package com.daltevex.treeplot;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

public class LeafNodeRenderer<N> implements NodeRenderer<N> {
  @Override
  public void paintNode(final Graphics2D g2d, final TreePlotView<N> view, final N node, final Rectangle rectangle, final Shape shape, final boolean useAntialias) {
    if (view.getModel().isLeaf(node) && shape != null) {
      // The canvas in view coordinates, starting at (0,0).
      final Rectangle canvasBounds = new Rectangle(0, 0, view.getWidth(), view.getHeight());
      if (canvasBounds.intersects(rectangle)) {
        try {
          if (!(view.getModel().getFilter().isFiltered(node) || view.getModel().getSearch().isFiltered(node))) {
            final Paint paint = view.getModel().getPaint(node, shape, rectangle, useAntialias);
            if (paint != null) {
              g2d.setPaint(paint);
              g2d.fill(shape);
            }
          }
        } catch (NoClassDefFoundError err) {
          g2d.setColor(view.getModel().getColor(node));
          g2d.fill(shape);
        }
      }
    }
  }
}
