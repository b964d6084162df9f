package com.daltevex.helper;

import java.awt.Color;

/**
 * Colour arithmetic and parsing.
 */
public class ColorHelper {

    /**
     * Multiplies two 0..255 channel values as fractions of 255, e.g. to premultiply a colour channel with alpha.
     */
    public static int intMult(int a, int b) {
        int t = a * b + 0x80;
        return ((t >> 8) + t) >> 8;
    }

    /**
     * Makes a colour brighter, like {@link Color#brighter()} but with the given factor (0..1, smaller is brighter).
     */
    public static Color brighter(Color color, double factor) {
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        int i = (int) (1.0 / (1.0 - factor));
        if (r == 0 && g == 0 && b == 0) {
            return new Color(i, i, i, color.getAlpha());
        }
        r = r > 0 && r < i ? i : r;
        g = g > 0 && g < i ? i : g;
        b = b > 0 && b < i ? i : b;
        return new Color(Math.min((int) (r / factor), 255), Math.min((int) (g / factor), 255), Math.min((int) (b / factor), 255), color.getAlpha());
    }

    /**
     * Halves the saturation of a colour.
     */
    public static Color desaturateColor(Color color) {
        float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        Color desaturated = Color.getHSBColor(hsb[0], hsb[1] / 2, hsb[2]);
        return new Color(desaturated.getRed(), desaturated.getGreen(), desaturated.getBlue(), color.getAlpha());
    }

    /**
     * Parses an HTML colour, "#RRGGBB" or "#RRGGBBAA".
     *
     * @throws NumberFormatException if the text is no such colour
     */
    public static Color parseHTMLColor(String text) {
        if (!text.startsWith("#") || (text.length() != 7 && text.length() != 9)) {
            throw new NumberFormatException("Not an HTML colour: " + text);
        }
        long value = Long.parseLong(text.substring(1), 16);
        if (text.length() == 7) {
            return new Color((int) value);
        }
        return new Color((int) (value >> 24) & 0xff, (int) (value >> 16) & 0xff, (int) (value >> 8) & 0xff, (int) value & 0xff);
    }
}
