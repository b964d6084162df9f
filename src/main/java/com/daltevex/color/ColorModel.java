package com.daltevex.color;

import java.awt.Color;

/**
 * A model that manages colors. In particular, it manages {@link java.awt.Color}s and
 * their transparency.
 */
public interface ColorModel {
  Color getColor();

  int getRGBA();

  int getRGB();

  int getRed();

  int getGreen();

  int getBlue();

  int getAlpha();

  ColorModel createBrighter();

  ColorModel createDarker();

  ColorModel createBrighter(int level);

  ColorModel createDarker(int level);
}
