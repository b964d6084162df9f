/*
 * Computes cushion shading for a rectangle: a parabolic surface whose slope at each point gives a
 * normal, which is lit by the model's normalized light source. The coefficients hold the quadratic
 * and linear terms in x and y, and a nested cushion adds its own terms to its parent's, so ridges
 * accumulate from level to level. fillRaster shades every pixel of the rectangle into a raster,
 * and computeColor shades only its center point.
 */
package com.daltevex.treemap;

import java.awt.Color;
import java.awt.image.WritableRaster;

class Cushion {
    /**
     * Indexes 0 and 1 hold the quadratic terms in x and y, and 2 and 3 the linear terms, so the
     * surface slope along x is 2*c0*x + c2.
     */
    private final double[] coefficients = new double[4];

    /**
     * Builds a root cushion over left..right and top..bottom. With light source height h, width
     * 100 and left 0, right 100: c0 = -4h/100 and c2 = 4h, so the slope 2*c0*50 + c2 is zero at
     * the middle, where the surface peaks. A width or height of zero or less gives scale 0, so
     * that axis stays flat instead of dividing by zero.
     */
    public Cushion(TreeMapModel treeMapModel, int left, int right, int width, int top, int bottom, int height) {
        final double multiplier = 4 * treeMapModel.getSettings().getLightSourceHeight();
        final double scaleX = width <= 0 ? 0 : multiplier / width;
        coefficients[2] = scaleX * (right + left);
        coefficients[0] = -scaleX;
        final double scaleY = height <= 0 ? 0 : multiplier / height;
        coefficients[3] = scaleY * (bottom + top);
        coefficients[1] = -scaleY;
    }

    /**
     * Stacks this rectangle's terms on top of the parent's; with a null parent all four
     * coefficients stay zero, which is a flat surface.
     */
    public Cushion(Cushion previousCushion, TreeMapModel treeMapModel, int left, int right, int width, int top, int bottom, int height) {
        if (previousCushion != null) {
            final double multiplier = 4 * treeMapModel.getSettings().getLightSourceHeight();
            final double scaleX = width <= 0 ? 0 : multiplier / width;
            coefficients[2] = previousCushion.coefficients[2] + scaleX * (right + left);
            coefficients[0] = previousCushion.coefficients[0] - scaleX;
            final double scaleY = height <= 0 ? 0 : multiplier / height;
            coefficients[3] = previousCushion.coefficients[3] + scaleY * (bottom + top);
            coefficients[1] = previousCushion.coefficients[1] - scaleY;
        }
    }

