/*
 * Draws group headers by stamping a Swing renderer component onto the tree map, only on the final
 * pass. The header font grows with zoom. Arc-shaped nodes get the label centred on their centroid;
 * other nodes get it laid over their nested area. getTopHeaderSpacing reserves the scaled font
 * size only for top-aligned headers whose nested area starts at the parent's top.
 */
package com.daltevex.treemap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

import javax.swing.CellRendererPane;
import javax.swing.SwingConstants;

public class OverlayLabeling<N> extends AbstractLabeling<N> {

  private final CellRendererPane rendererPane = new CellRendererPane();

  public OverlayLabeling() {
  }

  public void paintParent(Graphics2D g, Rectangle bounds, N node, TreeMapView view, int pass, int passes) {
    // Headers are drawn only on the last pass; with three passes, only pass 2 paints.
    if (pass != passes - 1) {
      return;
    }

    TreeMapModel<N> model = view.getModel();
    TreeMapFieldSettings fieldSettings = model.getSettings().getFieldSettings(model.getGroupByField(node));

    Font headerFont = fieldSettings.getHeaderFont();
    // The font grows by 15% of the zoom beyond 1: zoom 3 gives a factor of 1.3, so a 10 pt font
    // becomes 13 pt, and zoom 1 keeps it as is.
    float scaledHeaderFontSize = headerFont.getSize2D() * (1 + 0.15f * (view.getZoomFactor() - 1));

    TreeMapHeaderRenderer headerRenderer = view.getHeaderRenderer();
    Dimension size = new Dimension(bounds.width, bounds.height);
    Component component = headerRenderer.getTreeMapHeaderRendererComponent(model, node, size);

    Color foreground = fieldSettings.getHeaderForeground();
    Color effectColor = fieldSettings.getHeaderEffectColor();

    Font font;
    if (scaledHeaderFontSize != headerFont.getSize2D()) {
      font = headerFont.deriveFont(scaledHeaderFontSize);
    } else {
      font = headerFont;
    }
    component.setFont(font);
    component.setForeground(foreground);
    // The background is the brighter effect color, or none when no effect color is set.
    component.setBackground(effectColor == null ? null : effectColor.brighter());

    Shape shape = model.getShape(node);
    Point2D center;
    // Only arc shapes get a centroid; every other shape is labelled over its nested area instead.
    if (shape instanceof Arc2D) {
      center = getCentroid(shape);
    } else {
      center = null;
    }

    Rectangle labelBounds;
    if (center != null) {
      Dimension preferredSize = component.getPreferredSize();

      int w = preferredSize.width;
      if (shape instanceof Arc2D) {
        Arc2D a = (Arc2D) shape;
        Point2D sp = a.getStartPoint();
        Point2D ep = a.getEndPoint();
        double d = new Point2D.Double(view.worldToScreenX(sp.getX()), view.worldToScreenY(sp.getY())).distance(
                new Point2D.Double(view.worldToScreenX(ep.getX()), view.worldToScreenY(ep.getY())));
        // Clamps the width to the screen distance between the arc's start and end points; for
        // example, a preferred 120 px with a 90 px chord gives 90.
        w = (int) Math.min(d, w);
      }

      int h = preferredSize.height;

      int x = view.worldToScreenX(center.getX()) - w / 2;
      int y = view.worldToScreenY(center.getY()) - h / 2;
      // Centres the label on the centroid, then clips it to the node's screen bounds.
      labelBounds = new Rectangle(x, y, w, h).intersection(bounds);
    } else {
      // Non-arc nodes use the area left by the nesting strategy, converted from world to screen
      // coordinates.
      labelBounds = view.worldToScreen(fieldSettings.getNesting().subtract(model, model.getBounds(node), node,
              fieldSettings.getNestingAmount()).getBounds2D());
    }
    rendererPane.paintComponent(g, component, view, labelBounds);
  }

  @Override
  public float getTopHeaderSpacing(N node, N parentNode, TreeMapView view, TreeMapModel model) {
    if (model.isRoot(node)) {
      return 0;
    }

    TreeMapFieldSettings fieldSettings = model.getSettings().getFieldSettings(model.getGroupByField(node));

    // Only top-aligned headers reserve space above the nested content.
    if (fieldSettings.getHeaderVerticalAlignment().intValue() != SwingConstants.TOP) {
      return 0;
    }

    double nestedY = fieldSettings.getNesting().subtract(model, model.getBounds(node), node, fieldSettings.getNestingAmount().doubleValue())
            .getBounds2D()
            .getY();

    // the header only needs room when the nested area starts at the top of the parent
    if (nestedY == model.getBounds(parentNode).getY()) {

      Font headerFont = fieldSettings.getHeaderFont();
      // Uses the same zoom scaling as paintParent, so the reserved height matches the drawn font
      // size.
      float scaledHeaderFontSize = headerFont.getSize2D() * (1 + 0.15f * (view.getZoomFactor() - 1));

      if (headerFont.getSize2D() != scaledHeaderFontSize) {
        headerFont = headerFont.deriveFont(scaledHeaderFontSize);
      }

      return headerFont.getSize2D();
    }

    return 0;
  }

  @Override
  public String toString() {
    return "Overlay";
  }
}
