/*
 * Holds the orderings in one shared instance, seeded in the order original, size, color, height,
 * size or color, which is also the order getOrderings lists them. Lookups match the toString name and return the
 * first match. An unknown or null name falls back to size ordering. Orderings added with add join
 * the same live list.
 */
package com.daltevex.treemap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderingFactory {
  public static final Ordering SIZE = new SizeOrdering();

  public static final Ordering ORIGINAL = new OriginalOrdering();

  public static final Ordering COLOR = new ColorOrdering();

  public static final Ordering HEIGHT = new HeightOrdering();

  public static final Ordering SIZE_OR_COLOR = new SizeOrColorOrdering();

  private final List<Ordering> orderings = new ArrayList<Ordering>();

  private OrderingFactory(Ordering... orderings) {
    this.orderings.addAll(Arrays.asList(orderings));
  }

  private static final OrderingFactory instance = new OrderingFactory(ORIGINAL, SIZE, COLOR, HEIGHT, SIZE_OR_COLOR);

  public static OrderingFactory getInstance() {
    return instance;
  }

  public void add(Ordering ordering) {
    this.orderings.add(ordering);
  }

  public Ordering getDefault() {
    return SIZE;
  }

  public List<Ordering> getOrderings() {
    return orderings;
  }

  public Ordering get(String enumeration) {
    for (Ordering ordering : this.orderings) {
      if (ordering.toString().equals(enumeration)) {
        return ordering;
      }
    }

    return getDefault();
  }
}
