package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

/**
 * Base of the labelings that keep no room for the headers.
 *
 * @param <N> the node type
 */
public abstract class AbstractLabeling<N> implements Labeling<N> {

    public int getTopSpace(TreeMapModel<N> model) {
        return 0;
    }

    public int getLeftSpace(TreeMapModel<N> model) {
        return 0;
    }

    public Shape subtract(TreeMapModel<N> model, Shape shape, N node) {
        return shape;
    }

    public float getTopHeaderSpacing(N node, N parentNode, TreeMapView view, TreeMapModel model) {
        return 0;
    }

    /**
     * @return the centroid of a pie wedge, or the center of the bounds of any other shape
     */
    protected Point2D getCentroid(Shape shape) {
        if (shape instanceof Arc2D) {
            final Arc2D arc = (Arc2D) shape;
            final double extent = Math.toRadians(Math.abs(arc.getAngleExtent()));
            final double middle = Math.toRadians(arc.getAngleStart() + arc.getAngleExtent() / 2);
            final double radius = arc.getWidth() / 2;
            final double distance = extent > 0 ? 4 * radius * Math.sin(extent / 2) / (3 * extent) : radius;
            return new Point2D.Double(arc.getCenterX() + distance * Math.cos(middle), arc.getCenterY() - distance * Math.sin(middle));
        }
        return new Point2D.Double(shape.getBounds2D().getCenterX(), shape.getBounds2D().getCenterY());
    }
}
