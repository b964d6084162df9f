package com.daltevex.plot.guide;

import com.daltevex.transform.MutableOneDScreenTransform;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.NumberFormat;

/**
 * The guide of a vertical number axis: horizontal grid lines, and labels on the given side of the plot.
 */
public class YNumberOneDScreenTransformAxisGuide extends Guide {
    private static final int SPACING = 50;
    private final Type type;

    public YNumberOneDScreenTransformAxisGuide(Type type, MutableOneDScreenTransform transform) {
        super(transform);
        this.type = type;
    }

    @Override
    public void drawGrid(Graphics2D g, Dimension size) {
        double step = getStep(size.height, SPACING);
        if (step > 0) {
            for (double tick = getFirstTick(step); tick <= getLastTick(); tick += step) {
                int y = transform.worldToScreen(tick);
                g.drawLine(0, y, size.width, y);
            }
        }
    }

    /**
     * Draws the labels against the plot: right-aligned on the left side, left-aligned on the right.
     */
    @Override
    public void drawAxis(Graphics2D g, Dimension size) {
        double step = getStep(size.height, SPACING);
        if (step > 0) {
            NumberFormat format = getFormat(step);
            FontMetrics metrics = g.getFontMetrics();
            for (double tick = getFirstTick(step); tick <= getLastTick(); tick += step) {
                int y = transform.worldToScreen(tick);
                String label = format.format(tick);
                int baseline = y + metrics.getAscent() / 2;
                if (type == Type.Left) {
                    g.drawLine(size.width - 3, y, size.width, y);
                    g.drawString(label, size.width - 4 - metrics.stringWidth(label), baseline);
                } else {
                    g.drawLine(0, y, 3, y);
                    g.drawString(label, 4, baseline);
                }
            }
        }
    }
}
