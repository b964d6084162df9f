/*
 * Holds the layout algorithms in one shared instance, seeded in the order squarified, strip, split,
 * slice-and-dice, pie, sunburst, circular, and resolves an algorithm by its toString name. An
 * unknown or null name falls back to squarified.
 */
package com.daltevex.treemap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlgorithmFactory {
  public static final Algorithm SQUARIFIED = new SquarifiedAlgorithm();
  public static final Algorithm STRIP = new StripAlgorithm();
  public static final Algorithm SPLIT = new SplitAlgorithm();
  public static final Algorithm SLICE_AND_DICE = new SliceAndDiceAlgorithm();
  public static final Algorithm PIE = new PieAlgorithm();
  public static final Algorithm SUNBURST = new SunburstAlgorithm();
  public static final Algorithm CIRCULAR = new CircularAlgorithm();

  private final List<Algorithm> algorithms = new ArrayList<Algorithm>();

  private AlgorithmFactory(Algorithm... algorithms) {
    this.algorithms.addAll(Arrays.asList(algorithms));
  }

  private static final AlgorithmFactory instance = new AlgorithmFactory(SQUARIFIED, STRIP, SPLIT, SLICE_AND_DICE, PIE, SUNBURST, CIRCULAR);

  public static AlgorithmFactory getInstance() {
    return instance;
  }

  public void add(Algorithm algorithm) {
    this.algorithms.add(algorithm);
  }

  public Algorithm getDefault() {
    return SQUARIFIED;
  }

  public List<Algorithm> getAlgorithms() {
    return algorithms;
  }

  public Algorithm get(String enumeration) {
    for (Algorithm algorithm : this.algorithms) {
      if (algorithm.toString().equals(enumeration)) {
        return algorithm;
      }
    }

    return getDefault();
  }
}
