package com.daltevex.treemap;

/**
 * Limits the levels of a tree map that are shown.
 */
public interface Depth {

    /**
     * @param level the level below the current root, 1 for its children
     * @return {@code true} if nodes of this level are shown
     */
    boolean display(int level);
}
