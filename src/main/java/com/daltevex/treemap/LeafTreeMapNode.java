/*
 * Represents one table row as a node with no children. It reports the row index as both its row
 * and its name, returns no children and no lookups, rejects add, and has no group-by fields.
 */
package com.daltevex.treemap;

import java.util.Collections;

/**
 * The node of one row of the table; its name is the row index.
 */
class LeafTreeMapNode<N extends AbstractTreeMapNode<N>> extends AbstractTreeMapNode<N> {

    /**
     * Index of the table row this node stands for, fixed at construction.
     */
    private final int row;

    public LeafTreeMapNode(TreeMapModel<N> model, int row) {
        super(model);
        this.row = row;
    }

    @Override
    public int getRow() {
        return row;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public Iterable<N> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public void add(N node) {
        // Adding throws instead of being ignored, so the child count of zero stays true.
        throw new UnsupportedOperationException("A leaf has no children");
    }

    @Override
    public N findChild(Object nodeName) {
        return null;
    }

    @Override
    public Object getNodeName() {
        return row;
    }

    public boolean isLeaf() {
        return true;
    }

    public TreeMapField<N> getGroupByField() {
        return null;
    }

    public TreeMapField<N> getChildrenGroupByField() {
        return null;
    }
}
