package com.daltevex.treemap;

import com.daltevex.properties.MutableProperties;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Lays out the children of a node. A layout pass calls {@link #startLayout}, then
 * {@link #depthFirstLayout} for every parent from the leaves up (with no shape), then
 * {@link #breadthFirstLayout} for every parent in {@link #iterator} order, and ends with
 * {@link #finishLayout}.
 */
public interface Algorithm {

    /**
     * @return the properties that tune this algorithm, or {@code null} if none
     */
    MutableProperties getProperties();

    /**
     * @return the order in which the parents are laid out; a parent comes before its children
     */
    <N> Iterable<N> iterator(TreeMapModel<N> model, N root);

    <N> void startLayout(Rectangle2D bounds, TreeMapModel<N> model, N root, TreeMapWorker worker);

    boolean depthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double size, int level, int count, TreeMapWorker worker);

    /**
     * Gives each child its shape within the shape of the parent.
     */
    boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double size, int corner0, int corner1, TreeMapWorker worker);

    <N> void finishLayout(Rectangle2D bounds, TreeMapModel<N> model, N root);

    /**
     * @return {@code true} if the algorithm can lay out children within this shape
     */
    boolean isCompatible(Shape shape);

    boolean isRenderingLeafLabelsSupported();

    boolean isRenderingParentLabelSupported();

    /**
     * @return {@code true} if the children lie within their parent
     */
    boolean isChildContained();

    /**
     * @return {@code true} if parents are painted as well as leaves
     */
    boolean isColorParent();

    /**
     * @return {@code true} if the children fill their parent
     */
    boolean isSpaceFilling();
}
