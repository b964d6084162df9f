/*
 * Lays out children as strips of the parent's bounding box, each strip's share of the width or
 * height being its size over parentSize. An OrientationStrategy, fixed at construction, tells for
 * each child whether strips stack down the height or run across the width; the default alternates
 * by tree level. breadthFirstLayout sets each child's shape directly and returns false.
 */
package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * The slice and dice algorithm aka fat-pixel/subdividing or one-dimensional algorithm.
 */
class SliceAndDiceAlgorithm extends AbstractAlgorithm {
    private final OrientationStrategy orientation;

    /**
     * Creates a new slice and dice algorithm that alternates between horizontal and vertical slicing.
     */
    public SliceAndDiceAlgorithm() {
        this(new AlternateOrientationStrategy());
    }

    /**
     * Creates a new slice and dice algorithm with the given strategy.
     *
     * @param orientation The orientation strategy.
     */
    public SliceAndDiceAlgorithm(OrientationStrategy orientation) {
        this.orientation = orientation;
    }

    public boolean breadthFirstLayout(Shape rect, MutableTreeMapNode parent, MutableTreeMapNode[] nodes, double parentSize, int corner0, int corner1, TreeMapWorker worker) {
        Rectangle2D r = rect.getBounds2D();
        double offset = 0.0;
        for (MutableTreeMapNode child : nodes) {
            // f is the child's fraction of parentSize and offset the sum of the earlier fractions;
            // e.g. sizes 1 and 3 under parentSize 4 give strips at offsets 0 and 0.25, taking 0.25
            // and 0.75 of the box.
            double f = child.getSize() / parentSize;
            Rectangle2D.Double r2;
            // The strategy is asked again for each child, with the same box and parent node each
            // time.
            if (orientation.isVertical(r, parent)) {
                // vertical
                r2 = new Rectangle2D.Double(r.getX(), r.getY() + r.getHeight() * offset, r.getWidth(), r.getHeight() * f);
            } else {
                // horizontal
                r2 = new Rectangle2D.Double(r.getX() + r.getWidth() * offset, r.getY(), r.getWidth() * f, r.getHeight());
            }
            child.setShape(r2);
            offset += f;
        }

        return false;
    }

    public boolean isCompatible(Shape shape) {
        return shape instanceof Rectangle2D;
    }

    String displayName() {
        return "Slice-and-dice";
    }

    public String toString() {
        return displayName();
    }

    /**
     * Unlike the other strategies this is an inner class, so creating it needs an enclosing
     * SliceAndDiceAlgorithm instance.
     */
    public class VerticalOrientationStrategy implements OrientationStrategy {
        public boolean isVertical(Rectangle2D shape, TreeMapNode node) {
            return true;
        }
    }

    public static class HorizontalOrientationStrategy implements OrientationStrategy {
        public boolean isVertical(Rectangle2D shape, TreeMapNode node) {
            return false;
        }
    }

    public static class BestOrientationStrategy implements OrientationStrategy {
        public boolean isVertical(Rectangle2D r, TreeMapNode node) {
            // Stacks strips vertically when the box is at least as tall as it is wide, so the cuts
            // run across the longer side.
            return r.getWidth() <= r.getHeight();
        }
    }

    public static class AlternateOrientationStrategy implements OrientationStrategy {
        public boolean isVertical(Rectangle2D r, TreeMapNode node) {
            // Odd levels stack vertically and even levels lay strips side by side; e.g. level 0
            // gives (0+1)%2 = 1, so horizontal.
            return (node.getLevel() + 1) % 2 == 0;
        }
    }

    public interface OrientationStrategy {
        boolean isVertical(Rectangle2D r, TreeMapNode node);
    }
}