    /**
     * Fills a raster with pixel color values based on the specified color.
     *
     * @param x           the start position in x
     * @param y           the start position in y
     * @param width       the width
     * @param height      the height
     */
    public void fillRaster(final TreeMapModel treeMapModel, final Color color, final int x, final int y, final int width, final int height, final WritableRaster raster, final int[] pixels) {
        // A null color leaves both the raster and the pixels array untouched.
        if (color != null) {
            final int endY = y + height;
            final int endX = x + width;
            final double colorRed = color.getRed();
            final double colorGreen = color.getGreen();
            final double colorBlue = color.getBlue();
            final double lightSourceAmbient = treeMapModel.getSettings().getLightSourceAmbient();
            // Ambient and diffuse shares add up to 1, so fully facing light gives at most the
            // unscaled base color.
            final double lightSourceDiffuse = 1 - treeMapModel.getSettings().getLightSourceAmbient();
            final double lightVectorX = treeMapModel.getNormalizedLightSourceX();
            final double lightVectorY = treeMapModel.getNormalizedLightSourceY();
            final double lightVectorZ = treeMapModel.getNormalizedLightSourceZ();
            final double dX = 2 * coefficients[0];
            final double dY = 2 * coefficients[1];
            final double sX = coefficients[2];
            final double sY = coefficients[3];
            assert !Double.isInfinite(dX) : dX;
            assert !Double.isInfinite(dY) : dY;
            assert !Double.isInfinite(sX) : sX;
            assert !Double.isInfinite(sY) : sY;

            // Pixels are packed three ints per pixel, row by row, from index 0, so the pixels
            // array needs at least 3*width*height entries; x and y only place the samples on the
            // surface, while the raster is always written at its own origin.
            int idx = 0;
            for (int py = y; py < endY; py++) { // for each row...
                // Sampling at py + 0.5 takes the pixel center; the surface normal is
                // (surfaceVectorX, surfaceVectorY, 1), the negated slope in each axis.
                final double surfaceVectorY = -(dY * (py + 0.5) + sY);
                for (int px = x; px < endX; px++) { // for each column...
                    final double surfaceVectorX = -(dX * (px + 0.5) + sX);
                    // The dot product with the light vector, divided by the normal's length, is
                    // the cosine of the incidence angle. It is capped at 1, weighted by the
                    // diffuse share, offset by the ambient share and clamped to [0, 1], so a face
                    // turned away from the light can fall below the ambient level, down to 0.
                    final double cos = Math.min(1, Math.max(0, lightSourceDiffuse * Math.min(1, (surfaceVectorX * lightVectorX + surfaceVectorY * lightVectorY + lightVectorZ) / Math.sqrt(surfaceVectorX * surfaceVectorX + surfaceVectorY * surfaceVectorY + 1)) + lightSourceAmbient)); // compute the cosine, which is the illumination intensity at the current location
                    assert cos <= 1 : cos + ", " + surfaceVectorX + ", " + surfaceVectorY + ", " + dY + ", " + sX + ", " + color;
                    // Channels are truncated, not rounded: red 200 at cos 0.75 gives 150.
                    final int red = (int) (colorRed * cos);
                    final int green = (int) (colorGreen * cos);
                    final int blue = (int) (colorBlue * cos);
                    pixels[idx] = red;
                    pixels[idx + 1] = green;
                    pixels[idx + 2] = blue;
                    idx += 3;
                }
            }
            raster.setPixels(0, 0, width, height, pixels);
        }
    }

    /**
     * Computes the color at the center of the cushion based on the specified color.
     *
     * @param x           the start position in x
     * @param y           the start position in y
     * @param width       the width
     * @param height      the height
     */
    public Color computeColor(final TreeMapModel treeMapModel, final Color color, final int x, final int y, final int width, final int height) {
        if (color != null) {
            final int endY = y + height;
            final int endX = x + width;
            final double colorRed = color.getRed();
            final double colorGreen = color.getGreen();
            final double colorBlue = color.getBlue();
            final double lightSourceAmbient = treeMapModel.getSettings().getLightSourceAmbient();
            final double lightSourceDiffuse = 1 - treeMapModel.getSettings().getLightSourceAmbient();
            final double lightVectorX = treeMapModel.getNormalizedLightSourceX();
            final double lightVectorY = treeMapModel.getNormalizedLightSourceY();
            final double lightVectorZ = treeMapModel.getNormalizedLightSourceZ();
            final double dX = 2 * coefficients[0];
            final double dY = 2 * coefficients[1];
            final double sX = coefficients[2];
            final double sY = coefficients[3];
            assert !Double.isInfinite(dX) : dX;
            assert !Double.isInfinite(dY) : dY;
            assert !Double.isInfinite(sX) : sX;
            assert !Double.isInfinite(sY) : sY;

            // Integer division picks the middle pixel: x 10 and width 5 give endX 15 and px 12.
            final int py = (y + endY) / 2;
            final int px = (x + endX) / 2;
            final double surfaceVectorY = -(dY * (py + 0.5) + sY);
            final double surfaceVectorX = -(dX * (px + 0.5) + sX);
            final double cos = Math.min(1, Math.max(0, lightSourceDiffuse * Math.min(1, (surfaceVectorX * lightVectorX + surfaceVectorY * lightVectorY + lightVectorZ) / Math.sqrt(surfaceVectorX * surfaceVectorX + surfaceVectorY * surfaceVectorY + 1)) + lightSourceAmbient)); // compute the cosine, which is the illumination intensity at the current location
            final int red = (int) (colorRed * cos);
            final int green = (int) (colorGreen * cos);
            final int blue = (int) (colorBlue * cos);
            return new Color(red, green, blue);
        } else {
            return null;
        }
    }
}
