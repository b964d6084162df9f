package com.daltevex.plot.guide;

import com.daltevex.plot.AxisPlotPanel;
import com.daltevex.transform.MutableOneDScreenTransform;
import com.daltevex.transform.ScreenTransformEvent;
import com.daltevex.transform.ScreenTransformListener;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A guide of one axis of a plot: the grid lines inside the plot and the tick labels of an axis of an
 * {@link AxisPlotPanel}, both at the "nice" values (1, 2 or 5 times a power of ten) of the axis' transform.
 */
public abstract class Guide {

    /**
     * The side of the plot where a guide's axis stands.
     */
    public enum Type {
        Left
    }

    protected final MutableOneDScreenTransform transform;
    private AxisPlotPanel panel;

    protected Guide(MutableOneDScreenTransform transform) {
        this.transform = transform;
        // The labels follow every zoom and resize of the plot.
        transform.addScreenTransformListener(new ScreenTransformListener() {
            public void transformChanged(ScreenTransformEvent event) {
                if (panel != null) {
                    panel.repaint();
                }
            }
        });
    }

    /**
     * Sets the panel whose axes show this guide's labels; it is repainted when the transform changes.
     */
    public void setPanel(AxisPlotPanel panel) {
        this.panel = panel;
    }

    /**
     * Draws the grid lines at the ticks, with the colour and stroke of the graphics.
     *
     * @param size the size of the plot
     */
    public abstract void drawGrid(Graphics2D g, Dimension size);

    /**
     * Draws the tick marks and labels.
     *
     * @param size the size of the axis
     */
    public abstract void drawAxis(Graphics2D g, Dimension size);

    /**
     * Returns the step between ticks: the nice value nearest above the world extent shown on the given pixels,
     * one tick for each spacing pixels. Zero if nothing is shown.
     */
    protected double getStep(int pixels, int spacing) {
        double extent = Math.abs(transform.getWorldMax() - transform.getWorldMin());
        if (pixels <= 0 || !(extent > 0) || Double.isInfinite(extent)) {
            return 0;
        }
        double rough = extent / Math.max(1, pixels / spacing);
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double normalized = rough / magnitude;
        return (normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10) * magnitude;
    }

    /**
     * Returns the ticks from the smaller world end to the larger, at the multiples of the step; none if the step is
     * zero. Adding 0 turns -0 into 0.
     */
    protected List<Double> getTicks(double step) {
        final List<Double> ticks = new ArrayList<Double>();
        if (step > 0) {
            final double first = Math.ceil(Math.min(transform.getWorldMin(), transform.getWorldMax()) / step);
            final double last = Math.max(transform.getWorldMin(), transform.getWorldMax()) / step;
            for (double i = first; i <= last; i++) {
                ticks.add(i * step + 0.0);
            }
        }
        return ticks;
    }

    /**
     * Returns a format with as many fraction digits as the step needs.
     */
    protected NumberFormat getFormat(double step) {
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(Math.max(0, (int) -Math.floor(Math.log10(step))));
        return format;
    }
}
