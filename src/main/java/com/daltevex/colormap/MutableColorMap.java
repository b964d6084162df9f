package com.daltevex.colormap;

import com.daltevex.color.ColormapModel;

/**
 * A color map whose palette can be changed.
 */
public interface MutableColorMap extends ColorMap {

    ColormapModel getColormapModel();

    void setColormapModel(ColormapModel colormapModel);
}
