/*
 * Lays out a parent's children as pie slices of one circle, sweeping clockwise from the top in
 * child order. Each slice's angle is proportional to the child's share of the parent size.
 */
package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Pie layout: children become slices of the largest circle centered in the bounds.
 */
public class PieAlgorithm extends AbstractAlgorithm {

    @Override
    public <N> Iterable<N> iterator(TreeMapModel<N> model, N root) {
        return model.depthFirstIterator(root);
    }

    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double parentSize, int corner0, int corner1, TreeMapWorker worker) {
        final Rectangle2D rectangle = shape.getBounds2D();

        // Square of side min(width, height) centered in the bounds; 200x100 bounds give a 100x100
        // square offset 50 to the right.
        final double s = Math.min(rectangle.getWidth(), rectangle.getHeight());
        final double x = (rectangle.getWidth() - s) / 2;
        final double y = (rectangle.getHeight() - s) / 2;
        final Rectangle2D.Double circle = new Rectangle2D.Double(rectangle.getX() + x, rectangle.getY() + y, s, s);


        double startAngle = 90;

        for (final MutableTreeMapNode child : children) {
            final double angle = (child.getSize() * 360 / parentSize);

            // Arc2D angles are counter-clockwise degrees from three o'clock, so start 90 is the
            // top and a negative extent sweeps clockwise; a child of size 25 under 100 spans 90
            // degrees.
            final Arc2D.Double arc = new Arc2D.Double(circle, startAngle, -angle, Arc2D.PIE);

            child.setShape(arc);

            startAngle -= angle;
        }
        return false;
    }

    public boolean isCompatible(Shape shape) {
        return shape instanceof Rectangle2D || shape instanceof Ellipse2D;
    }

    @Override
    public String toString() {
        return "Pie";
    }

    @Override
    public boolean isSpaceFilling() {
        return false;
    }
}
