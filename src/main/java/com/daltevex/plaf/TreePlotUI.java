package com.daltevex.plaf;

import javax.swing.plaf.ComponentUI;

/**
 * The look and feel delegate of a {@code TreePlotView}: it paints the plot.
 */
public abstract class TreePlotUI extends ComponentUI {
}
