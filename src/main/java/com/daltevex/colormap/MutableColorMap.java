package com.daltevex.colormap;

/**
 * The color map of a field's settings.
 */
public interface MutableColorMap extends ColorMap {
}
