package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A {@code TreeMapNode} represents a node in a tree map.
 *
 */
public interface TreeMapNode<N extends TreeMapNode<N>> {

    /**
     * Returns the size.
     *
     * @return size
     */
    double getSize();

    /**
     * Returns the outer shape in pixel coordinates.
     *
     * @return shape in pixel coordinates
     */
    Shape getShape();

    /**
     * Returns the inner shape in pixel coordinates.
     *
     * @return shape in pixel coordinates
     */
    Shape getNestedShape();

    /**
     * Returns the bounds of this tree map node in pixel coordinates.
     *
     * @return bounds in pixel coordinates
     */
    Rectangle2D getBounds();

    /**
     * Returns the level of this tree map node.
     *
     * @return level
     */
    int getLevel();

    /**
     * Returns the field it groups by.
     *
     * @return field or {@code null} if none
     */
    TreeMapField<N> getGroupByField();

    /**
     * Returns the field grouped by its children or {@code null} if this is a leaf node.
     *
     * @return field or {@code null} if none
     */
    TreeMapField<N> getChildrenGroupByField();

    /**
     * Checks if this is a leaf node or not.
     *
     * @return {@code true} if it is a leaf node; {@code false} otherwise
     */
    boolean isLeaf();
}
