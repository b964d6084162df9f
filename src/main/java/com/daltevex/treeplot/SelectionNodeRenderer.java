/*
 * Outlines highlighted and selected nodes on top of their painted shapes. This applies to leaves,
 * or to any node when grouping is on, as long as its rectangle is not empty. A highlighted node
 * gets a 2-pixel line in the probing colour, and a selected node then gets a 1-pixel line in the
 * selection colour, so a node that is both shows the selection line centred on the wider probe
 * line.
 */
package com.daltevex.treeplot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

public class SelectionNodeRenderer<N> implements NodeRenderer<N> {
  private final Color opaqueColor = new Color(177, 218, 227);
  private final Color translucentColor = new Color(opaqueColor.getRed(), opaqueColor.getGreen(), opaqueColor.getBlue(), opaqueColor.getAlpha() - 15);

  @Override
  public void paintNode(final Graphics2D g2d, final TreePlotView<N> view, final N node, final Rectangle rectangle, final Shape shape, final boolean useAntialias) {
    final TreePlotModel<N> model = view.getModel();
    if ((model.isLeaf(node) || model.getSettings().getGroupBy()) && (rectangle != null && rectangle.width > 0 && rectangle.height > 0)) {
      if (model.getHighlighting().isSelected(node)) {
        g2d.setPaint(view.getModel().getSettings().getProbingColor());

        final Stroke oldStroke = g2d.getStroke();
        g2d.setStroke(new BasicStroke(2f));
        // Outlines the view's rendered shape for the node, not the shape passed in, and restores
        // the previous stroke afterwards.
        g2d.draw(view.getRenderedShape(node));
        g2d.setStroke(oldStroke);
      }
      if (model.getSelection().isSelected(node)) {
        g2d.setPaint(view.getModel().getSettings().getSelectionColor());

        final Stroke oldStroke = g2d.getStroke();
        g2d.setStroke(new BasicStroke(1f));
        g2d.draw(view.getRenderedShape(node));
        g2d.setStroke(oldStroke);
      }
    }
  }
}
