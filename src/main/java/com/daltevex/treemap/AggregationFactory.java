/*
 * Holds the aggregations in one shared instance, seeded in the order none, count, sum, size-weighted,
 * min, max, standard deviation, and resolves one by its toString name. An unknown or null name
 * falls back to size-weighted.
 */
package com.daltevex.treemap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AggregationFactory {
  public static final Aggregation NONE = new NoneAggregation();
  public static final Aggregation COUNT = new CountAggregation();
  public static final Aggregation SUM = new SumAggregation();
  public static final Aggregation SIZE_WEIGHTED = new SizeWeightedAggregation();
  public static final Aggregation MIN = new MinAggregation();
  public static final Aggregation MAX = new MaxAggregation();
  public static final Aggregation STD_DEV = new StdDevAggregation();

  private final List<Aggregation> aggregations = new ArrayList<Aggregation>();

  private AggregationFactory(Aggregation... aggregations) {
    this.aggregations.addAll(Arrays.asList(aggregations));
  }

  private static final AggregationFactory instance = new AggregationFactory(NONE, COUNT, SUM, SIZE_WEIGHTED, MIN, MAX, STD_DEV);

  public static AggregationFactory getInstance() {
    return instance;
  }

  public void add(Aggregation aggregation) {
    this.aggregations.add(aggregation);
  }

  public Aggregation getDefault() {
    return SIZE_WEIGHTED;
  }

  public List<Aggregation> getAggregations() {
    return aggregations;
  }

  public Aggregation get(String enumeration) {
    for (Aggregation aggregation : this.aggregations) {
      if (aggregation.toString().equals(enumeration)) {
        return aggregation;
      }
    }

    return getDefault();
  }
}
