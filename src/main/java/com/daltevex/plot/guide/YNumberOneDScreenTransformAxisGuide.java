package com.daltevex.plot.guide;

import com.daltevex.transform.MutableOneDScreenTransform;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.NumberFormat;

/**
 * The guide of a vertical number axis: horizontal grid lines, and labels left of the plot.
 */
public class YNumberOneDScreenTransformAxisGuide extends Guide {
    private static final int SPACING = 50;

    /**
     * @param type the side of the plot where the labels stand, {@link Type#Left}
     */
    public YNumberOneDScreenTransformAxisGuide(Type type, MutableOneDScreenTransform transform) {
        super(transform);
    }

    @Override
    public void drawGrid(Graphics2D g, Dimension size) {
        for (double tick : getTicks(getStep(size.height, SPACING))) {
            int y = transform.worldToScreen(tick);
            g.drawLine(0, y, size.width, y);
        }
    }

    /**
     * Draws the labels right-aligned against the plot.
     */
    @Override
    public void drawAxis(Graphics2D g, Dimension size) {
        double step = getStep(size.height, SPACING);
        NumberFormat format = getFormat(step);
        FontMetrics metrics = g.getFontMetrics();
        for (double tick : getTicks(step)) {
            int y = transform.worldToScreen(tick);
            String label = format.format(tick);
            g.drawLine(size.width - 3, y, size.width, y);
            g.drawString(label, size.width - 4 - metrics.stringWidth(label), y + metrics.getAscent() / 2);
        }
    }
}
