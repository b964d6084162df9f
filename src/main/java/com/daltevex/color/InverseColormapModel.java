/*
 * Presents another colormap's colors in reverse order, sharing its count and reading through to it
 * on each lookup.
 */
package com.daltevex.color;

/**
 * Inversion of a colormap model: Inverse[i] = COLORMAP[COUNT - 1 - i]
 */
public class InverseColormapModel extends AbstractColormapModel {
    private final ColormapModel colormap;

    public InverseColormapModel(ColormapModel colormap) {
        this.colormap = colormap;
    }

    public int getColorCount() {
        return colormap.getColorCount();
    }

    public ColorModel getColorModel(int i) {
        // Mirrors the index, so 0 maps to the wrapped map's last color.
        return colormap.getColorModel(getColorCount() - 1 - i);
    }
}
