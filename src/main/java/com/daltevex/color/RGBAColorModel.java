/*
 * Holds one color as red, green, blue and alpha, plus a java.awt.Color and two packed ints that
 * are computed once when the fields are set. The constructors and readExternal fill the fields in
 * the same order: channels, then the Color, then rgba and rgb. The brighter and darker factories
 * return new instances and leave this one unchanged. Serialization writes only the Color, and
 * readExternal rebuilds the other fields from it.
 */
package com.daltevex.color;

import java.awt.Color;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.StringTokenizer;

public class RGBAColorModel implements ColorModel, Externalizable {
    static final long serialVersionUID = -4699260146629055095L;

    private Color color;
    private int rgba;
    private int rgb;
    private int red;
    private int green;
    private int blue;
    private int alpha;

    public RGBAColorModel() {
    }

    /**
     * Parses "r,g,b" or "r,g,b,a" and trims spaces around each value; alpha defaults to 255 and
     * any tokens past the fourth are ignored. Fewer than three tokens throws
     * NoSuchElementException, and a non-integer token throws NumberFormatException.
     */
    public RGBAColorModel(String s) {
        StringTokenizer token = new StringTokenizer(s, ",");
        this.red = new Integer(token.nextToken().trim()).intValue();
        this.green = new Integer(token.nextToken().trim()).intValue();
        this.blue = new Integer(token.nextToken().trim()).intValue();
        int alpha = 255;
        if (token.hasMoreTokens()) {
            alpha = new Integer(token.nextToken().trim()).intValue();
        }
        this.alpha = alpha;
        // Color throws IllegalArgumentException for any channel outside 0..255, and this happens
        // before the masking below runs.
        this.color = new Color(red, green, blue, alpha);
        // Packs alpha into the top byte, then red, green and blue; e.g. r=200, g=100, b=50, a=128
        // gives 0x80C86432, and rgb replaces the top byte to give 0xFFC86432.
        this.rgba = ((alpha    & 0xff) << 24) |
                    ((red    & 0xff) << 16) |
                    ((green  & 0xff) << 8)  |
                    ((blue   & 0xff));
        this.rgb = (rgba & 0x00ffffff) | 0xff000000;
    }

    public RGBAColorModel(final int red, final int green, final int blue, final int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        this.color = new Color(this.red, this.green, this.blue, this.alpha);
        this.rgba = ((alpha    & 0xff) << 24) |
                    ((red    & 0xff) << 16) |
                    ((green  & 0xff) << 8)  |
                    ((blue   & 0xff));
        this.rgb = (rgba & 0x00ffffff) | 0xff000000;
    }

    // Signed bytes are shifted from -128..127 into 0..255
    public RGBAColorModel(final byte red, final byte green, final byte blue) {
        // For example, the bytes (-128, -1, 127) become (0, 127, 255), with full alpha.
        this(red + 128, green + 128, blue + 128, 255);
    }

    public RGBAColorModel(final int red, final int green, final int blue) {
        this(red, green, blue, 255);
    }

    public RGBAColorModel(final Color color) {
        this.red = color.getRed();
        this.green = color.getGreen();
        this.blue = color.getBlue();
        this.alpha = color.getAlpha();
        this.color = color;
        this.rgba = ((alpha    & 0xff) << 24) |
                    ((red    & 0xff) << 16) |
                    ((green  & 0xff) << 8)  |
                    ((blue   & 0xff));
        this.rgb = (rgba & 0x00ffffff) | 0xff000000;
    }

    public Color getColor() {
        return this.color;
    }

    public int getRGBA() {
        return rgba;
    }

    public int getRGB() {
        return rgb;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * Adds scale to each color channel, caps the result at 255 and keeps alpha; e.g. red 200 with
     * scale 100 gives 255. Only the top is capped, so a negative scale that pushes a channel below
     * 0 makes Color throw.
     */
    public ColorModel createBrighter(final int scale) {
        return new RGBAColorModel(Math.min(red + scale, 255), Math.min(green + scale, 255), Math.min(blue + scale, 255), alpha);
    }

    /**
     * Subtracts scale and floors each channel at 0, keeping alpha; e.g. green 60 with scale 100
     * gives 0.
     */
    public ColorModel createDarker(final int scale) {
        return new RGBAColorModel(Math.max(red - scale, 0), Math.max(green - scale, 0), Math.max(blue - scale, 0), alpha);
    }

    public ColorModel createBrighter() {
        int scale = 100;
        return new RGBAColorModel(Math.min(red + scale, 255), Math.min(green + scale, 255), Math.min(blue + scale, 255), alpha);
    }

    public ColorModel createDarker() {
        int scale = 100;
        return new RGBAColorModel(Math.max(red - scale, 0), Math.max(green - scale, 0), Math.max(blue - scale, 0), alpha);
    }

    /**
     * Writes a leading int marker and then the Color; readExternal reads the Color only after it
     * finds the same marker.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(10000);
        out.writeObject(color);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // For any other marker nothing more is read, and the fields keep their no-argument
        // defaults, with color null.
        if (in.readInt() == 10000) {
            color = (Color)in.readObject();
            this.red = color.getRed();
            this.green = color.getGreen();
            this.blue = color.getBlue();
            this.alpha = color.getAlpha();
            this.rgba = ((alpha    & 0xff) << 24) |
                        ((red    & 0xff) << 16) |
                        ((green  & 0xff) << 8)  |
                        ((blue   & 0xff));
            this.rgb = (rgba & 0x00ffffff) | 0xff000000;
        }
    }

    @Override
    public String toString() {
        return getClass().getName() + "[r=" + red + ", g=" + green + ", b=" + blue + ", a=" + alpha + "]";
    }

}
