/*
 * Shrinks a non-root node's rectangle by a percentage of its area so that a border shows around
 * it, using one of three inset strategies picked by a static type constant. subtract returns the
 * root's shape, and any shape that is not a Rectangle2D, as it is. For rectangles the percentage
 * is read on a 0 to 100 scale and turned into a fraction before the chosen case builds a new
 * Rectangle2D.
 */
package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Reduce the allocated space for each node to make a border line
 */
class ProportionalNesting<N> implements Nesting<N> {

    public enum Type {
        Raw, KeepAspectRatio, EqualBorderWidth
    }

    public Shape subtract(TreeMapModel<N> model, Shape rect, N n, double percentage) {
        if (model.isRoot(n)) {
            return rect;
        } else if (rect instanceof Rectangle2D) {
            Rectangle2D r = (Rectangle2D) rect;
            double p = percentage / 100.0;
            switch (defaultType) {
                case Raw: {
                    // Raw insets each side by p of that side's length, so the area falls to
                    // (1-2p)²; e.g. 10% on 100x50 gives an 80x40 rectangle moved by (10,5).
                    double x = r.getX() + r.getWidth() * p;
                    double y = r.getY() + r.getHeight() * p;
                    double w = r.getWidth() * (1.0 - 2.0 * p);
                    double h = r.getHeight() * (1.0 - 2.0 * p);
                    return new Rectangle2D.Double(x, y, w, h);
                }
                case KeepAspectRatio: {
                    double area = r.getWidth() * r.getHeight();
                    double newArea = (1.0 - p) * area;
                    // Scaling both sides by sqrt(1-p) cuts the area to (1-p) of the original and
                    // keeps width:height; the result is centered in the old rectangle.
                    double f = Math.sqrt(newArea / area);
                    double w = r.getWidth() * f;
                    double h = r.getHeight() * f;
                    double x = r.getX() + (r.getWidth() - w) / 2.0;
                    double y = r.getY() + (r.getHeight() - h) / 2.0;
                    Rectangle2D.Double rectangle = new Rectangle2D.Double(x, y, w, h);
                    // Compare rounded values: due to round-off
                    // errors the area of rectangle might differ
                    // slightly from newArea.
                    assert Math.round(rectangle.getWidth() * rectangle.getHeight()) == Math.round(newArea)
                            : rectangle.getWidth() * rectangle.getHeight() + "!=" + newArea;
                    return rectangle;
                }
                case EqualBorderWidth: {
                    double area = r.getWidth() * r.getHeight();
                    double newArea = (1.0 - p) * area;
                    double width = r.getWidth();
                    double height = r.getHeight();
                    // Solves (W-2x)(H-2x) = newArea for the border width x and takes the smaller
                    // quadratic root, so the border fits inside; e.g. 100x50 at 10% gives x≈1.705,
                    // leaving about 96.6x46.6 ≈ 4500.
                    double x = -(Math.sqrt(4.0 * newArea + height * height - 2.0 * height * width + width * width) - height - width) / 4.0;
                    Rectangle2D.Double rectangle = new Rectangle2D.Double(r.getX() + x, r.getY() + x, r.getWidth() - 2.0 * x, r.getHeight() - 2.0 * x);
                    assert Math.round(rectangle.getWidth() * rectangle.getHeight()) == Math.round(newArea)
                            : rectangle.getWidth() * rectangle.getHeight() + "!=" + newArea;
                    return rectangle;
                }

            }
        }

        // Shapes that are not rectangles keep their full size.
        return rect;
    }

    /**
     * Fixed to EqualBorderWidth; being static final, every instance and getType report this same
     * strategy.
     */
    private static final Type defaultType = Type.EqualBorderWidth;

    public static Type getType() {
        return defaultType;
    }

    public String toString() {
        return "Proportional";
    }

}
