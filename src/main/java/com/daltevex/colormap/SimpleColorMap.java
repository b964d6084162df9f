package com.daltevex.colormap;

import com.daltevex.color.ColormapModel;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Spreads a range of values evenly over the colors of a palette. Values below the range take the
 * palette's below color, values above it its above color, and a range of one value the middle
 * color.
 */
public class SimpleColorMap implements MutableColorMap {

    private final List<ColorMapListener> listeners = new CopyOnWriteArrayList<ColorMapListener>();
    private final ColormapModel colormapModel;

    public SimpleColorMap(ColormapModel colormapModel) {
        this.colormapModel = colormapModel;
    }

    public Color getColor(double value, double min, double max) {
        final int count = colormapModel.getColorCount();
        if (value < min) {
            return colormapModel.getBelowColor();
        }
        if (value > max) {
            return colormapModel.getAboveColor();
        }
        if (!(max > min)) {
            return colormapModel.getColor(count / 2);
        }
        return colormapModel.getColor(Math.min(count - 1, (int) ((value - min) / (max - min) * count)));
    }

    public void addColorMapListener(ColorMapListener listener) {
        listeners.add(listener);
    }

    public void removeColorMapListener(ColorMapListener listener) {
        listeners.remove(listener);
    }
}
