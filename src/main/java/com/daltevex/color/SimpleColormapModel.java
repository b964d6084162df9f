/*
 * Builds a colormap from an array the caller gives or from parallel channel arrays, creating one
 * RGBColorModel per index and serving the entries by position.
 */
package com.daltevex.color;

public class SimpleColormapModel extends AbstractColormapModel {

    /**
     * Keeps the caller's array reference, so later changes to that array show through
     * getColorModel.
     */
    public SimpleColormapModel(final ColorModel[] c) {
        this.colors = c;
    }

    public SimpleColormapModel(final byte[] r, final byte[] g, final byte[] b) {
        // The length comes from r. A shorter g or b throws ArrayIndexOutOfBoundsException, and
        // longer ones are read only up to the length of r.
        this.colors = new ColorModel[r.length];
        for (int i = 0; i < colors.length; i++) {
            this.colors[i] = new RGBColorModel(r[i], g[i], b[i]);
        }
    }

    /**
     * These bytes widen to int and reach the four-int RGBColorModel constructor, so unlike the
     * three-byte form, no 128 shift is applied.
     */
    public SimpleColormapModel(final byte[] r, final byte[] g, final byte[] b, final byte[] a) {
        this.colors = new ColorModel[r.length];
        for (int i = 0; i < colors.length; i++) {
            this.colors[i] = new RGBColorModel(r[i], g[i], b[i], a[i]);
        }
    }

    public SimpleColormapModel(final int[] r, final int[] g, final int[] b) {
        this.colors = new ColorModel[r.length];
        for (int i = 0; i < colors.length; i++) {
            this.colors[i] = new RGBColorModel(r[i], g[i], b[i]);
        }
    }

    public SimpleColormapModel(final int[] r, final int[] g, final int[] b, final int[] a) {
        this.colors = new ColorModel[r.length];
        for (int i = 0; i < colors.length; i++) {
            this.colors[i] = new RGBColorModel(r[i], g[i], b[i], a[i]);
        }
    }

    public int getColorCount() {
        return colors.length;
    }

    public ColorModel getColorModel(int i) {
        return colors[i];
    }

    @Override
    public String toString() {
        return getClass().getName();
    }

    private final ColorModel[] colors;
}
