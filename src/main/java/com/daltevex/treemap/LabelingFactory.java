/*
 * Holds the labelings in one shared instance, seeded in the order none, surround, colored surround,
 * overlay, and resolves one by its toString name. An unknown or null name falls back to surround.
 */
package com.daltevex.treemap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LabelingFactory {
  public static final Labeling NONE = new NoneLabeling();
  public static final Labeling SURROUND = new SurroundLabeling();
  public static final Labeling COLORED_SURROUND = new ColoredSurroundLabeling();
  public static final Labeling OVERLAY = new OverlayLabeling();

  private final List<Labeling> labelings = new ArrayList<Labeling>();

  private LabelingFactory(Labeling... labelings) {
    this.labelings.addAll(Arrays.asList(labelings));
  }

  private static final LabelingFactory instance = new LabelingFactory(NONE, SURROUND, COLORED_SURROUND, OVERLAY);

  public static LabelingFactory getInstance() {
    return instance;
  }

  public void add(Labeling labeling) {
    this.labelings.add(labeling);
  }

  public Labeling getDefault() {
    return SURROUND;
  }

  public List<Labeling> getLabelings() {
    return labelings;
  }

  public Labeling get(String enumeration) {
    for (Labeling labeling : this.labelings) {
      if (labeling.toString().equals(enumeration)) {
        return labeling;
      }
    }

    return getDefault();
  }
}
