package com.daltevex.slider.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Joins the range of a slider to the whole plot it zooms: a trapezoid in the foreground colour whose narrow
 * side lies along the slider, under its range, and whose wide side spans this component. It is placed below a
 * horizontal slider and left of a vertical one, and follows the slider's inversion.
 */
public class TrapezoidRangeSlider extends JComponent {
    private final JRangeSlider slider;

    public TrapezoidRangeSlider(JRangeSlider slider) {
        this.slider = slider;
        setPreferredSize(new Dimension(12, 12));
        slider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                repaint();
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, width, height);
        }
        double range = slider.getMaximum() - slider.getMinimum();
        if (range > 0) {
            double low = (slider.getLowValue() - slider.getMinimum()) / range;
            double high = (slider.getHighValue() - slider.getMinimum()) / range;
            if (slider.getInverted()) {
                final double invertedLow = 1 - high;
                high = 1 - low;
                low = invertedLow;
            }
            Polygon trapezoid = new Polygon();
            if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
                trapezoid.addPoint((int) (low * width), 0);
                trapezoid.addPoint((int) (high * width), 0);
                trapezoid.addPoint(width, height);
                trapezoid.addPoint(0, height);
            } else {
                // The high value of a vertical slider is at its top, unless it is inverted.
                trapezoid.addPoint(width, (int) ((1 - high) * height));
                trapezoid.addPoint(width, (int) ((1 - low) * height));
                trapezoid.addPoint(0, height);
                trapezoid.addPoint(0, 0);
            }
            g.setColor(getForeground());
            g.fillPolygon(trapezoid);
        }
    }
}
