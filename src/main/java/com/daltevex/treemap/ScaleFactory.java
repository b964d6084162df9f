/*
 * Holds the scales in one shared instance, seeded in the order original, x - min, max - x, and
 * resolves one by its toString name. An unknown or null name falls back to original.
 */
package com.daltevex.treemap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScaleFactory {
  public static final Scale ORIGINAL = new OriginalScale();
  public static final Scale MIN = new MinScale();
  public static final Scale MAX = new MaxScale();

  private final List<Scale> scales = new ArrayList<Scale>();

  private ScaleFactory(Scale... scales) {
    this.scales.addAll(Arrays.asList(scales));
  }

  private static final ScaleFactory instance = new ScaleFactory(ORIGINAL, MIN, MAX);

  public static ScaleFactory getInstance() {
    return instance;
  }

  public void add(Scale scale) {
    this.scales.add(scale);
  }

  public Scale getDefault() {
    return ORIGINAL;
  }

  public List<Scale> getScales() {
    return scales;
  }

  public Scale get(String enumeration) {
    for (Scale scale : this.scales) {
      if (scale.toString().equals(enumeration)) {
        return scale;
      }
    }

    return getDefault();
  }
}
