package com.daltevex.treemap;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Creates the component that paints the header of a group.
 *
 * @param <N> the node type
 */
public interface TreeMapHeaderRenderer<N> {

    JComponent getTreeMapHeaderRendererComponent(TreeMapModel<N> model, N node, Dimension desiredSize);
}
