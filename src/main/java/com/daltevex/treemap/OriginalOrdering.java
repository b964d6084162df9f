/*
 * Keeps nodes in their given order for descending and reverses them into a copy for ascending.
 */
package com.daltevex.treemap;

class OriginalOrdering implements Ordering {

  public MutableTreeMapNode[] sort(TreeMapModel model, MutableTreeMapNode[] nodes, SortOrder order) {
    switch (order) {
      case Ascending: {
        // Reversing a copy leaves the caller's array in its order, while descending returns that
        // same array itself.
        MutableTreeMapNode[] clone = nodes.clone();
        reverse(clone);
        return clone;
      }
      case Descending: {
        return nodes;
      }
      default: throw new IllegalArgumentException();
    }

  }

  public static void reverse(Object[] nodes) {
    int right = nodes.length - 1;
    // Swaps pairs from both ends toward the middle; with five entries the middle one stays put,
    // and with zero or one entry nothing moves.
    for (int left = 0; left < right; left++, right--) {
      // exchange the first and last
      Object temp = nodes[left];
      nodes[left]  = nodes[right];
      nodes[right] = temp;
    }
  }

  @Override
  public String toString() {
    return "Original";
  }

}
