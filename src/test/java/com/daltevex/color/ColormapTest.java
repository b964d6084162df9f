/*
 * Checks the palette models: linear ramps and their index range, inverted and joined palettes,
 * drawing a palette into an image through a view, and colours parsed from text and made brighter
 * or darker.
 */
package com.daltevex.color;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * Colour palettes, their view and colours parsed from text.
 */
class ColormapTest {

    @Test
    void palettesAndTheirView() {
        // Four steps from black give five colours, indices 0 to 4; index 2 is halfway, so
        // (100,200,40) / 2 = (50,100,20).
        LinearColormapModel linear = new LinearColormapModel(Color.BLACK, new Color(100, 200, 40), 4);
        assertEquals(5, linear.getColorCount());
        assertEquals(new Color(50, 100, 20), linear.getColor(2));
        assertEquals(new Color(100, 200, 40), linear.getColor(4));
        assertEquals(Color.BLACK, linear.getBelowColor());
        // An index past the end, 5, still yields the last colour.
        assertEquals(new Color(100, 200, 40), linear.getColor(5));

        // Two ramps of three steps give six colours: the first ramp ends on white at index 2 and
        // the second ends on blue at index 5.
        LinearColormapModel threeColors = new LinearColormapModel(Color.RED, Color.WHITE, Color.BLUE, 3, 3);
        assertEquals(6, threeColors.getColorCount());
        assertEquals(Color.WHITE, threeColors.getColor(2));
        assertEquals(Color.BLUE, threeColors.getColor(5));

        // Inverting reverses the order, so the rainbow's first colour is the inverse's last.
        ColormapModel inverse = new InverseColormapModel(new RainbowColormapModel());
        assertEquals(new RainbowColormapModel().getColor(0), inverse.getColor(inverse.getColorCount() - 1));
        // Joining appends the second palette, so heated colour 0 sits at the index equal to the
        // blue palette's colour count.
        CompositeColormapModel composite = new CompositeColormapModel(new BlueColormapModel(), new HeatedColormapModel());
        assertEquals(new BlueColormapModel().getColorCount() + new HeatedColormapModel().getColorCount(), composite.getColorCount());
        assertEquals(new HeatedColormapModel().getColor(0), composite.getColor(new BlueColormapModel().getColorCount()));

        // The arrays give red, green and blue per colour: colour 0 is red and colour 1 is blue.
        SimpleColormapModel simple = new SimpleColormapModel(new int[] {255, 0}, new int[] {0, 0}, new int[] {0, 255});
        simple.setAboveColor(Color.GREEN);
        BufferedImage image = new BufferedImage(40, 2, BufferedImage.TYPE_INT_RGB);
        ColormapView view = new ColormapView(simple);
        view.setSize(40, 2);
        Graphics2D graphics = image.createGraphics();
        view.paint(graphics);
        graphics.dispose();
        // below colour, the two colours, above colour, ten pixels each
        assertEquals(Color.RED.getRGB(), image.getRGB(5, 0));
        // Pixel 15 falls in the second band, colour 0; pixel 5, the below band, is red as well, so
        // the below colour here is the first colour.
        assertEquals(Color.RED.getRGB(), image.getRGB(15, 0));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(25, 0));
        // Row 1 is checked as well, so the bands fill the view's full height.
        assertEquals(Color.GREEN.getRGB(), image.getRGB(35, 1));
    }

    @Test
    void colorsFromText() {
        // Spaces after commas are allowed, toString writes the parts without them, and alpha
        // defaults to 255 when only three parts are given.
        RGBColorModel color = new RGBColorModel("10, 20,30");
        assertEquals(new Color(10, 20, 30), color.getColor());
        assertEquals(255, color.getAlpha());
        assertEquals("10,20,30", color.toString());
        // A fourth part is alpha; the red reported is 255 × 128 / 255 = 128, and getColor returns
        // that scaled red as an opaque colour.
        RGBColorModel translucent = new RGBColorModel("255,0,0,128");
        assertEquals(128, translucent.getAlpha());
        assertEquals(128, translucent.getRed());
        assertEquals(new Color(128, 0, 0), translucent.getColor());
    }

    @Test
    void brighterAndDarkerKeepTheAlpha() {
        // The expected values match a change of 100 per channel, clipped to 0..255: 200+100
        // becomes 255, 100+100 = 200, 0+100 = 100; 200−100 = 100, while 100−100 and 0−100 both
        // give 0.
        RGBAColorModel translucent = new RGBAColorModel(200, 100, 0, 128);
        assertEquals(new Color(255, 200, 100, 128), translucent.createBrighter().getColor());
        assertEquals(new Color(100, 0, 0, 128), translucent.createDarker().getColor());
        // With an explicit step of 10 the alpha is kept as well.
        assertEquals(128, translucent.createBrighter(10).getAlpha());
        assertEquals(128, translucent.createDarker(10).getAlpha());
    }
}
