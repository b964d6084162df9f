package com.daltevex.color;

import java.awt.Color;

/**
 * A model that manages colors.
 */
public interface ColormapModel {

  /**
   * @return the number of colors in the colormap
   */
  int getColorCount();

  /**
   * @param i the index of the {@link Color}
   * @return the ith {@link Color}
   */
  Color getColor(int i);

  /**
   * @param i the index of the {@link ColorModel}
   * @return the ith {@link ColorModel}
   */
  ColorModel getColorModel(int i);

  /**
   * @return the color to render values that are below the value range to display
   */
  Color getBelowColor();

  /**
   * @return the color to render values that are above the value range to display
   */
  Color getAboveColor();

  /**
   * @return a string listing the RGB values of the colors
   */
  String printRGBValues();
}
