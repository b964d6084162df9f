/*
 * Paints the colormap as side-by-side vertical stripes, each the full component height, for
 * indices -1 through the color count; nothing is painted until a colormap is set.
 */
package com.daltevex.color;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Renders a colormap.
 */
public class ColormapView extends JComponent {

  private ColormapModel colormap;

  public ColormapView() {
  }

  public ColormapView(ColormapModel colormap) {
    this.colormap = colormap;
  }

  public void setColormap(ColormapModel colormap) {
    this.colormap = colormap;
  }

  @Override
  protected void paintComponent(Graphics graphics) {
    if (colormap != null) {
      final Dimension size = getSize();
      final double width = size.width;
      for (int i = -1; i <= colormap.getColorCount() ; i++) {
        final Color color = colormap.getColor(i);
        // Dividing by count+2 gives every stripe equal width: for width 100 and three colors, i=-1
        // spans 0–20 and i=3 spans 80–100.
        final int x1 = (int) (width * (i+1) / (colormap.getColorCount() + 2));
        final int x2 = (int) (width * (i+2) / (colormap.getColorCount() + 2));
        graphics.setColor(color);
        graphics.fillRect(x1, 0, x2-x1, size.height);
      }
    }
  }
}
