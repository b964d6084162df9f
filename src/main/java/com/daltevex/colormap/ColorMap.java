package com.daltevex.colormap;

import java.awt.Color;

/**
 * Maps the values of a range onto colors.
 */
public interface ColorMap {

    /**
     * @param value the value
     * @param min   the smallest value of the range
     * @param max   the largest value of the range
     * @return the color of the value
     */
    Color getColor(double value, double min, double max);

    void addColorMapListener(ColorMapListener listener);

    void removeColorMapListener(ColorMapListener listener);
}
