/*
 * Paints container (non-leaf) nodes. Normally it outlines the node's shape in the node's colour,
 * and first washes a highlighted node with that colour at 10% opacity. With grouping on,
 * containers are instead filled with the model's paint like leaves; they are skipped when filtered
 * or searched out, and fall back to a plain colour on NoClassDefFoundError.
 */
package com.daltevex.treeplot;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

public class ParentNodeRenderer<N> implements NodeRenderer<N> {
  @Override
  public void paintNode(final Graphics2D g2d, final TreePlotView<N> view, final N node, final Rectangle rectangle, final Shape shape, final boolean useAntialias) {
    if (!view.getModel().isLeaf(node)) {
      if (!view.getModel().getSettings().getGroupBy()) {
        g2d.setColor(view.getModel().getColor(node));
        if (shape != null) {
          if (view.getModel().getHighlighting().isSelected(node)) {
            final Composite oldComposite = g2d.getComposite();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f));
            g2d.fill(shape); // paint container background if highlighted
            // The composite is restored before the outline is drawn, so the border appears at full
            // opacity.
            g2d.setComposite(oldComposite);
            g2d.draw(shape);
          } else
            g2d.draw(shape);
        }
      } else {
        try {
          if (shape != null && !(view.getModel().getFilter().isFiltered(node) || view.getModel().getSearch().isFiltered(node))) {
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
