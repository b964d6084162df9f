/*
 * Maps an integer index to a color from the subclass's list, sending indices below zero to a below
 * color and indices past the end to an above color. Either edge color, when unset, falls back to
 * the first or last list color.
 */
package com.daltevex.color;

import java.awt.Color;

/**
 * Colormap implementation.
 *
 */
public abstract class AbstractColormapModel implements ColormapModel {

    private Color belowColor;
    private Color aboveColor;

    public Color getColor(int index) {
        if (index < 0)
            return getBelowColor();
        if (index >= getColorCount())
            return getAboveColor();

        if (getColorModel(index)!=null)
            return getColorModel(index).getColor();
        return null;
    }

    public Color getBelowColor() {
        if (belowColor!=null)
            return belowColor;
        return getColor(0);
    }

    public Color getAboveColor() {
        if (aboveColor!=null)
            return aboveColor;
        return getColor(getColorCount()-1);
    }

    public void setAboveColor(Color aboveColor) {
        this.aboveColor = aboveColor;
    }

    /**
     * Each packed RGB int is followed by ", ", the last one included.
     */
    public String printRGBValues(){
    	StringBuffer s = new StringBuffer();
    	for (int i = 0; i < getColorCount(); i++) {  		
    		s.append(getColor(i).getRGB());
    		s.append(", ");
    	}
    	return s.toString();
    }
}
