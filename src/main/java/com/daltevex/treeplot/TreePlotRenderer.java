package com.daltevex.treeplot;

import java.awt.Graphics2D;
import java.util.concurrent.FutureTask;

/**
 * Describes a renderer that can paint a TreePlot.
 */
public interface TreePlotRenderer<N> {

    /**
     * Paints the plot.
     * @param g the graphics
     * @param view the plot view
     * @param cancel the task the painting belongs to
     */
    void paint(Graphics2D g, TreePlotView<N> view, FutureTask cancel);

}
