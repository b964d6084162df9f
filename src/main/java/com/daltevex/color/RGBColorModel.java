/*
 * Holds a color whose red, green and blue fields are the given channels passed through
 * ColorHelper.intMult with the alpha. The constructors that take channels build the java.awt.Color
 * opaque from those results, but they pack the unprocessed inputs into rgba and rgb, so getRGBA
 * can differ from getRed, getGreen and getBlue. The brighter and darker factories return new
 * opaque instances built from the processed channels. Serialization keeps only the Color, and
 * readExternal rebuilds every field from it.
 */
package com.daltevex.color;

import com.daltevex.helper.ColorHelper;

import java.awt.Color;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.StringTokenizer;

public class RGBColorModel implements ColorModel, Externalizable {
    static final long serialVersionUID = -4699260146629055095L;

    private Color color;
    private int rgba;
    private int rgb;
    private int red;
    private int green;
    private int blue;
    private int alpha;

    public RGBColorModel() {
    }

    /**
     * Parses "r,g,b" or "r,g,b,a", with alpha defaulting to 255. The locals keep the raw values
     * that rgba packs, while the fields take the intMult results.
     */
    public RGBColorModel(String s) {
        StringTokenizer token = new StringTokenizer(s, ",");
        int red = new Integer(token.nextToken().trim()).intValue();
        int green = new Integer(token.nextToken().trim()).intValue();
        int blue = new Integer(token.nextToken().trim()).intValue();
        int alpha = 255;
        if (token.hasMoreTokens()) {
            alpha = new Integer(token.nextToken().trim()).intValue();
        }
        this.alpha = alpha;
        this.red = ColorHelper.intMult(alpha, red);
        this.green = ColorHelper.intMult(alpha, green);
        this.blue = ColorHelper.intMult(alpha, blue);
        // This is a three-argument Color, so getColor is opaque whatever the alpha is; alpha
        // survives only in the alpha field and in rgba.
        this.color = new Color(this.red, this.green, this.blue);
        this.rgba = ((alpha    & 0xff) << 24) |
                    ((red    & 0xff) << 16) |
                    ((green  & 0xff) << 8)  |
                    ((blue   & 0xff));
        this.rgb = (rgba & 0x00ffffff) | 0xff000000;
    }

    /**
     * Each channel field becomes ColorHelper.intMult(srcA, channel), while rgba packs the raw
     * dstR, dstG and dstB with srcA. Color throws IllegalArgumentException if an intMult result
     * lies outside 0..255.
     */
    public RGBColorModel(final int dstR, final int dstG, final int dstB, final int srcA) {
        red = ColorHelper.intMult(srcA, dstR);
        green = ColorHelper.intMult(srcA, dstG);
        blue = ColorHelper.intMult(srcA, dstB);
        this.alpha = srcA;
        this.color = new Color(red, green, blue);
        this.rgba = ((srcA    & 0xff) << 24) |
                    ((dstR    & 0xff) << 16) |
                    ((dstG  & 0xff) << 8)  |
                    ((dstB   & 0xff));
        this.rgb = (rgba & 0x00ffffff) | 0xff000000;
    }

    // Signed bytes are shifted from -128..127 into 0..255
    public RGBColorModel(final byte red, final byte green, final byte blue) {
        this(red + 128, green + 128, blue + 128, 255);
    }

    public RGBColorModel(final int red, final int green, final int blue) {
        this(red, green, blue, 255);
    }

    /**
     * getAlpha reports 255 whatever this Color's own alpha is, while getColor returns the given
     * instance unchanged.
     */
    public RGBColorModel(final Color color) {
        this.red = color.getRed();
        this.green = color.getGreen();
        this.blue = color.getBlue();
        this.alpha = 255;
        this.color = color;
        this.rgba = ((this.alpha    & 0xff) << 24) |
                    ((this.red    & 0xff) << 16) |
                    ((this.green  & 0xff) << 8)  |
                    ((this.blue   & 0xff));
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
     * Caps each processed channel plus scale at 255; e.g. red 200 with scale 100 gives 255. The
     * three-int constructor then passes each channel through intMult again with alpha 255, so this
     * instance's alpha is dropped.
     */
    public ColorModel createBrighter(final int scale) {
        return new RGBColorModel(Math.min(red + scale, 255), Math.min(green + scale, 255), Math.min(blue + scale, 255));
    }

    /**
     * Floors each channel at 0 instead; e.g. blue 40 with scale 100 gives 0. The result is also
     * opaque.
     */
    public ColorModel createDarker(final int scale) {
        return new RGBColorModel(Math.max(red - scale, 0), Math.max(green - scale, 0), Math.max(blue - scale, 0));
    }

    public ColorModel createBrighter() {
        int scale = 100;
        return new RGBColorModel(Math.min(red + scale, 255), Math.min(green + scale, 255), Math.min(blue + scale, 255));
    }

    public ColorModel createDarker() {
        int scale = 100;
        return new RGBColorModel(Math.max(red - scale, 0), Math.max(green - scale, 0), Math.max(blue - scale, 0));
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(10000);
        out.writeObject(color);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Alpha is taken from the Color here. A model written from a channel-taking constructor
        // therefore reads back with alpha 255, and its processed channels end up in rgba.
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
        // Produces "r,g,b" from the processed channels, which is a form the String constructor
        // accepts; alpha is left out, so parsing the string back uses 255.
        return red + "," + green + "," + blue;
    }
}
