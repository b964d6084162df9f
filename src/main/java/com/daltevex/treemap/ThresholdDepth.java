package com.daltevex.treemap;

/**
 * Displays only the first levels of the tree map.
 *
 */
class ThresholdDepth implements Depth {

    private final int maximum;

    public ThresholdDepth(int maximum) {
        this.maximum = maximum;
    }

    /**
     * @return true if the node should be displayed
     */
    public boolean display(int level) {
        return (level <= maximum);
    }

    public String toString() {
        return Integer.toString(maximum);
    }

}
