/*
 * Shrinks a non-root rectangular node shape inward by the same amount on each side, and returns
 * the root or a non-rectangular shape unchanged.
 */
package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Reduces the space of each node by a border of a fixed width.
 */
class FixedNesting<N> implements Nesting<N> {

    public Shape subtract(TreeMapModel<N> model, Shape shape, N node, double amount) {
        if (!model.isRoot(node) && shape instanceof Rectangle2D) {
            Rectangle2D r = (Rectangle2D) shape;
            // Each inset is capped at half the side, so the width never goes negative: with amount
            // 10 and width 12, dx is 6 and the result is 0 wide.
            double dx = Math.min(amount, r.getWidth() / 2);
            double dy = Math.min(amount, r.getHeight() / 2);
            return new Rectangle2D.Double(r.getX() + dx, r.getY() + dy, r.getWidth() - 2 * dx, r.getHeight() - 2 * dy);
        }
        return shape;
    }

    public String toString() {
        return "Fixed";
    }
}
