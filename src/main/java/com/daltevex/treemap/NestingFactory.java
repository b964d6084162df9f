/*
 * Holds the nesting strategies in one shared instance, seeded in the order none, fixed,
 * proportional, and resolves a strategy by its toString name. Strategies added at runtime join the
 * same live list that getNestings returns. Lookups scan in registration order, so the first
 * matching name wins. An unknown or null name falls back to proportional.
 */
package com.daltevex.treemap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NestingFactory {
  public static final Nesting NONE = new NoneNesting();
  public static final Nesting FIXED = new FixedNesting();
  public static final Nesting PROPORTIONAL = new ProportionalNesting();

  private final List<Nesting> nestings = new ArrayList<Nesting>();

  private NestingFactory(Nesting... nestings) {
    this.nestings.addAll(Arrays.asList(nestings));
  }

  private static final NestingFactory instance = new NestingFactory(NONE, FIXED, PROPORTIONAL);

  public static NestingFactory getInstance() {
    return instance;
  }

  public void add(Nesting nesting) {
    this.nestings.add(nesting);
  }

  public Nesting getDefault() {
    return PROPORTIONAL;
  }

  public List<Nesting> getNestings() {
    return nestings;
  }

  public Nesting get(String enumeration) {
    for (Nesting nesting : this.nestings) {
      if (nesting.toString().equals(enumeration)) {
        return nesting;
      }
    }

    return getDefault();
  }

}
