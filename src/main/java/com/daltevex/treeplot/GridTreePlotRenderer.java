/*
 * Draws the background grid of a tree plot. Both axis guides draw their grid lines into a copy of
 * the graphics that is clipped to the view's own area, using the thickness and colour
 * from the settings. Nothing is drawn when the thickness is zero or less, or when no grid colour
 * is set.
 */
package com.daltevex.treeplot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.concurrent.FutureTask;

public class GridTreePlotRenderer implements TreePlotRenderer {
  private final Color gridColor = new Color(230, 230, 230);
  private final boolean enabled = true;

  @Override
  public void paint(final Graphics2D g2d, final TreePlotView view, final FutureTask task) {
    final float width = (float) view.getModel().getSettings().getGridThickness().doubleValue();
    if (width > 0) {
      final Color color = view.getModel().getSettings().getGridColor();
      if (color != null) {
        final Rectangle bounds = new Rectangle(0, 0, view.getWidth(), view.getHeight());
        final Graphics2D g = (Graphics2D) g2d.create(bounds.x, bounds.y, bounds.width, bounds.height);
        g.setStroke(new BasicStroke(width));
        g.setColor(color);
        g.setRenderingHints(g2d.getRenderingHints());
        // Both guides receive the same size, so each covers the whole view area.
        view.getXGuide().drawGrid(g, new Dimension(bounds.width, bounds.height));
        view.getYGuide().drawGrid(g, new Dimension(bounds.width, bounds.height));
        g.dispose();
      }
    }
  }
}
