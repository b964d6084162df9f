/*
 * Returns a sorted copy of the nodes, ordered by each node's aggregate value of the height field
 * as compared by UniversalComparator. Descending order negates every comparison, and the input
 * array keeps its order.
 */
package com.daltevex.treemap;

import com.daltevex.utils.UniversalComparator;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts by the value of the height field.
 */
class HeightOrdering implements Ordering {

    public MutableTreeMapNode[] sort(final TreeMapModel treeMapModel, MutableTreeMapNode[] nodes, SortOrder sortOrder) {
        final MutableTreeMapNode[] newNodes = nodes.clone();
        final TreeMapField field = treeMapModel.getSettings().getHeightTreeMapField();
        final Comparator<Object> comparator = new UniversalComparator();
        final int sign;
        switch (sortOrder) {
            case Ascending:
                sign = 1;
                break;
            case Descending:
                sign = -1;
                break;
            // Neither enum constant reaches this branch, and a null sortOrder fails earlier with a
            // NullPointerException from the switch.
            default:
                throw new IllegalArgumentException();
        }
        // Arrays.sort on objects is stable, so nodes with equal values keep their input order in
        // both directions.
        Arrays.sort(newNodes, new Comparator<MutableTreeMapNode>() {
            public int compare(MutableTreeMapNode o1, MutableTreeMapNode o2) {
                return sign * comparator.compare(treeMapModel.getAggregateValue(o1, field), treeMapModel.getAggregateValue(o2, field));
            }
        });
        return newNodes;
    }

    public String toString() {
        return "By height";
    }
}
