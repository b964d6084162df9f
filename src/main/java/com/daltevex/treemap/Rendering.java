package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Paints a node of a tree map.
 *
 * @param <N> the node type
 */
public interface Rendering<N> {

    /**
     * Paints the node: pass 0 paints its area, pass 1 its raised face when a height field is set.
     *
     * @param bounds the screen bounds of the node
     * @param shape  the screen shape of the node
     */
    void paintNode(Graphics2D g, TreeMapView<N> view, N node, int pass, Rectangle bounds, Shape shape);

    void paintBorder(Graphics2D g, TreeMapView<N> view, N node, int pass, Rectangle bounds, Shape shape);
}
