package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Paints the headers of the groups, and keeps room for them in the layout.
 *
 * @param <N> the node type
 */
public interface Labeling<N> {

    /**
     * Paints the header of a group.
     *
     * @param bounds the screen bounds of the group
     */
    void paintParent(Graphics2D g, Rectangle bounds, N node, TreeMapView view, int pass, int passes);

    /**
     * @return the part of the shape of the group left for its children
     */
    Shape subtract(TreeMapModel<N> model, Shape shape, N node);

    float getTopHeaderSpacing(N node, N parentNode, TreeMapView view, TreeMapModel model);
}
