/*
 * Holds the depth choices: an unlimited depth followed by thresholds 1 to 9, kept in one shared
 * list. get looks up a depth by its toString form and falls back to the unlimited depth. add
 * appends, so a new depth whose string matches an existing one is never found by get.
 */
package com.daltevex.treemap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Singleton class to access depth.
 *
 */
public class DepthFactory {

    /**
     * No depth limitation.
     */
    public static final Depth INFINITE = new InfiniteDepth();

    public static final Depth ONE = new ThresholdDepth(1);

    public static final Depth TWO = new ThresholdDepth(2);

    private static final Depth THREE = new ThresholdDepth(3);

    private static final Depth FOUR = new ThresholdDepth(4);

    private static final Depth FIVE = new ThresholdDepth(5);

    private static final Depth SIX = new ThresholdDepth(6);

    private static final Depth SEVEN = new ThresholdDepth(7);

    private static final Depth EIGHT = new ThresholdDepth(8);

    private static final Depth NINE = new ThresholdDepth(9);

    private final List<Depth> depths = new ArrayList<Depth>();

    /**
     * Must follow the constant declarations, because static fields are initialised in textual
     * order and an earlier instance would receive nulls.
     */
    private static final DepthFactory INSTANCE = new DepthFactory(INFINITE, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE);

    private DepthFactory(Depth... depths) {
        this.depths.addAll(Arrays.asList(depths));
    }

    public static DepthFactory getInstance() {
        return INSTANCE;
    }

    public void add(Depth depth) {
        depths.add(depth);
    }

    public Depth getDefault() {
        return INFINITE;
    }

    public List<Depth> getDepths() {
        // Returns the live list, so changes made through it affect get.
        return depths;
    }

    /**
     * A null or unmatched value, for example a string saved from a depth that is no longer
     * registered, yields the default.
     */
    public Depth get(String value) {
        for (Depth depth : depths) {
            if (depth.toString().equals(value)) {
                return depth;
            }
        }
        return getDefault();
    }

}
