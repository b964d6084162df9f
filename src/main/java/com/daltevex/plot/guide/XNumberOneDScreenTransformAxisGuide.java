/*
 * Draws a horizontal number axis: vertical grid lines and labels below the plot, both at the ticks
 * the base guide derives from the plot's width, about one tick per 100 pixels. Each tick's screen
 * x comes from the transform's worldToScreen.
 */
package com.daltevex.plot.guide;

import com.daltevex.transform.MutableOneDScreenTransform;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.NumberFormat;

/**
 * The guide of a horizontal number axis: vertical grid lines, and labels below the plot.
 */
public class XNumberOneDScreenTransformAxisGuide extends Guide {
    /**
     * Pixels wanted between ticks; on a plot 450 pixels wide, getStep divides the world extent by
     * 450 / 100 = 4.
     */
    private static final int SPACING = 100;

    public XNumberOneDScreenTransformAxisGuide(MutableOneDScreenTransform transform) {
        super(transform);
    }

    @Override
    public void drawGrid(Graphics2D g, Dimension size) {
        for (double tick : getTicks(getStep(size.width, SPACING))) {
            int x = transform.worldToScreen(tick);
            g.drawLine(x, 0, x, size.height);
        }
    }

    @Override
    public void drawAxis(Graphics2D g, Dimension size) {
        double step = getStep(size.width, SPACING);
        NumberFormat format = getFormat(step);
        FontMetrics metrics = g.getFontMetrics();
        for (double tick : getTicks(step)) {
            int x = transform.worldToScreen(tick);
            String label = format.format(tick);
            // A 3-pixel tick mark down from the top edge, then the label centred on x with its
            // baseline one ascent below y = 4.
            g.drawLine(x, 0, x, 3);
            g.drawString(label, x - metrics.stringWidth(label) / 2, 4 + metrics.getAscent());
        }
    }
}
