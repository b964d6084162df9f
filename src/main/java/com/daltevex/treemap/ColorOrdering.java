/*
 * Orders tree-map nodes by the model's aggregate value for the color field set in the model's
 * settings. sortStatic copies the input array, chooses an ascending or descending comparator and
 * sorts the copy, so the caller's array keeps its order. Both comparators hand the two aggregate
 * values to a UniversalComparator.
 */
package com.daltevex.treemap;

import com.daltevex.utils.UniversalComparator;

import java.util.Arrays;
import java.util.Comparator;

class ColorOrdering implements Ordering {

  @Override
  public MutableTreeMapNode[] sort(final TreeMapModel treeMapModel,
                                   final MutableTreeMapNode[] nodesToDisplay,
                                   Ordering.SortOrder sortOrder) {
    return sortStatic(treeMapModel, nodesToDisplay, sortOrder);
  }

  public static MutableTreeMapNode[] sortStatic(final TreeMapModel treeMapModel,
                                                final MutableTreeMapNode[] nodesToDisplay,
                                                Ordering.SortOrder sortOrder) {
    // Make a quick copy of the nodes that we can sort safely.
    final MutableTreeMapNode[] nodes = nodesToDisplay.clone();

    // Sort the nodes.
    final UniversalComparator comparator = new UniversalComparator();
    final Comparator<MutableTreeMapNode> treemapNodeComparator;
    // Only Ascending and Descending are handled; any other constant throws
    // IllegalArgumentException, and a null order fails in the switch with NullPointerException.
    switch (sortOrder) {
      case Ascending:
        treemapNodeComparator = new AscendingTreeMapNodeComparator(treeMapModel, comparator);
        break;
      case Descending:
        treemapNodeComparator = new DescendingTreeMapNodeComparator(treeMapModel, comparator);
        break;
      default:
        throw new IllegalArgumentException();
    }
    // Arrays.sort on objects is stable, so nodes with equal color values keep their input order.
    Arrays.sort(nodes, treemapNodeComparator);

    return nodes;
  }

  @Override
  public String toString() {
    return "By color";
  }


  private static class AscendingTreeMapNodeComparator implements Comparator<MutableTreeMapNode> {

    private final TreeMapModel treeMapModel;

    private final Comparator comparator;


    public AscendingTreeMapNodeComparator(final TreeMapModel treeMapModel, Comparator comparator) {
      this.treeMapModel = treeMapModel;
      this.comparator = comparator;
    }

    @Override
    public int compare(final MutableTreeMapNode o1, final MutableTreeMapNode o2) {
      // The color field is read from the settings on every comparison, not once per sort.
      final TreeMapField treeMapField = treeMapModel.getSettings().getColorTreeMapField();
      return comparator.compare(treeMapModel.getAggregateValue(o1, treeMapField),
              treeMapModel.getAggregateValue(o2, treeMapField));
    }
  }

  private static class DescendingTreeMapNodeComparator implements Comparator<MutableTreeMapNode> {

    private final TreeMapModel treeMapModel;

    private final Comparator comparator;


    public DescendingTreeMapNodeComparator(final TreeMapModel treeMapModel, Comparator comparator) {
      this.treeMapModel = treeMapModel;
      this.comparator = comparator;
    }

    @Override
    public int compare(final MutableTreeMapNode o1, final MutableTreeMapNode o2) {
      final TreeMapField treeMapField = treeMapModel.getSettings().getColorTreeMapField();
      // The arguments are swapped relative to the ascending comparator, which reverses the order.
      return comparator.compare(treeMapModel.getAggregateValue(o2, treeMapField),
              treeMapModel.getAggregateValue(o1, treeMapField));
    }
  }
}
