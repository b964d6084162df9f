package com.daltevex.treemap;

/**
 * Sorts the children of a node before they are laid out.
 */
public interface Ordering {

    enum SortOrder {
        Ascending, Descending
    }

    /**
     * @return the nodes in their new order
     */
    MutableTreeMapNode[] sort(TreeMapModel model, MutableTreeMapNode[] nodes, SortOrder order);
}
