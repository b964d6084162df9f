/*
 * Paints a node in two passes and draws its border. Pass 0 fills the whole shape with the node's
 * color, or with the view background when the filter or search hides the node. Later passes add a
 * darker bottom side and an even darker right side, placed between the outer shape and the inner
 * face from getRenderedShape, so the face looks raised. paintBorder outlines the outer shape on
 * pass 0 and the face on later passes.
 */
package com.daltevex.treemap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Node renderer that fills each node with its color, with darker sides when it is raised.
 *
 * @param <N> the node type
 */
class FlatRendering<N> extends AbstractRendering<N> {

    public void paintNode(Graphics2D g, TreeMapView<N> view, N node, int pass, Rectangle rect, Shape shape) {
        final TreeMapModel<N> model = view.getModel();
        final boolean filtered = model.getFilter().isFiltered(node) || model.getSearch().isFiltered(node);
        final Color color = model.getColor(node);
        if (pass == 0) {
            g.setPaint(filtered ? view.getBackground() : color);
            g.fill(shape);
        } else if (!filtered && shape instanceof Rectangle2D) {
            final Rectangle2D main = (Rectangle2D) shape;
            // The cast throws a ClassCastException if getRenderedShape returns something other
            // than a Rectangle2D.
            final Rectangle2D face = (Rectangle2D) getRenderedShape(view, model, node, shape);
            // Each side is a quadrilateral that joins two face corners to the matching outer
            // corners, with coordinates truncated to int.
            final Polygon bottom = new Polygon();
            bottom.addPoint((int) face.getMinX(), (int) face.getMaxY());
            bottom.addPoint((int) main.getMinX(), (int) main.getMaxY());
            bottom.addPoint((int) main.getMaxX(), (int) main.getMaxY());
            bottom.addPoint((int) face.getMaxX(), (int) face.getMaxY());
            final Polygon right = new Polygon();
            right.addPoint((int) face.getMaxX(), (int) face.getMaxY());
            right.addPoint((int) main.getMaxX(), (int) main.getMaxY());
            right.addPoint((int) main.getMaxX(), (int) main.getMinY());
            right.addPoint((int) face.getMaxX(), (int) face.getMinY());
            g.setColor(color.darker());
            g.fill(bottom);
            g.setColor(color.darker().darker());
            g.fill(right);
        }
    }

    public void paintBorder(Graphics2D g, TreeMapView<N> view, N node, int pass, Rectangle rect, Shape shape) {
        final TreeMapModel<N> model = view.getModel();
        // The border style comes from the settings of the field the parent groups by, so all
        // children of one group share a border.
        final TreeMapFieldSettings settings = model.getSettings().getFieldSettings(model.getGroupByField(model.getParent(node)));
        // A null color, or a thickness of zero or less, draws no border on either pass.
        if (settings.getBorderColor() != null && settings.getBorderThickness() > 0) {
            g.setColor(settings.getBorderColor());
            g.setStroke(new BasicStroke((float) settings.getBorderThickness()));
            g.draw(pass == 0 ? shape : getRenderedShape(view, model, node, shape));
        }
    }

    public String toString() {
        return "Flat";
    }
}
