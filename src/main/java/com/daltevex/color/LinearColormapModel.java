/*
 * Builds and stores a fixed array of RGB colors blended between given colors, either one
 * start-to-end ramp or a two-part ramp through a middle color, and serves lookups by index from
 * that array.
 */
package com.daltevex.color;

import java.awt.Color;

/**
 * Linear colormap.
 */
public class LinearColormapModel extends AbstractColormapModel {
    private final Color startColor;
    private final Color endColor;
    private final ColorModel[] colorModels;

    public LinearColormapModel(Color startColor, Color endColor, int colorCount) {
        this.startColor = startColor;
        this.endColor = endColor;
        // One extra slot holds the exact end color, so getColorCount returns colorCount + 1.
        colorModels = new ColorModel[colorCount + 1];

        int startR = startColor.getRed();
        int startG = startColor.getGreen();
        int startB = startColor.getBlue();

        int endR = endColor.getRed();
        int endG = endColor.getGreen();
        int endB = endColor.getBlue();

        int diffR = endR - startR;
        int diffG = endG - startG;
        int diffB = endB - startB;

        int calcR = startR;
        int calcG = startG;
        int calcB = startB;

        int remaining = colorCount;
        for (int i = 0; i < colorCount; i++) {
            colorModels[i] = new RGBColorModel(calcR, calcG, calcB);

            // Dividing the still-uncovered difference by the steps left spreads truncation error.
            // For a diff of 10 over 3 steps, the steps are 3, 3, then 4, giving offsets 0, 3 and
            // 6, with slot 3 holding the end color at 10.
            int nr = diffR / remaining;
            int ng = diffG / remaining;
            int nb = diffB / remaining;

            calcR += nr;
            calcG += ng;
            calcB += nb;

            diffR -= nr;
            diffG -= ng;
            diffB -= nb;

            remaining--;
        }
        // Written separately because the loop stops one step short of the end color.
        colorModels[colorCount] = new RGBColorModel(endR, endG, endB);
    }

    public LinearColormapModel(Color startColor, Color middleColor, Color endColor, int colorCountFirstHalf, int colorCountSecondHalf) {
        this.startColor = startColor;
        this.endColor = endColor;
        // No extra end slot here, so the count is exactly the sum of both halves.
        colorModels = new ColorModel[colorCountFirstHalf + colorCountSecondHalf];

        int startR = startColor.getRed();
        int startG = startColor.getGreen();
        int startB = startColor.getBlue();

        int midR = middleColor.getRed();
        int midG = middleColor.getGreen();
        int midB = middleColor.getBlue();

        int endR = endColor.getRed();
        int endG = endColor.getGreen();
        int endB = endColor.getBlue();

        for (int i = 0; i < colorModels.length; i++) {
            colorModels[i] = new RGBColorModel(0, 0, 255);
        }

        for (int i = 0; i < colorCountFirstHalf; i++) {
            // Integer interpolation reaches the middle color exactly at i = count - 1. For start 0
            // and mid 100 over 3 entries, this gives 0, 50 and 100. A half count of 1 makes the
            // divisor zero and throws ArithmeticException.
            int r = startR - (startR - midR) * i / (colorCountFirstHalf - 1);
            int g = startG - (startG - midG) * i / (colorCountFirstHalf - 1);
            int b = startB - (startB - midB) * i / (colorCountFirstHalf - 1);
            colorModels[i] = new RGBColorModel(r, g, b);
        }

        for (int i = 0; i < colorCountSecondHalf; i++) {
            // Starts again at the middle color, so it appears twice in a row across the two
            // halves.
            int r = midR - (midR - endR) * i / (colorCountSecondHalf - 1);
            int g = midG - (midG - endG) * i / (colorCountSecondHalf - 1);
            int b = midB - (midB - endB) * i / (colorCountSecondHalf - 1);
            colorModels[colorCountFirstHalf + i] = new RGBColorModel(r, g, b);
        }
    }

    public int getColorCount() {
        return colorModels.length;
    }

    public ColorModel getColorModel(int i) {
        return colorModels[i];
    }

    public String toString() {
        return getClass().getName() + "[start" + startColor + ",end=" + endColor;
    }
}
