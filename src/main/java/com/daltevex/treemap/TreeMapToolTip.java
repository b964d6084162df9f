package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * A {@code TreeMapToolTip} class to display tree map node tooltips.
 *
 */
public abstract class TreeMapToolTip<N> extends JComponent {

    public abstract Point getPopupLocation();

    public abstract Point getPreferredLocation();

    /**
     * The {@code ToolTipType} enumeration specifies the different types of tooltips.
     *
     *
     */
    public enum ToolTipType {
        Heavyweight, Lightweight, Painted
    }

    public abstract ToolTipType getType();

    public abstract void setType(ToolTipType type);

    public abstract N getNode();

    public abstract void setNode(N node);

    public abstract void showNode(N node);

    public abstract int getPreferredWidth();

    public abstract void setPreferredWidth(int preferredWidth);

    /**
     * Paints the background of the tool tip.
     *
     * @param g2 graphics
     */
    public abstract void paintBackground(Graphics2D g2);

    /**
     * Paints the text of the tool tip.
     *
     * @param g2 graphics
     */
    public abstract void paintText(Graphics2D g2);
}
