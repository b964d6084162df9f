/*
 * Supplies a fixed eleven-entry colormap named "Rainy", served by index from one static array that
 * all instances share.
 */
package com.daltevex.color;

public class RainyColormapModel extends AbstractColormapModel {

    public int getColorCount() {
        return colors.length;
    }

    public ColorModel getColorModel(int i) {
        return colors[i];
    }

    @Override
    public String toString() {
        return "Rainy";
    }

    /**
     * Per step, red falls by 24, green by 11 and blue by 10, from (255,191,255) down to
     * (15,81,155).
     */
    private static final ColorModel[] colors = new ColorModel[]{
        new RGBColorModel(255,191,255),
        new RGBColorModel(231,180,245),
        new RGBColorModel(207,169,235),
        new RGBColorModel(183,158,225),
        new RGBColorModel(159,147,215),
        new RGBColorModel(135,136,205),
        new RGBColorModel(111,125,195),
        new RGBColorModel(87,114,185),
        new RGBColorModel( 63,103,175),
        new RGBColorModel(39,92,165),
        new RGBColorModel(15,81,155)
    };
}
