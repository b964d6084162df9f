package com.daltevex.treemap;

/**
 * Shows every level of the tree map.
 */
class InfiniteDepth implements Depth {

    public boolean display(int level) {
        return true;
    }

    public String toString() {
        return "Infinite";
    }
}
