/*
 * Holds the renderings in one shared instance, seeded in the order flat, cushion, and resolves one
 * by its toString name. An unknown or null name falls back to cushion.
 */
package com.daltevex.treemap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RenderingFactory {
  public static final Rendering FLAT = new FlatRendering();
  public static final Rendering CUSHION = new CushionRendering();

  private final List<Rendering> renderings = new ArrayList<Rendering>();

  private RenderingFactory(Rendering... renderings) {
    this.renderings.addAll(Arrays.asList(renderings));
  }

  private static final RenderingFactory instance = new RenderingFactory(FLAT, CUSHION);

  public static RenderingFactory getInstance() {
    return instance;
  }

  public void add(Rendering rendering) {
    this.renderings.add(rendering);
  }

  public Rendering getDefault() {
    return CUSHION;
  }

  public List<Rendering> getRenderings() {
    return renderings;
  }

  public Rendering get(String enumeration) {
    for (Rendering rendering : this.renderings) {
      if (rendering.toString().equals(enumeration)) {
        return rendering;
      }
    }

    return getDefault();
  }
}
