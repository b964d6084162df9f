/*
 * Sorts nodes by size in the requested direction when the model's settings name a valid size
 * field, and otherwise hands the whole job to ColorOrdering.sortStatic. The size path sorts a
 * clone with one of two private comparators that compare getSize values through Double.compare.
 */
package com.daltevex.treemap;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts by size, or by color when no valid size field is set.
 */
public class SizeOrColorOrdering implements Ordering {

    public MutableTreeMapNode[] sort(final com.daltevex.treemap.TreeMapModel model, MutableTreeMapNode[] nodes,
                                     final SortOrder sortOrder) {
        TreeMapField sizeTreeMapField = model.getSettings().getSizeTreeMapField();
        if (sizeTreeMapField != null && sizeTreeMapField.isValid()) {
            // Only the copy is reordered; the caller's array keeps its order.
            MutableTreeMapNode[] newNodes = nodes.clone();
            Comparator comparator;
            switch (sortOrder) {
                case Ascending:
                    comparator = new AscendingTreeMapNodeComparator();
                    break;
                case Descending:
                    comparator = new DescendingTreeMapNodeComparator();
                    break;
                default:
                    // Any SortOrder other than Ascending or Descending is rejected.
                    throw new IllegalArgumentException();
            }
            // Arrays.sort on objects is stable, so nodes of equal size keep their incoming order.
            Arrays.sort(newNodes, comparator);
            return newNodes;
        } else {
            // With no size field, or an invalid one, color decides the order.
            return ColorOrdering.sortStatic(model, nodes, sortOrder);
        }
    }

    public String toString() {
        return "By size or color";
    }

    /**
     * Compares two tree map node by size, descending.
     */
    private static class DescendingTreeMapNodeComparator implements Comparator<MutableTreeMapNode> {

        public int compare(MutableTreeMapNode o1, MutableTreeMapNode o2) {
            double v1 = o1.getSize();
            double v2 = o2.getSize();
            // Swapped arguments put larger sizes first; Double.compare also gives NaN a fixed
            // place above every number.
            return Double.compare(v2, v1);
        }
    }

    /**
     * Compares two tree map node by size, ascending.
     */
    private static class AscendingTreeMapNodeComparator implements Comparator<MutableTreeMapNode> {

        public int compare(MutableTreeMapNode o1, MutableTreeMapNode o2) {
            double v1 = o1.getSize();
            double v2 = o2.getSize();
            return Double.compare(v1, v2);
        }
    }

}
