package com.daltevex.treeplot;

import com.daltevex.treemap.TreeMapField;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Tooltip renderer interface for TreePlot
 *
 */
public interface TreePlotTooltipRenderer<N> {

    /**
     * Gets the renderer for the tooltip.
     *
     * @param treePlotView the tree plot view
     * @param field the tree map field
     * @param node the node for which the tooltip is shown
     * @param size the size allocated for the tooltip
     * @return a component that renders the tooltip
     */
    Component getTooltipRendererComponent(TreePlotView<N> treePlotView, TreeMapField<N> field, N node, Dimension size);
}
