package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.util.concurrent.Future;

/**
 * Interface to implement a tree map renderer.
 *
 */
public interface TreeMapRenderer<N> {

    /**
     * Paints the tree map.
     *
     * @param g2      Graphics object
     * @param view    view
     * @param worker  the layout pass; painting stops when it is cancelled
     */
    void paint(Graphics2D g2, TreeMapView<N> view, Future worker);
}
