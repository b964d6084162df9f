package com.daltevex.colormap;

import com.daltevex.color.LinearColormapModel;
import org.junit.jupiter.api.Test;

import java.awt.Color;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SimpleColorMapTest {

    @Test
    void spreadsTheRangeOverThePaletteAndKeepsTheEdgeColorsForValuesOutside() {
        final LinearColormapModel palette = new LinearColormapModel(Color.BLACK, Color.WHITE, 4);
        palette.setAboveColor(Color.RED);
        final SimpleColorMap colorMap = new SimpleColorMap(palette);
        assertEquals(palette.getColor(0), colorMap.getColor(0, 0, 8));
        assertEquals(palette.getColor(1), colorMap.getColor(2, 0, 8));
        assertEquals(Color.WHITE, colorMap.getColor(8, 0, 8));
        assertEquals(palette.getBelowColor(), colorMap.getColor(-1, 0, 8));
        assertEquals(Color.RED, colorMap.getColor(9, 0, 8));
        assertEquals(palette.getColor(2), colorMap.getColor(5, 5, 5));
    }
}
