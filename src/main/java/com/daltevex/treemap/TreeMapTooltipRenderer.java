package com.daltevex.treemap;

import java.awt.Component;
import java.awt.Dimension;

/**
 * A {@code TreeMapTooltipRenderer} is responsible for creating the contents of the tool tip.
 *
 *
 */
public interface TreeMapTooltipRenderer<N> {

    /**
     * Returns the tooltip for the specified node.
     *
     * @param view  view
     * @param field column of the tooltip
     * @param node node
     * @param size  the size the component is given
     * @return tooltip component
     */
    Component getTooltipRendererComponent(TreeMapView<N> view, TreeMapField<N> field, N node, Dimension size);
}
